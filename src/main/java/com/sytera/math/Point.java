package com.sytera.math;

/**
 * A 2D point with public coordinates, used by the geometry functions and the game's ground lines.
 */
public class Point {

    /**
     * Doubles; the float constructor widens its arguments.
     */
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
     * Scales this point in place and returns it, so calls can be chained or used alone.
     */
    public Point mul(double scale) {
        x *= scale;
        y *= scale;
        return this;
    }

    /**
     * Adds the other point to this one in place and returns this one.
     */
    public Point add(Point other) {
        x += other.x;
        y += other.y;
        return this;
    }

    /**
     * Scales this point in place to a length of 1 and returns it; a zero point gives NaN.
     */
    public Point normalize() {
        // For example, (3, 4) is scaled by 1/5 to (0.6, 0.8).
        return mul(1 / Math.sqrt(x * x + y * y));
    }

    /**
     * Subclasses override this so a copy keeps their extra values.
     */
    public Point copy() {
        return new Point(x, y);
    }
}
