/*
 * Builds and runs a Box2D vehicle: a frame on two sprung axles and motor-driven wheels, with a
 * jointed figure (body, upper arm, lower arm, head) pinned to it by angle-limited revolute joints,
 * and a sprite following each part. The constructor's order matters: correctValues fills the
 * tuning fields for the selected bike, createPhysics reads them to build the bodies, and makeArt
 * creates the frameSprite that makeMagnet needs. Each frame, move turns horizontal input into
 * wheel angular impulses and fuel use. update tracks airtime, fades lean, drives the suspension
 * motors and copies body poses onto the sprites. The object is the world's contact listener and
 * keeps per-wheel and head ground-contact counts that update reads.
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
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class MeanMachine extends BaseTruck implements ContactListener {

    /**
     * Sprites for the figure's parts; updateArt moves and turns each one to match its body every
     * frame.
     */
    private AVSprite headSprite, bodySprite, lowerArmSprite, upperArmSprite;

    /**
     * Figure bodies built in createPhysics; their fixtures all use groupIndex -1, which in Box2D
     * means they never collide with one another.
     */
    private Body head, upperArm, lowerArm, body;

    /**
     * Set on each move call from whether direction.x is non-zero.
     */
    private boolean moving;

    public MeanMachine(World world, float initPosX, float initPosY, Level level,
            HUD hud, GameScreen gameScreen) {
        super(hud, gameScreen);

        // Must come before createPhysics, because the densities, wheel friction, suspension limits
        // and wheel radius it sets are read while the bodies are built.
        correctValues();

        this.level = level;
        this.world = world;
        // A Box2D world holds a single contact listener, so this replaces any listener set earlier
        // and routes every contact in the world through this object.
        world.setContactListener(this);

        this.initPosX = initPosX;
        this.initPosY = initPosY;

        createPhysics(this.initPosX, this.initPosY);

        // makeArt creates frameSprite, so it must run before makeMagnet receives it.
        makeArt();

        makeMagnet(frameSprite);

    }

    /**
     * Each upgradable value is a base plus an increment times the current bike's level in one stat
     * array, e.g. at level 2, maxSpeed = ROCKET_MAX_SPEED + 2 * ROCKET_MAX_SPEED_INC. stat1Level
     * feeds max speed and motor speed, stat3Level wheel friction, and stat4Level both downforce
     * and fuel rate; stat2Level is read in updateSuspension.
     */
    protected void correctValues() {

        WHEEL_FRICTION = BikeStats.ROCKET_WHEEL_FRICTION
                + BikeStats.ROCKET_WHEEL_FRICTION_INC
                * BikeStats.stat3Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.ROCKET_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.ROCKET_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.ROCKET_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.ROCKET_DOWNFORCE
                + BikeStats.ROCKET_DOWNFORCE_INC * BikeStats.stat4Level[Settings.currentBike];
        maxSpeed = BikeStats.ROCKET_MAX_SPEED
                + BikeStats.ROCKET_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];

        FUEL_RATE = BikeStats.ROCKET_FUEL + BikeStats.ROCKET_FUEL_INC
                * BikeStats.stat4Level[Settings.currentBike];

        MOTOR_SPEED = BikeStats.ROCKET_MOTOR_SPEED
                + BikeStats.ROCKET_MOTOR_SPEED_INC
                * BikeStats.stat1Level[Settings.currentBike];

        ACCEL_VAL = BikeStats.ROCKET_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.ROCKET_LEAN_MULTIPLYER;
        LEAN_CORRECTION = BikeStats.ROCKET_LEAN_CORRENTION;

        // Travel runs from minus the suspension distance up to 0, so an axle can only drop below
        // its rest position; these are pixels and are divided by PTM_RATIO when the joints are
        // made.
        backSuspensionLower = -BikeStats.ROCKET_SUSPENSION_DISTANCE;
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.ROCKET_SUSPENSION_DISTANCE;
        frontSuspensionUpper = 0;

        // One radius, in pixels, is shared by both wheels.
        BIKE_WHEEL_RADIUS = 25;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

        HELMET_FORCE = 1000;

    }

    /**
     * Every coordinate here is in pixels and is divided by Level.PTM_RATIO to get Box2D meters.
     */
    @Override
    protected void createPhysics(float xPos, float yPos) {


        // These offsets shift the whole figure together relative to the frame; e.g. the body's x
        // is xPos - 33 + 25 = xPos - 8 pixels.
        float xOffset = 25;
        float yOffset = 5;

        // create the frame
        Rectangle rect = new Rectangle(xPos - 5, 5 + yPos, 45, 10);
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0.0f, 1, false);
        // The sensor on the frame is what beginContact passes to testIfPickup when it touches
        // something.
        addPickupSensor(frame, BikeStats.ROCKET_COLLISION_RADIUS, new Vector2());

        // create the body
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((xPos - 33 + xOffset) / Level.PTM_RATIO,
                (yPos + 12 + yOffset) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bd);

        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1;
        bf.restitution = 0;
        // A negative group index stops this fixture colliding with any other fixture in group -1,
        // which covers the other figure parts.
        bf.filter.groupIndex = -1;

        PolygonShape bs = new PolygonShape();
        bs.setAsBox(5 / Level.PTM_RATIO, 20 / Level.PTM_RATIO);
        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);
        RevoluteJointDef bj = new RevoluteJointDef();
        // The pivot sits 2 px left of and 10 px below the body's center; the -10 to 20 degree
        // limit lets the body rock on the frame without falling over.
        bj.initialize(body, frame,
                body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(bj);

        // create the upper arm
        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((xPos - 27 + xOffset) / Level.PTM_RATIO,
                (yPos + 12 + yOffset) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-10);
        upperArm = world.createBody(ad);

        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1;
        af.restitution = 0;
        af.filter.groupIndex = -1;

        PolygonShape as = new PolygonShape();
        as.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);
        RevoluteJointDef aj = new RevoluteJointDef();
        // The upper arm is 22 px long (half-width 11), so an anchor 10 px left of its center lies
        // close to its left end, where it joins the body.
        aj.initialize(upperArm, body,
                upperArm.getWorldCenter().sub(10 / Level.PTM_RATIO, 0));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(aj);

        // create the lower arm
        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((xPos - 7 + xOffset) / Level.PTM_RATIO,
                (yPos + 16 + yOffset) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(25);
        lowerArm = world.createBody(lad);

        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1;
        laf.restitution = 0;
        laf.filter.groupIndex = -1;

        PolygonShape las = new PolygonShape();
        las.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);
        RevoluteJointDef laj = new RevoluteJointDef();
        // Local point (6, 0) on the lower arm joins it to the frame, and its end at (-11, 0) joins
        // the upper arm below, closing a loop body, upper arm, lower arm, frame, body that holds
        // the arms in place.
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
        // The upper limit is tighter here (15 degrees) than the 50 degrees on the other arm
        // joints, so this joint bends further one way than the other.
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;
        world.createJoint(aj2);

        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((xPos - 32 + xOffset) / Level.PTM_RATIO,
                (yPos + 38 + yOffset) / Level.PTM_RATIO);
        head = world.createBody(hd);

        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1;
        hf.restitution = 0;
        CircleShape cs = new CircleShape();
        cs.setRadius(10 / Level.PTM_RATIO);
        hf.shape = cs;
        hf.filter.groupIndex = -1;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);
        // Damping of 50 on all four figure bodies soaks up spin quickly, so the figure settles
        // instead of flopping around between its joint limits.
        head.setAngularDamping(50);
        body.setAngularDamping(50);
        lowerArm.setAngularDamping(50);
        upperArm.setAngularDamping(50);

        RevoluteJointDef hj = new RevoluteJointDef();
        // The head pivots on a point 12 px below and 3 px left of its center, within plus or minus
        // 10 degrees of the body.
        hj.initialize(head, body,
                head.getWorldCenter().sub(3 / Level.PTM_RATIO, 12 / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(hj);

        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);

        //setup BACK suspension

        float axelX = xPos - 65;
        float axelY = yPos - 38;

        Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f,
                3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5.0f, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        Vector2 axis = new Vector2(0, -10);
        // Normalizing (0, -10) gives the unit vector (0, -1), so the suspension slides straight
        // down and up.
        axis.nor();
        backJoint = makeSuspension(world, frame, backAxel,
                backAxel.getWorldCenter(), axis, true, true, backSuspensionLower
                        / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        // The wheel is centered on the axle point, so the revolute joint below turns it about its
        // own center.
        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
                WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);

        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);

        // The wheel spins freely on this joint; move drives it with angular impulses.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0,
                false);


        //setup FRONT suspension

        axelX = xPos + 65;
        axelY = yPos - 38;

        Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f,
                3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 5.0f, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        Vector2 axis2 = new Vector2(0, -10);
        axis2.nor();
        frontJoint = makeSuspension(world, frame, frontAxel,
                frontAxel.getWorldCenter(), axis2, true, true,
                frontSuspensionLower / Level.PTM_RATIO,
                frontSuspensionUpper / Level.PTM_RATIO, false);

        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY,
                WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);

        frontWheel.setAngularDamping(1);

        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0,
                0, false);


    }

    @Override
    public void update(float lean, float deltaTime,
            SoundPlayer soundPlayer) {
        super.update(lean, deltaTime, soundPlayer);


        // A zero sum means neither wheel touches ground, so airtime builds in jumpTime, which
        // resets on landing, and in totalJump, which is never reset here.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;

        } else {
            jumpTime = 0;

        }

        // Non-zero input overwrites the stored lean; zero input moves it toward zero at
        // ROCKET_LEAN_FADEOUT per second, e.g. 0.5 with a fade of 1 and deltaTime 0.1 becomes 0.4.
        // There is no clamp, so once the value is within one step of zero it crosses it and the
        // next call steps it back from the other side.
        if (lean != 0) {
            this.lean = lean;
        } else {
            if (this.lean < 0) {
                this.lean += BikeStats.ROCKET_LEAN_FADEOUT * deltaTime;
            } else {
                this.lean -= BikeStats.ROCKET_LEAN_FADEOUT * deltaTime;
            }

        }

        updateSuspension();

        if (fuel > 0 && alive) {
            // Receives the raw input argument rather than the faded field, and only while there is
            // fuel and the vehicle is alive.
            updateLean(lean);
        }

        updateArt(deltaTime);

        if (moving) {

        }


    }

    /**
     * The frame's art goes inside an Entity so the container can be placed and rotated at the
     * frame body's position while the child stays offset to be centered on it.
     */
    protected void makeArt() {
        frameSprite = new Entity();

        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.meanmachine.getTextureRegion("bomb_body.png"));
        fr.setPosition(-fr.getWidth() / 2 + 5, -fr.getHeight() / 2 - 5);
        frameSprite.addChild(fr);

        // Both wheels share this one texture region.
        AVTextureRegion wheelFrontText = Assets.meanmachine.getTextureRegion("bomb_wheel.png");

        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2,
                backWheelSprite.getHeight() / 2);

        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2,
                frontWheelSprite.getHeight() / 2);


        headSprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-head"));
        // Rotation centers at each sprite's middle match updateArt, which places each sprite by
        // its middle, so each part turns about its body's center.
        headSprite.setRotationCenter(
                headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(
                bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(
                upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-lowerarm02"));
        lowerArmSprite.setRotationCenter(
                lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

        addChild(backWheelSprite);
        addChild(frontWheelSprite);

        addChild(bodySprite);
        addChild(frameSprite);
        addChild(upperArmSprite);
        addChild(lowerArmSprite);
        addChild(headSprite);

    }

    @Override
    protected void updateArt(float deltaTime) {

        // Radians become degrees by angle / PI * 180, e.g. PI / 2 gives 90.
        float frameAng = (float) ((frame.getAngle() / Math.PI) * 180);

        Vector2 pos = frame.getPosition();
        // frameSprite takes the body position with no half-size offset, since makeArt already
        // centered its child inside it.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO,
                pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        pos = frontWheel.getPosition();
        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO
                - (frontWheelSprite.getWidth() / 2), pos.y * Level.PTM_RATIO
                - (frontWheelSprite.getWidth() / 2));
        // Wheel sprites take the frame's angle, not the wheel bodies' own spin.
        frontWheelSprite.setRotation(frameAng);

        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO
                - (backWheelSprite.getWidth() / 2), pos.y * Level.PTM_RATIO
                - (backWheelSprite.getHeight() / 2));
        backWheelSprite.setRotation(frameAng);

        // Each body's position in meters times PTM_RATIO gives pixels; subtracting half the sprite
        // size centers the sprite on the body.
        pos = head.getPosition();
        headSprite.setPosition(
                pos.x * Level.PTM_RATIO - (headSprite.getWidth() / 2), pos.y * Level.PTM_RATIO
                        - (headSprite.getHeight() / 2));
        headSprite.setRotation((float) ((head.getAngle() / Math.PI) * 180));

        pos = body.getPosition();
        bodySprite.setPosition(
                pos.x * Level.PTM_RATIO - (bodySprite.getWidth() / 2), pos.y * Level.PTM_RATIO
                        - (bodySprite.getHeight() / 2));
        bodySprite.setRotation((float) ((body.getAngle() / Math.PI) * 180));

        pos = upperArm.getPosition();
        upperArmSprite.setPosition(
                pos.x * Level.PTM_RATIO - (upperArmSprite.getWidth() / 2), pos.y
                        * 32f
                        - (upperArmSprite.getHeight() / 2));
        upperArmSprite.setRotation((float) ((upperArm.getAngle() / Math.PI) * 180));

        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition(
                pos.x * Level.PTM_RATIO - (lowerArmSprite.getWidth() / 2), pos.y
                        * 32f
                        - (lowerArmSprite.getHeight() / 2));
        lowerArmSprite.setRotation((float) ((lowerArm.getAngle() / Math.PI) * 180));
    }

    /**
     * The spring strength is a base plus an increment per stat2Level upgrade.
     */
    protected void updateSuspension() {

        float pow = BikeStats.ROCKET_SUSPENSION_BASE
                + BikeStats.ROCKET_SUSPENSION_BASE_INC
                * BikeStats.stat2Level[Settings.currentBike];

        // Max motor force is translation times pow plus 100; e.g. with pow 50 and translation -0.5
        // the force is 75, so it depends on how far the axle has moved.
        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation()
                * pow + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation()
                * pow + 100);

        // Positive translation drives the joint back at -1100; otherwise it drives at 600, so
        // within the limits (translation at most 0) the motor pushes the axle toward its upper
        // limit of 0.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100
                : 600);
        backJoint
                .setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);

    }

    @Override
    public void move(Vector2 direction, float deltaTime) {

        // Fuel drains only once freezeTime has run out; until then freezeTime counts down.
        // canUseFuel is set by the first horizontal input and never cleared here, so after that
        // the drain continues every call, even with no input, unless usingFuel is set.
        if (freezeTime <= 0) {
            if (canUseFuel && !usingFuel) {
                fuel -= FUEL_RATE * deltaTime;
            }
        } else {
            freezeTime -= deltaTime;

        }

        if (direction.x != 0) {
            canUseFuel = true;
        }

        if (direction.x != 0) {
            moving = true;
        } else {
            moving = false;
        }

        // Frame speed in pixels per second, compared against maxSpeed, which is in the same units.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

        if (fuel > 0 && speed < maxSpeed) {

            if (direction.x != 0) {
                // motorSpeed ramps up by ACCEL_VAL per second, e.g. 10 * 0.1 = 1 per 0.1 s step,
                // and stops growing once its size reaches MOTOR_SPEED; the last step can overshoot
                // it slightly.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }

                // Left input while already moving left gives impulses of motorSpeed /
                // ROCKET_REVERSE_LIMIT; while moving right it gives motorSpeed / 2. Positive
                // angular impulse is counterclockwise in Box2D, which rolls the wheels toward
                // negative x.
                if (direction.x < 0) {

                    if (frame.getLinearVelocity().x < 0) {

                        backWheel.applyAngularImpulse(motorSpeed
                                / BikeStats.ROCKET_REVERSE_LIMIT
                                * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed
                                / BikeStats.ROCKET_REVERSE_LIMIT
                                * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse(motorSpeed / 2
                                * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed / 2
                                * getBeanMultiplyer(), true);
                    }
                } else {

                    // Right input applies the full negative, clockwise impulse, which rolls the
                    // wheels toward positive x. Both wheels always get the same impulse, scaled by
                    // getBeanMultiplyer().
                    backWheel.applyAngularImpulse(-motorSpeed
                            * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(-motorSpeed
                            * getBeanMultiplyer(), true);
                }
            } else if (motorSpeed > 0) {
                // With no input, and likewise when out of fuel or at max speed, motorSpeed decays
                // by ACCEL_VAL per second while above zero.
                motorSpeed -= ACCEL_VAL * deltaTime;
            }
        } else {
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * deltaTime;
            }
        }

    }

    @Override
    protected void teleportTo(float xPos, float yPos) {
    }

    /**
     * Every body that touches a wheel or the head must have non-null user data, because equals is
     * called on both bodies' user data. The counters count contacts, not wheels, so a wheel
     * touching two ground fixtures counts 2.
     */
    @Override
    public void beginContact(Contact contact) {
        super.beginContact(contact);
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        if (contact.getFixtureA().getBody() == frontWheel
                || contact.getFixtureB().getBody() == frontWheel) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // This is checked before the increment, so it is true only for the first wheel
                // touching ground after both were airborne.
                if (frontWheelOnGround + backWheelOnGround == 0) {
                    testFall();
                }
                frontWheelOnGround++;

            }
        } else if (contact.getFixtureA().getBody() == backWheel
                || contact.getFixtureB().getBody() == backWheel) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                if (frontWheelOnGround + backWheelOnGround == 0) {
                    testFall();
                }
                backWheelOnGround++;

            }
        } else if (contact.getFixtureA().getBody() == head
                || contact.getFixtureB().getBody() == head) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround++;
            }
        }

        // Called with both orders so a pickup is found whichever fixture of the contact it belongs
        // to.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }

    private void testFall() {
    }

    /**
     * Each decrement mirrors an increment in beginContact for the same wheel or head and ground
     * pair, so the counts return to zero once all ground contacts end.
     */
    @Override
    public void endContact(Contact contact) {
        super.endContact(contact);

        if (contact.getFixtureA().getBody() == frontWheel
                || contact.getFixtureB().getBody() == frontWheel) {

            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                frontWheelOnGround--;

            }
        }
        if (contact.getFixtureA().getBody() == backWheel
                || contact.getFixtureB().getBody() == backWheel) {

            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                backWheelOnGround--;

            }
        } else if (contact.getFixtureA().getBody() == head
                || contact.getFixtureB().getBody() == head) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround--;
            }

        }

    }

    @Override
    protected void kill() {
    }

    /**
     * Required by ContactListener; nothing is done before or after the solver for this vehicle.
     */
    @Override
    public void preSolve(Contact contact,
            Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact,
            ContactImpulse impulse) {
    }

    @Override
    public void addMagnet() {
        // Added as a child of frameSprite at (-40, -40) so the magnet art moves and rotates with
        // the frame.
        AVSprite art = new AVSprite(Assets.sportsCar.getTextureRegion("coinmagnet"));
        art.setPosition(-40, -40);
        frameSprite.addChild(art);
    }

    @Override
    public void addHelmet() {
        // The helmet art is tied to the head body.
        addHelmet(Assets.sportsCar.getTextureRegion("helmet"), head);
    }

    @Override
    public Point getOffset() {
        return new Point(0, 0);
    }
}
