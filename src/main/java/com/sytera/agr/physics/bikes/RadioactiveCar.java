/*
 * Builds and drives a Box2D vehicle: a rectangular frame on two sliding suspension axles with
 * wheels, plus a rider made of torso, upper arm, lower arm and head bodies chained by
 * angle-limited revolute joints. The constructor loads tuning values, registers the car as the
 * world's contact listener, creates the bodies and then the sprites built on them. Each step, move
 * applies angular impulses to both wheels and burns fuel, while update tracks airtime, eases lean,
 * drives the suspension motors and copies body positions and angles into sprites, converting
 * metres to pixels with PTM_RATIO. The contact callbacks keep counts of wheel and head contacts
 * with ground, which update reads to tell when the car is airborne.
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

public class RadioactiveCar extends BaseTruck implements ContactListener {

	private Body body, lowerArm, upperArm, head;
	private Body spareBody;
	private AVSprite lowerArmSprite, upperArmSprite, headSprite, bodySprite;
	private Entity backWheelSprite2, frontWheelSprite2;
	private AVSprite flame1, flame2, flame3;
	/**
	 * Seconds left before the exhaust flame switches to its next frame; reset to 0.1 on each
	 * switch.
	 */
	private float toFlameChange = 0;

	/**
	 * Mirrors whether move last saw horizontal input; update uses it to animate or hide the
	 * flames.
	 */
	private boolean moving = false;
	private AVSprite[] pistons;

	/**
	 * Phase in radians for the piston bobbing; updateArt advances it by 7 per second.
	 */
	private float pistonTime = 0;

	public RadioactiveCar(final World world, final float bikeStartX, final float bikeStartY, final Level startLevel, final HUD hud, final GameScreen screen) {
		super(hud, screen);

		// Must run before createPhysics, which reads the densities, friction, suspension limits
		// and wheel radius set here.
		correctValues();

		level = startLevel;
		this.world = world;
		// A Box2D world holds a single contact listener, so this replaces any listener set earlier
		// on the same world.
		world.setContactListener(this);
		initPosX = bikeStartX;
		initPosY = bikeStartY;
		createPhysics(initPosX, initPosY);
		makeArt();
		// Needs frameSprite, which only exists once makeArt has run.
		makeMagnet(frameSprite);
	}

	/**
	 * Each upgradeable value is base + increment × level of the current bike, so at level 0 it is
	 * just the base; for example maxSpeed with level 2 is SPORTS_MAX_SPEED + 2 ×
	 * SPORTS_MAX_SPEED_INC. Fuel rate and downforce read the same stat4 level.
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
				
		// Suspension travel runs from -distance up to 0 in pixels; createPhysics divides these by
		// PTM_RATIO to give the joint limits in metres.
		backSuspensionLower = -BikeStats.SPORTS_SUSPENSION_DISTANCE;
		backSuspensionUpper = 0;
		frontSuspensionLower = -BikeStats.SPORTS_SUSPENSION_DISTANCE;
		frontSuspensionUpper = 0;
		
		BIKE_WHEEL_RADIUS = 19;
		FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
		BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
		
		HELMET_FORCE = 1000;
	}

	@Override
	protected void createPhysics(float xPos, float yPos) {
		final Rectangle rect = new Rectangle(xPos - 5, 5 + yPos, 45, 10);
		frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);
		// The pickup sensor rides on the frame, so pickups are detected around the frame's centre.
		addPickupSensor(frame, BikeStats.SPORTS_COLLISION_RADIUS, new Vector2());

		// Every rider body position adds these offsets, so changing them shifts the whole rider
		// relative to the frame together.
		float xOffset = 0;
		float yOffset = -10;

		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;

		// Pixel coordinates are divided by PTM_RATIO to get Box2D metres; the torso starts tilted
		// 10 degrees.
		bd.position.set((xPos - 33 + xOffset) / Level.PTM_RATIO, (12 + yPos + yOffset) / Level.PTM_RATIO);
		bd.angle = (float) AVMathFunctions.degreesToRadians(10);
		body = world.createBody(bd);
		FixtureDef bf = new FixtureDef();
		bf.density = 0.1f;
		bf.friction = 1;
		bf.restitution = 0;
		// In Box2D, fixtures sharing the same negative group index never collide with each other,
		// so the torso, arms and head pass through one another.
		bf.filter.groupIndex = -1;
		PolygonShape bs = new PolygonShape();
		// setAsBox takes half extents, so the torso box is 10 by 40 pixels.
		bs.setAsBox(5.0f / Level.PTM_RATIO, 20 / Level.PTM_RATIO);
		bf.shape = bs;
		body.createFixture(bf);
		body.setUserData(PhysicsData.BIKE);

		RevoluteJointDef bj = new RevoluteJointDef();

		// Hip pivot sits 2 px left of and 10 px below the torso centre; the limit keeps the torso
		// within -10 to 20 degrees of the frame.
		bj.initialize(body, frame, body.getWorldCenter().sub(2.0f / Level.PTM_RATIO, 10 / Level.PTM_RATIO));
		bj.enableLimit = true;
		bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);

		world.createJoint(bj);

		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;

		ad.position.set((xPos - 27 + xOffset) / Level.PTM_RATIO, (12 + yPos + yOffset) / Level.PTM_RATIO);
		ad.angle = (float) AVMathFunctions.degreesToRadians(-10);
		upperArm = world.createBody(ad);
		FixtureDef af = new FixtureDef();
		af.density = 0.1f;
		af.friction = 1;
		af.restitution = 0;
		af.filter.groupIndex = -1;
		PolygonShape as = new PolygonShape();
		as.setAsBox(11.0f / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
		af.shape = as;
		upperArm.createFixture(af);
		upperArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef aj = new RevoluteJointDef();

		// Shoulder pivot is 10 px left of the upper arm's centre, near its end since the arm's
		// half-length is 11 px.
		aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10.0f / Level.PTM_RATIO, 0));
		aj.enableLimit = true;
		aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);

		world.createJoint(aj);

		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;

		lad.position.set((xPos - 7 + xOffset) / Level.PTM_RATIO, (16 + yPos + yOffset) / Level.PTM_RATIO);
		lad.angle = (float) AVMathFunctions.degreesToRadians(25);
		lowerArm = world.createBody(lad);
		FixtureDef laf = new FixtureDef();
		laf.density = 0.1f;
		laf.friction = 1;
		laf.restitution = 0;
		laf.filter.groupIndex = -1;
		PolygonShape las = new PolygonShape();
		las.setAsBox(11.0f / Level.PTM_RATIO, 2 / Level.PTM_RATIO);
		laf.shape = las;
		lowerArm.createFixture(laf);
		lowerArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef laj = new RevoluteJointDef();

		// A point 6 px along the lower arm is pinned to the frame, holding the rider's hands to
		// the car.
		Vector2 p = lowerArm.getWorldPoint(new Vector2(6.0f / Level.PTM_RATIO, 0));

		laj.initialize(lowerArm, frame, p);
		laj.enableLimit = true;
		laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50);

		world.createJoint(laj);

		RevoluteJointDef aj2 = new RevoluteJointDef();

		// The lower arm's far end (11 px left of centre) joins the upper arm, closing the chain
		// torso, upper arm, lower arm, frame.
		p = lowerArm.getWorldPoint(new Vector2(-11.0f / Level.PTM_RATIO, 0));

		aj2.initialize(lowerArm, upperArm, p);
		aj2.enableLimit = true;
		aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50);
		aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15);
		aj2.collideConnected = false;

		world.createJoint(aj2);

		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;

		// The head starts 26 px above the torso (38 vs 12) and the neck joint lets it turn only 10
		// degrees each way.
		hd.position.set((xPos - 32 + xOffset) / Level.PTM_RATIO, (38 + yPos + yOffset) / Level.PTM_RATIO);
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

		// Heavy angular damping makes the light rider limbs settle quickly instead of swinging
		// freely.
		head.setAngularDamping(50);
		body.setAngularDamping(50);
		lowerArm.setAngularDamping(50);
		upperArm.setAngularDamping(50);

		RevoluteJointDef hj = new RevoluteJointDef();

		hj.initialize(head, body, head.getWorldCenter().sub(3.0f / Level.PTM_RATIO, 12.0f / Level.PTM_RATIO));
		hj.enableLimit = true;
		hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);

		world.createJoint(hj);

		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);
		// Axles start 68 px behind and 64 px ahead of the start point, 40 px below it.
		float axelX = xPos - 68;
		float axelY = yPos - 40;

		final Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		backAxel = makeRectBody(world, backAxelRect, 5, 0.2f, 0.5f, true);
		backAxel.setUserData(PhysicsData.BIKE);

		// Normalising (0, -10) gives the unit vector (0, -1), so the suspension slides straight
		// down.
		Vector2 axis = new Vector2(0, -10);
		axis.nor();
		backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);
		backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		backWheel.setAngularDamping(1);
		// move spins the wheels by applying angular impulses to the wheel bodies directly.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

		axelX = xPos + 64;
		axelY = yPos - 40;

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

	@Override
	public void update(final float leanValue, final float deltaTime, final SoundPlayer soundPlayer) {

		super.update(leanValue, deltaTime, soundPlayer);

		// A sum of zero means neither wheel touches ground: jumpTime measures the current airtime
		// and restarts on landing, while totalJump keeps adding across all jumps.
		if (frontWheelOnGround + backWheelOnGround == 0) {
			jumpTime += deltaTime;
			totalJump += deltaTime;
		} else {
			jumpTime = 0;
		}

		// Input is copied as is; with no input, lean moves toward zero by SPORTS_LEAN_FADEOUT per
		// second, e.g. 0.032 per step at fade 2 and 16 ms steps.
		if (leanValue != 0) {
			lean = leanValue;
		} else {
			if (lean < 0) {
				lean += BikeStats.SPORTS_LEAN_FADEOUT * deltaTime;
			} else {
				lean -= BikeStats.SPORTS_LEAN_FADEOUT * deltaTime;
			}
		}

		updateSuspension();

		// Lean control needs fuel and a living rider, and receives the raw input rather than the
		// eased lean.
		if (fuel > 0 && alive) {
			updateLean(leanValue);
		}
		updateArt(deltaTime);

		// cycle through the three exhaust flame frames while driving
		if (moving) {
			toFlameChange -= deltaTime;
			// Every 0.1 s the flames step 1 to 2 to 3 to 1; when none are visible, as after
			// stopping, the final branch shows flame 1 first.
			if (toFlameChange <= 0) {
				toFlameChange = .1f;
				if (flame1.visible) {
					flame1.visible = false;
					flame2.visible = true;
					flame3.visible = false;
				} else if (flame2.visible) {
					flame1.visible = false;
					flame2.visible = false;
					flame3.visible = true;
				} else {
					flame1.visible = true;
					flame2.visible = false;
					flame3.visible = false;
				}
			}
		} else {
			flame1.visible = false;
			flame2.visible = false;
			flame3.visible = false;
		}

	}

	protected void makeArt() {
		// Flames, pistons and body art are children of frameSprite, so updateArt only has to place
		// and rotate this one entity to move them all with the frame.
		frameSprite = new Entity();

		// The body art is centred on the frame origin, then nudged 5 px right and 5 px down.
		final AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.radioactive.getTextureRegion("body"));
		fr.setPosition(-fr.getWidth() / 2 + 5, -fr.getHeight() / 2 - 5);

		flame1 = new AVSprite(Assets.radioactive.getTextureRegion("back_fire_1"));
		flame2 = new AVSprite(Assets.radioactive.getTextureRegion("back_fire_2"));
		flame3 = new AVSprite(Assets.radioactive.getTextureRegion("back_fire_3"));
		
		flame1.setPosition(-157,-18);
		flame2.setPosition(-157,-18);
		flame3.setPosition(-157,-18);

		frameSprite.addChild(flame1);
		frameSprite.addChild(flame2);
		frameSprite.addChild(flame3);

		final Entity pistonHolder = new Entity();
		frameSprite.addChild(pistonHolder);
		pistonHolder.setPosition(55, 15);

		// Five pistons sit side by side, each at i × its width, inside a holder placed at (55, 15)
		// in frame space.
		pistons = new AVSprite[5];

		for (int i = 0; i < pistons.length; i++) {
			pistons[i] = new AVSprite(Assets.radioactive.getTextureRegion("piston"));
			pistons[i].setPosition(i * pistons[i].getWidth(), 0);
			pistonHolder.addChild(pistons[i]);
		}

		frameSprite.addChild(fr);

		final AVTextureRegion wheelFrontText = Assets.radioactive.getTextureRegion("wheel_1");

		// Both outer wheel sprites share wheel_1; updateArt turns them with the frame, not the
		// wheel, so they stay aligned with the car while the inner wheel_2 spins.
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);
		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

		final AVTextureRegion wheelFrontText2 = Assets.radioactive.getTextureRegion("wheel_2");
		// The inner wheel image is offset by half its size so the entity's origin is the wheel
		// centre, letting updateArt place the entity straight at the wheel body's position and
		// rotate it about that point.
		backWheelSprite2 = new Entity();
		final AVSprite backInnerWheel = new AVSprite(wheelFrontText2);
		backInnerWheel.setPosition(-backInnerWheel.getWidth() / 2, -backInnerWheel.getHeight() / 2);
		backWheelSprite2.addChild(backInnerWheel);
		frontWheelSprite2 = new Entity();
		final AVSprite frontInnerWheel = new AVSprite(wheelFrontText2);
		frontInnerWheel.setPosition(-frontInnerWheel.getWidth() / 2, -frontInnerWheel.getHeight() / 2);
		frontWheelSprite2.addChild(frontInnerWheel);

		// The rider's art comes from the sportsCar atlas while the car art comes from the
		// radioactive atlas.
		headSprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

		bodySprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

		upperArmSprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);
		lowerArmSprite = new AVSprite(Assets.sportsCar.getTextureRegion("gran-lowerarm02"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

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

		// Box2D angles are radians; sprites take degrees.
		float frameAng = (float) (frame.getAngle() / Math.PI * 180);
		Vector2 pos = frame.getPosition();

		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAng;

		pos = frontWheel.getPosition();
		// Outer wheel sprites are placed by their corner, so half the sprite size is subtracted to
		// centre them on the wheel body.
		frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
		frontWheelSprite2.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));
		frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frontWheelSprite.setRotation(frameAng);

		pos = backWheel.getPosition();
		backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
		backWheelSprite2.setRotation((float) (backWheel.getAngle() / Math.PI * 180));
		backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);

		backWheelSprite.setRotation(frameAng);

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
		
		// At 7 radians per second the sine repeats about every 0.9 s, moving each piston up to 5
		// px.
		pistonTime += 7 * deltaTime;
		
		// neighbouring pistons bob in opposite phase
		for(int i=0;i<pistons.length;i++){
			if(i%2==0){
				pistons[i].setPosition(pistons[i].getX(), (float)(Math.sin(pistonTime) * 5));	
			}else{
				pistons[i].setPosition(pistons[i].getX(), (float)(-Math.sin(pistonTime) * 5));
			}
		}

	}

	protected void updateSuspension() {
		// Suspension strength grows with the stat2 level. Max force is 100 at rest and changes
		// with translation × pow; for example translation -0.1 m with pow 500 gives -50 + 100 =
		// 50.
		float pow = BikeStats.SPORTS_SUSPENSION_BASE + BikeStats.SPORTS_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];
		frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * pow + 100);
		backJoint.setMaxMotorForce(backJoint.getJointTranslation() * pow + 100);

		// Above rest the motor pulls down at 1100; otherwise it pushes up at 600. With the upper
		// limit at 0 the joint is usually at or below rest, so 600 is the common case.
		frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100 : 600);
		backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100 : 600);
	}

	@Override
	protected void teleportTo(float xPos, float yPos) {
	}

	@Override
	protected void kill() {
	}

	@Override
	public void move(Vector2 direction, float deltaTime) {

		if (direction.x != 0) {
			moving = true;
		} else {
			moving = false;
		}

		// While freezeTime is positive no fuel burns. Otherwise fuel drops by FUEL_RATE ×
		// deltaTime on every call once canUseFuel has been set, even with no input, unless
		// usingFuel is set.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;
		} else {
			if (canUseFuel) {
				if (!usingFuel) {
					fuel -= FUEL_RATE * deltaTime;
				}
			}
		}

		// canUseFuel is set only after the burn check, so the first step with input burns no fuel.
		if (direction.x != 0) {
			canUseFuel = true;
		}
		// Frame speed in pixels per second; at or above maxSpeed, or with no fuel, no impulse is
		// applied and motorSpeed only decays.
		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;
		if (fuel > 0 && speed < maxSpeed) {
			if (direction.x != 0) {

				// motorSpeed ramps up by ACCEL_VAL per second until it reaches MOTOR_SPEED; the
				// last step can pass it by up to one increment.
				if (Math.abs(motorSpeed) < MOTOR_SPEED) {
					motorSpeed += ACCEL_VAL * deltaTime;
				}

				// A positive impulse spins the wheels for leftward travel. When the car already
				// moves left it is scaled down by SPORTS_REVERSE_LIMIT; while it still moves right
				// the halved impulse acts as a brake.
				if (direction.x < 0) {
					if (frame.getLinearVelocity().x < 0) {
						backWheel.applyAngularImpulse(motorSpeed / BikeStats.SPORTS_REVERSE_LIMIT * getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed / BikeStats.SPORTS_REVERSE_LIMIT * getBeanMultiplyer(), true);
					} else {
						backWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);
						frontWheel.applyAngularImpulse(motorSpeed / 2 * getBeanMultiplyer(), true);
					}
				} else {
					// Forward drive uses the full negative impulse on both wheels.
					backWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
					frontWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
				}
			} else {
				// Decay only runs while motorSpeed is positive, so it stops once it reaches zero
				// or below.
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
		super.beginContact(contact);

		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		// The else-if chain counts each contact for only one of front wheel, back wheel or head.
		// testFall runs on the first wheel touchdown, while both counts are still zero and before
		// the increment.
		if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				if (frontWheelOnGround + backWheelOnGround == 0) {
					testFall();
				}
				frontWheelOnGround++;
			}
		} else if (contact.getFixtureA().getBody() == backWheel || contact.getFixtureB().getBody() == backWheel) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				if (frontWheelOnGround + backWheelOnGround == 0) {
					testFall();
				}
				backWheelOnGround++;
			}
		} else if (contact.getFixtureA().getBody() == head || contact.getFixtureB().getBody() == head) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				headOnGround++;
			}
		}

		// Called with both orders so a pickup is found whichever fixture of the contact it belongs
		// to.
		testIfPickup(bA, bB);
		testIfPickup(bB, bA);

	}

	private void testFall() {
		if (frame.getLinearVelocity().y * Level.PTM_RATIO < -100) {
		}
	}

	@Override
	public void endContact(Contact contact) {
		super.endContact(contact);

		// Each decrement mirrors an increment in beginContact, keeping the counts balanced so
		// update sees zero only when no wheel touches ground.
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

	/**
	 * Empty implementations required by ContactListener.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	/**
	 * The car uses no offset, so a new zero point is returned on each call.
	 */
	@Override
	public Point getOffset() {
		return new Point(0, 0);
	}

	@Override
	public void addMagnet() {
		// Added to frameSprite at (-40, -40), so the magnet art moves and turns with the frame.
		AVSprite art = new AVSprite(Assets.sportsCar.getTextureRegion("coinmagnet"));
		art.setPosition(-40, -40);
		frameSprite.addChild(art);
	}

	@Override
	public void addHelmet() {
		// Attaches the helmet art to the head body, so it follows the rider's head.
		addHelmet(Assets.sportsCar.getTextureRegion("helmet"), head);
	}
}
