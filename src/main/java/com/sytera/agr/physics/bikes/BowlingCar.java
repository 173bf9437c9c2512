/*
 * Builds and drives a Box2D vehicle: a rectangular frame on two wheels, each on its own axle held
 * by a slider suspension with a motor, and a ragdoll rider made of torso, two arm segments and
 * head, joined by limited hinges. The constructor sets the tuning from BikeStats and the current
 * bike's upgrade levels, then builds the bodies, then the sprites. Each frame, update() handles
 * air time, lean, suspension and the sprites, and move() spends fuel and spins the wheels. As the
 * world's contact listener it counts wheel and head contacts with the ground; these counts drive
 * the air-time, fall and fuel logic.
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
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class BowlingCar extends BaseTruck implements ContactListener {

	/**
	 * Overlay entity moved and rotated with the frame; addMagnet() hangs the coin magnet art on
	 * it.
	 */
	private Entity topSprite;

	/**
	 * Second wheel sprites turn with the wheel's own angle, while frontWheelSprite/backWheelSprite
	 * turn with the frame angle.
	 */
	private AVSprite frontWheelSprite2;
	private AVSprite backWheelSprite2;

	private AVSprite headSprite;
	private AVSprite bodySprite;
	private AVSprite upperArmSprite;
	private AVSprite lowerArmSprite;

	private Body head;
	private Body body;
	private Body upperArm;
	private Body lowerArm;
	private Body pet;

	private PrismaticJoint slide;

	/**
	 * Hard landings counted by testFall().
	 */
	private int contacts;
	/**
	 * True only while postSolve() replays beginContact(), so replayed contacts are not taken as
	 * fresh landings.
	 */
	private boolean resolving;
	/**
	 * Makes kill() break the suspension only once.
	 */
	private boolean broke = false;

	public BowlingCar(World world, float bikeStartX, float bikeStartY,
			Level newLevel, HUD hud, GameScreen screen) {
		super(hud, screen);
		// The tuning must be set before createPhysics(), which reads the densities, friction,
		// wheel radius and suspension limits it fills in.
		correctValues();
		level = newLevel;

		this.world = world;
		// Replaces any contact listener already set on this world.
		world.setContactListener(this);
		initPosX = bikeStartX;
		initPosY = bikeStartY;
		createPhysics(initPosX, initPosY);
		makeArt();
		// Runs after makeArt() because frameSprite is only created there.
		makeMagnet(frameSprite);
	}

	@Override
	public void addMagnet() {
		AVSprite art = new AVSprite(
				Assets.sidecar.getTextureRegion("coinmagnet"));
		// Offset is relative to topSprite, so the magnet follows the frame's position and
		// rotation.
		art.setPosition(-60, -32);
		topSprite.addChild(art);
	}

	protected void correctValues() {
		// Each upgradeable value is base + increment × upgrade level. At level 0 it is just the
		// base; at level 3 it is the base plus three increments.
		WHEEL_FRICTION = BikeStats.BANANA_WHEEL_FRICTION
				+ BikeStats.BANANA_WHEEL_FRICTION_INC
				* BikeStats.stat3Level[Settings.currentBike];
		FRAME_DENSITY = BikeStats.BANANA_FRAME_DENSITY;
		FRONT_WHEEL_DENSITY = BikeStats.BANANA_FRONT_WHEEL_DENSITY;
		BACK_WHEEL_DENSITY = BikeStats.BANANA_BACK_WHEEL_DENSITY;
		DOWNFORCE = BikeStats.BANANA_DOWNFORCE;
		maxSpeed = BikeStats.BANANA_MAX_SPEED
				+ BikeStats.BANANA_MAX_SPEED_INC
				* BikeStats.stat1Level[Settings.currentBike];
		FUEL_RATE = BikeStats.BANANA_FUEL;
		MOTOR_SPEED = BikeStats.BANANA_MOTOR_SPEED
				+ BikeStats.BANANA_MOTOR_SPEED_INC
				* BikeStats.stat1Level[Settings.currentBike];
		ACCEL_VAL = BikeStats.BANANA_ACCEL_VAL;
		LEAN_MULTIPLYER = BikeStats.BANANA_LEAN_MULTIPLYER
				+ BikeStats.BANANA_LEAN_MULTIPLYER_INC
				* BikeStats.stat4Level[Settings.currentBike];
		LEAN_CORRECTION = BikeStats.BANANA_LEAN_CORRENTION;
		// The suspension travels from a negative lower limit, moved by upgrades, up to 0. These
		// values are in pixels and are divided by PTM_RATIO when the joints are built.
		backSuspensionLower = -BikeStats.BANANA_SUSPENSION_BACK_DISTANCE
				+ BikeStats.BANANA_SUSPENSION_BACK_DISTANCE_INC
				* BikeStats.stat2Level[Settings.currentBike];
		backSuspensionUpper = 0f;
		frontSuspensionLower = -BikeStats.BANANA_SUSPENSION_FRONT_DISTANCE
				+ BikeStats.BANANA_SUSPENSION_FRONT_DISTANCE_INC
				* BikeStats.stat2Level[Settings.currentBike];
		frontSuspensionUpper = 0f;
		// Both wheels share one radius of 23 pixels.
		BIKE_WHEEL_RADIUS = 23f;
		BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
		FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
	}

	@Override
	protected void createPhysics(float xPos, float yPos) {
		// All positions here are in pixels relative to the start point; each maker converts them
		// to world units.
		Rectangle rect = new Rectangle(xPos, yPos, 30, 10);
		frame = makeRectBody(world, rect, FRAME_DENSITY, 0f, 1f, false);
		addPickupSensor(frame, BikeStats.BANANA_COLLISION_RADIUS,
				new Vector2());
		BodyDef sbd = new BodyDef();
		sbd.type = BodyDef.BodyType.DynamicBody;
		sbd.position.set((xPos - 25) / Level.PTM_RATIO, yPos
				/ Level.PTM_RATIO);

		// The rider is built right after the frame because its hinges attach to frame.
		makeGran(xPos, yPos);

		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);

		// The back axle sits 73 pixels behind and 24 below the frame centre; the front axle sits
		// 60 ahead and 30 below.
		float axelX = xPos - 73;
		float axelY = yPos - 24;
		Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		backAxel = makeRectBody(world, backAxelRect, 5f, 0.2f, 0.5f, true);
		backAxel.setUserData(PhysicsData.BIKE);
		// (0, -10) normalises to (0, -1), so the suspension slides straight down the frame's local
		// y axis.
		Vector2 axis = new Vector2(0f, -10f);
		axis.nor();
		backJoint = makeSuspension(world, frame, backAxel,
				backAxel.getWorldCenter(), axis, true, true, backSuspensionLower
						/ Level.PTM_RATIO, backSuspensionUpper
						/ Level.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
				WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		backWheel.setAngularDamping(1f);
		// The wheel spins freely on the axle; drive comes from the angular impulses in move(), not
		// from this joint.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0,
				false);

		axelX = xPos + 60;
		axelY = yPos - 30;
		Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		frontAxel = makeRectBody(world, frontAxelRect, 5f, 0.2f, 0.5f, true);
		frontAxel.setUserData(PhysicsData.BIKE);
		Vector2 axis2 = new Vector2(0f, -10f);
		axis2.nor();
		frontJoint = makeSuspension(world, frame, frontAxel,
				frontAxel.getWorldCenter(), axis2, true, true,
				frontSuspensionLower / Level.PTM_RATIO,
				frontSuspensionUpper / Level.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
				FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
				axelY, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1f);
		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0,
				0, false);
	}

	/**
	 * Each rider part is a dynamic body placed in pixels divided by PTM_RATIO and hinged with
	 * angle limits, so the rider can sway but not fold freely.
	 */
	private void makeGran(float xPos, float yPos) {
		float xOffset = -20;
		float yOffset = -5;

		// body
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.position.set((xPos - 10 + xOffset) / Level.PTM_RATIO,
				(30 + yPos + yOffset) / Level.PTM_RATIO);
		bd.angle = (float) AVMathFunctions.degreesToRadians(0);

		body = world.createBody(bd);
		FixtureDef bf = new FixtureDef();
		bf.density = 0.1f;
		bf.friction = 1f;
		bf.restitution = 0f;
		// In Box2D, fixtures with the same negative group index never collide with each other.
		// Torso and arms therefore pass through one another, and the head, left at group 0, is not
		// part of this group.
		bf.filter.groupIndex = -1;

		PolygonShape bs = new PolygonShape();
		// setAsBox takes half-extents, so the torso is 24 pixels tall, and its half-width is given
		// directly in world units as 2.5/16.
		bs.setAsBox(2.5f / 16f, 12 / Level.PTM_RATIO);

		bf.shape = bs;
		body.createFixture(bf);
		body.setUserData(PhysicsData.BIKE);

		RevoluteJointDef bj = new RevoluteJointDef();
		// The hip pivot is 2 pixels left of and 10 below the torso centre, near its bottom edge
		// (half-height 12). The torso may tilt from -10° to +20° against the frame.
		bj.initialize(body, frame, body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
		bj.enableLimit = true;
		bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
		world.createJoint(bj);

		// Upper Arm

		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;
		ad.position.set((xPos - 8 + xOffset) / Level.PTM_RATIO,
				(30 + yPos + yOffset) / Level.PTM_RATIO);
		ad.angle = (float) AVMathFunctions.degreesToRadians(-20);

		upperArm = world.createBody(ad);
		FixtureDef af = new FixtureDef();
		af.density = 0.1f;
		af.friction = 1f;
		af.restitution = 0f;
		af.filter.groupIndex = -1;

		PolygonShape as = new PolygonShape();
		as.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);

		af.shape = as;
		upperArm.createFixture(af);
		upperArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef aj = new RevoluteJointDef();
		// The shoulder pivot is 10 pixels left of the upper arm's centre, 1 pixel short of its
		// left end (half-width 11).
		aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10 / Level.PTM_RATIO, 0));
		aj.enableLimit = true;
		aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(aj);

		// lower arm
		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;
		lad.position.set((8 + xPos + xOffset) / Level.PTM_RATIO,
				(35 + yPos + yOffset) / Level.PTM_RATIO);
		lad.angle = (float) AVMathFunctions.degreesToRadians(35);

		lowerArm = world.createBody(lad);
		FixtureDef laf = new FixtureDef();
		laf.density = 0.1f;
		laf.friction = 1f;
		laf.restitution = 0f;
		laf.filter.groupIndex = -1;
		PolygonShape las = new PolygonShape();
		las.setAsBox(11 / Level.PTM_RATIO, 2 / Level.PTM_RATIO);

		laf.shape = las;
		lowerArm.createFixture(laf);
		lowerArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef laj = new RevoluteJointDef();
		// The lower arm is pinned to the frame at a point 6 pixels along its own x axis, taken
		// after its 35° starting rotation.
		Vector2 p = lowerArm.getWorldPoint(new Vector2(6 / Level.PTM_RATIO, 0f));
		laj.initialize(lowerArm, frame, p);
		laj.enableLimit = true;
		laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(laj);

		RevoluteJointDef aj2 = new RevoluteJointDef();
		// The elbow is at the lower arm's local (-11, -5), so upper and lower arm form a chain
		// from torso to frame. The range is lopsided, -50° to +15°.
		p = lowerArm.getWorldPoint(new Vector2(-11 / Level.PTM_RATIO, -5 / Level.PTM_RATIO));
		aj2.initialize(lowerArm, upperArm, p);
		aj2.enableLimit = true;
		aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		aj2.collideConnected = false;
		world.createJoint(aj2);

		// head
		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;
		hd.position.set((xPos - 10 + xOffset) / Level.PTM_RATIO,
				(56 + yPos + yOffset) / Level.PTM_RATIO);

		head = world.createBody(hd);
		FixtureDef hf = new FixtureDef();
		hf.density = 0.1f;
		hf.friction = 1f;
		hf.restitution = 0f;
		CircleShape cs = new CircleShape();
		cs.setRadius(10 / Level.PTM_RATIO);

		hf.shape = cs;
		head.createFixture(hf);
		head.setUserData(PhysicsData.BIKE);
		// Heavy angular damping on every rider part makes the ragdoll settle quickly instead of
		// flailing.
		head.setAngularDamping(50);

		body.setAngularDamping(50);
		lowerArm.setAngularDamping(50);
		upperArm.setAngularDamping(50);

		RevoluteJointDef hj = new RevoluteJointDef();
		// The neck pivot is 3 pixels left of and 12 below the head centre, just past the 10-pixel
		// radius, and allows only ±10°.
		hj.initialize(head, body, head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12 / Level.PTM_RATIO));
		hj.enableLimit = true;
		hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
		world.createJoint(hj);
	}

	@Override
	public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer) {
		super.update(leanValue, deltaTime, soundPlayer);

		// Both counters are zero only when neither wheel touches ground. jumpTime resets on
		// landing; totalJump keeps growing for the whole run.
		if (frontWheelOnGround + backWheelOnGround == 0) {
			jumpTime += deltaTime;
			totalJump += deltaTime;
		} else {
			jumpTime = 0f;
		}

		// New lean input replaces the stored lean. With no input, lean moves by
		// BANANA_LEAN_FADEOUT × deltaTime toward the other side each frame; for example, with a
		// fadeout of 2 and a frame of 0.016 s, 0.5 becomes 0.468.
		if (leanValue != 0) {
			lean = leanValue;
		} else {
			if (lean < 0f) {
				lean += BikeStats.BANANA_LEAN_FADEOUT * deltaTime;
			} else {
				lean -= BikeStats.BANANA_LEAN_FADEOUT * deltaTime;
			}
		}

		updateSuspension();

		// Without fuel, or once dead, the stored lean is kept but no longer applied.
		if (fuel > 0 && alive) {
			updateLean(lean);
		}

		// sprites are synced after the lean has been applied
		updateArt(deltaTime);
	}

	@Override
	protected void updateArt(float deltaTime) {
		// Radians to degrees: an angle of π/2 gives 90.
		float frameAng = (float) ((frame.getAngle() / Math.PI) * 180d);

		Vector2 pos = frame.getPosition();
		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAng;

		topSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		topSprite.rotation = frameAng;

		pos = frontWheel.getPosition();
		// Wheel sprites are moved so their centre sits on the wheel body's centre.
		frontWheelSprite.setPosition(
				pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2f,
				pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2f);
		frontWheelSprite2.setRotation((float) ((frontWheel.getAngle() / Math.PI) * 180d));
		frontWheelSprite2.setPosition(
				pos.x * Level.PTM_RATIO
						- (frontWheelSprite2.getWidth() / 2f), pos.y
						* 32f
						- (frontWheelSprite2.getWidth() / 2f));
		frontWheelSprite.setRotation(frameAng);

		pos = backWheel.getPosition();
		backWheelSprite.setPosition(
				pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2f,
				pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2f);
		backWheelSprite2.setRotation((float) ((backWheel.getAngle() / Math.PI) * 180d));
		backWheelSprite2.setPosition(
				pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth() / 2f,
				pos.y * Level.PTM_RATIO
						- backWheelSprite2.getHeight() / 2f);
		backWheelSprite.setRotation(frameAng);

		// Rider sprites get no starting position in makeArt(); they are placed here each frame
		// from their bodies.
		pos = head.getPosition();
		headSprite.setPosition(
				pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2f, pos.y
						* 32f - headSprite.getHeight() / 2f);
		headSprite.setRotation((float) ((head.getAngle() / Math.PI) * 180d));

		pos = body.getPosition();
		bodySprite.setPosition(
				pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2f, pos.y
						* 32f - bodySprite.getHeight() / 2f);
		bodySprite.setRotation((float) ((body.getAngle() / Math.PI) * 180d));

		pos = upperArm.getPosition();
		upperArmSprite.setPosition(
				pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2f,
				pos.y * Level.PTM_RATIO - upperArmSprite.getHeight() / 2f);
		upperArmSprite.setRotation((float) ((upperArm.getAngle() / Math.PI) * 180d));

		pos = lowerArm.getPosition();
		lowerArmSprite.setPosition(
				pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2f,
				pos.y * Level.PTM_RATIO - lowerArmSprite.getHeight() / 2f);
		lowerArmSprite.setRotation((float) ((lowerArm.getAngle() / Math.PI) * 180d));

	}

	protected void makeArt() {

		frameSprite = new Entity();
		topSprite = new Entity();

		// The body art is offset by half its size plus 10 pixels up, so it is centred near the
		// frame origin that updateArt() moves.
		AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.bowling.getTextureRegion("body.png"));
		fr.setPosition(-fr.getWidth() / 2f, -fr.getHeight() / 2f + 10f);
		frameSprite.addChild(fr);

		AVTextureRegion wheelFrontText = Assets.bowling
				.getTextureRegion("wheel_1.png");
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30,
				wheelFrontText);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2f,
				backWheelSprite.getHeight() / 2f);
		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30,
				wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2f,
				frontWheelSprite.getHeight() / 2f);

		wheelFrontText = Assets.bowling.getTextureRegion("wheel_.png");
		backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30,
				wheelFrontText);
		backWheelSprite2
				.setRotationCenter(backWheelSprite2.getWidth() / 2f, backWheelSprite2.getHeight() / 2f);
		frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30,
				wheelFrontText);
		frontWheelSprite2
				.setRotationCenter(25, 25);

		headSprite = new AVSprite(
				Assets.mobilityScooter.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2f,
				headSprite.getHeight() / 2f);

		bodySprite = new AVSprite(
				Assets.mobilityScooter.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2f,
				bodySprite.getHeight() / 2f);

		upperArmSprite = new AVSprite(
				Assets.mobilityScooter.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2f,
				upperArmSprite.getHeight() / 2f);

		lowerArmSprite = new AVSprite(Assets.mobilityScooter
				.getTextureRegion("gran-lowerarm01"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2f,
				lowerArmSprite.getHeight() / 2f);

		// Children are added in this fixed sequence: front wheel and rear rider parts first, then
		// the frame, lower arm and head, then the back wheel and the top overlay.
		addChild(frontWheelSprite);
		addChild(frontWheelSprite2);
		addChild(bodySprite);
		addChild(upperArmSprite);
		addChild(frameSprite);
		addChild(lowerArmSprite);
		addChild(headSprite);
		addChild(backWheelSprite);
		addChild(backWheelSprite2);
		addChild(topSprite);
	}

	protected void updateSuspension() {
		// The force limit grows with the square of the displacement, giving a spring-like
		// response. Example: translation 0.5 and pow 100 give 0.25 × 100 + 10 = 35. At rest the
		// force is 10, never zero.
		float pow = BikeStats.BANANA_SUSPENSION_BASE
				+ BikeStats.BANANA_SUSPENSION_BASE_INC
				* BikeStats.stat2Level[Settings.currentBike];
		frontJoint.setMaxMotorForce(frontJoint.getJointTranslation()
				* frontJoint.getJointTranslation() * pow + 10);
		backJoint.setMaxMotorForce(backJoint.getJointTranslation()
				* backJoint.getJointTranslation() * pow + 10);
		// At positive translation the motor drives toward negative at speed 1100; otherwise it
		// drives toward positive at 600. This pulls each axle back toward 0 from both sides.
		frontJoint
				.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100 : 600);
		backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100
				: 600);

	}

	@Override
	public void move(Vector2 direction, float deltaTime) {
		// A frozen bike burns no idle fuel. Otherwise idle drain starts only after the first
		// horizontal input sets canUseFuel, and it is skipped while usingFuel is set.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;
		} else if (canUseFuel) {
			if (!usingFuel) {
				fuel -= FUEL_RATE * deltaTime;
			}
		}

		if (direction.x != 0) {
			canUseFuel = true;
		}

		// don't allow if too fast

		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;
		if (fuel > 0 && speed < maxSpeed) {
			if (direction.x != 0) {
				// speed up

				if (frontWheelOnGround + backWheelOnGround > 0) {
					fuel -= FUEL_RATE * deltaTime;
				} else {
					fuel -= (deltaTime / 2f) * FUEL_RATE;
				}

				// motorSpeed ramps up by ACCEL_VAL per second until its size reaches MOTOR_SPEED.
				// The check comes before the add, so it can overshoot by one step.
				if (Math.abs(motorSpeed) < MOTOR_SPEED) {
					motorSpeed += ACCEL_VAL * deltaTime;
				}

				if (direction.x < 0) {
					// In Box2D a positive angular impulse turns counter-clockwise, which rolls the
					// wheels left. Reversing while already moving left is scaled down by
					// BANANA_REVERSE_LIMIT; pushing left while moving right uses half the motor
					// speed.
					if (frame.getLinearVelocity().x < 0) {// the bike is moving
															// left
						backWheel
								.applyAngularImpulse(
										motorSpeed
												/ BikeStats.BANANA_REVERSE_LIMIT
												* getBeanMultiplyer(), true);
						frontWheel
								.applyAngularImpulse(
										motorSpeed
												/ BikeStats.BANANA_REVERSE_LIMIT
												* getBeanMultiplyer(), true);
					} else {
						backWheel.applyAngularImpulse(motorSpeed / 2f
								* getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed / 2f
								* getBeanMultiplyer(), true);
					}
				} else {
					// The negative impulse turns clockwise and drives both wheels to the right,
					// scaled by getBeanMultiplyer().
					backWheel
							.applyAngularImpulse(-motorSpeed
									* getBeanMultiplyer(), true);
					frontWheel
							.applyAngularImpulse(-motorSpeed
									* getBeanMultiplyer(), true);
				}
			} else {
				// The motor decays only while positive, so it can end up to one ACCEL_VAL ×
				// deltaTime step below zero and then stays there.
				if (motorSpeed > 0) {// the throttle is released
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
	public void beginContact(Contact contact) {
		super.beginContact(contact);
		// Both bodies must carry non-null user data, because equals is called on each one.
		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		if (bA == frontWheel || bB == frontWheel) {

			if (bA.getUserData().equals(PhysicsData.GROUND)
					|| bB.getUserData().equals(PhysicsData.GROUND)) {
				// The fall test runs before the increment, so it only sees a wheel touching ground
				// when no wheel was touching before, which is a landing.
				if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
					testFall();
				}
				frontWheelOnGround++;
			}

		} else if (bA == backWheel || bB == backWheel) {

			if (bA.getUserData().equals(PhysicsData.GROUND)
					|| bB.getUserData().equals(PhysicsData.GROUND)) {
				if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
					testFall();
				}
				backWheelOnGround++;
			}

		} else if (bA == head || bB == head) {

			if (bA.getUserData().equals(PhysicsData.GROUND)
					|| bB.getUserData().equals(PhysicsData.GROUND)) {
				headOnGround++;
			}

		}

		// Called both ways round so the pickup check works whichever fixture Box2D lists first.
		testIfPickup(bA, bB);
		testIfPickup(bB, bA);
	}

	private void testFall() {
		// A landing counts when the frame is falling faster than 150 pixels per second; for
		// example, a y velocity of -6 in world units with PTM_RATIO 32 gives -192, which counts.
		if (frame.getLinearVelocity().y * Level.PTM_RATIO < -150) {
			contacts++;
		}
	}

	@Override
	public void endContact(Contact contact) {
		super.endContact(contact);
		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		if (bA == frontWheel || bB == frontWheel) {

			if (bA.getUserData().equals(PhysicsData.GROUND)
					|| bB.getUserData().equals(PhysicsData.GROUND)) {
				frontWheelOnGround--;
			}

			
		} 
		// This is a separate if, not else-if, so a contact between the two wheels would lower both
		// counters. The head branch runs only when the back wheel is not part of the contact.
		if (bA == backWheel || bB == backWheel) {

			if (bA.getUserData().equals(PhysicsData.GROUND)
					|| bB.getUserData().equals(PhysicsData.GROUND)) {
				backWheelOnGround--;
			}

			
		} else if (bA == head || bB == head) {

			if (bA.getUserData().equals(PhysicsData.GROUND)
					|| bB.getUserData().equals(PhysicsData.GROUND)) {
				headOnGround--;
			}

			
		}

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		// Replays beginContact() for a solved contact. resolving stops the replay from counting as
		// a hard landing, but the counters, super.beginContact and the pickup tests still run
		// again.
		resolving = true;
		beginContact(contact);
		resolving = false;
	}

	@Override
	public void preSolve(Contact contact, Manifold manifold) {
		// Each contact passed to preSolve is counted down here and counted up again in
		// postSolve(), so the ground counts net out across each step.
		endContact(contact);
	}

	@Override
	protected void teleportTo(float xPos, float yPos) {

	}

	@Override
	public Point getOffset() {
		return new Point(0, 0);
	}

	@Override
	protected void kill() {
		// Breaking both suspension joints drops the frame off its axles. The flag stops a second
		// call from breaking joints that are already broken.
		if (!broke) {
			broke = true;
			breakJoint(frontJoint, true);
			breakJoint(backJoint, true);
		}
	}

	@Override
	public void addHelmet() {
		// The helmet art is tied to the rider's head body, so it follows the ragdoll rather than
		// the frame.
		addHelmet(Assets.sidecar.getTextureRegion("helmet"), head);
	}
}
