/*
 * Builds a Box2D vehicle from a frame, two axles on prismatic suspension with wheels hinged to
 * them, a swinging lamp and a jointed rider (torso, two arm pieces, head), then drives it, springs
 * it and copies every body's pose into a sprite each step. The constructor must run correctValues
 * before createPhysics, because createPhysics reads the densities, friction, radii and suspension
 * limits. It must also run makeArt before makeMagnet, because makeArt creates frameSprite and
 * topSprite. The object registers itself as the world's contact listener. Its contact callbacks
 * keep ground counters for each wheel and the head, which update, move and testFall read to time
 * jumps, split fuel burn and count hard landings.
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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class BananaCar extends BaseTruck implements ContactListener {

    private AVSprite upperArmSprite;
    private AVSprite lowerArmSprite;
    private AVSprite headSprite;
    private AVSprite bodySprite;
    private AVSprite lamp;
    /**
     * Container that follows the frame's position and angle, like frameSprite; addMagnet hangs the
     * magnet art on it.
     */
    private Entity topSprite;
    private AVSprite frontWheelSprite2;
    private AVSprite backWheelSprite2;
    private Body lampBody;
    /**
     * Angle-limited hinge between lamp and frame, kept so kill can hand it to breakJoint.
     */
    private Joint lampJoint;
    private Body head;
    private Body body;
    private PrismaticJoint slide;
    private Body upperArm;
    private Body lowerArm;
    private Body pet;
    /**
     * Bruise overlay on the frame; it starts fully transparent and testFall raises its alpha with
     * each hard landing.
     */
    private AVSprite bruise;
    /**
     * Number of hard landings counted by testFall; it sets the bruise alpha and, once past 20,
     * sets releasedLight.
     */
    private int contacts;
    /**
     * Set the first time contacts passes 20 and never cleared in this class.
     */
    private boolean releasedLight;
    /**
     * True only while postSolve replays beginContact, so the replay skips the landing check.
     */
    private boolean resolving;

    /**
     * Guards kill so the joints are passed to breakJoint only on the first call.
     */
    private boolean broke = false;

    public BananaCar(World world, float xPos, float yPos, Level level, HUD hud, GameScreen gameScreen) {
        super(hud, gameScreen);
        correctValues();
        this.level = level;
        this.world = world;
        // A Box2D World holds a single contact listener, so this replaces any earlier one; the
        // ground counters rely on this object receiving every callback.
        world.setContactListener(this);
        initPosX = xPos;
        initPosY = yPos;
        createPhysics(initPosX, initPosY);
        makeArt();
        // frameSprite exists only after makeArt, so this call has to stay after it.
        makeMagnet(frameSprite);

    }

    @Override
    public void addMagnet() {
        // The offset (-60, -32) is relative to topSprite, which updateArt keeps on the frame, so
        // the magnet moves and tilts with the car; topSprite is null until makeArt runs.
        AVSprite magnet = new AVSprite(Assets.sidecar.getTextureRegion("coinmagnet"));
        magnet.setPosition(-60, -32);
        topSprite.addChild(magnet);
    }

    protected void correctValues() {

        // Each upgradable value is a base plus an increment times the current bike's level in one
        // stat slot: slot 1 scales top speed and motor speed, slot 2 suspension, slot 3 wheel
        // friction and slot 4 lean.
        WHEEL_FRICTION = BikeStats.BANANA_WHEEL_FRICTION + BikeStats.BANANA_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.BANANA_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.BANANA_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.BANANA_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.BANANA_DOWNFORCE;
        maxSpeed = BikeStats.BANANA_MAX_SPEED + BikeStats.BANANA_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
        FUEL_RATE = BikeStats.BANANA_FUEL;
        MOTOR_SPEED = BikeStats.BANANA_MOTOR_SPEED + BikeStats.BANANA_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
        ACCEL_VAL = BikeStats.BANANA_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.BANANA_LEAN_MULTIPLYER + BikeStats.BANANA_LEAN_MULTIPLYER_INC * BikeStats.stat4Level[Settings.currentBike];
        LEAN_CORRECTION = BikeStats.BANANA_LEAN_CORRENTION;
        // Suspension travel runs from a negative lower limit up to 0, in pixels until
        // createPhysics divides by PTM_RATIO. With, say, distance 20, increment 2 and level 3, the
        // lower limit is -20 + 6 = -14, so with a positive increment a higher level gives shorter
        // travel.
        backSuspensionLower = -BikeStats.BANANA_SUSPENSION_BACK_DISTANCE + BikeStats.BANANA_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.BANANA_SUSPENSION_FRONT_DISTANCE + BikeStats.BANANA_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        frontSuspensionUpper = 0;

        // Both wheels share the one 23-pixel radius.
        BIKE_WHEEL_RADIUS = 23f;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

    }

    @Override
    protected void createPhysics(float startXpos, float startYpos) {
        Rectangle rect = new Rectangle(startXpos, startYpos, 30, 10);
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);
        // The pickup sensor sits on the frame; the zero vector puts it at the frame's origin.
        addPickupSensor(frame, BikeStats.BANANA_COLLISION_RADIUS, new Vector2());

        float backAxelX, backAxelY, frontAxelX, frontAxelY;

        BodyDef sbd = new BodyDef();
        sbd.type = BodyDef.BodyType.DynamicBody;
        sbd.position.set((startXpos - 25) / Level.PTM_RATIO, startYpos / Level.PTM_RATIO);

        // makeGran and makeLamp join their bodies to frame, so they must run after frame is
        // created above.
        makeGran(startXpos, startYpos);
        makeLamp(startXpos, startYpos);

        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);

        // The back axle sits 78 px behind and 24 px below the spawn point, and the front axle sits
        // 75 px ahead and 30 px below. Each wheel is created at its axle's point, so the hinge
        // lies on the wheel centre.
        backAxelX = startXpos - 78;
        backAxelY = startYpos - 24;

        Rectangle backAxelRect = new Rectangle(backAxelX, backAxelY, 3.35f, 3.35f);

        backAxel = makeRectBody(world, backAxelRect, 5, .2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);

        // (0, -10) normalises to (0, -1), so the suspension slides along the frame's downward
        // axis.
        Vector2 back = new Vector2(0, -10);
        back.nor();

        // Travel limits are converted from pixels to meters here; the axle can move down to the
        // lower limit and up to 0.
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), back, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);
        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, backAxelX, backAxelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        // Angular damping of 1 slows free spin between the impulses that move applies to the
        // wheels.
        backWheel.setAngularDamping(1);
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

        frontAxelX = startXpos + 75;
        frontAxelY = startYpos - 30;

        Rectangle frontAxelRect = new Rectangle(frontAxelX, frontAxelY, 3.35f, 3.35f);

        frontAxel = makeRectBody(world, frontAxelRect, 5, .2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        Vector2 front = new Vector2(0, -10);
        front.nor();

        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), front, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);
        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, frontAxelX, frontAxelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);
        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

    }

    private void makeLamp(float startXPos, float startYPos) {
        BodyDef bgd = new BodyDef();
        bgd.type = BodyDef.BodyType.DynamicBody;
        // The lamp is a 10-px-radius circle placed 80 px ahead of and 20 px above the spawn point.
        bgd.position.set((startXPos + 80) / Level.PTM_RATIO, (startYPos + 20) / Level.PTM_RATIO);
        lampBody = world.createBody(bgd);
        lampBody.setUserData(PhysicsData.BIKE);
        FixtureDef bgf = new FixtureDef();
        bgf.density = .1f;
        bgf.restitution = .3f;
        bgf.friction = 1;
        CircleShape bgs = new CircleShape();

        bgs.setRadius(10 / Level.PTM_RATIO);
        bgf.shape = bgs;
        // Fixtures that share a negative group index never collide with each other, so the lamp
        // cannot jam against the rider's torso and arms, which use group -1 too.
        bgf.filter.groupIndex = -1;
        lampBody.createFixture(bgf);

        RevoluteJointDef bgr = new RevoluteJointDef();
        // The anchor is the lamp's own centre, so it pivots in place, tilting between -8 and 15
        // degrees from its angle to the frame at creation.
        bgr.initialize(lampBody, frame, lampBody.getWorldCenter());
        bgr.enableLimit = true;
        bgr.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
        bgr.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        bgr.collideConnected = false;
        lampJoint = world.createJoint(bgr);
    }

    /**
     * Builds the rider as four dynamic bodies joined by angle-limited hinges: torso to frame,
     * upper arm to torso, lower arm to both frame and upper arm, and head to torso. The lower
     * arm's two hinges close a loop through frame, torso and upper arm.
     */
    private void makeGran(float startXPos, float startYPos) {

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((startXPos - 10) / Level.PTM_RATIO, (startYPos + 30) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(0);
        body = world.createBody(bd);
        FixtureDef bf = new FixtureDef();
        bf.density = .1f;
        bf.friction = 1;
        bf.restitution = 0;
        bf.filter.groupIndex = -1;
        PolygonShape bs = new PolygonShape();
        // setAsBox takes half extents, so the torso is 10 by 24 px, centred 30 px above the spawn
        // point.
        bs.setAsBox(5 / Level.PTM_RATIO, 12 / Level.PTM_RATIO);

        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj = new RevoluteJointDef();
        // The hip pivot is 2 px left of and 10 px below the torso centre, 2 px above its bottom
        // edge, and the torso rocks from -10 to 20 degrees.
        bj.initialize(body, frame, body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(bj);

        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((startXPos - 8) / Level.PTM_RATIO, (startYPos + 30) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-20);
        upperArm = world.createBody(ad);
        FixtureDef af = new FixtureDef();
        af.density = .1f;
        af.friction = 1;
        af.restitution = 0;
        af.filter.groupIndex = -1;
        PolygonShape as = new PolygonShape();
        as.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        // The shoulder pivot is 10 px left of the upper arm's centre in world axes, near one end
        // of the 22-px arm, at the torso's centre height.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10 / Level.PTM_RATIO, 0));
        aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(aj);

        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((startXPos + 8) / Level.PTM_RATIO, (startYPos + 35) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(35);
        lowerArm = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = .1f;
        laf.friction = 1;
        laf.restitution = 0;
        laf.filter.groupIndex = -1;
        PolygonShape las = new PolygonShape();
        las.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef laj = new RevoluteJointDef();
        // getWorldPoint rotates the local offset (6, 0) by the arm's 35-degree starting angle, so
        // the hinge to the frame sits 6 px along the arm from its centre.
        Vector2 p = lowerArm.getWorldPoint(new Vector2(6 / Level.PTM_RATIO, 0));
        laj.initialize(lowerArm, frame, p);
        laj.enableLimit = true;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(laj);

        RevoluteJointDef aj2 = new RevoluteJointDef();
        // The elbow at local (-11, -5) is past the lower arm's far end and links it to the upper
        // arm, bending from -50 to 15 degrees.
        p = lowerArm.getWorldPoint(new Vector2(-11 / Level.PTM_RATIO, -5 / Level.PTM_RATIO));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;
        world.createJoint(aj2);

        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((startXPos - 10) / Level.PTM_RATIO, (startYPos + 56) / Level.PTM_RATIO);
        head = world.createBody(hd);
        FixtureDef hf = new FixtureDef();
        hf.density = .1f;
        hf.friction = 1;
        hf.restitution = 0;
        // The head fixture keeps the default group, unlike the torso and arms, so it can touch the
        // ground; beginContact counts those touches in headOnGround.
        CircleShape cs = new CircleShape();
        cs.setRadius(10 / Level.PTM_RATIO);
        hf.shape = cs;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);
        // Damping of 50 on all four rider bodies makes them settle quickly instead of swinging
        // freely between their limits.
        head.setAngularDamping(50f);
        body.setAngularDamping(50f);
        lowerArm.setAngularDamping(50f);
        upperArm.setAngularDamping(50f);

        RevoluteJointDef hj = new RevoluteJointDef();
        // The neck pivot is 12 px below the head centre, 2 px outside the 10-px head circle and 2
        // px above the torso's top; the head tilts only ±10 degrees.
        hj.initialize(head, body, head.getWorldCenter().sub(3 / Level.PTM_RATIO, 12 / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
        world.createJoint(hj);
    }

    @Override
    public void update(float dir, float stepTime, SoundPlayer soundPlyer) {

        super.update(dir, stepTime, soundPlyer);
        // Zero on both counters means no wheel touches ground. jumpTime times the current airborne
        // stretch and resets on any touch, while totalJump keeps adding across jumps.
        if ((frontWheelOnGround + backWheelOnGround) == 0) {
            jumpTime += stepTime;
            totalJump += stepTime;
        } else {
            jumpTime = 0;
        }

        // Input sets lean directly; with no input each step moves lean toward zero by
        // BANANA_LEAN_FADEOUT × stepTime.
        if (dir != 0) {
            lean = dir;
        } else {

            if (lean < 0) {
                lean += BikeStats.BANANA_LEAN_FADEOUT * stepTime;
            } else {
                lean -= BikeStats.BANANA_LEAN_FADEOUT * stepTime;
            }

        }

        updateSuspension();

        // Lean torque is applied only while there is fuel and the rider is alive.
        if (fuel > 0 && alive) {
            updateLean(lean);
        }

        // Sprites are synced last, after the lean and suspension updates for this step.
        updateArt(stepTime);
    }

    @Override
    protected void updateArt(float stepTime) {
        Vector2 pos;
        // Box2D gives radians; the sprites take degrees.
        float frameAng = (float) (frame.getAngle() / Math.PI * 180);
        pos = frame.getPosition();

        // frameSprite and topSprite take the frame position unshifted; their children carry the
        // offsets, such as the frame art at -w/2, -h/2 + 40.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        topSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        topSprite.rotation = frameAng;

        pos = lampBody.getPosition();
        // Each remaining sprite is shifted by half its size so its middle sits on the body
        // position, and it turns about the centre set in makeArt.
        lamp.setPosition(pos.x * Level.PTM_RATIO - lamp.getWidth() / 2, pos.y * Level.PTM_RATIO - lamp.getHeight() / 2);
        lamp.setRotation((float) AVMathFunctions.radiansToDegrees(lampBody.getAngle()));

        pos = frontWheel.getPosition();
        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
        // The base wheel and its highlight layer take the same position and angle from the one
        // wheel body.
        frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
        frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2);
        frontWheelSprite.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));

        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
        backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth() / 2, pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2);
        backWheelSprite.setRotation((float) (backWheel.getAngle() / Math.PI * 180));

        pos = head.getPosition();
        headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - headSprite.getHeight() / 2);
        headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));

        pos = body.getPosition();
        bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2, pos.y * Level.PTM_RATIO - bodySprite.getHeight() / 2);
        bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

        pos = upperArm.getPosition();
        upperArmSprite.setPosition(pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - upperArmSprite.getHeight() / 2);
        upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180));

        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - lowerArmSprite.getHeight() / 2);
        lowerArmSprite.setRotation((float) (lowerArm.getAngle() / Math.PI * 180));

    }

    protected void makeArt() {

        frameSprite = new Entity();
        topSprite = new Entity();

        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.banana.getTextureRegion("banana_car_frame.png"));
        // The frame art is centred on frameSprite's origin and lifted 40 px; the bruise reuses
        // fr's size for its offset so the overlay lines up exactly.
        fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 40);

        bruise = new AVSprite(initPosX, initPosY - 5, Assets.banana.getTextureRegion("bruised_patches.png"));
        bruise.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 40);
        // Fully transparent until testFall counts a hard landing.
        bruise.setAlpha(0);
        frameSprite.addChild(fr);
        frameSprite.addChild(bruise);

        // One wheel region serves both base wheel sprites, and the variable is then reused for the
        // highlight region shared by both highlight sprites.
        AVTextureRegion wheelFrontText = Assets.banana.getTextureRegion("banana_car_wheel.png");
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);
        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);
        wheelFrontText = Assets.banana.getTextureRegion("banana_car_wheel_highlight.png");
        backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);
        frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);

        // Rider parts come from the mobilityScooter atlas, each rotating about its middle to match
        // how updateArt places it.
        headSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-lowerarm01"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

        lamp = new AVSprite(Assets.banana.getTextureRegion("headlight.png"));
        lamp.setRotationCenter(lamp.getWidth() / 2, lamp.getHeight() / 2);

        this.addChild(frontWheelSprite2);
        this.addChild(frontWheelSprite);
        this.addChild(bodySprite);
        this.addChild(upperArmSprite);
        this.addChild(frameSprite);
        this.addChild(lowerArmSprite);
        this.addChild(headSprite);
        this.addChild(backWheelSprite2);
        this.addChild(backWheelSprite);
        this.addChild(lamp);
        this.addChild(topSprite);
    }

    protected void updateSuspension() {

        // Spring strength is a base plus an increment per level in stat slot 2.
        float pow = BikeStats.BANANA_SUSPENSION_BASE + BikeStats.BANANA_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];

        // The force cap grows with the square of the displacement plus a floor of 10. For example,
        // a translation of -0.5 m with pow 40 gives 0.25 × 40 + 10 = 20, so deeper compression
        // pushes back harder.
        frontJoint.setMaxMotorForce((frontJoint.getJointTranslation() * frontJoint.getJointTranslation() * pow) + 10);
        backJoint.setMaxMotorForce((backJoint.getJointTranslation() * backJoint.getJointTranslation() * pow) + 10);

        // The motor always drives back toward zero travel: -1100 when the axle is above 0, 600 at
        // or below it, which is the normal range from the lower limit up to 0.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100 : 600);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);

    }

    @Override
    public void move(Vector2 moveVector, float stepTime) {
        // While a freeze is running it only counts down and the idle fuel drain pauses.
        if (freezeTime > 0) {
            freezeTime -= stepTime;
        } else {
            // The idle drain starts only after the first non-zero input sets canUseFuel below, and
            // only while usingFuel is false.
            if (canUseFuel && !usingFuel) {
                fuel -= FUEL_RATE * stepTime;
            }
        }
        if (moveVector.x != 0) {
            canUseFuel = true;

        }
        // The frame's speed is converted to pixels per second so it can be compared with maxSpeed.
        float speed = frame.getLinearVelocity().len();

        speed *= Level.PTM_RATIO;

        if (fuel > 0 && speed < maxSpeed) {
            if (moveVector.x != 0) {
                // Airborne driving burns half the fuel
                if ((frontWheelOnGround + backWheelOnGround) > 0) {
                    // Added to the idle drain above, a grounded throttle step outside a freeze,
                    // with canUseFuel set and usingFuel false, costs 2 × FUEL_RATE × stepTime, and
                    // an airborne one costs 1.5 ×.
                    fuel -= FUEL_RATE * stepTime;
                } else {
                    fuel -= stepTime / 2 * FUEL_RATE;
                }

                // motorSpeed ramps up by ACCEL_VAL per second until its magnitude reaches
                // MOTOR_SPEED.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * stepTime;
                }

                // A positive angular impulse turns the wheels counter-clockwise, toward negative
                // x. When already rolling left, the push is motorSpeed / BANANA_REVERSE_LIMIT.
                // When still rolling right, it is half the motor speed, acting as a brake.
                if (moveVector.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse(((motorSpeed / BikeStats.BANANA_REVERSE_LIMIT) * getBeanMultiplyer()), true);
                        frontWheel.applyAngularImpulse((motorSpeed / BikeStats.BANANA_REVERSE_LIMIT) * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                    }

                } else {
                    // Right input applies the full motorSpeed clockwise to both wheels, scaled by
                    // getBeanMultiplyer like every other push.
                    backWheel.applyAngularImpulse((-motorSpeed) * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse((-motorSpeed) * getBeanMultiplyer(), true);
                }

            } else {

                // With no input, motorSpeed winds down at the same rate it ramps up.
                if (motorSpeed > 0) {
                    motorSpeed -= ACCEL_VAL * stepTime;
                }
            }
        } else {
            // With no fuel, or at or above maxSpeed, no impulse is applied and motorSpeed winds
            // down.
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * stepTime;
            }
        }

    }

    @Override
    public void beginContact(Contact contact) {
        super.beginContact(contact);
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        // Only wheel contacts with GROUND bodies count. The landing check runs before the
        // increment, while both counters are still zero, so it fires for the first wheel down
        // after being airborne.
        if (bA == frontWheel || bB == frontWheel) {
            if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
                    testFall();
                }
                frontWheelOnGround++;
            }
        } else if (bA == backWheel || bB == backWheel) {
            if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
                    testFall();
                }

                backWheelOnGround++;
            }
        } else if (bA == head || bB == head) {

            // The head is counted only when neither wheel is part of the contact.
            if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                headOnGround++;
            }
        }

        // Both argument orders are tried, since either fixture of the pair may be the pickup.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }

    // Counts hard landings and fades in the bruise overlay accordingly
    private void testFall(){
        boolean smash = false;

                // Vertical speed in pixels per second; below -150 means the frame hit the ground
                // falling faster than 150 px/s.
                if ((frame.getLinearVelocity().y * Level.PTM_RATIO < -150)) {
                    smash = true;
                }
                if (smash) {
                    contacts++;
                    if (contacts > 20 && !releasedLight) {
                        releasedLight = true;
                    }

                    // Alpha rises linearly with hard landings: 50 of them give 50 / 200 = 0.25,
                    // and from 200 onward it stays at 1.
                    if (contacts < 200) {
                        bruise.setAlpha(contacts / 200f);
                    } else {
                        bruise.setAlpha(1);
                    }
                }
    }

    @Override
    public void endContact(Contact contact) {
        super.endContact(contact);
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        // Reverses the increments of beginContact for the same wheel or head contacts with GROUND.
        if ((bA == frontWheel) || (bB == frontWheel)) {
            if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                frontWheelOnGround--;

            }
        }

        if ((bA == backWheel) || (bB == backWheel)) {
            if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {

                backWheelOnGround--;

            }
        } else if (bA == head || bB == head) {

            if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {
                headOnGround--;
            }
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        // Each solver pass re-runs beginContact and preSolve re-runs endContact, so the ground
        // counters rise and fall once per touching step rather than once per touch. Any change to
        // one of these four callbacks shifts that balance. The re-run skips testFall, so only a
        // real landing is checked for a hard hit.
        resolving = true;
        beginContact(contact);
        resolving = false;
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        endContact(contact);
    }

    /**
     * Empty override: teleport requests leave this vehicle where it is.
     */
    @Override
    protected void teleportTo(float teleX, float teleY) {
    }

    @Override
    public Point getOffset() {
        // This vehicle uses no offset; a new zero point is returned on each call.
        return new Point(0, 0);
    }

    @Override
    protected void kill() {

        // Runs only once because of broke; both suspension joints and the lamp hinge go to
        // breakJoint, while the rider's joints are left as they are.
        if (!broke) {
            broke = true;

            breakJoint(frontJoint, true);
            breakJoint(backJoint, true);
            breakJoint(lampJoint, true);
        }

    }

    @Override
    public void addHelmet() {

        // Attaches the sidecar atlas helmet to the head body through the inherited two-argument
        // addHelmet.
        addHelmet(Assets.sidecar.getTextureRegion("helmet"), head);

    }
}
