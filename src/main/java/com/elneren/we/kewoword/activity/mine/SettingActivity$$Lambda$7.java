/*
 * Dialog button listener tied to one SettingActivity; a press passes the dialog and the button
 * index unchanged to onLogoutConfirmed, which performs the logout.
 */
package com.elneren.we.kewoword.activity.mine;

import android.content.DialogInterface;


final class SettingActivity$$Lambda$7 implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    private SettingActivity$$Lambda$7(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    /**
     * Makes a new listener on each call, holding the given activity.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(SettingActivity settingActivity) {
        return new SettingActivity$$Lambda$7(settingActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onLogoutConfirmed(dialogInterface, i);
    }
}
