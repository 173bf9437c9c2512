package com.sytera.math;

/**
 * A triangle of three points, as AVMathFunctions.pointInTriangle compares their areas.
 */
public class Triangle {

    private final Point p1, p2, p3;

    public Triangle(Point p1, Point p2, Point p3) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    public Point getP1() {
        return p1;
    }

    public Point getP2() {
        return p2;
    }

    public Point getP3() {
        return p3;
    }

    /**
     * Half the absolute cross product of two sides, so a flat triangle has an area of 0.
     */
    public double getArea() {
        // For example, (0, 0), (4, 0), (0, 3) give a cross product of 12 and an area of 6, in any
        // order of the points.
        return Math.abs((p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y)) / 2;
    }
}
