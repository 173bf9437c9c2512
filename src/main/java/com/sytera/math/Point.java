package com.sytera.math;

/**
 * A 2D point with public coordinates, used by the geometry functions and the game's ground lines.
 */
public class Point {

    public double x, y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Subclasses override this so a copy keeps their extra values.
     */
    public Point copy() {
        return new Point(x, y);
    }
}
