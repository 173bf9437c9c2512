/*
 * Builds and runs a tank-style vehicle with a jointed rider on a Box2D world: three suspended
 * wheels, a two-part hinged barrel, a hinged hatch and a rider made of torso, arm and head bodies.
 * The constructor loads upgrade-scaled tuning in correctValues, builds bodies and joints in
 * createPhysics and makeBarrel, then the sprites in makeArt, in that order because each step reads
 * fields the previous one set. Each frame, update drives suspension, smoke, lean, the barrel motor
 * and updateArt, which copies the visible bodies' positions and angles onto their sprites, while
 * move burns fuel and spins all three wheels. The instance is also the world's contact listener:
 * wheel-ground counts feed the airborne timer, and hard landings counted in testFall knock off two
 * cover sprites and finally break the hatch joint.
 */
package com.sytera.agr.physics.bikes;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.HUD;
import com.sytera.agr.entities.SmokeParticle;
import com.sytera.agr.physics.Level;
import com.sytera.agr.physics.PhysicsData;
import com.sytera.agr.screens.GameScreen;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Layer;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.math.Rectangle;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Fuel, wheel ground counters, motor speed and the tuning constants are inherited rather than
 * declared here. The constructor registers this object with world.setContactListener, which
 * replaces any listener the world already had.
 */
public class Tank extends BaseTruck implements ContactListener {
    private final Screen screen;
    /**
     * Live smoke particles, each also a child of particleHolder; dead ones move to oldParticles so
     * makeSmoke can reuse them instead of creating new ones.
     */
    private final ArrayList<SmokeParticle> particles;
    private final Layer particleHolder;
    private final Stack<SmokeParticle> oldParticles;
    /**
     * Seconds left until makeSmoke may emit again; it starts at 0, so the first call with fuel
     * emits at once.
     */
    private float toNextSmoke;
    private boolean brokeCover1 = false;
    private boolean brokeCover2 = false;
    /**
     * Cover fall speed in pixels per second, upward while positive; used only after the matching
     * cover breaks, and updateArt lowers it by 600 each second.
     */
    private float cover1YSpeed = 300;
    private float cover2YSpeed = 300;
    private boolean brokeCover3 = false;
    /**
     * Number of hard landings seen by testFall; it is never reset here, so the covers break on a
     * running total, not on one bad landing.
     */
    private int contacts;
    /**
     * True only while postSolve re-runs beginContact, so that re-run skips testFall.
     */
    private boolean resolving;


    /**
     * Centre-wheel suspension limits in pixels, set in correctValues and divided by PTM_RATIO when
     * the prismatic joint is made.
     */
    private float centreSuspensionLower;
    private float centreSuspensionUpper;

    /**
     * The sprites ending in 2 use the inner wheel texture and turn with their wheel body; the
     * plain wheel sprites use the outer texture and turn only with the frame.
     */
    private AVSprite backWheelSprite2;
    private AVSprite frontWheelSprite2;
    private AVSprite centerWheelSprite;
    private AVSprite centerWheelSprite2;
    private AVSprite barrel1Sprite;
    private AVSprite barrel2Sprite;
    private AVSprite headSprite;
    private AVSprite armSprite;
    private AVSprite bodySprite;
    private AVSprite flapSprite;
    private AVSprite spark1;
    private AVSprite spark2;
    private AVSprite cover1;
    private AVSprite cover2;
    /**
     * Follows the frame like frameSprite; addMagnet attaches to it, so addMagnet needs makeArt to
     * have run first.
     */
    private Entity topSprite;

    private Body body;
    /**
     * Kept so breakCover3 can break the hatch away from the frame.
     */
    private Joint hatchJoint;
    private RevoluteJoint upperBarrelJoint;
    private RevoluteJoint lowerBarrelJoint;
    private Body barrel1;
    private Body barrel2;
    private PrismaticJoint centerJoint;
    private Body centreWheel;
    /**
     * Static, so every Tank shares it and each constructor's correctValues call overwrites it.
     */
    private static float CENTRE_WHEEL_DENSITY = 0;
    private Body arm;
    private Body head;
    private Body flap;

    public Tank(final World world, final float bikeStartX, final float bikeStartY,
                final Level bikeLevel, final HUD hud, final GameScreen screen) {
        super(hud, screen);

        this.screen = screen;
        particles = new ArrayList<>();

        particleHolder = new Layer();
        addChild(particleHolder);
        oldParticles = new Stack<>();
        // Must run before createPhysics, which reads the densities, friction, wheel radius and
        // suspension limits set here.
        correctValues();
        level = bikeLevel;
        this.world = world;
        world.setContactListener(this);
        initPosX = bikeStartX;
        initPosY = bikeStartY;
        // Uses initPosX/initPosY set just above as the spawn point; every body is placed by pixel
        // offsets from it.
        createPhysics(initPosX, initPosY);
        // Creates frameSprite and topSprite, which makeMagnet and addMagnet need.
        makeArt();

        makeMagnet(frameSprite);
    }

    @Override
    public void addMagnet() {
        // Placed at (-40, -40) inside topSprite, so it moves and rotates with the frame.
        AVSprite mag = new AVSprite(Assets.tank.getTextureRegion("coinmagnet"));
        mag.setPosition(-40, -40);
        topSprite.addChild(mag);
    }

    @Override
    public Point getOffset() {
        // A new zero point on each call, so a caller changing it does not affect later calls.
        return new Point(0,0);
    }

