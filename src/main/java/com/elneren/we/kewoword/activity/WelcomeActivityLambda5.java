/*
 * Click listener for the register link; each click calls onToRegisterClick, which starts
 * RegisterActivity while the welcome screen stays in the back stack.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda5 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda5(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda5(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onToRegisterClick(view);
    }
}
