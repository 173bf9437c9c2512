/*
 * Builds and runs a drivable truck in a Box2D world: a frame on two suspended, motor-driven
 * wheels, a ragdoll driver with head, body and arm, a door on two hinges, and eight fish cases
 * pinned to the frame. The constructor fixes the stats, builds bodies and joints in createPhysics,
 * then builds sprites in makeArt. Each frame, update and move drive the physics, and updateArt
 * copies body positions and angles onto sprites. The class is also the world's contact listener:
 * it counts ground contacts for each wheel and the head, and hard landings gradually tear off
 * cases and the door hinges.
 */
package com.sytera.agr.physics.bikes;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.FishSmokeParticle;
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

public class FishTruck extends BaseTruck implements ContactListener {

    /**
     * Revolute joints pinning each fish case to the frame, in the same order as cases; testFall
     * sets an entry to null once that joint is broken.
     */
    private Joint[] joints;

    private AVSprite frontWheelSprite2;
    private AVSprite backWheelSprite2;
    private Body head;

    /**
     * Hard landings counted toward the next case release; testFall resets it to zero after every
     * eighth.
     */
    private int contacts;
    private boolean brokeHinge1;
    private Body door;
    private Joint hinge1;
    private Joint hinge2;

    private AVSprite headSprite;
    private Body lowerArm;
    private Body upperArm;
    private Body body;

    private AVSprite bodySprite;
    private AVSprite doorSprite;
    private AVSprite lowerArmSprite;
    private AVSprite upperArmSprite;
    /**
     * Seconds left until makeSmoke emits the next particle; it can go below zero before it is
     * reset.
     */
    private float toNextSmoke;

    private final ArrayList<FishSmokeParticle> particles;
    private Body[] cases;
    private AVSprite[] caseSprites;
    private final Layer particleHolder;
    /**
     * Pool of dead particles; makeSmoke pops from it before it creates a new one, so particle
     * objects are reused.
     */
    private final Stack<FishSmokeParticle> oldParticles;
    private boolean brokeHinge2;
    /**
     * Hard landings counted toward the door hinge breaks; it is never reset, so each hinge breaks
     * at most once.
     */
    private int contacts2;

    /**
     * Extra friction added only to the front wheel, scaled by the fourth stat level.
     */
    private float frontExtraFriction;

    @Override
    public void addMagnet() {
        AVSprite art = new AVSprite(Assets.fishTruck.getTextureRegion("coinmagnet"));
        // The position is relative to frameSprite, so the magnet moves and turns with the truck
        // body.
        art.setPosition(-42, -43);
        frameSprite.addChild(art);

    }

    @Override
    public Point getOffset() {
        return new Point(0, 0);
    }


    /**
     * The order matters: correctValues must run before createPhysics, which reads the densities,
     * friction and suspension limits; makeArt must run after it, because it sizes caseSprites from
     * cases. setContactListener replaces any listener the world already had, because a Box2D world
     * holds only one.
     */
    public FishTruck(final World world, final float bikeStartX, final float bikeStartY, final Level newLevel, HUD hud, GameScreen screen) {
        super(hud, screen);

        correctValues();
        particles = new ArrayList<FishSmokeParticle>();

        particleHolder = new Layer();
        oldParticles = new Stack<FishSmokeParticle>();
        level = newLevel;
        this.world = world;
        world.setContactListener(this);
        initPosX = bikeStartX;
        initPosY = bikeStartY;

        createPhysics(initPosX, initPosY);
        makeArt();
        // The particle layer is added after all the art, so it is the last child of this entity.
        addChild(particleHolder);

        makeMagnet(frameSprite);
    }

