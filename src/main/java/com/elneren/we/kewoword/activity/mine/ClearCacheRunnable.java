/*
 * Runnable for a worker thread started after the clear-cache confirmation; it calls
 * MySettingActivity.clearGlideCache so the blocking disk wipe stays off the main thread.
 */
package com.elneren.we.kewoword.activity.mine;

final class ClearCacheRunnable implements Runnable {
    private final MySettingActivity activity;

    private ClearCacheRunnable(MySettingActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MySettingActivity activity) {
        return new ClearCacheRunnable(activity);
    }

    @Override
    public void run() {
        activity.clearGlideCache();
    }
}
