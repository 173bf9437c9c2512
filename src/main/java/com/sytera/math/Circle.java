package com.sytera.math;

/**
 * A circle given by its centre and radius.
 */
public class Circle {

    /**
     * Kept, not copied, so moving the point moves the circle.
     */
    private final Point center;
    private final double radius;

    public Circle(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
