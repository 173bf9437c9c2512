/*
 * Builds and drives a sidecar motorbike in a Box2D world. It joins a frame, a welded sidecar, two
 * sprung wheels, mudguards, a lamp, an indicator, a jointed rider and a sliding passenger. Each
 * frame, update lets the base class act, then tracks airborne time, fades the lean input, retunes
 * the suspension motors and copies every body's pose onto its sprite. move spends fuel and spins
 * the wheels with angular impulses. The bike is also the world's contact listener: its callbacks
 * keep the wheel- and head-on-ground counters that update and move read, and they count hard
 * landings.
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
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

/**
 * Every Box2D part of the bike is created in pixel units and divided by Level.PTM_RATIO. updateArt
 * multiplies positions back by the same ratio and turns radians into degrees for the sprites.
 */
public class MotorBike extends BaseTruck implements ContactListener {

    /**
     * One sprite per moving body. The wheels have two layers: the outer one turns with the frame
     * and the inner one turns with the wheel.
     */
    private AVSprite backWheelSprite2, frontWheelSprite2, lowerArmSprite,
            upperArmSprite, bodySprite, headSprite, bMudGuard, fMudGuard,
            sideSprite, teddy, lamp, indicator;

    /**
     * Bodies added beyond the frame, axles and wheels the base class holds. The rider parts (head,
     * body, upperArm, lowerArm) hang off the frame and the passenger (pet) hangs off the sidecar.
     */
    private Body head, body, pet,
            fGuard, bGuard, sidecar, lampBody, indBody, lowerArm, upperArm;
    /**
     * Vertical slider holding the passenger to the sidecar; update sets its motor every frame.
     */
    private PrismaticJoint slide;
    /**
     * Joints kept in fields so that kill can break them. The rider's joints are not kept, so kill
     * leaves the rider attached.
     */
    private Joint fGuardJoint, bGuardJoint, sideJoint,
            lampJoint, indJoint;

    /**
     * Container drawn after every other child, so art added to it, such as the coin magnet, is
     * drawn over the bike.
     */
    private Entity topSprite;
    /**
     * Number of hard landings seen by testFall; it only ever grows.
     */
    private int contacts;
    /**
     * True only while postSolve re-runs beginContact, so that a re-run does not count as a
     * landing.
     */
    private boolean resolving;
    /**
     * Set by testFall as the landing count crosses 20, 40, 60 and 80.
     */
    private boolean releasedLight, releasedIndicator, releasedFGuard,
            releasedRGuard;

    /**
     * Makes kill run only once.
     */
    private boolean broke = false;

    /**
     * Order matters here. correctValues sets the densities, friction and suspension limits that
     * createPhysics reads, and makeArt creates frameSprite before makeMagnet receives it.
     */
    public MotorBike(World world, float bikeStartX, float bikeStartY,
                     Level level, HUD hud, GameScreen screen) {

        super(hud, screen);

        correctValues();
        this.level = level;
        this.world = world;
        // A Box2D world keeps only one contact listener, so this replaces any listener set earlier
        // on the same world.
        world.setContactListener(this);

        initPosX = bikeStartX;
        initPosY = bikeStartY;
        createPhysics(initPosX, initPosY);

        makeArt();
        makeMagnet(frameSprite);
    }

    /**
     * Puts the magnet art inside topSprite at a fixed pixel offset, so it moves and rotates with
     * the frame. topSprite must already exist, which makeArt ensures.
     */
    @Override
    public void addMagnet(){
        AVSprite art = new AVSprite(Assets.sidecar.getTextureRegion("coinmagnet"));
        art.setPosition(-60,-32);
        topSprite.addChild(art);
    }

