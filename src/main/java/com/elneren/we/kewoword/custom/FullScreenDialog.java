/*
 * Dialog with a given theme whose window is stretched to fill the screen.
 */
package com.elneren.we.kewoword.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 全屏对话框
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that both width and height are forced to match the parent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
