/*
 * Click listener for the forgot-password text; each click calls onForgetClick, which opens
 * FindPasswordActivity without finishing the welcome screen.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda4 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda4(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda4(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onForgetClick(view);
    }
}