    /**
     * Each tunable value is a base plus an increment times the upgrade level of the current bike.
     * For example, at stat3 level 2, WHEEL_FRICTION is FISH_WHEEL_FRICTION plus twice
     * FISH_WHEEL_FRICTION_INC. The lower suspension limits start at minus the full travel and rise
     * toward zero as stat2 grows, while the upper limits stay at 0.
     */
    protected void correctValues() {
        WHEEL_FRICTION = BikeStats.FISH_WHEEL_FRICTION + BikeStats.FISH_WHEEL_FRICTION_INC * BikeStats.stat3Level[Settings.currentBike];
        FRAME_DENSITY = BikeStats.FISH_FRAME_DENSITY;
        FRONT_WHEEL_DENSITY = BikeStats.FISH_FRONT_WHEEL_DENSITY;
        BACK_WHEEL_DENSITY = BikeStats.FISH_BACK_WHEEL_DENSITY;
        DOWNFORCE = BikeStats.FISH_DOWNFORCE;
        maxSpeed = BikeStats.FISH_MAX_SPEED + BikeStats.FISH_MAX_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
        FUEL_RATE = BikeStats.FISH_FUEL;
        MOTOR_SPEED = BikeStats.FISH_MOTOR_SPEED + BikeStats.FISH_MOTOR_SPEED_INC * BikeStats.stat1Level[Settings.currentBike];
        ACCEL_VAL = BikeStats.FISH_ACCEL_VAL;
        LEAN_MULTIPLYER = BikeStats.FISH_LEAN_MULTIPLYER;
        LEAN_CORRECTION = BikeStats.FISH_LEAN_CORRENTION;
        backSuspensionLower = -BikeStats.FISH_SUSPENSION_BACK_DISTANCE + BikeStats.FISH_SUSPENSION_BACK_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        backSuspensionUpper = 0;
        frontSuspensionLower = -BikeStats.FISH_SUSPENSION_FRONT_DISTANCE + BikeStats.FISH_SUSPENSION_FRONT_DISTANCE_INC * BikeStats.stat2Level[Settings.currentBike];
        frontSuspensionUpper = 0;
        frontExtraFriction = BikeStats.FISH_FRONT_WHEEL_FRICTION_INC * BikeStats.stat4Level[Settings.currentBike];
        // Both wheels share this radius in pixels; createPhysics passes it to makeCircleBody when
        // it builds the wheels.
        BIKE_WHEEL_RADIUS = 18;

        FRONT_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;
        BACK_WHEEL_RADIUS = BIKE_WHEEL_RADIUS;

        HELMET_FORCE = 1000;
    }

    @Override
    protected void createPhysics(float xPos, float yPos) {
        // Coordinates here are in pixels; the helpers and the PTM_RATIO divisions below turn them
        // into world units.
        Rectangle rect = new Rectangle(xPos, 10 + yPos, 50.0f, 10.0f);
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 1, false);
        addPickupSensor(frame, BikeStats.FISH_COLLISION_RADIUS, new Vector2());

        // The frame must exist before these calls, because every case and several driver parts are
        // jointed to it.
        makeFish(xPos, yPos);
        makeGran(xPos, yPos);

        // This definition is set up but never passed to createJoint; the head is jointed to the
        // driver body inside makeGran instead.
        RevoluteJointDef hj = new RevoluteJointDef();
        hj.initialize(head, frame, head.getWorldCenter().sub(2.0f / Level.PTM_RATIO, 10.0f / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(5);
        frame.setUserData(PhysicsData.FRAME);

        frame.setAngularDamping(FRAME_DAMPING);
        // The axles sit 55 px to each side of the start point and 35 px below it; each wheel is
        // centred on its axle.
        float axelX = xPos - 55;
        float axelY = yPos - 35;
        Rectangle backAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 5.0f, 0.2f, 0.5f, true);
        backAxel.setUserData(PhysicsData.BIKE);
        // rear wheel
        Vector2 axis = new Vector2(0.0f, -10.0f);
        // Normalising (0, -10) gives the unit axis (0, -1), so the suspension slides straight down
        // along the frame's local vertical.
        axis.nor();
        // The limits are stored in pixels and divided by PTM_RATIO here to become world-unit
        // travel along the axis.
        backJoint = makeSuspension(world, frame, backAxel, backAxel.getWorldCenter(), axis, true, true, backSuspensionLower / Level.PTM_RATIO, backSuspensionUpper / Level.PTM_RATIO, false);

        // rear wheel
        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1,
                false);
        backWheel.setUserData(PhysicsData.BIKE);
        backWheel.setAngularDamping(1f);
        // The wheel turns freely on its axle. Drive comes from the angular impulses in move, not
        // from a joint motor.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, false, 0, 0, false);

        axelX = xPos + 55;
        axelY = yPos - 35;
        Rectangle frontAxelRect = new Rectangle(axelX, axelY, 3.35f, 3.35f);

        frontAxel = makeRectBody(world, frontAxelRect, 5.0f, 0.2f, 0.5f, true);
        frontAxel.setUserData(PhysicsData.BIKE);

        // front wheel
        Vector2 axis2 = new Vector2(0.0f, -10.0f);
        axis2.nor();
        frontJoint = makeSuspension(world, frame, frontAxel, frontAxel.getWorldCenter(), axis2, true, true, frontSuspensionLower / Level.PTM_RATIO,
                frontSuspensionUpper / Level.PTM_RATIO, false);

