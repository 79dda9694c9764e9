/*
 * RecyclerView sized to all of its content, leaving scrolling to an outer scroll parent.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 不滚动、按内容全部展开的RecyclerView
 */
public class CantScrollRecyclerView extends RecyclerView {

    public CantScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // MAX_VALUE >> 2 fits in the MeasureSpec size bits; AT_MOST lets the height grow to fit
        // all items.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
