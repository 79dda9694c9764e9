/*
 * Click listener for the login area; each click goes to WelcomeActivity.onLoginAreaClick, which
 * hides the keyboard, drops field focus and scrolls back to the top.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda10 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda10(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda10(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onLoginAreaClick(view);
    }
}
