/*
 * Click listener for the WeChat icon; it calls onWechatClick, which checks the network and then
 * starts WeChat authorization through ShareSDK.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda6 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda6(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda6(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onWechatClick(view);
    }
}
