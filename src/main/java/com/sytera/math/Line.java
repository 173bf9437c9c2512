package com.sytera.math;

/**
 * A line segment between two points; the points are kept, not copied.
 */
public class Line {

    private final Point p1, p2;

    public Line(Point p1, Point p2) {
        // Moving either point moves the segment, since Point is mutable.
        this.p1 = p1;
        this.p2 = p2;
    }

    public Point getP1() {
        return p1;
    }

    public Point getP2() {
        return p2;
    }
}