    protected void correctValues() {
        // Each upgradeable value is base + increment × the level stored for the current bike; e.g.
        // base 2, increment 0.5 and level 3 give 3.5. stat3 scales friction, stat1 top speed and
        // motor speed, stat4 fuel rate and lean, stat2 suspension travel.
        WHEEL_FRICTION = BikeStats.TANK_WHEEL_FRICTION + BikeStats.TANK_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.TANK_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.TANK_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.TANK_BACK_WHEEL_DENSITY;
        CENTRE_WHEEL_DENSITY = BikeStats.TANK_CENTRE_WHEEL_DENSITY;

        DOWNFORCE = BikeStats.TANK_DOWNFORCE;
        maxSpeed = BikeStats.TANK_MAX_SPEED + BikeStats.TANK_MAX_SPEED_INC*BikeStats.stat1Level[Settings.currentBike];
        FUEL_RATE = BikeStats.TANK_FUEL + BikeStats.TANK_FUEL_INC*BikeStats.stat4Level[Settings.currentBike];

        MOTOR_SPEED = BikeStats.TANK_MOTOR_SPEED + BikeStats.TANK_MOTOR_SPEED_INC*BikeStats.stat1Level[Settings.currentBike];
        ACCEL_VAL = BikeStats.TANK_ACCEL_VAL;

        LEAN_MULTIPLYER = BikeStats.TANK_LEAN_MULTIPLYER + BikeStats.TANK_LEAN_MULTIPLYER_INC*BikeStats.stat4Level[Settings.currentBike];
        LEAN_CORRECTION = BikeStats.TANK_LEAN_CORRENTION;

        // Each lower limit is the negated base travel plus an upgrade step and each upper limit is
        // 0; createPhysics divides these pixel values by PTM_RATIO.
        backSuspensionLower = -BikeStats.TANK_SUSPENSION_BACK_DISTANCE + BikeStats.TANK_SUSPENSION_BACK_DISTANCE_INC*BikeStats.stat2Level[Settings.currentBike];
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.TANK_SUSPENSION_FRONT_DISTANCE + BikeStats.TANK_SUSPENSION_FRONT_DISTANCE_INC*BikeStats.stat2Level[Settings.currentBike];
        frontSuspensionUpper = 0;
        centreSuspensionLower = -BikeStats.TANK_SUSPENSION_MIDDLE_DISTANCE + BikeStats.TANK_SUSPENSION_MIDDLE_DISTANCE_INC*BikeStats.stat2Level[Settings.currentBike];
        centreSuspensionUpper = 0;
        // All three wheels share this 20 px radius.
        BIKE_WHEEL_RADIUS = 20;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

        HELMET_FORCE = 2000;
    }

    @Override
    protected void createPhysics(final float xPos, final float yPos) {

        // The frame is built from a rectangle at yPos + 25; every later body is placed by pixel
        // offsets from xPos/yPos and converted to metres by dividing by PTM_RATIO.
        Rectangle framePoly = new Rectangle(xPos, 25 + yPos, 30, 18);

        frame = makeRectBody(world, framePoly, FRAME_DENSITY, 0.0f, 1.0f, false);
        addPickupSensor(frame, BikeStats.TANK_COLLISION_RADIUS, new Vector2(0, 0));

        // Sensor fixture on the frame with a 10 px radius, 60 px right of and 20 px below the
        // frame's origin; as a sensor it reports contacts without pushing other bodies.
        FixtureDef headSensorDef = new FixtureDef();
        headSensorDef.density = 10;
        headSensorDef.restitution = 0;
        headSensorDef.isSensor = true;

        CircleShape headSensor = new CircleShape();
        headSensor.setRadius(10 / Level.PTM_RATIO);
        headSensor.setPosition(new Vector2(60 / Level.PTM_RATIO, -20 / Level.PTM_RATIO));
        headSensorDef.shape = headSensor;

        frame.createFixture(headSensorDef);

        BodyDef groundSensorDef = new BodyDef();
        groundSensorDef.position.set(xPos / Level.PTM_RATIO, (20 + yPos)
                / Level.PTM_RATIO);
        groundSensorDef.type = BodyType.DynamicBody;

        Body groundSensor = world.createBody(groundSensorDef);
        groundSensor.setUserData(PhysicsData.BIKE);


        // Made before the rider; it only needs frame, which exists by now.
        makeBarrel(xPos, yPos);

        // Rider torso: a 10 × 40 px box (setAsBox takes half sizes) tilted 10° at the start.
        BodyDef bdy = new BodyDef();
        bdy.type = BodyType.DynamicBody;
        bdy.position.set((xPos - 5) / Level.PTM_RATIO, (70 + yPos)
                / Level.PTM_RATIO);
        bdy.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bdy);
        FixtureDef bdyFixtureDef = new FixtureDef();
        bdyFixtureDef.density = 0.1f;
        bdyFixtureDef.friction = 1;
        bdyFixtureDef.restitution = 0f;
        // A shared negative group index means the torso, arm and hatch fixtures never collide with
        // each other.
        bdyFixtureDef.filter.groupIndex = -1;

