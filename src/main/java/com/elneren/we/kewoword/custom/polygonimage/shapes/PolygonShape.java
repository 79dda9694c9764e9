package com.elneren.we.kewoword.custom.polygonimage.shapes;

import android.graphics.Path;

public interface PolygonShape {
    /**
     * Calculates the polygon path based on the given parameters
     * @param spec The spec parameters for the drawable
     * @return A path to draw the polygon
     */
    Path getPolygonPath(PolygonShapeSpec spec);
}
