/*
 * Base for a two-wheeled Box2D vehicle: a frame body, two wheels and two axels joined by
 * suspension and wheel joints, drawn as sprites in a layer. Subclasses build the bodies in
 * createPhysics and supply offset, movement, teleporting, helmet and magnet; this class gives them
 * factory helpers for bodies and joints. Each step the owner calls update for fuel sound,
 * head-contact death, lean correction, sparks, wheel smoke and downforce, and
 * checkForFlipsAndAirTime for tricks. Both read the ground-contact counters, which this class
 * never writes. beginContact and endContact fill the wheel-contact set that update scans for
 * smoke, and pickups flow through testIfPickup and triggerPickup into money, fuel and timers.
 */
package com.sytera.agr.physics.bikes;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.ScreenInterface;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.HUD;
import com.sytera.agr.entities.Pickup;
import com.sytera.agr.entities.Spark;
import com.sytera.agr.physics.Level;
import com.sytera.agr.physics.PhysicsData;
import com.sytera.agr.screens.GameScreen;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Layer;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Also a Layer, so the smoke layer, sparks, helmet and wheel sprites added with addChild are
 * children of the truck itself.
 */
public abstract class BaseTruck extends Layer {

    protected final static boolean AUTO_LEAN = false;
    /**
     * Static and shared by every truck. getMotorSpeed divides by it, so while it is 0 that ratio
     * is NaN or infinite rather than an exception.
     */
    protected static float MOTOR_SPEED = 0;
    protected final static float AXEL_DENSITY = 5.0f;
    protected final static float WHEEL_DAMPENING = 1;
    /**
     * Scales the lean force in both updateLean and updateLeanCorrection. Being static, a change
     * made for one truck applies to all.
     */
    protected static float LEAN_MULTIPLYER = -1.5f;
    /**
     * Used in place of player input as the lean amount when updateLeanCorrection runs in the air.
     */
    protected float LEAN_CORRECTION;
    //these stats will depend on the bike
    protected static float WHEEL_FRICTION = 1e5f;
    protected static float FUEL_RATE = 1.0f;
    protected static float FRAME_DENSITY = 2.0f;
    protected static float FRONT_WHEEL_RADIUS = 14;
    protected static float BACK_WHEEL_RADIUS = 14;
    /**
     * Created by a subclass's createPhysics. Nearly every method here dereferences frame and the
     * wheels, so they must exist before update, updateArt or any getter runs.
     */
    protected Body frame;
    protected Body backWheel;
    protected Body backAxel;
    protected Body frontWheel;
    protected Body frontAxel;
    /**
     * A force in pixel units. update rotates it with the frame and divides by PTM_RATIO before
     * applying it.
     */
    protected float DOWNFORCE = 0;
    /**
     * Angular impulse given to the frame once, when the helmet brace starts in update.
     */
    protected float HELMET_FORCE = 800f;
    protected float FRAME_DAMPING = 15.0f;
    protected float ACCEL_VAL = 11.7f;
    protected float BIKE_WHEEL_RADIUS = 13;
    protected float WHEEL_RESTITUTION = 0;

    protected float FRONT_WHEEL_DENSITY = 5.0f, BACK_WHEEL_DENSITY = 5.0f;
    /**
     * The joint on the back engine
     */
    protected RevoluteJoint
            backMotor;
    protected RevoluteJoint frontMotor;
    protected PrismaticJoint
            backJoint;
    /**
     * The front suspension joint
     */
    protected PrismaticJoint
            frontJoint;
    protected float
            lean;
    protected float motorSpeed = 0;
    protected Entity frameSprite;
    protected AVSprite frontWheelSprite, backWheelSprite;
    /**
     * jumpTime counts only the current airborne stretch and is zeroed on landing; airTime keeps
     * growing across jumps.
     */
    protected float jumpTime,
            totalJump;
    protected Level level;
    /**
     * Treated as contact counts: any value above 0 means touching, and the two wheel counters are
     * summed to test for being airborne.
     */
    protected int
            backWheelOnGround = 0,
            frontWheelOnGround = 0,
            headOnGround = 0;
    /**
     * In pixels per second. updateLeanCorrection divides the current speed by it to scale the
     * correction.
     */
    protected float maxSpeed;
    protected float backSuspensionUpper;
    protected float backSuspensionLower;
    protected float frontSuspensionUpper;
    protected float frontSuspensionLower;
    /**
     * Pixel coordinates that reset sends the truck back to.
     */
    protected float initPosX = 100;
    protected float initPosY = 200;
    protected boolean canUseFuel = false;
    /**
     * Holds the sensor fixture from the last addPickupSensor call; a later call replaces the
     * reference.
     */
    protected Fixture pickupCollision;
    protected World world;
    protected ScreenInterface gameScreen;
    /**
     * Record that the frame has passed the upside-down band and in which direction. At most one is
     * set at a time, and both clear when a flip is counted or the truck lands.
     */
    private boolean halfCW = false, halfCCW = false;
    private int doubleFrontFlips;
    private int doubleBackFlips;
    private int frontFlips, backFlips;
    /**
     * Remembers whether the previous checkForFlipsAndAirTime call saw the truck airborne, so
     * landing is caught as a single edge. isInAir instead reads the counters live.
     */
    private boolean inAir = false;
    private float airTime = 0;
    private boolean wheelying = false;
    private float wheelyTime = 0;
    private boolean stoppying = false;
    private float stoppyTime = 0;
    private float totalWheelyTime = 0;
    /**
     * Longest jump in meters, counting only jumps over 20 meters.
     */
    private float bestDist;
    private float dist;
    /**
     * Pixel x of the frame on the last grounded step, used as the start of the next jump.
     */
    private float takeOffX;
    /**
     * Frame angle in degrees from the last airborne step, used to tell flip direction.
     */
    private double prevAngle;
    /**
     * Raw fuel amount; getFuel reports it as a fraction of the current capacity.
     */
    protected float fuel = BikeStats.MAX_FUEL;
    protected boolean alive = true;
    /**
     * Milliseconds at which the helmet brace began; 0 means the brace has not been used.
     */
    private long braceTime = 0;
    private boolean usedBrace = false;
    /**
     * Set by addHelmet. With it, the first head contact starts a brace instead of killing the
     * truck at once.
     */
    private boolean usingBrace;
    private boolean collectedPickup;
    private float longestWheely, longestStoppy;
    private int fuelsCollected;
    private AVSprite helmet;
    private Body helmetBody;
    private Joint helmetJoint;
    private Entity magnet;
    private boolean magnetOn;
    /**
     * The smoke layer and the sparks list are made here, before createParticle or breakJoint can
     * add to them.
     */
    public BaseTruck(HUD hud, GameScreen screen) {
        this.hud = hud;
        smoke = new Layer();
        addChild(smoke);
        this.screen = screen;
        sparks = new ArrayList<Spark>();
    }

