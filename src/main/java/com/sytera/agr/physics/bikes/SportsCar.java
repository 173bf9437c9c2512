/*
 * Builds and drives a two-wheeled car in the Box2D world that carries a jointed rider, a hinged
 * bonnet and a stack of eight suitcases, and registers itself as the world's contact listener. The
 * constructor derives tuning values from the upgrade levels, builds every body and joint, then
 * builds the sprites that updateArt copies body positions and angles onto each frame. Each frame,
 * update handles the airborne timer, lean fade, suspension motors and art, while move burns fuel
 * and spins both wheels with angular impulses. Contact callbacks count wheel and head ground
 * contacts and, on hard landings, break suitcase joints one at a time and then the bonnet hinges.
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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class SportsCar extends BaseTruck implements ContactListener {
    /**
     * Counts hard landings seen by testFall; it is reset to zero each time it reaches 8 and a
     * joint is broken.
     */
    private int contacts;
    /**
     * Holds the hinge built from hj1 at the bonnet's upper rear corner; it is set to null once
     * testFall breaks it.
     */
    private RevoluteJoint bonnetJoint2;
    private Body head, body, lowerArm, upperArm, bonnet;
    /**
     * Holds the hinge built from hj2 at the bonnet's lower front corner; testFall breaks it before
     * bonnetJoint2.
     */
    private Joint bonnetJoint1;
    private AVSprite headSprite, bodySprite, upperArmSprite, lowerArmSprite, bonnetSprite;
    /**
     * Inner wheel pictures: each is an Entity whose single child sprite is offset by half its
     * size, so placing the Entity at the wheel centre centres the picture.
     */
    private Entity backWheelSprite2, frontWheelSprite2;

    @Override
    public void addMagnet() {
        // The magnet is a child of frameSprite, so it follows the frame's position and rotation;
        // (-40, -40) is relative to the frame centre.
        AVSprite magnet = new AVSprite(Assets.sportsCar.getTextureRegion("coinmagnet"));
        magnet.setPosition(-40, -40);
        frameSprite.addChild(magnet);
    }

    @Override
    public void addHelmet() {
        // The helmet is attached to the head body, so it follows the rider's head rather than the
        // frame.
        addHelmet(Assets.sportsCar.getTextureRegion("helmet"), head);

    }

    @Override
    public Point getOffset() {
        return new Point(0, 0);
    }

    /**
     * The order matters: correctValues must run before createPhysics, which reads the densities,
     * friction, radius and suspension limits, and makeArt must run after it because it sizes the
     * suitcase sprites from the cases array.
     */
    public SportsCar(World world, float px, float py, Level level, HUD hud, GameScreen gScreen) {

        super(hud, gScreen);
        correctValues();
        this.level = level;
        this.world = world;
        // A Box2D world holds only one contact listener, so this replaces any listener set before,
        // and from here on every contact in the world reaches beginContact and endContact below.
        world.setContactListener(this);
        initPosX = px;
        initPosY = py;
        createPhysics(initPosX, initPosY);

        makeArt();
        // frameSprite only exists once makeArt has run, so the magnet is prepared last.
        makeMagnet(frameSprite);

    }

    /**
     * Each upgradable stat is a base value plus a per-level increment times the upgrade level of
     * Settings.currentBike. For example, a base of 10, an increment of 2 and level 3 give 16.
     * DOWNFORCE and FUEL_RATE both scale with stat4Level.
     */
    protected void correctValues(){

        WHEEL_FRICTION = BikeStats.SPORTS_WHEEL_FRICTION+BikeStats.SPORTS_WHEEL_FRICTION_INC*BikeStats.stat3Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.SPORTS_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.SPORTS_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.SPORTS_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.SPORTS_DOWNFORCE+BikeStats.SPORTS_DOWNFORCE_INC*BikeStats.stat4Level[Settings.currentBike];
        maxSpeed = BikeStats.SPORTS_MAX_SPEED+BikeStats.SPORTS_MAX_SPEED_INC*BikeStats.stat1Level[Settings.currentBike];
        FUEL_RATE = BikeStats.SPORTS_FUEL+BikeStats.SPORTS_FUEL_INC*BikeStats.stat4Level[Settings.currentBike];
        MOTOR_SPEED = BikeStats.SPORTS_MOTOR_SPEED+BikeStats.SPORTS_MOTOR_SPEED_INC*BikeStats.stat1Level[Settings.currentBike];
        ACCEL_VAL = BikeStats.SPORTS_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.SPORTS_LEAN_MULTIPLYER;
        LEAN_CORRECTION = BikeStats.SPORTS_LEAN_CORRENTION;
        // Suspension travel runs from minus the suspension distance up to zero, in pixels;
        // createPhysics divides it by PTM_RATIO for the joint limits.
        backSuspensionLower = -BikeStats.SPORTS_SUSPENSION_DISTANCE;
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.SPORTS_SUSPENSION_DISTANCE;
        frontSuspensionUpper = 0;
        // The wheel radius is in pixels and shared by both wheels.
        BIKE_WHEEL_RADIUS = 19f;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        HELMET_FORCE = 1000;
    }

    @Override
    protected void createPhysics(float px, float py) {
        /**
         *  The frame
         */
        Rectangle rect = new Rectangle(px - 5, py + 5, 45, 10);
        // The frame is the main body: the suspension, the hips, the lower arm, the bonnet and the
        // bottom suitcase all hang from it.
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);
        // Gives the frame a pickup sensor whose size comes from SPORTS_COLLISION_RADIUS, centred
        // on the frame.
        addPickupSensor(frame, BikeStats.SPORTS_COLLISION_RADIUS, new Vector2(0, 0));

        // The bonnet starts 55 px ahead of and 4 px above the spawn point. Its box is 0.9375 by
        // 0.21875 metres in half extents.
        BodyDef bod = new BodyDef();
        bod.type = BodyDef.BodyType.DynamicBody;
        bod.position.set((55 + px) / Level.PTM_RATIO, (4 + py) / Level.PTM_RATIO);
        bonnet = world.createBody(bod);
        FixtureDef bof = new FixtureDef();
        bof.density = 0.1f;
        bof.friction = 1;
        bof.restitution = 0f;
        // A negative groupIndex shared by every car part stops Box2D from colliding these parts
        // with one another, while they still collide with other bodies.
        bof.filter.groupIndex = -1;

        PolygonShape bos = new PolygonShape();
        bos.setAsBox(0.9375f, 0.21875f);
        bof.shape = bos;

        bonnet.createFixture(bof);
        bonnet.setUserData(PhysicsData.BIKE);

        RevoluteJointDef hj1 = new RevoluteJointDef();
        // Two hinges join the bonnet and the frame at opposite corners, local (-0.9375, 0.21875)
        // and (0.9375, -0.21875). While both exist, the bonnet cannot turn relative to the frame.
        // Once one is broken, it swings on the other within that hinge's limits.
        hj1.initialize(bonnet, frame, bonnet.getWorldPoint(new Vector2(-0.9375f, 0.21875f)));

        hj1.enableLimit = true;
        hj1.lowerAngle = (float) AVMathFunctions.degreesToRadians(-70);
        hj1.upperAngle = (float) AVMathFunctions.degreesToRadians(0);
        bonnetJoint2 = (RevoluteJoint) world.createJoint(hj1);

        RevoluteJointDef hj2 = new RevoluteJointDef();
        hj2.initialize(bonnet, frame, bonnet.getWorldPoint(new Vector2(0.9375f, -0.21875f)));

        hj2.enableLimit = true;
        hj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        hj2.upperAngle = (float) AVMathFunctions.degreesToRadians(70);
        bonnetJoint1 = world.createJoint(hj2);


        /**
         *  The hips
         */
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        // The hips body sits 33 px behind and 12 px above the spawn point, tilted back 10 degrees.
        bd.position.set((px - 33) / Level.PTM_RATIO, (+12 + py) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bd);
        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1;
        bf.restitution = 0f;
        bf.filter.groupIndex = -1;
        PolygonShape bs = new PolygonShape();
        bs.setAsBox(0.15625f, 0.625f);
        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        //make the joint to the frame

        RevoluteJointDef bj = new RevoluteJointDef();
        // The hip pivot is offset in world space from the hips centre, down toward the frame. The
        // limits let the torso rock from -10 to +20 degrees.
        bj.initialize(body, frame, body.getWorldCenter().sub(0.0625f, 0.3125f));

        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(bj);


        /**
         *  the upper arm
         */

        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((px - 27) / Level.PTM_RATIO, (+12 + py) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-10);
        upperArm = world.createBody(ad);
        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1;
        af.restitution = 0f;
        af.filter.groupIndex = -1;
        PolygonShape as = new PolygonShape();
        as.setAsBox(0.34375f, 0.0625f);
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        //make the joint to the body

        RevoluteJointDef aj = new RevoluteJointDef();
        // The upper arm pivots on the torso near its rear end: the offset of 0.3125 is just short
        // of the 0.34375 half length.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(0.3125f, 0));

        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(aj);


        /**
         *  the lower arm
         */

        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((px - 7) / Level.PTM_RATIO, (+16 + py) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(25);
        lowerArm = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1;
        laf.restitution = 0f;
        laf.filter.groupIndex = -1;
        PolygonShape las = new PolygonShape();
        las.setAsBox(0.34375f, 0.0625f);
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        //make the joint to the frame

        RevoluteJointDef laj = new RevoluteJointDef();
        // Local x 0.1875 on the lower arm is its pivot on the frame, between its centre and its
        // front end.
        Vector2 p = lowerArm.getWorldPoint(new Vector2(0.1875f, 0));


        laj.initialize(lowerArm, frame, p);

        laj.enableLimit = true;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(laj);

        //make the joint to the upper arm

        RevoluteJointDef aj2 = new RevoluteJointDef();
        // Local x -0.34375 is the rear end of the lower arm, where it meets the upper arm. Its
        // limits run from -50 to +15 degrees.
        p = lowerArm.getWorldPoint(new Vector2(-0.34375f, 0));
        aj2.initialize(lowerArm, upperArm, p);

        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;
        world.createJoint(aj2);

        /**
         *  the head
         */

        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((px - 32) / Level.PTM_RATIO, (+38 + py) / Level.PTM_RATIO);
        head = world.createBody(hd);
        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1;
        hf.restitution = 0f;

        CircleShape cs = new CircleShape();
        // The head is a circle of radius 0.3125 m, and it is the body watched for ground contact
        // in beginContact.
        cs.setRadius(0.3125f);
        hf.shape = cs;
        hf.filter.groupIndex = -1;

        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);

        // The heavy angular damping on the rider parts keeps them from spinning freely between
        // their joint limits.
        head.setAngularDamping(50f);
        body.setAngularDamping(50f);
        lowerArm.setAngularDamping(50f);
        upperArm.setAngularDamping(50f);

        RevoluteJointDef hj = new RevoluteJointDef();
        // The neck pivot lies below the head centre, and the head may tilt only 10 degrees either
        // way.
        hj.initialize(head, body, head.getWorldCenter().sub(0.09375f, 0.375f));

        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(hj);

        // The suitcases are built after the hips, so they exist before makeArt reads cases.length.
        makeCases(px, py);

        /**
         *  Wheel joint.
         */
        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);

        float axelX = px - 55;
        float axelY = py - 28;
        Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5f, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);
        // The axis (0, -10) normalises to (0, -1), so each axle slides straight down relative to
        // the frame.
        Vector2 axis = new Vector2(0, -10f);
        axis.nor();
        // The travel limits are converted from pixels to metres here. updateSuspension later
        // drives this joint's motor.
        backJoint = makeSuspension(world, frame, backAxel,
                backAxel.getWorldCenter(), axis, true, true,
                backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);
        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
                WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1f);
        // Each wheel hangs on its own axle body through a revolute joint, so the axle follows the
        // suspension while the wheel spins freely under the impulses from move.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);
        axelX = px + 50;
        axelY = py - 28;
        Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 5f, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);
        Vector2 axis2 = new Vector2(0, -10f);
        axis2.nor();
        frontJoint = makeSuspension(world, frame, frontAxel,
                frontAxel.getWorldCenter(), axis2, true,
                true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);
        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
                FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1f);
        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);


    }

    /**
     * Only a scratch reference for makeCase, which overwrites it on every call; it ends up holding
     * the last suitcase.
     */
    private Body caseBody;
    /**
     * Eight suitcase bodies, indexed bottom to top: cases[0] is joined to the frame and cases[7]
     * sits highest.
     */
    private Body[] cases;
    private AVSprite[] caseSprites;
    /**
     * Suitcase joints in the order testFall breaks them: index 0 joins the top two cases and index
     * 7 joins cases[0] to the frame.
     */
    private Joint[] joints;

    /**
     * Positions are pixel offsets from the spawn point, and widths and heights are full sizes in
     * pixels. The joints form a tree rooted at the frame: 0 to frame, 1 to frame, 2 on 1, 3 and 4
     * and 5 on 2, 6 on 4, and 7 on 6.
     */
    private void makeCases(float px, float py) {
        cases = new Body[8];

        cases[0] = makeCase(px - 72, py + 15, 0, 30, 20);

        cases[1] = makeCase(px - 40, py + 25, 0, 43, 32);


        cases[2] = makeCase(px - 55, py + 37, 0, 42, 13);


        cases[3] = makeCase(px - 70, py + 50, 0, 42, 23);


        cases[4] = makeCase(px - 50, py + 60, 0, 11, 41);

        cases[5] = makeCase(px - 40, py + 50, -20, 34, 61);


        cases[6] = makeCase(px - 70, py + 75, 0, 32, 32);


        cases[7] = makeCase(px - 70, py + 95, 0, 72, 20);


        // The array is filled in reverse, so that testFall's first-non-null scan detaches the
        // topmost case first.
        joints = new Joint[cases.length];
        joints[7] = joinCase(cases[0], frame);
        joints[6] = joinCase(cases[1], frame);
        joints[5] = joinCase(cases[1], cases[2]);
        joints[4] = joinCase(cases[2], cases[3]);
        joints[3] = joinCase(cases[2], cases[4]);
        joints[2] = joinCase(cases[2], cases[5]);
        joints[1] = joinCase(cases[4], cases[6]);
        joints[0] = joinCase(cases[6], cases[7]);
    }

    private Joint joinCase(Body bodyA, Body bodyB) {
        RevoluteJointDef rj = new RevoluteJointDef();
        // The hinge sits at bodyA's centre. The ±5 degree limit keeps the stack nearly rigid until
        // the joint is broken.
        rj.initialize(bodyA, bodyB, bodyA.getWorldCenter());
        rj.collideConnected = false;
        rj.enableLimit = true;
        rj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-5);
        rj.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
        return world.createJoint(rj);
    }

    /**
     * Builds one dynamic box from a centre and a size in pixels and an angle in degrees. It is
     * bouncier (0.5) and more damped (100) than the rider parts.
     */
    private Body makeCase(float px, float py, int angle, int w, int h) {
        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((px) / Level.PTM_RATIO, (py) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(angle);
        caseBody = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1;
        laf.restitution = 0.5f;
        laf.filter.groupIndex = -1;
        PolygonShape las = new PolygonShape();
        // setAsBox takes half extents. The cast truncates each half to whole pixels before
        // conversion, so a width of 43 gives 21 and not 21.5.
        las.setAsBox((int) (w / 2f) / Level.PTM_RATIO, (int) (h / 2f) / Level.PTM_RATIO);
        laf.shape = las;
        caseBody.createFixture(laf);
        caseBody.setUserData(PhysicsData.BIKE);

        caseBody.setAngularDamping(100f);

        return caseBody;

    }

    /**
     * The superclass update runs first; this then handles the airborne timing, the lean, the
     * suspension and the art.
     */
    @Override
    public void update(float lean, float delta, SoundPlayer sp) {


        super.update(lean, delta, sp);
        // With no wheel in ground contact, the car counts as airborne: jumpTime grows only during
        // the current jump, while totalJump keeps growing across jumps.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += delta;
            totalJump += delta;

        } else jumpTime = 0;

        // With no input, the stored lean fades toward zero at SPORTS_LEAN_FADEOUT per second. A
        // step can carry it past zero, and the next frame then pushes it back.
        if (lean != 0) {
            this.lean = lean;
        } else {
            if (this.lean < 0) {
                this.lean += BikeStats.SPORTS_LEAN_FADEOUT * delta;
            } else {
                this.lean -= BikeStats.SPORTS_LEAN_FADEOUT * delta;
            }
        }
        updateSuspension();
        if (fuel > 0 && alive) {
            // Lean control uses this frame's raw input, not the faded value, and only while there
            // is fuel and the driver is alive.
            updateLean(lean);

        }
        updateArt(delta);
    }

    /**
     * Builds the sprite tree that updateArt later positions. It loads every region from
     * Assets.sportsCar.
     */
    protected void makeArt() {

        frameSprite = new Entity();
        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.sportsCar.getTextureRegion("body-redcar"));
        // The car body picture is a child of frameSprite, centred on it and then shifted 5 px
        // right and 5 px down, so frameSprite can be placed at the frame's centre.
        fr.setPosition((-fr.getWidth() / 2) + 5, (-fr.getHeight() / 2) - 5);
        frameSprite.addChild(fr);
        AVTextureRegion wheelFrontText = Assets.sportsCar
                .getTextureRegion("wheel-outer-redcar");
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30,
                wheelFrontText);
        // The outer wheel pictures rotate about their own centres.
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2,
                backWheelSprite.getHeight() / 2);
        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30,
                wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2,
                frontWheelSprite.getHeight() / 2);


        AVTextureRegion wheelFrontText2 = Assets.sportsCar
                .getTextureRegion("wheel-inner-redcar");
        // The inner wheels are wrapped in Entities so that the child can be offset (-3, -3.5) from
        // centre while the Entity itself rotates with the wheel.
        backWheelSprite2 = new Entity();
        AVSprite backInnerWheel = new AVSprite(wheelFrontText2);
        backInnerWheel.setPosition((-backInnerWheel.getWidth() / 2) - 3, (-backInnerWheel.getHeight() / 2) - 3.5f);
        backWheelSprite2.addChild(backInnerWheel);
        frontWheelSprite2 = new Entity();
        AVSprite frontInnerWheel = new AVSprite(wheelFrontText2);
        frontInnerWheel.setPosition((-frontInnerWheel.getWidth() / 2) - 3, (-frontInnerWheel.getHeight() / 2) - 3.5f);
        frontWheelSprite2.addChild(frontInnerWheel);

        headSprite = new AVSprite(Assets.sportsCar
                .getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        bonnetSprite = new AVSprite(Assets.sportsCar
                .getTextureRegion("bonnet"));
        bonnetSprite.setRotationCenter(bonnetSprite.getWidth() / 2, bonnetSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.sportsCar
                .getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(Assets.sportsCar
                .getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(Assets.sportsCar
                .getTextureRegion("gran-lowerarm02"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);
        // This reads cases.length, so createPhysics must already have run makeCases.
        caseSprites = new AVSprite[cases.length];

        // Suitcase regions are named suitcase01 to suitcase08, matching cases[0] to cases[7]. They
        // are added from the top case down and before every other sprite.
        for (int i = cases.length - 1; i >= 0; i--) {

            caseSprites[i] = new AVSprite(Assets.sportsCar.getTextureRegion("suitcase0" + (i + 1)));
            caseSprites[i].setRotationCenter(caseSprites[i].getWidth() / 2, caseSprites[i].getHeight() / 2);
            addChild(caseSprites[i]);

        }


        // After the suitcases, sprites are added in this order: outer wheels, inner wheels, torso,
        // car body, bonnet, arms and head last.
        addChild(backWheelSprite);
        addChild(frontWheelSprite);

        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);
        addChild(bodySprite);


        addChild(frameSprite);

        addChild(bonnetSprite);

        addChild(upperArmSprite);
        addChild(lowerArmSprite);


        addChild(headSprite);


    }


    /**
     * Does nothing for this vehicle.
     */
    @Override
    protected void teleportTo(float x, float y) {
    }

    @Override
    protected void kill() {
    }


    /**
     * Copies each body's world position and angle onto its sprite each frame. Metres become pixels
     * by multiplying by PTM_RATIO, and radians become degrees via angle / PI * 180.
     */
    @Override
    protected void updateArt(float delta) {
        float frameAng = (float) (frame.getAngle() / Math.PI * 180);
        Vector2 pos = frame.getPosition();
        // frameSprite is placed at the frame's centre itself; its child picture carries the
        // centring offset.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        pos = frontWheel.getPosition();
        // Sprites are placed by their corner, so half the sprite size is subtracted to centre them
        // on the body.
        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO
                        - frontWheelSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
        // The inner wheel turns with the wheel body, while the outer wheel picture turns with the
        // frame angle, so only the inner part appears to spin.
        frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
        frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frontWheelSprite.setRotation(frameAng);

        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO
                        - backWheelSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));

        backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        backWheelSprite.setRotation(frameAng);


        pos = head.getPosition();
        headSprite.setPosition(pos.x * Level.PTM_RATIO
                        - headSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - headSprite.getHeight() / 2);

        headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));


        pos = body.getPosition();
        bodySprite.setPosition(pos.x * Level.PTM_RATIO
                        - bodySprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - bodySprite.getHeight() / 2);

        bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

        pos = upperArm.getPosition();
        upperArmSprite.setPosition(pos.x * Level.PTM_RATIO
                        - upperArmSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - upperArmSprite.getHeight() / 2);

        upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180));
        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO
                        - lowerArmSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - lowerArmSprite.getHeight() / 2);

        lowerArmSprite.setRotation((float) (lowerArm.getAngle() / Math.PI * 180));
        pos = bonnet.getPosition();
        bonnetSprite.setPosition(pos.x * Level.PTM_RATIO
                        - bonnetSprite.getWidth() / 2,
                pos.y * Level.PTM_RATIO - bonnetSprite.getHeight() / 2);

        bonnetSprite.setRotation((float) (bonnet.getAngle() / Math.PI * 180));


        // Each suitcase sprite uses the same index as its body in cases.
        for (int i = 0; i < caseSprites.length; i++) {

            pos = cases[i].getPosition();
            caseSprites[i].setPosition(pos.x * Level.PTM_RATIO
                            - caseSprites[i].getWidth() / 2,
                    pos.y * Level.PTM_RATIO - caseSprites[i].getHeight() / 2);

            caseSprites[i].setRotation((float) (cases[i].getAngle() / Math.PI * 180));
        }
    }

    /**
     * Sets each suspension motor from its current translation: the force is the translation times
     * pow plus 100. For example, a translation of 0.1 with pow 500 gives 150. Positive translation
     * drives the joint back at speed -1100, and otherwise it is pushed at 600.
     */
    protected void updateSuspension() {
        // pow is the suspension strength: a base plus an increment per stat2Level upgrade.
        float pow = BikeStats.SPORTS_SUSPENSION_BASE+BikeStats.SPORTS_SUSPENSION_BASE_INC*BikeStats.stat2Level[Settings.currentBike];
        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100
                : 600);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100
                : 600);
    }

    /**
     * Fuel is spent only once the player has accelerated at least once, and not while freezeTime
     * remains. Wheel impulses come from motorSpeed, which ramps up with input and decays without
     * it.
     */
    @Override
    public void move(Vector2 acceleration, float delta) {
        // While frozen, the remaining freeze time counts down and no fuel is spent.
        if (freezeTime > 0) {
            freezeTime -= delta;
        } else {
            if (canUseFuel && !usingFuel)
                fuel -= FUEL_RATE * delta;
        }
        // canUseFuel is set after the drain check above, so the first frame with throttle spends
        // no fuel.
        if (acceleration.x != 0)
            canUseFuel = true;
        // Speed is the frame's velocity magnitude in pixels per second, compared against maxSpeed.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;
        if (fuel > 0 && speed < maxSpeed) {
            if (acceleration.x != 0) {

                // motorSpeed rises by ACCEL_VAL per second until its magnitude reaches
                // MOTOR_SPEED.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * delta;

                }
                // Negative acceleration.x reverses. If the car already moves left, the impulse is
                // motorSpeed divided by SPORTS_REVERSE_LIMIT; otherwise it is half of motorSpeed,
                // which brakes the forward motion.
                if (acceleration.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {

                        // A positive Box2D angular impulse turns the wheel counter-clockwise,
                        // rolling the car toward -x.
                        backWheel.applyAngularImpulse(motorSpeed / BikeStats.SPORTS_REVERSE_LIMIT * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed / BikeStats.SPORTS_REVERSE_LIMIT * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                    }
                } else {
                    // Forward drive applies a negative, clockwise impulse to both wheels, which
                    // rolls the car toward +x.
                    backWheel.applyAngularImpulse(-(motorSpeed) * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(-(motorSpeed) * getBeanMultiplyer(), true);

                }
            } else {
                // With no input, motorSpeed decays only while it is positive; it is never driven
                // below zero here.
                if (motorSpeed > 0) {
                    motorSpeed -= ACCEL_VAL * delta;
                }

            }
        } else {
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * delta;
            }

        }
    }

    /**
     * Both bodies in a contact must carry non-null user data, because equals is called on each.
     */
    @Override
    public void beginContact(Contact contact) {
        super.beginContact(contact);
        // Only one of the three branches runs for a contact, checked in the order front wheel,
        // back wheel, head.
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();
        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // A landing is tested only on the contact that ends a jump, which is when neither
                // wheel was touching the ground.
                if (frontWheelOnGround + backWheelOnGround == 0)
                    testFall();
                frontWheelOnGround++;
            }
        } else if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                if (frontWheelOnGround + backWheelOnGround == 0)
                    testFall();
                backWheelOnGround++;

            }
        } else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {


                headOnGround++;

            }
        }
        // Pickup is tested in both orders, since either fixture may be the car's.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);

    }

    /**
     * A landing counts as a smash only when the frame falls faster than 100 px per second, meaning
     * a vertical velocity times PTM_RATIO below -100. Every 8th smash breaks one joint: first the
     * eight suitcase joints from the top of the stack down, then bonnetJoint1, then bonnetJoint2.
     * So 72 smashes break everything.
     */
    private void testFall() {
        boolean smash = false;
        if (frame.getLinearVelocity().y * Level.PTM_RATIO < -100) {
            smash = true;
        }
        if (smash) {
            contacts++;
            if (contacts >= 8) {
                boolean done = false;
                contacts = 0;
                // break only the first remaining case joint
                for (int i = 0; i < joints.length; i++) {
                    // Joints already broken are null and are skipped.
                    if (joints[i] != null) {
                        done = true;
                        breakJoint(joints[i], false);
                        joints[i] = null;
                        // Setting i to the array length ends the loop after a single break.
                        i = joints.length;
                    }
                }

                // The bonnet is attacked only once every suitcase joint is gone.
                if (!done) {
                    if (bonnetJoint1 != null) {
                        breakJoint(bonnetJoint1, true);
                        bonnetJoint1 = null;
                        // With only the rear hinge left, its limits are moved to between -90 and
                        // -20 degrees, so the bonnet hangs open at an angle instead of lying flat.
                        bonnetJoint2.setLimits((float) AVMathFunctions.degreesToRadians(-90), (float) AVMathFunctions.degreesToRadians(-20));
                    } else if (bonnetJoint2 != null) {
                        breakJoint(bonnetJoint2, true);
                        bonnetJoint2 = null;
                    }
                }
            }
        }
    }


    /**
     * Mirrors beginContact, so each ground counter drops by one when its contact ends.
     */
    @Override
    public void endContact(Contact contact) {
        super.endContact(contact);
        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {

            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {

                // The front wheel check is a separate if, so the back wheel check below runs as
                // well, and the head check runs only when the back wheel is not involved.
                frontWheelOnGround--;
            }
        }
        if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {


                backWheelOnGround--;
            }
        } else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {


                headOnGround--;

            }
        }
    }

    /**
     * preSolve and postSolve do nothing here.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {


    }


}
