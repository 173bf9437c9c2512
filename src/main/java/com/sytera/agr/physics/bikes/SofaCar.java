/*
 * Builds and runs a ragdoll-style Box2D vehicle. A frame rides on two suspended, impulse-driven
 * wheels and carries jointed body, head, arm, lamp and table parts, each shown by a sprite copied
 * from its body on every update. The constructor must run correctValues, then createPhysics, then
 * makeArt and makeMagnet, because each step reads fields the one before it fills. Each update
 * fades the lean, tracks airtime, drives the suspension motors and syncs the sprites, while move
 * burns fuel and spins both wheels. As the world's contact listener, it keeps the wheel and head
 * ground counters that update reads, and on hard landings it spills the tea and later drops the
 * lamp.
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
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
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
 * Box2D calls beginContact and endContact during world steps, so the ground counters change while
 * the physics runs, not inside update.
 */
public class SofaCar extends BaseTruck implements ContactListener {

    /**
     * Outer wheel rims. updateArt turns them with the frame angle, not the wheel spin, so only the
     * inner sprites appear to roll.
     */
    private AVSprite frontWheelSprite2;
    private AVSprite backWheelSprite2;
    private AVSprite bodySprite;
    private AVSprite tableSprite;
    private AVSprite headSprite;
    private AVSprite lampSprite;
    /**
     * Lit lampshade, shown by move only while the input points right and fuel remains. updateArt
     * places it two pixels along the lamp's own axis.
     */
    private AVSprite lampOnSprite;
    private AVSprite armSprite;

    private AVSprite teaCupSprite;
    /**
     * Vertical speed of the cup in pixels per second. It is an int, so each compound subtraction
     * truncates: with deltaTime 0.016, 200 minus 9.6 gives 190.
     */
    private int teaYSpeed;

    private Body body;
    private Body head;
    private Body lamp;
    private Body arm;
    private Body table;

    /**
     * Sensor on the frame at the driver's position. It reports touches without pushing back, and
     * its ground contacts count into headOnGround just like the head's.
     */
    private Fixture deathSensor;

    /**
     * Kept so that releaseLamp can break the lamp's hinge later.
     */
    private Joint lampJoint;
    private boolean droppedTea = false;
    /**
     * Number of smash landings, counted in contacts, before the tea spills.
     */
    private final int teaRelease = 25;
    /**
     * A single counter shared by the tea and lamp stages. After the tea drops at 25 it keeps
     * rising, so the lamp needs 25 more smashes to reach 50.
     */
    private int contacts = 0;
    private boolean droppedLamp = false;
    /**
     * Total count, tea stage included, at which the lamp joint breaks.
     */
    private final int lampRelease = 50;


    /**
     * Start coordinates are in pixels; createPhysics divides them by Level.PTM_RATIO to get Box2D
     * meters.
     */
    public SofaCar(final World world, final float bikeStartX, final float bikeStartY, final Level trackLevel, final HUD hud, final GameScreen gameScreen) {
        super(hud, gameScreen);

        // Must run before createPhysics, which reads the densities, wheel radius and suspension
        // limits set here.
        correctValues();

        level = trackLevel;
        this.world = world;

        // A Box2D world holds one contact listener, so this replaces any listener set before.
        world.setContactListener(this);

        initPosX = bikeStartX;
        initPosY = bikeStartY;

        createPhysics(initPosX, initPosY);
        makeArt();
        // Needs frameSprite, which makeArt creates just above.
        makeMagnet(frameSprite);

    }

    @Override
    public void addMagnet() {
        // Added as a child of frameSprite, so the magnet art moves and turns with the frame; the
        // offset is relative to that container.
        AVSprite art = new AVSprite(Assets.sofa.getTextureRegion("coinmagnet"));
        art.setPosition(-42, -43);
        frameSprite.addChild(art);
    }

    @Override
    public Point getOffset() {

        // A fresh zero point on every call.
        return new Point(0, 0);
    }

