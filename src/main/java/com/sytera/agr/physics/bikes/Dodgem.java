/*
 * Builds a dodgem-style vehicle as a Box2D rig and drives it each frame. The rig is a frame on two
 * suspended wheels, a bumper pinned at both ends, a booster held up by two brackets, and a jointed
 * rider made of body, head and two arm segments. The constructor sets the tuning values from
 * upgrade levels before it builds the physics and then the sprites. Each frame, update and move
 * lean, suspend and drive the rig and copy every body's pose onto its sprite. The contact
 * callbacks count ground contacts and hard landings; enough landings drop the panel, free the
 * bumper and finally release the booster, which is then pushed by a force and trails pooled
 * particles.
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
import com.sytera.gdxutils.Layer;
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

import java.util.ArrayList;
import java.util.Stack;

/**
 * Acts as the world's contact listener; Box2D keeps only one listener per world, so the
 * constructor's call replaces whatever listener the world had before.
 */
public class Dodgem extends BaseTruck implements ContactListener {

	/**
	 * All of these bodies are created in createPhysics; the two brackets are the only link between
	 * the booster and the frame.
	 */
	private Body booster, head, body, upperArm, lowerArm, bumper, lBracket,
			rBracket;
	private AVSprite wheelSprite, boosterSprite, headSprite, bodySprite,
			upperArmSprite, lowerArmSprite, leftBar, rightBar, bumperSprite,
			panel, backWheelSprite2, frontWheelSprite2;
	/**
	 * Kept so they can be broken later: lbj1/rbj1 join each bracket's lower end to the frame,
	 * lbj2/rbj2 its upper end to the booster, and fbj/bbj pin the bumper to the frame at its two
	 * ends.
	 */
	private Joint lbj1, lbj2, rbj1, rbj2, fbj, bbj;
	/**
	 * Set once, by a booster-to-ground contact or by testFall, and never cleared here; while true
	 * the booster gets thrust every update and particles spawn every frame.
	 */
	private boolean releasedBooster;

	/**
	 * Becomes true after 100 counted hard landings; it switches testFall to its second phase.
	 */
	private boolean broke = false;
	/**
	 * Counts hard landings over both phases and is not reset when broke is set, so after the
	 * bumper breaks at 100 it takes another 401 landings to pass 500 and release the booster.
	 */
	private int contacts;

	/**
	 * Vertical speed of the dropped panel in pixels per second; updateArt lowers it by 600 per
	 * second, so the panel rises for about 0.5 s (300 / 600) and about 75 pixels before falling.
	 */
	private float panelYSpeed = 300;

	/**
	 * Placed behind the booster each frame by updateArt; particles are its children, so they move
	 * and turn with it.
	 */
	private Entity particleHolder;
	private boolean spawning, droppedPanel = false;

	/**
	 * Pool of dead particles; spawnParticles pops and resets these before it allocates new ones.
	 */
	private final Stack<Particle> oldParticles = new Stack<Particle>();
	/**
	 * Live particles, each updated once per frame and moved to the pool when it dies.
	 */
	private final ArrayList<Particle> currentParticles = new ArrayList<Particle>();

	public Dodgem(World world, float bikeStartX, float bikeStartY,
			Level newLevel, HUD hud, GameScreen screen) {
		super(hud, screen);

		// Must run before createPhysics, which reads the wheel radius, densities, friction and
		// suspension limits this sets.
		correctValues();

		level = newLevel;
		this.world = world;
		// From here on the world reports every contact to this object.
		world.setContactListener(this);

		initPosX = bikeStartX;
		initPosY = bikeStartY;

		createPhysics(initPosX, initPosY);
		makeArt();

		// Needs frameSprite, so it can only run after makeArt has created it.
		makeMagnet(frameSprite);

	}

	@Override
	public void addMagnet() {
		// Added as a child of frameSprite so the magnet follows the frame's position and rotation;
		// the offset is in frame-local pixels.
		AVSprite art = new AVSprite(Assets.dodgem.getTextureRegion("coinmagnet"));

		art.setPosition(-22, -25);

		frameSprite.addChild(art);
	}

	@Override
	public Point getOffset() {
		// A new zero point on each call, so callers can change the result freely.
		return new Point(0, 0);
	}

