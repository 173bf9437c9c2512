/*
 * Builds a Box2D rope bridge between two points. Static sensor anchors sit at both ends, and a
 * chain of box pieces joined by revolute joints is built in two halves that meet at the chord
 * midpoint displaced by SAG. A final joint ties the chain to the end anchor. Each piece gets a
 * MoveableObject sprite cut as a sliding window from the level pack's "bridge" art. update copies
 * body transforms to the sprites, draw skips the bridge when it is off screen, and destroy removes
 * the bodies from the world.
 */
package com.sytera.agr.physics;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.texture.AVTextureRegion;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.Stack;

public class Bridge extends Entity {

    private final ArrayList<MoveableObject> moveAbleObjects;
    private final Body startBody;
    private final Body endBody;
    /**
     * rightX truncated to int, exposed through getRight.
     */
    private final int right;
    private final Level level;
    /**
     * Piece sizes are in physics units; multiplying by Level.PTM_RATIO gives pixels.
     */
    private final float pieceHeight = 0.3125f;
    private final float pieceHalfHeight = 0.3125f/2;
    private double leftX;
    private double rightX;
    /**
     * Running horizontal offset into the bridge texture, advanced on every getTextureRegion call
     * so neighbouring pieces show consecutive slices.
     */
    private int currentX;
    private float pieceWidth = 0.9375f;

    public Bridge(Point start, Point end, World world, Level level) {

        this.level = level;

        String artName = "bridge";

        // This changes the caller's Point objects in place, so anyone holding them sees y lowered
        // by 7.
        end.y -= 7;
        start.y -= 7;

        final TextureManager currentPack = Assets.level[Settings.level];


        leftX = start.x;
        rightX = end.x;

        if (leftX > rightX) {
            leftX = end.x;
            rightX = start.x;
        }

        right = (int) rightX;

        moveAbleObjects = new ArrayList<MoveableObject>();

        // Dividing by PTM_RATIO converts pixel coordinates to physics units.
        Vector2 startVec = new Vector2((float) (start.x / Level.PTM_RATIO), (float) (start.y / Level.PTM_RATIO));
        Vector2 endVec = new Vector2((float) (end.x / Level.PTM_RATIO), (float) (end.y / Level.PTM_RATIO));


        BodyDef bd = new BodyDef();


        bd.type = BodyDef.BodyType.StaticBody;

        bd.position.set(startVec);
        startBody = world.createBody(bd);
        bd.position.set(endVec);
        endBody = world.createBody(bd);

        // The anchors are tiny sensors, so they never collide with anything and serve only as
        // fixed joint ends.
        FixtureDef fd = new FixtureDef();
        fd.density = 0;
        fd.restitution = 0;
        fd.isSensor = true;
        fd.friction = 0;
        final CircleShape cs = new CircleShape();
        cs.setRadius(0.03125f);

        fd.shape = cs;

        endBody.createFixture(fd);
        startBody.createFixture(fd);

        endBody.setUserData(PhysicsData.GROUND);
        startBody.setUserData(PhysicsData.GROUND);


        final float bridgePieceDensity = BikeStats.BRIDGE_DENSITY;


        PolygonShape ps = new PolygonShape();
        ps.setAsBox(pieceWidth * 0.5f, pieceHalfHeight);
        fd = new FixtureDef();
        fd.shape = ps;
        fd.density = bridgePieceDensity;
        fd.friction = 1;
        // Fixtures that share a negative group index never collide with each other, so adjacent
        // pieces can overlap at the joints.
        fd.filter.groupIndex = -2;


        float SAG = BikeStats.SAG;

        Point dropPoint = new Point(0, SAG / Level.PTM_RATIO);
        // Rotates the SAG drop to the chord's angle; scaling both points by the same factor does
        // not change that angle. The first half aims at the chord midpoint plus this drop.
        dropPoint = AVMathFunctions.rotatePoint(dropPoint, new Point(0, 0), AVMathFunctions.angleBetweenTwoPoints(start.mul(0.03125), end.mul(0.03125)));
        Vector2 offset = new Vector2((float) (((endVec.x - startVec.x) / 2) + dropPoint.x), (float) (((endVec.y - startVec.y) / 2) + dropPoint.y));

        // The count is rounded down and the box is stretched to fill the span exactly; e.g. a
        // length of 10 gives 10 / 0.9375 = 10.67, so 10 pieces each 1.0 wide.
        float length = (float) Math.sqrt(offset.x * offset.x + offset.y * offset.y);
        int pieces = (int) (length / pieceWidth);
        float currentPieceWidth = length / pieces;
        // fd already holds ps, so resizing ps here sizes every piece fixture created below.
        ps.setAsBox(currentPieceWidth * 0.5f, pieceHalfHeight);

        Vector2 pieceOffset = new Vector2(offset.x / pieces, offset.y / pieces);

        RevoluteJointDef jd = new RevoluteJointDef();


        Body prevBody = startBody;
        int i;
        for (i = 0; i < pieces; i++) {

            bd = new BodyDef();

            // In LOW quality the pieces are static and do not simulate; both branches use the same
            // angle.
            if (Settings.quality == Settings.Quality.LOW) {
                bd.type = BodyDef.BodyType.StaticBody;
                bd.angle = (float) Math.atan2(offset.y, offset.x);
            } else {
                bd.type = BodyDef.BodyType.DynamicBody;
                bd.angle = (float) Math.atan2(offset.y, offset.x);
            }

            // The (i + 0.5) factor puts each piece's centre halfway along its step from the start
            // anchor.
            final Vector2 position = new Vector2(startVec.x + pieceOffset.x * (i + 0.5f), startVec.y + pieceOffset.y * (i + 0.5f));
            bd.position.set(position);


            Body body = world.createBody(bd);
            body.createFixture(fd);
            body.setUserData(PhysicsData.GROUND);
            // Joins each piece to the previous body at the piece's own left end; the first piece
            // joins the start anchor.
            jd.initialize(prevBody, body, body.getWorldPoint(new Vector2(-currentPieceWidth * 0.5f, 0)));
            world.createJoint(jd);
            prevBody = body;
            final AVTextureRegion region = getTextureRegion(currentPack, artName);


            final MoveableObject art = new MoveableObject(region, body);

            addChild(art);

            // Holds this position only until the first update moves the art onto its body.
            art.setPosition(500, 500);

            moveAbleObjects.add(art);

        }


        // The second half uses the negated drop measured from the end, so end - (halfChord - drop)
        // reaches the same sagged midpoint as the first half.
        dropPoint = new Point(0, -SAG / Level.PTM_RATIO);
        dropPoint = AVMathFunctions.rotatePoint(dropPoint, new Point(0, 0), AVMathFunctions.angleBetweenTwoPoints(start.mul(0.03125), end.mul(0.03125)));
        offset = new Vector2((float) (((endVec.x - startVec.x) / 2) + dropPoint.x), (float) (((endVec.y - startVec.y) / 2) + dropPoint.y));

        length = (float) Math.sqrt(offset.x * offset.x + offset.y * offset.y);
        pieces = (int) (length / pieceWidth);

        currentPieceWidth = length / pieces;
        ps.setAsBox(currentPieceWidth * 0.5f, pieceHalfHeight);

        pieceOffset = new Vector2(offset.x / pieces, offset.y / pieces);

        final Stack<Body> bodies = new Stack<Body>();


        // i counts down, so the first body created (i = pieces-1) sits nearest the midpoint and
        // links to the last piece of the first half; later ones step toward the end anchor.
        for (i = pieces - 1; i >= 0; i--) {
            bd = new BodyDef();

            if (Settings.quality == Settings.Quality.LOW) {
                bd.type = BodyDef.BodyType.StaticBody;
                bd.angle = (float) Math.atan2(offset.y, offset.x);
            } else {
                bd.type = BodyDef.BodyType.DynamicBody;
                bd.angle = (float) Math.atan2(offset.y, offset.x);
            }

            final Vector2 position = new Vector2(endVec.x - pieceOffset.x * (i + 0.5f), endVec.y - pieceOffset.y * (i + 0.5f));
            bd.position.set(position);

            final Body body = world.createBody(bd);

            body.createFixture(fd);
            body.setUserData(PhysicsData.GROUND);
            jd.initialize(prevBody, body, body.getWorldPoint(new Vector2(-currentPieceWidth * 0.5f, 0)));

            // For the junction piece, the anchor on this piece is set exactly to its left end.
            if (i == pieces - 1) {
                jd.localAnchorB.set(-currentPieceWidth * 0.5f, 0);
            }

            world.createJoint(jd);
            prevBody = body;
            bodies.push(body);
        }


        // art is attached in reverse creation order so pieces run from start to end
        while (!bodies.isEmpty()) {
            final AVTextureRegion region = getTextureRegion(currentPack, artName);


            final MoveableObject art = new MoveableObject(region, bodies.pop());

            addChild(art);

            art.setPosition(500, 500);

            moveAbleObjects.add(art);
        }


        // Ties the last-created piece, the one nearest the end, to the end anchor at the anchor's
        // centre.
        jd.initialize(endBody, prevBody, endBody.getWorldCenter());
        world.createJoint(jd);


    }


