/*
 * Supplies one level's layout as constant data through the LevelData interface: a start point, a
 * single ground polyline of 628 LinePoint vertices, seven bridge spans and an empty art list.
 * Every value is a literal inside the getters, and each getter builds new objects on every call,
 * so the getters share no state, can be called in any order, and a caller that changes a returned
 * list or point does not change what later calls return. The bridge spans are placed over the
 * deepest dips of the ground polyline, with their ends on or near ground vertices, so a change to
 * the ground shape usually needs a matching change to the bridge coordinates.
 */
package com.sytera.level;

import com.sytera.agr.physics.LinePoint;
import com.sytera.agr.physics.PreBridge;
import com.sytera.gdxutils.Entity;
import com.sytera.math.Point;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/**
 * Has no fields and no constructor logic, so an instance is cheap and stateless. All layout data
 * lives in the method bodies, which means editing the level means editing the coordinates below
 * and nothing is cached or precomputed elsewhere in this class.
 */
public class Level1End implements LevelData {

    /**
     * A new Point is created on each call rather than kept in a field, so a caller that moves the
     * returned point does not shift the start for the next call.
     */
    @Override
    public Point getStartPos() {
        // With x = -52.89 the start lies 52.89 units left of the ground's first vertex at (0, 0)
        // and 58.62 above it, so it sits just outside the left end of the x range the ground
        // polyline covers.
        return new Point(-52.89, 58.62);

    }

