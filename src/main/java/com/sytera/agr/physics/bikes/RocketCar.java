/*
 * Builds and runs a rocket-powered car in a Box2D world: a frame with two sprung axles and wheels,
 * plus a rider made of body, upper arm, lower arm and head bodies joined to the frame and to each
 * other. The constructor must call correctValues before createPhysics, because the physics reads
 * the tuned densities, radii and suspension limits, and makeArt before makeMagnet, which needs
 * frameSprite. Each frame, move turns input into fuel use and wheel impulses, and update drives
 * the suspension, lean and airtime and then copies body positions onto sprites. The Box2D contact
 * callbacks keep the wheel and head ground-contact counters that update reads to tell whether the
 * car is in the air.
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

/**
 * Registers itself as the world's ContactListener in the constructor, so every contact in that
 * world is reported to beginContact and endContact here.
 */
public class RocketCar extends BaseTruck implements ContactListener {

    /**
     * Inner hub art for each wheel; it turns with the wheel's own angle, while the outer wheel
     * sprite turns with the frame angle.
     */
    private Entity backWheelSprite2;
    private Entity frontWheelSprite2;
    /**
     * flame1 and flame2 sit at the same offset and update shows only one of them at a time, which
     * makes the flame flicker.
     */
    private AVSprite headSprite, bodySprite, upperArmSprite, lowerArmSprite, cog1, cog2, flame1, flame2;

    private Body head, body, upperArm, lowerArm, spareBody;
    private int contacts;
    /**
     * Seconds left before the next flame swap; the countdown is reset to 0.1 on each swap.
     */
    private float toFlameChange = 0;
    /**
     * Written by move from the horizontal input and read by update to decide whether to show the
     * flame.
     */
    private boolean moving;

    public RocketCar(World world, float bikeStartX, float bikeStartY,
                     Level gameLevel, HUD hud, GameScreen screen) {
        super(hud, screen);
        correctValues();
        level = gameLevel;
        this.world = world;
        // Replaces any listener the world already had; without this, the ground counters in
        // beginContact and endContact would never change.
        world.setContactListener(this);
        initPosX = bikeStartX;
        initPosY = bikeStartY;
        createPhysics(initPosX, initPosY);
        makeArt();
        // Must come after makeArt, because frameSprite is created there.
        makeMagnet(frameSprite);
    }

    @Override
    public void addMagnet() {
        // Attaching the magnet art to frameSprite makes it follow the frame's position and
        // rotation, offset 40 px left and down from the frame origin.
        AVSprite art = new AVSprite(Assets.sportsCar
                .getTextureRegion("coinmagnet"));
        art.setPosition(-40, -40);
        frameSprite.addChild(art);

    }

    @Override
    public void addHelmet() {
        // The helmet is anchored to the head body, so it follows the rider's head and not the
        // frame.
        addHelmet(Assets.sportsCar.getTextureRegion("helmet"), head);
    }

    @Override
    public Point getOffset() {
        return new Point(0, 0);
    }

    /**
     * Each upgradable stat is its base value plus its increment times the current bike's level in
     * that stat, e.g. with stat1Level 2, maxSpeed = ROCKET_MAX_SPEED + 2 × ROCKET_MAX_SPEED_INC.
     * DOWNFORCE and FUEL_RATE both scale with stat4Level, and maxSpeed and MOTOR_SPEED both scale
     * with stat1Level.
     */
    protected void correctValues() {
        WHEEL_FRICTION = BikeStats.ROCKET_WHEEL_FRICTION
                + BikeStats.ROCKET_WHEEL_FRICTION_INC
                * BikeStats.stat3Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.ROCKET_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.ROCKET_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.ROCKET_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.ROCKET_DOWNFORCE
                + BikeStats.ROCKET_DOWNFORCE_INC
                * BikeStats.stat4Level[Settings.currentBike];
        maxSpeed = BikeStats.ROCKET_MAX_SPEED
                + BikeStats.ROCKET_MAX_SPEED_INC
                * BikeStats.stat1Level[Settings.currentBike];
        FUEL_RATE = BikeStats.ROCKET_FUEL
                + BikeStats.ROCKET_FUEL_INC
                * BikeStats.stat4Level[Settings.currentBike];
        MOTOR_SPEED = BikeStats.ROCKET_MOTOR_SPEED
                + BikeStats.ROCKET_MOTOR_SPEED_INC
                * BikeStats.stat1Level[Settings.currentBike];
        ACCEL_VAL = BikeStats.ROCKET_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.ROCKET_LEAN_MULTIPLYER;
        LEAN_CORRECTION = BikeStats.ROCKET_LEAN_CORRENTION;

        // A lower limit of minus the distance and an upper limit of 0 let each axle travel only
        // downward from its rest point, by at most ROCKET_SUSPENSION_DISTANCE pixels;
        // createPhysics divides these by PTM_RATIO.
        backSuspensionLower = -BikeStats.ROCKET_SUSPENSION_DISTANCE;
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.ROCKET_SUSPENSION_DISTANCE;
        frontSuspensionUpper = 0;

        // Radius in pixels, shared by both wheels.
        BIKE_WHEEL_RADIUS = 25;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

        HELMET_FORCE = 1000;

    }