    /**
     * Current motor speed as a ratio of the shared MOTOR_SPEED, e.g. motorSpeed 5 with MOTOR_SPEED
     * 10 gives 0.5.
     */
    public float getMotorSpeed() {
        return motorSpeed / MOTOR_SPEED;
    }

    public abstract Point getOffset();

    protected abstract void createPhysics(float posX, float posY);

    /**
     * Adds a zero-density sensor circle, so the body's mass is unchanged. wheelRadius is in pixels
     * and is converted to meters; centerPos is local to attachTo. Group index -1 keeps it from
     * colliding with other fixtures in group -1.
     */
    protected void addPickupSensor(Body attachTo, float wheelRadius, Vector2 centerPos) {

        FixtureDef fd = new FixtureDef();
        fd.density = 0.0f;
        fd.isSensor = true;

        CircleShape cs = new CircleShape();
        cs.setRadius(wheelRadius / Level.PTM_RATIO);
        cs.setPosition(centerPos);

        fd.shape = cs;
        fd.filter.groupIndex = -1;

        pickupCollision = attachTo.createFixture(fd);

    }

    public abstract void move(Vector2 to, float time);

    /**
     * Attaches a loose helmet body to the head: a circle of radius 0.3125 m, offset from the head
     * by (0.03125, 0.09375) m. world must already be set.
     */
    public void addHelmet(AVTextureRegion art, Body head) {
        usingBrace = true;
        BodyDef helmetBodyDef = new BodyDef();
        helmetBodyDef.type = BodyDef.BodyType.DynamicBody;
        helmetBodyDef.position.set(head.getPosition().add(0.03125f, 0.09375f));

        helmetBody = world.createBody(helmetBodyDef);

        FixtureDef hf = new FixtureDef();
        hf.density = 0.1f;
        hf.friction = 1.0f;
        hf.restitution = 0.0f;
        hf.filter.groupIndex = -1;
        CircleShape cs = new CircleShape();
        cs.setRadius(0.3125f);
        hf.shape = cs;
        helmetBody.createFixture(hf);

        helmetBody.setUserData(PhysicsData.BIKE);

        RevoluteJointDef jd = new RevoluteJointDef();
        // Lower and upper limits of 0 lock the helmet's rotation to the head. update destroys this
        // joint when the brace starts.
        jd.initialize(head, helmetBody, head.getWorldCenter());
        jd.enableLimit = true;
        jd.lowerAngle = 0;
        jd.upperAngle = 0;
        helmetJoint = world.createJoint(jd);


        helmet = new AVSprite(art);
        helmet.setRotationCenter(helmet.getWidth() / 2, helmet.getHeight() / 2);
        addChild(helmet);
    }

    public abstract void addHelmet();

    public abstract void addMagnet();

    /**
     * Destruction is queued as a zero-length transition on the screen rather than done inline, so
     * j is still valid for the spark below. Box2D refuses world changes while the world is locked
     * in a step or callback.
     */
    public void breakJoint(final Joint j, boolean spark) {

        if (j != null) {
            CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {

                public void codeToRun() {
                    world.destroyJoint(j);
                }
            });
            cd.setDuration(0);

            screen.addTransition(cd);
        }

