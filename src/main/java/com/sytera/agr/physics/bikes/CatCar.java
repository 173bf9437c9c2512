/*
 * Builds a cat car: a physics model made of a frame, two suspended wheels, a rider's body, arms
 * and head, and a tail, with a sprite tree that follows it. The constructor loads the stats first,
 * then creates the physics bodies, then the art, in that order. Each frame, move drives the wheels
 * with angular impulses and update fades the lean, counts air time, resets the suspension motors
 * and copies body transforms onto the sprites. As the world's contact listener, the class counts
 * wheel and head ground contacts, which feed the air-time test, and after many hard landings it
 * swaps in the broken headlamp sprite.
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
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class CatCar extends BaseTruck implements ContactListener {
	/**
	 * Sits under frameSprite, so its offset is relative to the frame; testFall replaces it once
	 * with the broken-lamp image.
	 */
	private AVSprite lightSprite;
	private AVSprite bodySprite;
	private AVSprite upperArmSprite;
	private AVSprite lowerArmSprite;
	private AVSprite headSprite;
	/**
	 * Highlight layer drawn over backWheelSprite; updateArt turns it with the wheel body's own
	 * angle.
	 */
	private AVSprite backWheelSprite2;
	private AVSprite frontWheelSprite2;
	private AVSprite tailSprite;

	private Body head;
	private Body upperArm;
	private Body lowerArm;
	private Body body;
	private Body tailBody;

	private Joint tailJoint;
	private Joint lampJoint;

	/**
	 * Counts hard landings, meaning those where testFall saw the frame falling faster than 150
	 * px/s; passing 50 breaks the lamp.
	 */
	private int contacts;
	/**
	 * True only while postSolve replays beginContact, so that replay never runs testFall.
	 */
	private boolean resolving;
	private boolean brokeMirror = false;
	/**
	 * Latches the lamp swap so it happens at most once per car.
	 */
	private boolean brokeLamp;

	public CatCar(World world, float bikeStartX, float bikeStartY, Level newLevel, HUD hud, GameScreen screen) {
		super(hud, screen);
		correctValues();
		level = newLevel;

		this.world = world;
		// Box2D keeps one contact listener per world, so this replaces whatever listener the world
		// had before.
		this.world.setContactListener(this);

		// Must be set before createPhysics and makeArt, which place the bodies and sprites from
		// these start coordinates.
		initPosX = bikeStartX;
		initPosY = bikeStartY;

		createPhysics(initPosX, initPosY);
		makeArt();

		// Runs after makeArt, because frameSprite only exists once makeArt has built it.
		makeMagnet(frameSprite);
	}

    @Override
    public void addMagnet() {
        AVSprite magSprite = new AVSprite(Assets.buggy.getTextureRegion("coinmagnet"));
        // Offset in pixels relative to frameSprite, so the magnet moves with the frame.
        magSprite.setPosition(-42, -53);
        frameSprite.addChild(magSprite);
    }

	@Override
	public Point getOffset() {
		return new Point(0, 0);
	}

	/**
	 * Must run before createPhysics, which reads these densities, friction values and suspension
	 * limits when it builds the fixtures and joints.
	 */
	protected void correctValues() {

		//bike stats
		WHEEL_FRICTION = BikeStats.BUGGY_WHEEL_FRICTION + BikeStats.BUGGY_WHEEL_FRICTION_INC* BikeStats.stat3Level[Settings.currentBike];
		// Scales the frame to 35% of the shared buggy frame density.
		FRAME_DENSITY = BikeStats.BUGGY_FRAME_DENSITY*.35f;
		FRONT_WHEEL_DENSITY = BikeStats.BUGGY_FRONT_WHEEL_DENSITY;
		BACK_WHEEL_DENSITY = BikeStats.BUGGY_BACK_WHEEL_DENSITY;
		DOWNFORCE = BikeStats.BUGGY_DOWNFORCE;

        // Each upgradeable stat is a base value plus an increment times the level stored for
        // Settings.currentBike; stat1 raises top speed and motor speed, stat4 raises fuel rate and
        // lean strength.
        maxSpeed = BikeStats.BUGGY_MAX_SPEED + (BikeStats.BUGGY_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
		FUEL_RATE = BikeStats.BUGGY_FUEL + BikeStats.BUGGY_FUEL_INC * BikeStats.stat4Level[Settings.currentBike];
		MOTOR_SPEED = BikeStats.BUGGY_MOTOR_SPEED + BikeStats.BUGGY_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
		ACCEL_VAL = BikeStats.BUGGY_ACCEL_VAL;
		LEAN_MULTIPLYER = BikeStats.BUGGY_LEAN_MULTIPLYER + BikeStats.BUGGY_LEAN_MULTIPLYER_INC * BikeStats.stat4Level[Settings.currentBike];
		LEAN_CORRECTION = BikeStats.BUGGY_LEAN_CORRENTION;
		// The lower limit starts at minus the base travel and moves toward the upper limit of 0 as
		// stat2 rises. For example, a distance of 20, an increment of 2 and level 3 give -20 + 6 =
		// -14 px of travel.
		backSuspensionLower = -BikeStats.BUGGY_SUSPENSION_BACK_DISTANCE + BikeStats.BUGGY_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
		backSuspensionUpper = 0;
		frontSuspensionLower = -BikeStats.BUGGY_SUSPENSION_FRONT_DISTANCE + BikeStats.BUGGY_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
		frontSuspensionUpper = 0;

	}

	@Override
	protected void createPhysics(float xPos, float yPos) {

		// Both wheels get a radius 4 px larger than the shared bike wheel radius.
		BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS + 4;
		FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS + 4;

		Rectangle rect = new Rectangle(xPos, yPos + 10, 40, 20);
		frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);

		// The pickup sensor sits 30 px below the frame centre and is converted to meters like
		// every other offset here.
		addPickupSensor(frame, BikeStats.BUGGY_COLLISION_RADIUS, new Vector2(0, -30f / Level.PTM_RATIO));

		// make body
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		// Pixel coordinates are divided by PTM_RATIO to give Box2D meters; the rider's torso
		// starts 7 px behind and 8 px above the start point, tilted by 10°.
		bd.position.set((xPos-7) / Level.PTM_RATIO, (yPos+8) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
		body = world.createBody(bd);

		FixtureDef bf = new FixtureDef();
		bf.density = 0.1f;
		bf.friction = 1f;
		bf.restitution = 0;
		// A negative group index means fixtures in group -1 never collide with each other, so the
		// torso, arms, head and tail pass through one another.
		bf.filter.groupIndex = -1;
		PolygonShape bs = new PolygonShape();
		bs.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
		bf.shape = bs;
		body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);


		RevoluteJointDef bj = new RevoluteJointDef();
		// The torso pivots on the frame at a point 2 px behind and 10 px below its centre, and may
		// swing only from -10° to 20° relative to the frame.
		bj.initialize(body, frame, body.getWorldCenter().sub(2f / Level.PTM_RATIO,10f / Level.PTM_RATIO));
		bj.enableLimit = true;
        bj.lowerAngle=(float) AVMathFunctions.degreesToRadians(-10);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
		world.createJoint(bj);

		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;
		ad.position.set((xPos-2) / Level.PTM_RATIO, (yPos+8) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-10);
		upperArm = world.createBody(ad);

		FixtureDef af = new FixtureDef();
		af.density = 0.1f;
		af.friction = 1f;
		af.restitution = 0;
		af.filter.groupIndex = -1;
		PolygonShape as = new PolygonShape();
		as.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
		af.shape = as;
		upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);


		RevoluteJointDef aj = new RevoluteJointDef();
		// The upper arm is 22 px long (half-width 11), so a point 10 px left of its centre is
		// almost its end; that is where it hinges on the torso.
		aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10f / Level.PTM_RATIO,0f / Level.PTM_RATIO));
		aj.enableLimit = true;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(aj);

		//make low arm
		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;
		lad.position.set((xPos+18) / Level.PTM_RATIO, (yPos+11) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(25);
		lowerArm = world.createBody(lad);

		FixtureDef laf = new FixtureDef();
		laf.density = 0.1f;
		laf.friction = 1f;
		laf.restitution = 0;
		laf.filter.groupIndex = -1;
		PolygonShape las = new PolygonShape();
		las.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
		laf.shape = las;
		lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);


		RevoluteJointDef laj = new RevoluteJointDef();
		// The lower arm hinges on the frame at a point 6 px forward of its centre, converted from
		// body-local to world space.
		Vector2 p = lowerArm.getWorldPoint(new Vector2(6f / Level.PTM_RATIO, 0));
		laj.initialize(lowerArm, frame, p);
		laj.enableLimit = true;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(laj);

		RevoluteJointDef aj2 = new RevoluteJointDef();
		// The other end (11 px back from the centre, the very tip) joins the upper arm; with a
		// torso hinge and a frame hinge, torso, arms and frame form a closed loop.
		p = lowerArm.getWorldPoint(new Vector2(-11f / Level.PTM_RATIO, 0));
		aj2.initialize(lowerArm, upperArm, p);
		aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
        // False is also Box2D's default here; together with group -1 the two arm pieces never push
        // each other apart.
        aj2.collideConnected = false;
        world.createJoint(aj2);


		//head
		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;
		hd.position.set((xPos-7) / Level.PTM_RATIO, (yPos+33) / Level.PTM_RATIO);

		head = world.createBody(hd);

		FixtureDef hf = new FixtureDef();
		hf.density = .1f;
		hf.friction = 1f;
		hf.restitution = 0;
		CircleShape cs = new CircleShape();
		cs.setRadius(10f / Level.PTM_RATIO);
		hf.shape = cs;
		hf.filter.groupIndex = -1;
		head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);

		// A heavy angular damping of 50 keeps the rider's parts from spinning freely; they settle
		// against the joint limits instead of flopping.
		head.setAngularDamping(50f);
		body.setAngularDamping(50f);
		lowerArm.setAngularDamping(50f);
		upperArm.setAngularDamping(50f);

		RevoluteJointDef hj = new RevoluteJointDef();
		// The neck pivot is 3 px behind and 12 px below the head centre, and the limit of ±10°
		// keeps the head nearly upright on the torso.
		hj.initialize(head, body, head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12f / Level.PTM_RATIO));
		hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
		world.createJoint(hj);

		frame.setUserData(PhysicsData.FRAME);

		frame.setAngularDamping(FRAME_DAMPING);
		// Axle positions are given in pixels relative to the start point: the back axle is 49 px
		// behind and 29 px below, the front one 40 px ahead and 34 px below.
		float axelX = xPos - 49;
		float axelY = yPos - 29;

		Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		backAxel = makeRectBody(world, backAxelRect, 5f, 0.2f, 0.5f, true);
		backAxel.setUserData(PhysicsData.BIKE);

		// Normalising (0, -10) gives the unit vector (0, -1), so the suspension slides straight
		// down along the frame's vertical.
		Vector2 axis = new Vector2(0, -10);
		axis.nor();
		backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true,
				backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BACK_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
				axelY, -1, false);

		backWheel.setUserData(PhysicsData.BIKE);
		backWheel.setAngularDamping(1);
		// The wheel turns on its axle through this joint; move drives the wheels with angular
		// impulses rather than a joint motor.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

		axelX = xPos + (22 + 18);
		axelY = yPos - 34;

		Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		frontAxel = makeRectBody(world, frontAxelRect, 5f, 0.2f, 0.5f, true);
		frontAxel.setUserData(PhysicsData.BIKE);

		Vector2 axis2 = new Vector2(0, -10);
		axis2.nor();
		frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true,
				frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, FRONT_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION,
				WHEEL_FRICTION, axelX, axelY, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1);
		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

        // The tail comes last, since its joint needs the frame to exist already.
        makeTail(xPos, yPos);

	}

    private void makeTail(float xPos, float yPos) {
        //make the tail
        BodyDef mbd = new BodyDef();
        mbd.type = BodyDef.BodyType.DynamicBody;
        // The tail starts 80 px behind and 12 px above the start point.
        mbd.position.set((xPos-80) / Level.PTM_RATIO, (yPos+12) / Level.PTM_RATIO);
        tailBody = world.createBody(mbd);

        tailBody.setUserData(PhysicsData.BIKE);

        FixtureDef mfd = new FixtureDef();
        mfd.restitution = .3f;
        mfd.density = 0.1f;
        mfd.friction = 1f;
        mfd.filter.groupIndex = -1;
        PolygonShape mcs = new PolygonShape();
        mcs.setAsBox(6f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
        mfd.shape = mcs;
        tailBody.createFixture(mfd);

        RevoluteJointDef mrj = new RevoluteJointDef();
        // The point (+6, -20) px from the tail's centre is the lower front corner of its 12×40 px
        // box, so the tail hinges at its base and sways only ±8°.
        mrj.initialize(tailBody, frame, tailBody.getWorldCenter().add(6f / Level.PTM_RATIO, -20f / Level.PTM_RATIO));
        mrj.enableLimit = true;
        mrj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
        mrj.upperAngle = (float) AVMathFunctions.degreesToRadians(8);
        mrj.collideConnected = false;
        tailJoint = world.createJoint(mrj);
    }

    @Override
    public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer) {
        super.update(leanValue, deltaTime, soundPlayer);

        // Any input sets lean directly. Without input, lean moves toward zero by
        // BUGGY_LEAN_FADEOUT × deltaTime per call; nothing clamps it at zero, so once close it
        // flips sides by at most one step.
        if (leanValue != 0) {
            lean = leanValue;
        } else {
            if (lean < 0) {
                lean += BikeStats.BUGGY_LEAN_FADEOUT * deltaTime;
            } else {
                lean -= BikeStats.BUGGY_LEAN_FADEOUT * deltaTime;
            }
        }

        // The car counts as airborne only when neither wheel has a ground contact; jumpTime
        // restarts on each touch, while totalJump keeps adding up.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaTime;
            totalJump += deltaTime;
        } else {
            jumpTime = 0;
        }


        updateSuspension();

        // Leaning is applied only while the car has fuel and is alive; the stored lean value still
        // fades regardless.
        if (fuel > 0 && alive) {
            updateLean(leanValue);
        }

        // Runs last, so the sprites show the body state as it stands after this update's changes.
        updateArt(deltaTime);
    }

	protected void makeArt() {

		frameSprite = new Entity();
		AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.catCar.getTextureRegion("cat_car_frame.png"));
		// Centres the frame image on the frameSprite entity and shifts it 16 px further along y.
		fr.setPosition(-(fr.getWidth() / 2), -(fr.getHeight() / 2) - 16);
		frameSprite.addChild(fr);

		AVTextureRegion wheelFrontText = Assets.catCar.getTextureRegion("cat_car_wheel.png");
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);

		wheelFrontText = Assets.catCar.getTextureRegion("cat_car_wheel.png");

		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

		wheelFrontText = Assets.catCar.getTextureRegion("cat_car_wheel_highlight.png");
		backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
		backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);

		wheelFrontText = Assets.catCar.getTextureRegion("cat_car_wheel_highlight.png");

		frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
		frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);

		// The rider parts (head, body and arms) reuse the buggy atlas, while the frame, wheels,
		// lamp and tail come from the cat car atlas.
		headSprite = new AVSprite(Assets.buggy.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

		lightSprite = new AVSprite(Assets.catCar.getTextureRegion("cat_car_headlamp_on.png"));
		lightSprite.setRotationCenter(lightSprite.getWidth() / 2, lightSprite.getHeight() / 2);
		// Offset relative to frameSprite; testFall reuses the same (47, -30) offset for the broken
		// lamp.
		lightSprite.setPosition(47, -30);

		bodySprite = new AVSprite(Assets.buggy.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

		tailSprite = new AVSprite(Assets.catCar.getTextureRegion("cat_car_tail.png"));
		tailSprite.setRotationCenter(tailSprite.getWidth() / 2, tailSprite.getHeight() / 2);

		upperArmSprite = new AVSprite(Assets.buggy.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

		lowerArmSprite = new AVSprite(Assets.buggy.getTextureRegion("gran-lowerarm02"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

		// Children go in this order: base wheels, highlight wheels, rider, tail, frame, then head,
		// which is added last.
		addChild(backWheelSprite);
		addChild(frontWheelSprite);

		addChild(backWheelSprite2);
		addChild(frontWheelSprite2);

		addChild(bodySprite);
		addChild(upperArmSprite);
		addChild(lowerArmSprite);

        addChild(tailSprite);
		addChild(frameSprite);
		frameSprite.addChild(lightSprite);
		addChild(headSprite);

	}

	@Override
	protected void updateArt(float deltaTime) {
		float frameAng;
		frameAng = (float) (Math.toDegrees(frame.getAngle()));
		frame.getPosition();
		Vector2 pos = frame.getPosition();
		// Box2D positions are in meters; multiplying by PTM_RATIO gives pixels, and the frame
		// entity is placed at the body centre and rotated by its angle in degrees.
		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAng;

		pos = frontWheel.getPosition();
		// Subtracting half the sprite size puts the sprite's centre on the body centre.
		frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2, pos.y
				* 32f - frontWheelSprite.getWidth() / 2);
		// The base front wheel follows the frame's angle, while its highlight layer below follows
		// the wheel's own spin.
		frontWheelSprite.setRotation(frameAng);
		frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2, pos.y
				* 32f - frontWheelSprite2.getWidth() / 2);
		frontWheelSprite2.setRotation((float) (Math.toDegrees(frontWheel.getAngle())));

		pos = body.getPosition();
		bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2, pos.y
				* 32f - bodySprite.getHeight() / 2);
		bodySprite.setRotation((float) (Math.toDegrees(body.getAngle())));

		pos = upperArm.getPosition();
		upperArmSprite.setPosition(pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2, pos.y
				* 32f - upperArmSprite.getHeight() / 2);
		upperArmSprite.setRotation((float) (Math.toDegrees(upperArm.getAngle())));

		pos = lowerArm.getPosition();
		lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2, pos.y
				* 32f - lowerArmSprite.getHeight() / 2);
		lowerArmSprite.setRotation((float) (Math.toDegrees(lowerArm.getAngle())));

		pos = backWheel.getPosition();
		backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2, pos.y
				* 32f - backWheelSprite.getHeight() / 2);

		// The base back wheel sprite only gets its position here, not a rotation.
		backWheelSprite2.setRotation(frameAng);
		backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth() / 2, pos.y
				* 32f - backWheelSprite2.getHeight() / 2);
		backWheelSprite2.setRotation((float) (Math.toDegrees(backWheel.getAngle())));

		pos = head.getPosition();
		headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2, pos.y
				* 32f - headSprite.getHeight() / 2);
		headSprite.setRotation((float) (Math.toDegrees(head.getAngle())));

		pos = tailBody.getPosition();
		tailSprite.setPosition(pos.x * Level.PTM_RATIO - tailSprite.getWidth() / 2, pos.y
				* 32f - tailSprite.getHeight() / 2);
		tailSprite.setRotation((float) (Math.toDegrees(tailBody.getAngle())));

	}

    /**
     * The base force grows with stat2 (the suspension level). Each call sets each strut's maximum
     * motor force to translation × pow + 100, which is exactly 100 at a translation of 0.
     */
    protected void updateSuspension() {
        float pow = BikeStats.BUGGY_SUSPENSION_BASE + BikeStats.BUGGY_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];
        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);

        // A positive translation gives the strut a motor speed of -800; any other value gives 500.
        // Together with the force limit this acts as a spring that drives each strut back toward
        // zero.
        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -800 : 500);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -800 : 500);
    }

	@Override
	public void move(Vector2 dir, float deltaTime) {
		// While frozen, the countdown runs and no fuel burns; the wheels can still be driven below
		// if fuel remains.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;
		} else if (canUseFuel) {
			// Fuel drains only once canUseFuel is set and only while usingFuel is false.
			if (!usingFuel) {
				fuel -= FUEL_RATE * deltaTime;
			}

		}

		if (dir.x != 0) {
			// The flag is set after the fuel step above, so the first input begins draining fuel
			// from the next call on; before any input, fuel is never used.
			canUseFuel = true;
		}

		// Speed in pixels per second, compared with maxSpeed, which is in the same units.
		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

		if (fuel > 0 && speed < maxSpeed) {
			if (dir.x != 0) {

				// motorSpeed rises by ACCEL_VAL × deltaTime until it reaches MOTOR_SPEED and may
				// overshoot by one step. For example, a limit of 10, ACCEL_VAL of 4 and deltaTime
				// of 0.5 give 2, 4, 6, 8 and then 10, where it stops.
				if (Math.abs(motorSpeed) < MOTOR_SPEED) {
					motorSpeed += ACCEL_VAL * deltaTime;
				}

				if (dir.x < 0) {
					// Reverse input while already moving left divides the impulse by
					// BUGGY_REVERSE_LIMIT; while still moving right it uses half the impulse,
					// acting as a brake.
					if (frame.getLinearVelocity().x < 0) {
						backWheel.applyAngularImpulse(motorSpeed/ BikeStats.BUGGY_REVERSE_LIMIT*getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed/ BikeStats.BUGGY_REVERSE_LIMIT*getBeanMultiplyer(), true);
					} else {
						backWheel.applyAngularImpulse(motorSpeed / 2f*getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed / 2f*getBeanMultiplyer(), true);
					}
				} else {
					// A negative angular impulse turns the wheels clockwise in Box2D, which rolls
					// the car toward positive x.
					backWheel.applyAngularImpulse(-motorSpeed*getBeanMultiplyer(), true);
					frontWheel.applyAngularImpulse(-motorSpeed*getBeanMultiplyer(), true);
				}

			} else {

				// With no input the motor winds down by the same step per call; it can go at most
				// one step below zero, after which it no longer decays.
				if (motorSpeed > 0) {
					motorSpeed -= ACCEL_VAL * deltaTime;
				}
			}
		} else if (motorSpeed > 0) {
			motorSpeed -= ACCEL_VAL * deltaTime;
		}

	}

    @Override
    public void beginContact(Contact contact) {
        super.beginContact(contact);

        // Either fixture can be the car's, so each test below checks both sides of the contact.
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // testFall runs only when this touch ends a fully airborne phase. If both wheels
                // land together, the first contact raises its counter, so the second no longer
                // sees a zero sum, and one landing counts once.
                if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
                    testFall();
                }
                frontWheelOnGround++;
            }
        } else if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
                    testFall();
                }
                backWheelOnGround++;
            }
        } else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {

            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // Head-to-ground contacts are only counted here; nothing else happens to the car
                // in this method when the head hits.
                headOnGround++;
            }
        }


        // Runs in both argument orders so that the check works whichever fixture is A.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);
    }

    private void testFall() {
        // Only landings where the frame is falling faster than 150 px/s count as hard.
        if (frame.getLinearVelocity().y * Level.PTM_RATIO < -150) {
            contacts++;

            // The 51st hard landing swaps the lit lamp for the broken one inside frameSprite, at
            // the same offset.
            if (contacts > 50 && !brokeLamp) {
                brokeLamp = true;
                frameSprite.removeChild(lightSprite);
                lightSprite = new AVSprite(Assets.catCar.getTextureRegion("cat_car_deahdlamp_off.png"));
                lightSprite.setPosition(47, -30);
                frameSprite.addChild(lightSprite);
            }
        }
    }

    @Override
	public void endContact(Contact contact) {
		super.endContact(contact);

		// Mirrors beginContact: each ground contact that ends lowers the matching counter, so the
		// counters stay balanced only if every begin is paired with an end.
		if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
			Body bA = contact.getFixtureA().getBody();
			Body bB = contact.getFixtureB().getBody();

			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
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

	@Override
	public void postSolve(Contact arg0, ContactImpulse arg1) {
		// postSolve runs after preSolve for each touching contact, so this beginContact is paired
		// with the endContact from preSolve. It also runs the pickup test again on every step the
		// contact lasts; testFall is skipped, so only a real landing is checked for a hard hit.
		resolving = true;
		beginContact(arg0);
		resolving = false;
	}

	@Override
	protected void teleportTo(float x, float y) {
	}

	@Override
	protected void kill() {
	}

    @Override
    public void preSolve(Contact arg0, Manifold arg1) {
        // Undoes the counts for this contact before postSolve re-adds them through beginContact.
        endContact(arg0);
    }

	@Override
	public void addHelmet()
	{
		// The helmet image is attached to the rider's head body.
		addHelmet(Assets.buggy.getTextureRegion("helmet"), head);
	}
}
