/*
 * Point that also carries integer z and type fields; copy duplicates all four fields into a new
 * LinePoint.
 */
package com.sytera.agr.physics;

import com.sytera.math.Point;

public class LinePoint extends Point {

    public int z;
    public int type;

    public LinePoint(double xx, double yy, int zz, int t) {
        super(xx, yy);

        z = zz;
        type = t;
    }


    @Override
    public LinePoint copy() {
        return new LinePoint(x, y, z, type);
    }


}