    /**
     * Each upgradeable value is the base plus its increment times the upgrade level of
     * Settings.currentBike. For example, at stat1 level 2, maxSpeed is SOFA_MAX_SPEED plus twice
     * SOFA_MAX_SPEED_INC. stat4 feeds downforce, fuel rate and lean; stat2 feeds suspension
     * travel.
     */
    protected void correctValues() {

        FRONT_WHEEL_DENSITY = BikeStats.SOFA_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.SOFA_BACK_WHEEL_DENSITY;

        BIKE_WHEEL_RADIUS = 14f;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        WHEEL_FRICTION = BikeStats.SOFA_WHEEL_FRICTION + (BikeStats.SOFA_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike]);

        FRAME_DENSITY = BikeStats.SOFA_FRAME_DENSITY;

        FRONT_WHEEL_DENSITY = BikeStats.SOFA_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.SOFA_BACK_WHEEL_DENSITY;

        DOWNFORCE = BikeStats.SOFA_DOWNFORCE + (BikeStats.SOFA_DOWNFORCE_INC * BikeStats.stat4Level[Settings.currentBike]);
        maxSpeed = BikeStats.SOFA_MAX_SPEED + (BikeStats.SOFA_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
        FUEL_RATE = BikeStats.SOFA_FUEL + (BikeStats.SOFA_FUEL_INC * BikeStats.stat4Level[Settings.currentBike]);
        MOTOR_SPEED = BikeStats.SOFA_MOTOR_SPEED + (BikeStats.SOFA_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
        ACCEL_VAL = BikeStats.SOFA_ACCEL_VAL;

        LEAN_MULTIPLYER = BikeStats.SOFA_LEAN_MULTIPLYER + (BikeStats.SOFA_LEAN_MULTIPLYER_INC * BikeStats.stat4Level[Settings.currentBike]);
        LEAN_CORRECTION = BikeStats.SOFA_LEAN_CORRENTION;

        // The lower suspension limit starts at minus the base distance and shifts by the increment
        // per stat2 level. The upper limit stays at 0, so the axles travel only downward from
        // their built position.
        backSuspensionLower = -BikeStats.SOFA_SUSPENSION_BACK_DISTANCE + (BikeStats.SOFA_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.SOFA_SUSPENSION_FRONT_DISTANCE + (BikeStats.SOFA_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
        frontSuspensionUpper = 0;

    }




    @Override
    protected void createPhysics(final float xPos, final float yPos) {

        // Frame box centered 10 pixels above the start point. Every other part is placed by pixel
        // offsets from this start point.
        final Rectangle rect = new Rectangle(xPos, 10 + yPos, 30, 10);
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0f, 1.0f, false);
        addPickupSensor(frame, BikeStats.SOFA_COLLISION_RADIUS, new Vector2());

        FixtureDef frd = new FixtureDef();
        frd.density = 12.0f;
        frd.restitution = 0.0f;
        frd.friction = 1f;
        CircleShape frs = new CircleShape();
        frs.setRadius(0.3125f);
        // Extra circle fixture forward of and below the frame's center.
        frs.setPosition(new Vector2(1.25f, -0.625f));

        frd.shape = frs;
        // Box2D never lets two fixtures that share the same negative groupIndex collide. So the
        // frame, lamp, body, arm and table parts set to -1 pass through each other.
        frd.filter.groupIndex = -1;
        frame.createFixture(frd);

        //driver
        FixtureDef df = new FixtureDef();
        df.friction = 0f;
        // A sensor only reports overlaps and has no collision response. Losing this flag would let
        // the frame's own driver shape hit the ground.
        df.isSensor = true;
        df.density = 1f;
        df.restitution = 1f;
        CircleShape ds = new CircleShape();
        ds.setPosition(new Vector2(-1.25f, 0.625f));
        ds.setRadius(0.3125f);


        df.shape = ds;
        df.filter.groupIndex = -1;
        deathSensor = frame.createFixture(df);
        //end driver


        //lamp
        BodyDef ld = new BodyDef();
        ld.type = BodyType.DynamicBody;
        // Lamp stands 52 pixels behind and 35 above the start point.
        ld.position.set((xPos - 52) / Level.PTM_RATIO, (35 + yPos) / Level.PTM_RATIO);

        lamp = world.createBody(ld);
        FixtureDef lf = new FixtureDef();
        lf.density = 0.1f;
        lf.friction = 1f;
        lf.restitution = 0f;
        PolygonShape ls = new PolygonShape();
        ls.setAsBox(0.0625f, 1.25f);
        lf.shape = ls;

        lf.filter.groupIndex = -1;
        lamp.createFixture(lf);
        lamp.setUserData(PhysicsData.BIKE);


        // Strong angular damping keeps the lamp from swinging loosely inside its joint limits.
        lamp.setAngularDamping(100);
        //lampJoint


        RevoluteJointDef lj = new RevoluteJointDef();
        // The hinge sits 1.40625 m below the lamp center. With a half-height of 1.25 m, that is
        // 0.15625 m under its bottom edge. RevoluteJointDef.initialize records the current
        // relative angle as the reference, so the -10 to 0 degree limits count from this starting
        // pose.
        lj.initialize(lamp, frame, lamp.getWorldCenter().sub(0f, 1.40625f));
        lj.enableLimit = true;
        lj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        lj.upperAngle = (float) AVMathFunctions.degreesToRadians(0);
        lampJoint = world.createJoint(lj);

        // end lamp

        //body
        BodyDef bd = new BodyDef();
        bd.type = BodyType.DynamicBody;
        bd.position.set((xPos - 17) / Level.PTM_RATIO, (23 + yPos) / Level.PTM_RATIO);
        // The body starts tilted 10 degrees. Its 0 to 15 degree limits are measured from this
        // tilt, because initialize stores it as the reference angle.
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);

        body = world.createBody(bd);

        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1;
        bf.restitution = 0;
        bf.filter.groupIndex = -1;
        PolygonShape bs = new PolygonShape();
        bs.setAsBox(0.15625f, 0.625f);
        bf.shape = bs;

        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj = new RevoluteJointDef();
        // Hinge near the body's lower end, 0.3125 m below its center against a half-height of
        // 0.625 m.
        bj.initialize(body, frame, body.getWorldCenter().sub(0.0625f, 0.3125f));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        bj.collideConnected = false;

        world.createJoint(bj);
        //end body


        //arm
        BodyDef ad = new BodyDef();
        ad.type = BodyType.DynamicBody;
        ad.position.set((5 + xPos) / Level.PTM_RATIO, (30 + yPos) / Level.PTM_RATIO);
        arm = world.createBody(ad);

        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1f;
        af.restitution = 0f;
        PolygonShape armShape = new PolygonShape();
        armShape.setAsBox(0.46875f, 0.15625f);
        af.shape = armShape;

        af.filter.groupIndex = -1;
        arm.createFixture(af);
        arm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        // The arm hangs from the body, not the frame, so it follows the body's tilt. The anchor
        // lies 0.5625 m left of center, just past the arm's 0.46875 m half-width.
        aj.initialize(arm, body, arm.getWorldCenter().sub(0.5625f, 0f));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-15);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(0);

        world.createJoint(aj);
        //end arm


        //head
        BodyDef hd = new BodyDef();
        hd.type = BodyType.DynamicBody;
        hd.position.set((xPos - 17) / Level.PTM_RATIO, (50 + yPos) / Level.PTM_RATIO);
        // Head is 50 pixels above the start point, on the same x as the body it is jointed to.
        head = world.createBody(hd);

        FixtureDef hf = new FixtureDef();
        hf.density = 1f;
        hf.friction = 1;
        hf.restitution = 0;

        CircleShape cs = new CircleShape();
        cs.setRadius(0.3125f);
        // The head fixture keeps the default groupIndex, so the negative group that keeps the
        // other parts apart does not cover it. Only the joint's default collideConnected false
        // stops it hitting the body.
        hf.shape = cs;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);


