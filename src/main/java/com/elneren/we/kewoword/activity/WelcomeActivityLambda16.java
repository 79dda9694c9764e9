/*
 * Click listener for the install button of the must-install dialog; each click calls
 * onInstallClick, which opens the package installer on the downloaded APK file.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;


final class WelcomeActivityLambda16 implements View.OnClickListener
{
    private final WelcomeActivity activity;

    private WelcomeActivityLambda16(WelcomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WelcomeActivity activity) {
        return new WelcomeActivityLambda16(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onInstallClick(view);
    }
}