        PolygonShape bdyPoly = new PolygonShape();
        bdyPoly.setAsBox(5 / Level.PTM_RATIO, 20 / Level.PTM_RATIO);
        bdyFixtureDef.shape = bdyPoly;
        body.createFixture(bdyFixtureDef);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef legJoint = new RevoluteJointDef();
        // Hip pivot 2 px left of and 10 px below the torso centre; the limit lets the torso turn
        // only from its start angle up to 20° past it.
        legJoint.initialize(body, frame, body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
        legJoint.enableLimit = true;
        legJoint.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        legJoint.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        legJoint.collideConnected = false;

        world.createJoint(legJoint);

        bdy = new BodyDef();
        bdy.type = BodyType.DynamicBody;
        bdy.position.set((13 + xPos) / Level.PTM_RATIO, (77 + yPos) / Level.PTM_RATIO);
        arm = world.createBody(bdy);
        bdyFixtureDef = new FixtureDef();
        bdyFixtureDef.density = 0.1f;
        bdyFixtureDef.friction = 1;
        bdyFixtureDef.restitution = 0f;

        bdyPoly = new PolygonShape();
        bdyPoly.setAsBox(15 / Level.PTM_RATIO, 5 / Level.PTM_RATIO);
        bdyFixtureDef.shape = bdyPoly;
        bdyFixtureDef.filter.groupIndex = -1;

        arm.createFixture(bdyFixtureDef);
        arm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef armJoint = new RevoluteJointDef();
        // Shoulder pivot 18 px left of the arm centre, 3 px past the left end of the 30 px wide
        // arm.
        armJoint.initialize(arm, body, arm.getWorldCenter().sub(18 / Level.PTM_RATIO, 0));
        armJoint.enableLimit = true;
        armJoint.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        armJoint.upperAngle = (float) AVMathFunctions.degreesToRadians(0);

        world.createJoint(armJoint);

        bdy = new BodyDef();
        bdy.type = BodyType.DynamicBody;
        bdy.position.set((xPos - 6) / Level.PTM_RATIO, (95 + yPos)
                / Level.PTM_RATIO);
        head = world.createBody(bdy);
        bdyFixtureDef = new FixtureDef();
        bdyFixtureDef.density = 1f;
        bdyFixtureDef.friction = 1;
        bdyFixtureDef.restitution = 0f;



        // The head fixture sets no group index, unlike the torso, arm and hatch.
        CircleShape bdyCirc = new CircleShape();
        bdyCirc.setRadius(10 / Level.PTM_RATIO);
        bdyFixtureDef.shape = bdyCirc;
        head.createFixture(bdyFixtureDef);
        head.setUserData(PhysicsData.BIKE);

        RevoluteJointDef neckJoint = new RevoluteJointDef();
        // Neck pivot 3 px left of and 12 px below the head centre, just outside its 10 px radius.
        neckJoint.initialize(head, body, head.getWorldCenter().sub(3 / Level.PTM_RATIO, 12 / Level.PTM_RATIO));
        neckJoint.enableLimit = true;
        neckJoint.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        neckJoint.upperAngle = (float) AVMathFunctions.degreesToRadians(0);

        world.createJoint(neckJoint);

        bdy = new BodyDef();
        bdy.type = BodyType.DynamicBody;
        bdy.position.set((xPos - 25) / Level.PTM_RATIO, (82 + yPos) / Level.PTM_RATIO);
        // The hatch starts rotated -90° and is a 50 × 14 px box hinged at local point (22, 7) px,
        // near one end.
        bdy.angle = (float) AVMathFunctions.degreesToRadians(-90);
        flap = world.createBody(bdy);
        bdyFixtureDef = new FixtureDef();
        bdyFixtureDef.density = 0.1f;
        bdyFixtureDef.friction = 1;
        bdyFixtureDef.restitution = 0f;

        bdyPoly = new PolygonShape();
        bdyPoly.setAsBox(25 / Level.PTM_RATIO, 7 / Level.PTM_RATIO);
        bdyFixtureDef.shape = bdyPoly;
        bdyFixtureDef.filter.groupIndex = -1;

        flap.createFixture(bdyFixtureDef);
        flap.setUserData(PhysicsData.BIKE);

        RevoluteJointDef hatchJointDef = new RevoluteJointDef();
        hatchJointDef.initialize(flap, frame, flap.getWorldPoint(new Vector2(22 / Level.PTM_RATIO, 7 / Level.PTM_RATIO)));
        hatchJointDef.enableLimit = true;
        hatchJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        hatchJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(30);

        // Stored so breakCover3 can break it.
        hatchJoint = world.createJoint(hatchJointDef);

        // High angular damping makes the torso, head and hatch follow the frame rather than swing
        // freely; the arm gets a tenth of it.
        float angularDamping = 1000;

        body.setAngularDamping(angularDamping);
        flap.setAngularDamping(angularDamping);
        head.setAngularDamping(angularDamping);
        arm.setAngularDamping(100);

        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);
        float wheelAxelXPos;
        float wheelAxelYPos;

        // Back axle sits 57 px behind and 30 px below the start point; the front one is 62 px
        // ahead and the centre one 10 px behind and 28 px below.
        wheelAxelXPos = xPos - 57;
        wheelAxelYPos = yPos - 30;

        Rectangle polygon = new Rectangle(wheelAxelXPos, wheelAxelYPos, 3.35f, 3.35f);

