/*
 * Builds and drives a mobility-scooter vehicle: a Box2D frame on two sprung axles, a jointed rider
 * (torso, two arm segments, head), and two baskets hinged to the frame. The constructor loads
 * tuning values, registers itself as the world's contact listener, creates the bodies and joints,
 * then builds the sprites. Each frame, update applies lean, suspension and sprite syncing, while
 * move turns input into wheel impulses and burns fuel. Contact callbacks keep ground-contact
 * counters for the wheels, head and a rear frame fixture. Hard landings are counted, and at set
 * totals they throw the cat out of its basket and then break each basket's joint.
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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class MobilityScooter extends BaseTruck implements ContactListener {

	/**
	 * Rider parts, each drawn by the matching sprite below and joined to the frame or to each
	 * other in createPhysics.
	 */
	private Body head;
	private Body body;
	private Body lowerArm;
	private Body upperArm;

	private AVSprite headSprite;
	private AVSprite bodySprite;
	private AVSprite upperArmSprite;
	private AVSprite lowerArmSprite;

	/**
	 * cat sits in the front basket; cat2 is the airborne cat, hidden until releaseCat swaps it in.
	 */
	private AVSprite cat;
	private AVSprite cat2;
	private AVSprite basket;
	private AVSprite basket2;

	/**
	 * Inner wheel layers, which spin with the wheel bodies while the outer layers follow the frame
	 * angle.
	 */
	private AVSprite frontWheelSprite2;
	private AVSprite backWheelSprite2;

	/**
	 * Hinges from the front and back baskets to the frame, which releaseBasket and releaseBasket2
	 * pass to breakJoint.
	 */
	private Joint basketJoint;
	private Joint basketJoint2;

	/**
	 * Number of hard landings that releases the cat; testFall uses >= here, so the cat leaves on
	 * exactly the 10th.
	 */
	private final int catRelease = 10;
	private boolean releasedCat = false;
	/**
	 * Vertical speed of the airborne cat in pixels per second, upward positive. As an int, each
	 * compound subtraction in updateArt drops any fractional part.
	 */
	private int cat2YSpeed = 300;

	private Body basketBody;
	private Body backBasketBody;
	/**
	 * Extra box fixture at the rear of the frame; its ground contacts are counted in headOnGround,
	 * like the head's.
	 */
	private Fixture back;

	private boolean droppedBasket = false;
	private boolean droppedBasket2;

	/**
	 * Running count of hard landings shared by all three release stages; it never resets, so later
	 * thresholds count from where earlier stages left off.
	 */
	private int contacts = 0;
	/**
	 * Landings that drop the front basket and then the back basket. testFall compares with >, so
	 * they go on the 31st and 51st impacts.
	 */
	private final int basketRelease = 30;
	private final int basketRelease2 = 50;

	public MobilityScooter(final World world, final float bikeStartX, final float bikeStartY, final Level level, final HUD hud,
			 final GameScreen gameScreen) {

		super(hud, gameScreen);

		// Must run before createPhysics, which reads the radii, densities and suspension limits
		// set here.
		correctValues();

		this.level = level;

		this.world = world;

		// Routes every contact in this world to this object, so the callbacks below see all
		// bodies, not just the scooter's.
		world.setContactListener(this);

		this.initPosX = bikeStartX;
		this.initPosY = bikeStartY;

		createPhysics(initPosX, initPosY);

		// Sprites are built after the bodies. makeMagnet needs frameSprite, which makeArt creates.
		makeArt();

		makeMagnet(frameSprite);
	}

	@Override
	public Point getOffset() {
		return new Point(0, 0);
	}

	/**
	 * Fills the inherited tuning fields from BikeStats. Upgradeable stats are base plus increment
	 * times the current bike's upgrade level; for example a stat1 level of 2 gives maxSpeed =
	 * MOBILITY_MAX_SPEED + 2 * MOBILITY_MAX_SPEED_INC.
	 */
	protected void correctValues() {

		FRONT_WHEEL_RADIUS = 14;
		BACK_WHEEL_RADIUS = 14;

		WHEEL_FRICTION = BikeStats.MOBILITY_WHEEL_FRICTION + BikeStats.MOBILITY_WHEEL_FRICTION_INC
				* BikeStats.stat3Level[Settings.currentBike];

		FRAME_DENSITY = BikeStats.MOBILITY_FRAME_DENSITY;
		FRONT_WHEEL_DENSITY = BikeStats.MOBILITY_FRONT_WHEEL_DENSITY;
		BACK_WHEEL_DENSITY = BikeStats.MOBILITY_BACK_WHEEL_DENSITY;

		DOWNFORCE = 0;

		maxSpeed = BikeStats.MOBILITY_MAX_SPEED + BikeStats.MOBILITY_MAX_SPEED_INC
				* BikeStats.stat1Level[Settings.currentBike];
		FUEL_RATE = BikeStats.MOBILITY_FUEL;
		MOTOR_SPEED = BikeStats.MOBILITY_MOTOR_SPEED;
		ACCEL_VAL = BikeStats.MOBILITY_ACCEL_VAL;
		LEAN_MULTIPLYER = BikeStats.MOBILITY_LEAN_MULTIPLYER + BikeStats.MOBILITY_LEAN_MULTIPLYER_INC
				* BikeStats.stat4Level[Settings.currentBike];
		LEAN_CORRECTION = BikeStats.MOBILITY_LEAN_CORRENTION;

		// Lower limits are negative distances and upper limits are 0, so each suspension can only
		// slide down from its rest point, never above it.
		backSuspensionLower = -BikeStats.MOBILITY_SUSPENSION_BACK_DISTANCE;
		backSuspensionUpper = 0;
		frontSuspensionLower = -BikeStats.MOBILITY_SUSPENSION_FRONT_DISTANCE;
		frontSuspensionUpper = 0;

		HELMET_FORCE = 600f;

	}

	/**
	 * Positions and sizes are in pixels relative to the start point and are divided by
	 * Level.PTM_RATIO to get world units. Fixtures on the frame's attached parts share group index
	 * -1, and Box2D never lets fixtures with the same negative group collide, so rider and baskets
	 * pass through each other.
	 */
	@Override
	protected void createPhysics(final float xPos, final float yPos) {

		Rectangle rect;

		rect = new Rectangle(xPos, yPos + 20f, 30f, 10f);
		frame = makeRectBody(world, rect, FRAME_DENSITY, 0f, 1f, false);

		addPickupSensor(frame, BikeStats.MOBILITY_COLLISION_RADIUS, new Vector2());


		FixtureDef fixtureDef = new FixtureDef();
		// Zero density adds no mass to the frame. The box is 10 by 40 pixels, centred 30 pixels
		// left of and 20 above the frame centre, and tilted 0.5 radians.
		fixtureDef.density = 0;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = .5f;
		fixtureDef.filter.groupIndex = -1;

		PolygonShape shape = new PolygonShape();

		shape.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO, new Vector2(-30f / Level.PTM_RATIO, 20f / Level.PTM_RATIO), .5f);

		fixtureDef.shape = shape;

		back = frame.createFixture(fixtureDef);

		BodyDef def = new BodyDef();
		// Front basket starts 60 pixels ahead of and 28 above the start point. Its 28 pixel square
		// box is hinged to the frame at local (-7, 7) pixels and may swing only 5 degrees either
		// way.
		def.position.set(new Vector2((xPos + 60f) / Level.PTM_RATIO, (28 + yPos) / Level.PTM_RATIO));
		def.type = BodyDef.BodyType.DynamicBody;
		basketBody = world.createBody(def);
		fixtureDef = new FixtureDef();
		fixtureDef.density = .1f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = .5f;

		shape = new PolygonShape();
		shape.setAsBox(14f / Level.PTM_RATIO, 14f / Level.PTM_RATIO);

		fixtureDef.shape = shape;
		fixtureDef.filter.groupIndex = -1;

		basketBody.createFixture(fixtureDef);

		basketBody.setUserData(PhysicsData.BIKE);

		RevoluteJointDef rJointDef = new RevoluteJointDef();
		rJointDef.initialize(basketBody, frame, basketBody.getWorldPoint(new Vector2(-7f / Level.PTM_RATIO, 7f / Level.PTM_RATIO)));

		rJointDef.enableLimit = true;
		rJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-5f);
		rJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(5f);

		basketJoint = world.createJoint(rJointDef);

		// Very high angular damping keeps the basket from swinging freely within its joint limits.
		basketBody.setAngularDamping(100f);

		def = new BodyDef();
		// Back basket, mirrored at 49 pixels behind the start. It is hinged at local (7, 7) pixels
		// and gets a wider 10 degree swing.
		def.position.set(new Vector2((xPos - 49f) / Level.PTM_RATIO, (28 + yPos) / Level.PTM_RATIO));
		def.type = BodyDef.BodyType.DynamicBody;
		backBasketBody = world.createBody(def);
		fixtureDef = new FixtureDef();
		fixtureDef.density = .1f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = .5f;

		shape = new PolygonShape();
		shape.setAsBox(14f / Level.PTM_RATIO, 14f / Level.PTM_RATIO);

		fixtureDef.shape = shape;
		fixtureDef.filter.groupIndex = -1;

		backBasketBody.createFixture(fixtureDef);

		backBasketBody.setUserData(PhysicsData.BIKE);

		rJointDef = new RevoluteJointDef();
		rJointDef.initialize(backBasketBody, frame, backBasketBody.getWorldPoint(new Vector2(7f / Level.PTM_RATIO, 7f / Level.PTM_RATIO)));

		rJointDef.enableLimit = true;
		rJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10f);
		rJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(10f);

		basketJoint2 = world.createJoint(rJointDef);

		backBasketBody.setAngularDamping(100f);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Torso, tilted 10 degrees, hinged to the frame 10 pixels below its centre. It may lean
		// from -10 to +20 degrees relative to the frame.
		bodyDef.position.set((xPos - 24f) / Level.PTM_RATIO, (39 + yPos) / Level.PTM_RATIO);
		bodyDef.angle = (float) AVMathFunctions.degreesToRadians(10f);

		body = world.createBody(bodyDef);
		fixtureDef = new FixtureDef();
		fixtureDef.density = .1f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0f;
		fixtureDef.filter.groupIndex = -1;

		shape = new PolygonShape();
		shape.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);

		fixtureDef.shape = shape;

		body.createFixture(fixtureDef);

		body.setUserData(PhysicsData.BIKE);

		// body to frame
		rJointDef = new RevoluteJointDef();
		rJointDef.initialize(body, frame, body.getWorldCenter().sub(0, 10f / Level.PTM_RATIO));

		rJointDef.enableLimit = true;
		rJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10f);
		rJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(20f);

		world.createJoint(rJointDef);

		// upper arm
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Upper arm, hinged to the torso 10 pixels left of the arm's centre.
		bodyDef.position.set((xPos - 17f) / Level.PTM_RATIO, (41 + yPos) / Level.PTM_RATIO);

		bodyDef.angle = (float) AVMathFunctions.degreesToRadians(-24f);
		upperArm = world.createBody(bodyDef);
		fixtureDef = new FixtureDef();
		fixtureDef.density = .1f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0f;
		fixtureDef.filter.groupIndex = -1;

		shape = new PolygonShape();
		shape.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);

		fixtureDef.shape = shape;

		upperArm.createFixture(fixtureDef);

		upperArm.setUserData(PhysicsData.BIKE);

		rJointDef = new RevoluteJointDef();
		rJointDef.initialize(upperArm, body, upperArm.getWorldCenter().sub(10f / Level.PTM_RATIO, 0));

		rJointDef.enableLimit = true;
		rJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50f);
		rJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(50f);

		world.createJoint(rJointDef);

		// lower arm
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// The lower arm is pinned to the frame near one end and to the upper arm at the other.
		// Together with the torso hinge this closes a frame, lower arm, upper arm, torso loop that
		// holds the rider's pose.
		bodyDef.position.set((3f + xPos) / Level.PTM_RATIO, (38 + yPos) / Level.PTM_RATIO);

		bodyDef.angle = (float) AVMathFunctions.degreesToRadians(25f);
		lowerArm = world.createBody(bodyDef);
		fixtureDef = new FixtureDef();
		fixtureDef.density = .1f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0f;
		fixtureDef.filter.groupIndex = -1;

		shape = new PolygonShape();
		shape.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);

		fixtureDef.shape = shape;

		lowerArm.createFixture(fixtureDef);

		lowerArm.setUserData(PhysicsData.BIKE);

		// bolt to frame
		rJointDef = new RevoluteJointDef();
		Vector2 anchor = lowerArm.getWorldPoint(new Vector2(6f / Level.PTM_RATIO, 0));
		rJointDef.initialize(lowerArm, frame, anchor);

		rJointDef.enableLimit = true;
		rJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50f);
		rJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(50f);

		world.createJoint(rJointDef);

		// bolt to upper arm
		rJointDef = new RevoluteJointDef();
		anchor = lowerArm.getWorldPoint(new Vector2(-11f / Level.PTM_RATIO, 0));

		rJointDef.initialize(lowerArm, upperArm, anchor);

		rJointDef.enableLimit = true;
		rJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50f);
		rJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(15);

		// Keeps the two arm segments from colliding with each other at their shared joint.
		rJointDef.collideConnected = false;

		world.createJoint(rJointDef);

		// head
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Head: a 10 pixel radius circle 66 pixels above the start point, joined to the torso by
		// the neck joint below.
		bodyDef.position.set((xPos - 22f) / Level.PTM_RATIO, (66 + yPos) / Level.PTM_RATIO);

		head = world.createBody(bodyDef);
		fixtureDef = new FixtureDef();
		fixtureDef.density = .1f;
		fixtureDef.friction = 1f;
		fixtureDef.restitution = 0f;

		CircleShape cShape = new CircleShape();
		cShape.setRadius(10f / Level.PTM_RATIO);

		fixtureDef.shape = cShape;

		head.createFixture(fixtureDef);

		head.setUserData(PhysicsData.BIKE);

		// Heavy damping on all rider parts makes the figure sag slowly rather than flail.
		head.setAngularDamping(50f);
		body.setAngularDamping(50f);
		lowerArm.setAngularDamping(50f);
		upperArm.setAngularDamping(50f);
		// neck

		rJointDef = new RevoluteJointDef();
		// Neck pivot sits 3 pixels left of and 12 below the head centre; the head may tip only
		// between -20 and 0 degrees.
		rJointDef.initialize(head, body, head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12f / Level.PTM_RATIO));

		rJointDef.enableLimit = true;
		rJointDef.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20f);
		rJointDef.upperAngle = (float) AVMathFunctions.degreesToRadians(0f);

		world.createJoint(rJointDef);

		
		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);

		// Back axle sits 51 pixels behind and 30 below the start point. The front axle follows the
		// same pattern 55 pixels ahead.
		float cx = xPos - 51f;
		float cy = yPos - 30;

		Rectangle axelRect = new Rectangle(cx, cy, 3f, 3f);
		backAxel = makeRectBody(world, axelRect, 5f, .2f, .5f, true);
		backAxel.setUserData(PhysicsData.BIKE);

		// Normalised to (0, -1), so the suspension slides straight down in the frame's local
		// space.
		Vector2 axis = new Vector2(0, -10);
		axis.nor();

		backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true,
				backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BACK_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, cx,
				cy, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		backWheel.setAngularDamping(1f);

		// The wheel hangs on a free revolute joint; drive comes from the angular impulses applied
		// in move.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

		cx = xPos + 55f;
		cy = yPos - 30;

		axelRect = new Rectangle(cx, cy, 3.35f, 3.35f);
		frontAxel = makeRectBody(world, axelRect, 5f, .2f, .5f, true);
		frontAxel.setUserData(PhysicsData.BIKE);

		axis = new Vector2(0, -10f);
		axis.nor();

		frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis, true, true,
				frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, FRONT_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION,
				cx, cy, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1f);

		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

	}

	@Override
	public void update(final float leanValue, final float deltaTime, final SoundPlayer soundPlayer) {

		// The base update runs first; the lean, suspension and art steps below then use this
		// frame's state.
		super.update(leanValue, deltaTime, soundPlayer);

		// Held input sets lean directly. Without input, lean moves toward zero by
		// MOBILITY_LEAN_FADEOUT per second from either side.
		if (leanValue != 0)
			lean = leanValue;
		else {
			if (lean < 0)
				lean += BikeStats.MOBILITY_LEAN_FADEOUT * deltaTime;
			else
				lean -= BikeStats.MOBILITY_LEAN_FADEOUT * deltaTime;
		}

		// Both ground counters at zero means airborne: jumpTime measures the current flight and
		// resets on touchdown, while totalJump keeps accumulating.
		if (frontWheelOnGround + backWheelOnGround == 0) {
			jumpTime += deltaTime;
			totalJump += deltaTime;
		} else
			jumpTime = 0f;

		updateSuspension();

		// Lean control stops once fuel runs out or the rider is dead.
		if (fuel > 0 && alive)
			updateLean(lean);

		updateArt(deltaTime);

	}

	/**
	 * Creates every sprite and adds each to this entity. The frame art is nested in its own Entity
	 * and offset so that entity's position can be the frame body's centre. Outer and inner wheel
	 * sprites share one texture region per layer, and most sprites rotate about their own centre.
	 */
	protected void makeArt() {

		frameSprite = new Entity();

		AVSprite frameArt = new AVSprite(initPosX, initPosY - 5f, Assets.mobilityScooter.getTextureRegion("body-mobilityscooter"));
		frameArt.setPosition(-frameArt.getWidth() / 2f - 3f, -frameArt.getHeight() / 2f + 5f);
		frameSprite.addChild(frameArt);

		AVTextureRegion region = Assets.mobilityScooter.getTextureRegion("wheel-outer-mobilityscooter");
		backWheelSprite = new AVSprite(initPosX - 49f, initPosY + 30, region);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2f, backWheelSprite.getHeight() / 2f);
		frontWheelSprite = new AVSprite(initPosX + 40f, initPosY + 30, region);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2f, frontWheelSprite.getHeight() / 2f);

		region = Assets.mobilityScooter.getTextureRegion("wheel-inner-mobilityscooter");
		backWheelSprite2 = new AVSprite(initPosX - 49f, initPosY + 30, region);
		backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2f, backWheelSprite2.getHeight() / 2f);

		frontWheelSprite2 = new AVSprite(initPosX + 40f, initPosY + 30, region);
		frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2f, frontWheelSprite2.getHeight() / 2f);

		cat = new AVSprite(Assets.mobilityScooter.getTextureRegion("cat01"));
		cat2 = new AVSprite(Assets.mobilityScooter.getTextureRegion("cat02"));
		cat2.setRotationCenter(cat2.getWidth() / 2f, cat2.getHeight() / 2f);
		// The airborne cat stays hidden until releaseCat.
		cat2.visible = false;
		basket = new AVSprite(Assets.mobilityScooter.getTextureRegion("basket"));
		basket.setRotationCenter(basket.getWidth() / 2f, basket.getHeight() / 2f);
		basket2 = new AVSprite(Assets.mobilityScooter.getTextureRegion("basket-back"));
		basket2.setRotationCenter(basket2.getWidth() / 2f, basket2.getHeight() / 2f);

		headSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2f, headSprite.getHeight() / 2f);

		bodySprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2f, bodySprite.getHeight() / 2f);

		upperArmSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2f, upperArmSprite.getHeight() / 2f);

		lowerArmSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-lowerarm01"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2f, lowerArmSprite.getHeight() / 2f);

		addChild(bodySprite);
		addChild(frameSprite);
		addChild(backWheelSprite);
		addChild(frontWheelSprite);
		addChild(backWheelSprite2);
		addChild(frontWheelSprite2);

		addChild(upperArmSprite);
		addChild(lowerArmSprite);

		addChild(headSprite);
		addChild(basket);
		addChild(basket2);
		addChild(cat);
		addChild(cat2);

	}

	/**
	 * Copies each body's position (world units times PTM_RATIO) and angle (radians to degrees)
	 * onto its sprite, offsetting by half the sprite size so sprites are centred on their bodies.
	 * Only frameSprite is placed without that offset, because its child art carries it.
	 */
	@Override
	protected void updateArt(final float deltaTime) {

		float tempAngle;

		float frameAngle = (float) (frame.getAngle() / Math.PI * 180f);

		Vector2 position = frame.getPosition();
		frameSprite.setPosition(position.x * Level.PTM_RATIO, position.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAngle;

		// update basket
		tempAngle = (float) AVMathFunctions.radiansToDegrees(basketBody.getAngle());

		position = basketBody.getPosition();
		basket.setPosition(position.x * Level.PTM_RATIO - basket.getWidth() / 2f, position.y * Level.PTM_RATIO - basket.getHeight() / 2f);
		basket.setRotation(tempAngle);
		cat.setRotation(tempAngle);

		// Cat offset (-20, 5) pixels from the basket centre, rotated by the basket angle, so the
		// cat rides along as the basket tips.
		Point point = new Point(-20, 5);

		point = AVMathFunctions.rotatePoint(point, new Point(0, 0), tempAngle);

		cat.setPosition((float) (position.x * Level.PTM_RATIO + point.x), (float) (position.y * Level.PTM_RATIO + point.y));

		// update basket2
		tempAngle = (float) AVMathFunctions.radiansToDegrees(backBasketBody.getAngle());

		position = backBasketBody.getPosition();
		basket2.setPosition(position.x * Level.PTM_RATIO - basket2.getWidth() / 2f, position.y * Level.PTM_RATIO - basket2.getHeight() / 2f);
		basket2.setRotation(tempAngle);

		// updateFrontWheel
		position = frontWheel.getPosition();
		frontWheelSprite.setPosition(position.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2f, position.y * Level.PTM_RATIO
				- frontWheelSprite.getWidth() / 2f);

		frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180f));
		frontWheelSprite2.setPosition(position.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2f, position.y * Level.PTM_RATIO
				- frontWheelSprite2.getWidth() / 2f);
		// Outer wheel layers take the frame angle, so only the inner layer shows the wheel
		// spinning.
		frontWheelSprite.setRotation(frameAngle);

		// update Back wheel
		position = backWheel.getPosition();
		backWheelSprite.setPosition(position.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2f, position.y * Level.PTM_RATIO
				- backWheelSprite.getHeight() / 2f);

		backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
		backWheelSprite2.setPosition(position.x * Level.PTM_RATIO - backWheelSprite2.getWidth() / 2f, position.y * Level.PTM_RATIO
				- backWheelSprite2.getHeight() / 2f);

		backWheelSprite.setRotation(frameAngle);

		// update head
		position = head.getPosition();
		headSprite.setPosition(position.x * Level.PTM_RATIO - headSprite.getWidth() / 2f, position.y * Level.PTM_RATIO
				- headSprite.getHeight() / 2f);
		headSprite.setRotation((float) (head.getAngle() / Math.PI * 180f));

		position = body.getPosition();
		bodySprite.setPosition(position.x * Level.PTM_RATIO - bodySprite.getWidth() / 2f,
				position.y * Level.PTM_RATIO - bodySprite.getHeight() / 2f);
		bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180f));

		position = upperArm.getPosition();
		upperArmSprite.setPosition(position.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2f, position.y * Level.PTM_RATIO
				- upperArmSprite.getHeight() / 2f);
		upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180f));

		position = lowerArm.getPosition();
		lowerArmSprite.setPosition(position.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2f, position.y * Level.PTM_RATIO
				- lowerArmSprite.getHeight() / 2f);
		lowerArmSprite.setRotation((float) (lowerArm.getAngle() / Math.PI * 180f));

		// Airborne cat arc: starting at 300 px/s upward with 600 px/s² gravity, it rises for 0.5 s
		// to about 75 pixels above its start, then falls, spinning 360 degrees per second.
		if (cat2.visible) {

			cat2YSpeed -= 600f * deltaTime;

			cat2.setPosition(cat2.getX(), cat2.getY() + cat2YSpeed * deltaTime);
			cat2.setRotation(cat2.getRotation() + 360f * deltaTime);
		}

	}

	/**
	 * Drives each prismatic suspension motor like a spring. Force scales with frame mass and the
	 * stat2 upgrade. Motor speed is proportional to the negated joint translation, pushing back
	 * toward the rest point at 0. For example, baseForce 20, speed multiplier 2 and translation
	 * -0.1 give a motor speed of 4. Math.pow with exponent 1 returns the translation unchanged.
	 */
	protected void updateSuspension() {

		float forceBase = BikeStats.MOBILITY_SUSPENSION_BASE + BikeStats.MOBILITY_SUSPENSION_BASE_INC
				* BikeStats.stat2Level[Settings.currentBike];

		float baseForce = frame.getMass() * forceBase;
		float frontMaxForce = baseForce + baseForce * BikeStats.MOBILITY_SPRING_MAX_SPEED_MULTIPLIER
				* frontJoint.getJointTranslation();

		float frontMotorSpeed = (float) (-baseForce * BikeStats.MOBILITY_SPRING_SPEED_MULTIPLIER * Math.pow(
				frontJoint.getJointTranslation(), 1));

		float backMaxForce = baseForce + baseForce * BikeStats.MOBILITY_SPRING_MAX_SPEED_MULTIPLIER
				* backJoint.getJointTranslation();

		float backMotorSpeed = (float) (-baseForce * BikeStats.MOBILITY_SPRING_SPEED_MULTIPLIER * Math.pow(
				backJoint.getJointTranslation(), 1));

		frontJoint.setMaxMotorForce(frontMaxForce);
		frontJoint.setMotorSpeed(frontMotorSpeed);

		backJoint.setMaxMotorForce(backMaxForce);
		backJoint.setMotorSpeed(backMotorSpeed);
	}

	/**
	 * Turns horizontal input into wheel impulses. motorSpeed builds up negatively at ACCEL_VAL per
	 * second until its magnitude reaches MOTOR_SPEED. Forward applies that negative value
	 * (clockwise spin). Reverse applies the negated value, halved while still rolling forward and
	 * divided by MOBILITY_REVERSE_LIMIT once already moving left.
	 */
	@Override
	public void move(final Vector2 movement, final float deltaTime) {

		// Fuel is not spent while freezeTime is counting down. After that, it drains only once
		// canUseFuel is set and usingFuel is false.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;
		} else {

			if (canUseFuel && !usingFuel) {
				fuel -= FUEL_RATE * deltaTime;

			}

		}

		// The first horizontal input enables fuel use. Because this comes after the drain step,
		// draining starts on the next call.
		if (movement.x != 0)
			canUseFuel = true;

		// Frame speed in pixels per second, compared against maxSpeed, which caps how fast input
		// can accelerate the scooter.
		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

		if (fuel > 0 && speed < maxSpeed) {

			if (movement.x != 0) {

				if (Math.abs(motorSpeed) < MOTOR_SPEED) {
					motorSpeed -= ACCEL_VAL * deltaTime;
				}

				if (movement.x < 0) {
					if (frame.getLinearVelocity().x < 0) {
						backWheel.applyAngularImpulse(-motorSpeed / BikeStats.MOBILITY_REVERSE_LIMIT
								* getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(-motorSpeed / BikeStats.MOBILITY_REVERSE_LIMIT
								* getBeanMultiplyer(), true);
					} else {
						backWheel.applyAngularImpulse(-motorSpeed / 2f * getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(-motorSpeed / 2f * getBeanMultiplyer(), true);
					}
				} else {
					backWheel.applyAngularImpulse(motorSpeed * getBeanMultiplyer(), true);
					frontWheel.applyAngularImpulse(motorSpeed * getBeanMultiplyer(), true);

				}

			} else {
				// No input: motorSpeed steps toward zero by ACCEL_VAL per second from either side.
				if (motorSpeed > 0) {
					motorSpeed -= ACCEL_VAL * deltaTime;
				} else if (motorSpeed < 0) {

					motorSpeed += ACCEL_VAL * deltaTime;

				}

			}
		}

		else {
			// Out of fuel or over maxSpeed: only a positive motorSpeed is reduced here, and no
			// impulse is applied.
			if (motorSpeed > 0) {
				motorSpeed -= ACCEL_VAL * deltaTime;
			}

		}
	}

	/**
	 * The base handler runs first. Ground contact is recognised by the other body's user data
	 * equalling PhysicsData.GROUND. The else-if chain means a contact is counted once, in order:
	 * front wheel, back wheel, head, then the rear frame fixture.
	 */
	@Override
	public void beginContact(final Contact contact) {

		super.beginContact(contact);

		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();

		if (bodyA == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
			if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {

				// Both counters at zero means this touch is a landing from the air, so testFall
				// checks it before the counter rises.
				if (frontWheelOnGround + backWheelOnGround == 0) {
					testFall();
				}

				frontWheelOnGround++;
			}

		} else if (bodyA == backWheel || bodyB == backWheel) {
			if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {

				if (frontWheelOnGround + backWheelOnGround == 0) {
					testFall();
				}

				backWheelOnGround++;
			}

		} else if (bodyA == head || bodyB == head) {
			if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {

				headOnGround++;
			}

		} else {

			Fixture fixA = contact.getFixtureA();
			Fixture fixB = contact.getFixtureB();

			// The rear frame box touching ground counts as a head-on-ground contact.
			if (fixA == back || fixB == back) {

				if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND))
					headOnGround++;
			}

		}

		// Called in both argument orders because Box2D does not fix which fixture is A and which
		// is B.
		testIfPickup(bodyA, bodyB);
		testIfPickup(bodyB, bodyA);
	}

	/**
	 * A landing counts as an impact when the frame is falling faster than 150 pixels per second.
	 * Impacts advance one shared counter through three stages in order: the cat leaves at 10, the
	 * front basket at 31 and the back basket at 51. Each stage runs only after the previous flag
	 * is set.
	 */
	private void testFall() {

		boolean impact;

		float speed = frame.getLinearVelocity().y;

		if ((speed * Level.PTM_RATIO) < -150)
			impact = true;
		else
			impact = false;

		if (!releasedCat && impact) {
			contacts++;

			if (contacts >= catRelease) {
				releaseCat();
			}

		}

		else if (!droppedBasket && impact) {
			contacts++;
			if (contacts > basketRelease) {
				releaseBasket();
			}
		} else if (!droppedBasket2 && impact) {
			contacts++;
			if (contacts > basketRelease2) {
				releaseBasket2();
			}
		}

	}

	/**
	 * Reverses the counts made in beginContact when a ground contact ends, using the same ground
	 * test on body user data.
	 */
	@Override
	public void endContact(final Contact contact) {

		super.endContact(contact);

		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();

		if (bodyA == frontWheel || bodyB == frontWheel) {
			if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND))
				frontWheelOnGround--;
		}
		if (bodyA == backWheel || bodyB == backWheel) {
			if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND))
				backWheelOnGround--;
		} else if (bodyA == head || bodyB == head) {
			if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND)) {
				headOnGround--;
			}

		} else {

			Fixture fixA = contact.getFixtureA();
			Fixture fixB = contact.getFixtureB();

			if (fixA == back || fixB == back) {

				if (bodyA.getUserData().equals(PhysicsData.GROUND) || bodyB.getUserData().equals(PhysicsData.GROUND))
					headOnGround--;
			}

		}
	}

	/**
	 * Has no body, so teleport requests leave this vehicle where it is.
	 */
	@Override
	protected void teleportTo(final float xPos, final float yPos) {

	}

	@Override
	public void postSolve(final Contact contact, final ContactImpulse impulse) {

	}

	/**
	 * Breaking the front basket joint also hides the airborne cat.
	 */
	private void releaseBasket() {
		breakJoint(basketJoint, true);
		cat2.visible = false;
		droppedBasket = true;

	}

	private void releaseBasket2() {
		breakJoint(basketJoint2, true);
		droppedBasket2 = true;
	}

	/**
	 * Swaps the basket cat for the airborne cat at the same spot. updateArt animates cat2 from
	 * then on, starting from the current cat2YSpeed.
	 */
	private void releaseCat() {

		cat.visible = false;
		cat2.visible = true;
		cat2.setPosition(cat.getX(), cat.getY());
		releasedCat = true;

	}

	@Override
	public void preSolve(final Contact contact, final Manifold oldManifold) {

	}

	@Override
	protected void kill() {

	}

	@Override
	public void addHelmet() {
		// The helmet is tied to the head body.
		addHelmet(Assets.mobilityScooter.getTextureRegion("helmet"), head);

	}

	@Override
	public void addMagnet() {

		// Added to frameSprite, so the magnet follows the frame's position and rotation, at offset
		// (-42, -43) in frame-local pixels.
		AVSprite magnetSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("coinmagnet"));
		magnetSprite.setPosition(-42, -43);

		frameSprite.addChild(magnetSprite);

	}

}
