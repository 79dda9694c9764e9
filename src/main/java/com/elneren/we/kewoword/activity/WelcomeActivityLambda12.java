/*
 * Focus listener for the password field that passes each focus change to
 * WelcomeActivity.onPwdFocusChange, which animates the password underline and, on gain, scrolls
 * and shows the keyboard.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda12 implements View.OnFocusChangeListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda12(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnFocusChangeListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda12(activity);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        activity.onPwdFocusChange(view, hasFocus);
    }
}
