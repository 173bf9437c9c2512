/*
 * Declares the four queries a level answers: a start point, ground polylines as nested point
 * lists, bridge descriptions, and art entities built against a Box2D World.
 */
package com.sytera.level;

import com.sytera.agr.physics.LinePoint;
import com.sytera.agr.physics.PreBridge;
import com.sytera.gdxutils.Entity;
import com.sytera.math.Point;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

public interface LevelData {


    public abstract Point getStartPos();

    public abstract ArrayList<ArrayList<LinePoint>> getGround();

    public abstract ArrayList<PreBridge> getBridges();

    public abstract ArrayList<Entity> getArt(World world);
}
