/*
 * Entity that makes its art follow a Box2D body. updatePosition converts the body's position from
 * physics units to pixels with PTM_RATIO and its angle from radians to degrees. The texture
 * constructor scales the sprite to 0.7 and shifts it back by a quarter of its reported size.
 */
package com.sytera.agr.physics;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.math.AVMathFunctions;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class MoveableObject extends Entity {

    private Body body;
    private Entity art;


    public MoveableObject(Entity art, Body body) {
        this.art = art;
        addChild(art);
        this.body = body;
    }

    public MoveableObject(AVTextureRegion textureRegion, Body body) {
        art = new AVSprite(textureRegion);
        art.setScale(0.7f, 0.7f);
        art.setPosition(-art.getWidth() / 4, -art.getHeight() / 4);

        addChild(art);
        this.body = body;
    }

    public void updatePosition() {
        setPosition(body.getPosition().x * Level.PTM_RATIO, body.getPosition().y * Level.PTM_RATIO);
        setRotation((float) AVMathFunctions.radiansToDegrees(body.getAngle()));
    }

    public Body getBody() {
        return body;
    }

}
