/*
 * Builds and drives one vehicle in a Box2D world: a chassis body carrying a rider made of a torso,
 * two arm segments and a head, two lamp bodies, and two wheels, each hung from an axle on a
 * suspension joint and spun by angular impulses. The constructor turns upgrade levels into tuning
 * values, builds the bodies and joints, then builds the sprites. Each update adjusts the
 * suspension motors, applies lean and places the sprites, while move turns player input into fuel
 * use and wheel impulses. As the world's contact listener it counts wheel and head contacts with
 * ground, and hard landings count toward detaching the front lamp and later the back lamp.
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
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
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

public class WoolTruck extends BaseTruck implements ContactListener {

	/**
	 * Rider and lamp bodies are created in createPhysics; updateArt reads every one of them each
	 * frame, so they must exist before the first update.
	 */
	private Body head, body, upperArm, lowerArm, frontLampBody, backLampBody;
	/**
	 * Kept so testFall can destroy them, which lets each lamp body come loose from the chassis.
	 */
	private Joint frontLampJoint, backLampJoint;
	private AVSprite headSprite, bodySprite, upperArmSprite, lowerArmSprite,
			frontLampSprite, backLampSprite;
	/**
	 * Inner wheel sprites follow the wheel positions but take the chassis angle in updateArt, so
	 * they tilt with the body instead of spinning.
	 */
	private AVSprite exhaustSprite, frontWheelSprite2, backWheelSprite2;
	/**
	 * Sensor circle on the chassis; beginContact treats ground touching it like ground touching
	 * the head.
	 */
	private Fixture deathSensor;
	/**
	 * Number of hard landings counted by testFall; passing 40 and then 80 breaks off the lamps.
	 */
	private int contacts = 0;

	/**
	 * Guards so each lamp joint is destroyed at most once.
	 */
	private boolean broke1 = false, broke2 = false;

	public WoolTruck(World world, float x, float y, Level level, HUD hud,
			GameScreen screen) {
		super(hud, screen);
		// Must run before createPhysics, which reads the radii, densities, friction and suspension
		// limits set here.
		correctValues();
		this.level = level;

		this.world = world;

		// A Box2D World holds a single contact listener, so this replaces any earlier one and
		// every contact in the world is reported to this object.
		world.setContactListener(this);
		initPosX = x;
		initPosY = y;
		createPhysics(initPosX, initPosY);

		makeArt();
		// frameSprite is created in makeArt, so this call has to come after it.
		makeMagnet(frameSprite);
	}

	/**
	 * The magnet is a child of frameSprite, so it moves and rotates with the chassis at the fixed
	 * offset (-40, -55).
	 */
	public void addMagnet() {
		AVSprite magnet = new AVSprite(Assets.wool.getTextureRegion("coinmagnet"));
		magnet.setPosition(-40, -55);
		frameSprite.addChild(magnet);
	}

	@Override
	public void addHelmet() {
		addHelmet(Assets.wool.getTextureRegion("helmet"), head);
	}

	public Point getOffset() {
		return new Point(0, 0);
	}

	/**
	 * Upgrade levels are read for the bike index Settings.currentBike, so the chosen bike's
	 * upgrades decide every derived stat.
	 */
	protected void correctValues() {

		FRONT_WHEEL_RADIUS = 31;
		BACK_WHEEL_RADIUS = 31;
		// Shared multiplier: with a stat4 level of 2 and a factor of 0.1 it is 1 + 2 * 0.1 = 1.2,
		// and it scales both top speed and wheel friction.
		float torq_mul = (1 + (BikeStats.stat4Level[Settings.currentBike] * BikeStats.DODGEM_TORQUE));
		WHEEL_FRICTION = BikeStats.WOOL_WHEEL_FRICTION
				+ (BikeStats.WOOL_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike]);
		FRAME_DENSITY = BikeStats.WOOL_FRAME_DENSITY;
		FRONT_WHEEL_DENSITY = BikeStats.WOOL_FRONT_WHEEL_DENSITY;
		BACK_WHEEL_DENSITY = BikeStats.WOOL_BACK_WHEEL_DENSITY;
		maxSpeed = BikeStats.WOOL_MAX_SPEED
				+ (BikeStats.WOOL_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike] * torq_mul);
		FUEL_RATE = BikeStats.WOOL_FUEL;
		MOTOR_SPEED = BikeStats.WOOL_MOTOR_SPEED
				+ (BikeStats.WOOL_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
		ACCEL_VAL = BikeStats.WOOL_ACCEL_VAL;
		LEAN_MULTIPLYER = BikeStats.WOOL_LEAN_MULTIPLYER;
		LEAN_CORRECTION = BikeStats.WOOL_LEAN_CORRENTION;
		// The lower limit starts at the negative base distance and moves by INC per stat2 level;
		// for a distance of 20, INC of 2 and level 3 it is -20 + 6 = -14, with the upper limit at
		// 0, and createPhysics converts both to meters.
		backSuspensionLower = (-BikeStats.WOOL_SUSPENSION_BACK_DISTANCE + (BikeStats.WOOL_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]));
		backSuspensionUpper = (0);
		frontSuspensionLower = (-BikeStats.WOOL_SUSPENSION_FRONT_DISTANCE + (BikeStats.WOOL_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]));
		frontSuspensionUpper = (0);

		HELMET_FORCE = 2500;

		// Applied after the friction formula, so the multiplier scales both the base friction and
		// the stat3 bonus.
		WHEEL_FRICTION *= torq_mul;
	}

	/**
	 * Positions and sizes are written in pixels relative to (x, y) and divided by PTM_RATIO to get
	 * meters; the frame is built first because every later joint attaches to it directly or
	 * through the torso.
	 */
	@Override
	protected void createPhysics(float x, float y) {
		Rectangle frameRect;

		frameRect = new Rectangle(x, y + 30, 30, 10);
		frame = makeRectBody(world, frameRect, FRAME_DENSITY, 0f, 1f, false);
		addPickupSensor(frame, BikeStats.WOOL_COLLISION_RADIUS, new Vector2());

		FixtureDef ds = new FixtureDef();
		// A sensor reports contacts but exerts no collision response, and zero density adds no
		// mass to the frame.
		ds.isSensor = true;
		ds.density = 0;
		CircleShape cds = new CircleShape();
		cds.setRadius(10 / Level.PTM_RATIO);
		cds.setPosition(new Vector2((x - 150) / Level.PTM_RATIO, (y - 5) / Level.PTM_RATIO));
		ds.shape = cds;
		deathSensor = frame.createFixture(ds);

		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.position.set((x - 22) / Level.PTM_RATIO, (33 + y) / Level.PTM_RATIO);
		bd.angle = (float) AVMathFunctions.degreesToRadians(10);
		body = world.createBody(bd);

		FixtureDef bf = new FixtureDef();
		bf.density = 0.1f;
		bf.friction = 1;
		bf.restitution = 0;
		// In Box2D, fixtures sharing a negative group index never collide with each other, so the
		// torso, arms and lamps pass through one another.
		bf.filter.groupIndex = -1;
		PolygonShape bs = new PolygonShape();
		bs.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
		bf.shape = bs;

		body.createFixture(bf);
		body.setUserData(PhysicsData.BIKE);

		RevoluteJointDef bj = new RevoluteJointDef();
		// Hinges the torso to the frame 2 px left of and 10 px below its center, letting it rock
		// between -10 and 20 degrees relative to the frame.
		bj.initialize(body, frame, body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
		bj.enableLimit = true;
		bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
		world.createJoint(bj);

		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;
		ad.position.set((x - 7) / Level.PTM_RATIO, (35 + y) / Level.PTM_RATIO);
		ad.angle = (float) AVMathFunctions.degreesToRadians(-10);
		upperArm = world.createBody(ad);

		FixtureDef af = new FixtureDef();
		af.density = 0.1f;
		af.friction = 1;
		af.restitution = 0;
		af.filter.groupIndex = -1;
		PolygonShape as = new PolygonShape();
		as.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
		af.shape = as;

		upperArm.createFixture(af);
		upperArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef aj = new RevoluteJointDef();
		// The pivot sits 10 px left of center on an arm 22 px long, near its left end.
		aj.initialize(upperArm, body,
				upperArm.getWorldCenter().sub(10 / Level.PTM_RATIO, 0));
		aj.enableLimit = true;
		aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(aj);

		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;
		lad.position.set((x + 13) / Level.PTM_RATIO, (38 + y) / Level.PTM_RATIO);
		lad.angle = (float) AVMathFunctions.degreesToRadians(25);
		lowerArm = world.createBody(lad);

		FixtureDef laf = new FixtureDef();
		laf.density = 0.1f;
		laf.friction = 1;
		laf.restitution = 0;
		laf.filter.groupIndex = -1;
		PolygonShape las = new PolygonShape();
		las.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
		laf.shape = las;

		lowerArm.createFixture(laf);
		lowerArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef laj = new RevoluteJointDef();
		// getWorldPoint applies the lower arm's 25 degree angle to the local point; this hinge
		// joins the arm to the frame, and the one below joins its other end (local -11 px) to the
		// upper arm, closing a loop of torso, upper arm, lower arm and frame.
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
		aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		aj2.collideConnected = false;
		world.createJoint(aj2);

		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;
		hd.position.set((x - 12) / Level.PTM_RATIO, (60 + y) / Level.PTM_RATIO);
		head = world.createBody(hd);

		FixtureDef hf = new FixtureDef();
		hf.density = 0.1f;
		hf.friction = 1;
		hf.restitution = 0;
		CircleShape cs = new CircleShape();
		cs.setRadius(10 / Level.PTM_RATIO);
		hf.shape = cs;

		head.createFixture(hf);
		head.setUserData(PhysicsData.BIKE);
		// Heavy angular damping on the rider parts resists spinning, so the figure stays close to
		// its posed angles instead of flopping at the joints.
		head.setAngularDamping(100f);
		body.setAngularDamping(100f);
		lowerArm.setAngularDamping(100f);
		upperArm.setAngularDamping(100f);

		RevoluteJointDef hj = new RevoluteJointDef();
		// The head pivots 3 px left of and 12 px below its center and may turn only 10 degrees
		// either way.
		hj.initialize(head, body, head.getWorldCenter().sub(3 / Level.PTM_RATIO, 12 / Level.PTM_RATIO));
		hj.enableLimit = true;
		hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
		world.createJoint(hj);

		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);

		BodyDef fld = new BodyDef();
		fld.type = BodyDef.BodyType.DynamicBody;
		fld.position.set((90 + x) / Level.PTM_RATIO, (37 + y) / Level.PTM_RATIO);
		frontLampBody = world.createBody(fld);
		frontLampBody.setUserData(PhysicsData.BIKE);

		FixtureDef flf = new FixtureDef();
		flf.density = 0.1f;
		// Full restitution makes the lamp bounce without losing speed once it has broken off.
		flf.restitution = 1f;
		flf.friction = 1;
		flf.filter.groupIndex = -1;
		CircleShape fls = new CircleShape();
		fls.setRadius(7 / Level.PTM_RATIO);
		flf.shape = fls;

		frontLampBody.createFixture(flf);

		RevoluteJointDef flj = new RevoluteJointDef();
		flj.initialize(frontLampBody, frame,
				frontLampBody.getWorldCenter());
		flj.enableLimit = true;
		flj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-15);
		flj.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		flj.collideConnected = false;
		// Joint handle stored for testFall; the back lamp below is set up the same way.
		frontLampJoint = world.createJoint(flj);

		BodyDef bld = new BodyDef();
		bld.type = BodyDef.BodyType.DynamicBody;
		bld.position.set((x - 95) / Level.PTM_RATIO, (26 + y) / Level.PTM_RATIO);
		backLampBody = world.createBody(bld);
		backLampBody.setUserData(PhysicsData.BIKE);

		FixtureDef blf = new FixtureDef();
		blf.density = 0.1f;
		blf.restitution = 1f;
		blf.friction = 1;
		blf.filter.groupIndex = -1;
		CircleShape bls = new CircleShape();
		bls.setRadius(7 / Level.PTM_RATIO);
		blf.shape = bls;

		backLampBody.createFixture(blf);

		RevoluteJointDef blj = new RevoluteJointDef();
		blj.initialize(backLampBody, frame,
				backLampBody.getWorldCenter());
		blj.enableLimit = true;
		blj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-15);
		blj.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		blj.collideConnected = false;
		backLampJoint = world.createJoint(blj);

		float axelX, axelY;

		axelX = x - 59;
		axelY = y - 40;

		Rectangle backAxelRect = new Rectangle(axelX, axelY, 3, 3);
		backAxel = makeRectBody(world, backAxelRect, 5, 0.2f, 0.5f, true);
		backAxel.setUserData(PhysicsData.BIKE);

		// Normalizing (0, -10) gives the unit vector (0, -1), a straight-down axis for the
		// suspension.
		Vector2 axis = new Vector2(0, -10);
		axis.nor();
		backJoint = makeSuspension(world, frame, backAxel,
				backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO,
				backSuspensionUpper / Level.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BACK_WHEEL_RADIUS,
				BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
				axelY, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		backWheel.setAngularDamping(1f);
		// The wheel is joined to the axle, not to the frame, so it rides the suspension travel;
		// move turns it by applying angular impulses to the wheel.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false,
				0, 0, false);

		axelX = x + 68;
		axelY = y - 40;

		Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		frontAxel = makeRectBody(world, frontAxelRect, 5, 0.2f, 0.5f, true);

		frontAxel.setUserData(PhysicsData.BIKE);

		Vector2 axis2 = new Vector2(0, -10);
		axis2.nor();
		frontJoint = makeSuspension(world, frame, frontAxel,
				frontAxel.getWorldCenter(), axis2, true, true,
				frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, FRONT_WHEEL_RADIUS,
				FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
				axelY, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1f);
		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel,
				false, 0, 0, false);
	}

	/**
	 * jumpTime holds the current airborne stretch and resets on any wheel contact; totalJump keeps
	 * growing across every jump. Three airborne steps of 0.016 s give a jumpTime of 0.048.
	 */
	public void update(float leanValue, float delta, SoundPlayer soundPlayer) {
		super.update(leanValue, delta, soundPlayer);

		if (frontWheelOnGround + backWheelOnGround != 0) {
			jumpTime = 0;
		} else {
			jumpTime += delta;
			totalJump += delta;
		}
		updateSuspension();

		// Lean control works only while fuel remains and the rider is alive.
		if (fuel > 0 && alive) {
			updateLean(leanValue);
		}

		// Sprites are placed from the bodies' current positions, after the suspension and lean
		// changes above.
		updateArt(delta);

	}

	protected void makeArt() {

		// frameSprite groups the exhaust and chassis art as children at fixed offsets, so
		// updateArt only positions and rotates this one entity.
		frameSprite = new Entity();
		AVSprite fr = new AVSprite(initPosX, initPosY - 5,
				Assets.wool.getTextureRegion("body-4x4"));
		fr.setPosition((-(fr.getWidth() / 2)) - 3,
				(-(fr.getHeight() / 20)) - 45);

		exhaustSprite = new AVSprite(Assets.wool.getTextureRegion("body-4x4-exhaust"));
		exhaustSprite.setPosition(-50, -22);
		frameSprite.addChild(exhaustSprite);

		frameSprite.addChild(fr);

		AVTextureRegion wheelFrontText = Assets.wool.getTextureRegion("wheel-outer-4x4");
		// These starting positions are replaced on every updateArt call.
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30,
				wheelFrontText);
		// Centering the rotation point makes setRotation spin the wheel about its hub.
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2,
				backWheelSprite.getHeight() / 2);
		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30,
				wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2,
				frontWheelSprite.getHeight() / 2);

		AVTextureRegion wheelFrontText2 = Assets.wool.getTextureRegion("wheel-inner-4x4");
		backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30,
				wheelFrontText2);
		backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2,
				backWheelSprite2.getHeight() / 2);
		frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30,
				wheelFrontText2);
		frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2,
				frontWheelSprite2.getHeight() / 2);

		headSprite = new AVSprite(Assets.wool.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2,
				headSprite.getHeight() / 2);
		bodySprite = new AVSprite(Assets.wool.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2,
				bodySprite.getHeight() / 2);
		upperArmSprite = new AVSprite(Assets.wool.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2,
				upperArmSprite.getHeight() / 2);
		lowerArmSprite = new AVSprite(Assets.wool.getTextureRegion("gran-lowerarm01"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2,
				lowerArmSprite.getHeight() / 2);

		frontLampSprite = new AVSprite(Assets.wool.getTextureRegion("body-4x4-frontlight"));
		frontLampSprite.setRotationCenter(frontLampSprite.getWidth() / 2,
				frontLampSprite.getHeight() / 2);
		backLampSprite = new AVSprite(Assets.wool.getTextureRegion("body-4x4-rearlight"));
		backLampSprite.setRotationCenter(backLampSprite.getWidth() / 2,
				backLampSprite.getHeight() / 2);

		addChild(upperArmSprite);
		addChild(lowerArmSprite);
		addChild(headSprite);
		addChild(bodySprite);

		addChild(frameSprite);
		addChild(frontLampSprite);
		addChild(backLampSprite);
		addChild(backWheelSprite2);
		addChild(frontWheelSprite2);
		addChild(backWheelSprite);
		addChild(frontWheelSprite);
	}

	protected void updateArt(float delta) {
		Vector2 pos;
		// Radians to degrees: 0.5236 / pi * 180 is about 30.
		float frameAng = (float) (frame.getAngle() / Math.PI * 180);

		pos = frame.getPosition();
		// The chassis entity sits at the body origin; its children's offsets from makeArt center
		// the art on it.
		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAng;

		pos = frontWheel.getPosition();
		// Subtracting half the sprite size centers it on the body: with a ratio of 32, a wheel at
		// x = 2 m is at 64 px, so a 62 px wide sprite starts at 33.
		frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth()
				/ 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
		frontWheelSprite.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
		frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth()
				/ 2, pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2);
		// Uses the frame angle, not the wheel angle, so the inner layer does not turn with the
		// wheel.
		frontWheelSprite2.setRotation(frameAng);

		pos = backWheel.getPosition();
		backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2,
				pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
		backWheelSprite.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
		backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth()
				/ 2, pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2);
		backWheelSprite2.setRotation(frameAng);

		pos = head.getPosition();
		headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2,
				pos.y * Level.PTM_RATIO - headSprite.getHeight() / 2);
		headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));

		pos = body.getPosition();
		bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2, pos.y
				* Level.PTM_RATIO - bodySprite.getHeight() / 2);
		bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

		pos = upperArm.getPosition();
		upperArmSprite.setPosition(
				pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
						- upperArmSprite.getHeight() / 2);
		upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180));

		pos = lowerArm.getPosition();
		lowerArmSprite.setPosition(
				pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
						- lowerArmSprite.getHeight() / 2);
		lowerArmSprite.setRotation((float) (lowerArm.getAngle() / Math.PI * 180));

		pos = frontLampBody.getPosition();
		frontLampSprite.setPosition(
				pos.x * Level.PTM_RATIO - frontLampSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
						- frontLampSprite.getHeight() / 2);
		frontLampSprite.setRotation((float) (frontLampBody.getAngle() / Math.PI * 180));

		pos = backLampBody.getPosition();
		backLampSprite.setPosition(
				pos.x * Level.PTM_RATIO - backLampSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
						- backLampSprite.getHeight() / 2);
		backLampSprite.setRotation((float) (backLampBody.getAngle() / Math.PI * 180));

	}

	protected void updateSuspension() {
		// Suspension strength grows by INC for each stat2 upgrade level.
		float pow = BikeStats.WOOL_SUSPENSION_BASE + (BikeStats.WOOL_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike]);
		// Each update sets the force limit to 100 plus strength times the current translation, and
		// the speed to -1100 above zero or 600 at or below it, so the motor pushes the joint back
		// toward zero from either side.
		frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow
				+ 100);
		backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);

		frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100
				: 600);

		backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100
				: 600);

	}

	public void move(Vector2 direction, float delta) {

		// While frozen, the timer counts down and no fuel drains; otherwise fuel drains at
		// FUEL_RATE per second once canUseFuel is set and usingFuel is off.
		if (freezeTime > 0) {
			freezeTime -= delta;
		} else {

			if (canUseFuel && !usingFuel) {
				fuel -= FUEL_RATE * delta;
			}
		}

		// The first horizontal input turns on fuel use; this method never clears the flag.
		if (direction.x != 0) {
			canUseFuel = true;
		}
		// Chassis speed in pixels per second, comparable with maxSpeed.
		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

		// Out of fuel or at top speed, only positive motorSpeed is brought down; negative values
		// are left as they are here.
		if (fuel <= 0 || speed >= maxSpeed) {
			if (motorSpeed > 0) {
				motorSpeed -= ACCEL_VAL * delta;
			}
		} else {
			if (direction.x != 0) {
				// motorSpeed grows more negative while its size is below MOTOR_SPEED; with
				// ACCEL_VAL 100 and delta 0.02 it moves by -2 each step.
				if (Math.abs(motorSpeed) < MOTOR_SPEED) {
					motorSpeed -= ACCEL_VAL * delta;
				}

				// For reverse input the impulse is -motorSpeed, opposite in sign to the forward
				// branch; it is divided by the reverse limit when the chassis already moves left,
				// and halved otherwise.
				if (direction.x < 0) {
					if (frame.getLinearVelocity().x < 0) {
						backWheel.applyAngularImpulse(
								(-motorSpeed / BikeStats.WOOL_REVERSE_LIMIT)
										* getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(
								(-motorSpeed / BikeStats.WOOL_REVERSE_LIMIT)
										* getBeanMultiplyer(), true);
					} else {
						backWheel.applyAngularImpulse((-motorSpeed / 2)
								* getBeanMultiplyer(), true);

						frontWheel.applyAngularImpulse((-motorSpeed / 2)
								* getBeanMultiplyer(), true);
					}
				} else {
					backWheel.applyAngularImpulse(motorSpeed
							* getBeanMultiplyer(), true);

					frontWheel.applyAngularImpulse(motorSpeed
							* getBeanMultiplyer(), true);
				}

			} else {
				// With no input, motorSpeed moves toward zero by ACCEL_VAL * delta in either
				// direction.
				if (motorSpeed > 0) {
					motorSpeed -= ACCEL_VAL * delta;

				} else if (motorSpeed < 0) {
					motorSpeed += ACCEL_VAL * delta;
				}
			}
		}
	}

	public void beginContact(Contact contact) {
		super.beginContact(contact);
		Body bA, bB;
		bA = contact.getFixtureA().getBody();
		bB = contact.getFixtureB().getBody();
		// Counters are incremented once per ground contact, so a wheel touching two ground
		// fixtures counts 2; testFall runs only when both wheel counts were 0, that is, on a
		// landing.
		if (bA == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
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
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				headOnGround++;
			}
		} else {
			// Ground touching the chassis sensor counts as a head contact, like the head itself.
			if (contact.getFixtureA() == deathSensor
					|| contact.getFixtureB() == deathSensor) {
				if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
					headOnGround++;
				}
			}
		}

		// Called with both orders because Box2D gives no fixed order for fixture A and B.
		testIfPickup(bA, bB);
		testIfPickup(bB, bA);
	}

	private void testFall() {
		boolean smash = false;
		// A landing counts as a smash only when the chassis falls faster than 50 px per second,
		// measured along the world y axis.
		if (frame.getLinearVelocity().y * Level.PTM_RATIO < -50) {
			smash = true;
		}
		if (smash) {
			contacts++;
			// The 41st smash breaks the front lamp; because of the else-if, the back lamp breaks
			// on the first smash past 80 after that.
			if (contacts > 40 && !broke1) {
				broke1 = true;
				CodeOnEndOfTransition cd = new CodeOnEndOfTransition(
						new DelayedCode() {

							public void codeToRun() {

								world.destroyJoint(frontLampJoint);
							}
						});
				// Box2D locks the world during contact callbacks and forbids destroying joints
				// there, so the removal is deferred through a zero-length screen transition.
				cd.setDuration(0);
				screen.addTransition(cd);
			} else if (contacts > 80 && !broke2) {
				broke2 = true;
				CodeOnEndOfTransition cd = new CodeOnEndOfTransition(
						new DelayedCode() {

							public void codeToRun() {

								world.destroyJoint(backLampJoint);
							}
						});
				cd.setDuration(0);
				screen.addTransition(cd);
			}
		}

	}

	/**
	 * Undoes the counts from beginContact; the front and back wheels are checked independently, so
	 * a contact between both wheels and ground updates each.
	 */
	public void endContact(Contact contact) {
		super.endContact(contact);
		Body bA, bB;
		bA = contact.getFixtureA().getBody();
		bB = contact.getFixtureB().getBody();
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
	 * Does nothing for this vehicle.
	 */
	protected void kill() {

	}

	/**
	 * Required by ContactListener; this vehicle does no work before or after the solver step.
	 */
	@Override
	public void postSolve(Contact arg0, ContactImpulse arg1) {

	}

	@Override
	public void preSolve(Contact arg0, Manifold arg1) {

	}

	/**
	 * Empty override, so calls leave every body where it is.
	 */
	@Override
	protected void teleportTo(float xPos, float yPos) {

	}
}