    /**
     * Copies the region and shifts its x by currentX, then advances currentX by one piece width in
     * pixels; the int field drops any fraction. Once currentX passes half the original region
     * width it wraps back by that half. The window is then set to two piece widths, so each piece
     * shows a different slice.
     */
    private AVTextureRegion getTextureRegion(TextureManager currentPack, String artName) {
        final AVTextureRegion region = currentPack.getTextureRegion(artName).copy();
        region.setRegionX(region.getRegionX() + currentX);
        currentX += pieceWidth * Level.PTM_RATIO;
        if (currentX > region.getRegionWidth() / 2) {
            currentX -= region.getRegionWidth() / 2;
        }
        region.setRegionWidth((int) (pieceWidth * 2 * Level.PTM_RATIO));
        return region;
    }

    @Override
    public void draw(final SpriteBatch batch) {
        // Culls against the visible range around Level.LEVEL_X: the bridge is skipped when its
        // scaled left edge is past the right side of the screen or its scaled right edge is before
        // the left side.
        if (leftX * level.scaleX > Level.LEVEL_X + Game.getScreenWidth() / 2) {

        } else if (rightX * level.scaleX < Level.LEVEL_X - Game.getScreenWidth() / 2) {

        } else {
            super.draw(batch);
        }
    }

    /**
     * Moves each piece's art to its body's position and angle; in LOW quality the pieces are
     * static, and the list is emptied after this sync so later calls do no work.
     */
    public void update() {
        for (int i = 0; i < moveAbleObjects.size(); i++) {
            final MoveableObject mo = moveAbleObjects.get(i);
            mo.updatePosition();
        }

        if (Settings.quality == Settings.Quality.LOW) {
            moveAbleObjects.clear();
        }
    }

    /**
     * Destroys each piece body through its MoveableObject and then both anchors; in Box2D,
     * destroying a body also destroys the joints attached to it.
     */
    public void destroy(World world) {

        for (int i = 0; i < moveAbleObjects.size(); i++) {
            world.destroyBody(moveAbleObjects.get(i).getBody());
        }


        world.destroyBody(startBody);
        world.destroyBody(endBody);

    }

    public int getRight() {
        return right;
    }
}
