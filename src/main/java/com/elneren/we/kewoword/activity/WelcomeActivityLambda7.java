/*
 * Click listener for the Sina Weibo icon; it calls onSinaClick, which checks the network and then
 * starts Weibo authorization through ShareSDK.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda7 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda7(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda7(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSinaClick(view);
    }
}
