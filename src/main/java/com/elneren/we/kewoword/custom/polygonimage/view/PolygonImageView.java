/*
 * ImageView clipped to a regular hexagon; the path is rebuilt on each size change and applied as a
 * clip before the image draws.
 */
package com.elneren.we.kewoword.custom.polygonimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elneren.we.kewoword.custom.polygonimage.shapes.PolygonShape;
import com.elneren.we.kewoword.custom.polygonimage.shapes.PolygonShapeSpec;

/**
 * 图片裁成正六边形的ImageView
 */
public class PolygonImageView extends ImageView implements PolygonShape {
    private Path mPath = new Path();

    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Path getPolygonPath(PolygonShapeSpec spec) {
        Path path = new Path();
        for (int i = 0; i < spec.getNumVertex(); i++) {
            // Vertices are spaced 360/n degrees apart starting at the rotation, on a circle of
            // radius diameter/2.
            double angle = Math.toRadians(spec.getRotation() + 360.0 * i / spec.getNumVertex());
            float x = (float) (spec.getCenterX() + spec.getDiameter() / 2 * Math.cos(angle));
            float y = (float) (spec.getCenterY() + spec.getDiameter() / 2 * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With rotation -90 the first vertex is at the top: for a 200 by 100 view the diameter is
        // 100 and the centre (100, 50), so vertex 0 is at (100, 0) and vertex 1 near (143.3, 25).
        mPath = getPolygonPath(new PolygonShapeSpec(w / 2f, h / 2f, Math.min(w, h), 6, -90));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
