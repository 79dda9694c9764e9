/*
 * Shared click listener for the notice dialog background; it holds no state, so one static
 * instance serves every dialog, and its clicks do nothing.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda15 implements View.OnClickListener {
    private static final WelcomeActivityLambda15 instance = new WelcomeActivityLambda15();

    private WelcomeActivityLambda15() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        WelcomeActivity.onNoticeBackgroundClick(view);
    }
}