    @Override
    protected void createPhysics(float xPos, float yPos) {

        // Positions here are in pixels and are divided by Level.PTM_RATIO to get world units; the
        // frame box is centred near the start point.
        Rectangle rect = new Rectangle(xPos - 5, 5 + yPos, 45, 10);
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);

        // The pickup sensor is centred on the frame, so pickups are collected around the car body
        // and not around the wheels.
        addPickupSensor(frame, BikeStats.ROCKET_COLLISION_RADIUS, new Vector2(
                0, 0));

        // body
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((xPos - 33) / Level.PTM_RATIO, (12 + yPos)
                / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);

        body = world.createBody(bd);

        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1f;
        bf.restitution = 0.0f;
        // In Box2D, fixtures that share a negative group index never collide with each other, so
        // the rider's parts can overlap without pushing one another apart.
        bf.filter.groupIndex = -1;

        PolygonShape bs = new PolygonShape();
        // setAsBox takes half-sizes, so the rider's body is 10 px wide and 40 px tall.
        bs.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
        bf.shape = bs;

        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        // joins body to frame
        RevoluteJointDef bj = new RevoluteJointDef();
        // The hip pivot is 2 px left of and 10 px below the body's centre; the limits let the
        // torso turn from 10° back to 20° forward relative to the frame.
        bj.initialize(body, frame, body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions
                .degreesToRadians(-10);
        bj.upperAngle = (float) AVMathFunctions
                .degreesToRadians(20);
        world.createJoint(bj);

        // upper arm
        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((xPos - 27) / Level.PTM_RATIO, (12 + yPos)
                / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-10);

        upperArm = world.createBody(ad);

        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1f;
        af.restitution = 0.0f;
        af.filter.groupIndex = -1;

        PolygonShape as = new PolygonShape();
        // Half-width 2 + 9 = 11 gives a 22 px long, 4 px thick arm segment; the lower arm uses the
        // same size.
        as.setAsBox((2 + 9) / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        af.shape = as;

        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        // joins upper arm to body
        RevoluteJointDef aj = new RevoluteJointDef();
        // The shoulder pivot is 10 px left of the upper arm's centre, close to its left end.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(
                10 / Level.PTM_RATIO, 0));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(aj);

