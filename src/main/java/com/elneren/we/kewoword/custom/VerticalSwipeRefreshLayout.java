/*
 * SwipeRefreshLayout that stops intercepting a gesture once it turns out horizontal, so a
 * horizontally scrolling child keeps the touches.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只响应竖直下拉的SwipeRefreshLayout，横向滑动交给子View
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX, mStartY;
    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // Each new gesture starts undecided.
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mStartX);
                // Horizontal means the x distance passes touch slop and exceeds the y distance:
                // with slop 8, dx 12 and dy 5 qualify, while dx 12 and dy 20 do not. Once set, the
                // flag holds until the next ACTION_DOWN.
                if (mHorizontal || (dx > mTouchSlop && dx > Math.abs(ev.getY() - mStartY))) {
                    mHorizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
