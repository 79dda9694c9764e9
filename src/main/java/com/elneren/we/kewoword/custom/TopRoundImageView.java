/*
 * ImageView clipped to a rectangle whose top two corners are rounded by 8dp.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 上方两角为圆角的ImageView
 */
public class TopRoundImageView extends ImageView {
    private final Path mPath = new Path();

    public TopRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius scales with density: 8dp is 16 px at density 2.
        float r = 8 * getResources().getDisplayMetrics().density;
        mPath.reset();
        // The array holds x,y radii for top-left, top-right, bottom-right and bottom-left in that
        // order, so only the top pair is rounded.
        mPath.addRoundRect(new RectF(0, 0, w, h), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