    /**
     * Fills the base-class tuning fields from the sidecar constants in BikeStats. Four of them
     * grow linearly with the upgrade level of the current bike: friction (stat3), speed and motor
     * (stat1), lean (stat4) and suspension travel (stat2).
     */
    protected void correctValues() {

        // Base value plus increment times level. For example, base 0.8, increment 0.1 and level 3
        // give a wheel friction of 1.1.
        WHEEL_FRICTION = BikeStats.SIDE_CAR_WHEEL_FRICTION
                + BikeStats.SIDE_CAR_WHEEL_FRICTION_INC
                * BikeStats.stat3Level[Settings.currentBike];

        FRAME_DENSITY = BikeStats.SIDE_CAR_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.SIDE_CAR_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.SIDE_CAR_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.SIDE_CAR_DOWNFORCE;

        maxSpeed = BikeStats.SIDE_CAR_MAX_SPEED
                + BikeStats.SIDE_CAR_MAX_SPEED_INC
                * BikeStats.stat1Level[Settings.currentBike];
        FUEL_RATE = BikeStats.SIDE_CAR_FUEL;
        MOTOR_SPEED = BikeStats.SIDE_CAR_MOTOR_SPEED
                + BikeStats.SIDE_CAR_MOTOR_SPEED_INC
                * BikeStats.stat1Level[Settings.currentBike];
        ACCEL_VAL = BikeStats.SIDE_CAR_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.SIDE_CAR_LEAN_MULTIPLYER
                + BikeStats.SIDE_CAR_LEAN_MULTIPLYER_INC
                * BikeStats.stat4Level[Settings.currentBike];
        LEAN_CORRECTION = BikeStats.SIDE_CAR_LEAN_CORRENTION;

        // Suspension travel is negative, in pixels, and the upper limit is 0. Each upgrade level
        // shortens the travel: a distance of 20 with an increment of 2 at level 3 gives a lower
        // limit of -14.
        backSuspensionLower = -BikeStats.SIDE_CAR_SUSPENSION_BACK_DISTANCE
                + BikeStats.SIDE_CAR_SUSPENSION_BACK_DISTANCE_INC
                * BikeStats.stat2Level[Settings.currentBike];
        backSuspensionUpper = 0;

        frontSuspensionLower = -BikeStats.SIDE_CAR_SUSPENSION_FRONT_DISTANCE
                + BikeStats.SIDE_CAR_SUSPENSION_FRONT_DISTANCE_INC
                * BikeStats.stat2Level[Settings.currentBike];

        frontSuspensionUpper = 0;

        // Both wheels share a radius of 23 pixels.
        BIKE_WHEEL_RADIUS = 23;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

    }

    /**
     * Creates the frame first. It then welds the sidecar on and adds the passenger, rider and
     * lamp, all of which join to the frame or sidecar. Last come the back and front axles, each on
     * a vertical suspension joint, with its mudguard and its wheel.
     */
    @SuppressWarnings("unused")
    @Override
    protected void createPhysics(float xPos, float yPos) {

        Rectangle rect = new Rectangle(xPos, yPos, 30, 10);

        frame = makeRectBody(world, rect, FRAME_DENSITY, 0.0f, 1f, false);
        // Pickup sensor centred on the frame, sized by the sidecar collision radius.
        addPickupSensor(frame, BikeStats.SIDE_CAR_COLLISION_RADIUS,
                new Vector2());

        BodyDef sbd = new BodyDef();
        sbd.type = BodyDef.BodyType.DynamicBody;
        // The sidecar body starts 25 pixels behind the frame's centre.
        sbd.position.set((xPos - 25f) / Level.PTM_RATIO, yPos / Level.PTM_RATIO);
        sidecar = world.createBody(sbd);
        sidecar.setUserData(PhysicsData.BIKE);

        FixtureDef sfd = new FixtureDef();
        sfd.friction = 1f;
        sfd.density = 1f;
        sfd.restitution = 0.5f;
        // Fixtures sharing a negative group index never collide with each other in Box2D. That
        // keeps these bike parts from pushing against one another while they can still hit the
        // ground.
        sfd.filter.groupIndex = -1;

        PolygonShape sfs = new PolygonShape();
        sfs.setAsBox(30f / Level.PTM_RATIO, 12f / Level.PTM_RATIO);
        sfd.shape = sfs;
        sidecar.createFixture(sfd);

        RevoluteJointDef sjd = new RevoluteJointDef();
        // A revolute joint with equal lower and upper angles of 0 holds the sidecar rigidly to the
        // frame, yet it is still a separate joint that kill can break.
        sjd.initialize(sidecar, frame, sidecar.getWorldCenter());
        sjd.enableLimit = true;
        sjd.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        sjd.upperAngle = (float) AVMathFunctions.degreesToRadians(0);
        sjd.collideConnected = false;

        sideJoint = world.createJoint(sjd);
        // makeSide needs the sidecar body, and makeGran and makeLamp need the frame, so these
        // calls must stay after both are created.
        makeSide(xPos, yPos);
        makeGran(xPos, yPos);
        makeLamp(xPos, yPos);

        // The frame is tagged FRAME, while every other bike body is tagged BIKE.
        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);

        // Back axle in pixels: 58 left of and 24 below the frame position.
        float axelX = xPos - 58;
        float axelY = yPos - 24;

        Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5f, .2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        // Normalised, this axis is (0, -1), so the suspension slides straight down in the frame's
        // own direction.
        Vector2 axis = new Vector2(0, -10);
        axis.nor();

