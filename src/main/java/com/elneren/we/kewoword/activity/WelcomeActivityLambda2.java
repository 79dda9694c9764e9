/*
 * Shared touch listener for the welcome scroll view; holding no state, one static instance is
 * reused, and it returns onScrollTouch's true, consuming every touch.
 */
package com.elneren.we.kewoword.activity;

import android.view.MotionEvent;
import android.view.View;


final class WelcomeActivityLambda2 implements View.OnTouchListener {
    private static final WelcomeActivityLambda2 instance = new WelcomeActivityLambda2();

    private WelcomeActivityLambda2() {
    }

    public static View.OnTouchListener create() {
        return instance;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return WelcomeActivity.onScrollTouch(view, motionEvent);
    }
}
