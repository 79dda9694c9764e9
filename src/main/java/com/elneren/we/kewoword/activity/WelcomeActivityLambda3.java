/*
 * Click listener for the login button that forwards to onLoginClick, which validates the phone
 * number and password and then starts the registration check.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda3 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda3(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda3(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onLoginClick(view);
    }
}
