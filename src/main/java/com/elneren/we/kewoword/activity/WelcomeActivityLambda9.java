/*
 * Click listener for the password field; it calls onPwdEditClick, which makes the field focusable
 * again and requests focus after hideInput disabled it.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda9 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda9(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda9(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPwdEditClick(view);
    }
}
