/*
 * ListView that measures every row and takes their full height, for use inside a scroll view.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按内容全部展开的ListView，用于ScrollView中
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 30-bit maximum with AT_MOST lets the height grow to the content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
