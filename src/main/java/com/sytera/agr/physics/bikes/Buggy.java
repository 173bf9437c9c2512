/*
 * Builds and runs a buggy in a Box2D world: a frame on two suspension joints carrying wheels, a
 * jointed driver ragdoll of torso, head and two arm segments, and a mirror and lamp hinged to the
 * frame. Tuning values come from the bike stats and upgrade levels and must be set before the
 * bodies are built. Each step, move turns a ramping motor speed into angular impulses on both
 * wheels while burning fuel, and update tracks airtime, springs the suspension, leans and copies
 * each body's pose onto its sprite. As the world's contact listener it counts wheel and head
 * ground contacts, and repeated hard landings break off the mirror, then the lamp.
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

public class Buggy extends BaseTruck implements ContactListener {

	/**
	 * Inner wheel layers; updateArt turns each with its wheel body's own spin, unlike the outer
	 * front layer, which follows the frame angle.
	 */
	private AVSprite backWheelSprite2;
	private AVSprite frontWheelSprite2;
	private AVSprite bodySprite;
	private AVSprite headSprite;
	private AVSprite lightSprite;
	private AVSprite mirrorSprite;
	private AVSprite upperArmSprite;
	private AVSprite lowerArmSprite;

	/**
	 * Driver ragdoll parts, each a dynamic body hinged to the frame or to another part with angle
	 * limits; updateArt copies their poses onto the matching sprites.
	 */
	private Body body;
	private Body head;
	private Body upperArm;
	private Body lowerArm;

	/**
	 * The mirror and lamp hang on the frame through these two joints; the joints are kept so
	 * testFall can break each one off.
	 */
	private Body mirrorBody;
	private Body lampBody;
	private Joint mirrorJoint, lampJoint;

	/**
	 * Each flag is set when its joint is broken, so testFall breaks that joint only once.
	 */
	private boolean brokeMirror = false;
	private boolean brokeLamp;
	/**
	 * Number of hard landings counted by testFall; it decides when the mirror and then the lamp
	 * break.
	 */
	private int contacts;
	/**
	 * True only while postSolve replays beginContact, so that replay updates the counts without
	 * running the landing check.
	 */
	private boolean resolving;

	/**
	 * Order matters: correctValues must fill the tuning fields before createPhysics reads them,
	 * and makeArt must run before makeMagnet because makeArt creates frameSprite.
	 */
	public Buggy(World world, float bikeStartX, float bikeStartY, Level startLevel, HUD hud, GameScreen screen) {
		super(hud, screen);

		correctValues();

		level = startLevel;
		this.world = world;
		// A Box2D World keeps a single contact listener, so this replaces any listener set earlier
		// on the same world and routes every contact in it through this buggy's callbacks.
		world.setContactListener(this);

		initPosX = bikeStartX;
		initPosY = bikeStartY;

		createPhysics(initPosX, initPosY);
		makeArt();
		makeMagnet(frameSprite);
	}

	@Override
	public void addMagnet() {
		// The magnet art is a child of frameSprite, so it follows the frame's position and
		// rotation without separate updates.
		AVSprite art = new AVSprite(Assets.buggy.getTextureRegion("coinmagnet"));
		art.setPosition(-42, -53);
		frameSprite.addChild(art);
	}

	@Override
	public Point getOffset() {
		return new Point(0, 0);
	}

	/**
	 * Each upgradeable value is base plus increment times the current bike's level in one stat:
	 * stat1 drives both top speed and motor speed, stat2 the suspension travel, stat3 wheel
	 * friction, and stat4 both fuel rate and lean strength. For example a base of 5, an increment
	 * of 0.5 and level 2 give 6.
	 */
	protected void correctValues() {
		WHEEL_FRICTION = BikeStats.BUGGY_WHEEL_FRICTION + (BikeStats.BUGGY_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike]);

		FRAME_DENSITY = BikeStats.BUGGY_FRAME_DENSITY;
		FRONT_WHEEL_DENSITY = BikeStats.BUGGY_FRONT_WHEEL_DENSITY;
		BACK_WHEEL_DENSITY = BikeStats.BUGGY_BACK_WHEEL_DENSITY;
		DOWNFORCE = BikeStats.BUGGY_DOWNFORCE;
		maxSpeed = BikeStats.BUGGY_MAX_SPEED + (BikeStats.BUGGY_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
		FUEL_RATE = BikeStats.BUGGY_FUEL + (BikeStats.BUGGY_FUEL_INC * BikeStats.stat4Level[Settings.currentBike]);
		MOTOR_SPEED = BikeStats.BUGGY_MOTOR_SPEED + (BikeStats.BUGGY_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
		ACCEL_VAL = BikeStats.BUGGY_ACCEL_VAL;

		LEAN_MULTIPLYER = BikeStats.BUGGY_LEAN_MULTIPLYER + (BikeStats.BUGGY_LEAN_MULTIPLYER_INC * BikeStats.stat4Level[Settings.currentBike]);
		LEAN_CORRECTION = BikeStats.BUGGY_LEAN_CORRENTION;

		// The lower limit starts at minus the full travel and moves toward zero with each stat2
		// level; with travel 10, increment 2 and level 3 it is -10 + 6 = -4. The upper limit stays
		// at 0.
		backSuspensionLower = (-BikeStats.BUGGY_SUSPENSION_BACK_DISTANCE) + (BikeStats.BUGGY_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
		backSuspensionUpper = 0;

		frontSuspensionLower = (-BikeStats.BUGGY_SUSPENSION_FRONT_DISTANCE) + (BikeStats.BUGGY_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
		frontSuspensionUpper = 0;
	}

	@Override
	protected void createPhysics(float xPos, float yPos) {

		// Both wheels share one radius, four units larger than the base wheel radius.
		BACK_WHEEL_RADIUS = (BIKE_WHEEL_RADIUS + 4);
		FRONT_WHEEL_RADIUS = (BIKE_WHEEL_RADIUS + 4);

		// the car body
		Rectangle rect = new Rectangle(xPos, 20 + yPos, 30, 10);
		frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);
		addPickupSensor(frame, BikeStats.BUGGY_COLLISION_RADIUS, new Vector2(0, -15 / 16f));

		// the driver's body
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		// Positions are given in pixels relative to the start point and divided by PTM_RATIO to
		// get world units; the torso sits 17 left of and 8 above the start point, tilted 10
		// degrees.
		bd.position.set((xPos - 17) / Level.PTM_RATIO, (8 + yPos) / Level.PTM_RATIO);
		bd.angle = (float) AVMathFunctions.degreesToRadians(10);
		body = world.createBody(bd);

		FixtureDef bf = new FixtureDef();
		bf.density = .1f;
		bf.friction = 1;
		bf.restitution = 0;
		// A negative group index shared by the driver parts, mirror and lamp makes Box2D skip
		// collisions among those fixtures, so the ragdoll does not push itself apart.
		bf.filter.groupIndex = -1;
		PolygonShape bs = new PolygonShape();
		bs.setAsBox(2.5f / 16, 10 / 16f);
		bf.shape = bs;
		body.createFixture(bf);

		body.setUserData(PhysicsData.BIKE);

		RevoluteJointDef bj = new RevoluteJointDef();
		// The hip hinge sits just below and left of the torso centre; the limit allows a relative
		// rotation between -10 and 20 degrees against the frame.
		bj.initialize(body, frame, body.getWorldCenter().sub(1 / 16f, 5 / 16f));
		bj.enableLimit = true;
		bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);
		world.createJoint(bj);

		// the upper arm
		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;
		ad.position.set((xPos - 12) / Level.PTM_RATIO, (8 + yPos) / Level.PTM_RATIO);
		ad.angle = (float) AVMathFunctions.degreesToRadians(-10);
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
		// Anchored 10 left of the arm's centre, close to its end given the half-length of 11, so
		// the arm swings from that end over plus or minus 50 degrees.
		aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10 / Level.PTM_RATIO, 0f));
		aj.enableLimit = true;
		aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(aj);

		// the lower arm
		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;
		lad.position.set((8 + xPos) / Level.PTM_RATIO, (11 + yPos) / Level.PTM_RATIO);
		lad.angle = (float) AVMathFunctions.degreesToRadians(25);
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
		// getWorldPoint turns a point 6 right of the lower arm's centre into world coordinates, so
		// the joint to the frame sits there rather than at the centre.
		Vector2 p = lowerArm.getWorldPoint(new Vector2(6 / Level.PTM_RATIO, 0));
		laj.initialize(lowerArm, frame, p);
		laj.enableLimit = true;
		laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(laj);

		RevoluteJointDef aj2 = new RevoluteJointDef();
		// The elbow joins the lower arm's far end, at -11 to match its half-length, to the upper
		// arm, closing a loop of torso, upper arm, lower arm and frame; the 15-degree upper limit
		// allows less bending one way than the other.
		p = lowerArm.getWorldPoint(new Vector2(-11 / Level.PTM_RATIO, 0));
		aj2.initialize(lowerArm, upperArm, p);
		aj2.enableLimit = true;
		aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		aj2.collideConnected = false;
		world.createJoint(aj2);

		// the head
		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;
		// The head starts 25 above the torso centre with no tilt.
		hd.position.set((xPos - 17) / Level.PTM_RATIO, (33 + yPos) / Level.PTM_RATIO);
		head = world.createBody(hd);

		FixtureDef hf = new FixtureDef();
		hf.density = .1f;
		hf.friction = 1;
		hf.restitution = 0;
		CircleShape cs = new CircleShape();
		cs.setRadius(10 / Level.PTM_RATIO);
		hf.shape = cs;
		hf.filter.groupIndex = -1;
		head.createFixture(hf);

		head.setUserData(PhysicsData.BIKE);
		// Heavy angular damping on the ragdoll parts slows their spinning, so the driver settles
		// instead of swinging freely on the joints.
		head.setAngularDamping(50);
		body.setAngularDamping(50);
		lowerArm.setAngularDamping(50);
		upperArm.setAngularDamping(50);

		RevoluteJointDef hj = new RevoluteJointDef();
		hj.initialize(head, body, head.getWorldCenter().sub(3 / Level.PTM_RATIO, 12 / Level.PTM_RATIO));
		hj.enableLimit = true;
		hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
		world.createJoint(hj);

		// makeLamp must run after frame exists, since both of its joints attach to it.
		makeLamp(xPos, yPos);

		// Only the frame is tagged FRAME; every other body made in this method is tagged BIKE.
		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);

		float axelX, axelY;

		// The back axle sits 49 left of and 29 below the start point, while the front axle below
		// sits 52 right and 34 below, so the wheelbase is not centred on the start point.
		axelX = xPos - 49;
		axelY = yPos - 29;

		Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		backAxel = makeRectBody(world, backAxelRect, 5, 0.2f, 0.5f, true);
		backAxel.setUserData(PhysicsData.BIKE);
		// Normalising (0, -10) gives (0, -1), so the suspension slides along a straight vertical
		// axis.
		Vector2 axis = new Vector2(0, -10);
		axis.nor();
		// The limits are turned from pixels into world units; translation is held between the
		// negative lower limit and 0.
		backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

		// The wheel is centred on its axle, and move drives it through angular impulses on the
		// wheel body.
		backWheel = makeCircleBody(world, BACK_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		backWheel.setAngularDamping(1);

		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

		axelX = xPos + 52;
		axelY = yPos - 34;

		Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		frontAxel = makeRectBody(world, frontAxelRect, 5, 0.2f, 0.5f, true);
		frontAxel.setUserData(PhysicsData.BIKE);
		Vector2 axis2 = new Vector2(0, -10);
		axis2.nor();
		frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, FRONT_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1);

		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

	}

	private void makeLamp(float xPos, float yPos) {

		BodyDef mbd = new BodyDef();
		mbd.type = BodyDef.BodyType.DynamicBody;
		// The mirror is a small circle 40 right of and 12 above the start point; the lamp below
		// sits further forward, 60 right and 6 above.
		mbd.position.set((xPos + 40) / Level.PTM_RATIO, (12 + yPos) / Level.PTM_RATIO);
		mirrorBody = world.createBody(mbd);
		mirrorBody.setUserData(PhysicsData.BIKE);

		FixtureDef mfd = new FixtureDef();
		mfd.restitution = .3f;
		mfd.density = .1f;
		mfd.friction = 1;
		mfd.filter.groupIndex = -1;
		CircleShape mcs = new CircleShape();
		mcs.setRadius(3f / 16f);
		mfd.shape = mcs;
		mirrorBody.createFixture(mfd);

		RevoluteJointDef mrj = new RevoluteJointDef();
		// Hinged at its own centre, so it only turns in place within plus or minus 8 degrees until
		// testFall breaks the joint.
		mrj.initialize(mirrorBody, frame, mirrorBody.getWorldCenter());
		mrj.enableLimit = true;
		mrj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
		mrj.upperAngle = (float) AVMathFunctions.degreesToRadians(8);
		mrj.collideConnected = false;
		mirrorJoint = world.createJoint(mrj);

		BodyDef lbd = new BodyDef();
		lbd.type = BodyDef.BodyType.DynamicBody;
		lbd.position.set((xPos + 60) / Level.PTM_RATIO, (6 + yPos) / Level.PTM_RATIO);
		lampBody = world.createBody(lbd);
		lampBody.setUserData(PhysicsData.BIKE);

		FixtureDef lfd = new FixtureDef();
		lfd.restitution = .3f;
		lfd.density = .1f;
		lfd.friction = 1;
		lfd.filter.groupIndex = -1;
		CircleShape lcs = new CircleShape();
		lcs.setRadius(8f / Level.PTM_RATIO);
		lfd.shape = lcs;
		lampBody.createFixture(lfd);

		RevoluteJointDef lrj = new RevoluteJointDef();
		lrj.initialize(lampBody, frame, lampBody.getWorldCenter());
		lrj.enableLimit = true;
		lrj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-8);
		lrj.upperAngle = (float) AVMathFunctions.degreesToRadians(8);
		lrj.collideConnected = false;
		lampJoint = world.createJoint(lrj);

	}

	@Override
	public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer) {

		super.update(leanValue, deltaTime, soundPlayer);

		// Held input sets lean directly; with no input, lean moves toward zero by fade-out times
		// deltaTime each step, so 0.5 drops to 0.468 with a fade-out of 2 and a step of 0.016 s.
		if (leanValue != 0)
			lean = leanValue;
		else {
			if (lean < 0)
				lean += BikeStats.BUGGY_LEAN_FADEOUT * deltaTime;
			else
				lean -= BikeStats.BUGGY_LEAN_FADEOUT * deltaTime;
		}

		// Both wheel counters at zero means airborne: jumpTime measures the current jump and
		// resets on any wheel contact, while totalJump keeps growing across jumps.
		if ((frontWheelOnGround + backWheelOnGround) == 0) {
			jumpTime += deltaTime;
			totalJump += deltaTime;
		} else {
			jumpTime = 0;
		}

		updateSuspension();

		// Leaning is applied only with fuel left and while alive; the suspension and art still
		// update either way.
		if (fuel > 0 && alive)
			updateLean(leanValue);

		updateArt(deltaTime);
	}

	protected void makeArt() {

		frameSprite = new Entity();

		// The body art is centred on frameSprite's origin and shifted 16 down, since updateArt
		// places frameSprite itself at the frame body's centre.
		AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.buggy.getTextureRegion("body-buggy"));

		fr.setPosition(-(fr.getWidth() / 2), -(fr.getHeight() / 2) - 16);

		AVSprite wh = new AVSprite(Assets.buggy.getTextureRegion("steering wheel"));
		wh.setPosition(6, -22);

		frameSprite.addChild(wh);
		frameSprite.addChild(fr);

		AVTextureRegion wheelFrontText = Assets.buggy.getTextureRegion("wheel-outer-buggy");

		// These start positions last only until the next update, when updateArt places every
		// sprite from its body.
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);

		wheelFrontText = Assets.buggy.getTextureRegion("wheel-outer-buggy");

		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

		wheelFrontText = Assets.buggy.getTextureRegion("wheel-inner-buggy");

		backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
		backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);

		wheelFrontText = Assets.buggy.getTextureRegion("wheel-inner-buggy");

		frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
		frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);

		headSprite = new AVSprite(Assets.buggy.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

		lightSprite = new AVSprite(Assets.buggy.getTextureRegion("buggy-light"));
		lightSprite.setRotationCenter(lightSprite.getWidth() / 2, lightSprite.getHeight() / 2);

		mirrorSprite = new AVSprite(Assets.buggy.getTextureRegion("buggy-mirror"));
		mirrorSprite.setRotationCenter(mirrorSprite.getWidth() / 2, mirrorSprite.getHeight() / 2);

		bodySprite = new AVSprite(Assets.buggy.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

		upperArmSprite = new AVSprite(Assets.buggy.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

		lowerArmSprite = new AVSprite(Assets.buggy.getTextureRegion("gran-lowerarm02"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

		addChild(backWheelSprite);
		addChild(frontWheelSprite);
		addChild(backWheelSprite2);
		addChild(frontWheelSprite2);
		addChild(bodySprite);
		addChild(upperArmSprite);
		addChild(lowerArmSprite);
		addChild(frameSprite);
		addChild(lightSprite);
		addChild(mirrorSprite);
		addChild(headSprite);
	}

	@Override
	protected void updateArt(float deltaTime) {

		// Converts radians to degrees for the sprites, so pi/2 becomes 90.
		float frameAng = (float) (frame.getAngle() / Math.PI * 180);

		Vector2 pos = frame.getPosition();

		lightSprite.setRotation(frameAng);

		pos = lampBody.getPosition();
		// Body positions are in world units: multiplying by PTM_RATIO gives pixels, and
		// subtracting half the sprite size centres the sprite on the body.
		lightSprite.setPosition(pos.x * Level.PTM_RATIO - (lightSprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (lightSprite.getHeight() / 2));
		lightSprite.setRotation((float) (lampBody.getAngle() / Math.PI * 180));

		pos = mirrorBody.getPosition();
		mirrorSprite.setPosition(pos.x * Level.PTM_RATIO - (mirrorSprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (mirrorSprite.getHeight() / 2));
		mirrorSprite.setRotation((float) (mirrorBody.getAngle() / Math.PI * 180));

		pos = frame.getPosition();

		// frameSprite is placed without centring because its children already carry their own
		// offsets from the body centre.
		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAng;

		pos = frontWheel.getPosition();

		frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - (frontWheelSprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (frontWheelSprite.getWidth() / 2));
		// The outer front layer turns with the frame, while the inner layer below spins with the
		// wheel body.
		frontWheelSprite.setRotation(frameAng);

		frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - (frontWheelSprite2.getWidth() / 2), pos.y * Level.PTM_RATIO - (frontWheelSprite2.getWidth() / 2));
		frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));

		pos = body.getPosition();

		bodySprite.setPosition(pos.x * Level.PTM_RATIO - (bodySprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (bodySprite.getHeight() / 2));
		bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

		pos = upperArm.getPosition();

		upperArmSprite.setPosition(pos.x * Level.PTM_RATIO - (upperArmSprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (upperArmSprite.getHeight() / 2));
		upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180));

		pos = lowerArm.getPosition();

		lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO - (lowerArmSprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (lowerArmSprite.getHeight() / 2));
		lowerArmSprite.setRotation((float) (lowerArm.getAngle() / Math.PI * 180));

		pos = backWheel.getPosition();

		backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - (backWheelSprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (backWheelSprite.getHeight() / 2));

		backWheelSprite2.setRotation(frameAng);
		backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - (backWheelSprite2.getWidth() / 2), pos.y * Level.PTM_RATIO - (backWheelSprite2.getHeight() / 2));
		backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));

		pos = head.getPosition();

		headSprite.setPosition(pos.x * Level.PTM_RATIO - (headSprite.getWidth() / 2), pos.y * Level.PTM_RATIO - (headSprite.getHeight() / 2));
		headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));

	}

	protected void updateSuspension() {

		// Spring strength grows with the stat2 upgrade level, as the suspension travel does.
		float power = BikeStats.BUGGY_SUSPENSION_BASE + (BikeStats.BUGGY_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike]);

		// motor force grows with the suspension travel
		frontJoint.setMaxMotorForce((frontJoint.getJointTranslation() * power) + 100);
		backJoint.setMaxMotorForce((backJoint.getJointTranslation() * power) + 100);

		// The motor pushes translation back toward 0, with speed 500 at or below 0 and -800 above
		// it, so the joint acts as a spring held against its upper limit.
		frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -800 : 500);
		backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -800 : 500);
	}

	@Override
	public void move(Vector2 direction, float deltaTime) {

		// While freezeTime is positive it counts down and no fuel is burned.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;
		} else {
			// Fuel drains whenever canUseFuel is set, even with no input, unless usingFuel is set.
			// This class only ever sets canUseFuel to true, on the first horizontal input and
			// after this check, so that first step burns nothing.
			if (canUseFuel && !usingFuel)
				fuel -= FUEL_RATE * deltaTime;
		}

		if (direction.x != 0)
			canUseFuel = true;

		// Speed is the frame's velocity in pixels per second, compared with maxSpeed from
		// correctValues.
		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

		// Out of fuel or at top speed, no impulse is applied and a positive motorSpeed winds down
		// by ACCEL_VAL per second.
		if (fuel <= 0 || speed >= maxSpeed) {

			if (motorSpeed > 0)
				motorSpeed -= ACCEL_VAL * deltaTime;

		} else {

			if (direction.x != 0) {

				// motorSpeed climbs by ACCEL_VAL times deltaTime until its size reaches
				// MOTOR_SPEED, so the last step can overshoot by up to one increment.
				if (Math.abs(motorSpeed) < MOTOR_SPEED)
					motorSpeed += ACCEL_VAL * deltaTime;

				// Left input gives a positive, counter-clockwise impulse: motorSpeed /
				// BUGGY_REVERSE_LIMIT when already moving left, otherwise motorSpeed / 2. With
				// motorSpeed 10 and a limit of 4 that is 2.5 while reversing and 5 while still
				// rolling right.
				if (direction.x < 0) {

					if (frame.getLinearVelocity().x < 0) {
						backWheel.applyAngularImpulse((motorSpeed / BikeStats.BUGGY_REVERSE_LIMIT) * getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse((motorSpeed / BikeStats.BUGGY_REVERSE_LIMIT) * getBeanMultiplyer(), true);
					} else {
						backWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
					}

				} else {
					// Right input turns both wheels clockwise with the full motorSpeed, scaled by
					// getBeanMultiplyer.
					backWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
					frontWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
				}
			} else {
				// With no input a positive motorSpeed decays, so the next press starts from a
				// lower value.
				if (motorSpeed > 0)
					motorSpeed -= ACCEL_VAL * deltaTime;
			}
		}

	}

	/**
	 * Wheel contacts are counted rather than flagged, since a wheel can touch several ground
	 * fixtures at once. The landing check runs only when neither wheel was touching before this
	 * contact and not during the postSolve replay. Because of the else-if chain, a front-wheel
	 * contact is never checked against the back wheel or head. The getUserData calls assume every
	 * body touching a wheel or the head carries user data.
	 */
	@Override
	public void beginContact(Contact contact) {

		super.beginContact(contact);

		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				if ((frontWheelOnGround + backWheelOnGround) == 0 && !resolving)
					testFall();
				frontWheelOnGround++;
			}
		} else if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				if ((frontWheelOnGround + backWheelOnGround) == 0 && !resolving)
					testFall();
				backWheelOnGround++;
			}
		} else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				headOnGround++;
			}
		}

		// testIfPickup is tried with the bodies in both orders, since Box2D gives no fixed order
		// for fixtures A and B.
		testIfPickup(bA, bB);
		testIfPickup(bB, bA);

	}

	/**
	 * A landing counts as hard only if the frame falls faster than 150 pixels per second. The 21st
	 * hard landing breaks the mirror and the 41st the lamp; the else-if never skips the mirror,
	 * which is already broken by the time contacts passes 40.
	 */
	private void testFall() {

		boolean smash = frame.getLinearVelocity().y * Level.PTM_RATIO < -150 ? true : false;

		if (smash) {

			contacts++;

			if (contacts > 20 && !brokeMirror) {
				brokeMirror = true;
				breakJoint(mirrorJoint, true);
			} else if (contacts > 40 && !brokeLamp) {
				brokeLamp = true;
				breakJoint(lampJoint, true);
			}

		}

	}

	/**
	 * Undoes beginContact's counting for the same pairs; here the front-wheel test is a separate
	 * if, while the back wheel and head form an else-if chain.
	 */
	@Override
	public void endContact(Contact contact) {

		super.endContact(contact);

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
	public void postSolve(Contact contact, ContactImpulse impulse) {
		// preSolve has just run endContact for this contact, so replaying beginContact restores
		// the counts. The resolving flag keeps the replay, which may briefly see both wheel counts
		// at zero, from being taken as a new landing. The replay also reruns super.beginContact
		// and the pickup test.
		resolving = true;
		beginContact(contact);
		resolving = false;
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		// Taking the contact off the counts here and adding it back in postSolve leaves them
		// unchanged for contacts that reach both callbacks in a step; this also runs
		// super.endContact.
		endContact(contact);
	}

	@Override
	public void addHelmet() {
		// The helmet is attached to the head body through the inherited two-argument addHelmet.
		addHelmet(Assets.buggy.getTextureRegion("helmet"), head);
	}

	@Override
	protected void teleportTo(float xPos, float yPos) {
	}

	@Override
	protected void kill() {
	}

}