        RevoluteJointDef hj = new RevoluteJointDef();
        hj.initialize(head, body, head.getWorldCenter().sub(0.09375f, 0.375f));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
        world.createJoint(hj);
        //end head

        //set the damping
        body.setAngularDamping(1000);
        // Body and head use damping ten times the lamp's and arm's, so they respond far more
        // stiffly.
        head.setAngularDamping(1000);
        arm.setAngularDamping(100);


        //table
        BodyDef td = new BodyDef();
        td.type = BodyType.DynamicBody;
        // Table is 22 pixels right of and 5 above the start point.
        td.position.set((22 + xPos) / Level.PTM_RATIO, (5 + yPos) / Level.PTM_RATIO);

        table = world.createBody(td);
        FixtureDef tf = new FixtureDef();
        tf.density = 0.1f;
        tf.friction = 1f;
        tf.restitution = 0f;
        PolygonShape ts = new PolygonShape();
        ts.setAsBox(0.3125f, 0.0625f);
        tf.shape = ts;

        tf.filter.groupIndex = -1;
        table.createFixture(tf);
        table.setUserData(PhysicsData.BIKE);


        RevoluteJointDef tj = new RevoluteJointDef();
        // The anchor is offset by the table's full half-width of 0.3125 m, so the tabletop hinges
        // at its left end and droops up to 10 degrees.
        tj.initialize(table, frame, table.getWorldCenter().sub(0.3125f, 0f));
        tj.enableLimit = true;
        tj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        tj.upperAngle = (float) AVMathFunctions.degreesToRadians(0);

