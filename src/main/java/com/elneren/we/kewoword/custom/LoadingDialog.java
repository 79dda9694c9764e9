/*
 * Progress dialog with an optional message and a close that tolerates repeat calls.
 */
package com.elneren.we.kewoword.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }

    /**
     * Dismisses only while showing, so a second call, or one on a never-shown dialog, does
     * nothing.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
