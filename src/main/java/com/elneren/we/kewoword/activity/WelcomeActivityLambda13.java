/*
 * Click listener for the notice dialog's confirm button. It keeps the activity, the notice JSON
 * and the dialog it was created with, and passes them with the clicked view to onNoticeSureClick,
 * which acts on button1's type and then cancels that dialog.
 */
package com.elneren.we.kewoword.activity;

import android.view.View;

import com.elneren.we.kewoword.custom.FullScreenDialog;


import org.json.JSONObject;

final class WelcomeActivityLambda13 implements View.OnClickListener {
    private final WelcomeActivity activity;
    private final JSONObject jsonObject;
    private final FullScreenDialog dialog;

    private WelcomeActivityLambda13(WelcomeActivity activity, JSONObject jsonObject, FullScreenDialog fullScreenDialog) {
        this.activity = activity;
        this.jsonObject = jsonObject;
        this.dialog = fullScreenDialog;
    }

    public static View.OnClickListener create(WelcomeActivity activity, JSONObject jsonObject, FullScreenDialog fullScreenDialog) {
        return new WelcomeActivityLambda13(activity, jsonObject, fullScreenDialog);
    }

    @Override
    public void onClick(View view) {
        activity.onNoticeSureClick(this.jsonObject, this.dialog, view);
    }
}
