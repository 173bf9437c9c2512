/*
 * Builds and drives a two-wheeled vehicle in a Box2D world. The vehicle has a box frame with a
 * heavy offset weight, a hinged anchor, a jointed rider and two wheels on sliding suspension
 * axles. The constructor runs correctValues, createPhysics, makeArt and makeMagnet in that order:
 * the physics reads the tuned constants, and the magnet needs the frame sprite. Each frame, move
 * turns horizontal input into wheel impulses and fuel use. update fades lean, tracks airtime,
 * drives the suspension motors and copies body poses onto sprites. The instance registers itself
 * as the world's contact listener and counts wheel and head contacts with ground-tagged bodies,
 * and update reads those counters to time jumps.
 */
package com.sytera.agr.physics.bikes;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.HUD;
import com.sytera.agr.physics.Level;
import com.sytera.agr.physics.PhysicsData;
import com.sytera.agr.screens.GameScreen;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Layer;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.math.Rectangle;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Frame, wheels, joints, tuning constants and ground counters come from BaseTruck; implementing
 * ContactListener lets the same object receive the world's contact callbacks.
 */
public class PirateCar extends BaseTruck implements ContactListener {
    /**
     * Extra dynamic body hinged ahead of the frame; its pose drives anchorSprite each frame.
     */
    private Body anchor;
    /**
     * Holds the joint returned by createJoint for the anchor hinge.
     */
    private Joint anchorJoint;

    public PirateCar(final World aWorld, final float bikeStartX, final float bikeStartY, final Level gameLevel, final HUD theHUD, final GameScreen theGame) {
        super(theHUD, theGame);
        // Must run before createPhysics, which reads the radii, densities, friction and suspension
        // limits set here.
        correctValues();
        level = gameLevel;

        world = aWorld;
        // Box2D keeps one contact listener per World, so this replaces any listener set before;
        // the ground counters depend on these callbacks arriving here.
        world.setContactListener(this);

        initPosX = bikeStartX;
        initPosY = bikeStartY;

        createPhysics(initPosX, initPosY);
        // makeArt only uses initPosX and initPosY, but it must come before makeMagnet, which is
        // handed the frameSprite that makeArt creates.
        makeArt();
        makeMagnet(frameSprite);
    }

    @Override
    public void addMagnet() {
        // Placed at (-22, -25) inside frameSprite, so it moves and turns with the frame without
        // its own update.
        final AVSprite art = new AVSprite(Assets.dodgem.getTextureRegion("coinmagnet"));
        art.setPosition(-22, -25);
        frameSprite.addChild(art);
    }

    public Point getOffset() {
        // Always the zero point for this vehicle.
        return new Point(0, 0);
    }

    /**
     * Each value is a base from BikeStats plus, where a stat applies, an increment times the
     * upgrade level of Settings.currentBike. For example, maxSpeed is 700 plus
     * SHUTTLE_MAX_SPEED_INC per stat1 level, so at level 2 it is 700 + 2 × the increment.
     */
    protected void correctValues() {
        // Both wheels share one radius of 25, passed to makeCircleBody for each wheel.
        BIKE_WHEEL_RADIUS = 25;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

        // A multiplier of 1, so the later multiplications on maxSpeed and WHEEL_FRICTION leave
        // them unchanged.
        final float torq_mul = 1.0f;

        WHEEL_FRICTION = BikeStats.SHUTTLE_WHEEL_FRICTION + (BikeStats.SHUTTLE_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike]);
        FRAME_DENSITY = BikeStats.SHUTTLE_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.SHUTTLE_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.SHUTTLE_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.SHUTTLE_DOWNFORCE + (BikeStats.SHUTTLE_DOWNFORCE_INC * BikeStats.stat4Level[Settings.currentBike]);

