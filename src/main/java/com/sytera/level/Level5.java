/*
 * Supplies the fixed layout of one level through the LevelData queries: a start point, a single
 * ground polyline of hard-coded LinePoint vertices, an empty bridge list, and a list of scenery
 * and pickup entities. Nothing is stored between calls, and every method builds fresh objects from
 * literals, so each caller gets its own lists and changing one has no effect on later calls. The
 * ground x coordinates rise from -499.92 to 115397.48 without turning back. The start point,
 * pickups and scenery are placed by hand near that line, so moving ground vertices means adjusting
 * those coordinates too. getArt is the only method that takes an argument, the World handed to
 * each Pickup.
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
 * Has no fields, and every value comes from literals in the method bodies, so two instances return
 * equal layouts.
 */
public class Level5 implements LevelData {

    public Level5() {
    }

    @Override
    public Point getStartPos() {
        // The start sits over the first sloped segment, from (0, 0) to (300.24, -0.94); at x = 150
        // the ground y interpolates to about -0.47, so the start is roughly 50.5 away from it in
        // y.
        return new Point(150, 50);
    }

    @Override
    public ArrayList<ArrayList<LinePoint>> getGround() {
        // The outer list holds separate polylines; this level adds exactly one, so callers get a
        // list of size one.
        ArrayList<ArrayList<LinePoint>> ground = new ArrayList<ArrayList<LinePoint>>();

        ArrayList<LinePoint> line;
        // Vertices must stay in this order, since consecutive entries form the segments of the
        // line; x grows with every entry, from -499.92 at the left end to 115397.48 at the right.
        line = new ArrayList<LinePoint>();
        // The first two vertices and the one at x = 592.20 pass 0 as the third LinePoint argument,
        // while every other vertex passes 2; the fourth argument is 0 throughout.
        line.add(new LinePoint(-499.92, 0.00, 0, 0));
        // The segment from -499.92 to 0.00 is flat at y = 0, extending the ground to the left of
        // the start x of 150.
        line.add(new LinePoint(0.00, 0.00, 0, 0));
        line.add(new LinePoint(300.24, -0.94, 2, 0));
        line.add(new LinePoint(592.20, -0.22, 0, 0));
        line.add(new LinePoint(924.92, 0.00, 2, 0));
        line.add(new LinePoint(1243.38, 15.57, 2, 0));
        line.add(new LinePoint(1494.28, -11.31, 2, 0));
        line.add(new LinePoint(1669.26, 3.16, 2, 0));
        line.add(new LinePoint(1881.56, -42.02, 2, 0));
        line.add(new LinePoint(2138.69, -21.65, 2, 0));
        line.add(new LinePoint(2301.12, -54.96, 2, 0));
        line.add(new LinePoint(2507.84, -35.40, 2, 0));
        line.add(new LinePoint(2677.07, -49.44, 2, 0));
        // This is the first long climb: from (2677.07, -49.44) the line rises through 3533.31 and
        // 4291.08 to 412.58 at x = 4699.97, about 462 higher over roughly 2023 in x.
        line.add(new LinePoint(3533.31, 9.29, 2, 0));
        line.add(new LinePoint(4291.08, 250.81, 2, 0));
        line.add(new LinePoint(4699.97, 412.58, 2, 0));
        line.add(new LinePoint(5231.08, 426.25, 2, 0));
        line.add(new LinePoint(5571.08, 280.43, 2, 0));

        line.add(new LinePoint(6175.53, 408.03, 2, 0));
        line.add(new LinePoint(6746.64, 421.70, 2, 0));
        line.add(new LinePoint(7942.19, 660.94, 2, 0));
        line.add(new LinePoint(8425.15, 629.04, 2, 0));
        line.add(new LinePoint(8819.97, 287.27, 2, 0));
        line.add(new LinePoint(9388.86, 398.91, 2, 0));
        line.add(new LinePoint(9642.19, 300.94, 2, 0));
        line.add(new LinePoint(10044.41, 398.91, 2, 0));
        line.add(new LinePoint(10433.30, 303.21, 2, 0));
        line.add(new LinePoint(10857.75, 369.29, 2, 0));

        line.add(new LinePoint(11688.86, 487.77, 2, 0));
        line.add(new LinePoint(12182.19, 852.33, 2, 0));
        line.add(new LinePoint(12721.12, 1023.97, 2, 0));
        line.add(new LinePoint(13232.23, 1248.02, 2, 0));
        line.add(new LinePoint(13913.30, 1301.19, 2, 0));
        line.add(new LinePoint(14395.53, 1073.34, 2, 0));
        line.add(new LinePoint(14755.53, 1153.09, 2, 0));
        line.add(new LinePoint(15197.75, 1048.28, 2, 0));
        line.add(new LinePoint(15768.86, 1148.53, 2, 0));

        line.add(new LinePoint(16396.27, 1501.44, 2, 0));
        line.add(new LinePoint(16788.82, 1504.94, 2, 0));
        line.add(new LinePoint(17086.64, 1387.77, 2, 0));
        line.add(new LinePoint(17742.20, 1267.01, 2, 0));
        line.add(new LinePoint(18342.20, 1465.24, 2, 0));
        line.add(new LinePoint(18795.53, 1403.72, 2, 0));
        line.add(new LinePoint(18973.31, 1216.89, 2, 0));
        line.add(new LinePoint(19544.42, 1232.83, 2, 0));
        line.add(new LinePoint(19891.09, 1460.68, 2, 0));
        line.add(new LinePoint(20419.97, 1458.40, 2, 0));

        line.add(new LinePoint(20757.75, 1355.87, 2, 0));
        line.add(new LinePoint(21099.97, 1360.43, 2, 0));
        line.add(new LinePoint(21746.64, 1280.68, 2, 0));
        line.add(new LinePoint(22115.53, 902.46, 2, 0));
        line.add(new LinePoint(22542.20, 638.15, 2, 0));
        line.add(new LinePoint(22991.09, 656.38, 2, 0));
        line.add(new LinePoint(23319.97, 948.02, 2, 0));
        line.add(new LinePoint(23744.42, 1023.21, 2, 0));
        line.add(new LinePoint(24084.42, 1314.86, 2, 0));
        line.add(new LinePoint(24765.50, 1340.58, 2, 0));

        line.add(new LinePoint(25388.78, 1576.78, 2, 0));
        line.add(new LinePoint(25939.64, 1553.49, 2, 0));
        line.add(new LinePoint(26350.93, 1424.99, 2, 0));
        line.add(new LinePoint(26627.82, 1488.78, 2, 0));
        line.add(new LinePoint(26979.38, 1402.66, 2, 0));
        line.add(new LinePoint(27340.27, 1444.13, 2, 0));
        line.add(new LinePoint(27551.82, 1386.71, 2, 0));
        line.add(new LinePoint(27856.71, 1440.94, 2, 0));
        line.add(new LinePoint(28142.93, 1361.19, 2, 0));
        line.add(new LinePoint(28482.04, 1453.70, 2, 0));

        line.add(new LinePoint(28808.71, 1338.86, 2, 0));
        line.add(new LinePoint(29091.82, 1415.42, 2, 0));
        line.add(new LinePoint(29477.60, 1265.49, 2, 0));
        line.add(new LinePoint(29934.93, 1335.67, 2, 0));
        line.add(new LinePoint(30168.27, 1255.92, 2, 0));
        line.add(new LinePoint(30690.93, 1102.81, 2, 0));
        line.add(new LinePoint(31565.15, 1064.53, 2, 0));
        // From (31565.15, 1064.53) to here, y gains 903.80 over 1630.91 in x, a slope of about
        // 0.55.
        line.add(new LinePoint(33196.06, 1968.33, 2, 0));
        line.add(new LinePoint(33924.01, 2176.43, 2, 0));
        line.add(new LinePoint(34427.32, 2056.73, 2, 0));

        line.add(new LinePoint(34967.96, 1912.12, 2, 0));
        line.add(new LinePoint(35783.96, 1846.71, 2, 0));
        line.add(new LinePoint(36119.75, 2067.06, 2, 0));
        line.add(new LinePoint(36468.99, 1994.76, 2, 0));
        line.add(new LinePoint(36818.22, 2180.68, 2, 0));
        line.add(new LinePoint(37194.32, 2135.92, 2, 0));
        line.add(new LinePoint(37718.17, 2456.12, 2, 0));
        line.add(new LinePoint(38124.49, 2352.83, 2, 0));
        line.add(new LinePoint(38467.01, 2617.95, 2, 0));
        line.add(new LinePoint(39148.68, 2552.53, 2, 0));

        line.add(new LinePoint(39494.56, 2858.96, 2, 0));
        line.add(new LinePoint(40051.99, 2766.00, 2, 0));
        line.add(new LinePoint(40622.86, 2759.11, 2, 0));
        line.add(new LinePoint(41099.70, 3000.12, 2, 0));
        line.add(new LinePoint(41650.41, 2903.72, 2, 0));
        line.add(new LinePoint(42456.34, 2452.68, 2, 0));
        line.add(new LinePoint(42688.04, 2056.73, 2, 0));
        line.add(new LinePoint(43141.38, 1805.39, 2, 0));
        line.add(new LinePoint(43655.16, 1743.41, 2, 0));
        line.add(new LinePoint(44284.69, 1807.21, 2, 0));

        line.add(new LinePoint(44896.78, 2073.29, 2, 0));
        line.add(new LinePoint(45239.99, 1798.81, 2, 0));
        line.add(new LinePoint(45548.88, 1622.86, 2, 0));
        line.add(new LinePoint(46042.61, 1567.82, 2, 0));
        line.add(new LinePoint(46489.57, 1742.51, 2, 0));
        line.add(new LinePoint(47127.20, 2591.36, 2, 0));
        line.add(new LinePoint(47926.36, 2657.19, 2, 0));
        line.add(new LinePoint(48534.36, 2407.92, 2, 0));
        line.add(new LinePoint(49252.98, 2559.41, 2, 0));
        line.add(new LinePoint(49951.45, 3013.90, 2, 0));

        line.add(new LinePoint(50780.88, 3385.74, 2, 0));
        line.add(new LinePoint(51704.34, 3285.90, 2, 0));
        line.add(new LinePoint(52500.20, 3010.45, 2, 0));
        line.add(new LinePoint(53299.41, 2848.63, 2, 0));
        line.add(new LinePoint(54007.84, 3006.81, 2, 0));
        line.add(new LinePoint(54575.74, 2946.05, 2, 0));
        line.add(new LinePoint(55133.77, 2976.43, 2, 0));
        line.add(new LinePoint(55755.99, 2910.61, 2, 0));
        line.add(new LinePoint(56664.63, 2652.38, 2, 0));
        line.add(new LinePoint(57316.48, 2343.52, 2, 0));

        line.add(new LinePoint(58411.53, 1994.41, 2, 0));
        line.add(new LinePoint(59521.21, 2214.20, 2, 0));
        line.add(new LinePoint(59712.03, 1912.89, 2, 0));
        line.add(new LinePoint(60569.55, 1767.32, 2, 0));
        line.add(new LinePoint(60705.85, 2000.23, 2, 0));
        line.add(new LinePoint(61455.48, 1808.08, 2, 0));
        line.add(new LinePoint(62727.57, 1551.88, 2, 0));
        line.add(new LinePoint(63477.19, 1784.79, 2, 0));
        line.add(new LinePoint(64090.52, 1615.93, 2, 0));
        line.add(new LinePoint(64624.35, 1907.07, 2, 0));

        line.add(new LinePoint(65606.81, 1866.31, 2, 0));
        line.add(new LinePoint(66282.61, 2105.04, 2, 0));
        line.add(new LinePoint(66918.66, 1971.12, 2, 0));
        line.add(new LinePoint(67725.09, 2303.01, 2, 0));
        line.add(new LinePoint(68605.33, 2209.85, 2, 0));
        line.add(new LinePoint(69292.49, 2611.62, 2, 0));
        line.add(new LinePoint(70235.21, 2466.05, 2, 0));
        // This is a long segment of 1833.37 in x from the previous vertex, with y changing by only
        // 54.03.
        line.add(new LinePoint(72068.58, 2520.08, 2, 0));
        line.add(new LinePoint(72859.49, 3197.34, 2, 0));
        line.add(new LinePoint(73628.67, 3295.37, 2, 0));

        line.add(new LinePoint(74506.10, 3710.15, 2, 0));
        line.add(new LinePoint(75303.45, 3750.91, 2, 0));
        line.add(new LinePoint(76179.59, 3767.67, 2, 0));
        line.add(new LinePoint(77053.07, 3990.46, 2, 0));
        line.add(new LinePoint(77878.74, 3785.49, 2, 0));
        line.add(new LinePoint(78495.83, 3901.34, 2, 0));
        line.add(new LinePoint(78847.83, 3638.46, 2, 0));
        line.add(new LinePoint(79399.74, 3696.38, 2, 0));
        line.add(new LinePoint(80155.89, 3491.42, 2, 0));
        // This point and the one before share y = 3491.42, giving a level stretch 769.19 long.
        line.add(new LinePoint(80925.08, 3491.42, 2, 0));

        line.add(new LinePoint(81624.73, 3232.99, 2, 0));
        line.add(new LinePoint(82480.83, 3143.87, 2, 0));
        line.add(new LinePoint(83071.84, 2898.81, 2, 0));
        line.add(new LinePoint(84236.48, 3032.48, 2, 0));
        line.add(new LinePoint(84797.07, 3397.85, 2, 0));
        line.add(new LinePoint(85531.49, 3353.29, 2, 0));
        line.add(new LinePoint(86383.25, 3099.32, 2, 0));
        line.add(new LinePoint(86839.55, 2716.13, 2, 0));
        line.add(new LinePoint(87526.16, 2395.32, 2, 0));
        line.add(new LinePoint(88273.62, 2426.51, 2, 0));

        line.add(new LinePoint(88808.13, 2774.05, 2, 0));
        line.add(new LinePoint(89507.79, 2809.70, 2, 0));
        line.add(new LinePoint(90756.27, 2553.49, 2, 0));
        line.add(new LinePoint(91287.23, 2208.38, 2, 0));
        line.add(new LinePoint(91988.88, 1683.42, 2, 0));
        line.add(new LinePoint(92927.54, 1518.15, 2, 0));
        line.add(new LinePoint(94093.77, 1921.60, 2, 0));
        line.add(new LinePoint(95085.82, 2742.10, 2, 0));
        line.add(new LinePoint(96557.23, 3068.74, 2, 0));
        // This point and the one before share y = 3068.74, giving a level stretch 1040 long.
        line.add(new LinePoint(97597.23, 3068.74, 2, 0));

        line.add(new LinePoint(98538.45, 3361.39, 2, 0));
        line.add(new LinePoint(99239.88, 3468.73, 2, 0));
        line.add(new LinePoint(99930.84, 3356.03, 2, 0));
        line.add(new LinePoint(100480.47, 2964.23, 2, 0));
        line.add(new LinePoint(101778.65, 2765.65, 2, 0));
        line.add(new LinePoint(102364.04, 2907.72, 2, 0));
        line.add(new LinePoint(102846.26, 2785.44, 2, 0));
        line.add(new LinePoint(103183.30, 2934.30, 2, 0));
        line.add(new LinePoint(103769.22, 2711.01, 2, 0));
        line.add(new LinePoint(104101.07, 2939.62, 2, 0));

        line.add(new LinePoint(104624.77, 2843.92, 2, 0));
        line.add(new LinePoint(104935.88, 2923.67, 2, 0));
        line.add(new LinePoint(105376.63, 2801.39, 2, 0));
        line.add(new LinePoint(105713.66, 2902.40, 2, 0));
        line.add(new LinePoint(106159.59, 2716.33, 2, 0));
        line.add(new LinePoint(106833.66, 2796.08, 2, 0));
        line.add(new LinePoint(108186.98, 2668.48, 2, 0));
        line.add(new LinePoint(109208.47, 2338.86, 2, 0));
        line.add(new LinePoint(109866.99, 1754.05, 2, 0));
        line.add(new LinePoint(110354.40, 1211.77, 2, 0));

        line.add(new LinePoint(111095.88, 1089.49, 2, 0));
        line.add(new LinePoint(111479.59, 1482.91, 2, 0));
        line.add(new LinePoint(111915.14, 1466.96, 2, 0));
        line.add(new LinePoint(112314.41, 1105.44, 2, 0));
        line.add(new LinePoint(113271.41, 1172.18, 2, 0));
        line.add(new LinePoint(114313.88, 1966.40, 2, 0));
        // This is the final vertex; nothing lies past x = 115397.48, and the last fuel pickup, at
        // x = 115067, sits just before it.
        line.add(new LinePoint(115397.48, 1621.80, 2, 0));

        ground.add(line);
        return ground;
    }

