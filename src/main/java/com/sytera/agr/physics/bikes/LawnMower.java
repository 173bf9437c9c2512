/*
 * Builds and runs a drivable lawnmower vehicle in a Box2D world with a ragdoll rider, and keeps
 * its sprites in step with the simulation. The constructor loads upgrade-scaled stats, builds the
 * frame, suspended axles, wheels and rider joints, then builds the sprites. Each frame, move
 * drives the wheels with angular impulses and burns fuel, and update tracks air time, fades lean,
 * retunes the suspension and copies body poses onto sprites. The class is the world's contact
 * listener: its ground-contact counters feed air-time tracking and a hard-landing check.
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

/**
 * Registers itself as the world's single contact listener, so it must forward to the superclass
 * handlers, which it does first in beginContact and endContact.
 */
public class LawnMower extends BaseTruck implements ContactListener {
	private AVSprite lowerArmSprite;
	private Body upperArm, lowerArm, head, body, pet;
	private AVSprite bodySprite, upperArmSprite, headSprite;
	private Entity topSprite;
	/**
	 * Seconds since the blade sprites last swapped; reset once it passes 0.1.
	 */
	private float bladeTime;
	private AVSprite blades1;
	private AVSprite blades2;
	/**
	 * Phase of the engine-top bob; it advances 10 radians per second of game time.
	 */
	private float engineTime;
	private AVSprite engineTop;
    private AVSprite frontWheelSprite2;
    private AVSprite backWheelSprite2;
	/**
	 * Counts landings where the frame was falling faster than 150 pixels per second when a wheel
	 * first touched ground after being fully airborne.
	 */
	private int contacts;
	/**
	 * True only while postSolve replays beginContact, so that replay never counts as a landing.
	 */
	private boolean resolving;
    /**
     * Makes kill run its joint breaking once; later calls do nothing.
     */
    private boolean broke = false;

	/**
	 * Order matters: stats must be set before createPhysics reads densities, friction and
	 * suspension limits, and makeArt must run before makeMagnet because frameSprite is created
	 * there.
	 */
	public LawnMower(final World pWorld, final float bikeStartX, final float bikeStartY, final Level pLevel, final HUD pHUD, GameScreen gameScreen) {
		super(pHUD, gameScreen);
		correctValues();
		level = pLevel;
		world = pWorld;

		// A Box2D world holds one listener, so this replaces whatever listener was set before.
		world.setContactListener(this);

		initPosX = bikeStartX;
		initPosY = bikeStartY;

		createPhysics(initPosX, initPosY);
		makeArt();

		makeMagnet(frameSprite);
	}

    @Override
    public void addMagnet() {
        // The magnet becomes a child of topSprite, which updateArt moves and rotates with the
        // frame each frame, so it rides along at offset (-60, -32).
        AVSprite magnet = new AVSprite(Assets.sidecar.getTextureRegion("coinmagnet"));
        magnet.setPosition(-60, -32);
        topSprite.addChild(magnet);
    }

