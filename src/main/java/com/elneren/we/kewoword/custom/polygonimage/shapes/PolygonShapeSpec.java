/*
 * Immutable description of a regular polygon: centre, the diameter of the circle through its
 * vertices, vertex count, and rotation in degrees of the first vertex, as PolygonImageView reads
 * them.
 */
package com.elneren.we.kewoword.custom.polygonimage.shapes;

/**
 * 正多边形参数
 */
public class PolygonShapeSpec {
    private float centerX, centerY, diameter, rotation;
    private int numVertex;

    public PolygonShapeSpec(float centerX, float centerY, float diameter, int numVertex, float rotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.diameter = diameter;
        this.numVertex = numVertex;
        this.rotation = rotation;
    }

    public float getCenterX() { return centerX; }
    public float getCenterY() { return centerY; }
    public float getDiameter() { return diameter; }
    public int getNumVertex() { return numVertex; }
    public float getRotation() { return rotation; }
}
