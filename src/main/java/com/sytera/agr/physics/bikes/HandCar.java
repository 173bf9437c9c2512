/*
 * Builds and runs a Box2D hand car: a frame with a tapered post, two wheels on suspension joints,
 * a rocking handle bar, and two jointed rider rigs whose lower arms are pinned to the bar. The
 * constructor sets upgrade-dependent tuning in correctValues, then creates bodies and joints in
 * createPhysics, then sprites in makeArt. After that, move turns input into wheel impulses, and
 * update drives the suspension, lean, the bar swing and sprite syncing. Shapes are laid out in
 * pixels and divided by Level.PTM_RATIO into world units, and the art code multiplies back. The
 * class registers itself as the world's contact listener, so beginContact and endContact keep the
 * ground-contact counters that update reads; kill cuts the rider joints.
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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

/**
 * Extends BaseTruck, whose inherited fields (frame, wheels, axles, suspension and motor joints,
 * counters, fuel, motorSpeed) are filled and read here. It is also the world's ContactListener.
 */
public class HandCar extends BaseTruck implements ContactListener {

    private AVSprite bodySprite, upperArmSprite, lowerArmSprite, headSprite, backWheelSprite2, frontWheelSprite2, barArt, granFoot, granLowerLeg, granLowerBody, monkeyFootSprite, monkeyLowerLegSprite, monkeyHeadSprite, monkeyBodySprite, monkeyUpperArmSprite, monkeyLowerArmSprite, monkeyUpperLegSprite, monkeyTailSprite;
    /**
     * Rider and bar bodies; the unprefixed names belong to the gran rig built in makeGran, and the
     * monkey-prefixed ones to the rig built in makeMonkey.
     */
    private Body lowerArm, upperArm, head, barBody, feet, lowerLeg, lowerBody, body, monkeyFeet, monkeyLowerLeg, monkeyHead, monkeyBody, monkeyUpperArm, monkeyLowerArm, monkeyUpperLeg, monkeyTail;
    /**
     * frontExtraFriction is added to the front wheel's friction only. barTime is the phase, in
     * radians, of the sine that rocks the bar in update.
     */
    private float frontExtraFriction, barTime;
    /**
     * deathSensor is the sensor circle at the top of the frame post; beginContact counts its
     * ground touches in headOnGround.
     */
    private Fixture deathSensor, back;
    /**
     * Joints that kill breaks: granJoint1 holds the gran's feet to the frame, and granJoint2 and
     * monkeyJoint tie each lower arm to the bar. update treats a null granJoint1 as the rig having
     * been cut.
     */
    private Joint granJoint1, granJoint2, monkeyJoint;

    @Override
    public void addMagnet() {
        // The magnet art is a child of frameSprite, so the offset (-48, -5) is relative to the
        // frame and the icon moves and turns with it. frameSprite must already exist, which the
        // constructor ensures by calling makeArt before makeMagnet.
        AVSprite art = new AVSprite(Assets.handCar.getTextureRegion("coinmagnet"));
        art.setPosition(-48, -5);
        frameSprite.addChild(art);
    }

    @Override
    public Point getOffset() {
        return new Point(0, 20);
    }

    public HandCar(World world, float x, float y, Level level, HUD hud, GameScreen gs) {
        super(hud, gs);
        // Tuning has to be in place before createPhysics, which reads the radii, densities,
        // friction and suspension limits from these fields.
        correctValues();
        this.level = level;
        this.world = world;
        // A Box2D world keeps a single contact listener, so this replaces any earlier one; the
        // wheel and head ground counters depend on these callbacks.
        world.setContactListener(this);

        initPosX = x;
        initPosY = y;

        // Physics comes before art: updateArt later reads the bodies made here, and makeArt uses
        // the stored start position.
        createPhysics(initPosX, initPosY);
        makeArt();
        makeMagnet(frameSprite);
    }

    /**
     * Each upgradable value is a base plus an increment times the current bike's level in one
     * stat. stat1 sets top speed and motor speed, stat2 sets acceleration, suspension travel and
     * (in updateSuspension) stiffness, and stat4 sets wheel friction. At level 0 a value equals
     * its base; at level 3 it is base + 3 × INC.
     */
    protected void correctValues() {
        FRONT_WHEEL_RADIUS = 19;
        BACK_WHEEL_RADIUS = 19;
        WHEEL_FRICTION = BikeStats.HAND_WHEEL_FRICTION + BikeStats.HAND_WHEEL_FRICTION_INC * BikeStats.stat4Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.HAND_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.HAND_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.HAND_BACK_WHEEL_DENSITY;
        maxSpeed = BikeStats.HAND_MAX_SPEED + BikeStats.HAND_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
        FUEL_RATE = BikeStats.HAND_FUEL;
        MOTOR_SPEED = BikeStats.HAND_MOTOR_SPEED + BikeStats.HAND_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
        ACCEL_VAL = BikeStats.HAND_ACCEL_VAL + BikeStats.HAND_ACCEL_VAL_INC * BikeStats.stat2Level[Settings.currentBike];
        LEAN_MULTIPLYER = BikeStats.HAND_LEAN_MULTIPLYER;
        LEAN_CORRECTION = BikeStats.HAND_LEAN_CORRENTION;
        // The lower limit starts at the negated base travel, and each stat2 level adds the
        // increment. The upper limit is fixed at 0, so the joint's range runs from this value up
        // to 0.
        backSuspensionLower = -BikeStats.HAND_SUSPENSION_BACK_DISTANCE + BikeStats.HAND_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        backSuspensionUpper = 0.0f;
        frontSuspensionLower = -BikeStats.HAND_SUSPENSION_FRONT_DISTANCE + BikeStats.HAND_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        frontSuspensionUpper = 0.0f;
        // Only the upgrade part is kept here; createPhysics adds it to WHEEL_FRICTION for the
        // front wheel alone.
        frontExtraFriction = BikeStats.HAND_FRONT_WHEEL_FRICTION_INC * BikeStats.stat4Level[Settings.currentBike];
        HELMET_FORCE = 1400.0f;
    }

