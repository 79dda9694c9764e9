/*
 * ScrollView whose flings travel less far.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滑动较慢的ScrollView
 */
public class SlowScrollView extends ScrollView {

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void fling(int velocityY) {
        // Velocity is cut to a third with integer division: 3000 px/s becomes 1000, -100 becomes
        // -33.
        super.fling(velocityY / 3);
    }
}
