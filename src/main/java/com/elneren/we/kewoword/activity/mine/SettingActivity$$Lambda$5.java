/*
 * Click listener tied to one SettingActivity; each click hands the clicked view to that activity's
 * onBindingAccountClick.
 */
package com.elneren.we.kewoword.activity.mine;

import android.view.View;


final class SettingActivity$$Lambda$5 implements View.OnClickListener {
    private final SettingActivity activity;

    private SettingActivity$$Lambda$5(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    /**
     * Makes a new listener on each call, which keeps a reference to the given activity.
     */
    public static View.OnClickListener lambdaFactory$(SettingActivity settingActivity) {
        return new SettingActivity$$Lambda$5(settingActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onBindingAccountClick(view);
    }
}