    @Override
    protected void createPhysics(float x, float y) {

        // Create frame
        Rectangle rect = new Rectangle(x, y, 55, 3);

        // This rectangle and the post fixture below each get half of FRAME_DENSITY.
        frame = makeRectBody(world, rect, FRAME_DENSITY / 2.0f, 0.0f, 1.0f, false);
        addPickupSensor(frame, BikeStats.HAND_COLLISION_RADIUS, new Vector2());
        FixtureDef fd = new FixtureDef();
        fd.density = FRAME_DENSITY / 2.0f;
        fd.restitution = 0.0f;
        fd.friction = 1.0f;
        // Fixtures that share a negative group index never collide with each other. The post
        // therefore passes through every rider and bar fixture that is also in group -1.
        fd.filter.groupIndex = -1;
        PolygonShape sh = new PolygonShape();

        // Coordinates below are written in pixels and divided by this ratio into world units.
        float scale = Level.PTM_RATIO;

        // Vertices in pixels relative to the frame body, listed counter-clockwise: the base runs
        // from -25 to 20 at y 0 and the top from -10 to 5 at y 65. This gives a post 45 pixels
        // wide at the foot and 15 at the top.
        float[] vertices = new float[8];
        vertices[0] = -25f / scale;
        vertices[1] = 0f;
        vertices[2] = 20f / scale;
        vertices[3] = 0f;
        vertices[4] = 5f / scale;
        vertices[5] = 65f / scale;
        vertices[6] = -10f / scale;
        vertices[7] = 65f / scale;
        sh.set(vertices);

        fd.shape = sh;
        frame.createFixture(fd);

        // A sensor fixture reports contacts but gets no collision response. This one has radius 7
        // and sits 70 pixels ahead of the frame origin.
        FixtureDef pickupDef = new FixtureDef();
        pickupDef.density = 25.0f;
        pickupDef.restitution = 0.0f;
        pickupDef.friction = 1.0f;
        pickupDef.isSensor = true;
        CircleShape pickupShape = new CircleShape();
        pickupShape.setRadius(7 / scale);
        pickupShape.setPosition(new Vector2(70 / scale, 0));
        pickupDef.shape = pickupShape;
        frame.createFixture(pickupDef);

        // A second sensor, centred on the post's top edge at (-2, 65). When it touches ground,
        // beginContact counts it in headOnGround, just like the head touching.
        FixtureDef deathDef = new FixtureDef();
        deathDef.density = 10.0f;
        deathDef.restitution = 0.0f;
        deathDef.friction = 1.0f;
        deathDef.isSensor = true;
        CircleShape deathShape = new CircleShape();
        deathShape.setRadius(7 / scale);
        deathShape.setPosition(new Vector2(-2 / scale, 65 / scale));
        deathDef.shape = deathShape;
        deathSensor = frame.createFixture(deathDef);

        // Gran :)
        makeBar(x, y);
        // The bar already exists at this point, because both riders joint their lower arms to
        // barBody.
        makeGran(x, y);
        makeMonkey(x, y);

        // body frame

        frame.setUserData(PhysicsData.FRAME);

        frame.setAngularDamping(FRAME_DAMPING);

        ///////////////////////////////////////// Back wheel /////////////////////////////////////////
        // back wheel axel

        float bx = x - 59;
        // The back axle sits 59 pixels behind and 45 below the frame origin. The front axle below
        // is 56 ahead at the same height, so the wheelbase is 115 pixels.
        float by = y - 45;
        Rectangle backAxelRect = new Rectangle(bx, by, 3, 3);

        backAxel = makeRectBody(world, backAxelRect, 5.0f, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        // Normalizing (0, -10) gives (0, -1), a straight-down travel axis; only the direction
        // matters.
        Vector2 axis = new Vector2(0.0f, -10.0f);
        axis.nor();
        // The suspension limits are converted from pixels to world units, like the shapes.
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);
        backWheel = makeCircleBody(world, BACK_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, bx, by, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);

        backWheel.setAngularDamping(1.0f);

        // The wheel turns on its axle through this revolute joint, while move supplies the drive
        // as angular impulses on the wheel bodies.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0.0f, 0.0f, false);

        // front wheel axel
        bx = x + 56;
        by = y - 45;
        Rectangle frontAxelRect = new Rectangle(bx, by, 3.35f, 3.35f);

        frontAxel = makeRectBody(world, frontAxelRect, 5.0f, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        Vector2 axis2 = new Vector2(0.0f, -10.0f);
        axis2.nor();
        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);
        // Only the front wheel gets the stat4 extra friction on top of WHEEL_FRICTION.
        frontWheel = makeCircleBody(world, FRONT_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION + frontExtraFriction, bx, by, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);

        frontWheel.setAngularDamping(1.0f);

        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0.0f, 0.0f, false);

    }

    /**
     * Builds the monkey rig as dynamic boxes linked by limited revolute joints. The lower leg
     * carries the upper leg, which carries the body; the tail, upper arm and head hang off the
     * body. The lower arm joins both the upper arm and the bar. One RevoluteJointDef is reused
     * throughout: initialize resets the bodies, anchors and reference angle, but not enableLimit,
     * collideConnected or the angle limits. Any of those not set again carries over from the
     * previous joint.
     */
    private void makeMonkey(float x, float y) {
        // CREATE MONKEY
        BodyDef feetDef = new BodyDef();
        feetDef.type = BodyDef.BodyType.DynamicBody;

        feetDef.position.set((x + 50) / Level.PTM_RATIO, (y + 5) / Level.PTM_RATIO);
        monkeyFeet = world.createBody(feetDef);

        FixtureDef fd = new FixtureDef();
        fd.density = 0.1f;
        fd.restitution = 0.0f;
        fd.friction = 1.0f;

        PolygonShape fs = new PolygonShape();
        fs.setAsBox(8f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        fd.shape = fs;
        monkeyFeet.createFixture(fd);

        RevoluteJointDef jd = new RevoluteJointDef();
        jd.initialize(monkeyFeet, frame, monkeyFeet.getWorldPoint(new Vector2(0, -2f / Level.PTM_RATIO)));
        jd.enableLimit = true;
        jd.collideConnected = false;
        jd.lowerAngle = 0;
        jd.upperAngle = 0;


        ///////////////////////////////// LOWER LEG /////////////////////////////////
        BodyDef lld = new BodyDef();
        lld.type = BodyDef.BodyType.DynamicBody;

        lld.position.set((x + 55) / Level.PTM_RATIO, (y + 10) / Level.PTM_RATIO);
        // Box2D angles are in radians, so degrees are converted; 110 degrees is about 1.92
        // radians.
        lld.angle = (float) AVMathFunctions.degreesToRadians(110);
        monkeyLowerLeg = world.createBody(lld);

        FixtureDef llf = new FixtureDef();
        llf.density = 0.01f;
        llf.restitution = 0.0f;
        llf.friction = 1.0f;
        // Group -1 keeps the leg from colliding with the post and the other group -1 parts.
        llf.filter.groupIndex = -1;

        PolygonShape lls = new PolygonShape();
        lls.setAsBox(7f / Level.PTM_RATIO, 5f / Level.PTM_RATIO);
        llf.shape = lls;
        monkeyLowerLeg.createFixture(llf);

        // Joint
        jd.initialize(monkeyLowerLeg, monkeyFeet, monkeyLowerLeg.getWorldPoint(new Vector2(0, -7f / Level.PTM_RATIO)));
        jd.enableLimit = true;
        jd.collideConnected = false;
        // The joint limits are measured from the relative angle of the two bodies at the moment
        // initialize runs. So -30 to 10 degrees means a bend around the starting pose.
        jd.lowerAngle = (float) AVMathFunctions.degreesToRadians(-30);
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(jd);


        ///////////////////////////////// UPPER LEG /////////////////////////////////
        BodyDef uld = new BodyDef();
        uld.type = BodyDef.BodyType.DynamicBody;

        uld.position.set((x + 55) / Level.PTM_RATIO, (y + 20) / Level.PTM_RATIO);
        uld.angle = (float) AVMathFunctions.degreesToRadians(-20);
        monkeyUpperLeg = world.createBody(uld);

        FixtureDef ulf = new FixtureDef();
        ulf.density = 0.01f;
        ulf.restitution = 0.0f;
        ulf.friction = 1.0f;
        ulf.filter.groupIndex = -1;

        PolygonShape uls = new PolygonShape();
        uls.setAsBox(3f / Level.PTM_RATIO, 7f / Level.PTM_RATIO);
        ulf.shape = uls;
        monkeyUpperLeg.createFixture(ulf);

        // Joint
        jd.initialize(monkeyUpperLeg, monkeyLowerLeg, monkeyUpperLeg.getWorldPoint(new Vector2(0, -7f / Level.PTM_RATIO)));
        jd.enableLimit = true;
        jd.collideConnected = false;
        jd.lowerAngle = 0;
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(30);
        world.createJoint(jd);


        ///////////////////////////////// BODY /////////////////////////////////
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;

        bd.position.set((x + 55) / Level.PTM_RATIO, (y + 32) / Level.PTM_RATIO);
        monkeyBody = world.createBody(bd);

        FixtureDef bf = new FixtureDef();
        bf.density = 0.01f;
        bf.restitution = 0.0f;
        bf.friction = 1.0f;
        bf.filter.groupIndex = -1;

        PolygonShape bs = new PolygonShape();
        // setAsBox takes half extents, so the monkey's body is 24 by 30 pixels.
        bs.setAsBox(12f / Level.PTM_RATIO, 15f / Level.PTM_RATIO);
        bf.shape = bs;
        monkeyBody.createFixture(bf);

        // Joint
        jd.initialize(monkeyBody, monkeyUpperLeg, monkeyBody.getWorldPoint(new Vector2(0, -15f / Level.PTM_RATIO)));
        jd.enableLimit = true;
        jd.collideConnected = false;
        jd.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(jd);


        ///////////////////////////////// TAIL /////////////////////////////////
        BodyDef td = new BodyDef();
        td.type = BodyDef.BodyType.DynamicBody;

        td.position.set((x + 65) / Level.PTM_RATIO, (y + 30) / Level.PTM_RATIO);
        monkeyTail = world.createBody(td);
        monkeyTail.setUserData(PhysicsData.BIKE);

        FixtureDef tf = new FixtureDef();
        tf.density = 0.01f;
        tf.restitution = 0.0f;
        tf.friction = 1.0f;
        tf.filter.groupIndex = -1;

        PolygonShape ts = new PolygonShape();
        ts.setAsBox(6f / Level.PTM_RATIO, 12f / Level.PTM_RATIO);
        tf.shape = ts;
        monkeyTail.createFixture(tf);

        // Joint
        jd.initialize(monkeyTail, monkeyBody, monkeyTail.getWorldPoint(new Vector2(-6f / Level.PTM_RATIO, -15f / Level.PTM_RATIO)));
        jd.enableLimit = true;
        jd.collideConnected = false;
        jd.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(jd);


        ///////////////////////////////// UPPER ARM /////////////////////////////////
        BodyDef uad = new BodyDef();
        uad.type = BodyDef.BodyType.DynamicBody;

        uad.position.set((x + 48) / Level.PTM_RATIO, (y + 44) / Level.PTM_RATIO);
        uad.angle = (float) AVMathFunctions.degreesToRadians(-30);
        monkeyUpperArm = world.createBody(uad);

        FixtureDef uaf = new FixtureDef();
        uaf.density = 0.01f;
        uaf.restitution = 0.0f;
        uaf.friction = 1.0f;
        uaf.filter.groupIndex = -1;

        PolygonShape uas = new PolygonShape();
        uas.setAsBox(7f / Level.PTM_RATIO, 3f / Level.PTM_RATIO);
        uaf.shape = uas;
        monkeyUpperArm.createFixture(uaf);

        // Joint
        jd.initialize(monkeyUpperArm, monkeyBody, monkeyUpperArm.getWorldPoint(new Vector2(7f / Level.PTM_RATIO, 0)));
        jd.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        jd.collideConnected = false;
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(jd);


        ///////////////////////////////// LOWER ARM /////////////////////////////////
        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;

        lad.position.set((x + 39) / Level.PTM_RATIO, (y + 52) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(-50);
        monkeyLowerArm = world.createBody(lad);

        // This fixture, like the monkey's head fixture, sets no group index and stays in group 0.
        // The default category and mask bits then apply, so it can collide with bodies it is not
        // jointed to.
        FixtureDef laf = new FixtureDef();
        laf.density = 0.01f;
        laf.restitution = 0.0f;
        laf.friction = 1.0f;

        PolygonShape las = new PolygonShape();
        las.setAsBox(9f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        laf.shape = las;
        monkeyLowerArm.createFixture(laf);

        // Joint 1
        jd.initialize(monkeyLowerArm, monkeyUpperArm, monkeyLowerArm.getWorldPoint(new Vector2(9f / Level.PTM_RATIO, 0)));
        jd.enableLimit = true;
        jd.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(30);
        jd.collideConnected = false;
        world.createJoint(jd);

        // Joint 2
        jd.initialize(monkeyLowerArm, barBody, monkeyLowerArm.getWorldPoint(new Vector2(-9f / Level.PTM_RATIO, 0)));
        jd.lowerAngle = (float) AVMathFunctions.degreesToRadians(-40);
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(40);
        monkeyJoint = world.createJoint(jd);


        ///////////////////////////////// HEAD /////////////////////////////////
        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;

        hd.position.set((x + 50) / Level.PTM_RATIO, (y + 62) / Level.PTM_RATIO);
        monkeyHead = world.createBody(hd);

        FixtureDef hf = new FixtureDef();
        // A density of 0.0001 makes the 36 by 48 pixel head box nearly weightless, so it barely
        // loads the chain below it.
        hf.density = 0.0001f;
        hf.restitution = 0.0f;
        hf.friction = 1.0f;

        PolygonShape hs = new PolygonShape();
        hs.setAsBox(18f / Level.PTM_RATIO, 24f / Level.PTM_RATIO);
        hf.shape = hs;
        monkeyHead.createFixture(hf);

        jd.initialize(monkeyHead, monkeyBody, monkeyHead.getWorldPoint(new Vector2(0, -20f / Level.PTM_RATIO)));
        jd.enableLimit = true;
        jd.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        jd.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(jd);

        // Both contact handlers call equals on each body's user data, so every body here gets a
        // non-null tag. The tail was tagged when it was created.
        monkeyFeet.setUserData(PhysicsData.BIKE);
        monkeyLowerLeg.setUserData(PhysicsData.BIKE);
        monkeyHead.setUserData(PhysicsData.BIKE);
        monkeyBody.setUserData(PhysicsData.BIKE);
        monkeyUpperArm.setUserData(PhysicsData.BIKE);
        monkeyLowerArm.setUserData(PhysicsData.BIKE);
        monkeyUpperLeg.setUserData(PhysicsData.BIKE);
    }

    /**
     * Creates the handle bar: a 70 by 4 pixel sensor box 60 pixels above the frame origin, pinned
     * at its centre to the frame and free to rock ±20 degrees. Being a sensor, it has no collision
     * response; it moves through its joints, the riders' arms and the impulse that update applies.
     */
    private void makeBar(float x, float y) {
        // CREATE HANDLE BAR
        BodyDef barD = new BodyDef();
        barD.type = BodyDef.BodyType.DynamicBody;

        barD.position.set((x + 0) / Level.PTM_RATIO, (y + 60) / Level.PTM_RATIO);
        barBody = world.createBody(barD);
        barBody.setUserData(PhysicsData.BIKE);

        FixtureDef barF = new FixtureDef();
        barF.density = 0.1f;
        barF.friction = 1.0f;
        barF.restitution = 1.0f;
        barF.filter.groupIndex = -1;
        barF.isSensor = true;
        PolygonShape barS = new PolygonShape();
        barS.setAsBox(35f / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
        barF.shape = barS;
        barBody.createFixture(barF);

        RevoluteJointDef barR = new RevoluteJointDef();
        barR.initialize(barBody, frame, barBody.getWorldCenter());
        barR.collideConnected = false;
        barR.enableLimit = true;
        barR.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        barR.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(barR);
    }

    /**
     * Builds the gran rig from the feet up, each part jointed to the one below: feet to frame,
     * then lower leg, lower body and upper body, with the upper arm, lower arm and head on the
     * upper body. The lower arm is also pinned to the bar, closing a loop through frame, legs,
     * body, arms and bar. granJoint1 and granJoint2 are kept so kill can open that loop. Each
     * joint has its own definition, so no settings carry over between joints.
     */
    private void makeGran(float x, float y) {
        // CREATE GRAN :D
        BodyDef feetDef = new BodyDef();
        feetDef.type = BodyDef.BodyType.DynamicBody;

        feetDef.position.set((x - 59f) / Level.PTM_RATIO, (y + 5f) / Level.PTM_RATIO);
        feet = world.createBody(feetDef);

        FixtureDef ff = new FixtureDef();
        ff.density = 0.1f;
        ff.friction = 1.0f;
        ff.restitution = 0.0f;
        ff.filter.groupIndex = -1;

        PolygonShape fs = new PolygonShape();
        fs.setAsBox(9f / Level.PTM_RATIO, 3f / Level.PTM_RATIO);
        ff.shape = fs;
        feet.createFixture(ff);

        feet.setUserData(PhysicsData.BIKE);

        RevoluteJointDef fj = new RevoluteJointDef();
        // With both limits at 0, the feet cannot turn relative to the frame. The pin sits 3 pixels
        // below the feet's centre, offset in world coordinates.
        fj.initialize(feet, frame, feet.getWorldCenter().sub(0, 3f / Level.PTM_RATIO));
        fj.enableLimit = true;
        fj.lowerAngle = 0;
        fj.upperAngle = 0;
        granJoint1 = world.createJoint(fj);


        ////////////////////////////////////////////////// LOWER LEG ///////////////////////////////////////////////////
        BodyDef lld = new BodyDef();
        lld.type = BodyDef.BodyType.DynamicBody;

        lld.position.set((x - 64f) / Level.PTM_RATIO, (y + 20f) / Level.PTM_RATIO);
        lld.angle = (float) AVMathFunctions.degreesToRadians(0);
        lowerLeg = world.createBody(lld);

        FixtureDef llf = new FixtureDef();
        llf.density = 0.1f;
        llf.friction = 1.0f;
        llf.restitution = 0.0f;
        llf.filter.groupIndex = -1;

        PolygonShape lls = new PolygonShape();
        lls.setAsBox(4f / Level.PTM_RATIO, 14f / Level.PTM_RATIO);
        llf.shape = lls;
        lowerLeg.createFixture(llf);

        lowerLeg.setUserData(PhysicsData.BIKE);

        RevoluteJointDef llj = new RevoluteJointDef();
        // Anchored at the back end of the feet box, 9 pixels from its centre in the feet's frame.
        llj.initialize(feet, lowerLeg, feet.getWorldPoint(new Vector2(-9f / Level.PTM_RATIO, 0)));
        llj.enableLimit = true;
        llj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        llj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(llj);


        ////////////////////////////////////////////////// LOWER BODY ///////////////////////////////////////////////////
        BodyDef lbd = new BodyDef();
        lbd.type = BodyDef.BodyType.DynamicBody;

        lbd.position.set((x - 66f) / Level.PTM_RATIO, (y + 33f) / Level.PTM_RATIO);
        lbd.angle = (float) AVMathFunctions.degreesToRadians(0);
        lowerBody = world.createBody(lbd);

        FixtureDef lbf = new FixtureDef();
        lbf.density = 0.1f;
        lbf.friction = 1.0f;
        lbf.restitution = 0.0f;
        lbf.filter.groupIndex = -1;

        PolygonShape lbs = new PolygonShape();
        lbs.setAsBox(10f / Level.PTM_RATIO, 17f / Level.PTM_RATIO);
        lbf.shape = lbs;
        lowerBody.createFixture(lbf);

        lowerBody.setUserData(PhysicsData.BIKE);

        RevoluteJointDef lbj = new RevoluteJointDef();
        lbj.initialize(lowerBody, lowerLeg, lowerBody.getWorldPoint(new Vector2(0, -10f / Level.PTM_RATIO)));
        lbj.enableLimit = true;
        lbj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        lbj.upperAngle = (float) AVMathFunctions.degreesToRadians(0);
        world.createJoint(lbj);


        ////////////////////////////////////////////////// UPPER BODY ///////////////////////////////////////////////////
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;

        bd.position.set((x - 69f) / Level.PTM_RATIO, (y + 63f) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bd);

        // The upper body, arms and head set no group index. They use the default category and mask
        // bits, so unlike the group -1 lower parts, they can collide with fixtures they are not
        // jointed to.
        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1.0f;
        bf.restitution = 0.0f;

        PolygonShape bs = new PolygonShape();
        bs.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
        bf.shape = bs;
        body.createFixture(bf);

        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj = new RevoluteJointDef();
        // The anchor is the centre moved 2 pixels left and 10 down in world axes; sub does not
        // apply the body's 10-degree tilt.
        bj.initialize(body, lowerBody, body.getWorldCenter().sub(2f / Level.PTM_RATIO, 10f / Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(bj);


        ////////////////////////////////////////////////// UPPER ARM ///////////////////////////////////////////////////
        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;

        ad.position.set((x - 63f) / Level.PTM_RATIO, (y + 62f) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-55);
        upperArm = world.createBody(ad);

        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1.0f;
        af.restitution = 0.0f;

        PolygonShape aS = new PolygonShape();
        aS.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        af.shape = aS;
        upperArm.createFixture(af);

        upperArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        // The shoulder pin is 10 pixels left of the arm's centre in world axes, not along the
        // arm's -55-degree tilt.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10f / Level.PTM_RATIO, 0));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        aj.collideConnected = false;
        world.createJoint(aj);


        ////////////////////////////////////////////////// LOWER ARM ///////////////////////////////////////////////////
        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;

        lad.position.set((x - 47f) / Level.PTM_RATIO, (y + 58f) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(25);
        lowerArm = world.createBody(lad);

        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1.0f;
        laf.restitution = 0.0f;

        PolygonShape las = new PolygonShape();
        las.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        laf.shape = las;
        lowerArm.createFixture(laf);

        lowerArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef laj = new RevoluteJointDef();
        // getWorldPoint takes the offset in the lower arm's own frame, so the 6 pixels lie along
        // its 25-degree tilt.
        Vector2 p = lowerArm.getWorldPoint(new Vector2(6f / Level.PTM_RATIO, 0));
        laj.initialize(lowerArm, barBody, p);
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        laj.collideConnected = false;
        // Kept so kill can free the gran's hand from the bar.
        granJoint2 = world.createJoint(laj);

        RevoluteJointDef aj2 = new RevoluteJointDef();
        p = lowerArm.getWorldPoint(new Vector2(-11f / Level.PTM_RATIO, 0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        aj2.collideConnected = false;
        world.createJoint(aj2);


        ////////////////////////////////////////////////// HEAD ///////////////////////////////////////////////////
        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;

        hd.position.set((x - 68f) / Level.PTM_RATIO, (y + 89f) / Level.PTM_RATIO);
        head = world.createBody(hd);

        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1.0f;
        hf.restitution = 0.0f;

        CircleShape headShape = new CircleShape();
        headShape.setRadius(10f / Level.PTM_RATIO);
        hf.shape = headShape;
        head.createFixture(hf);

        head.setUserData(PhysicsData.BIKE);

        // Heavy angular damping on the head, upper body and both arms keeps the upper rig from
        // spinning or flapping while the bar rocks it.
        head.setAngularDamping(50.0f);
        body.setAngularDamping(50.0f);
        lowerArm.setAngularDamping(50.0f);
        upperArm.setAngularDamping(50.0f);

        RevoluteJointDef hj = new RevoluteJointDef();
        hj.initialize(head, body, head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12f / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(hj);
    }

    /**
     * Runs the parent update, then tracks airtime, fades lean, drives the suspension motors, and
     * applies lean only while fuel is left and alive is set. It then syncs sprites and swings the
     * bar while the rig is intact.
     */
    @Override
    public void update(float lean, float deltaTime, SoundPlayer sp) {
        super.update(lean, deltaTime, sp);

        // Both counters at zero means no wheel touches ground. jumpTime holds the current airtime
        // and resets on any wheel contact, while totalJump keeps adding across jumps.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else {
            jumpTime = 0;
        }

        // A nonzero input replaces the stored lean outright. With no input, the stored lean moves
        // toward zero by HAND_LEAN_FADEOUT per second; for example, a fadeout of 2 and a dt of
        // 0.05 take 0.1 off a positive lean.
        if (lean != 0) {
            this.lean = lean;
        } else {
            if (this.lean < 0) {
                this.lean += BikeStats.HAND_LEAN_FADEOUT * deltaTime;
            } else {
                this.lean -= BikeStats.HAND_LEAN_FADEOUT * deltaTime;
            }
        }

        updateSuspension();
        if (fuel > 0 && alive) {
            updateLean(this.lean);
        }
        updateArt(deltaTime);

        // Runs only while granJoint1 exists, that is, until kill sets it to null.
        if (granJoint1 != null) {
            // speedFactor = speed / maxSpeed × 0.2 + 0.9, with speed in pixels like maxSpeed: 0.9
            // at rest and 1.1 at maxSpeed. At rest barTime grows by 2.25 rad/s, a swing period
            // near 2.8 s; at maxSpeed it grows by 2.75 rad/s, about 2.3 s.
            float speedFactor = frame.getLinearVelocity().len() * Level.PTM_RATIO / maxSpeed * 0.2f + 0.9f;
            barTime += 2.5f * deltaTime * speedFactor;
            // The impulse follows sin(barTime), changing sign each half period and peaking at
            // 1/8.5 ≈ 0.118. It rocks the bar within its ±20-degree joint, and the riders' arms
            // follow through their bar joints.
            barBody.applyAngularImpulse((float) Math.sin(barTime) / 8.5f, true);
        }

    }

    /**
     * Creates every sprite. The frame art goes inside the frameSprite container; the wheel, bar
     * and rider sprites are direct children, each rotating about its own centre. updateArt sets
     * their real positions every step, so the start positions given here only matter until the
     * first update.
     */
    protected void makeArt() {
        frameSprite = new Entity();
        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.handCar.getTextureRegion("body-handcar"));
        // The position is relative to frameSprite: the image is centred on the frame origin, moved
        // 3 pixels left and 25 up.
        fr.setPosition(-fr.getWidth() / 2 - 3, -fr.getHeight() / 2 + 25);
        frameSprite.addChild(fr);

        AVTextureRegion wheelFrontText = Assets.handCar.getTextureRegion("wheel-outer-handcar");
        // Each wheel has an outer and an inner sprite from two textures at the same spot;
        // updateArt spins only the inner one with the wheel.
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);

        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

        AVTextureRegion wheelFrontText2 = Assets.handCar.getTextureRegion("wheel-inner-handcar");
        backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText2);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);

        frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText2);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);

        // gran
        granFoot = new AVSprite(Assets.handCar.getTextureRegion("gran-foot"));
        granFoot.setRotationCenter(granFoot.getWidth() / 2, granFoot.getHeight() / 2);

        granLowerLeg = new AVSprite(Assets.handCar.getTextureRegion("gran-lowerleg"));
        granLowerLeg.setRotationCenter(granLowerLeg.getWidth() / 2, granLowerLeg.getHeight() / 2);

        headSprite = new AVSprite(Assets.handCar.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.handCar.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(Assets.handCar.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(Assets.handCar.getTextureRegion("gran-lowerarm01"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

        granLowerBody = new AVSprite(Assets.handCar.getTextureRegion("gran-lowerbody"));
        granLowerBody.setRotationCenter(granLowerBody.getWidth() / 2, granLowerBody.getHeight() / 2);

        monkeyFootSprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeyfoot"));
        monkeyFootSprite.setRotationCenter(monkeyFootSprite.getWidth() / 2, monkeyFootSprite.getHeight() / 2);

        monkeyLowerLegSprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeylowerarm"));
        monkeyLowerLegSprite.setRotationCenter(monkeyLowerLegSprite.getWidth() / 2, monkeyLowerLegSprite.getHeight() / 2);

        monkeyHeadSprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeyhead"));
        monkeyHeadSprite.setRotationCenter(monkeyHeadSprite.getWidth() / 2, monkeyHeadSprite.getHeight() / 2);

        monkeyBodySprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeybody"));
        monkeyBodySprite.setRotationCenter(monkeyBodySprite.getWidth() / 2, monkeyBodySprite.getHeight() / 2);

        monkeyUpperArmSprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeyupperarm"));
        monkeyUpperArmSprite.setRotationCenter(monkeyUpperArmSprite.getWidth() / 2, monkeyUpperArmSprite.getHeight() / 2);

        monkeyLowerArmSprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeylowerarm"));
        monkeyLowerArmSprite.setRotationCenter(monkeyLowerArmSprite.getWidth() / 2, monkeyLowerArmSprite.getHeight() / 2);

        monkeyUpperLegSprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeyupperleg"));
        monkeyUpperLegSprite.setRotationCenter(monkeyUpperLegSprite.getWidth() / 2, monkeyUpperLegSprite.getHeight() / 2);

        monkeyTailSprite = new AVSprite(Assets.handCar.getTextureRegion("body-handcar-monkeytail"));
        monkeyTailSprite.setRotationCenter(monkeyTailSprite.getWidth() / 2, monkeyTailSprite.getHeight() / 2);

        barArt = new AVSprite(Assets.handCar.getTextureRegion("handcar-handle"));
        barArt.setRotationCenter(barArt.getWidth() / 2, barArt.getHeight() / 2);


        addChild(backWheelSprite);
        addChild(frontWheelSprite);
        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);
        addChild(barArt);
        addChild(frameSprite);
        addChild(granLowerLeg);

        addChild(granFoot);
        addChild(granLowerBody);

        addChild(monkeyFootSprite);
        addChild(monkeyLowerLegSprite);
        addChild(monkeyHeadSprite);
        addChild(monkeyBodySprite);
        addChild(monkeyUpperArmSprite);
        addChild(monkeyLowerArmSprite);
        addChild(monkeyUpperLegSprite);
        addChild(monkeyTailSprite);
        addChild(bodySprite);
        addChild(upperArmSprite);
        addChild(lowerArmSprite);

        addChild(headSprite);
    }

    /**
     * Copies physics state to sprites each step, multiplying world units back to pixels and
     * converting radians to degrees (angle / π × 180, so π/2 becomes 90).
     */
    @Override
    protected void updateArt(float deltaTime) {
        // move sprite
        float frameAng = (float) (frame.getAngle() / Math.PI * 180);
        Vector2 pos = frame.getPosition();

        // frameSprite is placed at the frame origin without centring, because its children were
        // laid out relative to that origin in makeArt.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        pos = frontWheel.getPosition();
        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
        frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
        frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2);
        // The outer sprite takes the frame's angle, so it stays fixed relative to the car body,
        // while the inner sprite above turns with the wheel.
        frontWheelSprite.setRotation(frameAng);

        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
        backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth() / 2, pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2);
        backWheelSprite.setRotation(frameAng);

        // Rider and bar sprites are centred on their bodies through moveArt.
        moveArt(headSprite, head);
        moveArt(granFoot, feet);
        moveArt(granLowerLeg, lowerLeg);
        moveArt(granLowerBody, lowerBody);
        moveArt(barArt, barBody);
        moveArt(bodySprite, body);
        moveArt(upperArmSprite, upperArm);
        moveArt(lowerArmSprite, lowerArm);

        // monkey art
        moveArt(monkeyFootSprite, monkeyFeet);
        moveArt(monkeyLowerLegSprite, monkeyLowerLeg);
        moveArt(monkeyHeadSprite, monkeyHead);
        moveArt(monkeyBodySprite, monkeyBody);
        moveArt(monkeyUpperArmSprite, monkeyUpperArm);
        moveArt(monkeyLowerArmSprite, monkeyLowerArm);
        moveArt(monkeyUpperLegSprite, monkeyUpperLeg);
        moveArt(monkeyTailSprite, monkeyTail);
    }

    /**
     * Centres the art on the body: the position in pixels minus half the sprite size. For example,
     * a body at 100, 50 pixels and a 20 by 10 sprite gives 90, 45. Rotation is the body angle in
     * degrees, about the centre pivot set in makeArt.
     */
    private void moveArt(AVSprite art, Body bod) {
        Vector2 pos = bod.getPosition();
        art.setPosition(pos.x * Level.PTM_RATIO - art.getWidth() / 2, pos.y * Level.PTM_RATIO - art.getHeight() / 2);
        art.setRotation((float) (bod.getAngle() / Math.PI * 180));
    }

    /**
     * Drives both suspension joints like springs, every step, since the force depends on the
     * current translation. Max motor force = translation × pow + 100, where pow is the base plus
     * the stat2 increment; at translation 0 the force is 100.
     */
    protected void updateSuspension() {
        float pow = BikeStats.HAND_SUSPENSION_BASE + BikeStats.HAND_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];
        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);

        // The motor speed is -1100 when the translation is above 0, pulling it back down, and 600
        // at or below 0, pushing it up toward the 0 upper limit.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100f : 600f);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100f : 600f);
    }

    /**
     * Handles drive input. It counts down freezeTime, then burns fuel once input has been seen.
     * While fuel is left and speed is below maxSpeed, a press ramps motorSpeed negative and
     * applies it to both wheels as an angular impulse; a release eases motorSpeed back toward
     * zero.
     */
    @Override
    public void move(Vector2 pressed, float deltaTime) {
        if (freezeTime > 0) {
            freezeTime -= deltaTime;
        } else {
            // canUseFuel is set below, after this check, so burning starts on the frame after the
            // first horizontal press. No fuel burns while freezeTime is above 0.
            if (canUseFuel && !usingFuel) {
                fuel -= FUEL_RATE * deltaTime;
            }
        }

        if (pressed.x != 0.0f) {
            canUseFuel = true;
        }

        // Speed is in pixels per second, the same units as maxSpeed.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

        if (fuel > 0 && speed < maxSpeed) {

            if (pressed.x != 0) {
                // Both press directions ramp motorSpeed downward by ACCEL_VAL × dt until its size
                // reaches MOTOR_SPEED; for example, ACCEL_VAL 200 and dt 0.02 give -4 per frame.
                // The size check comes before the step, so motorSpeed can end up to one step past
                // MOTOR_SPEED.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed -= ACCEL_VAL * deltaTime;
                }

                // Left input applies the opposite impulse, -motorSpeed, scaled down: divided by
                // HAND_REVERSE_LIMIT when the frame already moves left, and by 2 otherwise.
                // getBeanMultiplyer scales every impulse here.
                if (pressed.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse(-motorSpeed / BikeStats.HAND_REVERSE_LIMIT * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(-motorSpeed / BikeStats.HAND_REVERSE_LIMIT * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse(-motorSpeed / 2.0f * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(-motorSpeed / 2.0f * getBeanMultiplyer(), true);
                    }
                } else {
                    // Right input applies motorSpeed unchanged. With motorSpeed negative this is a
                    // clockwise impulse, which rolls the wheels toward +x.
                    backWheel.applyAngularImpulse(motorSpeed * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(motorSpeed * getBeanMultiplyer(), true);
                }
            } else {
                // On release, motorSpeed moves toward zero by ACCEL_VAL × dt per frame, so the
                // last step can carry it past zero by less than one step.
                if (motorSpeed > 0) {
                    motorSpeed -= ACCEL_VAL * deltaTime;
                } else if (motorSpeed < 0) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }
            }
        } else {
            // Out of fuel or at maxSpeed, no impulse is applied, and only a positive motorSpeed is
            // lowered.
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * deltaTime;
            }
        }
    }

    /**
     * Counts ground contacts per part. A wheel counter or headOnGround rises by one for each
     * contact with a body tagged GROUND, so a wheel touching two ground fixtures counts 2. The
     * checks form an else-if chain, so only the first matching part counts a contact.
     */
    @Override
    public void beginContact(Contact contact) {
        super.beginContact(contact);

        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        if (bA == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // Both counters at zero before this increment means the car was airborne and this
                // contact is the landing, so testFall runs first.
                if (frontWheelOnGround + backWheelOnGround == 0) {

                    testFall();
                }
                frontWheelOnGround++;
            }
        } else if (bA == backWheel || bB == backWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                if (frontWheelOnGround + backWheelOnGround == 0) {

                    testFall();
                }
                backWheelOnGround++;
            }

        } else if (bA == head || bB == head) {
            // Ground contacts of the head, the back fixture and the death sensor all feed the same
            // headOnGround counter.
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround++;
            }

        } else if (contact.getFixtureA() == back || contact.getFixtureB() == back) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround++;
            }

        } else if (contact.getFixtureA() == deathSensor || contact.getFixtureB() == deathSensor) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround++;
            }

        }

        // The pickup test runs for every contact in both argument orders, because Box2D gives no
        // fixed order for fixtures A and B.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }

    /**
     * Breaks the joints that hold the riders: the gran's feet to the frame and both lower arms to
     * the bar. It then nulls the fields, and the null granJoint1 stops update from rocking the
     * bar.
     */
    @Override
    protected void kill() {
        breakJoint(granJoint1, false);
        granJoint1 = null;

        breakJoint(granJoint2, false);
        granJoint2 = null;

        breakJoint(monkeyJoint, false);
        monkeyJoint = null;

    }

    /**
     * Called from beginContact when a wheel reaches ground while both wheel counters are zero.
     */
    private void testFall() {
    }

    /**
     * Undoes beginContact's counting for the wheels and head when a ground contact ends. The front
     * wheel is checked on its own, while the back wheel and head share an else-if chain.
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
     * Both are required by ContactListener; no handling happens before or after the solver.
     */
    @Override
    public void preSolve(Contact contact, Manifold arg1) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse arg1) {
    }

    @Override
    protected void teleportTo(float xPos, float yPos) {
    }

    /**
     * The helmet art is attached to the gran's head, the circle body from makeGran.
     */
    @Override
    public void addHelmet() {
        addHelmet(Assets.handCar.getTextureRegion("helmet"), head);
    }
}
