package com.sytera.level;

import com.sytera.agr.entities.LevelPiece;
import com.sytera.agr.entities.Pickup;
import com.sytera.agr.physics.PreBridge;
import com.sytera.gdxutils.Entity;
import com.sytera.math.Point;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/**
 * Fixed layout data for this level: bridge endpoints, scenery and fuel pickups, all as literal
 * world coordinates.
 */
public class Level1 implements LevelData {

    @Override
    public ArrayList<PreBridge> getBridges() {
        // A new list is built on every call, so callers may modify the result without affecting
        // later calls.
        ArrayList<PreBridge> b = new ArrayList<PreBridge>();

        // Each bridge spans from its first point to its second, with x increasing left to right;
        // the x gap is either 480 or about 800 (84400 to 85198 is 798).
        b.add(new PreBridge(new Point(14000, 112.98), new Point(14800, 125.95)));
        b.add(new PreBridge(new Point(21500, 308.54), new Point(21980, 315.54)));
        b.add(new PreBridge(new Point(30900, 856.12), new Point(31380, 858.12)));
        b.add(new PreBridge(new Point(48000, 708), new Point(48800, 722)));
        b.add(new PreBridge(new Point(60500, 886.59), new Point(60980, 919.78)));

        b.add(new PreBridge(new Point(72800, 838), new Point(73280, 829)));
        b.add(new PreBridge(new Point(84400, 1759.33), new Point(85198, 1798.74)));
        b.add(new PreBridge(new Point(94000, 1239.6), new Point(94480, 1255)));
        b.add(new PreBridge(new Point(104300, 1253.57), new Point(104780, 1265.48)));
        // The y values at the two ends differ by up to about 40 here (1759.33 to 1798.74 above),
        // so the endpoints need not be level.
        b.add(new PreBridge(new Point(140100, 2695.94), new Point(140900, 2695.44)));
        b.add(new PreBridge(new Point(239100, 4740.35), new Point(239900, 4750.48)));
        return b;
    }

