/*
 * Draws a grey ring with an orange arc over it for a progress fraction, and optionally the
 * percentage in the middle; setProgress stores the value as given and redraws.
 */
package com.elneren.we.kewoword.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elneren.we.kewoword.R;

/**
 * 圆环进度条，进度为0到1
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    /**
     * Subclasses may turn the centre text off; RoundProgressBar does.
     */
    protected boolean mShowText = true;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Example: a 200 by 100 view gives size 100, stroke 10 and radius 45, so the oval spans x
        // 55 to 145 and y 5 to 95 around centre (100, 50).
        float stroke = size / 10, r = (size - stroke) / 2, cx = getWidth() / 2f, cy = getHeight() / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.colorOrange));
        // The arc starts at the top (-90 degrees) and sweeps clockwise by 360 times progress; 0.25
        // gives a quarter ring.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaint);
        if (mShowText) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(size / 5);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Subtracting half of ascent plus descent centres the text vertically; 0.256 shows as
            // 26%.
            canvas.drawText(Math.round(mProgress * 100) + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
