package com.sytera.agr.physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.sytera.gdxutils.AVMesh;

import java.util.ArrayList;

/**
 * One piece of ground: the static body holding its edge fixtures and the meshes that draw it.
 * The level drops a piece once its right end has scrolled far enough off the left of the screen.
 */
public class Area {
    /** The x of the piece's right end, in level pixels. */
    public double right;
    public Body body;
    public ArrayList<AVMesh> meshes = new ArrayList<AVMesh>();

    public Area(double right) {
        this.right = right;
    }

    /**
     * Frees the meshes' GPU buffers. The body belongs to the world and is destroyed there.
     */
    public void dispose() {
        // Only the meshes are freed. Clearing the list means a second call frees nothing twice.
        for (int i = 0; i < meshes.size(); i++) {
            meshes.get(i).dispose();
        }
        meshes.clear();
    }
}