	/**
	 * sets the values for car variables for the engine to use
	 */
	protected void correctValues() {

		// The values below combine a base constant with an upgrade term; each upgrade level is
		// read from a BikeStats array indexed by Settings.currentBike, and stat1 to stat4 feed
		// speed, suspension, friction and the torque/downforce pair.
		BIKE_WHEEL_RADIUS = 11;

		BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
		FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

		// With stat4 at level 0 this is exactly 1, so maxSpeed and WHEEL_FRICTION stay at their
		// unscaled values; each level adds DODGEM_TORQUE to the factor.
		float torq_mul = 1 + BikeStats.stat4Level[Settings.currentBike]
				* BikeStats.DODGEM_TORQUE;

		WHEEL_FRICTION = BikeStats.DODGEM_WHEEL_FRICTION + BikeStats.DODGEM_WHEEL_FRICTION_INC
				* BikeStats.stat3Level[Settings.currentBike];
		FRAME_DENSITY = BikeStats.DODGEM_FRAME_DENSITY;
		FRONT_WHEEL_DENSITY = BikeStats.DODGEM_FRONT_WHEEL_DENSITY;
		BACK_WHEEL_DENSITY = BikeStats.DODGEM_BACK_WHEEL_DENSITY;
		DOWNFORCE = BikeStats.DODGEM_DOWNFORCE
				+ BikeStats.DODGEM_DOWNFORCE_INC * BikeStats.stat4Level[Settings.currentBike];

		// Compared in move against the frame's speed in pixels per second, not metres.
		maxSpeed = (BikeStats.DODGEM_MAX_SPEED + BikeStats.DODGEM_MAX_SPEED_INC
				* BikeStats.stat1Level[Settings.currentBike])
				* torq_mul;

		FUEL_RATE = BikeStats.DODGEM_FUEL;

		MOTOR_SPEED = BikeStats.DODGEM_MOTOR_SPEED + BikeStats.DODGEM_MOTOR_SPEED_INC
				* BikeStats.stat1Level[Settings.currentBike];

		ACCEL_VAL = BikeStats.DODGEM_ACCEL_VAL;

		LEAN_MULTIPLYER = BikeStats.DODGEM_LEAN_MULTIPLYER;
		LEAN_CORRECTION = BikeStats.DODGEM_LEAN_CORRENTION;

		// The lower limits are the negated base distance plus the upgrade term, and the upper
		// limits are 0; createPhysics divides both by PTM_RATIO before building the suspension.
		backSuspensionLower = -BikeStats.DODGEM_SUSPENSION_BACK_DISTANCE
				+ BikeStats.DODGEM_SUSPENSION_BACK_DISTANCE_INC
				* BikeStats.stat2Level[Settings.currentBike];
		backSuspensionUpper = 0;
		frontSuspensionLower = -BikeStats.DODGEM_SUSPENSION_FRONT_DISTANCE
				+ BikeStats.DODGEM_SUSPENSION_FRONT_DISTANCE_INC
				* BikeStats.stat2Level[Settings.currentBike];
		frontSuspensionUpper = 0;

		HELMET_FORCE = 1500f;

		// Applied last, so the torque factor scales the whole base-plus-upgrade friction sum.
		WHEEL_FRICTION *= torq_mul;
	}

	@Override
	protected void createPhysics(float xPos, float yPos) {

		// frame
		Rectangle rect = new Rectangle(xPos, 10 + yPos, 55, 10);

		// Positions and sizes here are in pixels and are divided by Level.PTM_RATIO into Box2D
		// units; the fixtures built in this class use groupIndex -1, and Box2D never lets fixtures
		// that share a negative group collide, so the parts pass through one another.
		frame = makeBody(world, rect, FRAME_DENSITY, 0f, 1f, false);
		addPickupSensor(frame, BikeStats.DODGEM_COLLISION_RADIUS, new Vector2(
				0, 0.9375f));

		// bullbar
		FixtureDef cd = new FixtureDef();
		// The bullbar circle's radius and offset are given in Box2D units directly, not divided by
		// PTM_RATIO; with no friction and no restitution it slides off and does not bounce off
		// what it hits.
		cd.friction = 0;
		cd.density = 30;
		cd.restitution = 0;

		CircleShape cds = new CircleShape();
		cds.setRadius(0.3125f);
		cds.setPosition(new Vector2(0.9375f, 0));
		cd.shape = cds;
		cd.filter.groupIndex = -1;

		frame.createFixture(cd);

		// booster
		BodyDef td = new BodyDef();
		td.type = BodyDef.BodyType.DynamicBody;
		// The booster starts 100 pixels above the start point, above the top ends of the brackets.
		td.position.set(xPos / Level.PTM_RATIO, (100 + yPos) / Level.PTM_RATIO);

		booster = world.createBody(td);

		FixtureDef tf = new FixtureDef();
		// Very low density so the booster adds little weight to the brackets and frame.
		tf.density = 0.01f;
		tf.friction = 1f;
		tf.restitution = 0.2f;
		tf.filter.groupIndex = -1;

		PolygonShape ts = new PolygonShape();
		// setAsBox takes half extents, so the booster is 150 by 60 pixels.
		ts.setAsBox(75 / Level.PTM_RATIO, 30 / Level.PTM_RATIO);
		tf.shape = ts;

		booster.createFixture(tf);

		// beginContact tells the booster apart by reference, so this tag only matters to other
		// listeners.
		booster.setUserData(PhysicsData.BIKE);

		// right bar
		BodyDef rbd = new BodyDef();
		rbd.type = BodyDef.BodyType.DynamicBody;
		// Centred 50 pixels right and 45 up with a half height of 37.5, so the bracket spans 7.5
		// to 82.5 pixels above the start point.
		rbd.position.set((50 + xPos) / Level.PTM_RATIO, (45 + yPos) / Level.PTM_RATIO);

		rBracket = world.createBody(rbd);

		FixtureDef rbf = new FixtureDef();
		rbf.density = 0.1f;
		rbf.friction = 1f;
		rbf.restitution = 0.0f;
		rbf.filter.groupIndex = -1;

		PolygonShape rbs = new PolygonShape();
		rbs.setAsBox(2.5f / Level.PTM_RATIO, 37.5f / Level.PTM_RATIO);
		rbf.shape = rbs;
		rBracket.createFixture(rbf);

		rBracket.setUserData(PhysicsData.BIKE);

		// connecting right bar to frame
		RevoluteJointDef rbj1 = new RevoluteJointDef();
		// The anchor is the bracket's lower end, turned into world coordinates; the ±5 degree
		// limit keeps the bracket almost rigid against the frame.
		rbj1.initialize(rBracket, frame,
				rBracket.getWorldPoint(new Vector2(0, -37.5f / Level.PTM_RATIO)));
		rbj1.enableLimit = true;
		rbj1.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
		rbj1.lowerAngle = (float) AVMathFunctions.degreesToRadians(-5);
		// Stored so beginContact or testFall can break this joint when the booster is released.
		this.rbj1 = world.createJoint(rbj1);

		// connecting right bar to booster
		RevoluteJointDef rbj2 = new RevoluteJointDef();
		// The anchor is the bracket's upper end, where it meets the booster.
		rbj2.initialize(rBracket, booster, rBracket.getWorldPoint(new Vector2(
				0, 37.5f / Level.PTM_RATIO)));
		rbj2.enableLimit = true;
		rbj2.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
		rbj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-5);
		this.rbj2 = world.createJoint(rbj2);

