/*
 * Click listener for the notice dialog's second button. It keeps the activity, the notice JSON and
 * the dialog it was built with, and hands them with the clicked view to onNoticeCancelClick, which
 * opens the about page for type 3 and then cancels that dialog.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;

import com.elneren.we.kewoword.custom.FullScreenDialog;


import org.json.JSONObject;

final class WelcomeActivityLambda14 implements View.OnClickListener {
    private final WelcomeActivity activity;
    private final JSONObject jsonObject;
    private final FullScreenDialog dialog;

    private WelcomeActivityLambda14(WelcomeActivity welcomeActivity, JSONObject jsonObject, FullScreenDialog fullScreenDialog) {
        this.activity = welcomeActivity;
        this.jsonObject = jsonObject;
        this.dialog = fullScreenDialog;
    }

    public static View.OnClickListener create(WelcomeActivity welcomeActivity, JSONObject jsonObject, FullScreenDialog fullScreenDialog) {
        return new WelcomeActivityLambda14(welcomeActivity, jsonObject, fullScreenDialog);
    }

    @Override
    public void onClick(View view) {
        activity.onNoticeCancelClick(this.jsonObject, this.dialog, view);
    }
}
