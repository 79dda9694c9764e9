/*
 * Wraps a platform Toast so callers can set its gravity before showing it; instances come only
 * from makeText.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 可设置位置的提示
 */
public class MyToast {
    private Toast mToast;

    private MyToast(Toast toast) {
        mToast = toast;
    }

    public static MyToast makeText(Context context, CharSequence text, int duration) {
        return new MyToast(Toast.makeText(context, text, duration));
    }

    /**
     * Offsets are in pixels from the position that gravity picks.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        mToast.show();
    }
}
