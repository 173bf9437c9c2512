/*
 * Represents a collectable item on the track. The constructor turns a style name, or a randomly
 * picked one, into a sprite, a Type and, for coins, a point value, then creates a circular Box2D
 * sensor body tagged PhysicsData.PICKUP. Each frame, update adds a bob, and attractTo can pull
 * coins toward the truck, moving the body along with the sprite; move shifts both together.
 * setLevel has to be called before draw, which culls using level.scaleX. setCollected hides the
 * pickup only once, and destroy removes its body from the world only once.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.agr.physics.Level;
import com.sytera.agr.physics.PhysicsData;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.Point;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Pickup extends Entity {

    private final Body body;
    private Level level;
    private final AVSprite img;
    private boolean collected, destroyed, started;
    private double xDif, yDif;
    private int value;

    private float time;
    private boolean bounce = false;

    public Type type = Type.COIN;

    public enum Type {

        COIN, MAGNET, FUEL, FREEZE, BEANS, MULTIPLYER;
    }

    public Pickup(final int xPos, final int yPos, String style, final World world) {


        destroyed = false;

        x = xPos;
        y = yPos;

        // A "random" style is replaced before the texture lookup with one of four styles, each
        // with a 0.25 chance; for example ran = 0.6 gives "a-coin-times2", which is later typed
        // MULTIPLYER.
        if (style.equals("random")) {

            final double ran = Math.random();

            if (ran < 0.25) {

                style = "a-fuel-freeze";
            } else if (ran < 0.5) {

                style = "a-turbo-beans";
            } else if (ran < 0.75) {

                style = "a-coin-times2";
            } else {

                style = "coin500";
            }
        }

        img = new AVSprite(Assets.level[Settings.level].getTextureRegion(style));
        addChild(img);

        float rad = 15.0f;

        // Any style starting with "coin" is a coin whose value is the rest of the name, so
        // "coin500" parses to 500. A suffix that is not an integer makes parseInt throw, and a
        // style matching none of the branches keeps the default COIN type with value 0.
        if (style.startsWith("coin")) {

            type = Type.COIN;
            value = Integer.parseInt(style.substring(4));
        } else if (style.equals("fuel")) {

            type = Type.FUEL;
        } else if (style.equals("magnet")) {

            type = Type.MAGNET;
        } else if (style.equals("a-turbo-beans")) {

            type = Type.BEANS;
        } else if (style.equals("a-fuel-freeze")) {

            type = Type.FREEZE;
        } else if (style.equals("a-coin-times2")) {

            type = Type.MULTIPLYER;
        }

        bounce = false;

        bounce = true;

        // Create our body definition
        final BodyDef bodyDef = new BodyDef();

        // Set its world position
        bodyDef.position.x = ((float) xPos + img.getWidth() / 2.0f) / Level.PTM_RATIO;
        // Both coordinates take the sprite's centre in pixels and divide by PTM_RATIO to get
        // physics units, so the body sits at the middle of the image.
        bodyDef.position.y = ((float) yPos + img.getHeight() / 2.0f) / Level.PTM_RATIO;

        FixtureDef pFixtureDef = new FixtureDef();
        // As a sensor, the fixture reports contacts without pushing the truck; its radius is 15
        // pixels converted to physics units.
        pFixtureDef.isSensor = true;

        final CircleShape circle = new CircleShape();
        circle.setRadius(rad / Level.PTM_RATIO);
        pFixtureDef.shape = circle;

        // Create a body from the defintion and add it to the world
        body = world.createBody(bodyDef);

        body.createFixture(pFixtureDef);

        // This user data is what marks this body as a pickup in contact handling.
        body.setUserData(PhysicsData.PICKUP);
    }

    public Point getPos() {

        return new Point(x, y);
    }

    public void update(final float delta) {

        // The bob adds sin(time * 10) to y every frame, so the offset swings between -1 and +1
        // pixel per frame; the body is not moved here.
        if (bounce) {

            time += delta;
            y += Math.sin(time * 10);
        }
    }

    public void setLevel(final Level lvl) {

        level = lvl;
    }

    @Override
    public void draw(SpriteBatch g) {

        // Drawing is skipped when the pickup, widened by 50 pixels each side and scaled by
        // level.scaleX, lies more than 100 pixels beyond half a screen from Level.LEVEL_X; level
        // must already be set through setLevel.
        if ((((x - 50.0f) * level.scaleX) > (Level.LEVEL_X + Game.getScreenWidth() / 2 + 100))
                || (((x + 50.0f) * level.scaleX) < (Level.LEVEL_X - Game.getScreenWidth() / 2 - 100))) {

            // off screen, nothing to draw
        } else {

            super.draw(g);
        }
    }

    public Type getType() {

        return type;
    }

    public Body getBody() {
        return body;
    }

    public boolean isCollected() {

        return collected;
    }

    public void setCollected() {

        // The guard makes repeat calls harmless, so hiding and the sound happen once.
        if (!collected) {

            collected = true;
            visible = false;
            playSound();
        }
    }

    private void playSound() {
    }

    public void attractTo(Point truckPos, float delta, boolean magnetOn) {

        // Attraction starts only for coins within 500 pixels horizontally of the truck while the
        // magnet is on; once started, it continues on every call regardless of distance or magnet
        // state.
        if ((type == Type.COIN && Math.abs(truckPos.x - getX()) < 500 && magnetOn) || (started)) {

            started = true;
            xDif = truckPos.x - x;
            yDif = truckPos.y - y;

            final int limit = 100;

            boolean catchup = false;

            // Gaps are clamped to a magnitude of at least 100, so the approach speed never falls
            // off near the truck. A positive x gap under 100 instead becomes 500 and sets catchup,
            // which later multiplies a small negative y gap's -100 by 5 to give -500.
            if (xDif > 0) {

                if (xDif < limit) {

                    xDif = 500;
                    catchup = true;
                }
            } else if (xDif < 0) {

                if (xDif > -limit) {

                    xDif = -limit;
                }
            }

            if (yDif > 0) {

                if (yDif < limit) {

                    yDif = limit;
                }
            } else if (yDif < 0) {

                if (yDif > -limit) {

                    yDif = -limit;

                    if (catchup) {

                        yDif *= 5;
                    }
                }
            }

            // Each axis moves by twice the clamped gap per second: with yDif = 100 and delta =
            // 0.016, the pickup rises 3.2 pixels. The body is then moved to follow the sprite.
            x += (xDif * delta * 2);
            y += (yDif * delta * 2);

            body.setTransform(new Vector2((x + img.getWidth() / 2.0f) / Level.PTM_RATIO, (y + img.getWidth() / 2.0f) / Level.PTM_RATIO), 0);
        }
    }

    public void destroy(final World world) {

        // The flag stops the body from being destroyed twice in the world.
        if (!destroyed) {

            destroyed = true;
            world.destroyBody(body);
        }
    }

    public void move(double maxX, double maxY) {

        // Offsets the sprite and moves the sensor body to the new centre, so physics and drawing
        // stay aligned.
        setPosition((float) (x + maxX), (float) (y + maxY));

        body.setTransform(new Vector2((x + img.getWidth() / 2.0f) / Level.PTM_RATIO, (y + img.getHeight() / 2.0f) / Level.PTM_RATIO), 0);
    }

    public int getValue() {

        return value;
    }
}
