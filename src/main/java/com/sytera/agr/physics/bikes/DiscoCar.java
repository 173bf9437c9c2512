/*
 * A Box2D car with a suspended wheel at each end and a jointed driver (torso, head, upper and
 * lower arm) riding on its frame, drawn with sprites whose colours cycle over time. The
 * constructor must run in order: correctValues fills the tuning fields from the current bike's
 * upgrade levels, createPhysics reads them to build the bodies and joints, makeArt builds the
 * sprites, and makeMagnet then uses frameSprite. The car registers itself as the world's contact
 * listener and keeps counters of ground contacts for each wheel and the head; update uses those
 * counters to time jumps. Each update retunes the suspension motors, applies lean while there is
 * fuel and the car is alive, and copies every body's pose onto its sprite.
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
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class DiscoCar extends BaseTruck implements ContactListener {

	private AVSprite[] lasers;
	private AVSprite[] balls;
	private AVSprite discoBall;
	private float artTime;
	/**
	 * Tint phase fed to getValue; getValue reduces its input modulo 3, so a start of 3 gives the
	 * same colours as 0.
	 */
	private float colorVal = 3;
	private boolean broke = false;
	private AVSprite headSprite, bodySprite, lowerArmSprite, upperArmSprite;
	private AVSprite bodyColor, backWheelSprite2, frontWheelSprite2;

	/**
	 * Driver ragdoll bodies; every fixture on the car uses collision group -1, and Box2D never
	 * lets two fixtures with the same negative group collide, so the driver, frame and wheels pass
	 * through each other.
	 */
	private Body upperArm, lowerArm, body, head;

	public DiscoCar(World world, float initPosX, float initPosY, Level newLevel, HUD hud, GameScreen screen) {
		super(hud, screen);
		

		correctValues();
		this.level = newLevel;
		this.world = world;
		// A Box2D world holds a single contact listener, so this replaces any listener set before
		// and routes every contact in the world through this car.
		world.setContactListener(this);

		this.initPosX = initPosX;
		this.initPosY = initPosY;

		// Must follow correctValues, because it reads the densities, suspension limits and wheel
		// radius set there.
		createPhysics(initPosX, initPosY);

		makeArt();
		// Needs frameSprite, which only exists once makeArt has run.
		makeMagnet(frameSprite);
	}

	@Override
	public void addMagnet() {
		// Added as a child of frameSprite so it moves and rotates with the frame.
		AVSprite art = new AVSprite(Assets.dodgem.getTextureRegion("coinmagnet"));
		art.setPosition(-22, -25);
		frameSprite.addChild(art);

	}

	@Override
	public Point getOffset() {
		return new Point(0, 0);
	}
	
	

	/**
	 * Each upgradable stat is a base value plus an increment times the upgrade level of
	 * Settings.currentBike; for example, at stat1 level 2, maxSpeed is SPORTS_MAX_SPEED + 2 *
	 * SPORTS_MAX_SPEED_INC. DOWNFORCE and FUEL_RATE both scale with stat4Level.
	 */
	protected void correctValues() {

		WHEEL_FRICTION = BikeStats.SPORTS_WHEEL_FRICTION + BikeStats.SPORTS_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike];

		FRAME_DENSITY = BikeStats.SPORTS_FRAME_DENSITY;
		FRONT_WHEEL_DENSITY = BikeStats.SPORTS_FRONT_WHEEL_DENSITY;

		BACK_WHEEL_DENSITY = BikeStats.SPORTS_BACK_WHEEL_DENSITY;

		DOWNFORCE = BikeStats.SPORTS_DOWNFORCE + BikeStats.SPORTS_DOWNFORCE_INC * BikeStats.stat4Level[Settings.currentBike];
		maxSpeed = BikeStats.SPORTS_MAX_SPEED + BikeStats.SPORTS_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];

		FUEL_RATE = BikeStats.SPORTS_FUEL + BikeStats.SPORTS_FUEL_INC * BikeStats.stat4Level[Settings.currentBike];
		MOTOR_SPEED = BikeStats.SPORTS_MOTOR_SPEED + BikeStats.SPORTS_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
		ACCEL_VAL = BikeStats.SPORTS_ACCEL_VAL;

		LEAN_MULTIPLYER = BikeStats.SPORTS_LEAN_MULTIPLYER;
		LEAN_CORRECTION = BikeStats.SPORTS_LEAN_CORRENTION;

		// Suspension travel runs from minus the distance to 0 and is divided by PTM_RATIO when the
		// joints are made in createPhysics.
		backSuspensionLower = -BikeStats.SPORTS_SUSPENSION_DISTANCE;
		backSuspensionUpper = 0;
		frontSuspensionLower = -BikeStats.SPORTS_SUSPENSION_DISTANCE;
		frontSuspensionUpper = 0;

		HELMET_FORCE = 1000;

		BIKE_WHEEL_RADIUS = 25;
		BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
		FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
	}

	@Override
	protected void createPhysics(final float xPos, final float yPos) {
		// makeBody treats width and height as half extents, so this gives a trapezoid 110 px wide
		// at the bottom, 55 px wide at the top and 20 px high, centred 10 px above the start
		// point.
		final Rectangle rect = new Rectangle(xPos, 10 + yPos, 55, 10);

		frame = makeBody(world, rect, FRAME_DENSITY, 0, 1, false);

		final float xOffset = 15;
		final float yOffset = 10;

		addPickupSensor(frame, BikeStats.DODGEM_COLLISION_RADIUS, new Vector2(0, 0.9375f));
		// A dense circle 30 px in front of the frame's origin, which shifts the frame's mass
		// forward without changing its outline much.
		FixtureDef cd = new FixtureDef();
		cd.friction = 0;
		cd.density = 30;
		cd.restitution = 0;
		CircleShape cds = new CircleShape();
		cds.setRadius(10 / Level.PTM_RATIO);
		cds.setPosition(new Vector2(30 / Level.PTM_RATIO, 0));
		cd.shape = cds;
		cd.filter.groupIndex = -1;
		frame.createFixture(cd);

		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		// The torso starts 15 px left of and 27 px above the start point, tilted 10 degrees;
		// setAsBox takes half extents, so the box is 10 by 40 px.
		bd.position.set((xPos - 30 + xOffset) / Level.PTM_RATIO, (17 + yPos + yOffset) / Level.PTM_RATIO);

		bd.angle = (float) AVMathFunctions.degreesToRadians(10);

		body = world.createBody(bd);
		FixtureDef bf = new FixtureDef();
		bf.density = 0.1f;
		bf.friction = 1;
		bf.restitution = 0;
		bf.filter.groupIndex = -1;
		PolygonShape bs = new PolygonShape();
		bs.setAsBox(5 / Level.PTM_RATIO, 20 / Level.PTM_RATIO);
		bf.shape = bs;

		body.createFixture(bf);
		
		body.setUserData(PhysicsData.BIKE);

		RevoluteJointDef bj = new RevoluteJointDef();

		// Pivot 2 px left of and 10 px below the torso centre, with a limit of 10 degrees either
		// way, so the torso only rocks a little on the frame.
		bj.initialize(body, frame, body.getWorldCenter().sub(2 / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
		bj.enableLimit = true;
		bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		bj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);

		world.createJoint(bj);

		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;
		ad.position.set((xPos - 25 + xOffset) / Level.PTM_RATIO, (17 + yPos + yOffset) / Level.PTM_RATIO);

		ad.angle = (float) AVMathFunctions.degreesToRadians(-12);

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

		// The upper arm is 22 by 4 px; its pivot sits 10 px left of its centre, near its end at
		// the torso, so it swings from the shoulder within 50 degrees.
		aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10 / Level.PTM_RATIO, 0 / Level.PTM_RATIO));
		aj.enableLimit = true;
		aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);

		world.createJoint(aj);

		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;
		lad.position.set((xPos - 8 + xOffset) / Level.PTM_RATIO, (20 + yPos + yOffset) / Level.PTM_RATIO);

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

		// getWorldPoint applies the lower arm's 25-degree tilt, so the anchor stays on the arm's
		// own axis, 6 px from its centre.
		Vector2 p = lowerArm.getWorldPoint(new Vector2(6 / Level.PTM_RATIO, 0));

		laj.initialize(lowerArm, frame, p);
		laj.enableLimit = true;
		laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);

		world.createJoint(laj);

		RevoluteJointDef aj2 = new RevoluteJointDef();

		// The other end of the lower arm, 11 px back along its axis, joins the upper arm; the -50
		// to 15 degree limit lets this joint bend much further one way than the other.
		p = lowerArm.getWorldPoint(new Vector2(-11 / Level.PTM_RATIO, 0));

		aj2.initialize(lowerArm, upperArm, p);
		aj2.enableLimit = true;
		aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		aj2.collideConnected = false;

		world.createJoint(aj2);

		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;
		// The head, a 10 px radius circle, starts 25 px above the torso centre; its pivot is 3 px
		// left of and 12 px below the head centre.
		hd.position.set((xPos - 30 + xOffset) / Level.PTM_RATIO, (42 + yPos + yOffset) / Level.PTM_RATIO);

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

		// Heavy angular damping stops the light ragdoll parts from spinning or flapping at every
		// bump.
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

		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);

		// The back axle sits 65 px behind and 30 px below the start point, and the front axle 55
		// px ahead at the same height, so the wheelbase is 120 px.
		float axelX = xPos - 65;
		float axelY = yPos - 30;

		final Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);

		backAxel = makeRectBody(world, backAxelRect, 5, 0.2f, 0.5f, true);
		
		backAxel.setUserData(PhysicsData.BIKE);

		// Normalised to (0, -1): the suspension slides straight along the frame's vertical.
		Vector2 axis = new Vector2(0, -10);
		axis.nor();
		backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		
		backWheel.setAngularDamping(1);
		

		// The wheel is pinned to the axle, so it spins freely while the axle carries it along the
		// suspension.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

		// front axel
		axelX = xPos + 55;
		axelY = yPos - 30;

		final Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);

		frontAxel = makeRectBody(world, frontAxelRect, 5, 0.2f, 0.5f, true);
		frontAxel.setUserData(PhysicsData.BIKE);

		Vector2 axis2 = new Vector2(0, -10);
		axis2.nor();

		frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1);
		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);
	}

	/**
	 * Builds a dynamic body whose single fixture is a trapezoid: width and height are half
	 * extents, the base spans plus and minus width and the top plus and minus half the width.
	 * Vertices are listed bottom-left, bottom-right, top-right, top-left, the counter-clockwise
	 * order Box2D polygons need. Example: width 55, height 10 gives corners (-55,-10), (55,-10),
	 * (27.5,10), (-27.5,10) px, each divided by PTM_RATIO.
	 */
	public Body makeBody(final World world, final Rectangle rect, final float density, final float restitution, final float friction, boolean isSensor) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(new Vector2(rect.getX() / Level.PTM_RATIO, rect.getY() / Level.PTM_RATIO));

		final Body body = world.createBody(bodyDef);
		final FixtureDef fixtureDef = new FixtureDef();
		final PolygonShape shape = new PolygonShape();

		final float[] vertices = { -rect.getWidth() / Level.PTM_RATIO, -rect.getHeight() / Level.PTM_RATIO, rect.getWidth() / Level.PTM_RATIO, -rect.getHeight() / Level.PTM_RATIO,
				rect.getWidth() / Level.PTM_RATIO / 2, rect.getHeight() / Level.PTM_RATIO, -rect.getWidth() / Level.PTM_RATIO / 2, rect.getHeight() / Level.PTM_RATIO };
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
	public void update(float lean, float deltaTime, SoundPlayer soundPlayer) {

		super.update(lean, deltaTime, soundPlayer);

		// Non-zero input replaces the stored lean; zero input moves it toward zero by
		// DODGEM_LEAN_FADEOUT * deltaTime. Example: fade 2, deltaTime 0.1, lean 0.5 becomes 0.3.
		if (lean != 0)
			this.lean = lean;
		else {
			if (this.lean < 0) {
				this.lean += BikeStats.DODGEM_LEAN_FADEOUT * deltaTime;

			} else {
				this.lean -= BikeStats.DODGEM_LEAN_FADEOUT * deltaTime;
			}
		}
		// Both ground counters at zero means neither wheel touches ground; jumpTime is the current
		// airtime and resets on contact, while totalJump keeps adding up over the run.
		if (frontWheelOnGround + backWheelOnGround == 0) {
			jumpTime += deltaTime;
			totalJump += deltaTime;

		} else {
			jumpTime = 0;
		}

		// Runs every frame because the motor force and speed depend on the current suspension
		// position.
		updateSuspension();

		if (fuel > 0 && alive)
			this.updateLean(this.lean);

		updateArt(deltaTime);
	}

	/**
	 * Sprites added later draw on top. The frame sprite holds the lasers, the disco ball and its
	 * colour frames, then the body and its colour overlay. The driver parts are added before
	 * frameSprite, so the car body covers them, and the wheels and their colour overlays go last
	 * so they sit over everything.
	 */
	protected void makeArt() {
		frameSprite = new Entity();
		AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.disco.getTextureRegion("body"));
		fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 5);

		bodyColor = new AVSprite(initPosX, initPosY - 5, Assets.disco.getTextureRegion("body_color"));
		bodyColor.setPosition(-bodyColor.getWidth() / 2, -bodyColor.getHeight() / 2 + 5);

		lasers = new AVSprite[4];
		for (int i = 0; i < lasers.length; i++) {
			lasers[i] = new AVSprite(Assets.disco.getTextureRegion("laser" + (i + 1)));
			lasers[i].setPosition(-65, -25);
			frameSprite.addChild(lasers[i]);
		}

		discoBall = new AVSprite(Assets.disco.getTextureRegion("discoball"));
		discoBall.setPosition(-120, 4);
		frameSprite.addChild(discoBall);

		balls = new AVSprite[4];
		for (int i = 0; i < balls.length; i++) {
			balls[i] = new AVSprite(Assets.disco.getTextureRegion("discoball_color_" + (i + 1)));
			balls[i].setPosition(-120, 4);
			frameSprite.addChild(balls[i]);
		}

		frameSprite.addChild(fr);
		frameSprite.addChild(bodyColor);

		AVTextureRegion wheelFrontText = Assets.disco.getTextureRegion("wheel");
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);

		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

		wheelFrontText = Assets.disco.getTextureRegion("wheel_color");
		backWheelSprite2 = new AVSprite(wheelFrontText);
		backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);

		frontWheelSprite2 = new AVSprite(wheelFrontText);
		frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);

		headSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

		bodySprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

		upperArmSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

		lowerArmSprite = new AVSprite(Assets.dodgem.getTextureRegion("gran-lowerarm02"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

		addChild(bodySprite);

		addChild(upperArmSprite);
		addChild(lowerArmSprite);

		addChild(headSprite);

		addChild(frameSprite);

		addChild(backWheelSprite);
		addChild(frontWheelSprite);

		addChild(backWheelSprite2);
		addChild(frontWheelSprite2);

	}

	

	@Override
	protected void updateArt(float deltaTime) {

		// Box2D angles are radians; the sprites take degrees.
		final float frameAng = (float) (frame.getAngle() / Math.PI * 180);
		Vector2 pos = frame.getPosition();
		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);

		frameSprite.rotation = frameAng;

		Point p = new Point(-7, 10);

		AVMathFunctions.rotatePoint(p, new Point(), frameAng);

		pos = frontWheel.getPosition();
		// Sprite positions are corners, so half the size is subtracted to centre each sprite on
		// its body, which sits at body position times PTM_RATIO.
		frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getHeight() / 2);
		// The colour overlay turns with the frame rather than the wheel, so the spinning wheel
		// shows under a pattern fixed to the car.
		frontWheelSprite2.setRotation(frameAng);
		frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2);

		frontWheelSprite.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));

		pos = backWheel.getPosition();
		backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);

		backWheelSprite2.setRotation(frameAng);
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

		colorVal += deltaTime;

		// The three channels are the same wave offset by one unit each, so over every 3 seconds
		// each colour takes its turn to peak.
		float r = getValue(colorVal);
		float g = getValue(colorVal + 1);
		float b = getValue(colorVal + 2);

		for (int i = 0; i < lasers.length; i++) {

			lasers[i].setTint(r, g, b, 1);
		}

		frontWheelSprite2.setTint(r, g, b, 1);
		backWheelSprite2.setTint(r, g, b, 1);

		discoBall.setTint(r, g, b, 1);
		bodyColor.setTint(r, g, b, 1);

		// Advances four units per second, so the visible frame index (int) artTime % 4 changes
		// four times a second; for example, artTime 2.7 shows laser 3 and ball 3 (index 2).
		artTime += 4 * deltaTime;

		for (int i = 0; i < lasers.length; i++) {

			lasers[i].visible = ((int) artTime) % lasers.length == i;
		}

		for (int i = 0; i < balls.length; i++) {

			balls[i].visible = ((int) artTime) % balls.length == i;
		}

	}

	/**
	 * Takes the time modulo 3 as val; for val up to 1 the result rises from 0 to 1, and above 1 it
	 * is 1 - val. Example: time 3.5 gives 0.5, and time 4.5 gives val 1.5 and so -0.5. An exact
	 * remainder of 2 returns 0.
	 */
	private float getValue(float time) {

		float r = 0;

		if (time % 3 != 2) {

			float val = time - ((int) (time / 3) * 3);
			r = val;
			if (r > 1)
				r = (1 - val);
		}

		return r;
	}

	protected void updateSuspension() {

		// Stiffness is a base plus an increment per stat2 upgrade level. The motor force limit is
		// translation * pow + 100; for example, pow 200 and translation -0.2 give 60. The motor
		// drives at -1100 when the translation is positive and at 600 otherwise.
		float pow = BikeStats.DODGEM_SUSPENSION_BASE + BikeStats.DODGEM_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];

		frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow + 100);
		backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);

		frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100 : 600);
		backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);

	}

	@Override
	public void move(final Vector2 direction, final float deltaTime) {
		// While freezeTime is positive it counts down and no fuel is spent; otherwise fuel drains
		// every frame once canUseFuel is set, unless usingFuel is true.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;

		} else if (canUseFuel && !usingFuel)
			fuel -= FUEL_RATE * deltaTime;
		// canUseFuel only turns on with the first horizontal input, so fuel stays full until the
		// player first drives.
		if (direction.x != 0)
			canUseFuel = true;
		// Speed in pixels per second, for comparison with maxSpeed.
		final float speed = (frame.getLinearVelocity().len() * Level.PTM_RATIO);
		if (fuel > 0 && speed < maxSpeed) {

			if (direction.x != 0) {

				// motorSpeed ramps up by ACCEL_VAL per second until its size reaches MOTOR_SPEED,
				// then holds.
				if (Math.abs(motorSpeed) < MOTOR_SPEED)
					this.motorSpeed += ACCEL_VAL * deltaTime;
				// Leftward input while already moving left drives at motorSpeed /
				// SPORTS_REVERSE_LIMIT; while still moving right it applies half motorSpeed. Box2D
				// treats positive angular impulse as counter-clockwise, which rolls a wheel left.
				if (direction.x < 0) {
					if (frame.getLinearVelocity().x < 0) {
						backWheel.applyAngularImpulse(motorSpeed / BikeStats.SPORTS_REVERSE_LIMIT * getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed / BikeStats.SPORTS_REVERSE_LIMIT * getBeanMultiplyer(), true);
					} else {
						backWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);

					}

				} else {
					// Negative impulse spins the wheels clockwise and drives the car right.
					backWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
					frontWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
				}
			} else {

				if (motorSpeed > 0)
					this.motorSpeed -= ACCEL_VAL * deltaTime;
			}
		} else {

			// With no fuel or at top speed the wheels get no drive and motorSpeed winds down.
			if (motorSpeed > 0)
				this.motorSpeed -= ACCEL_VAL * deltaTime;
		}
	}

	
	@Override
	public void beginContact(final Contact contact) {
		super.beginContact(contact);

		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		// Ground contacts are counted instead of flagged, since a wheel can touch several ground
		// fixtures at once. Every body meeting a wheel or the head needs user data, because equals
		// is called on it here.
		if (bA == frontWheel || bB == frontWheel) {
			if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {
				// Both counters at zero means this contact is a landing from the air.
				if (frontWheelOnGround + backWheelOnGround == 0) {
					testFall();
				}

				frontWheelOnGround++;

			}
		} else if ((contact.getFixtureA().getBody() == backWheel) || (contact.getFixtureB().getBody() == backWheel)) {
			if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {
				if (frontWheelOnGround + backWheelOnGround == 0) {

					testFall();
				}
				backWheelOnGround++;
			}

		} else if ((contact.getFixtureA().getBody() == head) || (contact.getFixtureB().getBody() == head)) {

			if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {
				headOnGround++;
			}
		}
		// Checked in both orders so the pickup is found whichever fixture it belongs to.
		testIfPickup(bA, bB);
		testIfPickup(bB, bA);

	}

	private void testFall() {

	}

	@Override
	public void endContact(final Contact contact) {
		super.endContact(contact);
		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();
		// Mirrors beginContact, so each counter falls back to zero when its body leaves all
		// ground.
		if ((bA == frontWheel || bB == frontWheel)) {
			if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {
				frontWheelOnGround--;
			}
		}
		if (((contact.getFixtureA().getBody() == backWheel) || (contact.getFixtureB().getBody() == backWheel))) {
			if ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND))) {
				backWheelOnGround--;
			}
		} else if (((contact.getFixtureA().getBody() == head) || (contact.getFixtureB().getBody() == head))
				&& ((bA.getUserData().equals(PhysicsData.GROUND)) || (bB.getUserData().equals(PhysicsData.GROUND)))) {
			headOnGround--;
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse arg1) {

	}

	

	

	@Override
	public void preSolve(Contact contact, Manifold manifold) {
	}

	@Override
	protected void teleportTo(float xPos, float yPos) {

	}

	@Override
	protected void kill() {

	}

	/**
	 * A short-lived particle that moves left 320 px per second for 0.25 s. It shrinks and changes
	 * tint as it goes, then hides itself and clears alive. Calling reset makes it live again.
	 */
	private class Particle extends Layer {

		private final AVSprite art;
		private float totalTime = 0.3f;
		private float time;
		private final float xSpeed = -320;
		public boolean alive;
		private float startScale;

		public Particle() {
			art = new AVSprite(Assets.dodgem.getTextureRegion("particle"));
			this.addChild(art);
			reset();

		}

		public void reset() {

			// Overrides the 0.3 set in the field, and the constructor calls reset, so each life
			// lasts 0.25 s.
			totalTime = 0.25f;
			time = 0;
			this.visible = true;
			alive = true;
			startScale = 1;
			art.setScaleCenter(art.getWidth() / 2, art.getHeight() / 2);

			art.setPosition(0, -(art.getHeight() / 2));
			art.setAlpha(1);

		}

		public void update(float deltaTime, boolean slowMo) {
			if (alive) {
				time += deltaTime;

				// st falls from 1 at birth to 0 at totalTime. Example: at time 0.125, st is 0.5,
				// giving scale 0.6, alpha 0.75 and tint (1, 0.67, 0.5, 1).
				float st = (totalTime - time) / totalTime;

				art.setPosition(art.getX() + xSpeed * deltaTime, art.getY());

				art.setTint(1, 1 - ((1 - st) / 1.5f), 1 - (1 - st), 1);

				art.setScale(startScale * st + 0.1f);

				// Alpha rises from 0.5 toward 1 as st falls; the clamp only acts if st goes above
				// 2.
				art.setAlpha(1 - st / 2);
				if (art.getAlpha() < 0)
					art.setAlpha(0);

				if (time > totalTime) {
					alive = false;
					this.visible = false;

				}
			}
		}
	}
	
	@Override
	public void addHelmet() {
		// Puts the helmet art on the head body, so it follows the head.
		addHelmet(Assets.dodgem.getTextureRegion("helmet"), head);
	}
}