    /**
     * Returns a list of polylines, where each inner list is one connected run of vertices. This
     * level builds exactly one inner list. A caller iterating the outer list therefore sees a
     * single ground line, and adding a separate piece of ground means building a second inner list
     * and adding it to the outer one.
     */
    @Override
    public ArrayList<ArrayList<LinePoint>> getGround() {

        // The outer list is created fresh on each call, so callers may add or remove polylines
        // without affecting later calls.
        ArrayList<ArrayList<LinePoint>> grounds = new ArrayList<>();

        // Holds the level's only ground polyline. Vertices are appended in order and each
        // neighbouring pair forms one segment, so the 628 vertices below give 627 segments.
        // Inserting or removing a vertex changes only the two segments that touch it.
        ArrayList<LinePoint> line = new ArrayList<>();
        // The line starts at the origin. From here to the last vertex at x = 160125.28, the x
        // value grows with every vertex, so the polyline runs strictly left to right and never
        // folds back over itself. Every vertex passes 0 as its last argument. The third argument
        // is 2 on all but four vertices: one passes 0 and three pass 1.
        line.add(new LinePoint(0.0, 0.0, 2, 0));
        line.add(new LinePoint(266.99, 71.69, 2, 0));
        line.add(new LinePoint(484.49, 31.05, 2, 0));
        line.add(new LinePoint(775.52, 116.4, 2, 0));
        line.add(new LinePoint(924.65, 11.54, 2, 0));
        line.add(new LinePoint(1025.08, -59.88, 2, 0));
        line.add(new LinePoint(1184.36, -84.21, 2, 0));
        line.add(new LinePoint(1374.27, 18.15, 2, 0));
        line.add(new LinePoint(1597.27, 142.42, 2, 0));
        line.add(new LinePoint(1814.49, 37.05, 2, 0));
        line.add(new LinePoint(1947.83, -71.61, 2, 0));
        line.add(new LinePoint(2032.32, -80.13, 2, 0));
        line.add(new LinePoint(2261.64, 67.22, 2, 0));
        // The first steep climb: from (2261.64, 67.22) to (2557.04, 567.47) the ground rises
        // 500.25 over 295.4 in x, a slope of about 1.69, after a stretch where heights stayed
        // within about 150 of zero.
        line.add(new LinePoint(2557.04, 567.47, 2, 0));
        line.add(new LinePoint(2779.01, 521.9, 2, 0));
        line.add(new LinePoint(2869.54, 547.51, 2, 0));
        line.add(new LinePoint(3030.42, 631.24, 2, 0));
        line.add(new LinePoint(3223.32, 639.15, 2, 0));
        line.add(new LinePoint(3383.76, 696.06, 2, 0));
        line.add(new LinePoint(3480.65, 658.36, 2, 0));
        line.add(new LinePoint(3580.83, 644.8, 2, 0));
        line.add(new LinePoint(3787.86, 861.79, 2, 0));
        line.add(new LinePoint(3999.66, 900.69, 2, 0));
        line.add(new LinePoint(4163.46, 770.39, 2, 0));
        line.add(new LinePoint(4316.65, 811.54, 2, 0));
        // From the rise that peaks at (3999.66, 900.69), the ground drops from 811.54 here through
        // 419.32 down to -21.95 at x 4746.39. That is a fall of 833.49 over 429.74 in x, with no
        // bridge over it.
        line.add(new LinePoint(4450.89, 419.32, 2, 0));
        line.add(new LinePoint(4746.39, -21.95, 2, 0));
        line.add(new LinePoint(4880.11, -149.52, 2, 0));
        line.add(new LinePoint(5184.4, -175.35, 2, 0));
        line.add(new LinePoint(5374.39, -82.95, 2, 0));
        line.add(new LinePoint(5531.07, 14.57, 2, 0));
        line.add(new LinePoint(5732.42, 377.11, 2, 0));
        line.add(new LinePoint(5859.57, 381.26, 2, 0));
        line.add(new LinePoint(6027.69, 556.72, 2, 0));
        line.add(new LinePoint(6174.92, 592.28, 2, 0));
        line.add(new LinePoint(6454.31, 92.62, 2, 0));
        line.add(new LinePoint(6894.56, -134.45, 2, 0));
        line.add(new LinePoint(7043.37, -170.26, 2, 0));
        line.add(new LinePoint(7297.13, -108.27, 2, 0));
        line.add(new LinePoint(7697.48, 80.84, 2, 0));
        line.add(new LinePoint(7908.18, 22.83, 2, 0));
        line.add(new LinePoint(8079.98, 126.11, 2, 0));
        line.add(new LinePoint(8254.89, 121.45, 2, 0));
        // First pit under a bridge: from (8254.89, 121.45) the ground falls 531.16 to (8441.41,
        // -409.71) and climbs back to (8999.91, 172.4). The bridge from x 8200 to 9000 crosses it.
        // Its right end at (9000, 171.67) is 0.09 right of and 0.73 below the vertex at 8999.91.
        line.add(new LinePoint(8441.41, -409.71, 2, 0));
        line.add(new LinePoint(8798.38, -144.56, 2, 0));
        line.add(new LinePoint(8999.91, 172.4, 2, 0));
        line.add(new LinePoint(9139.66, -3.5, 2, 0));
        line.add(new LinePoint(9331.99, -74.77, 2, 0));
        line.add(new LinePoint(9498.41, -197.48, 2, 0));
        line.add(new LinePoint(9633.82, -111.09, 2, 0));
        line.add(new LinePoint(9846.93, -98.78, 2, 0));
        line.add(new LinePoint(10017.1, -133.55, 2, 0));
        line.add(new LinePoint(10210.4, -104.26, 2, 0));
        line.add(new LinePoint(10422.04, 115.8, 2, 0));
        // From (10422.04, 115.8) to (10684.89, 766.18) the ground rises 650.38 over 262.85 in x, a
        // slope of about 2.47. That makes it one of the steeper unbridged climbs in the first part
        // of the line.
        line.add(new LinePoint(10684.89, 766.18, 2, 0));
        line.add(new LinePoint(10894.91, 897.34, 2, 0));
        line.add(new LinePoint(11030.18, 826.89, 2, 0));
        line.add(new LinePoint(11242.9, 810.47, 2, 0));
        line.add(new LinePoint(11436.9, 469.72, 2, 0));
        line.add(new LinePoint(11677.08, 476.14, 2, 0));
        line.add(new LinePoint(11801.3, 447.45, 2, 0));
        line.add(new LinePoint(12092.66, 499.69, 2, 0));
        line.add(new LinePoint(12252.1, 332.16, 2, 0));
        line.add(new LinePoint(12417.87, 123.74, 2, 0));
        line.add(new LinePoint(12622.52, -2.08, 2, 0));
        line.add(new LinePoint(12878.76, -22.55, 2, 0));
        line.add(new LinePoint(13094.45, 146.96, 2, 0));
        line.add(new LinePoint(13354.84, 278.57, 2, 0));
        line.add(new LinePoint(13547.88, 108.45, 2, 0));
        line.add(new LinePoint(13742.51, 124.73, 2, 0));
        line.add(new LinePoint(13841.19, 33.31, 2, 0));
        line.add(new LinePoint(14006.94, -88.49, 2, 0));
        line.add(new LinePoint(14193.36, -82.23, 2, 0));
        line.add(new LinePoint(14380.12, -5.98, 2, 0));
        line.add(new LinePoint(14577.3, -43.15, 2, 0));
        line.add(new LinePoint(14650.1, -61.23, 2, 0));
        line.add(new LinePoint(14782.23, -143.1, 2, 0));
        line.add(new LinePoint(15009.88, -125.12, 2, 0));
        line.add(new LinePoint(15192.8, 61.45, 2, 0));
        line.add(new LinePoint(15475.01, 7.83, 2, 0));
        line.add(new LinePoint(15736.91, -149.08, 2, 0));
        line.add(new LinePoint(16014.67, -45.69, 2, 0));
        line.add(new LinePoint(16290.51, 71.85, 2, 0));
        line.add(new LinePoint(16465.43, -12.39, 2, 0));
        line.add(new LinePoint(16647.14, 96.45, 2, 0));
        line.add(new LinePoint(16922.0, 363.46, 2, 0));
        // From (16922.0, 363.46) to (17135.34, 846.8) is a rise of 483.34 over 213.34 in x, about
        // 2.27. The hill then crests at 1139.95 at x 18035.88, the highest point so far.
        line.add(new LinePoint(17135.34, 846.8, 2, 0));
        line.add(new LinePoint(17372.3, 973.7, 2, 0));
        line.add(new LinePoint(17550.22, 856.7, 2, 0));
        line.add(new LinePoint(17669.28, 843.73, 2, 0));
        line.add(new LinePoint(17881.43, 1115.37, 2, 0));
        line.add(new LinePoint(18035.88, 1139.95, 2, 0));
        line.add(new LinePoint(18141.64, 1069.32, 2, 0));
        line.add(new LinePoint(18372.29, 380.26, 2, 0));
        line.add(new LinePoint(18541.09, 258.82, 2, 0));
        line.add(new LinePoint(18829.44, -24.49, 2, 0));
        line.add(new LinePoint(18999.16, -60.92, 2, 0));
        line.add(new LinePoint(19201.18, -6.82, 2, 0));
        line.add(new LinePoint(19323.19, 36.32, 2, 0));
        line.add(new LinePoint(19481.33, -87.75, 2, 0));
        line.add(new LinePoint(19833.48, -78.18, 2, 0));
        line.add(new LinePoint(20066.1, 495.75, 2, 0));
        line.add(new LinePoint(20213.72, 543.04, 2, 0));
        line.add(new LinePoint(20322.71, 451.19, 2, 0));
        line.add(new LinePoint(20526.42, -147.63, 2, 0));
        line.add(new LinePoint(20741.22, -107.2, 2, 0));
        line.add(new LinePoint(20912.39, -78.0, 2, 0));
        line.add(new LinePoint(21042.05, -1.43, 2, 0));
        line.add(new LinePoint(21252.02, 37.01, 2, 0));
        line.add(new LinePoint(21409.93, -82.54, 2, 0));
        line.add(new LinePoint(21621.08, -168.24, 2, 0));
        line.add(new LinePoint(21867.38, -185.38, 2, 0));
        line.add(new LinePoint(22157.9, -78.27, 2, 0));
        line.add(new LinePoint(22276.04, 15.21, 2, 0));
        line.add(new LinePoint(22348.65, 106.69, 2, 0));
        line.add(new LinePoint(22458.02, 136.69, 2, 0));
        line.add(new LinePoint(22587.05, 59.46, 2, 0));
        line.add(new LinePoint(22701.49, 81.36, 2, 0));
        line.add(new LinePoint(22880.33, 53.12, 2, 0));
        line.add(new LinePoint(23140.51, 117.21, 2, 0));
        line.add(new LinePoint(23366.67, 101.69, 2, 0));
        line.add(new LinePoint(23691.79, -140.94, 2, 0));
        line.add(new LinePoint(23828.33, -189.45, 2, 0));
        line.add(new LinePoint(23962.94, -160.7, 2, 0));
        line.add(new LinePoint(24255.74, -106.06, 2, 0));
        // From (24255.74, -106.06) to (24706.71, 1111.79) the ground climbs 1217.85 over 450.97 in
        // x, about 2.7 per unit. This is the largest single rise up to this point. The high
        // plateau that follows stays above 895 until x 27049.57.
        line.add(new LinePoint(24706.71, 1111.79, 2, 0));
        line.add(new LinePoint(24897.79, 1071.65, 2, 0));
        line.add(new LinePoint(25295.79, 1017.7, 2, 0));
        line.add(new LinePoint(25606.65, 1101.85, 2, 0));
        line.add(new LinePoint(25779.32, 1083.87, 2, 0));
        line.add(new LinePoint(25974.77, 1257.55, 2, 0));
        line.add(new LinePoint(26168.81, 1292.51, 2, 0));
        line.add(new LinePoint(26428.49, 1025.81, 2, 0));
        line.add(new LinePoint(26736.7, 895.15, 2, 0));
        line.add(new LinePoint(27049.57, 1029.56, 2, 0));
        line.add(new LinePoint(27321.47, 191.47, 2, 0));
        line.add(new LinePoint(27673.91, 88.75, 2, 0));
        line.add(new LinePoint(27826.85, 106.33, 2, 0));
        line.add(new LinePoint(27974.12, 73.97, 2, 0));
        line.add(new LinePoint(28153.65, 25.42, 2, 0));
        line.add(new LinePoint(28443.54, -77.56, 2, 0));
        line.add(new LinePoint(28691.41, 137.54, 2, 0));
        line.add(new LinePoint(28876.64, 87.0, 2, 0));
        line.add(new LinePoint(29112.15, -43.9, 2, 0));
        line.add(new LinePoint(29274.94, -57.12, 2, 0));
        line.add(new LinePoint(29501.46, -17.07, 2, 0));
        line.add(new LinePoint(29625.22, 55.74, 2, 0));
        // A pit with near-vertical walls: the ground plunges 838.06 from (29625.22, 55.74) to
        // (29752.28, -782.32), a drop over only 127.06 in x. The pit floor runs to (30011.21,
        // -737.01) before the next wall. The bridge from x 29600.93 to 30080 spans both walls.
        line.add(new LinePoint(29752.28, -782.32, 2, 0));
        line.add(new LinePoint(30011.21, -737.01, 2, 0));
        // The right wall of the pit rises 819.16 over 37.58 in x, a slope near 21.8. It is steeper
        // than the left wall. The rims at x 29625.22 and 30048.79 are 423.57 apart, which is
        // narrower than the 479.07 bridge above them.
        line.add(new LinePoint(30048.79, 82.15, 2, 0));
        line.add(new LinePoint(30268.88, 12.5, 2, 0));
        line.add(new LinePoint(30437.82, -119.89, 2, 0));
        line.add(new LinePoint(31134.21, -53.48, 2, 0));
        line.add(new LinePoint(31323.87, 33.55, 2, 0));
        line.add(new LinePoint(31474.33, -64.66, 2, 0));
        line.add(new LinePoint(31691.3, -127.51, 2, 0));
        line.add(new LinePoint(31846.35, -102.75, 2, 0));
        line.add(new LinePoint(32030.93, -6.21, 2, 0));
        line.add(new LinePoint(32134.14, -34.71, 2, 0));
        line.add(new LinePoint(32247.33, -54.33, 2, 0));
        line.add(new LinePoint(32429.22, -18.41, 2, 0));
        line.add(new LinePoint(32567.76, -148.43, 2, 0));
        line.add(new LinePoint(32721.47, -82.64, 2, 0));
        line.add(new LinePoint(32900.76, -32.74, 2, 0));
        line.add(new LinePoint(33117.39, 97.33, 2, 0));
        line.add(new LinePoint(33239.83, 70.04, 2, 0));
        line.add(new LinePoint(33419.19, 49.22, 2, 0));
        line.add(new LinePoint(33481.03, 3.57, 2, 0));
        line.add(new LinePoint(33689.56, -91.63, 2, 0));
        line.add(new LinePoint(33948.2, 1.5, 2, 0));
        line.add(new LinePoint(34062.17, -33.7, 2, 0));
        line.add(new LinePoint(34240.17, 49.52, 2, 0));
        line.add(new LinePoint(34365.95, 67.1, 2, 0));
        line.add(new LinePoint(34501.6, -21.94, 2, 0));
        line.add(new LinePoint(34688.07, -88.02, 2, 0));
        line.add(new LinePoint(35257.49, 535.36, 2, 0));
        line.add(new LinePoint(35495.34, 597.89, 2, 0));
        line.add(new LinePoint(35687.7, 498.06, 2, 0));
        line.add(new LinePoint(35902.28, 603.51, 2, 0));
        line.add(new LinePoint(36107.19, 672.08, 2, 0));
        line.add(new LinePoint(36258.43, 536.77, 2, 0));
        line.add(new LinePoint(36652.42, 621.59, 2, 0));
        line.add(new LinePoint(37009.23, 467.38, 2, 0));
        // From (37009.23, 467.38) the ground falls 427.89 to (37590.96, 39.49) over 581.73 in x.
        // The next segment then runs 754.54 in x, one of the longest in the line.
        line.add(new LinePoint(37590.96, 39.49, 2, 0));
        line.add(new LinePoint(38345.5, 137.77, 2, 0));
        line.add(new LinePoint(38505.87, 170.35, 2, 0));
        line.add(new LinePoint(38729.61, 283.59, 2, 0));
        line.add(new LinePoint(38914.79, 508.65, 2, 0));
        line.add(new LinePoint(39221.75, 446.3, 2, 0));
        line.add(new LinePoint(40031.57, 473.91, 2, 0));
        line.add(new LinePoint(40374.72, 72.05, 2, 0));
        line.add(new LinePoint(40825.07, 49.55, 2, 0));
        line.add(new LinePoint(41401.26, -122.48, 2, 0));
        line.add(new LinePoint(41725.32, 25.4, 2, 0));
        line.add(new LinePoint(42076.71, -35.99, 2, 0));
        line.add(new LinePoint(42312.77, 55.39, 2, 0));
        line.add(new LinePoint(42776.21, 132.72, 2, 0));
        // The only vertex whose third argument is 0 instead of 2. It sits on a gentle stretch at
        // height 86.14, between neighbours at 132.72 and 86.95, so the shape of the ground gives
        // no sign of why this vertex differs. The third argument is passed through to LinePoint
        // unchanged.
        line.add(new LinePoint(43035.2, 86.14, 0, 0));
        line.add(new LinePoint(43180.7, 86.95, 2, 0));
        line.add(new LinePoint(43322.12, 80.07, 2, 0));
        line.add(new LinePoint(43494.36, -65.29, 2, 0));
        line.add(new LinePoint(43899.55, -132.03, 2, 0));
        line.add(new LinePoint(44173.91, 21.24, 2, 0));
        line.add(new LinePoint(44466.32, -129.5, 2, 0));
        line.add(new LinePoint(44748.58, -64.55, 2, 0));
        line.add(new LinePoint(44918.08, -3.39, 2, 0));
        line.add(new LinePoint(45146.37, -71.06, 2, 0));
        line.add(new LinePoint(45344.82, 54.68, 2, 0));
        line.add(new LinePoint(45514.59, 107.31, 2, 0));
        line.add(new LinePoint(45741.21, 19.27, 2, 0));
        line.add(new LinePoint(46020.96, 0.24, 2, 0));
        line.add(new LinePoint(46167.65, 61.67, 2, 0));
        line.add(new LinePoint(46277.97, 84.03, 2, 0));
        line.add(new LinePoint(46438.47, -38.55, 2, 0));
        line.add(new LinePoint(46630.0, 6.95, 2, 0));
        line.add(new LinePoint(46766.51, 69.4, 2, 0));
        line.add(new LinePoint(47046.5, 301.67, 2, 0));
        line.add(new LinePoint(47331.47, 523.08, 2, 0));
        line.add(new LinePoint(47530.62, 653.15, 2, 0));
        line.add(new LinePoint(47727.92, 518.4, 2, 0));
        line.add(new LinePoint(47915.83, 552.89, 2, 0));
        line.add(new LinePoint(48195.18, 672.67, 2, 0));
        line.add(new LinePoint(48456.79, 636.48, 2, 0));
        line.add(new LinePoint(48613.36, 398.75, 2, 0));
        line.add(new LinePoint(48798.14, 142.89, 2, 0));
        line.add(new LinePoint(48932.58, 26.04, 2, 0));
        line.add(new LinePoint(49091.37, -50.02, 2, 0));
        line.add(new LinePoint(49202.37, -49.97, 2, 0));
        line.add(new LinePoint(49688.1, 40.13, 2, 0));
        // The lowest vertex of the whole polyline, at y = -951.7. It is reached from (49688.1,
        // 40.13) by a drop of 991.83 over 267.08 in x. It sits under the bridge from x 49600 to
        // 50400, which passes about 1000 units above it.
        line.add(new LinePoint(49955.18, -951.7, 2, 0));
        // The pit's right wall climbs 924.14 back to (50294.25, -27.56) over 339.07 in x. Together
        // with the left wall, the pit is about 606 wide between its rims, inside the 800-wide
        // bridge.
        line.add(new LinePoint(50294.25, -27.56, 2, 0));
        line.add(new LinePoint(50837.43, 58.18, 2, 0));
        line.add(new LinePoint(51036.88, 101.41, 2, 0));
        line.add(new LinePoint(51272.51, -105.88, 2, 0));
        line.add(new LinePoint(51512.49, -14.39, 2, 0));
        line.add(new LinePoint(51925.09, 123.23, 2, 0));
        line.add(new LinePoint(52215.05, -139.95, 2, 0));
        line.add(new LinePoint(52426.28, 35.79, 2, 0));
        line.add(new LinePoint(52609.06, 74.98, 2, 0));
        line.add(new LinePoint(52795.34, 12.91, 2, 0));
        line.add(new LinePoint(53018.13, -68.76, 2, 0));
        line.add(new LinePoint(53143.99, -28.98, 2, 0));
        line.add(new LinePoint(53410.12, 103.89, 2, 0));
        line.add(new LinePoint(53544.34, 66.76, 2, 0));
        line.add(new LinePoint(53717.19, 99.18, 2, 0));
        line.add(new LinePoint(53893.85, 135.07, 2, 0));
        line.add(new LinePoint(54094.69, -91.27, 2, 0));
        line.add(new LinePoint(54328.02, -13.72, 2, 0));
        line.add(new LinePoint(54555.02, -126.09, 2, 0));
        line.add(new LinePoint(54749.54, 35.49, 2, 0));
        line.add(new LinePoint(54835.66, 62.31, 2, 0));
        line.add(new LinePoint(54924.23, 169.31, 2, 0));
        line.add(new LinePoint(55068.67, 349.51, 2, 0));
        line.add(new LinePoint(55281.84, 435.93, 2, 0));
        line.add(new LinePoint(55387.81, 232.93, 2, 0));
        line.add(new LinePoint(55497.98, 237.97, 2, 0));
        line.add(new LinePoint(55625.09, 216.13, 2, 0));
        line.add(new LinePoint(55760.17, 397.5, 2, 0));
        line.add(new LinePoint(55967.55, 418.34, 2, 0));
        line.add(new LinePoint(56510.53, -75.46, 2, 0));
        line.add(new LinePoint(56870.17, -38.91, 2, 0));
        line.add(new LinePoint(57094.47, -100.31, 2, 0));
        line.add(new LinePoint(57185.12, -58.9, 2, 0));
        line.add(new LinePoint(57310.0, -75.38, 2, 0));
        line.add(new LinePoint(57510.58, 51.7, 2, 0));
        line.add(new LinePoint(57620.56, -0.5, 2, 0));
        line.add(new LinePoint(57799.76, -147.91, 2, 0));
        line.add(new LinePoint(57923.12, -76.25, 2, 0));
        line.add(new LinePoint(58029.43, -111.8, 2, 0));
        line.add(new LinePoint(58275.46, -123.06, 2, 0));
        line.add(new LinePoint(58569.26, -51.35, 2, 0));
        line.add(new LinePoint(58729.48, 12.05, 2, 0));
        line.add(new LinePoint(58863.27, -49.17, 2, 0));
        line.add(new LinePoint(59080.86, -19.95, 2, 0));
        line.add(new LinePoint(59244.75, 63.16, 2, 0));
        line.add(new LinePoint(59590.23, -123.79, 2, 0));
        line.add(new LinePoint(59794.68, 1.7, 2, 0));
        line.add(new LinePoint(60009.04, 68.01, 2, 0));
        line.add(new LinePoint(60264.17, 70.22, 2, 0));
        line.add(new LinePoint(60842.51, 22.84, 2, 0));
        // From (60842.51, 22.84) to (61709.12, 558.89) the ground rises 536.05 over 866.61 in x.
        // The slope is gentle, about 0.62, despite the large height change, because this is one of
        // the longest segments.
        line.add(new LinePoint(61709.12, 558.89, 2, 0));
        line.add(new LinePoint(61907.86, 632.02, 2, 0));
        line.add(new LinePoint(62082.67, 716.23, 2, 0));
        line.add(new LinePoint(62269.81, 650.19, 2, 0));
        line.add(new LinePoint(62469.67, 734.17, 2, 0));
        line.add(new LinePoint(62706.93, 626.71, 2, 0));
        line.add(new LinePoint(62974.98, 677.63, 2, 0));
        line.add(new LinePoint(63259.38, 776.03, 2, 0));
        line.add(new LinePoint(63695.88, 204.49, 2, 0));
        line.add(new LinePoint(64041.17, 100.83, 2, 0));
        line.add(new LinePoint(64237.52, 417.36, 2, 0));
        line.add(new LinePoint(64371.06, 220.55, 2, 0));
        line.add(new LinePoint(64583.65, -22.78, 2, 0));
        line.add(new LinePoint(64824.94, -36.59, 2, 0));
        line.add(new LinePoint(65062.97, 97.91, 2, 0));
        line.add(new LinePoint(65286.14, -68.16, 2, 0));
        line.add(new LinePoint(65503.6, -40.55, 2, 0));
        line.add(new LinePoint(65931.58, 410.43, 2, 0));
        line.add(new LinePoint(66373.69, 70.51, 2, 0));
        // The ground falls from 70.51 to -367.37 over 847.89 in x, then climbs 485.6 to (67655.22,
        // 118.23). This is a shallow but wide trough with no bridge over it.
        line.add(new LinePoint(67221.58, -367.37, 2, 0));
        line.add(new LinePoint(67655.22, 118.23, 2, 0));
        line.add(new LinePoint(67913.5, 332.66, 2, 0));
        line.add(new LinePoint(68084.96, 307.19, 2, 0));
        line.add(new LinePoint(68229.82, 91.36, 2, 0));
        line.add(new LinePoint(68622.52, -49.97, 2, 0));
        line.add(new LinePoint(68940.65, -102.1, 2, 0));
        line.add(new LinePoint(69085.27, 22.53, 2, 0));
        line.add(new LinePoint(69250.8, 123.68, 2, 0));
        line.add(new LinePoint(69396.71, 279.67, 2, 0));
        line.add(new LinePoint(69631.79, -2.43, 2, 0));
        line.add(new LinePoint(69999.68, 179.0, 2, 0));
        line.add(new LinePoint(70121.31, 113.94, 2, 0));
        line.add(new LinePoint(70198.17, -77.82, 2, 0));
        line.add(new LinePoint(70482.5, -206.0, 2, 0));
        line.add(new LinePoint(70654.03, -212.62, 2, 0));
        line.add(new LinePoint(70911.16, -252.84, 2, 0));
        line.add(new LinePoint(71807.15, -12.53, 2, 0));
        line.add(new LinePoint(72093.54, 3.07, 2, 0));
        line.add(new LinePoint(72206.15, -54.73, 2, 0));
        line.add(new LinePoint(72484.1, -51.29, 2, 0));
        line.add(new LinePoint(72676.28, -126.99, 2, 0));
        line.add(new LinePoint(72969.24, -119.13, 2, 0));
        line.add(new LinePoint(73144.31, 14.7, 2, 0));
        line.add(new LinePoint(73338.44, 30.96, 2, 0));
        line.add(new LinePoint(73548.16, -25.71, 2, 0));
        line.add(new LinePoint(73832.32, -68.79, 2, 0));
        // From here on many literals carry trailing zeros, such as 57.30 or 5.60. These produce
        // the same double values as 57.3 or 5.6, so the formatting has no effect on the geometry.
        line.add(new LinePoint(74102.54, 57.30, 2, 0));
        line.add(new LinePoint(74372.48, 37.49, 2, 0));
        line.add(new LinePoint(74580.26, 138.17, 2, 0));
        line.add(new LinePoint(74749.80, 111.74, 2, 0));
        line.add(new LinePoint(74964.31, -100.89, 2, 0));
        line.add(new LinePoint(75255.51, 5.60, 2, 0));
        line.add(new LinePoint(75383.99, -124.93, 2, 0));
        line.add(new LinePoint(75520.53, -183.12, 2, 0));
        line.add(new LinePoint(75693.73, -94.72, 2, 0));
        line.add(new LinePoint(75768.35, -9.24, 2, 0));
        line.add(new LinePoint(75924.29, 32.0, 2, 0));
        line.add(new LinePoint(76044.07, 100.54, 2, 0));
        line.add(new LinePoint(76135.23, 269.21, 2, 0));
        line.add(new LinePoint(76238.74, 309.87, 2, 0));
        line.add(new LinePoint(76425.14, 467.59, 2, 0));
        line.add(new LinePoint(76551.83, 457.6, 2, 0));
        line.add(new LinePoint(76757.09, 619.74, 2, 0));
        line.add(new LinePoint(77094.76, 529.44, 2, 0));
        line.add(new LinePoint(77249.06, 554.82, 2, 0));
        line.add(new LinePoint(77435.38, 651.13, 2, 0));
        line.add(new LinePoint(77607.21, 674.28, 2, 0));
        line.add(new LinePoint(77826.13, 652.05, 2, 0));
        // From (77826.13, 652.05) to (78000.73, 66.33) the ground drops 585.72 over 174.6 in x, a
        // slope of about -3.35. It is one of the steepest unbridged descents.
        line.add(new LinePoint(78000.73, 66.33, 2, 0));
        line.add(new LinePoint(78124.18, -54.19, 2, 0));
        line.add(new LinePoint(78334.02, -37.62, 2, 0));
        line.add(new LinePoint(78626.64, 2.01, 2, 0));
        line.add(new LinePoint(78909.46, 31.83, 2, 0));
        line.add(new LinePoint(79446.81, -92.60, 2, 0));
        line.add(new LinePoint(79676.87, -5.69, 2, 0));
        line.add(new LinePoint(79917.52, 74.58, 2, 0));
        line.add(new LinePoint(80060.27, 148.21, 2, 0));
        line.add(new LinePoint(80342.98, 47.92, 2, 0));
        line.add(new LinePoint(80605.95, 97.30, 2, 0));
        line.add(new LinePoint(80824.11, 38.83, 2, 0));
        line.add(new LinePoint(81008.21, 61.56, 2, 0));
        line.add(new LinePoint(81213.48, 39.30, 2, 0));
        line.add(new LinePoint(81470.10, 111.86, 2, 0));
        line.add(new LinePoint(81711.97, 268.70, 2, 0));
        line.add(new LinePoint(81854.19, 286.62, 2, 0));
        line.add(new LinePoint(81984.93, 227.52, 2, 0));
        line.add(new LinePoint(82140.71, 258.23, 2, 0));
        line.add(new LinePoint(82383.09, 130.85, 2, 0));
        line.add(new LinePoint(82588.85, 268.88, 2, 0));
        line.add(new LinePoint(82722.70, 256.44, 2, 0));
        line.add(new LinePoint(82885.34, 29.44, 2, 0));
        line.add(new LinePoint(83450.78, 40.65, 2, 0));
        line.add(new LinePoint(83893.16, 587.87, 2, 0));
        line.add(new LinePoint(84109.53, 585.57, 2, 0));
        line.add(new LinePoint(84226.40, 612.52, 2, 0));
        line.add(new LinePoint(84294.46, 610.15, 2, 0));
        line.add(new LinePoint(84459.26, 570.95, 2, 0));
        line.add(new LinePoint(84748.92, 664.81, 2, 0));
        line.add(new LinePoint(84989.78, 598.61, 2, 0));
        line.add(new LinePoint(85271.25, 704.49, 2, 0));
        line.add(new LinePoint(85439.69, 645.98, 2, 0));
        line.add(new LinePoint(85599.39, 345.15, 2, 0));
        line.add(new LinePoint(85766.64, 186.65, 2, 0));
        line.add(new LinePoint(85947.16, 171.81, 2, 0));
        line.add(new LinePoint(86141.06, 240.61, 2, 0));
        line.add(new LinePoint(86469.11, 310.51, 2, 0));
        line.add(new LinePoint(86769.38, 270.00, 2, 0));
        line.add(new LinePoint(86926.81, 172.37, 2, 0));
        line.add(new LinePoint(87133.02, 132.94, 2, 0));
        line.add(new LinePoint(87330.93, 174.10, 2, 0));
        line.add(new LinePoint(87593.39, 228.35, 2, 0));
        line.add(new LinePoint(88015.21, 674.54, 2, 0));
        line.add(new LinePoint(88174.33, 814.99, 2, 0));
        line.add(new LinePoint(88417.63, 744.02, 2, 0));
        line.add(new LinePoint(88486.79, 773.35, 2, 0));
        line.add(new LinePoint(88660.00, 553.54, 2, 0));
        line.add(new LinePoint(88926.55, 744.58, 2, 0));
        line.add(new LinePoint(89032.78, 742.24, 2, 0));
        line.add(new LinePoint(89379.10, 890.56, 2, 0));
        line.add(new LinePoint(89532.13, 737.63, 2, 0));
        line.add(new LinePoint(89776.66, 244.15, 2, 0));
        line.add(new LinePoint(89942.38, 93.11, 2, 0));
        line.add(new LinePoint(90161.68, 91.22, 2, 0));
        line.add(new LinePoint(90453.18, 176.56, 2, 0));
        line.add(new LinePoint(90722.09, 196.49, 2, 0));
        line.add(new LinePoint(91063.24, 243.26, 2, 0));
        line.add(new LinePoint(91265.94, 268.79, 2, 0));
        line.add(new LinePoint(91456.43, 379.64, 2, 0));
        line.add(new LinePoint(91640.40, 552.48, 2, 0));
        line.add(new LinePoint(91840.14, 848.80, 2, 0));
        line.add(new LinePoint(91908.66, 985.19, 2, 0));
        line.add(new LinePoint(92024.23, 1063.80, 2, 0));
        line.add(new LinePoint(92244.53, 1056.19, 2, 0));
        line.add(new LinePoint(92363.44, 1173.49, 2, 0));
        // A long climb starts here and reaches 1715.82 at x 93750.21. It then descends across
        // several long segments. The one from (94606.69, 1103.30) to (95587.84, 234.83) alone
        // falls 868.47 over 981.15 in x.
        line.add(new LinePoint(92556.94, 1425.01, 2, 0));
        line.add(new LinePoint(92701.76, 1546.29, 2, 0));
        line.add(new LinePoint(92968.15, 1619.57, 2, 0));
        line.add(new LinePoint(93236.65, 1557.40, 2, 0));
        line.add(new LinePoint(93479.49, 1634.32, 2, 0));
        line.add(new LinePoint(93750.21, 1715.82, 2, 0));
        line.add(new LinePoint(94242.81, 1297.51, 2, 0));
        line.add(new LinePoint(94606.69, 1103.30, 2, 0));
        line.add(new LinePoint(95587.84, 234.83, 2, 0));
        line.add(new LinePoint(96279.79, 264.74, 2, 0));
        line.add(new LinePoint(96679.15, 416.93, 2, 0));
        line.add(new LinePoint(96898.83, 443.10, 2, 0));
        line.add(new LinePoint(97219.13, 475.52, 2, 0));
        line.add(new LinePoint(97485.71, 700.51, 2, 0));
        line.add(new LinePoint(97863.11, 741.28, 2, 0));
        line.add(new LinePoint(98131.72, 883.24, 2, 0));
        line.add(new LinePoint(98315.36, 849.04, 2, 0));
        line.add(new LinePoint(98449.44, 827.88, 2, 0));
        line.add(new LinePoint(98602.59, 886.21, 2, 0));
        line.add(new LinePoint(99044.02, 839.33, 2, 0));
        line.add(new LinePoint(100015.59, 39.41, 2, 0));
        line.add(new LinePoint(100703.63, 53.40, 2, 0));
        line.add(new LinePoint(101254.67, 361.79, 2, 0));
        line.add(new LinePoint(101475.42, 391.45, 2, 0));
        line.add(new LinePoint(101557.97, 304.94, 2, 0));
        line.add(new LinePoint(101837.38, 356.24, 2, 0));
        line.add(new LinePoint(102031.55, 244.07, 2, 0));
        line.add(new LinePoint(102238.44, 321.66, 2, 0));
        line.add(new LinePoint(102461.71, 222.65, 2, 0));
        line.add(new LinePoint(102616.29, 139.48, 2, 0));
        line.add(new LinePoint(102854.43, 8.19, 2, 0));
        line.add(new LinePoint(103042.33, 266.77, 2, 0));
        line.add(new LinePoint(103320.62, 376.35, 2, 0));
        line.add(new LinePoint(103494.49, 537.15, 2, 0));
        line.add(new LinePoint(103766.81, 538.02, 2, 0));
        line.add(new LinePoint(104054.24, 619.06, 2, 0));
        line.add(new LinePoint(104761.84, 282.86, 2, 0));
        line.add(new LinePoint(104976.22, 211.25, 2, 0));
        line.add(new LinePoint(105195.14, 231.83, 2, 0));
        line.add(new LinePoint(105443.03, 254.68, 2, 0));
        line.add(new LinePoint(105922.73, 49.56, 2, 0));
        line.add(new LinePoint(106332.90, 63.41, 2, 0));
        line.add(new LinePoint(106604.82, 225.64, 2, 0));
        line.add(new LinePoint(106891.42, 197.88, 2, 0));
        line.add(new LinePoint(107074.84, 211.53, 2, 0));
        line.add(new LinePoint(107396.42, 308.06, 2, 0));
        line.add(new LinePoint(107599.56, 351.88, 2, 0));
        line.add(new LinePoint(107828.75, 307.65, 2, 0));
        line.add(new LinePoint(108085.11, 472.75, 2, 0));
        line.add(new LinePoint(108281.04, 409.63, 2, 0));
        line.add(new LinePoint(108453.04, 303.82, 2, 0));
        line.add(new LinePoint(108631.34, 160.72, 2, 0));
        line.add(new LinePoint(108923.01, 33.00, 2, 0));
        line.add(new LinePoint(109273.71, 42.35, 2, 0));
        line.add(new LinePoint(109486.75, 119.31, 2, 0));
        line.add(new LinePoint(110032.97, 59.93, 2, 0));
        line.add(new LinePoint(110583.30, 566.49, 2, 0));
        line.add(new LinePoint(110873.02, 725.17, 2, 0));
        line.add(new LinePoint(111202.58, 764.29, 2, 0));
        line.add(new LinePoint(111573.63, 1081.41, 2, 0));
        line.add(new LinePoint(111837.89, 1112.60, 2, 0));
        line.add(new LinePoint(112132.57, 1462.47, 2, 0));
        line.add(new LinePoint(112394.49, 1701.36, 2, 0));
        // The highest vertex of the whole polyline, at y = 1762.90. It is reached by a steady
        // climb that starts near height 60 at x 110032.97.
        line.add(new LinePoint(112804.49, 1762.90, 2, 0));
        line.add(new LinePoint(113379.51, 1150.01, 2, 0));
        line.add(new LinePoint(113818.32, 1029.10, 2, 0));
        line.add(new LinePoint(114330.61, 813.20, 2, 0));
        // A near-vertical shaft: from (114330.61, 813.20) the ground drops 1346.24 to (114364.92,
        // -533.04) over only 34.31 in x. It then rises 1496.04 to (114938.39, 963.00). The bridge
        // from x 114200 to 115000 spans the whole shaft.
        line.add(new LinePoint(114364.92, -533.04, 2, 0));
        line.add(new LinePoint(114938.39, 963.00, 2, 0));
        line.add(new LinePoint(115584.46, 414.39, 2, 0));
        line.add(new LinePoint(116026.38, 475.85, 2, 0));
        line.add(new LinePoint(116306.44, 339.37, 2, 0));
        line.add(new LinePoint(116704.08, 268.41, 2, 0));
        line.add(new LinePoint(117041.71, 266.01, 2, 0));
        line.add(new LinePoint(118043.03, 9.37, 2, 0));
        line.add(new LinePoint(118457.45, 133.50, 2, 0));
        line.add(new LinePoint(118561.26, 119.02, 2, 0));
        line.add(new LinePoint(118651.56, 98.84, 2, 0));
        line.add(new LinePoint(118913.03, 234.48, 2, 0));
        line.add(new LinePoint(119359.20, 355.70, 2, 0));
        // A pit to -563.39 between rims at (119359.20, 355.70) and (119878.55, 395.73). Its bridge
        // runs from x 119300 to 119880, only 580 wide. Its right end (119880, 394.6) is 1.45 right
        // of and 1.13 below the rim vertex.
        line.add(new LinePoint(119539.83, -563.39, 2, 0));
        line.add(new LinePoint(119878.55, 395.73, 2, 0));
        // Right after the bridged pit, the ground falls again, to -381.54 and -471.26. This wider
        // trough reaches a depth comparable to the bridged pit but has no bridge.
        line.add(new LinePoint(120440.63, -381.54, 2, 0));
        line.add(new LinePoint(121030.51, -471.26, 2, 0));
        line.add(new LinePoint(121438.73, 51.19, 2, 0));
        line.add(new LinePoint(121711.20, 206.41, 2, 0));
        line.add(new LinePoint(121987.25, 93.89, 2, 0));
        line.add(new LinePoint(122670.41, 47.88, 2, 0));
        line.add(new LinePoint(122902.26, 303.15, 2, 0));
        line.add(new LinePoint(123142.97, 296.58, 2, 0));
        line.add(new LinePoint(123303.95, 304.28, 2, 0));
        line.add(new LinePoint(123544.69, 381.58, 2, 0));
        line.add(new LinePoint(123683.53, 170.23, 2, 0));
        line.add(new LinePoint(124009.35, 231.95, 2, 0));
        line.add(new LinePoint(124172.88, 427.84, 2, 0));
        line.add(new LinePoint(124590.54, 139.79, 2, 0));
        line.add(new LinePoint(124916.27, 245.73, 2, 0));
        line.add(new LinePoint(125365.38, 686.40, 2, 0));
        line.add(new LinePoint(125592.39, 1149.37, 2, 0));
        line.add(new LinePoint(125833.53, 1165.93, 2, 0));
        line.add(new LinePoint(126017.57, 1148.46, 2, 0));
        line.add(new LinePoint(126485.15, 1216.01, 2, 0));
        line.add(new LinePoint(126737.71, 796.00, 2, 0));
        // The shallowest of the bridged dips: -21.31 at x 126925.78, between heights 1216.01 and
        // 1163.11. The bridge from x 126500 to 127300 still spans a drop of more than 1100 below
        // its ends.
        line.add(new LinePoint(126925.78, -21.31, 2, 0));
        line.add(new LinePoint(127127.44, 631.35, 2, 0));
        line.add(new LinePoint(127277.85, 1163.11, 2, 0));
        line.add(new LinePoint(127556.34, 961.10, 2, 0));
        line.add(new LinePoint(127832.78, 842.36, 2, 0));
        line.add(new LinePoint(128163.72, 516.42, 2, 0));
        line.add(new LinePoint(129061.05, 570.09, 2, 0));
        line.add(new LinePoint(129213.64, 615.64, 2, 0));
        line.add(new LinePoint(129438.18, 469.72, 2, 0));
        line.add(new LinePoint(130391.52, 176.63, 2, 0));
        line.add(new LinePoint(130674.06, 192.80, 2, 0));
        line.add(new LinePoint(131096.31, 304.60, 2, 0));
        line.add(new LinePoint(131936.08, 745.72, 2, 0));
        line.add(new LinePoint(132550.77, 980.16, 2, 0));
        line.add(new LinePoint(133909.44, 164.72, 2, 0));
        line.add(new LinePoint(134311.76, 362.99, 2, 0));
        line.add(new LinePoint(134424.19, 394.16, 2, 0));
        line.add(new LinePoint(134509.88, 347.27, 2, 0));
        line.add(new LinePoint(134625.05, 298.98, 2, 0));
        line.add(new LinePoint(134810.34, 324.22, 2, 0));
        line.add(new LinePoint(135024.92, 398.58, 2, 0));
        line.add(new LinePoint(135467.08, 187.54, 2, 0));
        line.add(new LinePoint(135693.55, 171.78, 2, 0));
        line.add(new LinePoint(135918.53, 398.80, 2, 0));
        line.add(new LinePoint(136112.05, 496.51, 2, 0));
        line.add(new LinePoint(136377.64, 367.88, 2, 0));
        line.add(new LinePoint(136587.84, 299.08, 2, 0));
        line.add(new LinePoint(137068.36, 322.89, 2, 0));
        line.add(new LinePoint(137270.95, 546.14, 2, 0));
        line.add(new LinePoint(137453.73, 847.47, 2, 0));
        line.add(new LinePoint(137797.63, 839.17, 2, 0));
        line.add(new LinePoint(138016.23, 1060.16, 2, 0));
        line.add(new LinePoint(138138.38, 1012.04, 2, 0));
        line.add(new LinePoint(138344.53, 975.52, 2, 0));
        line.add(new LinePoint(138679.20, 992.44, 2, 0));
        line.add(new LinePoint(138933.17, 1078.51, 2, 0));
        line.add(new LinePoint(139026.72, 845.41, 2, 0));
        line.add(new LinePoint(139244.69, 589.07, 2, 0));
        line.add(new LinePoint(139521.63, 350.23, 2, 0));
        line.add(new LinePoint(139710.77, 396.06, 2, 0));
        line.add(new LinePoint(139941.72, 531.37, 2, 0));
        line.add(new LinePoint(140422.27, 400.30, 2, 0));
        line.add(new LinePoint(140874.30, 438.31, 2, 0));
        line.add(new LinePoint(141132.98, 568.14, 2, 0));
        line.add(new LinePoint(141398.80, 640.61, 2, 0));
        line.add(new LinePoint(141558.77, 288.76, 2, 0));
        // A pit to -766.15 between (141398.80, 640.61) and a climb back to 702.91 at x 142173.78.
        // The bridge from x 141400 to 142200 starts 1.2 right of and 0.37 below the left rim
        // vertex.
        line.add(new LinePoint(141710.81, -766.15, 2, 0));
        line.add(new LinePoint(141924.70, 158.97, 2, 0));
        line.add(new LinePoint(142173.78, 702.91, 2, 0));
        line.add(new LinePoint(142458.12, 603.75, 2, 0));
        line.add(new LinePoint(142666.55, 753.98, 2, 0));
        line.add(new LinePoint(142884.80, 1090.14, 2, 0));
        line.add(new LinePoint(143342.02, 130.93, 2, 0));
        line.add(new LinePoint(143831.67, 427.30, 2, 0));
        // One of three vertices, all close together, whose third argument is 1. The vertex between
        // them still passes 2, so the 1s do not form an unbroken run.
        line.add(new LinePoint(144149.22, 207.88, 1, 0));
        line.add(new LinePoint(144317.20, 84.39, 2, 0));
        // The second vertex with third argument 1, at the local low of 2.28.
        line.add(new LinePoint(144593.33, 2.28, 1, 0));
        // The third and last vertex with third argument 1. All vertices after it pass 2 again.
        line.add(new LinePoint(144783.66, 301.43, 1, 0));
        line.add(new LinePoint(144992.94, 524.41, 2, 0));
        line.add(new LinePoint(145205.10, 131.45, 2, 0));
        line.add(new LinePoint(145464.92, 169.04, 2, 0));
        line.add(new LinePoint(145781.88, -26.21, 2, 0));
        line.add(new LinePoint(146023.91, 165.85, 2, 0));
        line.add(new LinePoint(146305.20, 571.09, 2, 0));
        line.add(new LinePoint(146631.11, 854.34, 2, 0));
        line.add(new LinePoint(146962.67, 1037.58, 2, 0));
        line.add(new LinePoint(147173.47, 980.07, 2, 0));
        line.add(new LinePoint(147447.09, 883.60, 2, 0));
        line.add(new LinePoint(147664.30, 768.76, 2, 0));
        line.add(new LinePoint(148041.41, 745.78, 2, 0));
        line.add(new LinePoint(148310.50, 584.83, 2, 0));
        line.add(new LinePoint(149086.73, 502.67, 2, 0));
        line.add(new LinePoint(149559.08, 420.80, 2, 0));
        line.add(new LinePoint(149816.58, 312.83, 2, 0));
        line.add(new LinePoint(150037.73, 368.81, 2, 0));
        line.add(new LinePoint(150178.98, 326.87, 2, 0));
        line.add(new LinePoint(150334.53, 408.00, 2, 0));
        line.add(new LinePoint(150588.70, 726.58, 2, 0));
        line.add(new LinePoint(151092.85, 672.84, 2, 0));
        line.add(new LinePoint(151248.87, 673.91, 2, 0));
        line.add(new LinePoint(151404.45, 734.31, 2, 0));
        line.add(new LinePoint(151723.27, 661.57, 2, 0));
        line.add(new LinePoint(151837.45, 576.82, 2, 0));
        line.add(new LinePoint(152281.51, 568.01, 2, 0));
        line.add(new LinePoint(152474.81, 716.30, 2, 0));
        // From (152474.81, 716.30) to (153375.00, 1384.14) the ground climbs 667.84 over 900.19 in
        // x. This is the last long rise before the final stretch.
        line.add(new LinePoint(153375.00, 1384.14, 2, 0));
        line.add(new LinePoint(153717.31, 1302.05, 2, 0));
        line.add(new LinePoint(153943.50, 1346.90, 2, 0));
        line.add(new LinePoint(154148.52, 1247.77, 2, 0));
        line.add(new LinePoint(154782.79, 976.66, 2, 0));
        line.add(new LinePoint(155004.52, 977.04, 2, 0));
        line.add(new LinePoint(155313.14, 710.82, 2, 0));
        line.add(new LinePoint(155761.22, 661.79, 2, 0));
        line.add(new LinePoint(156183.81, 752.30, 2, 0));
        line.add(new LinePoint(156450.25, 608.99, 2, 0));
        line.add(new LinePoint(157045.55, 510.98, 2, 0));
        line.add(new LinePoint(157349.59, 885.16, 2, 0));
        line.add(new LinePoint(157525.38, 1127.51, 2, 0));
        line.add(new LinePoint(157649.12, 1063.41, 2, 0));
        line.add(new LinePoint(157826.81, 495.07, 2, 0));
        line.add(new LinePoint(157937.96, 514.35, 2, 0));
        line.add(new LinePoint(158058.89, 150.33, 2, 0));
        line.add(new LinePoint(158155.08, 116.14, 2, 0));
        line.add(new LinePoint(158272.12, 119.10, 2, 0));
        line.add(new LinePoint(158391.09, 172.95, 2, 0));
        line.add(new LinePoint(158588.58, 567.67, 2, 0));
        line.add(new LinePoint(158780.86, 751.60, 2, 0));
        line.add(new LinePoint(158961.81, 884.30, 2, 0));
        line.add(new LinePoint(159127.77, 931.08, 2, 0));
        line.add(new LinePoint(159333.33, 978.80, 2, 0));
        // The last vertex, at (160125.28, 1061.56), ends the ground 1061.56 above the first
        // vertex. It does not repeat the first vertex, so the polyline is left open rather than
        // closed into a loop.
        line.add(new LinePoint(160125.28, 1061.56, 2, 0));
        // Adds the single finished polyline. This is the only inner list the outer list ever holds
        // in this level.
        grounds.add(line);

        return grounds;

    }

