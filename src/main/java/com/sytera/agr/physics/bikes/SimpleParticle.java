/*
 * Plain holder for one particle: its sprite, physics body and remaining life.
 */
package com.sytera.agr.physics.bikes;

import com.sytera.gdxutils.AVSprite;
import com.badlogic.gdx.physics.box2d.Body;

public class SimpleParticle {

    public AVSprite art;
    public Body body;
    public float life;

}
