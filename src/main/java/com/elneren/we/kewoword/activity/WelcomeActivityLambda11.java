/*
 * Focus listener for the phone field that passes each focus change to
 * WelcomeActivity.onPhoneFocusChange, which animates the phone underline and, on gain, scrolls and
 * shows the keyboard.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda11 implements View.OnFocusChangeListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda11(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnFocusChangeListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda11(activity);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        activity.onPhoneFocusChange(view, hasFocus);
    }
}
