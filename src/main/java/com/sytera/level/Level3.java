/*
 * Describes one level as fixed data for whatever consumes LevelData: a start position, a single
 * ground outline, no bridges, and a list of decoration pieces and fuel pickups. The class holds no
 * fields, and each getter builds brand-new lists and objects on every call, so results from
 * separate calls never share state. getArt is the only method that takes outside input: the Box2D
 * World, which it hands to every Pickup. It can therefore run only once that world exists, while
 * the other getters need nothing and may be called in any order.
 */
package com.sytera.level;

import com.sytera.agr.entities.LevelPiece;
import com.sytera.agr.entities.Pickup;
import com.sytera.agr.physics.LinePoint;
import com.sytera.agr.physics.PreBridge;
import com.sytera.gdxutils.Entity;
import com.sytera.math.Point;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/**
 * Every value lives as a literal inside the getters, so changing the level means editing those
 * literals directly; there is no file or table to load.
 */
public class Level3 implements LevelData {


    /**
     * A new Point is allocated per call, so a caller that moves or edits the returned point does
     * not change what the next call returns. Its x of 150 falls between the first values of the
     * second and third ground points, -288.30 and 206.23.
     */
    @Override
    public Point getStartPos() {
        return new Point(150, 50);
    }

    /**
     * Returns a list of outlines, each outline a list of LinePoint. This level builds exactly one
     * outline, so the outer list always has one element, and both lists are rebuilt on each call.
     */
    @Override
    public ArrayList<ArrayList<LinePoint>> getGround() {

        ArrayList<ArrayList<LinePoint>> ground = new ArrayList<ArrayList<LinePoint>>();
        // The points are added in strictly increasing order of their first argument, from -997.56
        // up to 89932.32. When inserting a point, place it between the neighbours whose first
        // values bracket it, so that ordering is kept.
        ArrayList<LinePoint> lines = new ArrayList<LinePoint>();

        // The third argument is 1 on the first two points and on the runs starting at 71119.45 and
        // 88136.23, and 2 on every other point; the fourth argument is 0 on every point in the
        // list.
        lines.add(new LinePoint(-997.56, 1, 1, 0));
        lines.add(new LinePoint(-288.30, -0.15, 1, 0));
        lines.add(new LinePoint(206.23, 1, 2, 0));
        lines.add(new LinePoint(874.44, 1, 2, 0));
        lines.add(new LinePoint(1232.93, 0, 2, 0));
        lines.add(new LinePoint(1568.06, -26.69, 2, 0));
        lines.add(new LinePoint(2339.46, 197.68, 2, 0));
        lines.add(new LinePoint(2901.18, -105.24, 2, 0));
        lines.add(new LinePoint(3460.64, 0.21, 2, 0));
        lines.add(new LinePoint(3751.83, 316.22, 2, 0));
        lines.add(new LinePoint(4138.86, 169.07, 2, 0));
        lines.add(new LinePoint(4466.79, -113.09, 2, 0));
        lines.add(new LinePoint(4994.32, -138.66, 2, 0));
        lines.add(new LinePoint(5369.13, 75.82, 2, 0));
        lines.add(new LinePoint(5507.45, 315.81, 2, 0));
        lines.add(new LinePoint(5820.63, 318.70, 2, 0));
        lines.add(new LinePoint(6062.05, 8.71, 2, 0));
        lines.add(new LinePoint(6503.67, 53.72, 2, 0));
        lines.add(new LinePoint(6926.79, 450.49, 2, 0));
        lines.add(new LinePoint(7242.87, 352.41, 2, 0));
        lines.add(new LinePoint(7685.62, 357.19, 2, 0));
        lines.add(new LinePoint(8247.82, 666.29, 2, 0));
        lines.add(new LinePoint(9203.41, 1096.75, 2, 0));
        lines.add(new LinePoint(9466.20, 883.45, 2, 0));
        lines.add(new LinePoint(10067.66, 456.21, 2, 0));
        lines.add(new LinePoint(10516.58, 266.83, 2, 0));
        lines.add(new LinePoint(10796.23, 331.39, 2, 0));
        lines.add(new LinePoint(11018.81, 712.62, 2, 0));
        lines.add(new LinePoint(11291.30, 592.57, 2, 0));
        lines.add(new LinePoint(11726.10, 447.14, 2, 0));
        lines.add(new LinePoint(12647.67, 500.61, 2, 0));
        lines.add(new LinePoint(13249.00, 757.52, 2, 0));
        lines.add(new LinePoint(13361.10, 436.15, 2, 0));
        lines.add(new LinePoint(13858.70, 447.45, 2, 0));
        lines.add(new LinePoint(13981.92, 648.62, 2, 0));
        lines.add(new LinePoint(14723.31, 586.89, 2, 0));
        lines.add(new LinePoint(15124.68, 814.94, 2, 0));
        lines.add(new LinePoint(16178.94, 733.73, 2, 0));
        lines.add(new LinePoint(16834.07, 802.12, 2, 0));
        lines.add(new LinePoint(17004.84, 1036.13, 2, 0));
        lines.add(new LinePoint(17284.32, 1093.60, 2, 0));
        lines.add(new LinePoint(18246.02, 1101.76, 2, 0));
        // One of the longest spans between neighbours: the first value jumps from 18246.02 to
        // 20611.86, about 2366, while the second rises by about 909.
        lines.add(new LinePoint(20611.86, 2010.83, 2, 0));
        lines.add(new LinePoint(21544.93, 1739.62, 2, 0));
        lines.add(new LinePoint(22313.47, 1757.55, 2, 0));
        lines.add(new LinePoint(22728.16, 2189.73, 2, 0));
        lines.add(new LinePoint(23189.13, 2125.66, 2, 0));
        lines.add(new LinePoint(23654.11, 1704.83, 2, 0));
        lines.add(new LinePoint(24716.48, 1985.09, 2, 0));
        lines.add(new LinePoint(25810.18, 1474.14, 2, 0));
        lines.add(new LinePoint(26507.40, 1922.99, 2, 0));
        lines.add(new LinePoint(27844.80, 2106.27, 2, 0));
        lines.add(new LinePoint(28516.17, 2414.81, 2, 0));
        lines.add(new LinePoint(29322.50, 2275.55, 2, 0));
        lines.add(new LinePoint(29786.99, 2145.36, 2, 0));
        lines.add(new LinePoint(30086.26, 1895.56, 2, 0));
        lines.add(new LinePoint(30363.04, 1812.84, 2, 0));
        lines.add(new LinePoint(30639.25, 1600.79, 2, 0));
        lines.add(new LinePoint(31194.65, 1495.76, 2, 0));
        lines.add(new LinePoint(31552.26, 1566.45, 2, 0));
        lines.add(new LinePoint(31758.01, 1864.25, 2, 0));
        lines.add(new LinePoint(31904.77, 1829.88, 2, 0));
        lines.add(new LinePoint(32201.88, 1542.33, 2, 0));
        lines.add(new LinePoint(32548.00, 1483.69, 2, 0));
        lines.add(new LinePoint(32746.41, 1849.70, 2, 0));
        lines.add(new LinePoint(32904.47, 1823.02, 2, 0));
        lines.add(new LinePoint(33178.80, 1606.40, 2, 0));
        lines.add(new LinePoint(33576.38, 1475.07, 2, 0));
        lines.add(new LinePoint(34106.30, 1572.99, 2, 0));
        lines.add(new LinePoint(34361.86, 1722.12, 2, 0));
        lines.add(new LinePoint(34717.16, 1600.92, 2, 0));
        lines.add(new LinePoint(35396.76, 2199.16, 2, 0));
        lines.add(new LinePoint(35801.85, 2344.16, 2, 0));
        lines.add(new LinePoint(36123.55, 2337.90, 2, 0));
        lines.add(new LinePoint(36297.21, 2352.09, 2, 0));
        lines.add(new LinePoint(36501.14, 2410.62, 2, 0));
        lines.add(new LinePoint(36672.26, 2368.25, 2, 0));
        lines.add(new LinePoint(37458.80, 2222.18, 2, 0));
        lines.add(new LinePoint(37661.76, 2360.28, 2, 0));
        lines.add(new LinePoint(38015.43, 2101.57, 2, 0));
        lines.add(new LinePoint(38563.23, 1972.61, 2, 0));
        lines.add(new LinePoint(39554.63, 1981.72, 2, 0));
        lines.add(new LinePoint(39777.46, 2286.91, 2, 0));
        lines.add(new LinePoint(40032.13, 2318.80, 2, 0));
        lines.add(new LinePoint(40225.49, 2185.18, 2, 0));
        lines.add(new LinePoint(40780.56, 2215.39, 2, 0));
        lines.add(new LinePoint(40952.05, 2473.63, 2, 0));
        lines.add(new LinePoint(41196.34, 2505.56, 2, 0));
        lines.add(new LinePoint(41339.75, 2327.91, 2, 0));
        lines.add(new LinePoint(41801.18, 2396.23, 2, 0));
        lines.add(new LinePoint(41982.64, 2638.72, 2, 0));
        lines.add(new LinePoint(42254.41, 2691.53, 2, 0));
        lines.add(new LinePoint(42881.07, 2787.83, 2, 0));
        lines.add(new LinePoint(43226.11, 2823.55, 2, 0));
        lines.add(new LinePoint(43880.96, 2699.92, 2, 0));
        lines.add(new LinePoint(44487.94, 2302.76, 2, 0));
        lines.add(new LinePoint(44823.39, 2141.65, 2, 0));
        lines.add(new LinePoint(46237.95, 2272.50, 2, 0));
        lines.add(new LinePoint(46554.82, 2621.62, 2, 0));
        lines.add(new LinePoint(46950.91, 2404.74, 2, 0));
        lines.add(new LinePoint(48044.11, 2415.32, 2, 0));
        lines.add(new LinePoint(48598.64, 2700.97, 2, 0));
        lines.add(new LinePoint(49106.19, 2489.38, 2, 0));
        lines.add(new LinePoint(50087.92, 2552.85, 2, 0));
        lines.add(new LinePoint(50899.34, 2938.83, 2, 0));
        lines.add(new LinePoint(52367.17, 3404.78, 2, 0));
        lines.add(new LinePoint(55281.13, 3291.48, 2, 0));
        lines.add(new LinePoint(56523.57, 3690.83, 2, 0));
        lines.add(new LinePoint(56996.60, 3248.80, 2, 0));
        lines.add(new LinePoint(57664.24, 3414.68, 2, 0));
        lines.add(new LinePoint(58273.04, 2921.03, 2, 0));
        lines.add(new LinePoint(58862.77, 3150.25, 2, 0));
        lines.add(new LinePoint(59348.68, 2693.63, 2, 0));
        lines.add(new LinePoint(59916.16, 2699.67, 2, 0));
        lines.add(new LinePoint(60337.90, 2069.29, 2, 0));
        lines.add(new LinePoint(61450.30, 1840.58, 2, 0));
        lines.add(new LinePoint(62383.54, 2277.44, 2, 0));
        lines.add(new LinePoint(62894.05, 2810.33, 2, 0));
        lines.add(new LinePoint(63651.02, 2824.05, 2, 0));
        lines.add(new LinePoint(64611.55, 2649.64, 2, 0));
        lines.add(new LinePoint(65404.98, 3081.81, 2, 0));
        lines.add(new LinePoint(66464.56, 2732.69, 2, 0));
        lines.add(new LinePoint(67765.67, 3692.07, 2, 0));
        lines.add(new LinePoint(68351.20, 3685.42, 2, 0));
        lines.add(new LinePoint(70023.74, 3862.50, 2, 0));
        lines.add(new LinePoint(70467.98, 4199.84, 2, 0));
        // The third argument drops from 2 to 1 for this point and the next, then returns to 2 at
        // 71737.76.
        lines.add(new LinePoint(71119.45, 3881.08, 1, 0));
        lines.add(new LinePoint(71467.28, 4064.27, 1, 0));
        lines.add(new LinePoint(71737.76, 3898.02, 2, 0));
        lines.add(new LinePoint(72155.36, 4096.88, 2, 0));
        lines.add(new LinePoint(72394.97, 3966.59, 2, 0));
        lines.add(new LinePoint(72620.88, 4124.31, 2, 0));
        lines.add(new LinePoint(72990.57, 3946.02, 2, 0));
        lines.add(new LinePoint(73182.26, 4158.59, 2, 0));
        lines.add(new LinePoint(73476.63, 4042.02, 2, 0));
        lines.add(new LinePoint(73839.47, 4302.59, 2, 0));
        lines.add(new LinePoint(74202.30, 4192.88, 2, 0));
        lines.add(new LinePoint(74524.06, 4378.02, 2, 0));
        lines.add(new LinePoint(75299.84, 4295.73, 2, 0));
        lines.add(new LinePoint(77933.26, 4966.18, 2, 0));
        // Another long span: about 2892 in the first value (77933.26 to 80825.71) with a rise of
        // about 1890 in the second.
        lines.add(new LinePoint(80825.71, 6856.18, 2, 0));
        lines.add(new LinePoint(81468.48, 6895.00, 2, 0));
        lines.add(new LinePoint(82158.27, 6703.93, 2, 0));
        lines.add(new LinePoint(82526.13, 6809.30, 2, 0));
        lines.add(new LinePoint(83430.73, 7063.43, 2, 0));
        lines.add(new LinePoint(84407.25, 6947.65, 2, 0));
        lines.add(new LinePoint(85338.59, 7147.39, 2, 0));
        lines.add(new LinePoint(85486.17, 7141.50, 2, 0));
        lines.add(new LinePoint(85675.41, 7252.68, 2, 0));
        lines.add(new LinePoint(85877.27, 7290.59, 2, 0));
        lines.add(new LinePoint(86067.09, 7125.27, 2, 0));
        lines.add(new LinePoint(86470.23, 7245.75, 2, 0));
        lines.add(new LinePoint(86795.24, 7131.37, 2, 0));
        lines.add(new LinePoint(87228.78, 7352.00, 2, 0));
        lines.add(new LinePoint(87370.73, 7323.49, 2, 0));
        lines.add(new LinePoint(87636.53, 7463.77, 2, 0));
        lines.add(new LinePoint(87927.78, 7515.75, 2, 0));
        // Four points in a row take third argument 1, ending at 88813.46; the last two points of
        // the outline go back to 2.
        lines.add(new LinePoint(88136.23, 7713.41, 1, 0));
        lines.add(new LinePoint(88285.23, 7716.09, 1, 0));
        lines.add(new LinePoint(88728.02, 8056.44, 1, 0));
        lines.add(new LinePoint(88813.46, 8092.35, 1, 0));
        lines.add(new LinePoint(89624.64, 8060.30, 2, 0));
        // Final point. Its second value, 7280.35, is below the previous 8060.30, so the outline
        // ends on a drop of about 780 across about 308 in the first value.
        lines.add(new LinePoint(89932.32, 7280.35, 2, 0));


        // Only this one inner list is added, so a caller iterating the outer list sees a single
        // outline.
        ground.add(lines);


        return ground;
    }