        // The front wheel alone gets frontExtraFriction on top of the shared WHEEL_FRICTION.
        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION + frontExtraFriction, axelX, axelY, -1, false);
        frontWheel.setUserData(PhysicsData.BIKE);
        frontWheel.setAngularDamping(1f);
        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, false, 0, 0, false);

    }

    /**
     * All eight cases are made from the same base point; makeCase scatters each one randomly
     * around it.
     */
    private void makeFish(float xPos, float yPos) {
        float caseX = xPos - 40;
        float caseY = yPos + 10;
        cases = new Body[8];
        cases[0] = makeCase(caseX, caseY);
        cases[1] = makeCase(caseX, caseY);
        cases[2] = makeCase(caseX, caseY);
        cases[3] = makeCase(caseX, caseY);
        cases[4] = makeCase(caseX, caseY);
        cases[5] = makeCase(caseX, caseY);
        cases[6] = makeCase(caseX, caseY);
        cases[7] = makeCase(caseX, caseY);
        joints = new Joint[8];
        // Index i of joints pairs with index i of cases. testFall relies on this when it frees the
        // cases one by one.
        for (int i = 0; i < joints.length; i++) {
            joints[i] = joinCase(cases[i], frame);
        }
    }

    /**
     * initialize anchors the joint at the case's current centre and takes the current relative
     * angle as zero. The case stays at its random offset and may swing only ±5 degrees from it.
     */
    private Joint joinCase(Body c, Body f) {
        RevoluteJointDef rj = new RevoluteJointDef();
        rj.initialize(c, f, c.getWorldCenter());
        rj.collideConnected = false;
        rj.enableLimit = true;
        rj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-5D);
        rj.upperAngle = (float) AVMathFunctions.degreesToRadians(5D);

        return world.createJoint(rj);

    }

    private Body makeCase(float xPos, float yPos) {
        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        // The case lands up to 40 px left of and up to 20 px above the given point, at an angle
        // between -40 and +40 degrees. The same call can give different layouts on different runs.
        lad.position.set((float) ((xPos - (Math.random() * 40)) / Level.PTM_RATIO), (float) ((yPos + (Math.random() * 20)) / Level.PTM_RATIO));
        lad.angle = (float) (AVMathFunctions.degreesToRadians((Math.random() * 80) - 40));
        Body c = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = .1f;
        laf.friction = 1f;
        laf.restitution = 0.5f;
        // In Box2D, fixtures that share the same negative group index never collide with each
        // other. So the cases, driver parts, door and wheels pass through one another but still
        // hit other fixtures.
        laf.filter.groupIndex = -1;

        PolygonShape las = new PolygonShape();
        las.setAsBox(11f / Level.PTM_RATIO, 26f / Level.PTM_RATIO);
        laf.shape = las;
        c.createFixture(laf);
        c.setUserData(PhysicsData.BIKE);
        // Heavy damping stops the loose cases from spinning on their pivots.
        c.setAngularDamping(100);
        return c;
    }

    /**
     * Builds the driver as a chain of small dynamic bodies. Body and lower arm hang from the
     * frame, the upper arm links the two, and the head sits on the body. The door, with its two
     * hinge joints, is built here too. All offsets are in pixels from the start point.
     */
    private void makeGran(float xPos, float yPos) {

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set((xPos - 24) / Level.PTM_RATIO, (42 + yPos) / Level.PTM_RATIO);
        bd.angle = (float) AVMathFunctions.degreesToRadians(10);
        body = world.createBody(bd);
        FixtureDef bf = new FixtureDef();
        bf.density = 0.1f;
        bf.friction = 1.0f;
        bf.restitution = 0.0f;
        bf.filter.groupIndex = -1;

        PolygonShape bs = new PolygonShape();
        bs.setAsBox(5.0f / Level.PTM_RATIO, 20.0f / Level.PTM_RATIO);
        bf.shape = bs;
        body.createFixture(bf);
        body.setUserData(PhysicsData.BIKE);

        RevoluteJointDef bj = new RevoluteJointDef();

        // The pivot is 10 px below the body's centre. The body may lean only from 0 to 20 degrees
        // from its starting 10-degree tilt.
        bj.initialize(body, frame, body.getWorldCenter().sub(0, 10.0f / Level.PTM_RATIO));
        bj.enableLimit = true;
        bj.collideConnected = false;
        bj.lowerAngle = (float) AVMathFunctions.degreesToRadians(0);
        bj.upperAngle = (float) AVMathFunctions.degreesToRadians(20);

        world.createJoint(bj);

        BodyDef ad = new BodyDef();
        ad.type = BodyDef.BodyType.DynamicBody;
        ad.position.set((xPos - 19.0f) / Level.PTM_RATIO, (38 + yPos) / Level.PTM_RATIO);
        ad.angle = (float) AVMathFunctions.degreesToRadians(-50);
        upperArm = world.createBody(ad);

        FixtureDef af = new FixtureDef();
        af.density = 0.1f;
        af.friction = 1.0f;
        af.restitution = 0.0f;
        af.filter.groupIndex = -1;

        PolygonShape as = new PolygonShape();
        as.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        af.shape = as;
        upperArm.createFixture(af);
        upperArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef aj = new RevoluteJointDef();
        // The upper arm pivots on the body at a point 10 px to the left of its own centre.
        aj.initialize(upperArm, body, upperArm.getWorldCenter().sub(10.0f / Level.PTM_RATIO, 0));
        aj.enableLimit = true;
        aj.collideConnected = false;
        aj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50D);
        aj.upperAngle = (float) AVMathFunctions.degreesToRadians(50D);

        world.createJoint(aj);

        BodyDef lad = new BodyDef();
        lad.type = BodyDef.BodyType.DynamicBody;
        lad.position.set((xPos - 3) / Level.PTM_RATIO, (38 + yPos) / Level.PTM_RATIO);
        lad.angle = (float) AVMathFunctions.degreesToRadians(40);
        lowerArm = world.createBody(lad);
        FixtureDef laf = new FixtureDef();
        laf.density = 0.1f;
        laf.friction = 1.0f;
        laf.restitution = 0.0f;
        laf.filter.groupIndex = -1;

        PolygonShape las = new PolygonShape();
        las.setAsBox(11f / Level.PTM_RATIO, 2f / Level.PTM_RATIO);
        laf.shape = las;
        lowerArm.createFixture(laf);
        lowerArm.setUserData(PhysicsData.BIKE);

        RevoluteJointDef laj = new RevoluteJointDef();
        // getWorldPoint turns the local point 6 px along the forearm into world coordinates, so
        // the pivot follows the 40-degree tilt set above.
        Vector2 p = lowerArm.getWorldPoint(new Vector2(6f / Level.PTM_RATIO, 0));
        laj.initialize(lowerArm, frame, p);
        laj.enableLimit = true;
        laj.collideConnected = false;
        laj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50D);
        laj.upperAngle = (float) AVMathFunctions.degreesToRadians(50D);

        world.createJoint(laj);

        RevoluteJointDef aj2 = new RevoluteJointDef();
        // The other end of the forearm, 11 px back along its length, joins the upper arm. With the
        // shoulder and frame pivots this closes a loop between body, upper arm, forearm and frame.
        p = lowerArm.getWorldPoint(new Vector2(-11f / Level.PTM_RATIO, 0));
        aj2.initialize(lowerArm, upperArm, p);
        aj2.enableLimit = true;
        aj2.lowerAngle = (float) AVMathFunctions.degreesToRadians(-50D);
        aj2.upperAngle = (float) AVMathFunctions.degreesToRadians(15D);
        aj2.collideConnected = false;
        world.createJoint(aj2);

        BodyDef hd = new BodyDef();
        hd.type = BodyDef.BodyType.DynamicBody;
        hd.position.set((xPos - 22) / Level.PTM_RATIO, (69 + yPos) / Level.PTM_RATIO);
        head = world.createBody(hd);
        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1.0f;
        hf.restitution = 0.0f;
        hf.filter.groupIndex = -1;

        CircleShape cs = new CircleShape();
        cs.setRadius(10f / Level.PTM_RATIO);
        hf.shape = cs;
        head.createFixture(hf);
        head.setUserData(PhysicsData.BIKE);

        RevoluteJointDef hj = new RevoluteJointDef();
        // The neck pivot is 3 px left of and 12 px below the head's centre. The head may only tip
        // up to 20 degrees in one direction from where it starts.
        hj.initialize(head, body, head.getWorldCenter().sub(3f / Level.PTM_RATIO, 12f / Level.PTM_RATIO));
        hj.enableLimit = true;
        hj.collideConnected = false;
        hj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20D);
        hj.upperAngle = (float) AVMathFunctions.degreesToRadians(0D);
        world.createJoint(hj);

        BodyDef dd = new BodyDef();
        dd.position.set(new Vector2((xPos - 7) / Level.PTM_RATIO, (19 + yPos) / Level.PTM_RATIO));
        dd.type = BodyDef.BodyType.DynamicBody;
        door = world.createBody(dd);
        door.setUserData(PhysicsData.BIKE);

        FixtureDef df = new FixtureDef();

        df.density = 0.1f;
        df.friction = 1.0f;
        // A high restitution makes the door bounce once its hinges break.
        df.restitution = 0.8f;
        df.filter.groupIndex = -1;

        PolygonShape ds = new PolygonShape();

        ds.setAsBox(18f / Level.PTM_RATIO, 20f / Level.PTM_RATIO);
        df.shape = ds;
        door.createFixture(df);
        RevoluteJointDef dj = new RevoluteJointDef();

        // The first hinge sits 9 px right of and 8 px above the door's centre, in the door's own
        // frame.
        dj.initialize(door, frame, door.getWorldPoint(new Vector2(9f / Level.PTM_RATIO, 8f / Level.PTM_RATIO)));
        dj.enableLimit = true;
        dj.lowerAngle = (float) AVMathFunctions.degreesToRadians(-20D);
        dj.upperAngle = (float) AVMathFunctions.degreesToRadians(20D);
        hinge1 = world.createJoint(dj);

        // The same definition is reused: initialize overwrites the anchors and the reference angle
        // and keeps the ±20-degree limits. The second hinge is the mirror point, 8 px below the
        // centre.
        dj.initialize(door, frame, door.getWorldPoint(new Vector2(9f / Level.PTM_RATIO, -8f / Level.PTM_RATIO)));
        hinge2 = world.createJoint(dj);
    }

    /**
     * Runs once per frame after the base update: fade the lean, track airtime, drive the
     * suspension, apply the lean while driving is possible, sync sprites, and then advance the
     * smoke.
     */
    @Override
    public void update(float leanValue, float deltaT, SoundPlayer soundPlayer) {
        super.update(leanValue, deltaT, soundPlayer);
        if (leanValue != 0) {
            lean = leanValue;
        } else {
            // With no lean input the lean moves toward zero by FISH_LEAN_FADEOUT per second. For
            // example, a rate of 2 at 0.5 s per step takes 1.0 to 0.
            if (lean < 0)
                lean += BikeStats.FISH_LEAN_FADEOUT * deltaT;
            else
                lean -= BikeStats.FISH_LEAN_FADEOUT * deltaT;

        }

        // Both counts at zero means neither wheel touches ground. jumpTime measures the current
        // jump and resets on contact, while totalJump keeps adding up.
        if (frontWheelOnGround + backWheelOnGround == 0) {
            jumpTime += deltaT;
            totalJump += deltaT;
        } else {
            jumpTime = 0;
        }

        updateSuspension();
        // Lean is applied only while there is fuel and the driver is alive, but the fade above
        // always runs.
        if (fuel > 0 && alive)
            updateLean(leanValue);

        updateArt(deltaT);

        makeSmoke(deltaT);
        // Dead particles leave the layer and go into the pool. The i-- makes sure the element that
        // shifts into slot i after remove is not skipped.
        for (int i = 0; i < particles.size(); i++) {
            particles.get(i).update(deltaT);
            if (particles.get(i).dead) {
                particleHolder.removeChild(particles.get(i));
                oldParticles.add(particles.get(i));
                particles.remove(i);
                i--;
            }
        }

    }

    /**
     * Emits at most one particle per call, once the countdown reaches zero, then restarts it at
     * 0.025 s. So about 40 particles per second come out at a steady frame rate.
     */
    private void makeSmoke(float deltaT) {
        toNextSmoke -= deltaT;
        if (toNextSmoke <= 0) {
            toNextSmoke = .025f;

            // The exhaust point is 55 px right of and 8 px above the frame's origin. It is rotated
            // with the frame's current rotation so the smoke follows the truck's tilt.
            Point p = new Point(55, 8);
            p = AVMathFunctions.rotatePoint(p, new Point(), frameSprite.getRotation());
            Point pos = new Point(frameSprite.getX() + p.x, frameSprite.getY() + p.y);

            FishSmokeParticle pa;
            if (oldParticles.isEmpty()) {
                pa = new FishSmokeParticle(pos.x, pos.y, screen);

            } else {
                // A reused particle is moved to the new spot by reset instead of being built
                // again.
                pa = oldParticles.pop();
                pa.reset(pos.x, pos.y);
            }
            particleHolder.addChild(pa);
            particles.add(pa);

        }
    }


    /**
     * frameSprite is an Entity container. Its children are placed relative to it, so updateArt
     * only has to move and turn the container. The driver, door, wheels and cases are separate
     * children, placed one by one from their bodies.
     */
    protected void makeArt() {
        frameSprite = new Entity();

        AVSprite seat = new AVSprite(Assets.fishTruck.getTextureRegion("body-fishtruck-seat"));
        seat.setPosition(-33,-13);
        frameSprite.addChild(seat);

        AVSprite legs = new AVSprite(Assets.fishTruck.getTextureRegion("body-fishtruck-granlegs"));
        legs.setPosition(-33, -18);
        frameSprite.addChild(legs);

        AVSprite wh = new AVSprite(Assets.fishTruck.getTextureRegion("a-body-buggy-steering"));
        wh.setPosition(-5, 22);
        frameSprite.addChild(wh);

        // The body artwork is centred on the container, shifted 5 px left and 20 px up from the
        // frame's centre.
        AVSprite fr = new AVSprite(initPosX, initPosY - 5, Assets.fishTruck.getTextureRegion("body-fishtruck"));
        fr.setPosition(-fr.getWidth() / 2 - 5, -fr.getHeight() / 2 + 20);

        frameSprite.addChild(fr);

        AVTextureRegion wheelFrontText = Assets.fishTruck.getTextureRegion("wheel-inner-fishtruck");
        // Inner and outer wheel sprites use separate textures. updateArt turns the inner one with
        // the wheel and the outer one with the frame.
        backWheelSprite = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText);
        backWheelSprite.setRotationCenter(backWheelSprite.getWidth() / 2, backWheelSprite.getHeight() / 2);

        frontWheelSprite = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText);
        frontWheelSprite.setRotationCenter(frontWheelSprite.getWidth() / 2, frontWheelSprite.getHeight() / 2);

        AVTextureRegion wheelFrontText2 = Assets.fishTruck.getTextureRegion("wheel-outer-fishtruck");
        backWheelSprite2 = new AVSprite(initPosX - 49, initPosY + 30, wheelFrontText2);
        backWheelSprite2.setRotationCenter(backWheelSprite2.getWidth() / 2, backWheelSprite2.getHeight() / 2);

        frontWheelSprite2 = new AVSprite(initPosX + 40, initPosY + 30, wheelFrontText2);
        frontWheelSprite2.setRotationCenter(frontWheelSprite2.getWidth() / 2, frontWheelSprite2.getHeight() / 2);


        headSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        headSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-head"));
        headSprite.setRotationCenter(headSprite.getWidth() / 2, headSprite.getHeight() / 2);

        bodySprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-body"));
        bodySprite.setRotationCenter(bodySprite.getWidth() / 2, bodySprite.getHeight() / 2);

        upperArmSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-upperarm"));
        upperArmSprite.setRotationCenter(upperArmSprite.getWidth() / 2, upperArmSprite.getHeight() / 2);

        lowerArmSprite = new AVSprite(Assets.fishTruck.getTextureRegion("gran-lowerarm02"));
        lowerArmSprite.setRotationCenter(lowerArmSprite.getWidth() / 2, lowerArmSprite.getHeight() / 2);

        doorSprite = new AVSprite(Assets.fishTruck.getTextureRegion("body-fishtruck-door"));
        doorSprite.setRotationCenter(doorSprite.getWidth() / 2, doorSprite.getHeight() / 2);

        // caseSprites is sized from cases, which createPhysics must already have filled. Index i
        // of caseSprites is drawn from cases[i] in updateArt.
        caseSprites = new AVSprite[cases.length];
        for (int i = caseSprites.length - 1; i >= 0; i--) {

            caseSprites[i] = new AVSprite(Assets.fishTruck.getTextureRegion("fish"));
            caseSprites[i].setRotationCenter(caseSprites[i].getWidth() / 2, caseSprites[i].getHeight() / 2);
            // The case sprites are added before every other sprite, so they are the earliest
            // children of this entity.
            addChild(caseSprites[i]);

        }


        addChild(headSprite);
        addChild(bodySprite);
        addChild(frameSprite);

        addChild(backWheelSprite);
        addChild(frontWheelSprite);
        addChild(backWheelSprite2);
        addChild(frontWheelSprite2);


        addChild(upperArmSprite);
        addChild(lowerArmSprite);
        addChild(doorSprite);

    }

    @Override
    protected void updateArt(float deltaT) {
        // Box2D angles are in radians; dividing by PI and multiplying by 180 gives degrees for the
        // sprite. For example, PI/2 becomes 90.
        float frameAng = (float) (frame.getAngle() / Math.PI * 180);
        Vector2 pos = frame.getPosition();
        frameSprite.setPosition((pos.x * Level.PTM_RATIO), (pos.y * Level.PTM_RATIO));
        frameSprite.rotation = frameAng;
        pos = frontWheel.getPosition();
        Point ros = new Point(2, 0);
        // A 2 px offset is turned by a quarter of the wheel's angle and added to the sprite
        // position. So one full turn of the wheel moves the offset through a quarter turn, which
        // makes the wheel art wobble slightly.
        ros = AVMathFunctions.rotatePoint(ros, new Point(), AVMathFunctions.radiansToDegrees(frontWheel.getAngle() / 4));
        frontWheelSprite.setPosition((float) (pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2+ros.x), (float) (pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2+ros.y));
        frontWheelSprite.setRotation((float) (frontWheel.getAngle() / Math.PI * 180));

        frontWheelSprite2.setPosition((float) (pos.x * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2+ros.x), (float) (pos.y * Level.PTM_RATIO - frontWheelSprite2.getWidth() / 2+ros.y));

        // The outer wheel sprite follows the frame's angle, not the wheel's, so it does not spin.
        frontWheelSprite2.setRotation( frameAng);


        pos = backWheel.getPosition();

        Point ros1 = new Point(2, 0);
        ros1 = AVMathFunctions.rotatePoint(ros1, new Point(), AVMathFunctions.radiansToDegrees(backWheel.getAngle() / 4));
        backWheelSprite.setPosition((float) (pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2+ros1.x), (float) (pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2+ros1.y));
        backWheelSprite.setRotation((float) (backWheel.getAngle() / Math.PI * 180));

        backWheelSprite2.setPosition((float) (pos.x * Level.PTM_RATIO - backWheelSprite2.getWidth() / 2+ros1.x), (float) (pos.y * Level.PTM_RATIO - backWheelSprite2.getHeight() / 2+ros1.y));

        backWheelSprite2.setRotation( frameAng);

        // Each driver and door sprite is centred on its body by subtracting half its size from the
        // body position in pixels.
        pos = head.getPosition();
        headSprite.setPosition((pos.x * Level.PTM_RATIO - headSprite.getWidth() / 2), (pos.y * Level.PTM_RATIO - headSprite.getHeight() / 2));
        headSprite.setRotation((float) (head.getAngle() / Math.PI * 180));


        pos = body.getPosition();
        bodySprite.setPosition((pos.x * Level.PTM_RATIO - bodySprite.getWidth() / 2), (pos.y * Level.PTM_RATIO - bodySprite.getHeight() / 2));
        bodySprite.setRotation((float) (body.getAngle() / Math.PI * 180));

        pos = upperArm.getPosition();
        upperArmSprite.setPosition((pos.x * Level.PTM_RATIO - upperArmSprite.getWidth() / 2), (pos.y * Level.PTM_RATIO - upperArmSprite.getHeight() / 2));
        upperArmSprite.setRotation((float) (upperArm.getAngle() / Math.PI * 180));

        pos = lowerArm.getPosition();
        lowerArmSprite.setPosition((pos.x * Level.PTM_RATIO - lowerArmSprite.getWidth() / 2), (pos.y * Level.PTM_RATIO - lowerArmSprite.getHeight() / 2));
        lowerArmSprite.setRotation((float) (lowerArm.getAngle() / Math.PI * 180));
        pos = door.getPosition();

        doorSprite.setPosition((pos.x * Level.PTM_RATIO - doorSprite.getWidth() / 2), (pos.y * Level.PTM_RATIO - doorSprite.getHeight() / 2));
        doorSprite.setRotation((float) (door.getAngle() / Math.PI * 180));

        // Cases whose joints have broken keep being drawn, because their bodies still move freely
        // in the world.
        for (int i = 0; i < caseSprites.length; i++) {

            pos = cases[i].getPosition();

            caseSprites[i].setPosition((pos.x * Level.PTM_RATIO - caseSprites[i].getWidth() / 2), (pos.y * Level.PTM_RATIO - caseSprites[i].getHeight() / 2));
            caseSprites[i].setRotation((float) (cases[i].getAngle() / Math.PI * 180));

        }
    }

    /**
     * Drives each suspension joint's motor like a spring. The force limit grows with the travel,
     * at pow per unit plus a floor of 100. The motor pushes at -1100 when the travel is positive
     * and at 600 otherwise. For example, with pow 500 and travel 0.2, the force limit is 0.2 × 500
     * + 100 = 200.
     */
    protected void updateSuspension() {

        float pow = BikeStats.FISH_SUSPENSION_BASE + BikeStats.FISH_SUSPENSION_BASE_INC * BikeStats.stat2Level[Settings.currentBike];

        frontJoint.setMaxMotorForce(frontJoint.getJointTranslation() * (pow) + 100);
        backJoint.setMaxMotorForce(backJoint.getJointTranslation() * (pow) + 100);

        frontJoint.setMotorSpeed(frontJoint.getJointTranslation() > 0 ? -1100f : 600f);
        backJoint.setMotorSpeed(backJoint.getJointTranslation() > 0 ? -1100f : 600f);
    }

    @Override
    public void move(final Vector2 direction, float deltaT) {

        // While freezeTime is above zero it counts down and no fuel is used. After that, fuel
        // drains at FUEL_RATE per second once input has been seen, unless usingFuel is set.
        if (freezeTime > 0) {
            freezeTime -= deltaT;
        } else {
            if (canUseFuel && !usingFuel) {
                fuel -= FUEL_RATE * deltaT;
            }
        }
        // This flag is set after the drain check above, so the first frame with input burns no
        // fuel; draining starts on the next call.
        if (direction.x != 0) {
            canUseFuel = true;
        }

        // The frame's speed is converted to pixels per second to compare it with maxSpeed.
        float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

        if (fuel > 0 && speed < maxSpeed) {
            if (direction.x != 0) {

                // motorSpeed rises by ACCEL_VAL per second until its size reaches MOTOR_SPEED. It
                // may pass that limit by one step.
                if (Math.abs(motorSpeed) < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaT;
                }
                // Negative x means reverse. If the truck is already moving left, the push is cut
                // by FISH_REVERSE_LIMIT. Otherwise it is half the forward push, which slows a
                // truck that is still moving right.
                if (direction.x < 0) {
                    if (frame.getLinearVelocity().x < 0) {
                        backWheel.applyAngularImpulse((motorSpeed / BikeStats.FISH_REVERSE_LIMIT) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / BikeStats.FISH_REVERSE_LIMIT) * getBeanMultiplyer(), true);
                    } else {
                        backWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                        frontWheel.applyAngularImpulse((motorSpeed / 2) * getBeanMultiplyer(), true);
                    }
                } else {
                    // A negative angular impulse is clockwise in Box2D, which rolls the wheels
                    // toward positive x.
                    backWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
                    frontWheel.applyAngularImpulse(-motorSpeed * getBeanMultiplyer(), true);
                }

            } else {
                // With no input, or when out of fuel or over maxSpeed, motorSpeed decays by
                // ACCEL_VAL per second. It is only lowered while it is positive, so it can end a
                // little below zero.
                if (motorSpeed > 0) {
                    motorSpeed -= ACCEL_VAL * deltaT;
                }
            }
        } else {
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL * deltaT;
            }
        }

    }

    /**
     * Both bodies' user data are compared with equals, so every body that can touch a wheel or the
     * head must carry non-null user data. All bodies built in this class set it.
     */
    @Override
    public void beginContact(final Contact contact) {
        super.beginContact(contact);
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        // count ground contacts of the wheels and the head
        if (contact.getFixtureA().getBody() == frontWheel || contact.getFixtureB().getBody() == frontWheel) {
            if (bA.getUserData().equals(PhysicsData.GROUND) || bB.getUserData().equals(PhysicsData.GROUND)) {
                // testFall runs before the count goes up, so only while neither wheel was touching
                // ground. In other words, only the first wheel to touch down after being airborne
                // can count as a landing.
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

        // Both orders are tried, so a pickup is found whichever fixture Box2D reports as A.
        testIfPickup(bA, bB);
        testIfPickup(bB, bA);

    }

    /**
     * A landing counts as a smash when the frame falls faster than 60 px per second at touchdown.
     * Every eighth smash frees the first case whose joint is still intact. The 21st smash breaks
     * the first door hinge and the 41st breaks the second.
     */
    private void testFall() {
        boolean smash;

        if (frame.getLinearVelocity().y * Level.PTM_RATIO < -60) {
            smash = true;
        } else {
            smash = false;
        }

        if (smash) {
            contacts++;

            if (contacts >= 8) {
                contacts = 0;
                for (int i = 0; i < joints.length; i++) {

                    if (joints[i] != null) {
                        int p = i;
                        breakJoint(joints[p], false);
                        joints[p] = null;
                        // Setting i past the end stops the loop, so each eighth smash frees
                        // exactly one case. Once all joints are null, further eighth smashes free
                        // nothing.
                        i = joints.length;
                    }
                }
            }

            contacts2++;

            if (brokeHinge1 == false && contacts2 > 20) {
                brokeHinge1 = true;
                breakJoint(hinge1, true);
            }

            if (brokeHinge2 == false && contacts2 > 40) {
                brokeHinge2 = true;
                breakJoint(hinge2, true);

            }

        }
    }

    @Override
    public void endContact(final Contact contact) {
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
    public void preSolve(final Contact contact, final Manifold oldManifold) {
    }

    @Override
    public void postSolve(final Contact contact, final ContactImpulse impulse) {

    }



    @Override
    protected void teleportTo(float xPos, float yPos) {

    }

    @Override
    protected void kill() {

    }

    @Override
    public void addHelmet() {
        // The helmet is fixed to the driver's head body, not to the frame.
        addHelmet(Assets.fishTruck.getTextureRegion("helmet"), head);
    }
}