        world.createJoint(tj);
        //end table

        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);


        // Back axle sits 34 pixels behind and 43 below the start point, and the front axle 45
        // ahead. The wheelbase is therefore 79 pixels, not centered on the frame.
        float axelX = xPos - 34;
        float axelY = yPos - 43;
        final Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5.0f, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        // Normalizes to (0, -1), so the suspension slides straight down the frame's vertical.
        Vector2 axis = new Vector2(-0f, -10f);
        axis.nor();
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);
        // The wheel turns on its axle through this joint. move drives the wheels with angular
        // impulses, not through this joint's motor.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

        axelX = xPos + 45;
        axelY = yPos - 43;
        final Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 5.0f, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        Vector2 axis2 = new Vector2(0f, -10f);
        axis2.nor();

        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);
        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

    }


    @Override
    public void update(final float leanValue, final float deltaTime, final SoundPlayer soundPlayer) {
        // The base update runs first; the sofa-specific lean, airtime, suspension and art steps
        // follow.
        super.update(leanValue, deltaTime, soundPlayer);

        if (leanValue != 0) {
            // Any non-zero input replaces the lean outright. With no input, lean moves toward zero
            // by SOFA_LEAN_FADEOUT per second. Nothing clamps it at zero, so it ends up flipping
            // sign within one step of zero; a lean of exactly 0 steps negative.
            lean = leanValue;

        } else {
            if (lean < 0) {
                lean = lean + (BikeStats.SOFA_LEAN_FADEOUT * deltaTime);
            } else {
                lean = lean - (BikeStats.SOFA_LEAN_FADEOUT * deltaTime);
            }
        }
        // Airtime counts only while neither wheel has a ground contact. jumpTime resets on
        // touchdown, while totalJump keeps accumulating.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else {
            jumpTime = 0;
        }

        updateSuspension();
        // Lean control stops when fuel runs out or the rider is no longer alive.
        if (fuel > 0 && alive) {
            updateLean(lean);
        }

        // Runs last, so the sprites show the lean and suspension values set above.
        updateArt(deltaTime);

    }

    protected void makeArt() {
        // Container for the frame art. updateArt moves and rotates it as one unit, so children
        // such as the magnet art follow.
        frameSprite = new Entity();

        final AVSprite frameArt = new AVSprite(initPosX, initPosY - 5, Assets.sofa.getTextureRegion("body-sofa"));
        // Centers the art on the container's origin, with an extra 7 pixels down.
        frameArt.setPosition(-frameArt.getWidth() / 2, -frameArt.getHeight() / 2 - 7);
        frameSprite.addChild(frameArt);


        final AVTextureRegion wheelFrontText = Assets.sofa.getTextureRegion("wheel-inner-sofa");
        // These start positions are only initial; updateArt sets every wheel sprite's position on
        // each call.
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);
        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

        // Outer rims share one texture for both wheels, as the inner hubs do.
        final AVTextureRegion wheelFrontText2 = Assets.sofa.getTextureRegion("wheel-outer-sofa");
        backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText2);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);
        frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText2);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);

        headSprite = new AVSprite(Assets.sofa.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);
        lampSprite = new AVSprite(Assets.sofa.getTextureRegion("lampshade-off"));
        lampSprite.setRotationCenter(lampSprite.getWidth() / 2, lampSprite.getHeight() / 2);
        lampOnSprite = new AVSprite(Assets.sofa.getTextureRegion("lampshade-on"));
        lampOnSprite.setRotationCenter(lampOnSprite.getWidth() / 2, lampOnSprite.getHeight() / 2);

        armSprite = new AVSprite(Assets.sofa.getTextureRegion("gran-arm"));
        armSprite.setRotationCenter(armSprite.getWidth() / 2, armSprite.getHeight() / 2);

        tableSprite = new AVSprite(Assets.sofa.getTextureRegion("tabletop"));
        tableSprite.setRotationCenter(tableSprite.getWidth() / 2, tableSprite.getHeight() / 2);

        // The cup gets no rotation center, unlike the other part sprites.
        teaCupSprite = new AVSprite(Assets.sofa.getTextureRegion("teacup"));


        bodySprite = new AVSprite(Assets.sofa.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        // Children are added in this sequence: table and cup, body, frame, head and lamps, rims,
        // hubs, then arm.
        addChild(tableSprite);
        addChild(teaCupSprite);

        addChild(bodySprite);


        addChild(frameSprite);

        addChild(headSprite);
        addChild(lampSprite);
        addChild(lampOnSprite);

        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);

        addChild(backWheelSprite);
        addChild(frontWheelSprite);


        addChild(armSprite);
    }

    @Override
    protected void updateArt(final float deltaTime) {
        // Box2D angles are radians and the sprites take degrees; the same 180 over pi conversion
        // appears for every part below.
        float frameAng = (float) (180 * frame.getAngle() / Math.PI);
        Vector2 pos = frame.getPosition();

        // Meters back to pixels. The frame container is placed at the body origin without
        // centering, since its art was already centered in makeArt.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        // libgdx refills the vector returned by getPosition on each call. Scaling it in place here
        // lasts only until the next getPosition call below.
        pos = frontWheel.getPosition();
        pos.x *= Level.PTM_RATIO;
        pos.y *= Level.PTM_RATIO;
        frontWheelSprite.setPosition(pos.x - frontWheelSprite.getWidth() / 2, pos.y - frontWheelSprite.getWidth() / 2);
        frontWheelSprite.setRotation((float) (180 * frontWheel.getAngle() / Math.PI));

        frontWheelSprite2.setPosition(pos.x - frontWheelSprite2.getWidth() / 2, pos.y - frontWheelSprite2.getWidth() / 2);
        frontWheelSprite2.setRotation(frameAng);

        pos = backWheel.getPosition();
        pos.x *= Level.PTM_RATIO;
        pos.y *= Level.PTM_RATIO;
        backWheelSprite.setPosition(pos.x - backWheelSprite.getWidth() / 2, pos.y - backWheelSprite.getHeight() / 2);
        backWheelSprite.setRotation((float) (180 * backWheel.getAngle() / Math.PI));

        backWheelSprite2.setPosition(pos.x - backWheelSprite2.getWidth() / 2, pos.y - backWheelSprite2.getHeight() / 2);
        backWheelSprite2.setRotation(frameAng);


        pos = head.getPosition();

        headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - headSprite.getHeight() / 2);
        headSprite.setRotation((float) (180 * head.getAngle() / Math.PI));

        pos = lamp.getPosition();

        lampSprite.setPosition(pos.x * Level.PTM_RATIO - lampSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - lampSprite.getHeight() / 2);
        lampSprite.setRotation((float) (180 * lamp.getAngle() / Math.PI));

        Point p2 = new Point(2, 0);
        // Rotates a 2 pixel x offset by the lamp angle, so the lit shade stays in place along the
        // tilted lamp.
        p2 = AVMathFunctions.rotatePoint(p2, new Point(), 180 * lamp.getAngle() / Math.PI);

        lampOnSprite.setPosition((float) (pos.x * Level.PTM_RATIO - lampOnSprite.getWidth() / 2 + p2.x), (float) (pos.y * Level.PTM_RATIO - lampOnSprite.getHeight() / 2 + p2.y));
        lampOnSprite.setRotation((float) (180 * lamp.getAngle() / Math.PI));


        pos = arm.getPosition();

        armSprite.setPosition(pos.x * Level.PTM_RATIO - armSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - armSprite.getHeight() / 2);
        armSprite.setRotation((float) (180 * arm.getAngle() / Math.PI));

        pos = table.getPosition();

        tableSprite.setPosition(pos.x * Level.PTM_RATIO - tableSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - tableSprite.getHeight() / 2);
        tableSprite.setRotation((float) (180 * table.getAngle() / Math.PI));


        pos = body.getPosition();
        bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2, pos.y * Level.PTM_RATIO - bodySprite.getHeight() / 2);
        bodySprite.setRotation((float) (180 * body.getAngle() / Math.PI));


        // Rotates the cup's (-5, 6) offset by the table sprite's rotation. That rotation was set a
        // few steps earlier in this call, so the table must be updated before the cup.
        Point p = new Point(-5, 6);
        p = AVMathFunctions.rotatePoint(p, new Point(0, 0), tableSprite.getRotation());

        pos = table.getPosition();

        // After the tea drops, the cup no longer follows the table. teaYSpeed acts as a vertical speed
        // that starts at 200 and falls by 600 per second, so the cup rises briefly, then falls
        // while spinning 360 degrees per second.
        if (droppedTea) {
            teaYSpeed -= 600 * deltaTime;
            teaCupSprite.setRotation(teaCupSprite.getRotation() + (360 * deltaTime));
            teaCupSprite.setPosition(teaCupSprite.getX(), teaCupSprite.getY() + (teaYSpeed * deltaTime));
            if (teaYSpeed < -5000) {
            }
        } else {
            // Until the tea drops, the cup is pinned to the table position plus the rotated offset
            // and takes the table's angle.
            teaCupSprite.setPosition((float) (pos.x * Level.PTM_RATIO + p.x), (float) (pos.y * Level.PTM_RATIO + p.y));
            teaCupSprite.setRotation((float) (180 * table.getAngle() / Math.PI));
        }


    }

    protected void updateSuspension() {


        // Suspension strength grows with the stat2 upgrade level.
        final float pow = BikeStats.SOFA_SUSPENSION_BASE + (BikeStats.SOFA_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike]);
        // Motor force is the joint translation times pow, plus 100. For example, a translation of
        // -0.2 with pow 300 gives 40.
        frontJoint.setMaxMotorForce((frontJoint.getJointTranslation() * pow) + 100);

        backJoint.setMaxMotorForce((backJoint.getJointTranslation() * pow) + 100);

        // A positive translation drives back at -1100; zero or below drives up at 600. Either way
        // the axle heads toward the zero translation where it was built.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100 : 600);

        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);

    }

    @Override
    public void move(final Vector2 direction, final float deltaTime) {
        // Reset every call, so the lit shade shows only during a call where the input points right
        // and fuel remains.
        lampOnSprite.visible = false;
        if (direction.x > 0 && fuel > 0) {
            lampOnSprite.visible = true;
        }
        // While freezeTime counts down, no fuel is burned.
        if (freezeTime > 0) {
            freezeTime -= deltaTime;
        } else {
            // Fuel burns only after some non-zero input has set canUseFuel, and not while
            // usingFuel. Because the flag is set below this check, burning starts on the call
            // after the first input.
            if (canUseFuel && !usingFuel) {
                fuel = fuel - (FUEL_RATE * deltaTime);
            }
        }
        if (direction.x != 0) {
            canUseFuel = true;
        }


        // Frame speed in pixels per second, compared against maxSpeed, which is in pixels too.
        float speed = (frame.getLinearVelocity().len() * Level.PTM_RATIO);
        if (fuel > 0 && speed < maxSpeed) {

            if (direction.x != 0) {
                // motorSpeed ramps up by ACCEL_VAL per second until it reaches MOTOR_SPEED. The
                // check comes before the add, so the last step can overshoot by up to one
                // increment.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }
                if (direction.x < 0) {
                    // When already rolling left, reverse torque is motorSpeed divided by
                    // SOFA_REVERSE_LIMIT. When still moving right, the half-strength impulse acts
                    // as a brake.
                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse(((motorSpeed) / BikeStats.SOFA_REVERSE_LIMIT) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(((motorSpeed) / BikeStats.SOFA_REVERSE_LIMIT) * getBeanMultiplyer(), true);

                    } else {
                        backWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                    }
                } else {
                    // In Box2D a negative angular impulse turns clockwise, which rolls the wheels
                    // to the right. Both wheels get the same push, scaled by getBeanMultiplyer().
                    backWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
                }
            } else {
                if (motorSpeed > 0) {
                    // With no input, motorSpeed decays at ACCEL_VAL per second while positive, and
                    // can end slightly below zero.
                    motorSpeed -= ACCEL_VAL * deltaTime;
                }
            }
        } else {
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * deltaTime;
            }
        }

    }


    @Override
    public void beginContact(final Contact contact) {
        super.beginContact(contact);
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        // The else-if chain credits a contact to the first part that matches, in the order front
        // wheel, back wheel, head, driver sensor. endContact uses its own matching chain.
        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // Both counters at zero means the car was airborne, so this contact is a landing
                // and is checked for a hard fall before counting.
                if (frontWheelOnGround + backWheelOnGround == 0) {
                    testFall();
                }
                ++frontWheelOnGround;
            }
        } else if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                if (frontWheelOnGround + backWheelOnGround == 0) {
                    testFall();
                }
                ++backWheelOnGround;
            }
        } else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                ++headOnGround;
            }
        } else if (contact.getFixtureA() == deathSensor || contact.getFixtureB() == deathSensor) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                ++headOnGround;
            }
        }
        // Checked in both argument orders, because either fixture of the pair may be the pickup.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }


    // Counts hard landings; enough of them first spill the tea, then knock off the lamp.
    private void testFall() {
        boolean smash = false;
        // A landing counts as a smash only when the frame is falling faster than 150 pixels per
        // second.
        if (frame.getLinearVelocity().y * Level.PTM_RATIO < -150) {
            smash = true;
        }
        if (!droppedTea && smash) {
            contacts++;
            if (contacts >= teaRelease) {
                releaseTea();
            }
        } else if (!droppedLamp && smash) {
            contacts++;
            if (contacts >= lampRelease) {
                releaseLamp();
            }
        }

    }

    private void releaseLamp() {
        // Setting the flag first stops testFall from counting further or breaking the joint twice.
        droppedLamp = true;
        breakJoint(lampJoint, true);
    }


    @Override
    public void endContact(final Contact contact) {
        super.endContact(contact);
        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            // Only ground contacts are decremented, matching beginContact's increments, so the
            // counters return to zero when the parts leave the ground.
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                --frontWheelOnGround;
            }
        }
        if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                --backWheelOnGround;
            }
        } else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                --headOnGround;
            }
        } else if (contact.getFixtureA() == deathSensor || contact.getFixtureB() == deathSensor) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                --headOnGround;
            }
        }

    }

    /**
     * ContactListener requires both solver callbacks; the car does nothing before or after
     * contacts are solved.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }


    private void releaseTea() {
        // From now on updateArt stops pinning the cup to the table and runs its falling motion.
        // testFall will not call this again because it checks droppedTea first.
        droppedTea = true;

        teaYSpeed = 200;
    }

    @Override
    protected void teleportTo(float xPos, float yPos) {

    }

    @Override
    protected void kill() {

    }

    @Override
    public void addHelmet() {
        // The helmet is attached to the head body, so it follows the head's physics.
        addHelmet(Assets.sofa.getTextureRegion("helmet"), head);
    }
}