    @Override
    public ArrayList<PreBridge> getBridges() {
        // Returns an empty list, so this level supplies no PreBridge entries; a new list is made
        // on each call.
        ArrayList<PreBridge> bridges = new ArrayList<PreBridge>();

        return bridges;
    }

    @Override
    public ArrayList<Entity> getArt(World world) {
        // Each call constructs new LevelPiece and Pickup objects, so the entities are not shared
        // between calls.
        ArrayList<Entity> art = new ArrayList<Entity>();

        // LevelPiece takes a name string, x and y, then three numbers that are 1, 1 and 0 for
        // every piece in this level.
        art.add(new LevelPiece("highscoresign", 670, 26, 1, 1, 0));
        // Pickup takes x and y first, then the name and the World, an order that differs from
        // LevelPiece. The pickups are not listed in x order (39478 comes after 63501). This one
        // sits about 51 in y from the ground, which interpolates to about 290.6 at x = 8837
        // between (8819.97, 287.27) and (9388.86, 398.91).
        art.add(new Pickup(8837, 342, "fuel", world));
        art.add(new Pickup(23555, 1048, "fuel", world));
        art.add(new Pickup(63501, 1848, "fuel", world));
        art.add(new Pickup(39478, 2898, "fuel", world));
        art.add(new Pickup(115067, 1825, "fuel", world));
        art.add(new Pickup(95708, 3011, "fuel", world));

        // Lights are placed close to the ground line: at x = 2470 the segment from (2301.12,
        // -54.96) to (2507.84, -35.40) gives about -39.0, against this light's y of -35.
        art.add(new LevelPiece("light", 2470, -35, 1, 1, 0));
        art.add(new LevelPiece("light", 4658, 406, 1, 1, 0));
        art.add(new LevelPiece("light", 6244, 416, 1, 1, 0));
        art.add(new LevelPiece("light", 9365, 400, 1, 1, 0));

        art.add(new LevelPiece("light", 13860, 1293, 1, 1, 0));
        art.add(new LevelPiece("light", 16523, 1532, 1, 1, 0));
        art.add(new LevelPiece("light", 20067, 1478, 1, 1, 0));
        art.add(new LevelPiece("light", 24248, 1334, 1, 1, 0));

        art.add(new LevelPiece("light", 26578, 1484, 1, 1, 0));
        // This light, at x = 29042, comes before the one at 28442, so the art list is not sorted
        // by x here either.
        art.add(new LevelPiece("light", 29042, 1411, 1, 1, 0));
        art.add(new LevelPiece("light", 28442, 1456, 1, 1, 0));

        art.add(new LevelPiece("light", 33879, 2170, 1, 1, 0));
        art.add(new LevelPiece("light", 35716, 1855, 1, 1, 0));
        art.add(new LevelPiece("light", 36195, 2053, 1, 1, 0));

        art.add(new LevelPiece("light", 38421, 2609, 1, 1, 0));
        art.add(new LevelPiece("light", 41244, 3004, 1, 1, 0));

        art.add(new LevelPiece("light", 44855, 2071, 1, 1, 0));

        art.add(new LevelPiece("light", 48916, 2454, 1, 1, 0));
        art.add(new LevelPiece("light", 54034, 3004, 1, 1, 0));
        art.add(new LevelPiece("light", 59471, 2214, 1, 1, 0));
        art.add(new LevelPiece("light", 64722, 1914, 1, 1, 0));
        art.add(new LevelPiece("light", 69349, 2613, 1, 1, 0));

        art.add(new LevelPiece("light", 74873, 3752, 1, 1, 0));
        art.add(new LevelPiece("light", 78445, 3893, 1, 1, 0));
        art.add(new LevelPiece("light", 84950, 3419, 1, 1, 0));
        art.add(new LevelPiece("light", 89128, 2827, 1, 1, 0));

        art.add(new LevelPiece("light", 96749, 3080, 1, 1, 0));

        art.add(new LevelPiece("light", 102316, 2895, 1, 1, 0));
        art.add(new LevelPiece("light", 105668, 2898, 1, 1, 0));

        art.add(new LevelPiece("light", 111677, 1516, 1, 1, 0));

        //barriers
        art.add(new LevelPiece("barrier", 4893, 439, 1, 1, 0));

        // Signs, the cone and the barriers use the same trailing LevelPiece arguments as the
        // lights and differ only in the name string and position.
        art.add(new LevelPiece("sign", 9995, 396, 1, 1, 0));
        art.add(new LevelPiece("sign-warn-bent", 13223, 1244, 1, 1, 0));
        art.add(new LevelPiece("sign-straight", 21579, 1315, 1, 1, 0));
        art.add(new LevelPiece("cone", 25519, 1590, 1, 1, 0));

        art.add(new LevelPiece("sign-warn", 55846, 2886, 1, 1, 0));
        // This barrier, at x = 50853, and the light after it are listed after the sign at 55846,
        // again out of x order.
        art.add(new LevelPiece("barrier", 50853, 3393, 1, 1, 0));
        art.add(new LevelPiece("light", 51045, 3387, 1, 1, 0));
        // Returns 45 entities: one high-score sign, six fuel pickups and 38 other LevelPiece
        // objects.
        return art;
    }
}
