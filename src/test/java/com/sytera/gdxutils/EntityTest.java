package com.sytera.gdxutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sytera.math.Point;

public class EntityTest {

    @Test
    public void globalCoordinatesClimbTheTree() {
        Entity root = new Entity();
        Entity middle = new Entity();
        Entity leaf = new Entity();
        root.addChild(middle);
        middle.addChild(leaf);
        root.setPosition(100, 50);
        leaf.setPosition(10, 20);
        // 100 + 10 + 1 = 111 and 50 + 20 + 2 = 72.
        assertPoint(111, 72, leaf.getGlobal(new Point(1, 2)));

        // A parent at the origin scales, then turns a quarter counter-clockwise, what it holds.
        root.setPosition(0, 0);
        middle.setScale(2, 3);
        // middle scales leaf's 11,22 by 2 and 3, giving 22,66.
        assertPoint(22, 66, leaf.getGlobal(new Point(1, 2)));
        root.setRotation(90);
        // 22,66 turned a quarter counter-clockwise is -66,22.
        assertPoint(-66, 22, leaf.getGlobal(new Point(1, 2)));

        // A removed entity is its own root.
        middle.removeChild(leaf);
        assertPoint(11, 22, leaf.getGlobal(new Point(1, 2)));
    }

    private static void assertPoint(double x, double y, Point p) {
        // The tolerance absorbs the rounding of the rotation.
        assertEquals(x, p.x, 1e-4);
        assertEquals(y, p.y, 1e-4);
    }
}
