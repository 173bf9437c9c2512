/*
 * Builds and runs a shuttle-themed vehicle: a Box2D chassis with a tail fin, a jointed rider
 * (torso, two arm segments and a head) and two suspended wheels, plus the sprites that mirror
 * those bodies. The constructor tunes the physics constants from upgrade levels, builds the
 * bodies, then the art, and registers the car as the world's contact listener. Each frame, move
 * applies wheel impulses and burns fuel, and update runs suspension, lean and art syncing. Contact
 * callbacks keep per-wheel ground-contact counters that drive airborne timing. After enough hard
 * landings, contact callbacks reveal a panel sticker and send the other sticker tumbling away.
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
 * Contact callbacks count ground touches per wheel and head in the inherited counters, which
 * update and move read each frame.
 */
public class ShuttleCar extends BaseTruck implements ContactListener {

    private Body tail, head, lowerArm, upperArm, body;
    private Joint tailJoint;
    private AVSprite tailSprite, headSprite, bumperSprite, bodySprite, upperArmSprite, lowerArmSprite, backWheelSprite2, frontWheelSprite2;
    private AVSprite sticker1, sticker2;
    private boolean broke = false;
    /**
     * Set here but not read by any code in this class.
     */
    private float panelYSpeed = 300;
    private AVSprite[] nose;
    private boolean droppedPanel = false;
    /**
     * Starting vertical speed of the falling sticker in pixels per second, positive being upward;
     * updateArt subtracts gravity from it once the panel has dropped.
     */
    private float sticker1YSpeed = 200;
    private Entity particleHolder;
    /**
     * Pooled flame particles: finished ones are kept on the stack and reused by spawnParticles
     * before any new one is allocated.
     */
    private boolean spawning;
    private final Stack<Particle> oldParticles = new Stack<>();
    private final ArrayList<Particle> currentParticles = new ArrayList<>();

    /**
     * Order matters here: correctValues must run before createPhysics because the bodies read the
     * densities, friction and suspension limits it sets, and makeArt must follow the initPos
     * assignments and precede makeMagnet, which receives the frameSprite that makeArt creates.
     * Registering this object as the world's contact listener replaces whatever listener the world
     * had, so ground counting only works for the most recently built car.
     */
    public ShuttleCar(World world, float bikeStartX, float bikeStartY, Level level, HUD hud, GameScreen screen) {
        super(hud, screen);

        correctValues();

        this.level = level;
        this.world = world;
        world.setContactListener(this);

        initPosX = bikeStartX;
        initPosY = bikeStartY;

        createPhysics(initPosX, initPosY);

        makeArt();

        makeMagnet(frameSprite);

    }

    @Override
    public void addMagnet() {
        // The magnet art is parented to the frame sprite, so it moves and rotates with the chassis
        // without per-frame updates.
        AVSprite art = new AVSprite(Assets.dodgem.getTextureRegion("coinmagnet"));
        art.setPosition(-22, -25);
        frameSprite.addChild(art);
    }

    @Override
    public Point getOffset() {
        return new Point(0, 0);
    }




    /**
     * Each tunable is a base constant plus a per-level increment scaled by the upgrade level of
     * the currently selected bike; with a base of 10, an increment of 2 and level 3 the value is
     * 10 + 2*3 = 16. torq_mul is 1, so its two multiplications leave maxSpeed and WHEEL_FRICTION
     * unchanged.
     */
    protected void correctValues() {
        BIKE_WHEEL_RADIUS = 25f;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        float torq_mul = 1;
        WHEEL_FRICTION = BikeStats.SHUTTLE_WHEEL_FRICTION + BikeStats.SHUTTLE_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.SHUTTLE_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.SHUTTLE_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.SHUTTLE_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.SHUTTLE_DOWNFORCE + BikeStats.SHUTTLE_DOWNFORCE_INC * BikeStats.stat4Level[Settings.currentBike];
        maxSpeed = (BikeStats.SHUTTLE_MAX_SPEED + BikeStats.SHUTTLE_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]) * torq_mul;
        FUEL_RATE = BikeStats.SHUTTLE_FUEL;

