/*
 * CircleProgressBar without centre text, whose progress is given as a count out of mMax.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆环进度条，进度为 progress/max
 */
public class RoundProgressBar extends CircleProgressBar {
    private int mMax = 100;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowText = false;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setProgress(int progress) {
        // Converts to a fraction: max 50 and progress 20 give 0.4; a max of zero or less draws an
        // empty ring.
        setProgress(mMax <= 0 ? 0f : (float) progress / mMax);
    }
}