	/**
	 * Each upgradeable stat is base plus increment times the current bike's upgrade level: stat1
	 * scales top speed and motor speed, stat2 suspension travel, stat3 wheel friction and stat4
	 * lean strength.
	 */
	protected void correctValues() {
        WHEEL_FRICTION = BikeStats.SIDE_CAR_WHEEL_FRICTION + (BikeStats.SIDE_CAR_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike]);
        FRAME_DENSITY = BikeStats.SIDE_CAR_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.SIDE_CAR_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.SIDE_CAR_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.SIDE_CAR_DOWNFORCE;
        maxSpeed = BikeStats.SIDE_CAR_MAX_SPEED + (BikeStats.SIDE_CAR_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
        FUEL_RATE = BikeStats.SIDE_CAR_FUEL;
        MOTOR_SPEED = BikeStats.SIDE_CAR_MOTOR_SPEED + (BikeStats.SIDE_CAR_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike]);
        ACCEL_VAL = BikeStats.SIDE_CAR_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.SIDE_CAR_LEAN_MULTIPLYER + (BikeStats.SIDE_CAR_LEAN_MULTIPLYER_INC * BikeStats.stat4Level[Settings.currentBike]);
        LEAN_CORRECTION = BikeStats.SIDE_CAR_LEAN_CORRENTION;
        // The lower suspension limit starts negative and upgrades move it toward the upper limit
        // of 0, shrinking downward travel; with distance 10, increment 2 and level 3 it becomes
        // -10 + 6 = -4 pixels.
        backSuspensionLower = -BikeStats.SIDE_CAR_SUSPENSION_BACK_DISTANCE + (BikeStats.SIDE_CAR_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.SIDE_CAR_SUSPENSION_FRONT_DISTANCE + (BikeStats.SIDE_CAR_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike]);
        frontSuspensionUpper = 0;
        // Both wheels share one 19 pixel radius, used by createPhysics for the wheel circles.
        BIKE_WHEEL_RADIUS = 19;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

	}

	@Override
	protected void createPhysics(float xPos, float yPos) {
		// The frame is a 30 by 10 pixel box at the start point; the rider is built right after it
		// because its joints attach to frame.
		Rectangle rect = new Rectangle(xPos, yPos, 30, 10);
		frame = makeRectBody(world, rect, FRAME_DENSITY, 0f, 1f, false);
        addPickupSensor(frame, BikeStats.SIDE_CAR_COLLISION_RADIUS, new Vector2(0, 0));
		makeGran(xPos, yPos);
		frame.setUserData(PhysicsData.FRAME);
		frame.setAngularDamping(FRAME_DAMPING);

		// The back axle sits 60 pixels behind and 24 below the frame centre, the front one 40
		// ahead at the same height, giving a 100 pixel wheelbase.
		float axelX = xPos - 60f;
		float axelY = yPos - 24f;
		Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		backAxel = makeRectBody(world, backAxelRect, 5f, 0.2f, 0.5f, true);
		backAxel.setUserData(PhysicsData.BIKE);
		// Normalising (0, -10) yields the unit vector (0, -1), so the suspension slides straight
		// down and its length only sets direction.
		Vector2 axis = new Vector2(0, -10f);
		axis.nor();
		// Travel limits are held in pixels and divided by PTM_RATIO to get metres for Box2D.
		backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true,
                backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION,
				WHEEL_FRICTION, axelX, axelY, -1, false);
		backWheel.setUserData(PhysicsData.BIKE);
		// Damping slows free spin, so a wheel that loses drive impulses coasts down.
		backWheel.setAngularDamping(1);

		// The wheel hangs on the axle through a revolute joint; forward drive comes from angular
		// impulses applied in move.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0f, false);

		axelX = xPos + 40f;
		axelY = yPos - 24f;
		Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
		frontAxel = makeRectBody(world, frontAxelRect, 5f, 0.2f, 0.5f, true);
		frontAxel.setUserData(PhysicsData.BIKE);
		Vector2 axis2 = new Vector2(0, -10f);
		axis2.nor();
		frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true,
                frontSuspensionLower / Level.PTM_RATIO, frontSuspensionUpper / Level.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION,
				WHEEL_FRICTION, axelX, axelY, -1, false);
		frontWheel.setUserData(PhysicsData.BIKE);
		frontWheel.setAngularDamping(1);

		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0f, false);

	}

	/**
	 * Builds the rider as four jointed bodies: a torso on the frame, an upper arm on the torso, a
	 * lower arm linking the frame and upper arm, and a head on the torso, each with angle limits
	 * so the figure sways but holds a seated pose. Sizes and offsets are pixels divided by
	 * PTM_RATIO.
	 */
	private void makeGran(float xPos, float yPos) {

		BodyDef bd;
		FixtureDef bf;
		PolygonShape bs;

		bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.position.set((xPos - 20) / Level.PTM_RATIO, (33 + yPos) / Level.PTM_RATIO);
		bd.angle = ((float) AVMathFunctions.degreesToRadians(-15));
		body = world.createBody(bd);

		bf = new FixtureDef();
		bf.density = 0.1f;
		bf.friction = 1f;
		bf.restitution = 0;
		// Fixtures sharing a negative group index never collide with each other in Box2D, so the
		// torso and both arms pass through one another at the joints.
		bf.filter.groupIndex = -1;

		bs = new PolygonShape();
		bs.setAsBox((10f / Level.PTM_RATIO) / 2f, (24f / Level.PTM_RATIO)  / 2f);
		bf.shape = bs;
		body.createFixture(bf);
		body.setUserData(PhysicsData.BIKE);

		RevoluteJointDef bj = new RevoluteJointDef();
		// The hip pivot is 2 pixels left of and 10 below the torso centre, and the joint lets the
		// torso tip between -10 and 20 degrees relative to the frame.
		bj.initialize(body, frame, body.getWorldCenter().sub(2f / Level.PTM_RATIO, 10f / Level.PTM_RATIO));
		bj.enableLimit = true;
		bj.lowerAngle = ((float) AVMathFunctions.degreesToRadians(-10));
		bj.upperAngle = ((float) AVMathFunctions.degreesToRadians(20));

		world.createJoint(bj);

		BodyDef ad = new BodyDef();
		ad.type = BodyDef.BodyType.DynamicBody;
		ad.position.set((xPos - 12) / Level.PTM_RATIO, (31 + yPos) / Level.PTM_RATIO);
		ad.angle = ((float) AVMathFunctions.degreesToRadians(-60));
		upperArm = world.createBody(ad);

		FixtureDef af = new FixtureDef();
		af.density = 0.1f;
		af.friction = 1f;
		af.restitution = 0;
		af.filter.groupIndex = -1;

		PolygonShape as = new PolygonShape();
		as.setAsBox((22f / Level.PTM_RATIO) / 2f, (4f / Level.PTM_RATIO) / 2f);
		af.shape = as;
		upperArm.createFixture(af);
		upperArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef aj = new RevoluteJointDef();
        // The upper arm is 22 pixels long, so 10 pixels left of its centre is near its end: the
        // shoulder pivot.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10f / Level.PTM_RATIO, 0));
		aj.enableLimit = true;
		aj.lowerAngle = ((float) AVMathFunctions.degreesToRadians(-50));
		aj.upperAngle = ((float) AVMathFunctions.degreesToRadians(50));
		world.createJoint(aj);

		BodyDef lad = new BodyDef();
		lad.type = BodyDef.BodyType.DynamicBody;
		lad.position.set((3 + xPos) / Level.PTM_RATIO, (25 + yPos) / Level.PTM_RATIO);
		lad.angle = ((float) AVMathFunctions.degreesToRadians(15));
		lowerArm = world.createBody(lad);

		FixtureDef laf = new FixtureDef();
		laf.density = 0.1f;
		laf.friction = 1f;
		laf.restitution = 0;
		laf.filter.groupIndex = -1;

		PolygonShape las = new PolygonShape();
		las.setAsBox((22f / Level.PTM_RATIO) / 2f, (4f / Level.PTM_RATIO) / 2f);
		laf.shape = las;
		lowerArm.createFixture(laf);
		lowerArm.setUserData(PhysicsData.BIKE);

		RevoluteJointDef laj = new RevoluteJointDef();
        // getWorldPoint turns a point 6 pixels along the lower arm's own axis into world space, so
        // the anchor follows its 15 degree tilt.
        Vector2 p = lowerArm.getWorldPoint(new Vector2(6f / Level.PTM_RATIO, 0));
		laj.initialize(lowerArm, frame, p);

		laj.enableLimit = true;
		laj.lowerAngle = ((float) AVMathFunctions.degreesToRadians(-50));
		laj.upperAngle = ((float) AVMathFunctions.degreesToRadians(50));
		world.createJoint(laj);

		RevoluteJointDef aj2 = new RevoluteJointDef();
        // -11 pixels is one end of the 22 pixel lower arm, where it meets the upper arm as an
        // elbow.
        p = lowerArm.getWorldPoint(new Vector2((-11f) / Level.PTM_RATIO, 0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = ((float) AVMathFunctions.degreesToRadians(-50));
        aj2.upperAngle = ((float) AVMathFunctions.degreesToRadians(15));
        aj2.collideConnected = false;
        world.createJoint(aj2);

		BodyDef hd = new BodyDef();
		hd.type = BodyDef.BodyType.DynamicBody;
		hd.position.set((xPos - 10) / Level.PTM_RATIO, (57 + yPos) / Level.PTM_RATIO);
		head = world.createBody(hd);

		// The head fixture sets no group index, unlike the torso and arms.
		FixtureDef hf = new FixtureDef();
		hf.density = 0.1f;
		hf.friction = 1.0f;
		hf.restitution = 0;

		CircleShape cs = new CircleShape();
		cs.setRadius(10f / Level.PTM_RATIO);
		hf.shape = cs;
		head.createFixture(hf);
		head.setUserData(PhysicsData.BIKE);
		// Damping of 50 on all four rider bodies smothers swinging, so the limbs settle fast
		// instead of flopping against their limits.
		head.setAngularDamping(50);
		body.setAngularDamping(50);
		lowerArm.setAngularDamping(50);
		upperArm.setAngularDamping(50);

		RevoluteJointDef hj = new RevoluteJointDef();
		// The neck pivot is 3 pixels left of and 12 below the head centre, allowing 10 degrees of
		// nod either way.
		hj.initialize(head, body, head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12f / Level.PTM_RATIO));
		hj.enableLimit = true;
		hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-10);
		hj.upperAngle = (float) AVMathFunctions.degreesToRadians(10);
		world.createJoint(hj);

	}

	@Override
	public void update(final float pLean, final float deltaTime, final SoundPlayer pSound) {
		super.update(pLean, deltaTime, pSound);

		// Both counters at zero means no wheel touches ground: air time then builds up in jumpTime
		// for this jump and in totalJump overall.
		if (frontWheelOnGround + backWheelOnGround == 0) {
			jumpTime += deltaTime;
			totalJump += deltaTime;
		} else {
			jumpTime = 0;
		}

		// update lean
		if (pLean != 0) {
			// Held input replaces lean outright rather than blending into it.
			lean = pLean;
		} else {
			// fadeout the lean when no key is pressed
			if (lean < 0) {
                // With no input, lean shrinks toward zero by SIDE_CAR_LEAN_FADEOUT per second from
                // either side.
                lean += BikeStats.SIDE_CAR_LEAN_FADEOUT * deltaTime;
			} else {
                lean -= BikeStats.SIDE_CAR_LEAN_FADEOUT * deltaTime;
			}
		}
		updateSuspension();

		// Lean torque is applied only with fuel left and while alive; suspension and art still
		// update.
		if (fuel > 0 && alive) {
			updateLean(lean);
		}

		updateArt(deltaTime);
	}

	@Override
	protected void updateArt(float deltaTime) {
        bladeTime += deltaTime;
        // Swapping both flags keeps exactly one blade image visible, since blades2 starts hidden
        // and blades1 shown.
        if (bladeTime > 0.1) {
            bladeTime = 0;
            blades1.visible = !blades1.visible;
            blades2.visible = !blades2.visible;
        }

        // do top bounce
        engineTime += deltaTime * 10;
        // sin gives a bob of 2 pixels either side of 38; at 10 radians per second one cycle takes
        // about 0.63 seconds.
        engineTop.setPosition(24, (float) (38 + Math.sin(engineTime) * 2));

		// Box2D angles are radians, sprite rotation takes degrees: an angle of pi/2 gives 90.
		float frameAng = (float) (((frame.getAngle() / Math.PI) * 180));
		Vector2 pos = frame.getPosition();
		frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
		frameSprite.rotation = frameAng;

        // topSprite gets the same pose as frameSprite, so sprites added to it, such as the magnet,
        // follow the frame.
        topSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        topSprite.rotation = frameAng;

		pos = frontWheel.getPosition();
		frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
        // The highlight sprites take the frame angle rather than the wheel angle, so their shading
        // stays still against the frame while the tyre image beneath turns.
        frontWheelSprite2.setRotation(frameAng);
        frontWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2);

        frontWheelSprite.setRotation((float) (((backWheel.getAngle() / Math.PI) * 180)));

		pos = backWheel.getPosition();
		backWheelSprite
				.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() /  2, pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
        backWheelSprite2.setRotation(frameAng);
        backWheelSprite2.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth() /  2, pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2);

		backWheelSprite.setRotation((float) (((backWheel.getAngle() / Math.PI) * 180)));

		// Rider sprites are centred on their bodies' positions and rotated by the body angle, so
		// they match the ragdoll pose.
		pos = head.getPosition();
		headSprite.setPosition(pos.x * Level.PTM_RATIO - headSprite.getWidth() /  2, pos.y * Level.PTM_RATIO - headSprite.getHeight() / 2);
		headSprite.setRotation((float) (((head.getAngle() / Math.PI) * 180)));

		pos = body.getPosition();
		bodySprite.setPosition(pos.x * Level.PTM_RATIO - bodySprite.getWidth() /  2, pos.y * Level.PTM_RATIO - bodySprite.getHeight() / 2);
		bodySprite.setRotation((float) (((body.getAngle() / Math.PI) * 180)));

		pos = upperArm.getPosition();
		upperArmSprite.setPosition(pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - upperArmSprite.getHeight()
				/ 2);
		upperArmSprite.setRotation((float) (((upperArm.getAngle() / Math.PI) * 180)));

		pos = lowerArm.getPosition();
		lowerArmSprite.setPosition(pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2, pos.y * Level.PTM_RATIO
				- lowerArmSprite.getHeight() / 2);
		lowerArmSprite.setRotation((float) (((lowerArm.getAngle() / Math.PI) * 180)));
	}

	/**
	 * Adds sprites in back-to-front order: front wheel layers, frame group, the four rider parts,
	 * back wheel layers and finally topSprite. Children of frameSprite are placed relative to its
	 * origin, which updateArt moves to the frame position.
	 */
	protected void makeArt() {

		frameSprite = new Entity();
        topSprite = new Entity();

        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.lawnmower.getTextureRegion("lawnmower_frame"));
        fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2 + 10);
		frameSprite.addChild(fr);

        blades1 = new AVSprite(initPosX, initPosY - 5, Assets.lawnmower.getTextureRegion("lawnmower_blade_1"));
        blades1.setPosition(-35, -30);
        frameSprite.addChild(blades1);

        blades2 = new AVSprite(initPosX, initPosY - 5, Assets.lawnmower.getTextureRegion("lawnmower_blade_2"));
        blades2.setPosition(blades1.getX(), blades1.getY());
        frameSprite.addChild(blades2);
        // Hiding the second blade image at the start is what lets updateArt's toggling alternate
        // the two images.
        blades2.visible = false;

        AVSprite engine = new AVSprite(initPosX, initPosY - 5, Assets.lawnmower.getTextureRegion("tank"));
        engine.setPosition(30, 18);
        frameSprite.addChild(engine);

        engineTop = new AVSprite(initPosX, initPosY - 5, Assets.lawnmower.getTextureRegion("fuel_tank"));
        engineTop.setPosition(24, 38);
        frameSprite.addChild(engineTop);

        AVSprite legs = new AVSprite(initPosX, initPosY - 5, Assets.lawnmower.getTextureRegion("body-fishtruck-granlegs"));
        legs.setPosition(-30, -15);
        frameSprite.addChild(legs);

		AVTextureRegion wheelFrontText = Assets.lawnmower.getTextureRegion("lawnmower_wheel");
		// Wheel sprites get centred rotation pivots so setRotation turns them about their hubs.
		backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
		backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);
		frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
		frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

        wheelFrontText = Assets.lawnmower.getTextureRegion("lawnmower_wheel_highlight");
        backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);
        frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);


		headSprite = new AVSprite(
				Assets.mobilityScooter.getTextureRegion("gran-head"));
		headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

		bodySprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-body"));
		bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

		upperArmSprite = new AVSprite(Assets.mobilityScooter.getTextureRegion("gran-upperarm"));
		upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

		lowerArmSprite = new AVSprite(
				Assets.mobilityScooter.getTextureRegion("gran-lowerarm01"));
		lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

        addChild(frontWheelSprite2);
		addChild(frontWheelSprite);
		addChild(frameSprite);

		addChild(bodySprite);
		addChild(upperArmSprite);
		addChild(lowerArmSprite);
		addChild(headSprite);

        addChild(backWheelSprite2);
		addChild(backWheelSprite);

        addChild(topSprite);

	}

	/**
	 * Update the front and back suspension motor force and speed from the joint translation.
	 */
	protected void updateSuspension() {
		// pow grows with the stat2 upgrade level on top of the base value.
		float pow = BikeStats.SIDE_CAR_SUSPENSION_BASE + (BikeStats.SIDE_CAR_SUSPENSION_BASE_INC * (BikeStats.stat2Level[Settings.currentBike]));
		float downSpeed = 1100;
		float upSpeed = 600;

		// Force grows with the square of the slider travel plus a floor of 90, so the spring
		// stiffens the further it moves: travel 0.5 with pow 100 gives 0.25 x 100 + 90 = 115.
		frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * frontJoint.getJointTranslation() * pow + 90);
		backJoint.setMaxMotorForce(backJoint.getJointTranslation() * backJoint.getJointTranslation() * pow + 90);

		// Positive travel drives the slider back at -1100, otherwise it pushes at 600, so the
		// suspension always heads back toward zero.
		frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0f ? -downSpeed : upSpeed);
		backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0f ? -downSpeed : upSpeed);
	}

	@Override
	public void move(final Vector2 input, final float deltaTime) {

		// While frozen, the timer runs down and no idle fuel burns; afterwards, once any input has
		// set canUseFuel, fuel drains every frame unless usingFuel is set.
		if (freezeTime > 0) {
			freezeTime -= deltaTime;
		} else {
			if (canUseFuel && !usingFuel) {
                fuel -= FUEL_RATE * deltaTime;
			}
        }

		if (input.x != 0) {
			canUseFuel = true;
		}
		// Frame speed in metres per second times PTM_RATIO gives pixels per second, the unit
		// maxSpeed uses.
		float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

		// With no fuel, or at or above maxSpeed, no impulses are applied and positive motorSpeed
		// winds down at ACCEL_VAL per second.
		if (fuel > 0 && speed < maxSpeed) {
            if (input.x != 0) {
                // Throttle costs FUEL_RATE per second on the ground and half that while airborne,
                // on top of any idle drain.
                if (frontWheelOnGround + backWheelOnGround > 0) {
                    fuel -= FUEL_RATE * deltaTime;
                } else {
                    fuel -= FUEL_RATE * (deltaTime / 2);
                }

                // motorSpeed ramps up at ACCEL_VAL per second until its magnitude reaches
                // MOTOR_SPEED.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }

                float value;
                // Negative input pushes backward: if the frame already moves left the impulse is
                // motorSpeed divided by SIDE_CAR_REVERSE_LIMIT, otherwise half of motorSpeed, used
                // to brake.
                if (input.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {
                        value = (motorSpeed / BikeStats.SIDE_CAR_REVERSE_LIMIT) * getBeanMultiplyer();
                        backWheel.applyAngularImpulse(value, true);
                        frontWheel.applyAngularImpulse(value, true);
                    } else {
                        value = (motorSpeed / 2) * getBeanMultiplyer();
                        backWheel.applyAngularImpulse(value, true);
                        frontWheel.applyAngularImpulse(value, true);
                    }
                } else {
                    // Forward drive uses a negative (clockwise) impulse on both wheels, which
                    // rolls them toward positive x; getBeanMultiplyer scales every drive impulse.
                    value = -motorSpeed * getBeanMultiplyer();
                    backWheel.applyAngularImpulse(value, true);
                    frontWheel.applyAngularImpulse(value, true);
                }
            } else {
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

		if (bA == frontWheel || bB == frontWheel) {
			// Only contacts with bodies whose user data is GROUND change the counters.
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {

				// The landing check runs only on the first wheel-ground touch after being fully
				// airborne, and never during the postSolve replay.
				if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
					testFall();
				}
				frontWheelOnGround++;
			}
		} else if (bA == backWheel || bB == backWheel) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				if (frontWheelOnGround + backWheelOnGround == 0 && !resolving) {
					testFall();
				}
				backWheelOnGround++;
			}
		} else if (bA == head || bB == head) {
			if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
				headOnGround++;
			}
		}

		// Both argument orders are tried, so a pickup is found whichever fixture comes first in
		// the contact.
		testIfPickup(bA, bB);
		testIfPickup(bB, bA);

	}

	private void testFall() {
		float y = frame.getLinearVelocity().y * Level.PTM_RATIO;
		// Frame vertical speed in pixels per second; -200 counts as a hard landing, -100 does not.
		boolean falling = y < -150;
		if (falling) {
			contacts++;
		}

	}

	@Override
	public void endContact(Contact contact) {
		super.endContact(contact);
		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		// The front-wheel check stands alone, while the back wheel and head share an if-else
		// chain, so a contact with both a wheel and the head adjusts only the wheel counter.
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
	 * Paired with preSolve: each solved step, preSolve undoes a contact's counts through
	 * endContact and this adds them back through beginContact, so counters follow contacts that
	 * are still touching.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		// The flag stops the replayed beginContact from counting a landing.
		resolving = true;
		beginContact(contact);
		resolving = false;

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		endContact(contact);
	}

	@Override
	protected void teleportTo(float xPos, float yPos) {

	}

	@Override
	public Point getOffset() {
		// Returns a new zero point on every call, so this vehicle has no offset.
		return new Point(0, 0);
	}

    @Override
    protected void kill() {
        if (!broke) {
            broke = true;
            // Breaking both suspension joints lets the axles and wheels come away from the frame.
            breakJoint(frontJoint, true);
            breakJoint(backJoint, true);
        }
    }

	@Override
    public void addHelmet() {
        // Puts the helmet image from the sidecar atlas on the rider's head body.
        addHelmet(Assets.sidecar.getTextureRegion("helmet"), head);
    }



}
