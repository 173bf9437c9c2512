/*
 * Integer tags set as Box2D body user data to tell kinds of body apart, such as GROUND on bridge
 * bodies.
 */
package com.sytera.agr.physics;

public class PhysicsData {
    public static final int GROUND = 0;
    public static final int HOOK = 1;
    public static final int PICKUP = 2;

    public static final int BIKE = 3;
    public static final int FRAME = 4;

    public static final int BACK_WALL = 5;

    public static final int PARTICLE = 6;
}
