/*
 * Builds and drives a Box2D vehicle: a rectangular frame on two wheels with vertical suspension, a
 * tail hinged behind it, and a jointed driver of torso, two arm segments and head. The constructor
 * sets tuning values from BikeStats and the current bike's upgrade levels, then creates the
 * bodies, then the sprites. createPhysics needs those values, and updateArt needs the sprites and
 * every body. Each frame, update handles lean, airtime and the suspension motors, then copies each
 * body's position and angle onto its sprite. move spends fuel and turns both wheels with angular
 * impulses, and the instance counts ground contacts for each wheel and for the head as the world's
 * contact listener.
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

public class DogCar extends BaseTruck implements ContactListener
{
    /**
     * Number of hard landings recorded by testFall; only ever incremented here.
     */
    private int contacts;
    /**
     * Driver and tail bodies made in makeGran and makeTail; updateArt reads all of them every
     * frame.
     */
    private Body upperArm, lowerArm, head, body, tailBody;
    /**
     * Friction added to the front wheel only, from the stat4 upgrade level; set in correctValues
     * before createPhysics reads it.
     */
    private float frontExtraFriction;
    /**
     * Sprites that mirror the driver and tail bodies; created in makeArt and positioned in
     * updateArt.
     */
    private AVSprite headSprite, bodySprite, upperArmSprite,
            lowerArmSprite, tailSprite;

    @Override
    public void addMagnet()
    {
        // The magnet art becomes a child of frameSprite, placed at -42, -43 relative to it.
        AVSprite art = new AVSprite(Assets.fishTruck.getTextureRegion("coinmagnet"));
        art.setPosition(-42f, -43f);

        frameSprite.addChild(art);
    }

    @Override
    public Point getOffset()
    {
        // A new zero Point is returned on each call, so callers may change it freely.
        return new Point(0, 0);
    }

    public DogCar(World world, float bikeStartX, float bikeStartY, Level newLevel, HUD hud, GameScreen screen) {
        super(hud, screen);

        // Must run first: createPhysics reads the densities, friction, suspension limits and wheel
        // radius that correctValues sets.
        correctValues();
        level = newLevel;

        this.world = world;
        // A Box2D world holds a single contact listener, so this replaces any earlier one, and
        // beginContact and endContact here then see every contact in the world.
        world.setContactListener(this);
        initPosX = bikeStartX;
        initPosY = bikeStartY;
        createPhysics(initPosX, initPosY);
        // Art comes after physics; both must exist before the first update, since updateArt reads
        // bodies and sprites together.
        makeArt();

        // frameSprite exists only after makeArt, so the magnet must be made last.
        makeMagnet(frameSprite);
    }

    protected void correctValues()
    {
        // Each value is a BikeStats base plus an increment times the current bike's upgrade level.
        // stat1 drives speed, stat2 suspension, stat3 wheel friction and stat4 front friction;
        // this line also adds a flat 0.3.
        WHEEL_FRICTION = BikeStats.FISH_WHEEL_FRICTION + BikeStats.FISH_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike] + .3f;

        FRAME_DENSITY = BikeStats.FISH_FRAME_DENSITY;

        FRONT_WHEEL_DENSITY = BikeStats.FISH_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.FISH_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.FISH_DOWNFORCE;
        // The speed increments are scaled: at stat1 level 2, maxSpeed = base + inc·2·8 = base +
        // 16·inc, and MOTOR_SPEED = base + 8·inc.
        maxSpeed = BikeStats.FISH_MAX_SPEED + BikeStats.FISH_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike] * 8;
        FUEL_RATE = BikeStats.FISH_FUEL;
        MOTOR_SPEED = BikeStats.FISH_MOTOR_SPEED + BikeStats.FISH_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike] * 4;
        ACCEL_VAL = BikeStats.FISH_ACCEL_VAL * 4;
        LEAN_MULTIPLYER = BikeStats.FISH_LEAN_MULTIPLYER * 2;
        LEAN_CORRECTION = BikeStats.FISH_LEAN_CORRENTION;
        // Lower limits start from the negated base distance in pixels, plus one increment per
        // stat2 level. For example, a distance of 20, an increment of 5 and level 2 give -20 + 10
        // = -10. The upper limits stay 0, and createPhysics divides both by PTM_RATIO.
        backSuspensionLower = -BikeStats.FISH_SUSPENSION_BACK_DISTANCE + BikeStats.FISH_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.FISH_SUSPENSION_FRONT_DISTANCE + BikeStats.FISH_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        frontSuspensionUpper = 0;
        frontExtraFriction = BikeStats.FISH_FRONT_WHEEL_FRICTION_INC * BikeStats.stat4Level[Settings.currentBike];


        // Both wheels share this 22-pixel radius.
        BIKE_WHEEL_RADIUS = 22;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

        HELMET_FORCE = 1000;
    }

    @Override
    protected void createPhysics(float xPos, float yPos)
    {
        // Pixel coordinates relative to the start point; the frame sits 10 pixels above it.
        Rectangle rect = new Rectangle(xPos, 10+yPos, 50, 10);
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);

        // Pickup sensor on the frame, with radius from BikeStats and a zero offset.
        addPickupSensor(frame, BikeStats.FISH_COLLISION_RADIUS, new Vector2());

        // makeGran joins the torso and lower arm to frame, so frame must already exist. The head
        // joint definition below reads head, so makeGran must come before it.
        makeGran(xPos, yPos);

        // Head-to-frame joint is configured here but never added to the world
        RevoluteJointDef hj = new RevoluteJointDef();
        hj.initialize(head, frame, head.getWorldCenter().sub(2f/ Level.PTM_RATIO, 10f/ Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
        // FRAME marks the frame for contact code; the axles, wheels, tail and driver bodies are
        // all marked BIKE instead.
        frame.setUserData(PhysicsData.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);

        float axelX, axelY;
        // Back axle 55 pixels behind and 35 below the start point; the front axle below uses 65
        // ahead at the same height.
        axelX = xPos - 55;
        axelY = yPos - 35;
        Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);
        // (0, -10) normalizes to the unit vector (0, -1), so the suspension axis points straight
        // down; only its direction matters.
        Vector2 axis = new Vector2(0,-10);
        axis.nor();
        // Suspension limits are converted from pixels to world units here.
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1);
        // The wheel hangs on its axle through this revolute joint; move turns the wheels by
        // applying angular impulses directly to the wheel bodies.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);


        axelX = xPos + 65;
        axelY = yPos - 35;
        Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 5, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);
        Vector2 axis2 = new Vector2(0,-10);
        axis2.nor();
        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

        // The front wheel alone gets the stat4 friction bonus on top of the shared wheel friction.
        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION + frontExtraFriction, axelX, axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1);
        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

        // The tail is built last because its joint anchors to frame.
        makeTail(xPos, yPos);
    }

    private void makeTail(float xPos, float yPos)
    {
        BodyDef mbd = new BodyDef();
        mbd.type = BodyDef.BodyType.DynamicBody;
        // The tail box is 66 by 24 pixels (half-extents 33 and 12), centred 130 pixels behind and
        // 12 above the start point.
        mbd.position.set((xPos-130)/ Level.PTM_RATIO, (12+yPos)/ Level.PTM_RATIO);
        tailBody = world.createBody(mbd);
        tailBody.setUserData(PhysicsData.BIKE);
        FixtureDef mfd = new FixtureDef();
        mfd.restitution = .3f;
        mfd.density = .1f;
        mfd.friction = 1.0f;
        // In Box2D, fixtures that share a negative group index never collide with each other. The
        // driver parts use the same -1.
        mfd.filter.groupIndex = -1;
        PolygonShape mcs = new PolygonShape();
        mcs.setAsBox(33f / Level.PTM_RATIO, 12f / Level.PTM_RATIO);
        mfd.shape = mcs;
        tailBody.createFixture(mfd);

        RevoluteJointDef mrj = new RevoluteJointDef();
        // The anchor is the tail's right end (centre plus 33 pixels), the end nearest the frame.
        // The tail swings between -8 and 80 degrees there.
        mrj.initialize(tailBody, frame, tailBody.getWorldCenter().add(33f/ Level.PTM_RATIO, 0));
        mrj.enableLimit = true;
        mrj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
        mrj.upperAngle = (float) AVMathFunctions.degreesToRadians(80);
        mrj.collideConnected = false;
        world.createJoint(mrj);
    }

    // Builds the driver's ragdoll: torso, upper and lower arm, and head, jointed to the frame
    private void makeGran(float xPos, float yPos)
    {
        // Shifts the whole driver 30 pixels right and 20 down. For example, the torso centre
        // becomes xPos - 24 + 30 = xPos + 6 and yPos + 42 - 20 = yPos + 22.
        float xOffset = 30, yOffset = -20;

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((xPos-24 + xOffset) / Level.PTM_RATIO, (42 + yPos + yOffset) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bd);

        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1.0f;
        bf.restitution = 0;
        bf.filter.groupIndex = -1;
        PolygonShape bs = new PolygonShape();
        // Torso is 10 by 40 pixels, tilted 10 degrees at creation.
        bs.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj = new RevoluteJointDef();
        // Hip pivot 10 pixels below the torso centre, pinned to the frame, letting the torso tilt
        // from 0 to 20 degrees.
        bj.initialize(body, frame, body.getWorldCenter().sub(0,10f/ Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.collideConnected = false;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
        world.createJoint(bj);

        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((xPos-19 + xOffset)/ Level.PTM_RATIO, (38 + yPos + yOffset)/ Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-50);
        upperArm = world.createBody(ad);
        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1.0f;
        af.restitution = 0;
        af.filter.groupIndex = -1;
        PolygonShape as = new PolygonShape();
        as.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        // Shoulder pivot 10 pixels left of the upper arm's centre in world axes, near one end of
        // its 22-pixel length.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10f/ Level.PTM_RATIO, 0));
        aj.enableLimit = true;
        aj.collideConnected = false;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(aj);

        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((xPos-3 + xOffset)/ Level.PTM_RATIO, (38 + yPos + yOffset)/ Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(40);
        lowerArm = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1.0f;
        laf.restitution = 0;
        laf.filter.groupIndex = -1;
        PolygonShape las = new PolygonShape();
        las.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef laj = new RevoluteJointDef();
        // A point 6 pixels along the lower arm's own axis, turned into world coordinates, pins the
        // lower arm to the frame.
        Vector2 p = lowerArm.getWorldPoint(new Vector2(6f/ Level.PTM_RATIO, 0));
        laj.initialize(lowerArm, frame, p);
        laj.enableLimit = true;
        laj.collideConnected = false;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
        world.createJoint(laj);


        RevoluteJointDef aj2 = new RevoluteJointDef();
        // The elbow is at the lower arm's local -11 pixels, its far end, joining it to the upper
        // arm. The lower arm is therefore held at two points, the frame and the upper arm.
        p = lowerArm.getWorldPoint(new Vector2(-11f/ Level.PTM_RATIO, 0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        aj2.collideConnected = false;
        world.createJoint(aj2);

        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        // Head centre ends up at xPos + 8, yPos + 44, with a 10-pixel radius.
        hd.position.set((xPos-22 + xOffset) / Level.PTM_RATIO, (64 + yPos + yOffset) / Level.PTM_RATIO);
        head = world.createBody(hd);
        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1.0f;
        hf.restitution = 0;
        hf.filter.groupIndex = -1;
        CircleShape cs = new CircleShape();
        cs.setRadius(10f / Level.PTM_RATIO);
        hf.shape = cs;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);

        RevoluteJointDef hj = new RevoluteJointDef();
        // Neck pivot 3 pixels left and 12 below the head centre, attached to the torso; the head
        // may tip from -20 to 0 degrees.
        hj.initialize(head, body, head.getWorldCenter().sub(3f/ Level.PTM_RATIO, 12f/ Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.collideConnected = false;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(0);
        world.createJoint(hj);
    }

    @Override
    public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer)
    {
        // Base update runs first; this class's lean, airtime and art handling follow it.
        super.update(leanValue, deltaTime, soundPlayer);

        // Nonzero input sets lean directly. With no input, lean moves toward zero at
        // FISH_LEAN_FADEOUT per second: a fadeout of 2 over a 0.016 s step takes 0.5 to 0.468.
        if (leanValue != 0)
            lean = leanValue;
        else
        {
            if (lean < 0)
                lean += BikeStats.FISH_LEAN_FADEOUT * deltaTime;
            else
                lean -= BikeStats.FISH_LEAN_FADEOUT * deltaTime;
        }

        // Both ground counters at zero means airborne. jumpTime measures the current jump and is
        // reset on touchdown, while totalJump keeps growing.
        if (frontWheelOnGround + backWheelOnGround == 0)
        {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        }
        else
            jumpTime = 0;

        updateSuspension();

        // Lean control needs fuel and a live driver, but the art is synced every frame regardless.
        if (fuel > 0 && alive)
            updateLean(leanValue);
        updateArt(deltaTime);
    }

    protected void makeArt()
    {
        // frameSprite is an Entity wrapping the body art, so children such as the magnet can be
        // attached to it.
        frameSprite = new Entity();
        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.dogcar.getTextureRegion("dog_body"));
        // Centres the body art on the frame position, shifted 15 right and 20 up.
        fr.setPosition(-fr.getWidth() / 2 + 15, -fr.getHeight() / 2 + 20);
        frameSprite.addChild(fr);

        AVTextureRegion wheelFrontText = Assets.dogcar.getTextureRegion("dog_wheel");
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        // Each driver, tail and wheel sprite rotates about its own centre, matching the body
        // centres that updateArt places them on.
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);
        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

        headSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        headSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth()/2, bodySprite.getHeight()/2);

        upperArmSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth()/2, upperArmSprite.getHeight()/2);

        lowerArmSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-lowerarm02"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth()/2, lowerArmSprite.getHeight()/2);

        tailSprite = new AVSprite(Assets.dogcar.getTextureRegion("dog_tail"));
        tailSprite.setRotationCenter(tailSprite.getWidth()/2, tailSprite.getHeight()/2);

        addChild(tailSprite);
        addChild(headSprite);
        addChild(bodySprite);
        addChild(backWheelSprite);
        addChild(frontWheelSprite);
        addChild(frameSprite);
        addChild(upperArmSprite);
        addChild(lowerArmSprite);
    }

    @Override
    protected void updateArt(float deltaTime)
    {
        Vector2 pos;
        Point ros;

        // Box2D angles are radians; dividing by π and multiplying by 180 gives degrees, so π/2
        // becomes 90.
        float frameAng = (float) (frame.getAngle() / Math.PI * 180);
        pos = frame.getPosition();
        // Body positions are in world units; multiplying by PTM_RATIO converts them back to
        // pixels.
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;

        pos = frontWheel.getPosition();
        // Offset of 2 pixels turned by a quarter of the wheel angle, so the sprite drifts around a
        // 2-pixel circle as it spins. After one full revolution (2π), the offset has turned 90
        // degrees.
        ros = new Point(2, 0);
        ros = AVMathFunctions.rotatePoint(ros, new Point(),
                AVMathFunctions.radiansToDegrees(frontWheel.getAngle() / 4));
        frontWheelSprite.setPosition((float) ((pos.x) * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2 + ros.x), (float) ((pos.y) * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2 + ros.y));
        frontWheelSprite.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));

        pos = backWheel.getPosition();
        ros = new Point(2, 0);
        ros = AVMathFunctions.rotatePoint(ros, new Point(),
                AVMathFunctions.radiansToDegrees(backWheel.getAngle() / 4));

        backWheelSprite.setPosition((float) ((pos.x) * Level.PTM_RATIO - backWheelSprite.getWidth() / 2+ros.x), (float) ((pos.y) * Level.PTM_RATIO - backWheelSprite.getHeight() / 2+ros.y));
        backWheelSprite.setRotation((float) (backWheel.getAngle() / Math.PI * 180));

        pos = head.getPosition();
        // Each sprite is placed at its body's pixel position minus half its size, which centres it
        // on the body.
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

        pos = tailBody.getPosition();
        tailSprite.setPosition(pos.x * Level.PTM_RATIO - tailSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - tailSprite.getHeight() / 2);
        tailSprite.setRotation((float) (tailBody.getAngle() / Math.PI * 180));
    }

    protected void updateSuspension()
    {
        float pow;
        // Spring strength grows with the stat2 upgrade level: pow = base + inc·level.
        pow = BikeStats.FISH_SUSPENSION_BASE + BikeStats.FISH_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];

        // Force is 100 plus translation times pow; for example, translation -0.5 with pow 50 gives
        // 75.
        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);
        // At or below zero translation the motor pushes at speed 600; above zero the speed flips
        // to -1100.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100 : 600);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);
    }

    @Override
    public void move(Vector2 direction, float deltaTime)
    {
        // While frozen, only the freeze timer counts down. Afterwards fuel drains at FUEL_RATE per
        // second once input has been seen, unless usingFuel is set.
        if (freezeTime > 0)
            freezeTime -= deltaTime;
        else
        {
            if (canUseFuel && !usingFuel)
                fuel -= FUEL_RATE * deltaTime;
        }

        // canUseFuel latches on the first horizontal input and is not cleared in this class.
        if (direction.x != 0)
            canUseFuel = true;

        // Frame speed magnitude in pixels per second, compared with maxSpeed below.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

        if (fuel > 0 && speed < maxSpeed)
        {
            if (direction.x != 0)
            {
                // motorSpeed ramps up by ACCEL_VAL per second until its magnitude reaches
                // MOTOR_SPEED; the last step may carry it slightly past.
                if (Math.abs(motorSpeed) < MOTOR_SPEED)
                    motorSpeed += ACCEL_VAL * deltaTime;

                if (direction.x < 0)
                {
                    // Pressing left while already rolling left reverses at motorSpeed /
                    // FISH_REVERSE_LIMIT. Rolling right it gets half strength, motorSpeed / 2. For
                    // example, motorSpeed 100 and a limit of 4 give 25 times the multiplier.
                    if (frame.getLinearVelocity().x < 0)
                    {
                        backWheel.applyAngularImpulse(motorSpeed / BikeStats.FISH_REVERSE_LIMIT * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed / BikeStats.FISH_REVERSE_LIMIT * getBeanMultiplyer(), true);
                    }
                    else
                    {
                        backWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);
                    }
                }
                else
                {
                    // In Box2D a negative angular impulse turns clockwise, which rolls the vehicle
                    // to the right.
                    backWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
                }
            }
            else
            {
                // Without input, or when out of fuel or over maxSpeed, motorSpeed decays by
                // ACCEL_VAL per second while it stays positive.
                if (motorSpeed > 0)
                    motorSpeed -= ACCEL_VAL * deltaTime;
            }

        }
        else
        {
            if (motorSpeed > 0)
                motorSpeed -= ACCEL_VAL * deltaTime;
        }
    }

    @Override
    public void beginContact(Contact contact)
    {
        // The base listener runs first; the wheel and head counting below adds to it.
        super.beginContact(contact);

        Body bA, bB;

        bA = contact.getFixtureA().getBody();
        bB = contact.getFixtureB().getBody();

        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel)
        {
            bA = contact.getFixtureA().getBody();
            bB = contact.getFixtureB().getBody();

            // equals is called on the user data of both bodies, so any body that contacts a wheel
            // or the head needs user data set.
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND))
            {
                // Both counters at zero before this increment means the vehicle was airborne, so
                // this touch is a landing and testFall checks how fast it came down.
                if (frontWheelOnGround + backWheelOnGround == 0)
                    testFall();

                // Counters count contacts, not wheels: a wheel touching two ground fixtures
                // reaches 2 and needs two endContact calls to return to 0.
                frontWheelOnGround++;


            }
        }
        else if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel)
        {

            bA = contact.getFixtureA().getBody();
            bB = contact.getFixtureB().getBody();

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND))
            {
                if (frontWheelOnGround + backWheelOnGround == 0)
                    testFall();

                backWheelOnGround++;

            }
        }
        else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head)
        {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND))
            {
                headOnGround++;
            }
        }

        // Box2D gives fixtures in no fixed order, so the pickup test runs with the bodies both
        // ways round.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }

    // Counts landings that happen while falling faster than 60 pixels per second
    private void testFall()
    {
        // A landing counts when vertical velocity in pixels is below -60; for example, -75 pixels
        // per second counts and -40 does not.
        boolean smash = frame.getLinearVelocity().y * Level.PTM_RATIO < -60;
        if (smash)
            contacts++;
    }

    @Override
    public void endContact(Contact contact)
    {
        super.endContact(contact);

        Body bA, bB;

        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel)
        {

            bA = contact.getFixtureA().getBody();
            bB = contact.getFixtureB().getBody();

            // Decrements use the same GROUND test as the increments in beginContact, so each
            // counter returns to zero once every ground contact has ended.
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND))
            {
                frontWheelOnGround--;
            }
        }

        if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel)
        {

            bA = contact.getFixtureA().getBody();
            bB = contact.getFixtureB().getBody();

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND))
            {
                backWheelOnGround--;
            }
        }
        else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head)
        {
            bA = contact.getFixtureA().getBody();
            bB = contact.getFixtureB().getBody();

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND))
            {
                headOnGround--;
            }
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold)
    {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse)
    {

    }

    @Override
    protected void teleportTo(float xPos, float yPos)
    {
    }

    @Override
    protected void kill()
    {
    }

    @Override
    public void addHelmet()
    {
        // The helmet art is tied to the head body, so it follows the driver's head.
        addHelmet(Assets.fishTruck.getTextureRegion("helmet"), head);

    }

}
