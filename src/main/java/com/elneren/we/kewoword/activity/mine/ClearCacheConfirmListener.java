/*
 * Click listener for the confirm button of the clear-cache dialog. It holds the MySettingActivity
 * that built it and passes each click to onConfirmClearCache, which starts the cache wipe on a new
 * thread.
 */
package com.elneren.we.kewoword.activity.mine;

import android.content.DialogInterface;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

    private final MySettingActivity activity;

    private ClearCacheConfirmListener(MySettingActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(MySettingActivity activity) {
        return new ClearCacheConfirmListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onConfirmClearCache(dialog, which);
    }
}
