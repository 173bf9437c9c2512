/*
 * Holds a bridge's two end points, swapped on construction so start has the smaller x; equal x
 * keeps the given order.
 */
package com.sytera.agr.physics;

import com.sytera.math.Point;

public class PreBridge {

    public final Point start;
    public final Point end;

    public PreBridge(Point start, Point end) {
        if (start.x > end.x) {
            final Point temp = start;
            start = end;
            end = temp;
        }
        this.start = start;
        this.end = end;
    }

}