    @Override
    public ArrayList<PreBridge> getBridges() {
        // This level has no bridges. A newly allocated empty list is returned rather than null, so
        // callers can iterate it without a null check.
        ArrayList<PreBridge> bridges = new ArrayList<PreBridge>();
        return bridges;
    }

    /**
     * Builds the decorative LevelPieces and the fuel Pickups into one list. Only the Pickup
     * constructors take the world, so the LevelPieces are built without it. The world passed in
     * must already be usable when this is called, because every pickup receives it at
     * construction.
     */
    @Override
    public ArrayList<Entity> getArt(World world) {

        ArrayList<Entity> art = new ArrayList<Entity>();

        // The last three arguments are 1, 1, 0 for every LevelPiece in this method. Only the name
        // string and the two coordinates vary from piece to piece.
        art.add(new LevelPiece("highscoresign", 670, 26, 1, 1, 0));
        //flags

        art.add(new LevelPiece("goalflag", 32243, 4480, 1, 1, 0));
        // With the flag above there are ten goal flags, both coordinates rising from 32243, 4480
        // to 338601, 146387. The gap in the first coordinate is about 16000 for the first four
        // flags (for example 48315 - 32243 = 16072). After that it is about 40000, then about
        // 49000 for the last two (290266 - 241355 = 48911).
        art.add(new LevelPiece("goalflag", 48315, 6937, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 64424, 10022, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 80625, 13782, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 120928, 24785, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 161158, 38837, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 201542, 56135, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 241355, 76858, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 290266, 110022, 1, 1, 0));
        art.add(new LevelPiece("goalflag", 338601, 146387, 1, 1, 0));

        //pickups

        art.add(new Pickup(8895, 1027, "fuel", world));
        // The main run of fuel pickups follows the single one at 8895. Starting here, the first
        // coordinate steps by roughly 7200 each time: 36003 - 28801 = 7202 and 43200 - 36003 =
        // 7197. Both coordinates keep growing up to 360044, 161877 at the end of the run.
        art.add(new Pickup(28801, 3991, "fuel", world));
        art.add(new Pickup(36003, 4912, "fuel", world));
        art.add(new Pickup(43200, 6146, "fuel", world));
        art.add(new Pickup(50372, 7461, "fuel", world));
        art.add(new Pickup(57577, 9016, "fuel", world));
        art.add(new Pickup(64800, 10340, "fuel", world));
        art.add(new Pickup(72000, 11933, "fuel", world));
        art.add(new Pickup(79258, 13878, "fuel", world));
        art.add(new Pickup(86391, 15472, "fuel", world));
        art.add(new Pickup(93600, 6174, "fuel", world));
        art.add(new Pickup(100773, 18878, "fuel", world));
        art.add(new Pickup(108087, 20964, "fuel", world));
        art.add(new Pickup(115258, 23337, "fuel", world));
        art.add(new Pickup(122401, 25603, "fuel", world));
        art.add(new Pickup(129602, 27791, "fuel", world));
        art.add(new Pickup(136868, 30196, "fuel", world));
        art.add(new Pickup(143986, 32677, "fuel", world));
        art.add(new Pickup(151355, 35772, "fuel", world));
        art.add(new Pickup(158435, 38414, "fuel", world));
        art.add(new Pickup(165603, 40826, "fuel", world));
        art.add(new Pickup(172809, 43097, "fuel", world));
        art.add(new Pickup(179976, 46366, "fuel", world));
        art.add(new Pickup(187184, 49481, "fuel", world));
        art.add(new Pickup(194409, 52178, "fuel", world));
        art.add(new Pickup(201620, 56190, "fuel", world));
        art.add(new Pickup(208801, 60333, "fuel", world));
        art.add(new Pickup(215964, 63209, "fuel", world));
        art.add(new Pickup(223193, 66901, "fuel", world));
        art.add(new Pickup(230406, 71381, "fuel", world));
        art.add(new Pickup(237609, 75670, "fuel", world));
        art.add(new Pickup(244833, 79511, "fuel", world));
        art.add(new Pickup(252006, 85807, "fuel", world));
        art.add(new Pickup(259177, 90597, "fuel", world));
        art.add(new Pickup(266396, 95368, "fuel", world));
        art.add(new Pickup(273605, 100263, "fuel", world));
        art.add(new Pickup(280795, 104444, "fuel", world));
        art.add(new Pickup(288028, 109533, "fuel", world));
        art.add(new Pickup(295144, 113150, "fuel", world));
        art.add(new Pickup(302395, 118124, "fuel", world));
        art.add(new Pickup(309587, 124337, "fuel", world));
        art.add(new Pickup(316882, 129129, "fuel", world));
        art.add(new Pickup(324019, 134948, "fuel", world));
        art.add(new Pickup(331237, 139917, "fuel", world));
        art.add(new Pickup(338345, 146414, "fuel", world));
        art.add(new Pickup(352832, 157643, "fuel", world));
        art.add(new Pickup(345603, 151640, "fuel", world));
        art.add(new Pickup(360044, 161877, "fuel", world));

        // A second batch of seven pickups is appended after the main run. Its first coordinates
        // (93478, then 19406 up to 72147) do not continue the main run's order, so the art list as
        // a whole is not sorted by position. Code that walks it expecting ascending positions
        // would meet these last.
        art.add(new Pickup(93478, 16696, "fuel", world));
        art.add(new Pickup(19406, 1605, "fuel", world));
        art.add(new Pickup(29103, 2369, "fuel", world));
        art.add(new Pickup(36527, 2437, "fuel", world));
        art.add(new Pickup(42659, 2793, "fuel", world));
        art.add(new Pickup(59422, 2732, "fuel", world));
        art.add(new Pickup(72147, 4144, "fuel", world));

        // The returned list holds 66 entities in insertion order: one sign, ten flags, and 55 fuel
        // pickups. Of the pickups, 48 are in the main run and 7 in the appended batch.
        return art;
    }
}