        maxSpeed = (700 + (BikeStats.SHUTTLE_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike])) * torq_mul;


        FUEL_RATE = BikeStats.SHUTTLE_FUEL;

        MOTOR_SPEED = BikeStats.SHUTTLE_MOTOR_SPEED + (BikeStats.SHUTTLE_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
        ACCEL_VAL = BikeStats.SHUTTLE_ACCEL_VAL;


        LEAN_MULTIPLYER = BikeStats.SHUTTLE_LEAN_MULTIPLYER;
        LEAN_CORRECTION = BikeStats.SHUTTLE_LEAN_CORRENTION;

        // The lower limit is negative, giving travel below the built position; each stat2 level
        // adds the increment and so shortens that travel, while the upper limit stays 0.
        backSuspensionLower = -BikeStats.SHUTTLE_SUSPENSION_BACK_DISTANCE + (BikeStats.SHUTTLE_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
        backSuspensionUpper = 0;

        frontSuspensionLower = -BikeStats.SHUTTLE_SUSPENSION_FRONT_DISTANCE + (BikeStats.SHUTTLE_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
        frontSuspensionUpper = 0;

        HELMET_FORCE = 1500;

        WHEEL_FRICTION *= torq_mul;
    }

    /**
     * Positions are in pixels and are divided by Level.PTM_RATIO into world units. setAsBox takes
     * half extents, so a Rectangle of 55 by 10 yields a 110 by 20 pixel box. Frame, anchor and
     * rider fixtures all use groupIndex -1, and Box2D never collides fixtures that share a
     * negative group, so these parts pass through one another.
     */
    protected void createPhysics(final float xPos, final float yPos) {
        final Rectangle rect = new Rectangle(xPos, 10 + yPos, 55, 10);
        frame = makeBody(world, rect, FRAME_DENSITY, 0f, 1f, false);
        // Pickup sensor centred 30 pixels above the frame's origin.
        addPickupSensor(frame,
                BikeStats.SHUTTLE_COLLISION_RADIUS,
                new Vector2(0, (30f / Level.PTM_RATIO)));

        // Second frame fixture: a frictionless circle of density 60 placed 0.9375 world units
        // along the frame's local +x, the front wheel's side, which pulls the frame's centre of
        // mass that way.
        FixtureDef cd = new FixtureDef();
        cd.friction = 0;
        cd.density = 60f;
        cd.restitution = 0;
        CircleShape cds = new CircleShape();
        cds.setRadius(0.3125f);
        cds.setPosition(new Vector2(0.9375f, 0));
        cd.shape = cds;
        cd.filter.groupIndex = -1;
        frame.createFixture(cd);

        /* Anchor */
        final Rectangle rect1 = new Rectangle(65 + xPos, yPos, 10, 10);
        // A 20 by 20 pixel box 65 pixels ahead of the frame origin, tagged BIKE so the ground
        // checks in the contact callbacks do not match it.
        anchor = makeBody(world, rect1, 1f, 0.5f, 0.5f, false);
        anchor.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj = new RevoluteJointDef();
        // Hinge 10 pixels above the anchor's centre; the limits let the anchor swing 20 degrees
        // either way relative to the frame.
        bj.initialize(anchor, frame, anchor.getWorldCenter().add(0, (10f / Level.PTM_RATIO)));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);

        anchorJoint = world.createJoint(bj);

        /* Build Pirate */
        float xOffset = 0;
        // Every rider body position adds xOffset and yOffset, so changing them moves torso, arms
        // and head together.
        float yOffset = -15;

        BodyDef bd = new BodyDef();
        // Torso: a 10 by 40 pixel box tilted 10 degrees and 15 pixels behind the frame origin,
        // with density 0.1 against the frame's own density.
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((xPos - 15 + xOffset) / Level.PTM_RATIO, (17 + yPos + yOffset) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bd);
        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1f;
        bf.restitution = 0f;
        bf.filter.groupIndex = -1;
        PolygonShape bs = new PolygonShape();

        bs.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj1 = new RevoluteJointDef();
        // Hip hinge 2 pixels back and 10 below the torso centre, limited to ±10 degrees, so the
        // torso only rocks slightly on the frame.
        bj1.initialize(body, frame, body.getWorldCenter().sub((2f / Level.PTM_RATIO), (10f / Level.PTM_RATIO)));
        bj1.enableLimit = true;
        bj1.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        bj1.upperAngle = (float) AVMathFunctions.degreesToRadians(10);


        world.createJoint(bj1);

        BodyDef ad = new BodyDef();
        // Upper arm: a 22 by 4 pixel box tilted -12 degrees.
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((xPos - 10 + xOffset) / Level.PTM_RATIO, (17 + yPos + yOffset) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-12);
        upperArm = world.createBody(ad);
        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1f;
        af.restitution = 0f;
        af.filter.groupIndex = -1;
        PolygonShape as = new PolygonShape();
        as.setAsBox((11f / Level.PTM_RATIO), (2f / Level.PTM_RATIO));
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        // Shoulder hinge 10 pixels behind the upper arm's centre, near its rear end, swinging ±50
        // degrees against the torso.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub((10f / Level.PTM_RATIO), 0));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);


        world.createJoint(aj);

		/* Lower arm */
        BodyDef lad = new BodyDef();
        // Lower arm: the same 22 by 4 pixel box, tilted 25 degrees and 17 pixels ahead of the
        // torso.
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((2 + xPos + xOffset) / Level.PTM_RATIO, (20 + yPos + yOffset) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(25);
        lowerArm = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1f;
        laf.restitution = 0f;
        laf.filter.groupIndex = -1;
        PolygonShape las = new PolygonShape();
        las.setAsBox((11f / Level.PTM_RATIO), (2f / Level.PTM_RATIO));
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef laj = new RevoluteJointDef();
        // getWorldPoint maps a point 6 pixels along the lower arm's local x into world space, so
        // this hand hinge follows the arm's tilt and ties the arm to the frame.
        Vector2 p = lowerArm.getWorldPoint(new Vector2((6f / Level.PTM_RATIO), 0));
        laj.initialize(lowerArm, frame, p);
        laj.enableLimit = true;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);


        world.createJoint(laj);

        RevoluteJointDef aj2 = new RevoluteJointDef();
        // Elbow at the lower arm's rear end, 11 pixels back; its range is lopsided, -50 to 15
        // degrees, and the linked arm bodies do not collide.
        p = lowerArm.getWorldPoint(new Vector2(-(11f / Level.PTM_RATIO), 0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;


        world.createJoint(aj2);

		/* Head */
        BodyDef hd = new BodyDef();
        // Head: a circle with the same x as the torso, 25 pixels higher.
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((xPos - 15 + xOffset) / Level.PTM_RATIO, (42 + yPos + yOffset) / Level.PTM_RATIO);
        head = world.createBody(hd);
        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1f;
        hf.restitution = 0f;
        CircleShape cs = new CircleShape();
        cs.setRadius(0.3125f);
        hf.shape = cs;
        hf.filter.groupIndex = -1;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);
        // Damping of 50 on head, torso and both arms makes the rider's parts strongly resist
        // spinning, so they settle rather than swing freely on their hinges.
        head.setAngularDamping(50);
        body.setAngularDamping(50);
        lowerArm.setAngularDamping(50);
        upperArm.setAngularDamping(50);

        RevoluteJointDef hj = new RevoluteJointDef();
        // Neck hinge 3 pixels back and 12 below the head centre, limited to ±10 degrees.
        hj.initialize(head, body, head.getWorldCenter().sub((3f / Level.PTM_RATIO), (12f / Level.PTM_RATIO)));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);


        world.createJoint(hj);
        // Set after the rider is built; the frame alone is tagged FRAME, while the anchor, rider,
        // axles and wheels are tagged BIKE.
        frame.setUserData(PhysicsData.FRAME);

        frame.setAngularDamping(FRAME_DAMPING);

        // Back axle 75 pixels behind and 40 below the frame origin; the front axle uses +55, so
        // the wheelbase is 130 pixels.
        float axelX = xPos - 75;
        float axelY = yPos - 40;
        final Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);

        backAxel = makeRectBody(world, backAxelRect, 5f, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        // (0, -10) normalised is the unit vector (0, -1), so the suspension slides straight up and
        // down at build time.
        Vector2 axis = new Vector2(0, -10);
        axis.nor();

        // Suspension limits are kept in pixels and divided by PTM_RATIO here into world units.
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);

        // The wheel turns on this joint; move drives it with angular impulses on the wheel bodies.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

        axelX = xPos + 55;
        axelY = yPos - 40;
        final Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);

        frontAxel = makeRectBody(world, frontAxelRect, 5f, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        Vector2 axis2 = new Vector2(0, -10);
        axis2.nor();

        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);

        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

    }

    /**
     * Builds a dynamic box centred at rect's x and y, which are pixel coordinates scaled to world
     * units. Width and height are used as half extents, so the shape is twice their size. The
     * fixture's groupIndex of -1 keeps it from colliding with other group -1 fixtures.
     */
    public Body makeBody(final World world, final Rectangle rect, final float density, final float restitution, final float friction, final boolean isSensor) {

        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        bodyDef.position.set(new Vector2((rect.getX() / Level.PTM_RATIO), (rect.getY() / Level.PTM_RATIO)));
        final Body body = world.createBody(bodyDef);


        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / Level.PTM_RATIO, rect.getHeight() / Level.PTM_RATIO);
        fixtureDef.shape = shape;

        fixtureDef.density = density;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        fixtureDef.isSensor = isSensor;
        fixtureDef.filter.groupIndex = -1;

        body.createFixture(fixtureDef);
        return body;
    }

    public void update(final float leanValue, final float deltaTime, final SoundPlayer sound) {
        super.update(leanValue, deltaTime, sound);

        // Any nonzero input replaces lean outright. With no input, lean moves by
        // SHUTTLE_LEAN_FADEOUT per second: with a fadeout of 2, half a second takes a lean of 1
        // down to 0.
        if (leanValue != 0) {
            lean = leanValue;
        } else {
            if (lean < 0) {
                lean += (BikeStats.SHUTTLE_LEAN_FADEOUT * deltaTime);
            } else {
                lean -= (BikeStats.SHUTTLE_LEAN_FADEOUT * deltaTime);
            }
        }

        // Both ground counters at zero means neither wheel touches ground. jumpTime measures the
        // current airtime and resets on landing, while totalJump keeps summing.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else {
            jumpTime = 0;
        }

        updateSuspension();

        // Lean control applies only with fuel left and while alive.
        if (fuel > 0 && alive) {
            updateLean(lean);
        }

        // Copies the current body poses onto the sprites.
        updateArt(deltaTime);
    }

    /**
     * Pool of particles waiting for reuse; spawnParticles pops from it before allocating a new
     * one.
     */
    private final Stack<Particle> oldParticles = new Stack<Particle>();
    /**
     * Particles currently shown; their count caps spawning at 50.
     */
    private final ArrayList<Particle> currentParticles = new ArrayList<Particle>();

    /**
     * When fewer than 50 particles are live, each call has a 70% chance to add one. It reuses a
     * pooled particle after reset if one exists, and adds it to both the live list and
     * particleHolder.
     */
    private void spawnParticles() {
        if(currentParticles.size() < 50) {
            if(Math.random() < 0.7d) {
                Particle p;
                if(oldParticles.isEmpty()) {
                    p = new Particle();
                } else {
                    p = oldParticles.pop();
                    p.reset();
                }
                currentParticles.add(p);
                particleHolder.addChild(p);
            }
        }
    }


    private AVSprite sticker1;

    private boolean spawning;
    private Entity particleHolder;

    /**
     * Builds all sprites in pixel space. Only frameSprite's art is placed relative to a parent;
     * the others are moved onto their bodies by updateArt.
     */
    protected void makeArt() {
        frameSprite = new Entity();

        // Offset by half its size, plus 5 pixels, inside frameSprite, so frameSprite's origin sits
        // near the art's centre; updateArt puts that origin at the frame body's position.
        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.pirate.getTextureRegion("pirate_body.png"));
        fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 5);
        frameSprite.addChild(fr);

        // Each wheel has two layers: this texture is later turned with the frame angle, and
        // pirate_wheel.png is turned with the wheel's own angle.
        AVTextureRegion wheelFrontText = Assets.pirate.getTextureRegion("pirate_wheel_front.png");
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);

        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

        wheelFrontText = Assets.pirate.getTextureRegion("pirate_wheel.png");
        backWheelSprite2 = new AVSprite(wheelFrontText);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);

        frontWheelSprite2 = new AVSprite(wheelFrontText);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);


        // Rider sprites rotate about their centres to match the centre-based body positions.
        headSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-lowerarm02"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

        // Its starting position is replaced on the first updateArt call by the anchor body's pose.
        anchorSprite = new AVSprite(initPosX - 49, initPosY + 30, Assets.pirate.getTextureRegion("pirate_anchor.png"));
        anchorSprite.setRotationCenter(anchorSprite.getWidth() / 2, anchorSprite.getHeight() / 2);

        // Children are added from particleHolder to anchorSprite, so the particles are added first
        // and the anchor last, with each wheel's spinning layer before its frame-aligned layer.
        particleHolder = new Entity();
        addChild(particleHolder);
        addChild(bodySprite);
        addChild(upperArmSprite);
        addChild(lowerArmSprite);
        addChild(headSprite);
        addChild(frameSprite);


        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);
        addChild(backWheelSprite);
        addChild(frontWheelSprite);
        addChild(anchorSprite);

    }

    /**
     * Each sprite is placed at its body's position times PTM_RATIO minus half its size, so its
     * centre lies on the body.
     */
    protected void updateArt(final float deltaTime) {
        // Box2D angles are radians; dividing by PI and multiplying by 180 gives degrees, so PI/2
        // becomes 90.
        float frameAng = (float) ((frame.getAngle() / Math.PI) * 180);
        Vector2 pos = frame.getPosition();

        // Placed with no half-size offset, because its art child already carries that offset.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        pos = frontWheel.getPosition();
        frontWheelSprite.setPosition((pos.x * Level.PTM_RATIO) - frontWheelSprite.getWidth() / 2, (pos.y * Level.PTM_RATIO) - frontWheelSprite.getHeight() / 2);
        frontWheelSprite2.setRotation((float) ((frontWheel.getAngle() / Math.PI) * 180));
        frontWheelSprite2.setPosition((pos.x * Level.PTM_RATIO) - frontWheelSprite2.getWidth() / 2, (pos.y * Level.PTM_RATIO) - frontWheelSprite2.getWidth() / 2);
        // The frame-aligned layer turns with the frame, not the wheel, so only the second layer
        // shows the spin.
        frontWheelSprite.setRotation(frameAng);

        pos = backWheel.getPosition();
        backWheelSprite.setPosition((pos.x * Level.PTM_RATIO) - backWheelSprite.getWidth() / 2, (pos.y * Level.PTM_RATIO) - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) ((backWheel.getAngle() / Math.PI) * 180));
        backWheelSprite2.setPosition((pos.x * Level.PTM_RATIO) - backWheelSprite2.getWidth() / 2, (pos.y * Level.PTM_RATIO) - backWheelSprite2.getHeight() / 2);
        backWheelSprite.setRotation(frameAng);

        pos = head.getPosition();
        headSprite.setPosition((pos.x * Level.PTM_RATIO) - headSprite.getWidth() / 2, (pos.y * Level.PTM_RATIO) - headSprite.getHeight() / 2);
        headSprite.setRotation((float) ((head.getAngle() / Math.PI) * 180));

        pos = body.getPosition();
        bodySprite.setPosition((pos.x * Level.PTM_RATIO) - bodySprite.getWidth() / 2, (pos.y * Level.PTM_RATIO) - bodySprite.getHeight() / 2);
        bodySprite.setRotation((float) ((body.getAngle() / Math.PI) * 180));


        pos = upperArm.getPosition();
        upperArmSprite.setPosition((pos.x * Level.PTM_RATIO) - upperArmSprite.getWidth() / 2, (pos.y * Level.PTM_RATIO) - upperArmSprite.getHeight() / 2);
        upperArmSprite.setRotation((float) ((upperArm.getAngle() / Math.PI) * 180));


        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition((pos.x * Level.PTM_RATIO) - lowerArmSprite.getWidth() / 2, (pos.y * Level.PTM_RATIO) - lowerArmSprite.getHeight() / 2);
        lowerArmSprite.setRotation((float) ((lowerArm.getAngle() / Math.PI) * 180));


        // The anchor sprite follows the anchor body, including its swing on the hinge.
        pos = anchor.getPosition();
        anchorSprite.setPosition((pos.x * Level.PTM_RATIO) - anchorSprite.getWidth() / 2, (pos.y * Level.PTM_RATIO) - anchorSprite.getHeight() / 2);
        anchorSprite.setRotation((float) ((anchor.getAngle() / Math.PI) * 180));
    }

    /**
     * Motor force is the joint translation times pow plus 100. With a hypothetical pow of 500 and
     * a translation of 0.2, the force is 200; at translation 0 it is 100.
     */
    protected void updateSuspension() {
        final float pow = BikeStats.SHUTTLE_SUSPENSION_BASE + (BikeStats.SHUTTLE_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike]);

        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);

        // A positive translation drives the axle back at -11; zero or negative drives it at 6.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -11f : 6f);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -11f : 6f);
    }
    private boolean broke = false;
    private float panelYSpeed = 300;
    private boolean droppedPanel = false;
    /**
     * Drains fuel, builds up motorSpeed and turns it into wheel impulses; only direction.x is
     * read.
     */
    public void move(final Vector2 direction, final float deltaTime) {
        // While freezeTime is positive it counts down and no fuel is drained.
        if (freezeTime > 0) {
            freezeTime -= deltaTime;
        } else {
            // Fuel drains at FUEL_RATE per second once canUseFuel is set, unless usingFuel is on.
            if (canUseFuel && !usingFuel) {
                fuel -= (FUEL_RATE * deltaTime);
            }
        }

        // The first horizontal input enables fuel use; draining starts on the next call, since the
        // drain check comes earlier.
        if (direction.x != 0) {
            canUseFuel = true;
        }

        // Frame speed in pixels per second, compared with maxSpeed. At or above maxSpeed, or with
        // no fuel, no impulse is applied and motorSpeed winds down.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;
        if (fuel > 0 && speed < maxSpeed) {
            if (direction.x != 0) {
                // motorSpeed rises by ACCEL_VAL per second while its magnitude is below
                // MOTOR_SPEED; the check comes before the add, so it can pass the cap by one step.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }

                // A positive angular impulse turns a wheel counterclockwise, which rolls it toward
                // -x. This branch pushes backward: when already moving backward it uses motorSpeed
                // / SHUTTLE_REVERSE_LIMIT, otherwise half of motorSpeed, which opposes forward
                // motion.
                if (direction.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse((motorSpeed / BikeStats.SHUTTLE_REVERSE_LIMIT) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / BikeStats.SHUTTLE_REVERSE_LIMIT) * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                    }
                } else {
                    // Forward drive gives both wheels a negative impulse of a tenth of motorSpeed:
                    // with motorSpeed 100, each gets -10 times getBeanMultiplyer().
                    backWheel.applyAngularImpulse((-motorSpeed / 10) * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse((-motorSpeed / 10) * getBeanMultiplyer(), true);
                }
            } else {
                // Without input, motorSpeed decays by ACCEL_VAL per second while it is positive.
                if (motorSpeed > 0) {
                    motorSpeed -= ACCEL_VAL * deltaTime;
                }
            }
        } else {
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * deltaTime;
            }
        }

    }

    /**
     * Counts touch-downs in testFall where the frame was falling faster than 50 pixels per second.
     */
    private int contacts;

    /**
     * Calls the inherited handler first, then counts contacts of the front wheel, back wheel or
     * head with bodies whose user data equals GROUND.
     */
    public void beginContact(final Contact contact) {
        super.beginContact(contact);
        final Body bA = contact.getFixtureA().getBody();
        final Body bB = contact.getFixtureB().getBody();

        if (bA == frontWheel || bB == frontWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // Both counters at zero before the increment means a touch-down from the air, the
                // only case testFall checks.
                if (frontWheelOnGround + backWheelOnGround == 0) {
                    testFall();
                }

                // Counters rather than flags, because a wheel can touch several ground fixtures at
                // once; endContact decrements once per contact.
                frontWheelOnGround++;
            }
        } else if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                if (frontWheelOnGround + backWheelOnGround == 0) {
                    testFall();
                }
                backWheelOnGround++;
            }

        } else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround++;
            }

        }

        // Checked in both orders so a pickup is found whichever side of the contact it is on.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }

    /**
     * Acts only while broke is false. A touch-down with the frame's vertical velocity below -50
     * pixels per second adds one to contacts, and from the 100th such touch-down droppedPanel is
     * true.
     */
    private void testFall() {
        if (!broke) {
            if (frame.getLinearVelocity().y * Level.PTM_RATIO < -50) {
                contacts++;
                if(contacts >= 100) {
                    if(!droppedPanel) {
                        droppedPanel = true;
                    }
                }
            }
        }
    }

    /**
     * Mirrors beginContact, removing each ground contact counted there, so a counter returns to
     * zero once its part leaves every ground fixture.
     */
    public void endContact(final Contact contact) {
        super.endContact(contact);
        final Body bA = contact.getFixtureA().getBody();
        final Body bB = contact.getFixtureB().getBody();

        if (bA == frontWheel || bB == frontWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                frontWheelOnGround--;
            }
        }
        if (bA == backWheel || bB == backWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                backWheelOnGround--;
            }

        } else if (bA == head || bB == head) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround--;
            }

        }
    }

    /**
     * Required by ContactListener; nothing is done per solve step.
     */
    public void postSolve(final Contact contact, final ContactImpulse impulse) {
    }

    public void preSolve(final Contact contact, final Manifold oldManifold) {
    }

    protected void teleportTo(final float xPos, final float yPos) {

    }

    protected void kill() {
    }

    @Override
    public void addHelmet() {
        // Attaches the helmet texture to the head body through the inherited addHelmet.
        addHelmet(Assets.dodgem.getTextureRegion("helmet"), head);
    }

    /**
     * A spark that slides left, shrinks and changes colour over its lifetime; reset readies it for
     * reuse from the pool.
     */
    private class Particle extends Layer {
        private float time;
        private float totalTime;
        /**
         * Moves at -320 pixels per second along x.
         */
        private final float xSpeed = -4 * 80;
        private final AVSprite art;

        public boolean alive;

        private float startScale;

        public Particle() {
            // Overwritten by reset, which sets 0.25.
            totalTime = 0.3f;
            art = new AVSprite(Assets.dodgem.getTextureRegion("particle"));
            addChild(art);
            reset();
        }

        public void reset() {
            totalTime = 0.25f;
            time = 0;
            visible = true;
            alive = true;

            startScale = 1;
            art.setScaleCenter(art.getWidth() / 2, art.getHeight() / 2);
            // Vertically centred on the particle's origin and scaled about its own centre.
            art.setPosition(0, -(art.getHeight() / 2));
            art.setAlpha(1);
        }

        public void update(final float deltaTime, final boolean spawning) {
            if(alive) {
                time += deltaTime;

                // st is the fraction of life left: 1 at birth and 0 at totalTime, so 0.125 s into
                // 0.25 s gives 0.5.
                final float st = (totalTime - time) / totalTime;
                art.setPosition(art.getX() + (xSpeed * deltaTime), art.getY());
                // Tint goes from white at st 1 to red 1, green about 0.33 and blue 0 at st 0; at
                // st 0.5 it is 1, 0.67, 0.5.
                art.setTint(1, 1 - (1 - st) / 1.5f, 1 - (1 - st), 1);
                // Scale falls from 1.1 at birth to 0.1 at the end.
                art.setScale(startScale * st + .1f);
                // Alpha rises from 0.5 at birth to 1 at the end, since it is 1 minus half of st.
                art.setAlpha(1 - (st / 2f));

                if(art.getAlpha() < 0) {
                    art.setAlpha(0);
                }

                // Past totalTime the particle stops updating and hides; alive stays false until
                // reset.
                if(time > totalTime) {
                    alive = false;
                    visible = false;
                }
            }


        }
    }

    /**
     * Spinning wheel layers, rotated by the wheel bodies' angles in updateArt.
     */
    private AVSprite backWheelSprite2;
    private AVSprite frontWheelSprite2;
    /**
     * Rider bodies built in createPhysics; each is paired with a sprite that updateArt moves onto
     * its pose.
     */
    private Body head;
    private AVSprite headSprite;
    private Body body;
    private AVSprite bodySprite;
    private Body upperArm;
    private AVSprite upperArmSprite;
    private Body lowerArm;
    private AVSprite lowerArmSprite;
    private AVSprite bumperSprite;
	private AVSprite anchorSprite;

}
