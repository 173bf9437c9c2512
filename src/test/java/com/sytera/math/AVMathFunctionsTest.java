/*
 * Checks the geometry helpers in AVMathFunctions against values worked out by hand, within 1e-9.
 * These cover segment intersection and closest point, both limited to the segments' ends, plus
 * circle and triangle tests, distances and areas, rectangle containment, rotation in degrees,
 * angle wrapping, digit grouping and clamp.
 */
package com.sytera.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AVMathFunctionsTest {

    private static final double E = 1e-9;

    @Test
    public void segmentsCrossOnlyWithinBothEnds() {
        // The diagonals of the 10×10 square cross at their shared midpoint, (5, 5).
        Point p = AVMathFunctions.lineIntersectLine(new Line(new Point(0.0, 0.0), new Point(10.0, 10.0)),
                new Line(new Point(0.0, 10.0), new Point(10.0, 0.0)));
        assertEquals(5, p.x, E);
        assertEquals(5, p.y, E);
        // Parallel, and crossing beyond the end of one segment.
        assertNull(AVMathFunctions.lineIntersectLine(new Point(0.0, 0.0), new Point(10.0, 0.0),
                new Point(0.0, 1.0), new Point(10.0, 1.0)));
        // The lines through these segments would meet at (5, 5), but the first segment stops at
        // (4, 4), so null is returned.
        assertNull(AVMathFunctions.lineIntersectLine(new Point(0.0, 0.0), new Point(4.0, 4.0),
                new Point(0.0, 10.0), new Point(10.0, 0.0)));
    }

    @Test
    public void closestPointOnLineStaysWithinItsEnds() {
        Line diagonal = new Line(new Point(0.0, 0.0), new Point(10.0, 10.0));
        // Projecting (0, 10) onto the diagonal gives (5, 5). Projecting (20, 30) lands at 25 along
        // it, past (10, 10), so the result is held at that end.
        Point mid = AVMathFunctions.getClosestPointOnLine(diagonal, new Point(0.0, 10.0));
        assertEquals(5, mid.x, E);
        assertEquals(5, mid.y, E);
        Point end = AVMathFunctions.getClosestPointOnLine(diagonal, new Point(20.0, 30.0));
        assertEquals(10, end.x, E);
        assertEquals(10, end.y, E);
        // A vertical segment has no finite slope, and the closest point to (7, 4) keeps the
        // point's y of 4.
        Point vertical = AVMathFunctions.getClosestPointOnLine(new Line(new Point(2.0, 0.0), new Point(2.0, 10.0)),
                new Point(7.0, 4.0));
        assertEquals(2, vertical.x, E);
        assertEquals(4, vertical.y, E);
        // (0, 10) lies 10/√2 ≈ 7.071 from the diagonal, so a radius of 7.1 reaches the segment and
        // 7.0 falls short.
        assertTrue(AVMathFunctions.LineIntersectsCircle(diagonal, new Circle(new Point(0.0, 10.0), 7.1)));
        assertFalse(AVMathFunctions.LineIntersectsCircle(diagonal, new Circle(new Point(0.0, 10.0), 7.0)));
    }

    @Test
    public void shapesAndDistances() {
        Triangle t = new Triangle(new Point(0.0, 0.0), new Point(10.0, 0.0), new Point(0.0, 10.0));
        assertEquals(50, t.getArea(), E);
        assertTrue(AVMathFunctions.pointInTriangle(t, new Point(2.0, 2.0)));
        assertFalse(AVMathFunctions.pointInTriangle(t, new Point(9.0, 9.0)));
        assertEquals(5, AVMathFunctions.distanceBetweenPoints(new Point(0.0, 0.0), new Point(3.0, 4.0)), E);
        // (50, 3) is 3 from the x-axis even though it lies far past (1, 0), so the distance is to
        // the whole line through the two points.
        assertEquals(3, AVMathFunctions.distanceFromLine(new Point(0.0, 0.0), new Point(1.0, 0.0), new Point(50.0, 3.0)), E);
        assertEquals(50, AVMathFunctions.areaOfTriangle(t.getP1(), t.getP2(), t.getP3()), E);
        // A square inside another, and two squares apart.
        Point[] big = {new Point(0.0, 0.0), new Point(0.0, 10.0), new Point(10.0, 10.0), new Point(10.0, 0.0)};
        // The small square lies wholly inside the big one, while the second square shares no area
        // with it.
        assertTrue(AVMathFunctions.rotatedRectInRotatedRect(big[0], big[1], big[2], big[3],
                new Point(4.0, 4.0), new Point(4.0, 6.0), new Point(6.0, 6.0), new Point(6.0, 4.0)));
        assertFalse(AVMathFunctions.rotatedRectInRotatedRect(big[0], big[1], big[2], big[3],
                new Point(20.0, 0.0), new Point(20.0, 5.0), new Point(25.0, 5.0), new Point(25.0, 0.0)));
    }

    @Test
    public void rotatesAboutTheCentreInDegrees() {
        // Turning (2, 1) by 90 degrees about (1, 1) gives (1, 2), so positive angles turn from +x
        // toward +y.
        Point r = AVMathFunctions.rotatePoint(new Point(2.0, 1.0), new Point(1.0, 1.0), 90);
        assertEquals(1, r.x, E);
        assertEquals(2, r.y, E);
        assertEquals(90, AVMathFunctions.angleBetweenTwoPoints(new Point(0.0, 1.0), new Point(0.0, 0.0)), E);
        // −370 + 720 = 350, the value in 0 to 360 with the same direction.
        assertEquals(350, AVMathFunctions.limitAngleTo360(-370), E);
    }

    @Test
    public void numberCoderSeparatesThousands() {
        // Digits are grouped in threes from the right. The sign stays in front of the first group,
        // and three digits or fewer get no separator.
        assertEquals("1 234 567", AVMathFunctions.numberCoder(1234567, ' '));
        assertEquals("123", AVMathFunctions.numberCoder(123, ' '));
        assertEquals("-123 456", AVMathFunctions.numberCoder(-123456, ' '));
        assertEquals("1,000", AVMathFunctions.commaCoder(1000));
    }

    @Test(expected = Exception.class)
    public void clampRefusesMinAboveMax() throws Exception {
        // The first call must return 5 without throwing, so the expected exception must come from
        // the second call, whose first argument is above its second.
        assertEquals(5, AVMathFunctions.clamp(0, 5, 9), E);
        AVMathFunctions.clamp(5, 0, 1);
    }
}
