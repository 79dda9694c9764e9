/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * one instead of queuing. The toast is made from the application context, so it holds no activity.
 */
package com.elneren.we.kewoword.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showTextToast(Context context, String msg) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showTextToast(Context context, int resId) {
        showTextToast(context, context.getString(resId));
    }

    public static void showSuccessToast(Context context, String msg) {
        showTextToast(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        showTextToast(context, msg);
    }
}