    @Override
    public ArrayList<Entity> getArt(World world) {
        // Scenery and pickups share one list, and the order of entries is not sorted by x.
        ArrayList<Entity> e = new ArrayList<Entity>();
        // All scenery uses the same trailing arguments 1, 1, 0 throughout this level.
        e.add(new LevelPiece("highscoresign", 670, 26, 1, 1, 0));
        e.add(new LevelPiece("sheep02", 2374, -51, 1, 1, 0));
        e.add(new LevelPiece("tent", 3507, -20, 1, 1, 0));
        e.add(new LevelPiece("sheep01", 3615, -21, 1, 1, 0));
        e.add(new LevelPiece("phonebox", 8709, 327, 1, 1, 0));
        // Goal flags sit roughly 40300 apart in x (120928, 161240, 201542, 241844), with the last
        // at 290234.
        e.add(new LevelPiece("goalflag", 120928, 3693, 1, 1, 0));
        e.add(new LevelPiece("goalflag", 161240, 3868, 1, 1, 0));
        e.add(new LevelPiece("goalflag", 201542, 4196, 1, 1, 0));
        e.add(new LevelPiece("goalflag", 241844, 4323, 1, 1, 0));
        e.add(new LevelPiece("goalflag", 290234, 5305, 1, 1, 0));
        e.add(new LevelPiece("tent", 27156, 414, 1, 1, 0));
        e.add(new LevelPiece("phonebox", 32585, 698, 1, 1, 0));
        e.add(new LevelPiece("sheep-snorkel", 37282, 355, 1, 1, 0));
        e.add(new LevelPiece("fence", 42793, 535, 1, 1, 0));
        e.add(new LevelPiece("sheep01", 42798, 581, 1, 1, 0));
        e.add(new LevelPiece("sheep02", 52617, 924, 1, 1, 0));
        e.add(new LevelPiece("tent", 63484, 995, 1, 1, 0));
        e.add(new LevelPiece("sheep-snorkel", 63634, 999, 1, 1, 0));
        e.add(new LevelPiece("sheep02", 63681, 997, 1, 1, 0));
        e.add(new LevelPiece("sheep02", 69456, 1240, 1, 1, 0));
        e.add(new LevelPiece("sheep01", 69753, 1264, 1, 1, 0));
        e.add(new LevelPiece("gate", 69437, 1197, 1, 1, 0));
        e.add(new LevelPiece("phonebox", 100475, 1373, 1, 1, 0));
        e.add(new LevelPiece("sheep02", 100450, 1369, 1, 1, 0));

        // Each pickup is created with the world passed into this method, so it must be called with
        // the physics world it will live in.
        e.add(new Pickup(8837, 342, "fuel", world));
        e.add(new Pickup(17766, 420, "fuel", world));
        e.add(new Pickup(25304, 492, "fuel", world));
        e.add(new Pickup(31423, 946, "fuel", world));
        e.add(new Pickup(36636, 450, "fuel", world));
        e.add(new Pickup(50715, 1270, "fuel", world));
        e.add(new Pickup(56770, 1217, "fuel", world));
        e.add(new Pickup(64465, 1378, "fuel", world));
        e.add(new Pickup(71984, 825, "fuel", world));
        e.add(new Pickup(79182, 1045, "fuel", world));
        e.add(new Pickup(86708, 2314, "fuel", world));
        e.add(new Pickup(95476, 1196, "fuel", world));
        e.add(new Pickup(102441, 878, "fuel", world));
        // From here, fuel is spaced about 7200 apart in x (for example 143968 to 151171 is 7203);
        // entries are not listed in x order.
        e.add(new Pickup(136579, 1468, "fuel", world));
        e.add(new Pickup(201569, 4324, "fuel", world));
        e.add(new Pickup(194372, 1958, "fuel", world));
        e.add(new Pickup(187682, 899, "fuel", world));
        e.add(new Pickup(179961, 2702, "fuel", world));
        e.add(new Pickup(172674, 3593, "fuel", world));
        e.add(new Pickup(165575, 3957, "fuel", world));
        e.add(new Pickup(158374, 3938, "fuel", world));
        e.add(new Pickup(151171, 4771, "fuel", world));
        e.add(new Pickup(143968, 3527, "fuel", world));
        e.add(new Pickup(208776, 4566, "fuel", world));
        e.add(new Pickup(215976, 4667, "fuel", world));
        e.add(new Pickup(223177, 4831, "fuel", world));
        e.add(new Pickup(230376, 6365, "fuel", world));
        e.add(new Pickup(237569, 4873, "fuel", world));
        e.add(new Pickup(244779, 4215, "fuel", world));
        e.add(new Pickup(252002, 3458, "fuel", world));
        e.add(new Pickup(259169, 4505, "fuel", world));
        e.add(new Pickup(266377, 4530, "fuel", world));
        e.add(new Pickup(273578, 5917, "fuel", world));
        e.add(new Pickup(280753, 7134, "fuel", world));
        e.add(new Pickup(287989, 5004, "fuel", world));
        e.add(new Pickup(295181, 5925, "fuel", world));
        e.add(new Pickup(302377, 5376, "fuel", world));

        e.add(new Pickup(309587, 2629, "fuel", world));
        e.add(new Pickup(316775, 2719, "fuel", world));
        e.add(new Pickup(323974, 743, "fuel", world));
        e.add(new Pickup(331178, 127, "fuel", world));

        // These three share y 4879 and sit exactly 7200 apart.
        e.add(new Pickup(339100, 4879, "fuel", world));
        e.add(new Pickup(346300, 4879, "fuel", world));
        e.add(new Pickup(353500, 4879, "fuel", world));


        // This pickup is out of x order and lies near the fence and sheep at x 42793.
        e.add(new Pickup(42947, 575, "fuel", world));
        return e;
    }
}
