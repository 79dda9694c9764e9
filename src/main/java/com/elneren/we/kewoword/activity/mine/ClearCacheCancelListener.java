/*
 * Stateless singleton listener for the cancel button of the clear-cache dialog. Each click goes to
 * MySettingActivity.onCancelClearCache, which only dismisses the dialog.
 */
package com.elneren.we.kewoword.activity.mine;

import android.content.DialogInterface;

final class ClearCacheCancelListener implements DialogInterface.OnClickListener {

    private static ClearCacheCancelListener instance = null;

    static {
        // Built when the class loads, so create never hands out null.
        initInstance();
    }

    static void initInstance() {
        instance = new ClearCacheCancelListener();
    }

    private ClearCacheCancelListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MySettingActivity.onCancelClearCache(dialog, which);
    }
}