        // lower arm
        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((xPos - 7) / Level.PTM_RATIO, (16 + yPos)
                / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(25);

        lowerArm = world.createBody(lad);

        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1f;
        laf.restitution = 0.0f;
        laf.filter.groupIndex = -1;

        PolygonShape las = new PolygonShape();
        las.setAsBox((2 + 9) / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        laf.shape = las;

        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        // joins lower arm to frame
        RevoluteJointDef laj = new RevoluteJointDef();
        // getWorldPoint turns the local offset of 6 px along the arm's tilted axis into a world
        // point, so the hand pivot lies on the arm itself even though the arm starts at 25°.
        Vector2 p = lowerArm.getWorldPoint(new Vector2((6f / Level.PTM_RATIO),
                0));
        laj.initialize(lowerArm, frame, p);
        laj.enableLimit = true;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(laj);

        // joins lower to upper
        RevoluteJointDef aj2 = new RevoluteJointDef();
        // The local offset of -11 px reaches the arm's other end, giving the elbow that links it
        // to the upper arm; its limits bend 50° one way but only 15° the other.
        p = lowerArm.getWorldPoint(new Vector2((-11f / Level.PTM_RATIO),
                0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;
        world.createJoint(aj2);

        // head
        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((xPos - 32) / Level.PTM_RATIO, (38 + yPos)
                / Level.PTM_RATIO);

        head = world.createBody(hd);

        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1f;
        hf.restitution = 0.0f;

        CircleShape cs = new CircleShape();
        // A head 10 px in radius, 26 px above the body's centre at start.
        cs.setRadius(10f / Level.PTM_RATIO);
        hf.shape = cs;
        hf.filter.groupIndex = -1;

        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);

        // Strong angular damping stops the limbs from spinning freely, so the rider stays near the
        // posed angles instead of flopping at each bump.
        head.setAngularDamping(50);
        body.setAngularDamping(50);
        lowerArm.setAngularDamping(50);
        upperArm.setAngularDamping(50);

        // joins head to body
        RevoluteJointDef hj = new RevoluteJointDef();
        // The neck pivot is 3 px left of and 12 px below the head's centre, with only ±10° of nod.
        hj.initialize(head, body, head.getWorldCenter().sub((3f / Level.PTM_RATIO),
                12 / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(hj);

        // The frame gets its own tag, separate from the BIKE tag on the rider and wheel bodies.
        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);

        // The back axle sits 80 px behind and 38 px below the start point, and the front axle 65
        // px ahead, so the axles start 145 px apart.
        float axelX = xPos - 80;
        float axelY = yPos - 38;
        Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        // (0, -10) normalised becomes (0, -1), so each axle slides straight down from the frame.
        Vector2 axis = new Vector2(0, -10);
        axis.nor();
        backJoint = makeSuspension(world, frame, backAxel,
                backAxel.getWorldCenter(), axis, true, true, backSuspensionLower
                        / Level.PTM_RATIO, backSuspensionUpper
                        / Level.PTM_RATIO, false);

        // The wheel is created at the axle's position, and backMotor joins the two so that the
        // wheel turns about the axle.
        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
                WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);

        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0,
                false);

        axelX = xPos + 65;
        axelY = yPos - 38;
        Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 5, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        Vector2 axis2 = new Vector2(0, -10);
        axis2.nor();
        frontJoint = makeSuspension(world, frame, frontAxel,
                frontAxel.getWorldCenter(), axis2, true, true,
                frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper
                        / Level.PTM_RATIO, false);

        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
                FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
                axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);

        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0,
                0, false);
    }

    /**
     * update runs the base update first and then this car's own steps: airtime, lean, suspension,
     * sprites and flame.
     */
    @Override
    public void update(float leanValue, float deltaTime,
                       SoundPlayer soundPlayer) {
        super.update(leanValue, deltaTime, soundPlayer);

        // Both counters at zero means no wheel touches ground; jumpTime restarts on each landing,
        // while totalJump keeps adding up over the whole run.
        if ((frontWheelOnGround + backWheelOnGround) == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else {
            jumpTime = 0;
        }

        // With no input, lean moves toward zero by ROCKET_LEAN_FADEOUT × deltaTime per frame; e.g.
        // with a fade-out of 2 and deltaTime 0.1, a lean of -1 becomes -0.8.
        if (leanValue != 0) {
            lean = leanValue;
        } else {
            if (lean < 0) {
                lean += BikeStats.ROCKET_LEAN_FADEOUT * deltaTime;
            } else {
                lean -= BikeStats.ROCKET_LEAN_FADEOUT * deltaTime;
            }
        }

        // Suspension runs every frame; lean control needs both fuel and a live rider.
        updateSuspension();
        if (fuel > 0 && alive) {
            updateLean(leanValue);
        }

        // Sprites are synced after the physics calls above, so they show this frame's body states.
        updateArt(deltaTime);

        // While moving, the flames swap every 0.1 s; when input stops, both are hidden, and the
        // countdown keeps whatever time it had left.
        if (moving) {
            toFlameChange -= deltaTime;
            if (toFlameChange <= 0) {
                toFlameChange = 0.1f;
                if (flame1.visible) {
                    flame1.visible = false;
                    flame2.visible = true;
                } else {
                    flame1.visible = true;
                    flame2.visible = false;
                }
            }
        } else {
            flame1.visible = false;
            flame2.visible = false;
        }
    }

    protected void makeArt() {
        // The frame art, flames and cogs are children of frameSprite, so they take its position
        // and rotation together.
        frameSprite = new Entity();
        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.rocket
                .getTextureRegion("rocket_car_frame.png"));
        // Centres the frame art on the entity origin, shifted 5 px right and 5 px down.
        fr.setPosition(-fr.getWidth() / 2 + 5, -fr.getHeight() / 2 - 5);
        frameSprite.addChild(fr);

        flame1 = new AVSprite((Assets.rocket.getTextureRegion("rocket_flame_large.png")));
        flame2 = new AVSprite((Assets.rocket.getTextureRegion("rocket_flame_small.png")));
        flame1.setPosition(-155, -28);
        flame2.setPosition(-155, -28);
        frameSprite.addChild(flame1);
        frameSprite.addChild(flame2);


        cog1 = new AVSprite(Assets.rocket.getTextureRegion("rocket_car_cog_1.png"));
        cog2 = new AVSprite(Assets.rocket.getTextureRegion("rocket_car_cog_2.png"));
        frameSprite.addChild(cog1);
        frameSprite.addChild(cog2);

        // Rotation centres at the middle make the cogs spin in place when updateArt turns them.
        cog2.setRotationCenter(cog2.getWidth() / 2, cog2.getHeight() / 2);
        cog1.setRotationCenter(cog1.getWidth() / 2, cog1.getHeight() / 2);

        cog1.setPosition(-36, -52);
        cog2.setPosition(-55, -30);

        AVTextureRegion wheelFrontText = Assets.rocket
                .getTextureRegion("rocket_car_wheel.png");
        // Both wheels share one texture region; updateArt moves them every frame, so these start
        // positions count only until the first update.
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30,
                wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2,
                backWheelSprite.getHeight() / 2);

        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30,
                wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2,
                frontWheelSprite.getHeight() / 2);

        AVTextureRegion wheelFrontText2 = Assets.sportsCar
                .getTextureRegion("wheel-inner-redcar");

        // The hub art is offset by minus half its size, nudged by 3 and 3.5 px, inside an Entity,
        // so placing the Entity at the wheel centre makes it spin about that point.
        backWheelSprite2 = new Entity();
        AVSprite backInnerWheel = new AVSprite(wheelFrontText2);
        backInnerWheel.setPosition(-backInnerWheel.getWidth() / 2 - 3, -backInnerWheel.getHeight() / 2 - 3.5f);
        backWheelSprite2.addChild(backInnerWheel);

        frontWheelSprite2 = new Entity();
        AVSprite frontInnerWheel = new AVSprite(wheelFrontText2);
        frontInnerWheel.setPosition(-frontInnerWheel.getWidth() / 2 - 3,
                -frontInnerWheel.getHeight() / 2 - 3.5f);
        frontWheelSprite2.addChild(frontInnerWheel);

        // Each rider sprite rotates about its own centre, matching the body, whose position is the
        // centre of its centred box or circle shape.
        headSprite = new AVSprite(
                Assets.sportsCar.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2,
                headSprite.getHeight() / 2);

        bodySprite = new AVSprite(
                Assets.sportsCar.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2,
                bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(
                Assets.sportsCar.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2,
                upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(
                Assets.sportsCar.getTextureRegion("gran-lowerarm02"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2,
                lowerArmSprite.getHeight() / 2);

        // This addChild order puts the wheels first, then the rider's body, then the frame group,
        // then the arms and head.
        addChild(backWheelSprite);
        addChild(frontWheelSprite);

        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);

        addChild(bodySprite);
        addChild(frameSprite);

        addChild(upperArmSprite);
        addChild(lowerArmSprite);
        addChild(headSprite);
    }

    @Override
    protected void updateArt(float deltaTime) {

        // Box2D angles are in radians; dividing by π and multiplying by 180 gives degrees, e.g.
        // π/2 becomes 90.
        float frameAng = (float) (((frame.getAngle() / Math.PI) * 180));
        Vector2 pos = frame.getPosition();
        // The frame group is placed at the body position itself, with its art centred by the
        // offsets set in makeArt.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y
                * 32f);
        frameSprite.rotation = frameAng;

        pos = frontWheel.getPosition();
        // Most sprites are placed at body position × PTM_RATIO minus half their size, which puts
        // the sprite's centre on the body.
        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO
                - frontWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
                - frontWheelSprite.getWidth() / 2);
        // The hub takes the wheel's own angle, so the spin is visible, while the outer wheel
        // sprite below takes the frame angle, so it tilts with the car but does not spin.
        frontWheelSprite2.setRotation((float) ((frontWheel.getAngle() / Math.PI) * 180));
        frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO, pos.y
                * 32f);
        frontWheelSprite.setRotation(frameAng);

        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO
                - backWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
                - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) ((backWheel.getAngle() / Math.PI) * 180));
        backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO, pos.y
                * 32f);
        backWheelSprite.setRotation(frameAng);

        pos = head.getPosition();
        headSprite.setPosition(pos.x * Level.PTM_RATIO
                - headSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
                - headSprite.getHeight() / 2);
        headSprite.setRotation((float) ((head.getAngle() / Math.PI) * 180));

        pos = body.getPosition();
        bodySprite.setPosition(pos.x * Level.PTM_RATIO
                - bodySprite.getWidth() / 2, pos.y * Level.PTM_RATIO
                - bodySprite.getHeight() / 2);
        bodySprite.setRotation((float) ((body.getAngle() / Math.PI) * 180));

        pos = upperArm.getPosition();
        upperArmSprite.setPosition(pos.x * Level.PTM_RATIO
                - upperArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
                - upperArmSprite.getHeight() / 2);
        upperArmSprite.setRotation((float) ((upperArm.getAngle() / Math.PI) * 180));

        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO
                - lowerArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
                - lowerArmSprite.getHeight() / 2);
        lowerArmSprite.setRotation((float) ((lowerArm.getAngle() / Math.PI) * 180));

        // The cogs turn at a fixed 180°/s and -270°/s, in opposite directions, whatever the car's
        // speed.
        cog1.setRotation(cog1.getRotation() + 180 * deltaTime);
        cog2.setRotation(cog2.getRotation() - 270 * deltaTime);
    }

    protected void updateSuspension() {
        // Suspension strength is a base value plus an increment times the current bike's
        // stat2Level.
        float pow = BikeStats.ROCKET_SUSPENSION_BASE
                + BikeStats.ROCKET_SUSPENSION_BASE_INC
                * BikeStats.stat2Level[Settings.currentBike];

        // The motor force is linear in the axle's translation plus 100; e.g. with pow 100 and a
        // translation of -0.5 the force is 50, so the farther the axle drops, the weaker the push
        // back up.
        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow
                + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);

        // A speed of -1100 when the translation is above 0, and 600 otherwise, always drives the
        // axle back toward its zero rest point.
        frontJoint.setMotorSpeed((frontJoint.getJointTranslation() > 0) ? -1100
                : 600);
        backJoint.setMotorSpeed((backJoint.getJointTranslation() > 0) ? -1100
                : 600);

    }

    @Override
    public void move(Vector2 direction, float deltaTime) {
        // Fuel drains only once any freeze time has run out and canUseFuel is set, and not while
        // usingFuel; since canUseFuel is set below, draining starts on the call after the first
        // nonzero input.
        if (freezeTime > 0) {
            freezeTime -= deltaTime;
        } else if (canUseFuel && !usingFuel) {
            fuel -= FUEL_RATE * deltaTime;
        }

        if (direction.x != 0) {
            canUseFuel = true;
        }

        if (direction.x != 0) {
            moving = true;
        } else {
            moving = false;
        }

        // Speed is the frame's velocity converted to pixels per second; at or above maxSpeed, or
        // with no fuel, no impulse is applied and motorSpeed only decays.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;
        if (fuel > 0 && speed < maxSpeed) {
            if (direction.x != 0) {
                // motorSpeed rises by ACCEL_VAL per second until its size reaches MOTOR_SPEED; the
                // last step can go past the cap by up to one increment.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }

                // With Box2D's counter-clockwise-positive angles, a positive impulse turns the
                // wheels to roll the car left; already rolling left uses motorSpeed over
                // ROCKET_REVERSE_LIMIT, while still rolling right uses half of motorSpeed.
                if (direction.x < 0) {

                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse((motorSpeed / (BikeStats.ROCKET_REVERSE_LIMIT))
                                * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / (BikeStats.ROCKET_REVERSE_LIMIT))
                                * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse((motorSpeed / 2)
                                * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / 2)
                                * getBeanMultiplyer(), true);
                    }

                } else {
                    // Forward input gives a negative, clockwise impulse of the full motorSpeed,
                    // scaled by getBeanMultiplyer, to both wheels.
                    backWheel.applyAngularImpulse(-motorSpeed
                            * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(-motorSpeed
                            * getBeanMultiplyer(), true);
                }

            } else {
                // With no input, motorSpeed falls by ACCEL_VAL per second; the > 0 check stops the
                // decay once it reaches or passes zero.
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

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    @Override
    public void beginContact(Contact contact) {
        super.beginContact(contact);
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        if (contact.getFixtureA().getBody().equals(frontWheel)
                || contact.getFixtureB().getBody().equals(frontWheel)) {
            if (bA.getUserData().equals(PhysicsData.GROUND)
                    || bB.getUserData().equals(PhysicsData.GROUND)) {
                // Counters at zero before the increment mean this contact is a landing, so
                // testFall runs before the car is counted as grounded again.
                if ((frontWheelOnGround + backWheelOnGround) == 0) {
                    testFall();
                }
                frontWheelOnGround++;
            }
        } else if (contact.getFixtureA().getBody().equals(backWheel)
                || contact.getFixtureB().getBody().equals(backWheel)) {
            if (bA.getUserData().equals(PhysicsData.GROUND)
                    || bB.getUserData().equals(PhysicsData.GROUND)) {
                if ((frontWheelOnGround + backWheelOnGround) == 0) {
                    testFall();
                }
                backWheelOnGround++;
            }
        } else if (contact.getFixtureA().getBody().equals(head)
                || contact.getFixtureB().getBody().equals(head)) {
            if (bA.getUserData().equals(PhysicsData.GROUND)
                    || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround++;
            }
        }

        // Called in both orders, so the pickup can be either fixture of the contact.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }

    /**
     * Called from beginContact when a wheel touches ground while no wheel was grounded.
     */
    private void testFall() {
    }

    @Override
    public void endContact(Contact contact) {
        super.endContact(contact);
        if (contact.getFixtureA().getBody().equals(frontWheel)
                || contact.getFixtureB().getBody().equals(frontWheel)) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();

            if (bA.getUserData().equals(PhysicsData.GROUND)
                    || bB.getUserData().equals(PhysicsData.GROUND)) {
                frontWheelOnGround--;
            }
        }
        if (contact.getFixtureA().getBody().equals(backWheel)
                || contact.getFixtureB().getBody().equals(backWheel)) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();

            if (bA.getUserData().equals(PhysicsData.GROUND)
                    || bB.getUserData().equals(PhysicsData.GROUND)) {
                backWheelOnGround--;
            }
        } else if (contact.getFixtureA().getBody().equals(head)
                || contact.getFixtureB().getBody().equals(head)) {
            Body bA = contact.getFixtureA().getBody();
            Body bB = contact.getFixtureB().getBody();

            if (bA.getUserData().equals(PhysicsData.GROUND)
                    || bB.getUserData().equals(PhysicsData.GROUND)) {
                headOnGround--;
            }
        }
    }

    @Override
    protected void teleportTo(float xPos, float yPos) {

    }

    @Override
    protected void kill() {

    }

}
