/*
 * Dialog button listener that captures nothing and forwards each press to the static
 * SettingActivity.dismissDialog.
 */
package com.elneren.we.kewoword.activity.mine;

import android.content.DialogInterface;


final class SettingActivity$$Lambda$8 implements DialogInterface.OnClickListener {
    private static final SettingActivity$$Lambda$8 instance = new SettingActivity$$Lambda$8();

    private SettingActivity$$Lambda$8() {
    }

    /**
     * Returns the same shared instance on every call, since no per-activity state is held.
     */
    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SettingActivity.dismissDialog(dialogInterface, i);
    }
}