        backAxel = makeRectBody(world, polygon, 5f, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        // Normalising (0, -10) gives the unit axis (0, -1) the suspension slides along; the centre
        // joint passes (0, -1) directly, which is the same axis.
        Vector2 vector = new Vector2(0.0f, -10.0f);
        vector.nor();

        // Limits are converted from pixels to metres here.
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), vector, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, wheelAxelXPos, wheelAxelYPos, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);

        // The wheel turns freely on its axle; drive comes only from the angular impulses in move.
        makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

        wheelAxelXPos = xPos + 62;
        wheelAxelYPos = yPos - 30;

        Rectangle polygon2 = new Rectangle(wheelAxelXPos, wheelAxelYPos, 3.35f, 3.35f);
        frontAxel = makeRectBody(world, polygon2, 5f, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        vector = new Vector2(0.0f, -10.0f);
        vector.nor();

        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), vector, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);


        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY,
                WHEEL_RESTITUTION, WHEEL_FRICTION, wheelAxelXPos, wheelAxelYPos,
                -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);

        makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

        wheelAxelXPos = xPos - 10;
        wheelAxelYPos = yPos - 28;
        polygon2 = new Rectangle(wheelAxelXPos, wheelAxelYPos, 3.35f, 3.35f);

        Body centreAxel = makeRectBody(world, polygon2, 5f, 0.2f, 0.5f, true);
        centreAxel.setUserData(PhysicsData.BIKE);

        vector = new Vector2(0.0f, -1.0f);
        vector.nor();

        // Stored in centerJoint because updateSuspension retunes its motor each frame.
        centerJoint = makeSuspension(world, frame, centreAxel, centreAxel.getWorldCenter(), vector, true, true, centreSuspensionLower / Level.PTM_RATIO, centreSuspensionUpper / Level.PTM_RATIO, false);


        centreWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, CENTRE_WHEEL_DENSITY,
                WHEEL_RESTITUTION, WHEEL_FRICTION, wheelAxelXPos, wheelAxelYPos,
                -1, false);
        centreWheel.setUserData(PhysicsData.BIKE);
        centreWheel.setAngularDamping(1);

        makeRevoluteJoint(world, centreAxel, centreWheel, false, 0, 0, false);

    }

    private void makeBarrel(final float xPos, final float yPos) {

        // Upper barrel: a 56 × 20 px box centred 50 px right of and 35 px above the start point.
        BodyDef myBodyDef = new BodyDef();
        myBodyDef.position.set((50 + xPos) / Level.PTM_RATIO, (35 + yPos)
                / Level.PTM_RATIO);
        myBodyDef.type = BodyType.DynamicBody;

        barrel1 = world.createBody(myBodyDef);
        barrel1.setUserData(PhysicsData.BIKE);

        FixtureDef myFixtureDef = new FixtureDef();
        myFixtureDef.density = 0.1f;
        myFixtureDef.friction = 1;
        myFixtureDef.restitution = 0f;

        PolygonShape myPoly = new PolygonShape();
        myPoly.setAsBox(28 / Level.PTM_RATIO, 10 / Level.PTM_RATIO);
        myFixtureDef.shape = myPoly;

        barrel1.createFixture(myFixtureDef);

        RevoluteJointDef joint = new RevoluteJointDef();

        // Pivot 10 px left of the barrel centre, taken in world coordinates; the joint limit is
        // -50° to 0°, and update sets the motor's speed and torque each frame.
        Vector2 pos = barrel1.getWorldPoint(new Vector2(-10 / Level.PTM_RATIO, 0));
        joint.initialize(barrel1, frame, pos);
        joint.enableLimit = true;
        joint.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        joint.upperAngle = (float) AVMathFunctions.degreesToRadians(0);
        joint.enableMotor = true;
        joint.collideConnected = false;

        upperBarrelJoint = (RevoluteJoint) world.createJoint(joint);

        // make second part
        myBodyDef = new BodyDef();
        myBodyDef.position.set((90 + xPos) / Level.PTM_RATIO, (35 + yPos)
                / Level.PTM_RATIO);
        myBodyDef.type = BodyType.DynamicBody;

        barrel2 = world.createBody(myBodyDef);
        barrel2.setUserData(PhysicsData.BIKE);

        FixtureDef myFixtureDef2 = new FixtureDef();
        myFixtureDef2.density = 0.1f;
        myFixtureDef2.friction = 1;
        myFixtureDef2.restitution = 0f;

        PolygonShape myPoly2 = new PolygonShape();
        myPoly2.setAsBox(16 / Level.PTM_RATIO, 5 / Level.PTM_RATIO);
        myFixtureDef2.shape = myPoly2;

        barrel2.createFixture(myFixtureDef2);

        joint = new RevoluteJointDef();

        // The lower barrel hinges to the upper one 12 px left of its own centre and may turn ±20°
        // relative to it.
        pos = barrel2.getWorldPoint(new Vector2(-12 / Level.PTM_RATIO, 0));

        joint.initialize(barrel1, barrel2, pos);
        joint.enableLimit = true;
        joint.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        joint.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        joint.enableMotor = true;
        joint.collideConnected = false;

        lowerBarrelJoint = (RevoluteJoint) world.createJoint(joint);

        // Only the upper barrel gets angular damping.
        barrel1.setAngularDamping(500);
    }

    @Override
    public void update(final float lean, final float deltaTime, final SoundPlayer soundPlayer) {
        // Runs the base update first, then the tank-specific steps below.
        super.update(lean, deltaTime, soundPlayer);

        // jumpTime runs only while neither the front nor the back wheel is counted on ground and
        // resets on contact; totalJump keeps adding across jumps. The centre wheel is not counted.
        if ((frontWheelOnGround + backWheelOnGround) == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else {
            jumpTime = 0;
        }

        // With no lean input the stored lean is stepped by TANK_LEAN_FADEOUT per second: up when
        // negative, down otherwise.
        if (lean != 0) {
            this.lean = lean;
        } else {
            if (this.lean < 0) {
                this.lean += BikeStats.TANK_LEAN_FADEOUT * deltaTime;
            } else {
                this.lean -= BikeStats.TANK_LEAN_FADEOUT * deltaTime;
            }
        }

        updateSuspension();

        updateSmoke(deltaTime);

        // Lean is applied only with fuel left and while alive; the fade above still runs
        // otherwise.
        if ((fuel > 0) && alive) {
            updateLean(this.lean);
        }

        updateArt(deltaTime);
        // The motor turns at 0.8 rad/s toward 0°, from whichever side the angle is on, with torque
        // capped at 0.5 each frame.
        if (upperBarrelJoint.getJointAngle() > 0) {
            upperBarrelJoint.setMotorSpeed(-0.8f);
        } else {
            upperBarrelJoint.setMotorSpeed(0.8f);
        }
        if (lowerBarrelJoint.getJointAngle() > 0) {
        }

        upperBarrelJoint.setMaxMotorTorque(0.5f);
    }

    private void updateSmoke(final float deltaTime) {


        // Exhaust point 30 px behind and 10 px above the frame origin, turned with the frame.
        Vector2 tailOfBike = frame.getWorldPoint(new Vector2(-30 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));

        makeSmoke(tailOfBike, deltaTime);

        // The i-- after a removal keeps the loop from skipping the element that slides into slot
        // i.
        for (int i = 0; i < particles.size(); i++) {

            particles.get(i).update(deltaTime);

            if (particles.get(i).dead) {
                particleHolder.removeChild(particles.get(i));
                // Retired particles go to oldParticles for reuse rather than being dropped.
                oldParticles.add(particles.get(i));
                particles.remove(i);
                i--;
            }
        }

    }

    public void makeSmoke(final Vector2 pos, final float deltaTime) {
        toNextSmoke -= deltaTime;

        // At most one particle per call: the timer is reset to 1/30 s instead of carried over, so
        // a long frame does not emit a burst. No smoke once fuel is empty.
        if (toNextSmoke <= 0 && fuel > 0) {
            SmokeParticle p;
            toNextSmoke = 0.033333333f;
            Point location = new Point(pos.x * Level.PTM_RATIO, pos.y
                    * 32f - 10);
            // Reuses a pooled particle when one exists, resetting its position; otherwise loads a
            // new one with the smoke texture.
            if (oldParticles.isEmpty()) {
                p = new SmokeParticle(location.x, location.y, screen, Assets.tank.getTextureRegion("tank-smoke"));
            } else {
                p = oldParticles.pop();
                p.reset(location.x, location.y);
            }
            // The particle must join both: particleHolder so it is shown, particles so updateSmoke
            // advances and retires it.
            particleHolder.addChild(p);
            particles.add(p);
        }
    }

    protected void makeArt() {

        frameSprite = new Entity();
        topSprite = new Entity();

        // The body image is centred on frameSprite's origin, so it follows the frame body once
        // updateArt moves frameSprite.
        AVSprite bodyS = new AVSprite(initPosX, initPosY - 5, Assets.tank.getTextureRegion("body-tank"));
        bodyS.setPosition(-bodyS.getWidth() / 2, -bodyS.getHeight() / 2 - 0);
        frameSprite.addChild(bodyS);


        AVTextureRegion wheelReg = Assets.tank.getTextureRegion("wheel-outer-tank");

        // These starting positions are replaced every frame by updateArt; only the rotation
        // centres, set to the sprite middle, carry over.
        backWheelSprite = new AVSprite(initPosX - 49,
                initPosY + 30, wheelReg);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2,
                backWheelSprite.getHeight() / 2);

        frontWheelSprite = new AVSprite(initPosX + 40,
                initPosY + 30, wheelReg);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2,
                frontWheelSprite.getHeight() / 2);

        centerWheelSprite = new AVSprite(initPosX + 40,
                initPosY + 30, wheelReg);
        centerWheelSprite.setRotationCenter(centerWheelSprite.getWidth() / 2,
                centerWheelSprite.getHeight() / 2);

        wheelReg = Assets.tank.getTextureRegion("wheel-inner-tank");
        backWheelSprite2 = new AVSprite(initPosX - 49,
                initPosY + 30, wheelReg);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2,
                backWheelSprite2.getHeight() / 2);

        frontWheelSprite2 = new AVSprite(initPosX + 40,
                initPosY + 30, wheelReg);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2,
                frontWheelSprite2.getHeight() / 2);

        centerWheelSprite2 = new AVSprite(initPosX + 40,
                initPosY + 30, wheelReg);
        centerWheelSprite2.setRotationCenter(centerWheelSprite2.getWidth() / 2,
                centerWheelSprite2.getHeight() / 2);

        // Barrel, rider and hatch sprites get no position here; updateArt places them on their
        // bodies.
        barrel1Sprite = new AVSprite(Assets.tank.getTextureRegion("tank-barrel-upper"));
        barrel1Sprite.setRotationCenter(barrel1Sprite.getWidth() / 2, barrel1Sprite.getHeight() / 2);

        barrel2Sprite = new AVSprite(Assets.tank.getTextureRegion("tank-barrel-lower"));
        barrel2Sprite.setRotationCenter(barrel2Sprite.getWidth() / 2, barrel2Sprite.getHeight() / 2);

        headSprite = new AVSprite(Assets.tank.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        armSprite = new AVSprite(Assets.tank.getTextureRegion("gran-arm"));
        armSprite.setRotationCenter(armSprite.getWidth() / 2, armSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.tank.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        flapSprite = new AVSprite(Assets.tank.getTextureRegion("tank-hatch"));
        flapSprite.setRotationCenter(flapSprite.getWidth() / 2, flapSprite.getHeight() / 2);

        spark1 = new AVSprite(Assets.tank.getTextureRegion("tank-wires1"));
        spark2 = new AVSprite(Assets.tank.getTextureRegion("tank-wires2"));

        cover1 = new AVSprite(Assets.tank.getTextureRegion("tank-box1"));
        cover2 = new AVSprite(Assets.tank.getTextureRegion("tank-box2"));

        // All sprites join this entity as children; the smoke layer was added in the constructor
        // before any of them.
        addChild(bodySprite);
        addChild(backWheelSprite);
        addChild(frontWheelSprite);
        addChild(centerWheelSprite);
        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);
        addChild(centerWheelSprite2);
        addChild(barrel2Sprite);
        addChild(barrel1Sprite);
        addChild(frameSprite);
        addChild(spark1);
        addChild(spark2);
        addChild(cover1);
        addChild(cover2);
        addChild(armSprite);
        addChild(headSprite);
        addChild(flapSprite);
        addChild(topSprite);

    }

    @Override
    protected void updateArt(final float deltaTime) {

        // Radians to degrees; e.g. a frame angle of π/2 gives 90.
        float angle = (float) (frame.getAngle() / Math.PI * 180);
        Vector2 position = frame.getPosition();

        frameSprite.setPosition(position.x * Level.PTM_RATIO, position.y
                * 32f);
        frameSprite.rotation = angle;

        topSprite.setPosition(position.x * Level.PTM_RATIO, position.y
                * 32f);
        topSprite.rotation = angle;

        // The offset (-50, -20) px is rotated by the frame angle about the origin and added to the
        // frame position, so the cover stays at the same spot on the hull as it tilts.
        Point cover1Pos = new Point(-50, -20);
        cover1Pos = AVMathFunctions.rotatePoint(cover1Pos, new Point(), angle);

        if (!brokeCover1) {
            cover1.setPosition((float) (position.x * Level.PTM_RATIO + cover1Pos.x),
                    (float) (position.y * Level.PTM_RATIO + cover1Pos.y));
            cover1.setRotation(angle);
        } else {

            // Once broken the cover leaves the hull: it starts at 300 px/s upward, loses 600 px/s
            // each second and spins 360° per second. E.g. after 0.5 s its speed is 0 and it has
            // risen about 75 px; after 1 s it is back near where it broke off and keeps falling.
            cover1YSpeed -= 600 * deltaTime;
            cover1.setPosition(cover1.getX(), cover1.getY() + cover1YSpeed * deltaTime);
            cover1.setRotation(cover1.getRotation() + 360 * deltaTime);
        }

        // The wires always sit on the cover's hull spot, so they show once the cover has flown
        // off.
        spark1.setPosition((float) (position.x * Level.PTM_RATIO + cover1Pos.x),
                (float) (position.y * Level.PTM_RATIO + cover1Pos.y));
        spark1.setRotation(angle);

        Point cover2Pos = new Point(20, -20);
        cover2Pos = AVMathFunctions.rotatePoint(cover2Pos, new Point(), angle);

        if (!brokeCover2) {
            cover2.setPosition((float) (position.x * Level.PTM_RATIO + cover2Pos.x),
                    (float) (position.y * Level.PTM_RATIO + cover2Pos.y));
            cover2.setRotation(angle);
        } else {
            cover2YSpeed -= 600 * deltaTime;
            cover2.setPosition(cover2.getX(), cover2.getY() + cover2YSpeed * deltaTime);
            cover2.setRotation(cover2.getRotation() + 360 * deltaTime);
        }
        spark2.setPosition((float) (position.x * Level.PTM_RATIO + cover2Pos.x),
                (float) (position.y * Level.PTM_RATIO + cover2Pos.y));
        spark2.setRotation(angle);

        position = frontWheel.getPosition();
        // Half the sprite size is subtracted so the sprite centre lands on the body position.
        frontWheelSprite.setPosition(position.x * Level.PTM_RATIO
                - frontWheelSprite.getWidth() / 2, position.y * Level.PTM_RATIO
                - frontWheelSprite.getWidth() / 2);
        // The inner sprite turns with the wheel's spin, while the outer sprite below turns only
        // with the frame angle.
        frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
        frontWheelSprite2.setPosition(position.x * Level.PTM_RATIO
                - frontWheelSprite2.getWidth() / 2, position.y * Level.PTM_RATIO
                - frontWheelSprite2.getWidth() / 2);

        frontWheelSprite.setRotation(angle);

        position = backWheel.getPosition();
        backWheelSprite.setPosition(position.x * Level.PTM_RATIO
                - backWheelSprite.getWidth() / 2, position.y * Level.PTM_RATIO
                - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
        backWheelSprite2.setPosition(position.x * Level.PTM_RATIO
                - backWheelSprite2.getWidth() / 2, position.y * Level.PTM_RATIO
                - backWheelSprite2.getHeight() / 2);

        backWheelSprite.setRotation(angle);


        position = centreWheel.getPosition();
        centerWheelSprite.setPosition(position.x * Level.PTM_RATIO
                - centerWheelSprite.getWidth() / 2, position.y * Level.PTM_RATIO
                - centerWheelSprite.getHeight() / 2);
        centerWheelSprite.setRotation(angle);
        centerWheelSprite2.setPosition(position.x * Level.PTM_RATIO
                - centerWheelSprite.getWidth() / 2, position.y * Level.PTM_RATIO
                - centerWheelSprite.getHeight() / 2);
        centerWheelSprite2.setRotation((float) (centreWheel.getAngle() / Math.PI * 180));


        // The barrel, rider and hatch sprites each take both position and angle from their own
        // body.
        position = barrel1.getPosition();
        barrel1Sprite.setPosition(position.x * Level.PTM_RATIO
                - barrel1Sprite.getWidth() / 2, position.y * Level.PTM_RATIO
                - barrel1Sprite.getHeight() / 2);
        barrel1Sprite.setRotation((float) (barrel1.getAngle() / Math.PI * 180));


        position = barrel2.getPosition();
        barrel2Sprite.setPosition(position.x * Level.PTM_RATIO
                - barrel2Sprite.getWidth() / 2, position.y * Level.PTM_RATIO
                - barrel2Sprite.getHeight() / 2);

        barrel2Sprite.setRotation((float) (barrel2.getAngle() / Math.PI * 180));

        position = head.getPosition();
        headSprite.setPosition(position.x * Level.PTM_RATIO
                - headSprite.getWidth() / 2, position.y * Level.PTM_RATIO
                - headSprite.getHeight() / 2);

        headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));

        position = body.getPosition();

        bodySprite.setPosition(position.x * Level.PTM_RATIO - bodySprite.getWidth() / 2,
                position.y * Level.PTM_RATIO - bodySprite.getHeight() / 2);
        bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

        position = arm.getPosition();

        armSprite.setPosition(position.x * Level.PTM_RATIO - armSprite.getWidth() / 2,
                position.y * Level.PTM_RATIO - armSprite.getHeight() / 2);
        armSprite.setRotation((float) (arm.getAngle() / Math.PI * 180));

        position = flap.getPosition();

        flapSprite.setPosition(position.x * Level.PTM_RATIO - flapSprite.getWidth() / 2,
                position.y * Level.PTM_RATIO - flapSprite.getHeight() / 2);
        // The hatch image is turned 180° from the hatch body's angle.
        flapSprite.setRotation(180 + (float) (flap.getAngle() / Math.PI * 180));

    }

    protected void updateSuspension() {
        // gain rises with the stat2 level. Each frame every suspension motor gets a force cap of
        // translation × gain + 100 and a speed of -1100 when its translation is positive, else
        // 600. E.g. with gain 400 and translation -0.1 m the cap is 60 and the speed 600; at 0.05
        // m the cap is 120 and the speed -1100.
        float gain = (BikeStats.TANK_SUSPENSION_BASE + BikeStats.TANK_SUSPENSION_BASE_INC
                * BikeStats.stat2Level[Settings.currentBike]);
        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * gain + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * gain + 100);
        centerJoint.setMaxMotorForce(centerJoint.getJointTranslation() * gain + 100);

        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100 : 600);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);
        centerJoint.setMotorSpeed(centerJoint.getJointTranslation() > 0 ? -1100 : 600);
    }

    @Override
    public void move(final Vector2 linearForce, final float deltaTime) {
        // While freezeTime is positive it only counts down and no idle fuel burns; after that the
        // idle burn of FUEL_RATE per second runs once canUseFuel is set and usingFuel is false.
        if (freezeTime > 0) {
            freezeTime -= deltaTime;
        } else {
            if (canUseFuel && !usingFuel) {
                fuel -= FUEL_RATE * deltaTime;
            }
        }

        // The first non-zero throttle turns on the idle burn above from the next call on.
        if (linearForce.x != 0) {
            canUseFuel = true;
        }

        // Speed is the length of the frame's whole velocity in pixels per second, vertical part
        // included; at or above maxSpeed no drive is applied and motorSpeed decays instead.
        float spd = frame.getLinearVelocity().len() * Level.PTM_RATIO;
        if (((fuel > 0) && (spd < maxSpeed))) {

            if (linearForce.x != 0) {
                // Throttle burns fuel on top of the idle burn: the full rate with a counted wheel
                // on the ground, half the rate in the air.
                if ((frontWheelOnGround + backWheelOnGround) > 0) {
                    fuel -= FUEL_RATE * deltaTime;
                } else {
                    fuel -= deltaTime / 2 * FUEL_RATE;
                }

                // motorSpeed is pushed more negative by ACCEL_VAL per second while its size is
                // under MOTOR_SPEED, so drive ramps up over several frames; e.g. ACCEL_VAL 20 over
                // a 0.05 s frame moves it from -3 to -4.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed -= ACCEL_VAL * deltaTime;
                }

                // Reverse uses -motorSpeed, the opposite spin to forward. If the tank already
                // moves left the impulse is divided by TANK_REVERSE_LIMIT, otherwise by 2; e.g.
                // motorSpeed -3 while rolling right gives 1.5 × the multiplier per wheel.
                if (linearForce.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse(
                                (-motorSpeed / BikeStats.TANK_REVERSE_LIMIT)
                                        * getBeanMultiplyer(), true);
                        centreWheel.applyAngularImpulse(
                                (-motorSpeed / BikeStats.TANK_REVERSE_LIMIT)
                                        * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(
                                (-motorSpeed / BikeStats.TANK_REVERSE_LIMIT)
                                        * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse((-motorSpeed / 2)
                                * getBeanMultiplyer(), true);

                        centreWheel.applyAngularImpulse((-motorSpeed / 2)
                                * getBeanMultiplyer(), true);

                        frontWheel.applyAngularImpulse((-motorSpeed / 2)
                                * getBeanMultiplyer(), true);
                    }
                } else {
                    // Forward applies motorSpeed, negative after ramping; all three wheels get the
                    // same impulse scaled by getBeanMultiplyer.
                    backWheel.applyAngularImpulse(motorSpeed
                            * getBeanMultiplyer(), true);

                    centreWheel.applyAngularImpulse(motorSpeed
                            * getBeanMultiplyer(), true);

                    frontWheel.applyAngularImpulse(motorSpeed
                            * getBeanMultiplyer(), true);
                }
            } else {
                // Without throttle motorSpeed moves toward 0 by ACCEL_VAL per second from either
                // side.
                if (motorSpeed > 0) {
                    motorSpeed -= ACCEL_VAL * deltaTime;
                } else if (motorSpeed < 0) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }
            }
        } else {
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * deltaTime;
            } else if (motorSpeed < 0) {
                motorSpeed += ACCEL_VAL * deltaTime;
            }
        }

    }

    @Override
    public void beginContact(final Contact contact) {
        // The base listener runs first, then the tank's own checks.
        super.beginContact(contact);

        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();


        // Checks run in the order front wheel, back wheel, head, hatch; a contact that matches an
        // earlier body is not tested against the later ones.
        if (bodyA == frontWheel || bodyB == frontWheel) {
            if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {

                // Only a touchdown that makes the first counted wheel touch ground, outside the
                // postSolve re-run, is tested for a hard hit.
                if ((frontWheelOnGround + backWheelOnGround) == 0 && !resolving) {
                    testFall();
                }

                frontWheelOnGround++;
            }

        } else if (bodyA == backWheel || bodyB == backWheel) {
            if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {

                if ((frontWheelOnGround + backWheelOnGround) == 0 && !resolving) {
                    testFall();
                }

                backWheelOnGround++;
            }
        } else if (bodyA == head || bodyB == head) {
            if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround++;
            }
        } else if (bodyA == flap || bodyB == flap) {
            // The hatch touching ground breaks it off at once, whatever the landing count.
            if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {
                breakCover3();
            }
        }

        // Called both ways round because either fixture of the contact may belong to the bike.
        testIfPickup(bodyA, bodyB);
        testIfPickup(bodyB, bodyA);

    }

    private void testFall() {
        // A hard hit is a downward frame speed above 150 px/s. contacts grows by one per hit, so
        // cover 1 breaks on the 21st, cover 2 on the 41st and the hatch on the 81st; each later
        // branch fires only after the earlier part has broken.
        boolean smash = frame.getLinearVelocity().y * Level.PTM_RATIO < -150;

        if (smash) {
            contacts++;
            if (contacts > 20 && !brokeCover1) {
                brokeCover1 = true;
            } else if (contacts > 40 && !brokeCover2) {
                brokeCover2 = true;
            } else if (contacts > 80 && !brokeCover3) {
                breakCover3();
            }
        }
    }

    private void breakCover3() {
        // The flag makes this run once, though both a hatch ground contact and testFall call it.
        if (!brokeCover3) {
            brokeCover3 = true;
            breakJoint(hatchJoint, true);
        }
    }

    @Override
    public void endContact(final Contact contact) {
        super.endContact(contact);

        // Unlike beginContact these are separate ifs and the hatch is not tracked; only the three
        // counters beginContact raises are lowered.
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();

        if (bodyA == frontWheel || bodyB == frontWheel) {
            if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {
                frontWheelOnGround--;
            }
        }


        if (bodyA == backWheel || bodyB == backWheel) {
            if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {
                backWheelOnGround--;
            }
        }

        if (bodyA == head || bodyB == head) {
            if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround--;
            }
        }
    }

    @Override
    public void postSolve(final Contact contact, final ContactImpulse impulse) {
        // Box2D calls postSolve for every touching contact on every step, so beginContact runs
        // again each step. Ground counters are raised again here; the re-run skips testFall, so
        // only a real landing is checked for a hard hit.
        resolving = true;
        beginContact(contact);
        resolving = false;
    }

    @Override
    public void preSolve(final Contact contact, final Manifold oldManifold) {
        // Lowers the counters before each solve so postSolve's re-run of beginContact raises them
        // again, leaving a count unchanged across a step for a contact that gets both calls.
        endContact(contact);
    }

    @Override
    protected void teleportTo(final float x, final float y) {

    }

    @Override
    protected void kill() {

    }

    @Override
    public void addHelmet() {
        // Uses the tank's own helmet image and the rider's head body.
        addHelmet(Assets.tank.getTextureRegion("helmet"), head);
    }
}
