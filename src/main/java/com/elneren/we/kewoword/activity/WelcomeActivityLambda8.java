/*
 * Click listener for the phone field; it calls onPhoneEditClick, which makes the field focusable
 * again and requests focus, since hideInput turns focusability off.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda8 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda8(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda8(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onPhoneEditClick(view);
    }
}
