/*
 * Holds the game's tunable values as mutable static fields: per-vehicle upgrade state in 21-slot
 * arrays indexed like names, a shared upgrade price table, physics and scoring constants grouped
 * by vehicle type, level goals and rewards, and shop prices. The four getUpgrade cost methods
 * combine one stat's tier array and level array for a vehicle to pick a cell of the private cost
 * table. load() overwrites many of these defaults from two libGDX Preferences stores, passing each
 * field's current value as the fallback, so it should run before other code reads them. Every
 * value is shared static state that any caller can change.
 */
package com.sytera.agr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class BikeStats {

    /**
     * Current upgrade level of stat 1 for each vehicle, one slot per entry of names. The
     * getUpgrade methods use it as the column index into a cost row, so level 0 prices the first
     * upgrade.
     */
    public static int[] stat1Level = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] stat2Level = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] stat3Level = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] stat4Level = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Every limit is 10, which equals the length of each cost row. A level equal to its limit
     * would be one column past the row's end, and the getUpgrade methods handle that case by
     * returning the row's last price.
     */
    public static int[] stat1Limit = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
    public static int[] stat2Limit = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
    public static int[] stat3Limit = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
    public static int[] stat4Limit = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};

    /**
     * Display names in vehicle-index order. Each per-vehicle array here (levels, limits, tiers,
     * VEHICLE_COST) has 21 entries, so an index valid here is valid in all of them.
     */
    public static final String[] names = {
            "Mobility scooter", "Sofa", "Fish truck", "Beach Buggy", "Dodgem",
            "Sidecar", "Railcar", "Tank", "Sportscar", "4x4", "Banana", "shuttle", "rocket",
            "Catcar", "Lawnmower", "K-9 Racer", "Jolly Rodger", "Spare Parts", "Radioactive Racer",
            "Discomobile", "Mean Machine"};

    /**
     * Purchase price per vehicle index. Negative entries cannot be ordinary prices, so code that
     * reads this array must treat them separately. load() may replace any entry from the key
     * VEHICLE_COSTS followed by the index.
     */
    public static int[] VEHICLE_COST = {0, 45000, 90000, 150000, 300000, -1, 1200000, -2, 600000, -2, 900000, 10000000, -1, 750000, 2000000, 13000000, 14000000, 5000000, 10000000, 4000000, 8000000};

    /**
     * Five level prices, each replaceable in load() from the key LEVEL_COST followed by the index.
     */
    public static int[] LEVEL_COST = {0, 90000, 300000, 700000, 1000000};


    /**
     * Row index into the cost table for each vehicle's stat 1, so later vehicles pay more per
     * upgrade. Values run 0 to 6, matching the table's 7 rows; index 0 uses row 0 and every index
     * from 7 up uses row 6. The other three tier arrays hold the same values.
     */
    public static int[] stat1Tier = {0, 1, 2, 3, 4, 4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
    public static int[] stat2Tier = {0, 1, 2, 3, 4, 4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
    public static int[] stat3Tier = {0, 1, 2, 3, 4, 4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
    public static int[] stat4Tier = {0, 1, 2, 3, 4, 4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
    /**
     * Upgrade prices: each row is one tier, each of its 10 columns one level, rising left to
     * right. A price is cost[tier][level]; for example tier 3, level 4 gives 88000.
     */
    private static int[][] cost = {
            {1500, 3500, 8000, 11000, 15000, 20000, 27000, 35000, 45000, 60000},
            {11000, 16000, 22000, 28000, 35000, 42000, 50000, 62000, 70000, 80000},

            {22000, 28000, 35000, 42000, 50000, 62000, 70000, 80000, 90000, 100000},

            {42000, 50000, 62000, 75000, 88000, 100000, 120000, 140000, 170000, 200000},
            {75000, 88000, 100000, 120000, 140000, 170000, 200000, 230000, 260000, 300000},
            {100000, 120000, 140000, 170000, 200000, 230000, 260000, 300000, 350000, 400000},
            {200000, 230000, 260000, 300000, 350000, 400000, 450000, 500000, 650000, 850000},

    };

    /**
     * Looks up cost[stat1Tier[bike]][stat1Level[bike]]. When the level is past the row's end, the
     * index exception is caught and the row's last price is returned instead, so a maxed stat
     * keeps costing the top price. Example: bike 2 has tier 2; at level 3 the price is 42000, and
     * at level 10 or more it is 100000. The handler reads stat1Tier[bike] and cost[tier] again, so
     * a bike index or tier outside its array still throws.
     */
    public static int getUpgrade1Cost(int bike) {
        int tempCost = 0;
        try {
            tempCost = cost[stat1Tier[bike]][stat1Level[bike]];
        } catch (Exception e) {
            tempCost = cost[stat1Tier[bike]][cost[stat1Tier[bike]].length - 1];
        }
        return tempCost;
    }

    /**
     * Same lookup and fallback as getUpgrade1Cost, using the stat 2 tier and level arrays.
     * Example: bike 6 has tier 5, so at level 0 the price is 100000 and past level 9 it stays
     * 400000.
     */
    public static int getUpgrade2Cost(int bike) {
        int tempCost = 0;
        try {
            tempCost = cost[stat2Tier[bike]][stat2Level[bike]];
        } catch (Exception e) {
            tempCost = cost[stat2Tier[bike]][cost[stat2Tier[bike]].length - 1];
        }
        return tempCost;
    }

    /**
     * Same lookup and fallback for stat 3. Example: bike 0 has tier 0, so at level 9 the price is
     * 60000, and any higher level also returns 60000.
     */
    public static int getUpgrade3Cost(int bike) {
        int tempCost = 0;
        try {
            tempCost = cost[stat3Tier[bike]][stat3Level[bike]];
        } catch (Exception e) {
            tempCost = cost[stat3Tier[bike]][cost[stat3Tier[bike]].length - 1];
        }
        return tempCost;
    }

    /**
     * Same lookup and fallback for stat 4. Example: bike 4 has tier 4, so at level 5 the price is
     * 170000.
     */
    public static int getUpgrade4Cost(int bike) {
        int tempCost = 0;
        try {
            tempCost = cost[stat4Tier[bike]][stat4Level[bike]];
        } catch (Exception e) {
            tempCost = cost[stat4Tier[bike]][cost[stat4Tier[bike]].length - 1];
        }
        return tempCost;
    }

    /**
     * Both this flag and DEBUGDRAW can be switched on from stored preferences in load() without
     * changing the defaults here.
     */
    public static boolean AUTOPLAY = false;

    /**
     * Read back in load() under the key GRAVITY, as METER_RATIO and ROLLBACK_DISTANCE are under
     * their own names.
     */
    public static float GRAVITY = -12f;
    public static float METER_RATIO = 40f;
    public static int ROLLBACK_DISTANCE = 4000;

    /**
     * load() reads the flip score and the three coin increments as integers and the three
     * multipliers as floats, each under its field name.
     */
    public static int FLIP_SCORE = 50;
    public static int AIR_COIN_INC = 50;
    public static int WHEELIE_COIN_INC = 50;
    public static int STOPPIE_COIN_INC = 5;
    public static float AIR_COIN_MULTIPLYER = 10f;
    public static float WHEELIE_COIN_MULTIPLYER = 10f;
    public static float STOPPIE_COIN_MULTIPLYER = 10f;

    /**
     * Not read by load(), so this stays at its default unless other code assigns it.
     */
    public static float FREEZE_TIME = 20f;

    public static int GRAN_OFFSET = 150;
    /**
     * DOUBLE_TIME and BEAN_TIME are final, so neither load() nor any other code can change them.
     */
    public static final float DOUBLE_TIME = 15f;
    public static final float BEAN_TIME = 3f;
    /**
     * FUEL_ROLL_TIME, MAGNET_TIME, CAMERA_LIMIT and CAMERA_SPEED are each read in load() under
     * their field names; GRAN_OFFSET, SAG and BRIDGE_DENSITY are too.
     */
    public static float FUEL_ROLL_TIME = 3f;
    public static float MAGNET_TIME = 5f;
    public static float CAMERA_LIMIT = 0f;
    public static float CAMERA_SPEED = 30f;

    public static float SAG = 8f;

    public static boolean DEBUGDRAW = false;

    public static float BRIDGE_DENSITY = 10;


    /**
     * Base physics tuning for one vehicle type. load() reads none of the per-vehicle physics
     * groups, so they keep these defaults unless other code assigns them.
     */
    public static float HAND_ACCEL_VAL = 0.15f;
    public static float HAND_MAX_SPEED = 750f;
    public static float HAND_MOTOR_SPEED = 45f;
    public static float HAND_LEAN_MULTIPLYER = -15;
    public static float HAND_WHEEL_FRICTION = 0.65f;
    public static float HAND_FRONT_WHEEL_DENSITY = 4;
    public static float HAND_BACK_WHEEL_DENSITY = 4;
    public static float HAND_FRAME_DENSITY = 5;
    public static float HAND_COLLISION_RADIUS = 100;
    public static float HAND_DOWNFORCE = 0;
    public static float HAND_FUEL = 0.13f;
    public static float HAND_LEAN_CORRENTION = 0f;
    public static float HAND_LEAN_FADEOUT = 1f;
    public static float HAND_REVERSE_LIMIT = 10f;

    /**
     * The _INC fields pair by name with base fields of the same prefix. This class never combines
     * a base value with its increment.
     */
    public static float HAND_ACCEL_VAL_INC = 0f;
    public static float HAND_MAX_SPEED_INC = 10f;
    public static float HAND_MOTOR_SPEED_INC = 0f;
    public static float HAND_LEAN_MULTIPLYER_INC = 0;
    public static float HAND_WHEEL_FRICTION_INC = 0.015f;
    public static float HAND_FRONT_WHEEL_FRICTION_INC = 0.02f;
    public static float HAND_DOWNFORCE_INC = 0;
    public static float HAND_SUSPENSION_BASE = 1275;
    public static float HAND_SUSPENSION_BASE_INC = -10;
    public static float HAND_SUSPENSION_FRONT_DISTANCE = 20;
    public static float HAND_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static float HAND_SUSPENSION_BACK_DISTANCE = 20;
    public static float HAND_SUSPENSION_BACK_DISTANCE_INC = -0.2f;

    /**
     * The rocket group has the same increments as the sports group that follows; they differ only
     * in a few base values.
     */
    public static float ROCKET_ACCEL_VAL = 0.25f;
    public static float ROCKET_MAX_SPEED = 800f;
    public static float ROCKET_MOTOR_SPEED = 27f;
    public static float ROCKET_LEAN_MULTIPLYER = -23;
    public static float ROCKET_WHEEL_FRICTION = 0.9f;
    public static float ROCKET_FRONT_WHEEL_DENSITY = 3;
    public static float ROCKET_BACK_WHEEL_DENSITY = 3;
    public static float ROCKET_FRAME_DENSITY = 11;
    public static float ROCKET_COLLISION_RADIUS = 100;
    public static float ROCKET_DOWNFORCE = 0;
    public static float ROCKET_FUEL = 0.2f;
    public static float ROCKET_LEAN_CORRENTION = 0f;
    public static float ROCKET_LEAN_FADEOUT = 0f;
    public static float ROCKET_REVERSE_LIMIT = 10f;

    public static float ROCKET_ACCEL_VAL_INC = 0f;
    public static float ROCKET_MAX_SPEED_INC = 10f;
    public static float ROCKET_MOTOR_SPEED_INC = 0f;
    public static float ROCKET_LEAN_MULTIPLYER_INC = 0;
    public static float ROCKET_WHEEL_FRICTION_INC = 0.005f;
    public static float ROCKET_DOWNFORCE_INC = 2;
    public static float ROCKET_FUEL_INC = -0.01f;
    public static float ROCKET_SUSPENSION_BASE = 1500;
    public static float ROCKET_SUSPENSION_BASE_INC = 10;
    public static float ROCKET_SUSPENSION_DISTANCE = 20;

    /**
     * Shares its field layout with the rocket group, including FUEL_INC, which only some groups
     * have.
     */
    public static float SPORTS_ACCEL_VAL = 0.15f;
    public static float SPORTS_MAX_SPEED = 720f;
    public static float SPORTS_MOTOR_SPEED = 25f;
    public static float SPORTS_LEAN_MULTIPLYER = -20;
    public static float SPORTS_WHEEL_FRICTION = 0.9f;
    public static float SPORTS_FRONT_WHEEL_DENSITY = 3;
    public static float SPORTS_BACK_WHEEL_DENSITY = 3;
    public static float SPORTS_FRAME_DENSITY = 12;
    public static float SPORTS_COLLISION_RADIUS = 100;
    public static float SPORTS_DOWNFORCE = 0;
    public static float SPORTS_FUEL = 0.2f;
    public static float SPORTS_LEAN_CORRENTION = 0f;
    public static float SPORTS_LEAN_FADEOUT = 0f;
    public static float SPORTS_REVERSE_LIMIT = 10f;

    public static float SPORTS_ACCEL_VAL_INC = 0f;
    public static float SPORTS_MAX_SPEED_INC = 10f;
    public static float SPORTS_MOTOR_SPEED_INC = 0f;
    public static float SPORTS_LEAN_MULTIPLYER_INC = 0;
    public static float SPORTS_WHEEL_FRICTION_INC = 0.005f;
    public static float SPORTS_DOWNFORCE_INC = 2;
    public static float SPORTS_FUEL_INC = -0.01f;
    public static float SPORTS_SUSPENSION_BASE = 1500;
    public static float SPORTS_SUSPENSION_BASE_INC = 10;
    public static float SPORTS_SUSPENSION_DISTANCE = 20;

    /**
     * The tank group is the one group with centre-wheel density and middle suspension fields, on
     * top of the front and back ones.
     */
    public static float TANK_ACCEL_VAL = 0.15f;
    public static float TANK_MAX_SPEED = 500f;
    public static float TANK_MOTOR_SPEED = 25f;
    public static float TANK_LEAN_MULTIPLYER = -22;
    public static float TANK_WHEEL_FRICTION = 3f;
    public static float TANK_FRONT_WHEEL_DENSITY = 41;
    public static float TANK_BACK_WHEEL_DENSITY = 4;
    public static float TANK_CENTRE_WHEEL_DENSITY = 4;
    public static float TANK_FRAME_DENSITY = 20;
    public static float TANK_COLLISION_RADIUS = 100;
    public static float TANK_DOWNFORCE = 1;
    public static float TANK_FUEL = 0.13f;
    public static float TANK_LEAN_CORRENTION = 0f;
    public static float TANK_LEAN_FADEOUT = 1f;
    public static float TANK_REVERSE_LIMIT = 10f;

    public static float TANK_ACCEL_VAL_INC = 0f;
    public static float TANK_MAX_SPEED_INC = 10f;
    public static float TANK_MOTOR_SPEED_INC = 0f;
    public static float TANK_LEAN_MULTIPLYER_INC = 0;
    public static float TANK_WHEEL_FRICTION_INC = 0.5f;
    public static float TANK_DOWNFORCE_INC = 0.1f;
    public static float TANK_FUEL_INC = -0.02f;
    public static float TANK_SUSPENSION_BASE = 1575;
    public static float TANK_SUSPENSION_BASE_INC = -10;
    public static float TANK_SUSPENSION_MIDDLE_DISTANCE = 30;
    public static float TANK_SUSPENSION_MIDDLE_DISTANCE_INC = -1;
    public static float TANK_SUSPENSION_FRONT_DISTANCE = 30;
    public static float TANK_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static float TANK_SUSPENSION_BACK_DISTANCE = 30;
    public static float TANK_SUSPENSION_BACK_DISTANCE_INC = -0.2f;

    public static float BUGGY_ACCEL_VAL = 0.15f;
    public static float BUGGY_MAX_SPEED = 600f;
    public static float BUGGY_MOTOR_SPEED = 25f;
    public static float BUGGY_LEAN_MULTIPLYER = -8;
    public static float BUGGY_WHEEL_FRICTION = 0.8f;
    public static float BUGGY_FRONT_WHEEL_DENSITY = 5;
    public static float BUGGY_BACK_WHEEL_DENSITY = 5;
    public static float BUGGY_FRAME_DENSITY = 14;
    public static float BUGGY_COLLISION_RADIUS = 100;
    public static float BUGGY_DOWNFORCE = 0;
    public static float BUGGY_FUEL = 0.25f;
    public static float BUGGY_LEAN_CORRENTION = 0f;
    public static float BUGGY_LEAN_FADEOUT = 1f;
    public static float BUGGY_REVERSE_LIMIT = 10f;

    public static float BUGGY_ACCEL_VAL_INC = 0f;
    public static float BUGGY_MAX_SPEED_INC = 15f;
    public static float BUGGY_MOTOR_SPEED_INC = 0f;
    public static float BUGGY_LEAN_MULTIPLYER_INC = 0f;
    public static float BUGGY_WHEEL_FRICTION_INC = 0.06f;
    public static float BUGGY_DOWNFORCE_INC = 0f;
    public static float BUGGY_FUEL_INC = -0.02f;
    public static float BUGGY_SUSPENSION_BASE = 1475;
    public static float BUGGY_SUSPENSION_BASE_INC = -100;
    public static float BUGGY_SUSPENSION_FRONT_DISTANCE = 25;
    public static float BUGGY_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static float BUGGY_SUSPENSION_BACK_DISTANCE = 25;
    public static float BUGGY_SUSPENSION_BACK_DISTANCE_INC = -0.2f;

    /**
     * The dodgem group adds a TORQUE value and has a negative MOTOR_SPEED_INC, so its motor speed
     * field moves down per step while max speed moves up.
     */
    public static float DODGEM_ACCEL_VAL = 0.5f;
    public static float DODGEM_MAX_SPEED = 1000f;
    public static float DODGEM_MOTOR_SPEED = 38f;
    public static float DODGEM_LEAN_MULTIPLYER = -25;
    public static float DODGEM_WHEEL_FRICTION = 0.5f;
    public static float DODGEM_FRONT_WHEEL_DENSITY = 5;
    public static float DODGEM_BACK_WHEEL_DENSITY = 5;
    public static float DODGEM_FRAME_DENSITY = 11;
    public static float DODGEM_COLLISION_RADIUS = 100;
    public static float DODGEM_DOWNFORCE = 0;
    public static float DODGEM_FUEL = 0.16f;
    public static float DODGEM_LEAN_CORRENTION = 0f;
    public static float DODGEM_LEAN_FADEOUT = 1f;
    public static float DODGEM_REVERSE_LIMIT = 10f;
    public static float DODGEM_TORQUE = 0.01f;

    public static float DODGEM_ACCEL_VAL_INC = 0f;
    public static float DODGEM_MAX_SPEED_INC = 30f;
    public static float DODGEM_MOTOR_SPEED_INC = -0.2f;
    public static float DODGEM_LEAN_MULTIPLYER_INC = 0f;
    public static float DODGEM_WHEEL_FRICTION_INC = 0.03f;
    public static float DODGEM_DOWNFORCE_INC = 0f;
    public static float DODGEM_SUSPENSION_BASE = 1075;
    public static float DODGEM_SUSPENSION_BASE_INC = -10;
    public static float DODGEM_SUSPENSION_FRONT_DISTANCE = 20;
    public static float DODGEM_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static float DODGEM_SUSPENSION_BACK_DISTANCE = 25;
    public static float DODGEM_SUSPENSION_BACK_DISTANCE_INC = -0.2f;


    /**
     * The fish group has a separate front-wheel friction increment, as does the HAND group.
     */
    public static float FISH_ACCEL_VAL = 0.5f;
    public static float FISH_MAX_SPEED = 450f;
    public static float FISH_MOTOR_SPEED = 25f;
    public static float FISH_LEAN_MULTIPLYER = -17;
    public static float FISH_WHEEL_FRICTION = 1.7f;
    public static float FISH_FRONT_WHEEL_DENSITY = 6;
    public static float FISH_BACK_WHEEL_DENSITY = 5;
    public static float FISH_FRAME_DENSITY = 10;
    public static float FISH_COLLISION_RADIUS = 100;
    public static float FISH_DOWNFORCE = 0;
    public static float FISH_FUEL = 0.25f;
    public static float FISH_LEAN_CORRENTION = 0f;
    public static float FISH_LEAN_FADEOUT = 1f;
    public static float FISH_REVERSE_LIMIT = 10f;

    public static float FISH_ACCEL_VAL_INC = 0f;
    public static float FISH_MAX_SPEED_INC = 10f;
    public static float FISH_MOTOR_SPEED_INC = 0f;
    public static float FISH_LEAN_MULTIPLYER_INC = 0f;
    public static float FISH_WHEEL_FRICTION_INC = 0.05f;
    public static float FISH_FRONT_WHEEL_FRICTION_INC = 0.04f;
    public static float FISH_DOWNFORCE_INC = 0f;
    public static float FISH_SUSPENSION_BASE = 3575;
    public static float FISH_SUSPENSION_BASE_INC = -20;
    public static float FISH_SUSPENSION_FRONT_DISTANCE = 30;
    public static float FISH_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static float FISH_SUSPENSION_BACK_DISTANCE = 10;
    /**
     * This back-distance increment is positive while the front one is negative, so the two
     * suspension distances move in opposite directions per step.
     */
    public static float FISH_SUSPENSION_BACK_DISTANCE_INC = 0.2f;


    /**
     * Like the fish group, the sofa group pairs a negative front-distance increment with a
     * positive back-distance one.
     */
    public static float SOFA_ACCEL_VAL = 0.25f;
    public static float SOFA_MAX_SPEED = 550f;
    public static float SOFA_MOTOR_SPEED = 25f;
    public static float SOFA_LEAN_MULTIPLYER = -8;
    public static float SOFA_WHEEL_FRICTION = 0.3f;
    public static float SOFA_FRONT_WHEEL_DENSITY = 6;
    public static float SOFA_BACK_WHEEL_DENSITY = 6;
    public static float SOFA_FRAME_DENSITY = 8;
    public static float SOFA_COLLISION_RADIUS = 100;
    public static float SOFA_DOWNFORCE = 0;
    public static float SOFA_FUEL = 0.3f;
    public static float SOFA_LEAN_CORRENTION = 0f;
    public static float SOFA_LEAN_FADEOUT = 1f;
    public static float SOFA_REVERSE_LIMIT = 10f;

    public static float SOFA_ACCEL_VAL_INC = 0f;
    public static float SOFA_MAX_SPEED_INC = 10f;
    public static float SOFA_MOTOR_SPEED_INC = 0f;
    public static float SOFA_LEAN_MULTIPLYER_INC = 0f;
    public static float SOFA_WHEEL_FRICTION_INC = 0.03f;
    public static float SOFA_DOWNFORCE_INC = 0f;
    public static float SOFA_FUEL_INC = -0.02f;
    public static float SOFA_SUSPENSION_BASE = 1375;
    public static float SOFA_SUSPENSION_BASE_INC = -20;
    public static float SOFA_SUSPENSION_FRONT_DISTANCE = 2;
    public static float SOFA_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static float SOFA_SUSPENSION_BACK_DISTANCE = 25;
    public static float SOFA_SUSPENSION_BACK_DISTANCE_INC = 0.2f;

    /**
     * The mobility group has no DOWNFORCE or ACCEL_VAL_INC fields but adds two spring speed
     * multipliers. Its suspension distances are ints, and its lean and suspension increments are
     * positive.
     */
    public static float MOBILITY_ACCEL_VAL = 0.35f;
    public static float MOBILITY_MAX_SPEED = 500f;
    public static float MOBILITY_MOTOR_SPEED = 25f;
    public static float MOBILITY_LEAN_MULTIPLYER = -10;
    public static float MOBILITY_WHEEL_FRICTION = 0.07f;
    public static float MOBILITY_FRONT_WHEEL_DENSITY = 3;
    public static float MOBILITY_BACK_WHEEL_DENSITY = 3;
    public static float MOBILITY_FRAME_DENSITY = 16;
    public static float MOBILITY_COLLISION_RADIUS = 100;
    public static float MOBILITY_FUEL = 0.22f;
    public static float MOBILITY_LEAN_CORRENTION = 0f;
    public static float MOBILITY_LEAN_FADEOUT = 1f;
    public static float MOBILITY_REVERSE_LIMIT = 10f;

    public static float MOBILITY_MAX_SPEED_INC = 15f;
    public static float MOBILITY_LEAN_MULTIPLYER_INC = 0.7f;
    public static float MOBILITY_WHEEL_FRICTION_INC = 0.03f;
    public static float MOBILITY_SUSPENSION_BASE = 10;
    public static int MOBILITY_SUSPENSION_FRONT_DISTANCE = 25;
    public static int MOBILITY_SUSPENSION_BACK_DISTANCE = 25;
    public static float MOBILITY_SUSPENSION_BASE_INC = 0.6f;
    public static float MOBILITY_SPRING_SPEED_MULTIPLIER = 7f;
    public static float MOBILITY_SPRING_MAX_SPEED_MULTIPLIER = 4f;

    /**
     * The side car's suspension distances are ints while their increments are floats, so a float
     * result stored back into them needs an explicit cast.
     */
    public static float SIDE_CAR_ACCEL_VAL = 0.3f;
    public static float SIDE_CAR_MAX_SPEED = 650f;
    public static float SIDE_CAR_MOTOR_SPEED = 25f;
    public static float SIDE_CAR_LEAN_MULTIPLYER = -9;
    public static float SIDE_CAR_WHEEL_FRICTION = 0.5f;
    public static float SIDE_CAR_FRONT_WHEEL_DENSITY = 2;
    public static float SIDE_CAR_BACK_WHEEL_DENSITY = 2;
    public static float SIDE_CAR_FRAME_DENSITY = 8;
    public static float SIDE_CAR_COLLISION_RADIUS = 100;
    public static float SIDE_CAR_FUEL = 0.15f;
    public static float SIDE_CAR_LEAN_CORRENTION = 0f;
    public static float SIDE_CAR_LEAN_FADEOUT = 1f;
    public static float SIDE_CAR_REVERSE_LIMIT = 10f;

    public static float SIDE_CAR_MAX_SPEED_INC = 10f;
    public static float SIDE_CAR_MOTOR_SPEED_INC = 0f;
    public static float SIDE_CAR_LEAN_MULTIPLYER_INC = -0.3f;
    public static float SIDE_CAR_WHEEL_FRICTION_INC = 0.005f;
    public static float SIDE_CAR_SUSPENSION_BASE = 1800;
    public static float SIDE_CAR_SUSPENSION_BASE_INC = -50;
    public static int SIDE_CAR_SUSPENSION_FRONT_DISTANCE = 15;
    public static float SIDE_CAR_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static int SIDE_CAR_SUSPENSION_BACK_DISTANCE = 15;
    public static float SIDE_CAR_SUSPENSION_BACK_DISTANCE_INC = -0.2f;
    public static float SIDE_CAR_DOWNFORCE = 0;
    public static float SIDE_CAR_DOWNFORCE_INC = 0f;


    /**
     * The wool group has no LEAN_FADEOUT or base DOWNFORCE field, though it has DOWNFORCE_INC. It
     * keeps a TORQUE value like the dodgem.
     */
    public static float WOOL_ACCEL_VAL = 0.8f;
    public static float WOOL_MAX_SPEED = 670f;
    public static float WOOL_MOTOR_SPEED = 40f;
    public static float WOOL_LEAN_MULTIPLYER = -45;
    public static float WOOL_WHEEL_FRICTION = 0.95f;
    public static float WOOL_FRONT_WHEEL_DENSITY = 10;
    public static float WOOL_BACK_WHEEL_DENSITY = 10;
    public static float WOOL_FRAME_DENSITY = 30;
    public static float WOOL_COLLISION_RADIUS = 100;
    public static float WOOL_FUEL = 0.14f;
    public static float WOOL_LEAN_CORRENTION = 0f;
    public static float WOOL_REVERSE_LIMIT = 10f;
    public static float WOOL_TORQUE = 0.01f;

    public static float WOOL_MAX_SPEED_INC = 10f;
    public static float WOOL_MOTOR_SPEED_INC = 0f;
    public static float WOOL_LEAN_MULTIPLYER_INC = 0f;
    public static float WOOL_WHEEL_FRICTION_INC = 0.005f;
    public static float WOOL_DOWNFORCE_INC = 0f;
    public static float WOOL_SUSPENSION_BASE = 700;
    public static float WOOL_SUSPENSION_BASE_INC = -10;
    public static int WOOL_SUSPENSION_FRONT_DISTANCE = 20;
    public static float WOOL_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static int WOOL_SUSPENSION_BACK_DISTANCE = 20;
    public static float WOOL_SUSPENSION_BACK_DISTANCE_INC = -0.2f;


    /**
     * The banana group matches the side car group's drive, lean, friction and wheel values, but
     * has its own fuel and suspension values.
     */
    public static float BANANA_ACCEL_VAL = 0.3f;
    public static float BANANA_MAX_SPEED = 650f;
    public static float BANANA_MOTOR_SPEED = 25f;
    public static float BANANA_LEAN_MULTIPLYER = -9;
    public static float BANANA_WHEEL_FRICTION = 0.5f;
    public static float BANANA_FRONT_WHEEL_DENSITY = 2;
    public static float BANANA_BACK_WHEEL_DENSITY = 2;
    public static float BANANA_FRAME_DENSITY = 8;
    public static float BANANA_COLLISION_RADIUS = 100;
    public static float BANANA_DOWNFORCE = 0;
    public static float BANANA_FUEL = 0.12f;
    public static float BANANA_LEAN_CORRENTION = 0f;
    public static float BANANA_LEAN_FADEOUT = 1f;
    public static float BANANA_REVERSE_LIMIT = 10f;

    public static float BANANA_MAX_SPEED_INC = 10f;
    public static float BANANA_MOTOR_SPEED_INC = 0f;
    public static float BANANA_LEAN_MULTIPLYER_INC = -0.3f;
    public static float BANANA_WHEEL_FRICTION_INC = 0.005f;
    public static float BANANA_DOWNFORCE_INC = 0f;
    public static float BANANA_SUSPENSION_BASE = 600;
    public static float BANANA_SUSPENSION_BASE_INC = -10;
    public static int BANANA_SUSPENSION_FRONT_DISTANCE = 30;
    public static float BANANA_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static int BANANA_SUSPENSION_BACK_DISTANCE = 30;
    public static float BANANA_SUSPENSION_BACK_DISTANCE_INC = -0.2f;


    /**
     * The shuttle group has the same layout as the dodgem group, without TORQUE, and likewise
     * lowers motor speed per step.
     */
    public static float SHUTTLE_ACCEL_VAL = 1f;
    public static float SHUTTLE_MAX_SPEED = 900f;
    public static float SHUTTLE_MOTOR_SPEED = 45f;
    public static float SHUTTLE_LEAN_MULTIPLYER = -20;
    public static float SHUTTLE_WHEEL_FRICTION = 0.35f;
    public static float SHUTTLE_FRONT_WHEEL_DENSITY = 2;
    public static float SHUTTLE_BACK_WHEEL_DENSITY = 2;
    public static float SHUTTLE_FRAME_DENSITY = 5;
    public static float SHUTTLE_COLLISION_RADIUS = 100;
    public static float SHUTTLE_DOWNFORCE = 0;
    public static float SHUTTLE_FUEL = 0.16f;
    public static float SHUTTLE_LEAN_CORRENTION = 0f;
    public static float SHUTTLE_LEAN_FADEOUT = 1f;
    public static float SHUTTLE_REVERSE_LIMIT = 10f;

    public static float SHUTTLE_ACCEL_VAL_INC = 0f;
    public static float SHUTTLE_MAX_SPEED_INC = 35f;
    public static float SHUTTLE_MOTOR_SPEED_INC = -0.2f;
    public static float SHUTTLE_LEAN_MULTIPLYER_INC = 0f;
    public static float SHUTTLE_WHEEL_FRICTION_INC = 0.03f;
    public static float SHUTTLE_DOWNFORCE_INC = 0f;
    public static float SHUTTLE_SUSPENSION_BASE = 1075;
    public static float SHUTTLE_SUSPENSION_BASE_INC = -10;
    public static float SHUTTLE_SUSPENSION_FRONT_DISTANCE = 20;
    public static float SHUTTLE_SUSPENSION_FRONT_DISTANCE_INC = -0.2f;
    public static float SHUTTLE_SUSPENSION_BACK_DISTANCE = 25;
    public static float SHUTTLE_SUSPENSION_BACK_DISTANCE_INC = -0.2f;


    /**
     * Each getFloat, getInteger, getBoolean or getString call passes the field's current value as
     * the default, so a missing key leaves that field unchanged and an empty store changes
     * nothing. Fields declared lower in the file, such as MAX_FUEL and the shop prices, are
     * already set by class initialization before this method runs. Calling it twice simply
     * reapplies the stored values.
     */
    public static void load() {
        Preferences pref = Gdx.app.getPreferences("WGRBIKESTATS");

        GRAVITY = pref.getFloat("GRAVITY", GRAVITY);
        ROLLBACK_DISTANCE = pref.getInteger("ROLLBACK_DISTANCE", ROLLBACK_DISTANCE);
        // Keys match field names exactly, so renaming a field without keeping its key string loses
        // any stored override.
        FLIP_SCORE = pref
                .getInteger("FLIP_SCORE", FLIP_SCORE);
        AIR_COIN_INC = pref.getInteger("AIR_COIN_INC", AIR_COIN_INC);
        WHEELIE_COIN_INC = pref.getInteger("WHEELIE_COIN_INC", WHEELIE_COIN_INC);
        STOPPIE_COIN_INC = pref.getInteger("STOPPIE_COIN_INC", STOPPIE_COIN_INC);

        GRAN_OFFSET = pref.getInteger("GRAN_OFFSET", GRAN_OFFSET);

        METER_RATIO = pref.getFloat("METER_RATIO", METER_RATIO);

        FUEL_ROLL_TIME = pref.getFloat("FUEL_ROLL_TIME", FUEL_ROLL_TIME);


        BRIDGE_DENSITY = pref.getFloat("BRIDGE_DENSITY", BRIDGE_DENSITY);

        SAG = pref.getFloat("SAG", SAG);

        AIR_COIN_MULTIPLYER = pref.getFloat("AIR_COIN_MULTIPLYER", AIR_COIN_MULTIPLYER);
        WHEELIE_COIN_MULTIPLYER = pref.getFloat("WHEELIE_COIN_MULTIPLYER", WHEELIE_COIN_MULTIPLYER);
        STOPPIE_COIN_MULTIPLYER = pref.getFloat("STOPPIE_COIN_MULTIPLYER", STOPPIE_COIN_MULTIPLYER);

        CAMERA_LIMIT = pref.getFloat("CAMERA_LIMIT", CAMERA_LIMIT);
        CAMERA_SPEED = pref.getFloat("CAMERA_SPEED", CAMERA_SPEED);

        MAX_FUEL = pref.getFloat("MAX_FUEL", MAX_FUEL);
        EXTRA_FUEL = pref.getInteger("EXTRA_FUEL", EXTRA_FUEL);

        MAGNET_TIME = pref.getFloat("MAGNET_TIME", MAGNET_TIME);

        SCALE_MAX_SPEED = pref.getFloat("SCALE_MAX_SPEED", SCALE_MAX_SPEED);
        SCALE_MIN = pref.getFloat("SCALE_MIN", SCALE_MIN);

        MAGNET_COST = pref.getInteger("MAGNET_COST", MAGNET_COST);
        FUEL_COST = pref.getInteger("FUEL_COST", FUEL_COST);
        BRACE_COST = pref.getInteger("BRACE_COST", BRACE_COST);
        DOUBLE_COST = pref.getInteger("DOUBLE_COST", DOUBLE_COST);


        AUTOPLAY = pref.getBoolean("AUTOPLAY", AUTOPLAY);
        DEBUGDRAW = pref.getBoolean("DEBUGDRAW", DEBUGDRAW);

        // Keys are a prefix plus the array index. The loop is bounded by the array's length, so
        // stored keys with higher indices are ignored. The prefix here is VEHICLE_COSTS, which
        // differs from the field name.
        for (int i = 0; i < VEHICLE_COST.length; i++) {
            VEHICLE_COST[i] = pref.getInteger("VEHICLE_COSTS" + i, VEHICLE_COST[i]);
        }

        for (int i = 0; i < LEVEL_COST.length; i++) {
            LEVEL_COST[i] = pref.getInteger("LEVEL_COST" + i, LEVEL_COST[i]);
        }

        // LEVEL_FRICTION is declared later in the file but already holds its five defaults when
        // this loop runs.
        for (int i = 0; i < LEVEL_FRICTION.length; i++) {
            LEVEL_FRICTION[i] = pref.getFloat("LEVEL_FRICTION" + i, LEVEL_FRICTION[i]);
        }

        // The stored NAME replaces the empty default only when that key exists.
        name = pref.getString("NAME", name);

        // Switches to a second store, so goals, rewards and multipliers are saved separately from
        // the values above.
        pref = Gdx.app.getPreferences("WGRGOALS");

        for (int i = 0; i < LEVEL_GOALS.length; i++) {
            LEVEL_GOALS[i] = pref.getInteger("LEVEL_GOALS" + i, LEVEL_GOALS[i]);
        }

        for (int i = 0; i < LEVEL_REWARDS.length; i++) {
            LEVEL_REWARDS[i] = pref.getInteger("LEVEL_REWARDS" + i, LEVEL_REWARDS[i]);
        }

        // This array has 6 entries while goals and rewards have 21, so only keys with suffixes 0
        // to 5 are read here.
        for (int i = 0; i < LEVEL_REWARD_MULTIPLYER.length; i++) {
            LEVEL_REWARD_MULTIPLYER[i] = pref.getFloat("LEVEL_REWARD_MULTIPLYER" + i, LEVEL_REWARD_MULTIPLYER[i]);
        }
    }

    public static void save() {
    }

    /**
     * Empty until load() finds a NAME key.
     */
    public static String name = "";

    /**
     * Twenty-one rising goals, one per index, read in load() from the second store.
     */
    public static int[] LEVEL_GOALS = {
            200, 400, 600, 800, 1000, 1500, 2000, 2500, 3000, 3600, 4200, 4800, 5400, 6000, 6600, 7200, 7800, 8600, 10200, 10800, 11400};

    /**
     * Rewards grow up to index 6 and stay at 20000 from index 7 on. Each is read in load() from
     * the second store.
     */
    public static int[] LEVEL_REWARDS = {
            1100, 2000, 4000, 8000, 12500, 15000, 17500, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000, 20000};

    /**
     * Six multipliers rising in steps of 0.2, from 1 to 2.
     */
    public static float[] LEVEL_REWARD_MULTIPLYER = {
            1, 1.2f, 1.4f, 1.6f, 1.8f, 2};

    /**
     * Five friction values, each replaceable in load() from the key LEVEL_FRICTION followed by the
     * index.
     */
    public static float[] LEVEL_FRICTION = {
            1f,
            0.3f,
            0.55f,
            1f,
            0.9f};

    /**
     * Both values are read in load() under their field names.
     */
    public static float SCALE_MAX_SPEED = 100f;
    public static float SCALE_MIN = 0.7f;


    // Purchasables

    public static int MAGNET_COST = 10000;
    /**
     * DOUBLE_COST, FUEL_COST, BRACE_COST and MAGNET_COST above all default to 10000, and load()
     * reads each under its own name.
     */
    public static int DOUBLE_COST = 10000;
    public static int FUEL_COST = 10000;
    public static int BRACE_COST = 10000;

    /**
     * MAX_FUEL is read in load() as a float and EXTRA_FUEL as an integer, matching their declared
     * types.
     */
    public static float MAX_FUEL = 15;
    public static int EXTRA_FUEL = 4;
}