    /**
     * Each PreBridge is built from two points, and in every entry the first point has the smaller
     * x. Each span covers a deep dip in the ground: five spans are 800 wide in x, one is 580 wide,
     * and one is 479.07 wide.
     */
    @Override
    public ArrayList<PreBridge> getBridges() {
        // The entries are not sorted by x. The first four run right to left, from 141400 down to
        // 114200, and the last three run left to right, from 8200 up to 49600. Code reading this
        // list cannot rely on its order.
        ArrayList<PreBridge> bridges = new ArrayList<>();
        // Spans 800 in x over the pit that bottoms out at -766.15. Its left end sits on the rim,
        // but its right end at 718.67 is about 25 above the ground at x 142200, which interpolates
        // to roughly 693.8 between the neighbouring vertices.
        bridges.add(new PreBridge(new Point(141400.0, 640.24), new Point(142200.0, 718.67)));
        // Spans 800 in x, from height 1215.83 down to 1171.75, over the dip to -21.31. The left
        // end is 0.18 below the vertex (126485.15, 1216.01).
        bridges.add(new PreBridge(new Point(126500.0, 1215.83), new Point(127300.0, 1171.75)));
        // The narrowest 800-unit-class crossing at 580 wide. It runs over the pit to -563.39, and
        // its ends sit within about 60 and 1.45 in x of the two rim vertices.
        bridges.add(new PreBridge(new Point(119300.0, 398.23), new Point(119880.0, 394.6)));
        // Spans 800 in x over the shaft that drops to -533.04. It ends at 987.14, about 24 above
        // the vertex (114938.39, 963.00), rather than exactly on it.
        bridges.add(new PreBridge(new Point(114200.0, 966.86), new Point(115000.0, 987.14)));
        // Spans 800 in x over the pit to -409.71. Its left end at (8200, 166.16) is about 43 above
        // the ground, which interpolates to roughly 122.9 at x 8200 between (8079.98, 126.11) and
        // (8254.89, 121.45).
        bridges.add(new PreBridge(new Point(8200.0, 166.16), new Point(9000.0, 171.67)));
        // The only entry with a fractional x start. It is 479.07 wide and covers the two-walled
        // pit whose floor lies between -782.32 and -737.01.
        bridges.add(new PreBridge(new Point(29600.93, 99.15), new Point(30080.0, 124.45)));
        // Spans 800 in x over the deepest point of the ground, -951.7. It slopes down from 88.52
        // to 45.72 across its length.
        bridges.add(new PreBridge(new Point(49600.0, 88.52), new Point(50400.0, 45.72)));

        // A new list is returned on each call, so a caller that removes a bridge does not affect
        // later calls.
        return bridges;
    }

    /**
     * No Entity is created here, so the level contributes no art. The world passed in is not used
     * to build anything in this method.
     */
    @Override
    public ArrayList<Entity> getArt(World world) {
        // A new empty list is returned on each call, so a caller that adds entities to it changes
        // nothing stored in this class.
        ArrayList<Entity> art = new ArrayList<>();
        return art;
    }

}
