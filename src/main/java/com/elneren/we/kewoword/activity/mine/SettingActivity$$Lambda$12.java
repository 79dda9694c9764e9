/*
 * Runnable tied to one SettingActivity whose run calls startUpload; onActivityResult posts it with
 * a 300 ms delay once a crop completes.
 */
package com.elneren.we.kewoword.activity.mine;


final class SettingActivity$$Lambda$12 implements Runnable {
    private final SettingActivity activity;

    private SettingActivity$$Lambda$12(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public static Runnable lambdaFactory$(SettingActivity settingActivity) {
        return new SettingActivity$$Lambda$12(settingActivity);
    }

    @Override
    public void run() {
        this.activity.startUpload();
    }
}