		// left bar
		BodyDef lbd = new BodyDef();
		lbd.type = BodyDef.BodyType.DynamicBody;
		// Mirror of the right bracket, 50 pixels left of the start point.
		lbd.position.set((-50 + xPos) / Level.PTM_RATIO, (45 + yPos) / Level.PTM_RATIO);

		lBracket = world.createBody(lbd);

		FixtureDef lbf = new FixtureDef();
		lbf.density = 0.1f;
		lbf.friction = 1f;
		lbf.restitution = 0.0f;
		lbf.filter.groupIndex = -1;

		PolygonShape lbs = new PolygonShape();
		lbs.setAsBox(2.5f / Level.PTM_RATIO, 37.5f / Level.PTM_RATIO);
		lbf.shape = lbs;
		lBracket.createFixture(lbf);

		lBracket.setUserData(PhysicsData.BIKE);

		// connecting left bar to frame
		RevoluteJointDef lbj1 = new RevoluteJointDef();
		lbj1.initialize(lBracket, frame,
				lBracket.getWorldPoint(new Vector2(0, -37.5f / Level.PTM_RATIO)));
		lbj1.enableLimit = true;
		lbj1.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
		lbj1.lowerAngle = (float) AVMathFunctions.degreesToRadians(-5);
		this.lbj1 = world.createJoint(lbj1);

