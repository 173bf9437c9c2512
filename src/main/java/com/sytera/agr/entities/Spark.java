/*
 * A fading sprite pinned to a point on a physics body. Each update rotates its stored local offset
 * by the body's angle, converts the body position plus that offset to pixels, centres the sprite
 * there and turns it with the body. Alpha drops by 3 per second, so a spark at full opacity
 * vanishes in about a third of a second and is clamped at zero.
 */
package com.sytera.agr.entities;

import com.sytera.agr.physics.Level;
import com.sytera.gdxutils.AVSprite;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Spark extends AVSprite {

    private final Body body;
    private final Point loc;

    public Spark(final Body body, final Vector2 loc, final AVTextureRegion art) {

        super(art);

        // Rotation uses the frame centre, so the sprite spins in place as the body turns.
        setRotationCenter(art.getFrameWidth() / 2.0f, art.getFrameHeight() / 2.0f);

        this.loc = new Point(loc.x, loc.y);
        this.body = body;
    }

    public void update(final float delta) {

        // loc is in physics units relative to the body, so it is rotated before being added to the
        // body position and multiplied by PTM_RATIO.
        final float rot = (float) AVMathFunctions.radiansToDegrees(body.getAngle());

        final Point roc = AVMathFunctions.rotatePoint(loc, new Point(), rot);

        setPosition((float) ((body.getPosition().x + roc.x) * Level.PTM_RATIO - getWidth() / 2.0f),
                (float) ((body.getPosition().y + roc.y) * Level.PTM_RATIO - getHeight() / 2.0f));

        setRotation(rot);

        setAlpha(getAlpha() - delta * 3.0f);

        if (getAlpha() < 0) {

            setAlpha(0);
        }
    }
}