        if (spark && j != null) {
            // The anchor is turned into frame-local coordinates so the spark is tied to the frame.
            Vector2 loc = frame.getLocalPoint(j.getAnchorA());
            Spark sp = new Spark(frame, loc, Assets.vehicles[Settings.currentBike].getTextureRegion("spark"));
            sparks.add(sp);
            addChild(sp);
        }
    }

    /**
     * Builds six looping 15 fps animations from the same three frames, each at a fixed offset and
     * rotation around e, inside a hidden container. Each call replaces the magnet reference.
     */
    public void makeMagnet(Entity e) {

        magnet = new Entity();
        magnet.visible = false;

        AVTextureRegion[] reg = {Assets.hud.getTextureRegion("mag1"), Assets.hud.getTextureRegion("mag2"), Assets.hud.getTextureRegion("mag3")};

        AVSpriteAnimation m1 = new AVSpriteAnimation(reg, true);
        AVSpriteAnimation m2 = new AVSpriteAnimation(reg, true);
        AVSpriteAnimation m3 = new AVSpriteAnimation(reg, true);
        AVSpriteAnimation m4 = new AVSpriteAnimation(reg, true);
        AVSpriteAnimation m5 = new AVSpriteAnimation(reg, true);
        AVSpriteAnimation m6 = new AVSpriteAnimation(reg, true);

        m1.setFrameRate(15);
        m2.setFrameRate(15);
        m3.setFrameRate(15);
        m4.setFrameRate(15);
        m5.setFrameRate(15);
        m6.setFrameRate(15);

        m1.setPosition(70, 90);

        m2.setRotation(90);
        m2.setPosition(120, -120);

        m3.setRotation(180);
        m3.setPosition(-70, -70);

        m4.setRotation(270);
        m4.setPosition(-120, 150);

        m5.setRotation(-45);
        m5.setPosition(100, 10);

        m6.setRotation(135);
        m6.setPosition(-100, 10);

        magnet.addChild(m1);
        magnet.addChild(m2);
        magnet.addChild(m3);
        magnet.addChild(m4);
        magnet.addChild(m5);
        magnet.addChild(m6);

        e.addChild(magnet);
    }

    /**
     * Copies body transforms to sprites, converting radians to degrees and meters to pixels. Wheel
     * sprites are shifted by half their size because their position is a corner, not the body
     * center.
     */
    protected void updateArt(float deltaTime) {
        float frameAng = (float) ((frame.getAngle() / Math.PI) * 180);
        Vector2 pos = frame.getPosition();
        frameSprite.setPosition(pos.x * Level.PTM_RATIO, pos.y * Level.PTM_RATIO);
        frameSprite.rotation = frameAng;
        pos = frontWheel.getPosition();

        frontWheelSprite.setPosition(pos.x * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - frontWheelSprite.getWidth() / 2);
        frontWheelSprite.setRotation((float) ((frontWheel.getAngle() / Math.PI) * 180));

        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * Level.PTM_RATIO - backWheelSprite.getWidth() / 2, pos.y * Level.PTM_RATIO - backWheelSprite.getHeight() / 2);
        backWheelSprite.setRotation((float) ((backWheel.getAngle() / Math.PI) * 180));
    }

    /**
     * Destroys the five core bodies; Box2D also destroys joints attached to them. The fields still
     * point at the destroyed bodies, so nothing that reads them may run until createPhysics builds
     * new ones.
     */
    public void destroyPhysics() {
        world.destroyBody(frame);
        world.destroyBody(backWheel);
        world.destroyBody(frontWheel);
        world.destroyBody(backAxel);
        world.destroyBody(frontAxel);
    }

    protected abstract void kill();

    /**
     * Only moves the truck back through reset; alive is left unchanged.
     */
    public void die() {
        reset();
    }

    public void reset() {

        teleportTo(initPosX, initPosY);
    }

    /**
     * Point holds doubles, which are narrowed to float for teleportTo.
     */
    public void respawn(Point pos) {
        teleportTo((float) pos.x, (float) pos.y);
    }

    protected abstract void teleportTo(float x, float y);

    /**
     * Counts flips and tracks jump, wheelie and stoppie times. A flip counts when the frame enters
     * 150–210 degrees and later returns to below 90 or above 270. The direction is taken at entry:
     * angle falling means halfCW and a front flip; angle rising means halfCCW and a back flip.
     */
    public void checkForFlipsAndAirTime(float deltaTime) {

        if (isAlive()) {
            if (frontWheelOnGround + backWheelOnGround == 0) {

                inAir = true;
                airTime += deltaTime;
                jumpTime += deltaTime;

                // The AIR trick is reported on every step once a single jump has lasted over 3
                // seconds.
                if (jumpTime > 3) {
                    hud.updateTrick(HUD.Trick.AIR, jumpTime, screen.getSoundPlayer());
                }

                double boardAngle = AVMathFunctions.limitAngleTo360(AVMathFunctions.radiansToDegrees(frame.getAngle()));

                // Between 90 and 150 or 210 and 270 degrees nothing changes, so wobbling near
                // upside down can't count a flip by itself.
                if (boardAngle > 150 && boardAngle < 210) {

                    if (!halfCW && !halfCCW) {

                        if (boardAngle < prevAngle) {
                            halfCW = true;

                        } else {
                            halfCCW = true;

                        }
                    }
                } else if (boardAngle < 90 || boardAngle > 270) {
                    if (halfCW) {
                        frontFlips++;
                        halfCW = false;
                        halfCCW = false;
                        hud.updateTrick(HUD.Trick.FLIP, 10, screen.getSoundPlayer());

                    } else if (halfCCW) {
                        backFlips++;
                        halfCW = false;
                        halfCCW = false;
                        hud.updateTrick(HUD.Trick.FLIP, 10, screen.getSoundPlayer());
                    }
                }

                prevAngle = boardAngle;
            } else {

                // First grounded step after being airborne. The distance is from takeOffX to here
                // in pixels, converted to meters, e.g. takeoff at 1000 px and landing at 3000 px
                // converts 2000 px.
                if (inAir) {
                    jumpTime = 0;
                    inAir = false;
                    halfCCW = false;
                    halfCW = false;
                    dist = Settings.convertPixelsToMeters(frame.getPosition().x * Level.PTM_RATIO - takeOffX);
                    if (dist > 20) {
                        if (dist > bestDist) {
                            bestDist = dist;
                        }
                    }
                } else {
                    // While grounded, takeOffX follows the frame each step, so it holds the last
                    // grounded x when the wheels leave the ground.
                    takeOffX = frame.getPosition().x * Level.PTM_RATIO;
                }
            }
            // Wheelie time only grows while the back wheel alone touches. The HUD is still updated
            // whenever the front is up, even airborne with the time unchanged, and the time resets
            // only when the front wheel lands.
            if (frontWheelOnGround == 0) {
                if (backWheelOnGround > 0) {
                    wheelying = true;
                    totalWheelyTime += deltaTime;
                    wheelyTime += deltaTime;
                }
                hud.updateTrick(HUD.Trick.WHEELIE, wheelyTime, screen.getSoundPlayer());

            } else {
                wheelying = false;
                if (wheelyTime > longestWheely) {
                    longestWheely = wheelyTime;
                }
                wheelyTime = 0;
            }
            // Mirrors the wheelie logic for the back wheel. Stoppie time has no running total.
            if (backWheelOnGround == 0) {
                if (frontWheelOnGround > 0) {
                    stoppying = true;
                    stoppyTime += deltaTime;
                }
                hud.updateTrick(HUD.Trick.STOPPIE, stoppyTime, screen.getSoundPlayer());

            } else {
                stoppying = false;
                if (stoppyTime > longestStoppy) {
                    longestStoppy = stoppyTime;
                }
                stoppyTime = 0;
            }
        }
    }

    public int getBackFlipCount() {
        return backFlips;
    }

    public int getFrontFlipCount() {
        return frontFlips;
    }

    public int getDoubleBackFlipCount() {
        return doubleBackFlips;
    }

    public int getDoubleFrontFlips() {
        return doubleFrontFlips;
    }

    public float getAirTime() {
        return airTime;
    }

    public boolean isAlive() {
        return alive;
    }

    private final HUD hud;
    private final Layer smoke;

    /**
     * Order matters: particles are aged before new ones are spawned from this step's contacts, and
     * the fuel sound uses the soundPlayer passed in, not the screen's.
     */
    public void update(float leanValue, float deltaTime, SoundPlayer soundPlayer) {

        // Plays once per empty tank; a fuel pickup clears playedFuel so it can sound again.
        if (fuel <= 0 && !playedFuel) {
            soundPlayer.playSound(4);
            playedFuel = true;
        }

        // With a helmet, the first head contact frees the helmet and spins the frame toward angle
        // 0. The truck dies only if the head is still touching 5000 ms later. Without a helmet it
        // dies on contact. braceTime stays nonzero, so a brace happens once.
        if (headOnGround > 0 && alive) {

            if (usingBrace && braceTime == 0) {
                braceTime = System.currentTimeMillis();
                usedBrace = true;
                if (helmetJoint != null) {
                    world.destroyJoint(helmetJoint);
                }
                if (frame.getAngle() < 0) {
                    frame.applyAngularImpulse(HELMET_FORCE, true);
                } else {
                    frame.applyAngularImpulse(-HELMET_FORCE, true);
                }
            } else if (!usingBrace || System.currentTimeMillis() > braceTime + 5000) {
                if (usedBrace) {
                }
                alive = false;
            }
        }

        // Automatic correction only when the input is exactly 0; updateLean itself is not called
        // from here.
        if (leanValue == 0) {
            updateLeanCorrection();
        }

        for (int i = 0; i < sparks.size(); i++) {
            sparks.get(i).update(deltaTime);
        }

        if (helmet != null) {
            double hr = AVMathFunctions.radiansToDegrees(helmetBody.getAngle());

            Vector2 pos = helmetBody.getPosition();
            pos.x *= Level.PTM_RATIO;
            pos.y *= Level.PTM_RATIO;
            helmet.setPosition(pos.x - helmet.getWidth() / 2, pos.y - helmet.getHeight() / 2);
            helmet.setRotation((float) hr);
        }

        // Counts down and may end slightly below 0; getDoubleCoins and triggerPickup test it with
        // > 0.
        if (doubleTime > 0) {
            doubleTime -= deltaTime;
        }

        decreaseParticleLife(m_dirtParticles, deltaTime);
        checkParticleGeneratingContacts(m_rubberToConcreteContacts, ParticleType.SMOKE);

        // apply downforce relative to the frame's rotation
        Point p = new Point(0, -DOWNFORCE);
        // At frame angle 0 no rotation happens, and the applied force is (0, -DOWNFORCE /
        // PTM_RATIO).
        p = AVMathFunctions.rotatePoint(p, new Point(0, 0), -AVMathFunctions.radiansToDegrees(frame.getAngle()));

        frame.applyForce(new Vector2((float) (p.x / Level.PTM_RATIO), (float) (p.y / Level.PTM_RATIO)), frame.getWorldCenter(), true);
    }

    /**
     * Only bodyA is tested as the pickup, so callers must pass the bodies in that order. bodyA
     * needs user data, because equals is called on it. Pickups touching the ground are ignored.
     */
    protected void testIfPickup(Body bodyA, Body bodyB) {
        if (bodyA.getUserData().equals(PhysicsData.PICKUP) && alive && !bodyB.getUserData().equals(PhysicsData.GROUND)) {
            triggerPickup(bodyA);
        }
    }

    /**
     * Any contact touching either wheel is kept, whatever the other body is. A Set ignores a
     * second add of the same contact.
     */
    public void beginContact(Contact contact) {

        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        if (bA == frontWheel || bB == frontWheel) {
            m_rubberToConcreteContacts.add(contact);
        } else if (bA == backWheel || bB == backWheel) {
            m_rubberToConcreteContacts.add(contact);
        }
    }

    public void endContact(Contact contact) {
        // Removing a contact that was never added does nothing.
        m_rubberToConcreteContacts.remove(contact);
    }

    /**
     * Moves each live particle's sprite to its body and fades it. Alpha uses life before the
     * decrement, so a particle with life 0.3 shows at 0.3 first. Expired ones are gathered and
     * removed after the loop, since removing from a HashSet while iterating it throws
     * ConcurrentModificationException.
     */
    void decreaseParticleLife(Set<SimpleParticle> whichSet, float howMuch) {
        Iterator<SimpleParticle> it = whichSet.iterator();
        ArrayList<SimpleParticle> toRemove = new ArrayList<SimpleParticle>();
        while (it.hasNext()) {
            SimpleParticle p = it.next();
            Vector2 pos = p.body.getPosition();
            p.art.setPosition(pos.x * Level.PTM_RATIO - p.art.getWidth() / 2 * p.art.getScaleX(), pos.y * Level.PTM_RATIO - p.art.getHeight() / 2 * p.art.getScaleY());
            p.art.setAlpha(p.life);
            p.life -= howMuch;
            if (p.life <= 0) {
                p.art.setAlpha(0);
                // A removed particle keeps its body and stays in m_particles for reuse; only its
                // ageing stops.
                toRemove.add(p);
            }
        }

        for (int i = 0; i < toRemove.size(); i++) {
            whichSet.remove(toRemove.get(i));
        }

    }

    private enum ParticleType {
        SMOKE, SPARK, DIRT
    }

    /**
     * Spawns a particle for each wheel contact whose slip is strong enough. Intensity is the
     * relative speed at the first manifold point times the product of the two frictions. E.g. 3
     * m/s with frictions 1 and 1 gives 3, above the 1.5 threshold.
     */
    public void checkParticleGeneratingContacts(Set<Contact> whichSet, ParticleType type) {

        float threshold = 1.5f;

        Iterator<Contact> it = whichSet.iterator();
        while (it.hasNext()) {
            Contact contact = it.next();

            if (contact.getWorldManifold().getPoints().length >= 1) {
                Fixture fA = contact.getFixtureA();
                Fixture fB = contact.getFixtureB();
                Body bA = fA.getBody();
                Body bB = fB.getBody();

                WorldManifold worldManifold = contact.getWorldManifold();

                Vector2 worldPoint = worldManifold.getPoints()[0];
                Vector2 velA = bA.getLinearVelocityFromWorldPoint(worldPoint);
                Vector2 velB = bB.getLinearVelocityFromWorldPoint(worldPoint);

                float relativeSpeed = velA.sub(velB).len();
                float totalFriction = fA.getFriction() * fB.getFriction();

                float intensity = relativeSpeed * totalFriction;
                if (intensity > threshold) {
                    spawnParticle(type, worldPoint, velA, velB, intensity);
                }
            }
        }
    }

    /**
     * Takes a particle from a pool of up to MAX_PARTICLES. New ones are created until the pool is
     * full, then slots are reused in round-robin order, e.g. at index 49 slot 49 is reused and the
     * next index wraps to 0.
     */
    void spawnParticle(final ParticleType type, Vector2 worldPoint,
                       Vector2 velA, Vector2 velB, float intensity) {

        int currentParticleIndex = m_nextParticleIndex;
        if (m_particles.size() < MAX_PARTICLES) {
            m_particles.add(createParticle());
            m_nextParticleIndex++;
        } else {
            currentParticleIndex %= MAX_PARTICLES;
            m_nextParticleIndex = (m_nextParticleIndex + 1) % MAX_PARTICLES;
        }

        SimpleParticle p = m_particles.get(currentParticleIndex);
        Body b = p.body;

        // Life is 0.1 × intensity clamped to [0, 1]: intensity 3 gives 0.3, intensity 12 gives 1.
        // Life drops by deltaTime each update.
        p.life = 0.1f * intensity;
        p.life = b2Clamp(p.life, 0.0f, 1.0f);

        // Placed 0.3125 m above the contact point, then given scaled velocity, a random jitter of
        // up to ±2 on each axis and low gravity so it drifts.
        b.setTransform(new Vector2(worldPoint.x, worldPoint.y + 0.3125f), 0);
        Vector2 vel = velA.add(velB);
        vel.x *= 0.3f;
        vel.y *= 0.3f;
        vel.x += RandomFloat(-2, 2);
        vel.y += RandomFloat(-2, 2);

        b.setLinearVelocity(vel);
        b.setGravityScale(0.1f);
        // A Set, so a reused particle already being aged is not added twice.
        m_dirtParticles.add(p);
    }

    private float b2Clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    /**
     * Returns a double in [min, max) from Math.random.
     */
    private double RandomFloat(int min, int max) {
        return Math.random() * (max - min) + min;
    }

    /**
     * Each particle is a small fixed-rotation dynamic body with a sprite that starts invisible at
     * 0.6 scale. Group index -1 keeps it from hitting other group -1 fixtures, such as other
     * particles and the truck parts built here. Category 0x2 with mask 0x1 limits other contacts
     * to category 0x1 fixtures.
     */
    private SimpleParticle createParticle() {
        SimpleParticle p = new SimpleParticle();
        AVTextureRegion tr = Assets.level[Settings.level].getTextureRegion("particle");

        p.art = new AVSprite(tr);
        smoke.addChild(p.art);
        p.art.setAlpha(0.0f);
        p.art.setScale(0.6f);
        p.life = 1.0f;
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.fixedRotation = true; // rotation not necessary
        p.body = world.createBody(bd);
        p.body.setUserData(PhysicsData.PARTICLE);
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.15625f); // very small
        FixtureDef fd = new FixtureDef();
        fd.restitution = 0.1f;
        fd.friction = 1;
        fd.density = 0.1f;
        fd.filter.categoryBits = 0x2;
        fd.filter.groupIndex = -1;
        fd.filter.maskBits = 0x1;
        fd.shape = circleShape;
        p.body.createFixture(fd);
        return p;
    }

    public int getPickupsCollected() {
        return pickups;
    }

    ArrayList<SimpleParticle> m_particles = new ArrayList<SimpleParticle>();
    int m_nextParticleIndex = 0;
    /**
     * Pool cap used by spawnParticle; m_particles never grows past it.
     */
    final int MAX_PARTICLES = 50;
    /**
     * Live particles still being faded by decreaseParticleLife.
     */
    Set<SimpleParticle> m_dirtParticles = new HashSet<SimpleParticle>();
    /**
     * Wheel contacts collected by beginContact and scanned each update for smoke.
     */
    Set<Contact> m_rubberToConcreteContacts = new HashSet<Contact>();
    private boolean playedFuel = false;
    private int pickups;

    /**
     * Does nothing when the level finds no pickup for the body. Coins pay double while doubleTime
     * is above 0, e.g. a value of 5 adds 10.
     */
    protected final void triggerPickup(Body body) {
        final Pickup p = level.getPickupFromBody(body);
        if (p != null) {
            collectedPickup = true;
            level.collectPickup(p);

            if (p.getType() == Pickup.Type.COIN) {
                if (doubleTime > 0) {
                    Settings.money += p.getValue() * 2;
                } else {
                    Settings.money += p.getValue();
                }

                Point po = p.getPos();
                screen.spawnCoin((float) po.x, (float) po.y, "coin");
                screen.getSoundPlayer().playSound(2);
            } else if (p.getType() == Pickup.Type.FUEL) {
                fuelsCollected++;
                // Fuel is refilled to full capacity, which includes EXTRA_FUEL once setFuel has
                // run, and the empty-tank sound is re-armed.
                fuel = BikeStats.MAX_FUEL + (usingFuel ? BikeStats.EXTRA_FUEL : 0);
                playedFuel = false;
                Point po = p.getPos();
                screen.spawnFuel((float) po.x, (float) po.y, "fuel");
                screen.getSoundPlayer().playSound(5);

            } else if (p.getType() != Pickup.Type.BEANS) {
                if (p.getType() == Pickup.Type.FREEZE) {
                    freezeTime = BikeStats.FREEZE_TIME;
                } else if (p.getType() == Pickup.Type.MULTIPLYER) {
                    doubleTime = BikeStats.DOUBLE_TIME;
                }
            }
        }
    }

    public float getBeanMultiplyer() {
        return 1.0f;
    }

    public void refilFuel() {
        fuel = BikeStats.MAX_FUEL + (usingFuel ? BikeStats.EXTRA_FUEL : 0);
    }

    /**
     * Rotates the subclass offset around the origin by the frame angle, with the sign reversed, in
     * degrees.
     */
    public Point getRotatedOffset() {
        return AVMathFunctions.rotatePoint(getOffset(), new Point(0, 0), AVMathFunctions.radiansToDegrees(-frame.getAngle()));
    }

    public boolean hasCollectedPickup() {
        return collectedPickup;
    }

    /**
     * Applies equal and opposite forces to the two wheels, so the net push is zero and only a
     * turning moment results. The force lies along the frame's rotated up vector. perc weights it
     * by how upright that vector is: with its y at 0 and LEAN_MULTIPLYER -1.5, perc is 0.4 × -1.5
     * = -0.6.
     */
    protected void updateLean(float leanValue) {

        Point upVec = new Point(0.0f, 1.0f);
        float angle = (float) AVMathFunctions.radiansToDegrees(frame.getAngle());
        Point bikeNorm = AVMathFunctions.rotatePoint(upVec, new Point(0f, 0f), angle);
        bikeNorm = bikeNorm.normalize();

        bikeNorm.mul(LEAN_MULTIPLYER);

        float perc = (float) (-Math.abs(bikeNorm.y) * 0.6f + 0.4f * LEAN_MULTIPLYER);

        bikeNorm = bikeNorm.mul(leanValue * perc * 11.0f);

        Vector2 bikeNormal = new Vector2((float) bikeNorm.x, (float) bikeNorm.y);
        Vector2 bikeNormalNeg = new Vector2((float) -bikeNorm.x, (float) -bikeNorm.y);

        frontWheel.applyForce(bikeNormal, frontWheel.getWorldCenter(), true);
        backWheel.applyForce(bikeNormalNeg, backWheel.getWorldCenter(), true);

    }

    /**
     * Same force pattern as updateLean, but it runs only while both wheels are off the ground. It
     * uses LEAN_CORRECTION instead of input and is also scaled by current speed in pixels per
     * second divided by maxSpeed.
     */
    protected void updateLeanCorrection() {

        if (frontWheelOnGround + backWheelOnGround == 0) {
            Point upVec = new Point(0.0f, 1.0f);
            float angle = (float) AVMathFunctions.radiansToDegrees(frame.getAngle());
            Point bikeNorm = AVMathFunctions.rotatePoint(upVec, new Point(0f, 0f), angle);
            bikeNorm = bikeNorm.normalize();

            bikeNorm.mul(LEAN_MULTIPLYER);

            float speed = frame.getLinearVelocity().len() * Level.PTM_RATIO;

            bikeNorm.mul(speed / maxSpeed);

            float perc = (float) (-Math.abs(bikeNorm.y) * 0.6f + 0.4f * LEAN_MULTIPLYER);

            bikeNorm = bikeNorm.mul(LEAN_CORRECTION * perc * 11.0f);

            Vector2 bikeNormal = new Vector2((float) bikeNorm.x, (float) bikeNorm.y);
            Vector2 bikeNormalNeg = new Vector2((float) -bikeNorm.x, (float) -bikeNorm.y);

            frontWheel.applyForce(bikeNormal, frontWheel.getWorldCenter(), true);
            backWheel.applyForce(bikeNormalNeg, backWheel.getWorldCenter(), true);
        }
    }

    public boolean getBikeHasDied() {

        return !alive;
    }

    public float getFrameAngle() {
        return frame.getAngle();
    }

    public float getBWheelAngle() {
        return backWheel.getAngle();
    }

    public float getFWheelAngle() {
        return frontWheel.getAngle();
    }

    public Vector2 getFramePosition() {
        return frame.getPosition();
    }

    public Vector2 getFWheelPosition() {
        return frontWheel.getPosition();
    }

    public Vector2 getBWheelPosition() {
        return backWheel.getPosition();
    }

    public float getXPos() {
        return frame.getPosition().x;
    }

    public float getYPos() {
        return frame.getPosition().y;
    }

    public float getBikePosX() {
        return frame.getPosition().x * Level.PTM_RATIO;
    }

    /**
     * Front wheel center plus the radius of its first fixture, both in meters, converted to
     * pixels.
     */
    public float getBikeFrontPosX() {
        return (frontWheel.getFixtureList().get(0).getShape().getRadius() + frontWheel.getPosition().x) * Level.PTM_RATIO;
    }

    public float getBikePosY() {
        return frame.getPosition().y * Level.PTM_RATIO;
    }

    /**
     * Creates a revolute joint and returns it
     *
     * @param world   The World the axel and wheel exist in
     * @param axel    The axel that the wheel is attached to
     * @param wheel   The wheel that spins
     * @param motor   Does the wheel get a motor
     * @return The created joint
     */
    public RevoluteJoint makeRevoluteJoint(World world, Body axel, Body wheel,
                                           boolean motor, float motorSpeed, float torque, boolean collide) {
        // Create a joint between the wheel and the bike frame.
        RevoluteJointDef wheelJointDef = new RevoluteJointDef();
        // The anchor is the wheel's center, so the wheel spins about itself. Passing the wheel as
        // bodyA and the axel as bodyB fixes the sign convention of motorSpeed and the joint angle.
        wheelJointDef.initialize(wheel, axel, wheel.getWorldCenter());
        wheelJointDef.enableMotor = motor;
        wheelJointDef.motorSpeed = motorSpeed;
        wheelJointDef.maxMotorTorque = torque;

        wheelJointDef.collideConnected = collide;
        return (RevoluteJoint) world.createJoint(wheelJointDef);
    }

    /**
     * Creates a physics body for use in the world
     *
     * @param world       The World you want the body to exists in
     * @param rect        The body size, Rect(Center.x, Center.y, width, height)
     * @param density     Object Density
     * @param restitution Object bounceyness. Usually between 0 and 1. Higher
     *                    numbers give more bounce
     * @param friction    Object Friction (slipperiness)
     * @param isSensor    Does the body have collisions, or does it sense overlaps?
     * @return The created physics body
     */
    public Body makeRectBody(World world, Rectangle rect, float density,
                             float restitution, float friction, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // rect's x and y become the body origin, converted from pixels to meters.
        bodyDef.position.set(new Vector2(rect.getX() / Level.PTM_RATIO, rect.getY() / Level.PTM_RATIO));
        Body body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so rect's width and height act as half sizes: a width of 40
        // px gives a box 80 px wide.
        shape.setAsBox(rect.getWidth() / Level.PTM_RATIO, rect.getHeight() / Level.PTM_RATIO);
        fixtureDef.shape = shape;
        fixtureDef.density = density;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        fixtureDef.isSensor = isSensor;
        fixtureDef.filter.groupIndex = -1;
        body.createFixture(fixtureDef);
        return body;
    }

    public Body makeCircleBody(World world, float radius, float density,
                               float restitution, float friction, float xPos, float yPos,
                               int category, boolean sensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Position and radius are in pixels and converted to meters.
        bodyDef.position.set(new Vector2(xPos / Level.PTM_RATIO, yPos / Level.PTM_RATIO));
        Body body = world.createBody(bodyDef);

        FixtureDef circleFixture = new FixtureDef();
        circleFixture.density = density;
        circleFixture.friction = friction;
        circleFixture.restitution = restitution;
        circleFixture.isSensor = sensor;
        circleFixture.filter.groupIndex = (short) category;

        CircleShape circle = new CircleShape();
        circle.setRadius(radius / Level.PTM_RATIO);

        circleFixture.shape = circle;
        // groupIndex ends as -1 whatever category was passed, overriding the line above.
        circleFixture.filter.groupIndex = -1;
        body.createFixture(circleFixture);
        return body;
    }

    public PrismaticJoint makeSuspension(World world, Body frame, Body axel,
                                         Vector2 fixturePos, Vector2 normal, boolean enableLimit, boolean enableMotor,
                                         float lowerTranslation, float upperTranslation, boolean collide) {

        PrismaticJointDef suspensionDef = new PrismaticJointDef();
        // The axis is normal, anchored at fixturePos. The translation limits are in meters along
        // that axis from the anchor.
        suspensionDef.initialize(frame, axel, fixturePos, normal);
        suspensionDef.enableLimit = enableLimit;
        suspensionDef.enableMotor = enableMotor;

        suspensionDef.lowerTranslation = lowerTranslation;
        suspensionDef.upperTranslation = upperTranslation;
        suspensionDef.collideConnected = collide;
        return (PrismaticJoint) world.createJoint(suspensionDef);
    }

    public float getFrontX() {
        return frontWheel.getPosition().x * Level.PTM_RATIO;
    }

    public float getBikeY() {
        return frame.getPosition().y;
    }

    public void endMotors() {
    }

    public Body getFrame() {
        return frame;
    }

    /**
     * Computed live from the counters, unlike the inAir field.
     */
    public boolean isInAir() {
        return backWheelOnGround + frontWheelOnGround == 0;
    }

    public boolean isWheelying() {
        return wheelying;
    }

    public boolean isStoppying() {
        return stoppying;
    }

    public float getLongestJump() {
        return bestDist;
    }

    public Body getFrontWheel() {
        return frontWheel;
    }

    public Body getBackWheel() {
        return backWheel;
    }

    public float getLongetWheelie() {
        return longestWheely;
    }

    public float getLongetStoppy() {
        return longestStoppy;
    }

    public float getWheelyTime() {
        return totalWheelyTime;
    }

    /**
     * Fraction of current capacity, e.g. fuel at half of MAX_FUEL without extra fuel gives 0.5.
     */
    public float getFuel() {
        return fuel / (BikeStats.MAX_FUEL + (usingFuel ? BikeStats.EXTRA_FUEL : 0));
    }

    protected boolean usingFuel = false;

    public float getVelocity() {
        return frame.getLinearVelocity().len();
    }

    public int getFuels() {
        return fuelsCollected;
    }

    /**
     * Global y of the frame sprite's local origin, truncated to int.
     */
    public int getGlobalYPoint() {
        return (int) frameSprite.getGlobal(new Point(0, 0)).y;
    }

    public float getFrameY() {
        return frameSprite.getY();
    }

    /**
     * Returns 1, 0 or -1. Both wheels down gives 1. Fully airborne gives 1 below -20 degrees, -1
     * above 20, otherwise 0. On the back wheel alone it goes 1, 0, -1 as wheelyTime passes 0.1 and
     * 0.3 s. On the front wheel alone it gives 0.
     */
    public int getSuggestedControls() {
        if (frontWheelOnGround <= 0 || backWheelOnGround <= 0) {

            if (frontWheelOnGround + backWheelOnGround == 0) {
                if (frame.getAngle() < AVMathFunctions.degreesToRadians(-20)) {
                    return 1;
                } else if (frame.getAngle() > AVMathFunctions.degreesToRadians(20)) {
                    return -1;
                }
            } else {
                if (frontWheelOnGround == 0 && backWheelOnGround > 0) {
                    if (wheelyTime > 0.3f) {
                        return -1;
                    } else if (wheelyTime > 0.1f) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            return 0;
        }
        return 1;
    }

    public float getRightXPos() {
        return frontWheel.getPosition().x * Level.PTM_RATIO;
    }

    public float getLeftXPos() {
        return backWheel.getPosition().x * Level.PTM_RATIO;
    }

    /**
     * Lower of the two wheel-center y values, in pixels.
     */
    public float getMinY() {
        float bY = backWheel.getPosition().y * Level.PTM_RATIO;
        float fY = frontWheel.getPosition().y * Level.PTM_RATIO;

        if (fY < bY) {
            bY = fY;
        }

        return bY;
    }

    /**
     * Turns on the extra capacity for good and fills the tank to the new maximum.
     */
    public void setFuel() {
        usingFuel = true;
        fuel = BikeStats.MAX_FUEL + (usingFuel ? BikeStats.EXTRA_FUEL : 0);
    }

    /**
     * Sets the flag before calling the subclass's addMagnet.
     */
    public void activateMagnet() {
        magnetOn = true;
        addMagnet();
    }

    public boolean isMagnetOn() {
        return magnetOn;
    }

    public float getMaxVel() {
        return maxSpeed;
    }

    public void setFuelFull() {
        refilFuel();
    }
    /**
     * Set by a FREEZE pickup; getFrozen reports it while above 0.
     */
    protected float freezeTime = 0;

    public boolean getFrozen() {
        return freezeTime > 0;
    }

    /**
     * Set by a MULTIPLYER pickup and counted down in update.
     */
    private float doubleTime = 0;

    public boolean getDoubleCoins() {
        return doubleTime > 0;
    }
    protected final GameScreen screen;
    private final ArrayList<Spark> sparks;
}