		// connecting left bar to booster
		RevoluteJointDef lbj2 = new RevoluteJointDef();
		lbj2.initialize(lBracket, booster, lBracket.getWorldPoint(new Vector2(
				0, 37.5f / Level.PTM_RATIO)));
		lbj2.enableLimit = true;
		lbj2.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
		lbj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-5);
		this.lbj2 = world.createJoint(lbj2);

		// Heavy angular damping further stiffens the brackets, on top of the joint limits.
		lBracket.setAngularDamping(100);
		rBracket.setAngularDamping(100);

		// bumper
		BodyDef bbd = new BodyDef();
		bbd.type = BodyDef.BodyType.DynamicBody;
		// The bumper is 60 by 10 pixels, centred 5 pixels right of and 10 below the start point.
		bbd.position.set((5 + xPos) / Level.PTM_RATIO, (-10 + yPos) / Level.PTM_RATIO);

		bumper = world.createBody(bbd);

		FixtureDef bbf = new FixtureDef();
		bbf.density = 0.1f;
		bbf.friction = 1f;
		bbf.restitution = 0.1f;
		bbf.filter.groupIndex = -1;

		PolygonShape bbs = new PolygonShape();
		bbs.setAsBox((30f / Level.PTM_RATIO), 5f / Level.PTM_RATIO);
		bbf.shape = bbs;
		bumper.createFixture(bbf);

		bumper.setUserData(PhysicsData.BIKE);

		RevoluteJointDef fbjd = new RevoluteJointDef();
		// With two revolute joints between the same two bodies at ±60 pixels from the bumper
		// centre, the bumper cannot turn and is held rigid until both joints are broken.
		fbjd.initialize(bumper, frame,
				bumper.getWorldPoint(new Vector2(-60f / Level.PTM_RATIO, 0)));
		fbj = world.createJoint(fbjd);

		RevoluteJointDef bbjd = new RevoluteJointDef();
		bbjd.initialize(bumper, frame,
				bumper.getWorldPoint(new Vector2(60f / Level.PTM_RATIO, 0)));
		bbj = world.createJoint(bbjd);

		// body
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.position.set((-30 + xPos) / Level.PTM_RATIO, (17 + yPos) / Level.PTM_RATIO);
		// Starts tilted 10 degrees; the joint below limits it to ±10 degrees of its start angle
		// relative to the frame.
		bd.angle = (float) AVMathFunctions.degreesToRadians(10);

		body = world.createBody(bd);

		FixtureDef bf = new FixtureDef();
		bf.density = 0.1f;
		bf.friction = 1f;
		bf.restitution = 0.0f;
		bf.filter.groupIndex = -1;

		PolygonShape bs = new PolygonShape();
		bs.setAsBox(5f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
		bf.shape = bs;

		body.createFixture(bf);

		body.setUserData(PhysicsData.BIKE);

		// body to frame joint
		RevoluteJointDef bj = new RevoluteJointDef();
		// The pivot is 2 pixels left of and 10 below the body's centre.
		bj.initialize(body, frame,
				body.getWorldCenter().sub(2f / Level.PTM_RATIO, 10f / Level.PTM_RATIO));
		bj.enableLimit = true;
		bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		bj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
		world.createJoint(bj);

		// upper arm
		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;
		ad.position.set((-25 + xPos) / Level.PTM_RATIO, (17 + yPos) / Level.PTM_RATIO);
		ad.angle = (float) AVMathFunctions.degreesToRadians(-12);

		upperArm = world.createBody(ad);

		FixtureDef af = new FixtureDef();
		af.density = 0.1f;
		af.friction = 1f;
		af.restitution = 0.0f;
		af.filter.groupIndex = -1;

		PolygonShape as = new PolygonShape();
		as.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
		af.shape = as;

		upperArm.createFixture(af);

		upperArm.setUserData(PhysicsData.BIKE);

		// upper arm to body joint
		RevoluteJointDef aj = new RevoluteJointDef();
		// Pivots 10 pixels left of the upper arm's centre; with a ±50 degree limit the arm can
		// swing but not spin round.
		aj.initialize(upperArm, body,
				upperArm.getWorldCenter().sub(10f / Level.PTM_RATIO, 0f));
		aj.enableLimit = true;
		aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(aj);

		// lower arm
		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;
		lad.position.set((-8 + xPos) / Level.PTM_RATIO, (20 + yPos) / Level.PTM_RATIO);
		lad.angle = (float) AVMathFunctions.degreesToRadians(25);

		lowerArm = world.createBody(lad);

		FixtureDef laf = new FixtureDef();
		laf.density = 0.1f;
		laf.friction = 1f;
		laf.restitution = 0.0f;
		laf.filter.groupIndex = -1;

		PolygonShape las = new PolygonShape();
		las.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
		laf.shape = las;

		lowerArm.createFixture(laf);

		lowerArm.setUserData(PhysicsData.BIKE);

		// lower arm to frame joint
		RevoluteJointDef laj = new RevoluteJointDef();
		// The lower arm is pinned to the frame 6 pixels right of its centre, and its other end
		// joins the upper arm, so body, upper arm, lower arm and frame form a closed chain.
		Vector2 p = lowerArm.getWorldPoint(new Vector2(6f / Level.PTM_RATIO, 0));
		laj.initialize(lowerArm, frame, p);
		laj.enableLimit = true;
		laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);
		world.createJoint(laj);

		// joint between arms
		RevoluteJointDef aj2 = new RevoluteJointDef();
		// The far end of the lower arm, 11 pixels left of its centre; this hinge may bend 50
		// degrees one way but only 15 the other.
		p = lowerArm.getWorldPoint(new Vector2(-11f / Level.PTM_RATIO, 0));
		aj2.initialize(lowerArm, upperArm, p);
		aj2.enableLimit = true;
		aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		aj2.collideConnected = false;
		world.createJoint(aj2);

		// head
		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;
		hd.position.set((-30 + xPos) / Level.PTM_RATIO, (42 + yPos) / Level.PTM_RATIO);

		head = world.createBody(hd);

		FixtureDef hf = new FixtureDef();
		hf.density = 0.1f;
		hf.friction = 1f;
		hf.restitution = 0.0f;

		CircleShape cs = new CircleShape();
		cs.setRadius(10f / Level.PTM_RATIO);
		hf.shape = cs;
		hf.filter.groupIndex = -1;

		head.createFixture(hf);

		head.setUserData(PhysicsData.BIKE);

		// Damping on the rider's parts makes them settle quickly instead of flopping.
		head.setAngularDamping(50);
		body.setAngularDamping(50);
		lowerArm.setAngularDamping(50);
		upperArm.setAngularDamping(50);

		// head to body joint
		RevoluteJointDef hj = new RevoluteJointDef();
		// The neck pivot is 3 pixels left of and 12 below the head's centre, limited to ±10
		// degrees.
		hj.initialize(head, body,
				head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12f / Level.PTM_RATIO));
		hj.enableLimit = true;
		hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
		world.createJoint(hj);

		// The frame alone is tagged FRAME; the other parts carry BIKE.
		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);

		// The back axle sits 44 pixels left of and 30 below the start point; the front one is set
		// 50 pixels right.
		float axelX = xPos - 44;
		float axelY = yPos - 30;

		Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);

		backAxel = makeRectBody(world, backAxelRect, 5f, 0.2f, 0.5f, true);
		backAxel.setUserData(PhysicsData.BIKE);

		// (0, -10) normalised is (0, -1), so the suspension slides straight down in frame space.
		Vector2 axis = new Vector2(0, -10);
		axis.nor();

		// The travel limits come from correctValues and are converted to Box2D units here.
		backJoint = makeSuspension(world, frame, backAxel,
				backAxel.getWorldCenter(), axis, true, true,
				backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
				WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		backWheel.setAngularDamping(1);

		// The wheel is hinged to its axle; move drives the wheels with angular impulses rather
		// than through this joint.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0,
				false);

		// setting up the front wheel
		axelX = xPos + 50;
		axelY = yPos - 30;

		Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);

		frontAxel = makeRectBody(world, frontAxelRect, 5f, 0.2f, 0.5f, true);
		frontAxel.setUserData(PhysicsData.BIKE);

		Vector2 axis2 = new Vector2(0, -10);
		axis2.nor();

		frontJoint = makeSuspension(world, frame, frontAxel,
				frontAxel.getWorldCenter(), axis2, true, true,
				frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);
		frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
				FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
				axelY, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1);

		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0,
				0, false);

	}

	public Body makeBody(World world, Rectangle rect, float density,
			float restitution, float friction, boolean isSensor) {
		Body body;

		BodyDef bodyDef = new BodyDef();

		bodyDef.type = BodyDef.BodyType.DynamicBody;

		// The rect's x and y are used as the body's centre.
		bodyDef.position.set(new Vector2(rect.getX() / Level.PTM_RATIO, rect.getY() / Level.PTM_RATIO));

		body = world.createBody(bodyDef);

		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();

		// Width and height are used as half extents: with width 55 and height 10 the bottom edge
		// runs from -55 to 55 pixels and the top edge from -27.5 to 27.5, 20 pixels tall, a
		// trapezoid given counter-clockwise as Box2D polygons expect.
		float[] vertices = { -rect.getWidth() / Level.PTM_RATIO, -rect.getHeight() / Level.PTM_RATIO,
				rect.getWidth() / Level.PTM_RATIO, -rect.getHeight() / Level.PTM_RATIO,
				rect.getWidth() / Level.PTM_RATIO / 2, rect.getHeight() / Level.PTM_RATIO,
				-rect.getWidth() / Level.PTM_RATIO / 2, rect.getHeight() / Level.PTM_RATIO };

		shape.set(vertices);
		fixtureDef.shape = shape;

		fixtureDef.density = density;
		fixtureDef.restitution = restitution;
		fixtureDef.friction = friction;
		fixtureDef.isSensor = isSensor;
		fixtureDef.filter.groupIndex = -1;

		body.createFixture(fixtureDef);

		return body;
	}

	@Override
	public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer) {
		// The base update runs first; the rest of this method builds on its per-frame work.
		super.update(leanValue, deltaTime, soundPlayer);

		// Player input replaces the stored lean; with no input the lean is stepped toward zero by
		// DODGEM_LEAN_FADEOUT per second.
		if (leanValue != 0) {
			lean = leanValue;
		} else if (lean < 0) {
			lean += BikeStats.DODGEM_LEAN_FADEOUT * deltaTime;
		} else {
			lean -= BikeStats.DODGEM_LEAN_FADEOUT * deltaTime;
		}

		// Both counters at zero mean the vehicle is airborne; jumpTime restarts on each landing
		// while totalJump keeps growing.
		if (frontWheelOnGround + backWheelOnGround == 0) {
			jumpTime += deltaTime;
			totalJump += deltaTime;
		} else {
			jumpTime = 0;
		}

		updateSuspension();

		// Leaning only works while there is fuel and the vehicle is alive.
		if (fuel > 0 && alive) {
			updateLean(lean);
		}

		updateArt(deltaTime);

		if (releasedBooster) {
			// A 300-unit force along the booster's own x axis, rotated by its angle, plus a
			// constant angular impulse each frame, so the released booster flies off while
			// spinning.
			Point p = new Point(300, 0);
			p = AVMathFunctions.rotatePoint(p, new Point(),
					AVMathFunctions.radiansToDegrees(booster.getAngle()));
			booster.applyForce(new Vector2((float) p.x, (float) p.y),
					booster.getWorldCenter(), true);
			booster.applyAngularImpulse(1, true);
		}

		// Removing at i shifts the next particle into slot i, so i is decremented to avoid
		// skipping it; dead particles leave the holder and go back to the pool.
		for (int i = 0; i < currentParticles.size(); i++) {
			currentParticles.get(i)
					.update(deltaTime, spawning || releasedBooster);
			if (!currentParticles.get(i).alive) {
				particleHolder.removeChild(currentParticles.get(i));
				oldParticles.push(currentParticles.get(i));
				currentParticles.remove(i);
				i--;
			}
		}
		if (releasedBooster) {
			spawnParticles();
		}

	}

	private void spawnParticles() {
		// At most 50 live particles, and each call spawns one with a 70% chance; called from move
		// while driving forward before release and from update every frame after it.
		if (currentParticles.size() < 50) {
			if (Math.random() < 0.7) {
				Particle p;
				if (oldParticles.isEmpty()) {
					p = new Particle();
				} else {
					p = oldParticles.pop();
					// A pooled particle is reset so its time, scale, alpha and position start
					// over.
					p.reset();
				}
				currentParticles.add(p);
				particleHolder.addChild(p);
			}
		}
	}

	protected void makeArt() {

		// frameSprite carries the body art and the magnet; updateArt moves and rotates it as one
		// unit with the frame.
		frameSprite = new Entity();

		// main frame
		AVSprite fr = new AVSprite(initPosX, initPosY - 5,
				Assets.dodgem.getTextureRegion("body-dodgem"));
		// Centres the body art on frameSprite's origin, raised 5 pixels.
		fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 5);
		frameSprite.addChild(fr);

		// steering wheel
		wheelSprite = new AVSprite(
				Assets.dodgem.getTextureRegion("body-dodgem-steeringwheel"));

		// Wheels
		AVTextureRegion wheelFrontText = Assets.dodgem
				.getTextureRegion("wheel-outer-dodgem");
		// The outer and inner wheel sprites use separate textures; updateArt turns the outer ones
		// with the frame and spins the inner ones with the wheel bodies.
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30,
				wheelFrontText);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2,
				backWheelSprite.getHeight() / 2);

		// wheel
		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30,
				wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2,
				frontWheelSprite.getHeight() / 2);

		// inner wheels

		wheelFrontText = Assets.dodgem.getTextureRegion("wheel-inner-dodgem");

		backWheelSprite2 = new AVSprite(wheelFrontText);
		backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2,
				backWheelSprite2.getHeight() / 2);

		frontWheelSprite2 = new AVSprite(wheelFrontText);
		frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2,
				frontWheelSprite2.getHeight() / 2);

		// head
		headSprite = new AVSprite(
				Assets.dodgem.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2,
				headSprite.getHeight() / 2);

		// body
		bodySprite = new AVSprite(
				Assets.dodgem.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2,
				bodySprite.getHeight() / 2);

		// booster
		boosterSprite = new AVSprite(
				Assets.dodgem.getTextureRegion("body-dodgem-jet"));
		boosterSprite.setRotationCenter(boosterSprite.getWidth() / 2,
				boosterSprite.getHeight() / 2);

		// upper arm
		upperArmSprite = new AVSprite(
				Assets.dodgem.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2,
				upperArmSprite.getHeight() / 2);

		// lower arm
		lowerArmSprite = new AVSprite(
				Assets.dodgem.getTextureRegion("gran-lowerarm02"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2,
				lowerArmSprite.getHeight() / 2);

		// left bar
		leftBar = new AVSprite(
				Assets.dodgem.getTextureRegion("body-dodgem-bracket"));
		leftBar.setRotationCenter(leftBar.getWidth() / 2,
				leftBar.getHeight() / 2);

		// right bar
		rightBar = new AVSprite(
				Assets.dodgem.getTextureRegion("body-dodgem-bracket"));
		rightBar.setRotationCenter(rightBar.getWidth() / 2,
				rightBar.getHeight() / 2);

		// bumper
		bumperSprite = new AVSprite(
				Assets.dodgem.getTextureRegion("body-dodgem-bumper"));
		bumperSprite.setRotationCenter(bumperSprite.getWidth() / 2,
				bumperSprite.getHeight() / 2);

		// Parent for the booster's particles; its own position and rotation are set every frame in
		// updateArt.
		particleHolder = new Entity();

		panel = new AVSprite(
				Assets.dodgem.getTextureRegion("body-dodgem-jet-panel"));

		// Children are added in this order, booster-side art first and the bumper last.
		addChild(particleHolder);
		addChild(boosterSprite);
		addChild(panel);
		addChild(wheelSprite);
		addChild(bodySprite);
		addChild(upperArmSprite);
		addChild(lowerArmSprite);
		addChild(headSprite);
		addChild(leftBar);
		addChild(rightBar);

		addChild(frameSprite);
		addChild(backWheelSprite);
		addChild(frontWheelSprite);
		addChild(backWheelSprite2);
		addChild(frontWheelSprite2);
		addChild(bumperSprite);

	}

	@Override
	protected void updateArt(float deltaTime) {

		// Box2D angles are radians and the sprites take degrees: an angle of π/2 becomes 90.
		float frameAng = (float) (frame.getAngle() / Math.PI * 180);

		Vector2 pos = frame.getPosition();
		// Body positions are in metres, so they are multiplied by PTM_RATIO to get pixels.
		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAng;

		// The steering wheel offset is rotated by the frame angle so it stays at the same spot on
		// the frame as the frame tilts.
		Point p = new Point(-7, 10);
		p = AVMathFunctions.rotatePoint(p, new Point(), frameAng);
		wheelSprite
				.setPosition((float) (pos.x * Level.PTM_RATIO + p.x),
						(float) (pos.y * Level.PTM_RATIO + p.y));
		wheelSprite.setRotation(frameAng);

		// left bar
		pos = lBracket.getPosition();
		// Subtracting half the sprite's size puts the sprite's centre on the body's centre.
		leftBar.setPosition(pos.x * Level.PTM_RATIO - leftBar.getWidth() / 2,
				pos.y * Level.PTM_RATIO - leftBar.getHeight() / 2);
		leftBar.setRotation((float) (lBracket.getAngle() / (Math.PI) * 180));

		// right bar
		pos = rBracket.getPosition();
		rightBar.setPosition(pos.x * Level.PTM_RATIO - rightBar.getWidth() / 2,
				pos.y * Level.PTM_RATIO - rightBar.getHeight() / 2);
		rightBar.setRotation((float) (rBracket.getAngle() / (Math.PI) * 180));

		// front wheel
		pos = frontWheel.getPosition();
		frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth()
				/ 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getHeight() / 2);
		frontWheelSprite2.setRotation((float) (frontWheel.getAngle()
				/ (Math.PI) * 180));
		frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth()
				/ 2, pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2);

		// The outer wheel sprite turns with the frame, not the wheel; only the inner sprite shows
		// the wheel spinning.
		frontWheelSprite.setRotation(frameAng);

		// bumper
		pos = bumper.getPosition();
		bumperSprite.setPosition(
				pos.x * Level.PTM_RATIO - bumperSprite.getWidth() / 2,
				pos.y * Level.PTM_RATIO
						- bumperSprite.getHeight()
						/ 2);
		bumperSprite.setRotation((float) (bumper.getAngle() / (Math.PI) * 180));

		// booster
		pos = booster.getPosition();
		boosterSprite.setPosition(pos.x * Level.PTM_RATIO - boosterSprite.getWidth() / 2,
				pos.y * Level.PTM_RATIO - boosterSprite.getHeight() / 2);
		boosterSprite
				.setRotation((float) (booster.getAngle() / (Math.PI) * 180));

		// Until the panel drops it stays on the booster at a rotated (6, 12) offset; afterwards it
		// leaves from its last position, moves by panelYSpeed and spins at 360 degrees per second.
		if (!droppedPanel) {
			p = new Point(6, 12);
			p = AVMathFunctions.rotatePoint(p, new Point(),
					booster.getAngle() / (Math.PI) * 180);
			panel.setPosition((float) (pos.x * Level.PTM_RATIO + p.x),
					(float) (pos.y * Level.PTM_RATIO + p.y));
			panel.setRotation((float) (booster.getAngle() / (Math.PI) * 180));
		} else {
			panelYSpeed -= 600 * deltaTime;
			panel.setPosition(panel.getX(),
					panel.getY() + panelYSpeed * deltaTime);
			panel.setRotation(panel.getRotation() + 360 * deltaTime);
		}

		// The holder sits 95 pixels behind the booster's centre along its own axis, and particles
		// move along the holder's local x, so the trail comes out of the booster's rear.
		p = new Point(-95, 0);
		p = AVMathFunctions.rotatePoint(p, new Point(),
				booster.getAngle() / (Math.PI) * 180);
		particleHolder.setPosition((float) (pos.x * Level.PTM_RATIO + p.x),
				(float) (pos.y * Level.PTM_RATIO + p.y));
		particleHolder.setRotation((float) (booster.getAngle() / (Math.PI)
				* 180));

		// rear wheel
		pos = backWheel.getPosition();
		backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2,
				pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
		backWheelSprite2.setRotation((float) (backWheel.getAngle() / (Math.PI)
				* 180));
		backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth()
				/ 2, pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2);

		backWheelSprite.setRotation(frameAng);

		// head
		pos = head.getPosition();
		headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2, pos.y
				* Level.PTM_RATIO - headSprite.getHeight() / 2);
		headSprite.setRotation((float) (head.getAngle() / (Math.PI) * 180));

		// body
		pos = body.getPosition();
		bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2, pos.y
				* Level.PTM_RATIO - bodySprite.getHeight() / 2);
		bodySprite.setRotation((float) (body.getAngle() / (Math.PI) * 180));

		// upper arm
		pos = upperArm.getPosition();
		upperArmSprite
				.setPosition(pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2,
						pos.y * Level.PTM_RATIO - upperArmSprite.getHeight() / 2);
		upperArmSprite.setRotation((float) (upperArm.getAngle() / (Math.PI)
				* 180));

		// lower arm
		pos = lowerArm.getPosition();
		lowerArmSprite
				.setPosition(pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2,
						pos.y * Level.PTM_RATIO - lowerArmSprite.getHeight() / 2);
		lowerArmSprite.setRotation((float) (lowerArm.getAngle() / (Math.PI)
				* 180));
	}

	protected void updateSuspension() {
		// Base suspension power plus an upgrade term from stat2.
		float pow = BikeStats.DODGEM_SUSPENSION_BASE + BikeStats.DODGEM_SUSPENSION_BASE_INC
				* BikeStats.stat2Level[Settings.currentBike];
		// The motor force grows with translation from a floor of 100: with pow 200, a translation
		// of 0 gives 100 and -0.25 gives 50.
		frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow
				+ 100);
		backJoint
				.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);
		// When translation is positive the motor drives back at -1100, otherwise at 600.
		frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100
				: 600);
		backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);
	}

	@Override
	public void move(Vector2 direction, float deltaTime) {

		// While frozen, only the freeze timer counts down; otherwise fuel drains only once
		// canUseFuel is set and usingFuel is false.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;
		} else if (canUseFuel && !usingFuel) {
			fuel -= FUEL_RATE * deltaTime;
		}

		// The first horizontal input enables fuel drain; since it is set after the drain check,
		// draining starts on the next call.
		if (direction.x != 0) {
			canUseFuel = true;
		}

		// Forward input before release spawns particles even when the speed cap stops the wheels
		// from being driven.
		if (direction.x > 0 && !releasedBooster && fuel > 0) {
			spawnParticles();
		}

		// Speed in pixels per second, so it can be compared with maxSpeed.
		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

		if (fuel > 0 && speed < maxSpeed) {

			if (direction.x > 0 && !releasedBooster) {
				spawning = true;
			} else {
				spawning = false;
			}

			if (direction.x != 0) {
				// motorSpeed ramps up by ACCEL_VAL per second until it reaches MOTOR_SPEED; the
				// last step can go past it.
				if (Math.abs(motorSpeed) < MOTOR_SPEED) {
					motorSpeed += ACCEL_VAL * deltaTime;
				}
				// A positive angular impulse turns the wheels counter-clockwise and rolls them
				// left; once the frame already moves left the impulse is divided by
				// DODGEM_REVERSE_LIMIT, otherwise halved, so braking from forward motion uses
				// motorSpeed / 2.
				if (direction.x < 0) {
					if (frame.getLinearVelocity().x < 0) {
						backWheel.applyAngularImpulse(motorSpeed
								/ BikeStats.DODGEM_REVERSE_LIMIT * getBeanMultiplyer(), true);
						frontWheel
								.applyAngularImpulse(
										motorSpeed
												/ BikeStats.DODGEM_REVERSE_LIMIT * getBeanMultiplyer(),
										true);
					} else {
						backWheel.applyAngularImpulse(motorSpeed / 2
								* getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed / 2
								* getBeanMultiplyer(), true);
					}
				} else {
					// Forward drive uses a negative impulse, cut to a tenth once the booster has
					// been released.
					backWheel.applyAngularImpulse(-motorSpeed
							/ (releasedBooster ? 10 : 1) * getBeanMultiplyer(), true);
					frontWheel.applyAngularImpulse(-motorSpeed
							/ (releasedBooster ? 10 : 1) * getBeanMultiplyer(), true);
				}
			} else {
				// With no input motorSpeed decays only while positive, and one step can take it
				// slightly below zero.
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
	public void beginContact(Contact contact) {
		// The base handling runs before this class's own contact logic.
		super.beginContact(contact);

		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		// The booster hitting ground releases it at once by breaking all four bracket joints; the
		// releasedBooster check makes this happen only once.
		if (!releasedBooster
				&& (bA == booster || bB == booster)
				&& (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND))) {
			releasedBooster = true;

			breakJoint(lbj1, true);
			breakJoint(lbj2, true);
			breakJoint(rbj1, true);
			breakJoint(rbj2, true);
		}

		// A landing is a wheel touching ground while both counters are still zero; testFall runs
		// before the increment so it sees that airborne state.
		if (bA == frontWheel || bB == frontWheel) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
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
		// Called with both orders because the pair is not in a fixed order.
		testIfPickup(bA, bB);
		testIfPickup(bB, bA);

	}

	/**
	 * In the first phase a landing counts only when the frame falls faster than 50 pixels per
	 * second: at 50 counted landings the panel drops and at 100 both bumper joints break. In the
	 * second phase the bar drops to 10 pixels per second, and passing 500 releases the booster.
	 */
	private void testFall() {
		boolean smash = false;
		if (!broke) {
			if ((frame.getLinearVelocity().y * Level.PTM_RATIO) < -50) {
				smash = true;
			}
			if (smash) {
				contacts++;
				if (contacts >= 50 && !droppedPanel) {
					droppedPanel = true;
				}
				if (contacts >= 100) {
					broke = true;

					breakJoint(fbj, true);
					breakJoint(bbj, true);
				}
			}
		} else {
			if (!releasedBooster) {
				if ((frame.getLinearVelocity().y * Level.PTM_RATIO) < -10) {
					smash = true;
				}
				if (smash) {
					contacts++;
					if (contacts > 500) {
						releasedBooster = true;

						breakJoint(lbj1, true);
						breakJoint(lbj2, true);
						breakJoint(rbj1, true);
						breakJoint(rbj2, true);

					}
				}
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
	public void endContact(Contact contact) {
		super.endContact(contact);

		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		// Mirrors beginContact: each wheel or head ground contact that ends lowers its counter,
		// keeping the airborne test in update accurate.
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
	 * Empty for this vehicle: calls do nothing.
	 */
	@Override
	protected void teleportTo(float xPos, float yPos) {

	}

	@Override
	protected void kill() {

	}

	@Override
	public void addHelmet() {
		// The helmet is attached to the head body through the base class helper.
		addHelmet(Assets.dodgem.getTextureRegion("helmet"), head);
	}

	/**
	 * One particle of the booster trail: a Layer holding one sprite that moves, shrinks, tints and
	 * fades over its lifetime, then flags itself dead for the pool.
	 */
	private class Particle extends Layer {

		private float time, totalTime, startScale;
		public boolean alive;
		private final AVSprite art;

		/**
		 * Pixels per second along the holder's local x; over a 0.25 s life a particle travels
		 * about 80 pixels.
		 */
		private final float xSpeed = -320;

		public Particle() {
			// reset, called just below, replaces this with 0.25 s, the lifetime every particle
			// actually uses.
			totalTime = 0.3f;
			art = new AVSprite(Assets.dodgem.getTextureRegion("particle"));
			addChild(art);
			reset();
		}

		/**
		 * Restores a pooled particle to its starting state; the sprite is centred vertically on
		 * the holder's axis at x 0 and scales about its own centre.
		 */
		public void reset() {
			totalTime = 0.25f;
			time = 0;
			visible = true;
			alive = true;
			startScale = 1;

			art.setScaleCenter(art.getWidth() / 2, art.getHeight() / 2);
			art.setPosition(0, -(art.getHeight() / 2));
			art.setAlpha(1);
		}

		public void update(float deltaTime, boolean spawning) {
			if (alive) {
				time += deltaTime;

				// st runs from 1 at birth to 0 at end of life: halfway through, the scale is 0.6,
				// alpha 0.75 and the tint (1, about 0.67, 0.5).
				float st = (totalTime - time) / totalTime;

				art.setPosition(art.getX() + xSpeed * deltaTime, art.getY());

				art.setTint(1, 1 - (1 - st) / 1.5f, 1 - (1 - st), 1);
				// The 0.1 term keeps the sprite visible at its smallest size.
				art.setScale(startScale * st + 0.1f);
				art.setAlpha(1 - st / 2);
				if (art.getAlpha() < 0) {
					art.setAlpha(0);
				}

				// Once past its lifetime the particle hides itself, and Dodgem.update then moves
				// it to the pool.
				if (time > totalTime) {
					alive = false;
					visible = false;
				}
			}
		}
	}

}
