/*
 * Click listener for the top area that forwards each click to WelcomeActivity.onTopClick, which
 * hides the keyboard and scrolls the screen back to the top.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda1 implements View.OnClickListener {
    private final WelcomeActivity activity;

    private WelcomeActivityLambda1(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda1(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onTopClick(view);
    }
}