        // The pixel limits from correctValues are turned into metres, so the axle can move from
        // the negative lower limit up to 0.
        backJoint = makeSuspension(world, frame, backAxel,
                backAxel.getWorldCenter(), axis, true, true,
                backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        BodyDef bgd = new BodyDef();
        bgd.type = BodyDef.BodyType.DynamicBody;
        // The rear guard sits 12 pixels above the back axle.
        bgd.position.set(axelX / Level.PTM_RATIO, (12 + axelY) / Level.PTM_RATIO);
        bGuard = world.createBody(bgd);
        bGuard.setUserData(PhysicsData.BIKE);

        FixtureDef bgf = new FixtureDef();
        bgf.density = 1f;
        bgf.restitution = 0.3f;
        bgf.friction = 1f;
        PolygonShape bgs = new PolygonShape();
        bgs.setAsBox(25f / Level.PTM_RATIO, 13f / Level.PTM_RATIO);
        bgf.shape = bgs;
        bgf.filter.groupIndex = -1;
        bGuard.createFixture(bgf);

        RevoluteJointDef bgr = new RevoluteJointDef();
        // The rear guard pivots on the back axle within ±3°, so it rises and falls with the back
        // suspension.
        bgr.initialize(backAxel, bGuard, bGuard.getWorldCenter());
        bgr.enableLimit = true;
        bgr.lowerAngle = (float) AVMathFunctions.degreesToRadians(-3);
        bgr.upperAngle = (float) AVMathFunctions.degreesToRadians(3);
        bgr.collideConnected = false;
        bGuardJoint = world.createJoint(bgr);

        // The wheel is centred on its axle, and the axle joint lets it spin. move, shown here,
        // applies angular impulses to the wheel body directly.
        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
                BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
                axelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);

        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0f,
                0f, false);

        // Front axle in pixels: 50 right of and 19 below the frame position.
        axelX = xPos + 50;
        axelY = yPos - 19;

        Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 5f, .2f, .5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        Vector2 axis2 = new Vector2(0, -10);
        axis2.nor();


        frontJoint = makeSuspension(world, frame, frontAxel,
                frontAxel.getWorldCenter(), axis2, true, true,
                frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

        BodyDef fgd = new BodyDef();
        fgd.type = BodyDef.BodyType.DynamicBody;
        // The front guard sits 5 pixels behind and 19 pixels above the front axle.
        fgd.position.set((axelX - 5f) / Level.PTM_RATIO, (19 + axelY) / Level.PTM_RATIO);
        fGuard = world.createBody(fgd);
        fGuard.setUserData(PhysicsData.BIKE);

        FixtureDef fgf = new FixtureDef();
        fgf.density = 1f;
        fgf.restitution = 0.3f;
        fgf.friction = 1f;
        PolygonShape fgs = new PolygonShape();
        fgs.setAsBox(25f / Level.PTM_RATIO, 13f / Level.PTM_RATIO);
        fgf.shape = bgs;
        fgf.filter.groupIndex = -1;
        fGuard.createFixture(fgf);

        RevoluteJointDef fgr = new RevoluteJointDef();
        // Unlike the rear guard, the front guard is pinned to the frame within ±8°, so it does not
        // move with the front suspension.
        fgr.initialize(fGuard, frame, fGuard.getWorldCenter());
        fgr.enableLimit = true;
        fgr.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
        fgr.upperAngle = (float) AVMathFunctions.degreesToRadians(8);
        fgr.collideConnected = false;

        fGuardJoint = world.createJoint(fgr);

        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
                FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
                axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);

        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false,
                0f, 0f, false);

    }

    /**
     * Adds the headlamp, a light 10-pixel circle, and the indicator, a light box. Each hangs from
     * the frame on its own limited hinge, which kill can break.
     */
    private void makeLamp(float xPos, float yPos) {

        BodyDef lampDef = new BodyDef();
        lampDef.type = BodyDef.BodyType.DynamicBody;
        lampDef.position.set((xPos + 40) / Level.PTM_RATIO, (25 + yPos) / Level.PTM_RATIO);
        lampBody = world.createBody(lampDef);
        lampBody.setUserData(PhysicsData.BIKE);

        FixtureDef lampFixDef = new FixtureDef();
        lampFixDef.density = .1f;
        lampFixDef.restitution = 0.3f;
        lampFixDef.friction = 1f;
        CircleShape lampShape = new CircleShape();
        lampShape.setRadius(10f / Level.PTM_RATIO);
        lampFixDef.shape = lampShape;
        lampFixDef.filter.groupIndex = -1;
        lampBody.createFixture(lampFixDef);

        RevoluteJointDef lampJointDef = new RevoluteJointDef();
        // Each part pivots about its own centre and can swing from -8° to 15° relative to the
        // frame.
        lampJointDef.initialize(lampBody, frame, lampBody.getWorldCenter());
        lampJointDef.enableLimit = true;
        lampJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
        lampJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        lampJointDef.collideConnected = false;
        lampJoint = world.createJoint(lampJointDef);

        BodyDef indDef = new BodyDef();
        indDef.type = BodyDef.BodyType.DynamicBody;
        indDef.position.set((xPos + 25) / Level.PTM_RATIO, (15 + yPos) / Level.PTM_RATIO);
        indBody = world.createBody(indDef);
        indBody.setUserData(PhysicsData.BIKE);

        FixtureDef indFixDef = new FixtureDef();
        indFixDef.density = .1f;
        indFixDef.restitution = 0.3f;
        indFixDef.friction = 1f;
        PolygonShape indShape = new PolygonShape();
        indShape.setAsBox(25f / Level.PTM_RATIO, 13f / Level.PTM_RATIO);

        indFixDef.shape = indShape;
        indFixDef.filter.groupIndex = -1;
        indBody.createFixture(indFixDef);

        RevoluteJointDef indJointDef = new RevoluteJointDef();
        indJointDef.initialize(indBody, frame, indBody.getWorldCenter());
        indJointDef.enableLimit = true;
        indJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
        indJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        indJointDef.collideConnected = false;
        indJoint = world.createJoint(indJointDef);

    }

    /**
     * Builds the rider as light boxes and a circle joined by limited hinges. The torso joins the
     * frame, the upper arm joins the torso, the lower arm joins both the frame and the upper arm,
     * and the head joins the torso. The arms and torso therefore form a closed loop through the
     * frame.
     */
    private void makeGran(float xPos, float yPos) {

        // BODY
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((xPos - 20) / Level.PTM_RATIO, (38 + yPos) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(-30);
        body = world.createBody(bd);

        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1f;
        bf.restitution = 0f;
        bf.filter.groupIndex = -1;
        PolygonShape bs = new PolygonShape();
        bs.setAsBox(5f / Level.PTM_RATIO, 12f / Level.PTM_RATIO);
        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj = new RevoluteJointDef();
        // The torso pivot lies 2 pixels left of and 10 pixels below its centre, so the torso tilts
        // about its lower end.
        bj.initialize(body, frame, body.getWorldCenter().sub(2f / Level.PTM_RATIO, 10f / Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(bj);

        // UPPER ARM
        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((xPos - 12) / Level.PTM_RATIO, (36 + yPos) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-60);
        upperArm = world.createBody(ad);

        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1f;
        af.restitution = 0f;
        af.filter.groupIndex = -1;
        PolygonShape as = new PolygonShape();
        as.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        // The upper arm hinges 10 pixels left of its centre in world x, which for this starting
        // angle is toward the torso.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10f / Level.PTM_RATIO, 0f));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(aj);

        // LOWER ARM
        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((xPos + 3) / Level.PTM_RATIO, (30 + yPos) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(15);
        lowerArm = world.createBody(lad);

        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1f;
        laf.restitution = 0f;
        laf.filter.groupIndex = -1;
        PolygonShape las = new PolygonShape();
        las.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef laj = new RevoluteJointDef();
        Vector2 p = lowerArm.getWorldPoint(new Vector2(6f / Level.PTM_RATIO, 0));
        laj.initialize(lowerArm, frame, p);
        laj.enableLimit = true;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(laj);

        RevoluteJointDef aj2 = new RevoluteJointDef();
        p = lowerArm.getWorldPoint(new Vector2(-11f / Level.PTM_RATIO, 0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;
        world.createJoint(aj2);

        // HEAD
        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((xPos - 10) / Level.PTM_RATIO, (62 + yPos) / Level.PTM_RATIO);
        head = world.createBody(hd);

        // The head fixture sets no group index, so unlike the other parts it keeps the default
        // filtering and can collide with the bike's -1 group. This is how head-to-ground contacts
        // reach headOnGround.
        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1f;
        hf.restitution = 0f;
        CircleShape cs = new CircleShape();
        cs.setRadius(10f / Level.PTM_RATIO);
        hf.shape = cs;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);
        // Very high angular damping on all four rider parts keeps them from spinning loosely in
        // their joint limits.
        head.setAngularDamping(50);
        body.setAngularDamping(50);
        lowerArm.setAngularDamping(50);
        upperArm.setAngularDamping(50);

        RevoluteJointDef hj = new RevoluteJointDef();
        hj.initialize(head, body, head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12f / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(hj);

    }

    /**
     * Adds the passenger as a sensor circle, so it never collides with anything. It rides a
     * prismatic joint on the sidecar along (0, 1), allowed from 5 pixels down to 10 pixels up.
     */
    private void makeSide(float xPos, float yPos) {

        BodyDef kb = new BodyDef();
        kb.position.set((xPos - 25f) / Level.PTM_RATIO, (20 + yPos) / Level.PTM_RATIO);
        kb.type = BodyDef.BodyType.DynamicBody;
        pet = world.createBody(kb);

        pet.setUserData(PhysicsData.BIKE);

        FixtureDef kf = new FixtureDef();
        kf.density = 1f;
        kf.friction = 1f;
        kf.restitution = 0f;
        kf.filter.groupIndex = -1;
        CircleShape ks = new CircleShape();
        ks.setRadius(10f / Level.PTM_RATIO);
        kf.shape = ks;
        kf.isSensor = true;
        pet.createFixture(kf);

        PrismaticJointDef pjd = new PrismaticJointDef();
        pjd.initialize(sidecar, pet, pet.getWorldCenter(), new Vector2(0, 1));
        pjd.enableMotor = true;
        pjd.upperTranslation = 10f / Level.PTM_RATIO;
        pjd.lowerTranslation = -5f / Level.PTM_RATIO;
        pjd.enableLimit = true;
        pjd.collideConnected = false;
        slide = (PrismaticJoint) world.createJoint(pjd);
    }

    /**
     * The base class updates first, then this class adds airborne time, lean, suspension and art.
     * updateLean runs only while fuel remains and the bike is alive.
     */
    @Override
    public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer) {

        super.update(leanValue, deltaTime, soundPlayer);

        // With both ground counters at 0, the bike is in the air. jumpTime resets on the first
        // frame a wheel touches, while totalJump keeps adding up.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else
            jumpTime = 0;

        // Without lean input, lean moves toward 0 by SIDE_CAR_LEAN_FADEOUT per second. The step is
        // not clamped, so lean ends up within one step of 0, changing sign from frame to frame.
        if (leanValue != 0) {
            lean = leanValue;
        } else {
            if (lean < 0)
                lean += BikeStats.SIDE_CAR_LEAN_FADEOUT * deltaTime;
            else
                lean -= BikeStats.SIDE_CAR_LEAN_FADEOUT * deltaTime;
        }

        updateSuspension();

        if (fuel > 0 && alive)
            updateLean(lean);

        updateArt(deltaTime);
        // A weak motor with a small negative speed keeps pulling the passenger down its vertical
        // slider, so it settles at the bottom of its travel and bobs upward on bumps.
        slide.setMaxMotorForce(.02f);
        slide.setMotorSpeed(-.02f);

    }

    /**
     * Copies each body's position, turned into pixels, and its angle, turned into degrees, onto
     * its sprite. Most sprites are offset by half their size so that their centre sits on the
     * body. frameSprite and topSprite are set to the raw position because their children carry
     * their own offsets.
     */
    @Override
    protected void updateArt(float deltaTime) {

        float frameAng = (float) (frame.getAngle() / Math.PI * 180);
        Vector2 pos = frame.getPosition();

        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;
        topSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        topSprite.rotation = frameAng;

        pos = lampBody.getPosition();
        lamp.setPosition(pos.x * Level.PTM_RATIO - lamp.getWidth() / 2, pos.y * Level.PTM_RATIO
                - lamp.getHeight() / 2);
        lamp.setRotation((float) AVMathFunctions.radiansToDegrees(lampBody
                .getAngle()));

        pos = indBody.getPosition();
        indicator.setPosition(pos.x * Level.PTM_RATIO - indicator.getWidth() / 2, pos.y * Level.PTM_RATIO
                - indicator.getHeight() / 2);
        indicator.setRotation((float) AVMathFunctions
                .radiansToDegrees(indBody.getAngle()));

        pos = sidecar.getPosition();
        sideSprite.setPosition(pos.x * Level.PTM_RATIO - sideSprite.getWidth() / 2, pos.y
                * Level.PTM_RATIO - sideSprite.getHeight() / 2);
        sideSprite.setRotation((float) (sidecar.getAngle() / Math.PI * 180));

        pos = pet.getPosition();
        teddy.setPosition(pos.x * Level.PTM_RATIO - teddy.getWidth() / 2, pos.y * Level.PTM_RATIO
                - teddy.getHeight() / 2);
        teddy.setRotation((float) (pet.getAngle() / Math.PI * 180));

        // The front wheel has two layers: the inner sprite turns with the wheel body, and the
        // outer one turns only with the frame.
        pos = frontWheel.getPosition();
        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth()
                / 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
        frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
        frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO
                - frontWheelSprite2.getWidth() / 2, pos.y * Level.PTM_RATIO
                - frontWheelSprite2.getWidth() / 2);
        // The outer layer uses the frame angle, so it keeps its orientation to the frame instead
        // of spinning.
        frontWheelSprite.setRotation(frameAng);

        pos = fGuard.getPosition();
        fMudGuard.setPosition(pos.x * Level.PTM_RATIO - fMudGuard.getWidth() / 2, pos.y * Level.PTM_RATIO
                - fMudGuard.getHeight() / 2);
        fMudGuard
                .setRotation((float) AVMathFunctions.radiansToDegrees(fGuard
                        .getAngle()));

        pos = backWheel.getPosition();

        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
        backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth()
                / 2, pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2);
        // Same two-layer scheme as the front wheel.
        backWheelSprite.setRotation(frameAng);

        pos = bGuard.getPosition();
        bMudGuard.setPosition(pos.x * Level.PTM_RATIO - bMudGuard.getWidth() / 2, pos.y * Level.PTM_RATIO
                - bMudGuard.getHeight() / 2);
        bMudGuard
                .setRotation((float) AVMathFunctions.radiansToDegrees(bGuard
                        .getAngle()));

        pos = head.getPosition();
        headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2, pos.y
                * Level.PTM_RATIO - headSprite.getHeight() / 2);
        headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));

        pos = body.getPosition();
        bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2, pos.y
                * Level.PTM_RATIO - bodySprite.getHeight() / 2);
        bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

        pos = upperArm.getPosition();
        upperArmSprite.setPosition(pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - upperArmSprite.getHeight() / 2);
        upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180));

        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - lowerArmSprite.getHeight() / 2);
        lowerArmSprite
                .setRotation((float) (lowerArm.getAngle() / Math.PI * 180));

    }

    /**
     * Creates every sprite from the texture atlases and adds them in drawing order: front wheel
     * and guard first, then the frame, rider, passenger and sidecar, then the back wheel, rear
     * guard, lamp and indicator, with topSprite last. Changing the addChild order changes what
     * covers what.
     */
    @SuppressWarnings("unused")
    protected void makeArt() {

        frameSprite = new Entity();
        topSprite = new Entity();
        AVSprite fr = (new AVSprite(initPosX, initPosY - 5, Assets.sidecar
                .getTextureRegion("body-sidecar-bike")));
        // The frame art is centred on frameSprite's origin and raised 10 pixels, since updateArt
        // places frameSprite at the frame body position without offset.
        fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 10);
        frameSprite.addChild(fr);

        AVTextureRegion wheelFrontText = Assets.sidecar
                .getTextureRegion("wheel-outer-sidecar");
        // These start positions hold only until the first updateArt, which places every sprite
        // from its body.
        backWheelSprite = (new AVSprite(initPosX - 49, initPosY + 30,
                wheelFrontText));
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2,
                backWheelSprite.getHeight() / 2);

        frontWheelSprite = (new AVSprite(initPosX + 40, initPosY + 30,
                wheelFrontText));
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2,
                frontWheelSprite.getHeight() / 2);

        wheelFrontText = Assets.sidecar.getTextureRegion("wheel-inner-sidecar");
        backWheelSprite2 = (new AVSprite(initPosX - 49, initPosY + 30,
                wheelFrontText));
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2,
                backWheelSprite2.getHeight() / 2);

        frontWheelSprite2 = (new AVSprite(initPosX + 40, initPosY + 30,
                wheelFrontText));
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2,
                frontWheelSprite2.getHeight() / 2);

        sideSprite = new AVSprite(Assets.sidecar
                .getTextureRegion("body-sidecar"));
        sideSprite.setRotationCenter(sideSprite.getWidth() / 2,
                sideSprite.getHeight() / 2);

        teddy = new AVSprite(Assets.sidecar
                .getTextureRegion("body-sidecar-cuddles"));
        teddy.setRotationCenter(teddy.getWidth() / 2, teddy.getHeight() / 2);

        headSprite = new AVSprite(Assets.mobilityScooter
                .getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2,
                headSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.mobilityScooter
                .getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2,
                bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(Assets.mobilityScooter
                .getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2,
                upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(Assets.mobilityScooter
                .getTextureRegion("gran-lowerarm01"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2,
                lowerArmSprite.getHeight() / 2);

        fMudGuard = new AVSprite(Assets.sidecar
                .getTextureRegion("body-sidecar-front-rmudguard"));
        fMudGuard.setRotationCenter(fMudGuard.getWidth() / 2,
                fMudGuard.getHeight() / 2);

        bMudGuard = new AVSprite(Assets.sidecar
                .getTextureRegion("body-sidecar-rear-rmudguard"));
        bMudGuard.setRotationCenter(bMudGuard.getWidth() / 2,
                bMudGuard.getHeight() / 2);

        lamp = new AVSprite(Assets.sidecar
                .getTextureRegion("body-sidecar-headlamp"));
        lamp.setRotationCenter(lamp.getWidth() / 2, lamp.getHeight() / 2);

        indicator = new AVSprite(Assets.sidecar
                .getTextureRegion("body-sidecar-indicator"));
        indicator.setRotationCenter(indicator.getWidth() / 2,
                indicator.getHeight() / 2);

        addChild(frontWheelSprite2);
        addChild(frontWheelSprite);

        addChild(fMudGuard);
        addChild(frameSprite);
        addChild(bodySprite);
        addChild(upperArmSprite);
        addChild(lowerArmSprite);

        addChild(headSprite);
        addChild(teddy);
        addChild(sideSprite);

        addChild(backWheelSprite2);
        addChild(backWheelSprite);

        addChild(bMudGuard);

        addChild(lamp);
        addChild(indicator);

        addChild(topSprite);
    }

    /**
     * Makes each suspension joint act as a spring through its motor. The motor's force limit grows
     * with the square of the joint's displacement, plus a floor of 90. For example, with pow 2000
     * and a translation of -0.2 m, the limit is 0.04 × 2000 + 90 = 170.
     */
    protected void updateSuspension() {

        float pow = BikeStats.SIDE_CAR_SUSPENSION_BASE
                + BikeStats.SIDE_CAR_SUSPENSION_BASE_INC
                * BikeStats.stat2Level[Settings.currentBike];

        frontJoint
                .setMaxMotorForce(frontJoint.getJointTranslation()
                        * frontJoint.getJointTranslation() * pow + 90);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation()
                * backJoint.getJointTranslation() * pow + 90);

        // The motor speed always points back toward 0. Since the upper limit is 0, travel is
        // usually negative and the +600 speed pushes the axle back up. Only a slight overshoot
        // above 0 gets the -1100 pull down.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100
                : 600);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100
                : 600);

    }

    /**
     * Idle fuel drain starts only after the first input with a nonzero x sets canUseFuel. While
     * freezeTime is positive, it only counts down instead. With input, more fuel is burnt and
     * motorSpeed ramps toward MOTOR_SPEED. It is then applied as angular impulses to both wheels,
     * while speed is under maxSpeed and fuel remains.
     */
    @Override
    public void move(Vector2 direction, float deltaTime) {

        if (freezeTime > 0) {

            freezeTime -= deltaTime;
        } else if (canUseFuel && !usingFuel) {

            fuel -= FUEL_RATE * deltaTime;
        }

        if (direction.x != 0)
            canUseFuel = true;

        // Speed is the frame's velocity magnitude turned into pixels per second, in the same units
        // as maxSpeed.
        float speed = (frame.getLinearVelocity().len() * Level.PTM_RATIO);
        if (fuel > 0 && speed < maxSpeed) {

            if (direction.x != 0) {

                // Throttle costs a full extra FUEL_RATE per second with any wheel on the ground
                // and half that in the air. This is on top of the idle drain above.
                if (frontWheelOnGround + backWheelOnGround > 0) {

                    fuel -= FUEL_RATE * deltaTime;
                } else {

                    fuel -= (deltaTime / 2) * FUEL_RATE;
                }

                // The ramp stops once the magnitude reaches MOTOR_SPEED. For example, ACCEL_VAL 10
                // at 60 fps adds about 0.17 per frame.
                if (Math.abs(motorSpeed) < MOTOR_SPEED)
                    motorSpeed += ACCEL_VAL * deltaTime;

                if (direction.x < 0) {

                    // In Box2D a positive angular impulse is counter-clockwise, which rolls the
                    // wheels left. Already moving left, this reverses at motorSpeed divided by
                    // SIDE_CAR_REVERSE_LIMIT. Still moving right, the same sign at half of
                    // motorSpeed brakes instead.
                    if (frame.getLinearVelocity().x < 0) {

                        backWheel.applyAngularImpulse(motorSpeed
                                / BikeStats.SIDE_CAR_REVERSE_LIMIT
                                * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed
                                / BikeStats.SIDE_CAR_REVERSE_LIMIT
                                * getBeanMultiplyer(), true);
                    } else {

                        backWheel.applyAngularImpulse(motorSpeed / 2
                                * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed / 2
                                * getBeanMultiplyer(), true);
                    }
                } else {

                    // For rightward input, a negative (clockwise) impulse at full motorSpeed on
                    // both wheels drives the bike forward.
                    backWheel
                            .applyAngularImpulse(-motorSpeed * getBeanMultiplyer(),
                                    true);
                    frontWheel
                            .applyAngularImpulse(-motorSpeed * getBeanMultiplyer(),
                                    true);
                }
            } else {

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
     * Counts ground contacts for the front wheel, back wheel and head. When a wheel touches down
     * with both counters at 0, it first checks for a hard landing. It then lets testIfPickup check
     * both orderings of the pair.
     */
    @Override
    public void beginContact(Contact contact) {

        super.beginContact(contact);

        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();
        if (bA == frontWheel || bB == frontWheel) {

            // getUserData is called on both bodies, so every body that can touch a wheel or the
            // head needs non-null user data.
            if (bA.getUserData().equals(PhysicsData.GROUND) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                // This check runs before the increment, so it catches only the first wheel to
                // touch after being fully airborne, and never the re-run from postSolve.
                if (frontWheelOnGround + backWheelOnGround == 0 && !resolving)
                    testFall();
                frontWheelOnGround++;
            }
        } else if (bA == backWheel || bB == backWheel) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                if (frontWheelOnGround + backWheelOnGround == 0 && !resolving)
                    testFall();
                backWheelOnGround++;
            }
        }

        else if (bA == head || bB == head) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                headOnGround++;
            }
        }

        testIfPickup(bA, bB);

        testIfPickup(bB, bA);

    }

    /**
     * A landing counts as hard when the frame is falling faster than 150 pixels per second. Each
     * hard landing sets at most one release flag. With the count strictly above each threshold,
     * the flags come on at the 21st, 41st, 61st and 81st hard landing, in that order.
     */
    private void testFall() {

        boolean smash = false;

        if (frame.getLinearVelocity().y * Level.PTM_RATIO < -150)
            smash = true;

        if (smash) {

            contacts++;
            if (contacts > 20 && !releasedLight)
                releasedLight = true;
            else if (contacts > 40 && !releasedIndicator)
                releasedIndicator = true;
            else if (contacts > 60 && !releasedFGuard)
                releasedFGuard = true;
            else if (contacts > 80 && !releasedRGuard)
                releasedRGuard = true;
        }

    }

    /**
     * Undoes the increments of beginContact. The front-wheel check stands alone, but the head
     * check is chained to the back-wheel check. So a contact involving the back wheel never
     * reaches the head branch.
     */
    @Override
    public void endContact(Contact contact) {

        super.endContact(contact);

        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        if (bA == frontWheel || bB == frontWheel) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                frontWheelOnGround--;
            }
        }
        if (bA == backWheel || bB == backWheel) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || (bB.getUserData().equals(PhysicsData.GROUND))) {
                backWheelOnGround--;
            }


        } else if (bA == head || bB == head) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                headOnGround--;

            }
        }
    }

    @Override
    public void postSolve(Contact arg0, ContactImpulse arg1) {
        // Box2D calls preSolve before and postSolve after solving each touching contact, so every
        // solver step runs endContact and then beginContact for that contact. The ground counters
        // drop and rise again within one step; the re-run skips testFall, so only a real landing
        // is checked for a hard hit.
        resolving = true;
        // The re-run also calls super.beginContact and testIfPickup, so they run again for every
        // solved contact on each step.
        beginContact(arg0);
        resolving = false;
    }

    @Override
    public void preSolve(Contact arg0, Manifold arg1) {
        // Paired with the beginContact re-run in postSolve on the same contact. The counters
        // therefore dip by one during the solve and come back afterwards.
        endContact(arg0);
    }

    @Override
    protected void teleportTo(float xPos, float yPos) {

    }

    /**
     * Always a zero offset.
     */
    @Override
    public Point getOffset() {

        return new Point(0f, 0f);
    }

    /**
     * Breaks the guard, suspension, lamp, indicator and sidecar joints once, so the wheels,
     * guards, lamp, indicator and sidecar come loose from the frame. Later calls do nothing
     * because broke stays true.
     */
    @Override
    protected void kill() {

        if (!broke) {

            broke = true;
            breakJoint(fGuardJoint, true);
            breakJoint(bGuardJoint, true);
            breakJoint(frontJoint, true);
            breakJoint(backJoint, true);
            breakJoint(lampJoint, true);
            breakJoint(indJoint, true);
            breakJoint(sideJoint, true);
        }

    }

    /**
     * Fits the sidecar helmet art to the rider's head body.
     */
    @Override
    public void addHelmet() {
        addHelmet(Assets.sidecar.getTextureRegion("helmet"), head);
    }

}