        MOTOR_SPEED = BikeStats.SHUTTLE_MOTOR_SPEED + BikeStats.SHUTTLE_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];

        ACCEL_VAL = BikeStats.SHUTTLE_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.SHUTTLE_LEAN_MULTIPLYER;
        LEAN_CORRECTION = BikeStats.SHUTTLE_LEAN_CORRENTION;
        // The suspension lower limit is a negative travel distance that shrinks toward zero as the
        // stat2 level rises, and the upper limit is fixed at zero, so the axle only moves between
        // full droop and the rest position.
        backSuspensionLower = -BikeStats.SHUTTLE_SUSPENSION_BACK_DISTANCE + BikeStats.SHUTTLE_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.SHUTTLE_SUSPENSION_FRONT_DISTANCE + BikeStats.SHUTTLE_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        frontSuspensionUpper = 0;
        HELMET_FORCE = 1500;
        WHEEL_FRICTION *= torq_mul;

    }

    /**
     * Every position here is in pixels relative to the start point and is divided by PTM_RATIO to
     * reach Box2D world units. Rider, tail and wheel fixtures use group index -1, and Box2D never
     * lets fixtures that share a negative group collide, so the car's parts pass through each
     * other and only hit the level.
     */
    @Override
    protected void createPhysics(float xPos, float yPos) {
        // makeBody passes the rectangle size straight to setAsBox, which takes half extents, so
        // this 55 by 10 rectangle becomes a 110 by 20 pixel chassis.
        Rectangle rect = new Rectangle(xPos, 10 + yPos, 55, 10);
        frame = makeBody(world, rect, FRAME_DENSITY, 0.0f, 1, false);
        addPickupSensor(frame, BikeStats.SHUTTLE_COLLISION_RADIUS, new Vector2(0, 30 / Level.PTM_RATIO));
        // A small heavy circle 30 pixels ahead of the chassis centre adds mass toward the front
        // without touching other car parts.
        FixtureDef cd = new FixtureDef();
        cd.friction = 0;
        cd.density = 60;
        cd.restitution = 0;
        CircleShape cds = new CircleShape();
        cds.setRadius(10 / Level.PTM_RATIO);
        cds.setPosition(new Vector2(30 / Level.PTM_RATIO, 0));
        cd.shape = cds;
        cd.filter.groupIndex = -1;
        frame.createFixture(cd);


        Rectangle rect1 = new Rectangle(xPos - 70, 60 + yPos, 20, 10);
        tail = makeBody(world, rect1, 1, 0.5f, 0.5f, false);
        tail.setUserData(PhysicsData.BIKE);


        // The tail is pinned 20 pixels right of and 20 below its own centre and can only swing 10
        // degrees either way, so it wobbles rather than flops.
        RevoluteJointDef bj = new RevoluteJointDef();
        bj.initialize(tail, frame, tail.getWorldCenter().add(20 / Level.PTM_RATIO, -20 / Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        tailJoint = world.createJoint(bj);

        // The torso is a 10 by 40 pixel box leaning back 10 degrees, hinged to the chassis a
        // little below its centre.
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((xPos - 15) / Level.PTM_RATIO, (17 + yPos) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bd);
        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1f;
        bf.restitution = 0.0f;
        bf.filter.groupIndex = -1;
        PolygonShape bs = new PolygonShape();
        bs.setAsBox(5 / Level.PTM_RATIO, 20 / Level.PTM_RATIO);
        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj1 = new RevoluteJointDef();
        bj1.initialize(body, frame, body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
        bj1.enableLimit = true;
        bj1.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        bj1.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(bj1);


        // The upper arm, lower arm and torso form a closed chain: torso to upper arm, upper arm to
        // lower arm, and lower arm back to the chassis, so the arms hold a steering pose.
        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((xPos - 10) / Level.PTM_RATIO, (17 + yPos) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-12);
        upperArm = world.createBody(ad);
        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1f;
        af.restitution = 0.0f;
        af.filter.groupIndex = -1;
        PolygonShape as = new PolygonShape();
        as.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10 / Level.PTM_RATIO, 0 / Level.PTM_RATIO));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(aj);


        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((2 + xPos) / Level.PTM_RATIO, (20 + yPos) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(25);
        lowerArm = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1f;
        laf.restitution = 0.0f;
        laf.filter.groupIndex = -1;
        PolygonShape las = new PolygonShape();
        las.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef laj = new RevoluteJointDef();

        // getWorldPoint turns the local offset into a world point using the lower arm's current
        // angle, so the hinge lands 6 pixels along the rotated arm rather than 6 pixels to the
        // right.
        Vector2 p = lowerArm.getWorldPoint(new Vector2(6 / Level.PTM_RATIO, 0));
        laj.initialize(lowerArm, frame, p);
        laj.enableLimit = true;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(laj);

        RevoluteJointDef aj2 = new RevoluteJointDef();
        p = lowerArm.getWorldPoint(new Vector2(-11 / Level.PTM_RATIO, 0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        // The elbow bends 50 degrees one way but only 15 the other, which keeps the arm from
        // folding backward.
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;
        world.createJoint(aj2);


        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((xPos - 15) / Level.PTM_RATIO, (42 + yPos) / Level.PTM_RATIO);
        head = world.createBody(hd);
        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1f;
        hf.restitution = 0.0f;
        CircleShape cs = new CircleShape();
        cs.setRadius(10 / Level.PTM_RATIO);
        hf.shape = cs;
        hf.filter.groupIndex = -1;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);
        // High angular damping on every rider part soaks up joint oscillation so the rider settles
        // instead of jittering after bumps.
        head.setAngularDamping(50);
        body.setAngularDamping(50);
        lowerArm.setAngularDamping(50);
        upperArm.setAngularDamping(50);


        RevoluteJointDef hj = new RevoluteJointDef();
        hj.initialize(head, body, head.getWorldCenter().sub(3 / Level.PTM_RATIO, 12 / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(hj);

        // The chassis user data is set last, after the joints, and marks it as FRAME instead of
        // BIKE so contact code can tell it apart from other car parts.
        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);

        // Wheel axles sit 65 pixels behind and 55 ahead of the start point and 30 below it, so the
        // wheelbase is 120 pixels.
        float axelX = xPos - 65;
        float axelY = yPos - 30;

        Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);
        // The suspension axis (0, -10) normalises to (0, -1), so positive joint translation moves
        // the axle downward relative to the chassis.
        Vector2 axis = new Vector2(0f, -10f);
        axis.nor();
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

        axelX = xPos + 55;
        axelY = yPos - 30;

        Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 5, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);
        Vector2 axis2 = new Vector2(0f, -10f);
        axis2.nor();
        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);


        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);
        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);
    }

    /**
     * Builds one dynamic box body with a single fixture; width and height are used as half
     * extents, and the fixture joins the car's non-colliding group.
     */
    public Body makeBody(World world, Rectangle rect, float density, float restitution, float friction, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(new Vector2(rect.getX() / Level.PTM_RATIO, rect.getY() / Level.PTM_RATIO));
        Body body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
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

    /**
     * Runs the base update first, then layers on flame visuals, lean fade, airborne timing,
     * suspension springing, lean control and sprite syncing, in that order.
     */
    @Override
    public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer) {

        super.update(leanValue, deltaTime, soundPlayer);

        // Speed is the length of the chassis velocity converted to pixels per second; direction is
        // ignored, so reversing fast also shows flames.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

        // All three flame sprites are hidden first so at most one is visible; at 800 pixels per
        // second only the middle one shows, and below 500 none do.
        nose[0].visible = false;
        nose[1].visible = false;
        nose[2].visible = false;

        if (speed > 900) {
            nose[2].visible = true;
        } else if (speed > 700) {
            nose[1].visible = true;
        } else if (speed > 500) {
            nose[0].visible = true;
        }

        // Direct input sets the lean outright; with no input the stored lean steps toward zero by
        // the fade rate each second.
        if (leanValue != 0) {
            lean = leanValue;
        } else {
            if (lean < 0) {
                lean += BikeStats.SHUTTLE_LEAN_FADEOUT * deltaTime;
            } else {
                lean -= BikeStats.SHUTTLE_LEAN_FADEOUT * deltaTime;
            }
        }

        // Both counters at zero means neither wheel touches ground, so the current jump time and
        // the running total grow; any wheel contact resets only the current jump.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else {
            jumpTime = 0;
        }

        updateSuspension();

        // Lean control needs fuel and a live rider, but suspension and art keep updating
        // regardless.
        if (fuel > 0 && alive) {
            updateLean(lean);
        }


        updateArt(deltaTime);

    }

    /**
     * Allocates at most one particle per call, with a 70 percent chance, and stops adding once 50
     * are live; a pooled particle is reset before reuse so it restarts its fade.
     */
    private void spawnParticles() {
        if (currentParticles.size() < 50) {
            if (Math.random() < 0.7) {

                Particle p;

                if (oldParticles.isEmpty()) {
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

    protected void makeArt() {

        // The chassis image is offset by half its size so the sprite's origin sits at the image
        // centre, which lets updateArt place frameSprite at the body position and rotate it about
        // that point.
        frameSprite = new Entity();
        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.shuttle.getTextureRegion("shuttle_frame.png"));
        fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 5);
        frameSprite.addChild(fr);

        nose = new AVSprite[3];
        nose[0] = new AVSprite(Assets.shuttle.getTextureRegion("orange_burn1.png"));
        nose[1] = new AVSprite(Assets.shuttle.getTextureRegion("orange_burn2.png"));
        nose[2] = new AVSprite(Assets.shuttle.getTextureRegion("orange_burn3.png"));


        frameSprite.addChild(nose[0]);
        frameSprite.addChild(nose[1]);
        frameSprite.addChild(nose[2]);

        nose[0].visible = false;
        nose[1].visible = false;
        nose[2].visible = false;


        // All three flames share one spot 55 pixels in from the chassis image's right edge, so
        // switching between them only changes which frame is shown.
        nose[0].setPosition(fr.getX() + fr.getWidth() - 55, -25);
        nose[1].setPosition(fr.getX() + fr.getWidth() - 55, -25);
        nose[2].setPosition(fr.getX() + fr.getWidth() - 55, -25);


        // Each wheel gets two sprites: an outer one that updateArt keeps at the chassis angle and
        // an inner shuttle wheel that spins with the physics wheel.
        AVTextureRegion wheelFrontText = Assets.dodgem.getTextureRegion("wheel-outer-dodgem");
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);
        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

        wheelFrontText = Assets.shuttle.getTextureRegion("shuttle_wheel.png");
        backWheelSprite2 = new AVSprite(wheelFrontText);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);
        frontWheelSprite2 = new AVSprite(wheelFrontText);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);

        headSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);
        bodySprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);
        upperArmSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);
        lowerArmSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-lowerarm02"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

        tailSprite = new AVSprite(initPosX - 49, initPosY + 30, Assets.shuttle.getTextureRegion("main_tail_fin.png"));
        tailSprite.setRotationCenter(tailSprite.getWidth() / 2, tailSprite.getHeight() / 2);

        sticker1 = new AVSprite(Assets.shuttle.getTextureRegion("sticker1.png"));
        sticker2 = new AVSprite(Assets.shuttle.getTextureRegion("sticker2.png"));
        sticker2.visible = false;


        // The particle holder is added first so particles draw behind the car.
        particleHolder = new Entity();
        this.addChild(particleHolder);


        // Children draw in insertion order: tail and rider behind the chassis, stickers over it,
        // wheels on top.
        addChild(tailSprite);
        addChild(bodySprite);
        addChild(upperArmSprite);
        addChild(lowerArmSprite);
        addChild(headSprite);
        addChild(frameSprite);
        addChild(sticker2);
        addChild(sticker1);
        addChild(backWheelSprite);
        addChild(frontWheelSprite);
        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);
    }


    /**
     * Copies each body's position and angle onto its sprite, converting world units to pixels and
     * radians to degrees. Most sprites are placed by subtracting half their size so the image
     * centre sits on the body centre.
     */
    @Override
    protected void updateArt(float deltaTime) {


        float frameAng = (float) (frame.getAngle() / Math.PI * 180);

        Vector2 pos = frame.getPosition();
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        pos = frontWheel.getPosition();
        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - frontWheelSprite.getHeight() / 2);
        // Only the inner wheel sprite takes the wheel's spin angle; the outer sprite is given the
        // chassis angle just below.
        frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
        frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2,
                pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2);
        frontWheelSprite.setRotation(frameAng);


        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
        backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth() / 2,
                pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2);
        backWheelSprite.setRotation(frameAng);


        pos = head.getPosition();
        headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - headSprite.getHeight() / 2);
        headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));

        pos = body.getPosition();
        bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - bodySprite.getHeight() / 2);
        bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

        pos = upperArm.getPosition();
        upperArmSprite.setPosition(pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - upperArmSprite.getHeight() / 2);
        upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180));

        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - lowerArmSprite.getHeight() / 2);
        lowerArmSprite.setRotation((float) (lowerArm.getAngle() / Math.PI * 180));

        pos = tail.getPosition();
        tailSprite.setPosition(pos.x * Level.PTM_RATIO - tailSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - tailSprite.getHeight() / 2);
        tailSprite.setRotation((float) (tail.getAngle() / Math.PI * 180));


        sticker2.setRotation(frameAng);


        // The sticker anchor lies 70 pixels behind and 20 above the chassis centre in the
        // chassis's own frame; rotating it by the chassis angle keeps the stickers glued to the
        // hull as it tilts.
        Point p = new Point(-70, 20);


        pos = frame.getPosition();

        p = AVMathFunctions.rotatePoint(p, new Point(0, 0), frameAng);

        sticker2.setPosition((float) (pos.x * Level.PTM_RATIO + p.x), (float) (pos.y * Level.PTM_RATIO + p.y));


        // once the panel has dropped, sticker1 falls away spinning
        if (sticker2.visible) {
            // A constant 600 pixels per second squared pulls the sticker down: starting at 200
            // upward, it stops rising after a third of a second and then speeds downward, turning
            // a full circle each second.
            sticker1YSpeed -= 600 * deltaTime;
            sticker1.setPosition(sticker1.getX(), sticker1.getY() + sticker1YSpeed * deltaTime);
            sticker1.setRotation((sticker1.getRotation() + 360f * deltaTime));
        } else {
            // Until the panel drops, sticker1 shares sticker2's anchor and angle, so the two
            // overlap exactly.
            sticker1.setRotation(frameAng);
            sticker1.setPosition((float) (pos.x * Level.PTM_RATIO + p.x), (float) (pos.y * Level.PTM_RATIO + p.y));
        }
    }

    /**
     * Drives each suspension prismatic joint as a spring: the motor speed pushes the axle back
     * toward rest and the force cap depends on how far it has travelled. With pow at 200 and a
     * translation of -0.2, the cap is 200 * -0.2 + 100 = 60.
     */
    protected void updateSuspension() {

        float pow = BikeStats.SHUTTLE_SUSPENSION_BASE + BikeStats.SHUTTLE_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];

        float translation = frontJoint.getJointTranslation();
        frontJoint.setMaxMotorForce(translation * pow + 100);
        translation = backJoint.getJointTranslation();
        backJoint.setMaxMotorForce(translation * pow + 100);

        // Positive translation is an axle pushed down past rest, so the motor pulls it back at 11;
        // at or above the rest line it pushes downward at 6.
        frontJoint.setMotorSpeed((frontJoint.getJointTranslation() > 0) ? -11 : 6);
        backJoint.setMotorSpeed((backJoint.getJointTranslation() > 0) ? -11 : 6);


    }

    /**
     * Fuel drains only after any freeze time has run out, and only once horizontal input has been
     * seen and usingFuel is false. Because canUseFuel is set after the drain check, burning starts
     * on the frame after the first input.
     */
    @Override
    public void move(Vector2 direction, float deltaTime) {

        if (freezeTime > 0) {
            freezeTime -= deltaTime;
        } else {
            if (canUseFuel && !usingFuel) {
                fuel -= FUEL_RATE * deltaTime;
            }
        }

        if (direction.x != 0) {
            canUseFuel = true;
        }

        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

        // No impulse is applied while out of fuel or at or above maxSpeed; in those frames
        // motorSpeed just winds down.
        if (fuel > 0 && speed < maxSpeed) {
            if (direction.x != 0) {

                // motorSpeed ramps up by ACCEL_VAL per second until its size reaches MOTOR_SPEED;
                // the last step can pass the cap slightly.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }

                // Positive angular impulse spins the wheels counterclockwise, driving left. If the
                // car is already moving left the push is divided by the reverse limit; if it is
                // still moving right it is halved and acts as a brake.
                if (direction.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse(motorSpeed / BikeStats.SHUTTLE_REVERSE_LIMIT * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed / BikeStats.SHUTTLE_REVERSE_LIMIT * getBeanMultiplyer(), true);
                    } else {

                        backWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);
                    }
                } else {

                    // Forward drive uses a negative (clockwise) impulse at a tenth of motorSpeed.
                    backWheel.applyAngularImpulse(-motorSpeed / 10 * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(-motorSpeed / 10 * getBeanMultiplyer(), true);
                }
            } else {
                // Decay only runs while motorSpeed is positive, so it stops near zero, possibly
                // one step below.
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
     * The base handler runs first, then this car's ground counting and pickup checks. Each wheel
     * branch requires user data on both bodies, since equals is called on each one. The else-if
     * chain counts a contact under the first of front wheel, back wheel or head that it involves.
     */
    @Override
    public void beginContact(Contact contact) {

        super.beginContact(contact);

        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();


        if (bA == frontWheel || bB == frontWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // The landing test runs only when the car was fully airborne, before the counter
                // rises, so it fires once per touchdown rather than for every extra contact.
                if (frontWheelOnGround + backWheelOnGround == 0) {
                    testFall();
                }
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

        // Pickup is tested with the bodies in both orders because Box2D does not fix which fixture
        // of a pair is A.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);

    }

    private int contacts;

    /**
     * A landing counts as a crash when the chassis is falling faster than 50 pixels per second. At
     * the hundredth such landing, droppedPanel latches true and sticker2 is shown, which in turn
     * starts sticker1's fall in updateArt.
     */
    private void testFall() {
        if (!broke) {
            boolean crash = frame.getLinearVelocity().y * Level.PTM_RATIO < -50;
            if (crash) {
                contacts++;
                if (contacts >= 100) {
                    if (!droppedPanel) {
                        droppedPanel = true;
                        sticker2.visible = true;
                    }
                }
            }
        }
    }

    @Override
    public void preSolve(Contact arg0, Manifold arg1) {

    }

    @Override
    public void postSolve(Contact arg0, ContactImpulse arg1) {

    }

    /**
     * Decrements match the increments in beginContact so each counter returns to zero once its
     * body leaves the ground. The back wheel and head checks are an else-if pair, while the front
     * wheel is checked on its own.
     */
    @Override
    public void endContact(Contact contact) {

        super.endContact(contact);

        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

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
     * Left empty, so teleport requests have no effect on this vehicle.
     */
    @Override
    protected void teleportTo(float xPos, float yPos) {

    }

    /**
     * Left empty, so this override adds no death handling of its own.
     */
    @Override
    protected void kill() {

    }

    @Override
    public void addHelmet() {
        // The helmet is attached to the head body, so it follows the rider's head rather than the
        // chassis.
        addHelmet(Assets.dodgem.getTextureRegion("helmet"), head);
    }

    /**
     * A short-lived flame puff that slides left and shrinks while fading from white to orange; it
     * hides and clears alive when its time runs out, which lets it be reused through reset.
     */
    private class Particle extends Layer {

        public boolean alive;
        private float totalTime = 0.3f;
        private final AVSprite art;
        private float time;
        private float startScale;
        private final float xSpeed;

        public Particle() {

            // Moves 320 pixels per second toward the left.
            xSpeed = -320;

            this.art = new AVSprite(Assets.dodgem.getTextureRegion("particle"));
            addChild(art);
            reset();
        }

        public void reset() {
            // reset sets the lifetime to 0.25 seconds, overriding the 0.3 the field starts with,
            // and the constructor calls reset, so every particle lives 0.25 seconds.
            totalTime = 0.25f;
            time = 0;
            visible = true;
            alive = true;
            startScale = 1;

            // The image is centred vertically on the layer origin and scales about its own centre,
            // so shrinking keeps it on the emission line.
            art.setScaleCenter(art.getWidth() / 2, art.getHeight() / 2);
            art.setPosition(0, -art.getHeight() / 2);


            art.setAlpha(1);

        }

        /**
         * st runs from 1 at birth down to 0 at the end of life. Halfway, at 0.125 seconds, st is
         * 0.5: scale is 0.6, alpha 0.75, and the tint is red 1, green about 0.67 and blue 0.5. At
         * the end the tint reaches red 1, green about 0.33 and blue 0.
         */
        public void update(float deltaTime, boolean spawning) {

            if (alive) {
                time += deltaTime;

                float st = (totalTime - time) / totalTime;

                art.setPosition(art.getX() + xSpeed * deltaTime, art.getY());

                art.setTint(1, 1 - (1 - st) / 1.5f, 1 - (1 - st), 1);

                art.setScale(startScale * st + 0.1f);
                art.setAlpha(1 - st / 2);

                if (art.getAlpha() < 0) {
                    art.setAlpha(0);
                }

                // Once time passes the lifetime the particle hides itself and stops updating until
                // reset is called.
                if (time > totalTime) {
                    alive = false;
                    visible = false;
                }

            }
        }

    }

}
