/*
 * TextView that counts up to a number over one second instead of showing it at once.
 */
package com.elneren.we.kewoword.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动显示的TextView
 */
public class NumberAnimTextView extends TextView {

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String number) {
        // The string must parse as an int or this throws NumberFormatException; a negative value
        // counts down from 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, Integer.parseInt(number));
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }
}
