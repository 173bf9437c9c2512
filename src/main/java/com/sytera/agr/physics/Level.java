/*
 * Builds and runs a scrolling Box2D driving level. The constructor picks a LevelData by
 * Settings.level, places its art and pickups, and builds the chosen truck at the level's start
 * point. update runs fixed 1/60 s physics steps. Each frame it turns ground points that come
 * within a screen width into edge bodies and textured mesh strips (addGround), and removes areas
 * that fall behind the view. Every new ground edge also drives goal flags, the best-distance
 * monkey and coin groups through checkToAddFlag. The layer's own x, y and scale act as camera
 * offset and zoom for everything it draws.
 */
package com.sytera.agr.physics;

import com.sytera.agr.Assets;
import com.sytera.agr.BikeStats;
import com.sytera.agr.Settings;
import com.sytera.agr.entities.HUD;
import com.sytera.agr.entities.LevelPiece;
import com.sytera.agr.entities.Light;
import com.sytera.agr.entities.Monkey;
import com.sytera.agr.entities.Pickup;
import com.sytera.agr.entities.Sky;
import com.sytera.agr.entities.SmokeParticle;
import com.sytera.agr.entities.VehicleShadow;
import com.sytera.agr.physics.bikes.BananaCar;
import com.sytera.agr.physics.bikes.BaseTruck;
import com.sytera.agr.physics.bikes.Buggy;
import com.sytera.agr.physics.bikes.CatCar;
import com.sytera.agr.physics.bikes.Dodgem;
import com.sytera.agr.physics.bikes.DogCar;
import com.sytera.agr.physics.bikes.FishTruck;
import com.sytera.agr.physics.bikes.HandCar;
import com.sytera.agr.physics.bikes.LawnMower;
import com.sytera.agr.physics.bikes.MobilityScooter;
import com.sytera.agr.physics.bikes.MotorBike;
import com.sytera.agr.physics.bikes.PirateCar;
import com.sytera.agr.physics.bikes.RocketCar;
import com.sytera.agr.physics.bikes.ShuttleCar;
import com.sytera.agr.physics.bikes.SofaCar;
import com.sytera.agr.physics.bikes.SportsCar;
import com.sytera.agr.physics.bikes.Tank;
import com.sytera.agr.physics.bikes.WoolTruck;
import com.sytera.agr.screens.GameScreen;
import com.sytera.gdxutils.AVMesh;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Layer;
import com.sytera.level.Level1;
import com.sytera.level.Level2;
import com.sytera.level.Level3;
import com.sytera.level.Level4;
import com.sytera.level.Level5;
import com.sytera.level.LevelData;
import com.sytera.level.LevelEnd;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.Stack;

public class Level extends Entity {

	/**
	 * Solver iteration counts passed to world.step; both drop to 15 on LOW quality.
	 */
	private int positionIterations = 30;
	private int velocityIterations = 30;
	/**
	 * Pixels per Box2D metre: pixel coordinates are divided by it for physics and world points
	 * multiplied back, so 320 px is 10 m.
	 */
	public static final float PTM_RATIO = 32.0f;

	/**
	 * Static copies of the negated layer offset, rewritten on each camera update.
	 */
	public static float LEVEL_X = 0.0f;
	public static float LEVEL_Y = 0.0f;

	/**
	 * Defaults only; loadLevel overwrites both from the level's start position before the truck is
	 * built.
	 */
	private float bikeStartY = 50;
	private float bikeStartX = 50;
	/**
	 * Horizontal input from setControls, passed to truck.move as is and to truck.update negated.
	 */
	private int direction;

	public static float GRAVITY = BikeStats.GRAVITY;
	/**
	 * Extra margin past the left screen edge before areas, shadow points and lights are discarded.
	 */
	private static int ROLL_BACK_DISTANCE = BikeStats.ROLLBACK_DISTANCE;

	/**
	 * Ground polylines not yet turned into physics; streamed points are removed from the front,
	 * and a polyline left with one point is dropped.
	 */
	private ArrayList<ArrayList<LinePoint>> grounds;
	private ArrayList<PreBridge> newPreBridges;
	private ArrayList<PreBridge> preBridges;
	/**
	 * Pending bridges: preBridges loses each one as it is built and gains LevelEnd bridges, while
	 * preBridges2 is only read by addCoin to set coin heights on bridge decks.
	 */
	private ArrayList<PreBridge> preBridges2;
	private ArrayList<Bridge> bridges;
	private final Entity back;
	/**
	 * Copy of the last streamed segment start, carried across addGround calls and polylines as the
	 * previous control point for curved segments.
	 */
	private LinePoint pPrev;
	private ArrayList<Area> areas;
	/**
	 * The rightmost ground point seen so far and its y; each appended LevelEnd chunk is shifted by
	 * these.
	 */
	private double maxX;
	private double maxY;
	private final ArrayList<Light> lights;
	private final ArrayList<SmokeParticle> particles;
	private final Layer particleHolder;
	/**
	 * Pool of dead smoke particles that makeSmoke reuses before allocating new ones.
	 */
	private final Stack<SmokeParticle> oldParticles;

	private final World world;
	public final Layer particleLayer;
	private final Layer lightLayer;
	private final Layer objectLayer;
	private final Layer topLightLayer;
	private final BaseTruck truck;
	/**
	 * Kinematic edge tagged BACK_WALL, moved right each time an area is removed behind the view.
	 */
	private final Body wall;
	/**
	 * Time accumulated but not yet simulated by the fixed-step loop in update.
	 */
	private float frameCount = 0.0f;

	/**
	 * End point of every ground edge in creation order, given to vehicleShadow and trimmed from
	 * the front as it scrolls away.
	 */
	private final ArrayList<Point> shadowLine;
	private final VehicleShadow vehicleShadow;
	private final Layer topLayer;
	private final Entity truckHolder;

	/**
	 * X of the ground edge that started the last coin group.
	 */
	private double lastSpawn;

	private boolean spawningGroup = false;
	private int groupPos;
	/**
	 * Coin group in progress: group is the row being placed, groupPos the next entry, groupId the
	 * count of finished groups.
	 */
	private int[] group;
	private int groupId = 0;

	/**
	 * Next distance goal in metres; a flag is placed when ground passes it, and 100000 is used
	 * when no goal in LEVEL_GOALS is larger.
	 */
	private int target;

	private double prevCoinX;

	private float toNextSmoke;

	/**
	 * Each row is one coin group, one coin per entry, with the entry appended to "coin" for the
	 * pickup name; rows are picked by groupId / 4, so each serves four groups and the last row
	 * then repeats.
	 */
	private final int[][] groups1 = { { 10, 10, 10, 10, 10, 10, 10, 50 }, { 10, 10, 10, 10, 10, 50, 50 },
			{ 10, 10, 10, 10, 10, 10, 50, 50, 100 }, { 10, 10, 50, 50, 50, 100, 100 },
			{ 10, 10, 10, 10, 10, 50, 50, 50, 100, 100, 100 }, { 50, 50, 100, 100, 100, 100, 100 },
			{ 50, 50, 100, 500 }, { 10, 10, 10, 10, 10, 50, 100, 100, 500 }, { 50, 100, 100, 100, 500 },
			{ 50, 50, 100, 500, 500 }, { 100, 100, 100, 500, 500 } };

	private final int[][] groups2 = { { 50, 100, 100, 100 }, { 50, 50, 100, 100, 100, 100 },
			{ 50, 50, 100, 100, 100, 100, 100 }, { 50, 50, 100, 500 }, { 50, 50, 100, 100, 500 },
			{ 50, 100, 100, 100, 500 }, { 50, 50, 100, 100, 100, 500 }, { 100, 500, 500 }, { 50, 100, 500, 500 },
			{ 50, 50, 100, 500, 500 }, { 50, 100, 100, 500, 500 }, { 100, 100, 100, 500, 500 }, };

	private final int[][] groups3 = { { 100, 500, 500 }, { 50, 100, 500, 500 }, { 50, 50, 100, 500, 500 },
			{ 50, 100, 100, 500, 500 }, { 100, 100, 100, 500, 500 } };

	private final int[][] groups4 = { { 500, 1000, 1000 }, { 500, 500, 1000, 1000 }, { 500, 1000, 1000, 1000 },
			{ 1000, 1000, 1000 }, { 500, 1000, 1000, 1000, 1000 }, };

	private final int[][] groups5 = { { 500, 1000, 1000 }, { 500, 500, 1000, 1000 }, { 500, 1000, 1000, 1000 },
			{ 1000, 1000, 1000 }, { 500, 1000, 1000, 1000, 1000 }, };

	/**
	 * Indexed by Settings.level, one table per level.
	 */
	private final int[][][] groups = { groups1, groups2, groups3, groups4, groups5 };

	private ArrayList<Pickup> pickups;
	private final SoundPlayer soundPlayer;
	private final GameScreen screen;
	private Monkey monkey;

	public Level(final GameScreen aScreen, final SoundPlayer aSoundPlayer, final HUD aHud, final Camera aCam,
			final ShaderProgram aShader, final int aBest) {

		soundPlayer = aSoundPlayer;
		screen = aScreen;

		target = 100000;
		// Picks the first goal above the best score, breaking out by setting i to the length; with
		// goals 100 and 250 and a best of 120, target becomes 250.
		for (int i = 0; i < BikeStats.LEVEL_GOALS.length; i++) {
			if (BikeStats.LEVEL_GOALS[i] > aBest) {
				target = BikeStats.LEVEL_GOALS[i];
				i = BikeStats.LEVEL_GOALS.length;
			}
		}

		// load backdrop

		back = new Entity();
		// Centres the backdrop on the screen origin.
		back.x = -Game.getScreenWidth() / 2;
		back.y = -Game.getScreenHeight() / 2;

		final Sky sky = new Sky();
		back.addChild(sky);

		lights = new ArrayList<Light>();
		particles = new ArrayList<SmokeParticle>();
		particleHolder = new Layer();

		oldParticles = new Stack<SmokeParticle>();

		shadowLine = new ArrayList<Point>();

		// Passed as the World's allow-sleep flag, so bodies may only sleep on LOW quality.
		boolean doSleep = false;
		if (Settings.quality == Settings.Quality.LOW) {
			positionIterations = 15;
			velocityIterations = 15;
			doSleep = true;

		}

		final Vector2 gravity = new Vector2(0.0f, GRAVITY);
		world = new World(gravity, doSleep);
		world.setContinuousPhysics(true);

		lightLayer = new Layer();
		objectLayer = new Layer();
		// objectLayer and particleHolder are children drawn by the child loop in draw; topLayer
		// and particleLayer are drawn after them, and lightLayer is never attached.
		addChild(objectLayer);
		addChild(particleHolder);

		topLightLayer = new Layer();

		vehicleShadow = new VehicleShadow(aCam, this, aShader);
		topLayer = new Layer();
		particleLayer = new Layer();

		topLayer.addChild(vehicleShadow);

		// Must run before getTruck, because it sets bikeStartX and bikeStartY and creates the
		// first ground bodies.
		loadLevel();

		truckHolder = new Entity();
		truck = getTruck(aScreen, aHud);
		truckHolder.addChild(truck);

		// Zero input and zero time before any step, the same call resetPan makes.
		truck.update(0.0f, 0.0f, aSoundPlayer);

		topLayer.addChild(truckHolder);
		topLayer.addChild(topLightLayer);

		final BodyDef def = new BodyDef();

		// -6.25 m is -200 px at PTM_RATIO 32.
		def.position.set(-6.25f, 0.0f);
		def.type = BodyDef.BodyType.KinematicBody;
		wall = world.createBody(def);

		final FixtureDef fDef = new FixtureDef();
		// Box2D never lets fixtures with the same negative group index collide, so the wall and
		// every ground edge (also -2) ignore each other.
		fDef.filter.groupIndex = -2;
		final EdgeShape lineShape = new EdgeShape();
		// A vertical edge 1000 m tall, from -500 m to 500 m.
		final Vector2 p1 = new Vector2(0f, -500.0f);
		final Vector2 p2 = new Vector2(0f, 500.0f);
		lineShape.set(p1, p2);
		fDef.shape = lineShape;
		wall.createFixture(fDef);

		wall.setUserData(PhysicsData.BACK_WALL);
	}

	public Entity getBack() {
		return back;
	}

	public Entity getTruckHolder() {
		return truckHolder;
	}

	/**
	 * Maps Settings.currentBike 0 to 16 to a vehicle class, falling back to MobilityScooter for
	 * any other value; every vehicle starts at the level start point.
	 */
	private BaseTruck getTruck(final GameScreen screen, final HUD hud) {
		BaseTruck aTruck;
		switch (Settings.currentBike) {
		case 0:
			aTruck = new MobilityScooter(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 1:

			aTruck = new SofaCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 2:

			aTruck = new FishTruck(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 3:

			aTruck = new Buggy(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 4:

			aTruck = new Dodgem(world, bikeStartX, bikeStartY, this, hud, screen);
			break;

		case 5:
			aTruck = new MotorBike(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 6:
			aTruck = new HandCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 7:
			aTruck = new Tank(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 8:

			aTruck = new SportsCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 9:
			aTruck = new WoolTruck(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 10:
			aTruck = new BananaCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 11:

			aTruck = new ShuttleCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 12:

			aTruck = new RocketCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 13:

			aTruck = new CatCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 14:

			aTruck = new LawnMower(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 15:

			aTruck = new DogCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		case 16:

			aTruck = new PirateCar(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		default:

			aTruck = new MobilityScooter(world, bikeStartX, bikeStartY, this, hud, screen);
			break;
		}
		return aTruck;
	}

	public void setControls(final int aDir) {
		direction = aDir;
	}

	/**
	 * Level indices 0 to 3 choose Level1 to Level4 and any other value Level5. Magnet pickups are
	 * left out of pickups when none were bought, yet still get the level and join objectLayer.
	 */
	public void loadLevel() {

		bridges = new ArrayList<Bridge>();
		pickups = new ArrayList<Pickup>();

		final ArrayList<Point> lightPoints = new ArrayList<Point>();

		LevelData l = null;
		if (Settings.level == 0) {
			l = new Level1();
		} else if (Settings.level == 1) {
			l = new Level2();
		} else if (Settings.level == 2) {
			l = new Level3();
		} else if (Settings.level == 3) {
			l = new Level4();
		} else {
			l = new Level5();
		}

		grounds = l.getGround();
		preBridges = l.getBridges();
		preBridges2 = l.getBridges();
		final ArrayList<Entity> p = l.getArt(world);
		for (int i = 0; i < p.size(); i++) {
			if (p.get(i) instanceof Pickup) {
				if (Settings.boughtMagnet <= 0
						&& ((Pickup) p.get(i)).getType() == Pickup.Type.MAGNET) {
				} else {
					pickups.add(((Pickup) p.get(i)));
				}
				((Pickup) p.get(i)).setLevel(this);
			}
			if (p.get(i) instanceof LevelPiece) {
				((LevelPiece) p.get(i)).setLevel(this);

				// Each "light" piece gets a beam sprite: the point is (x + 18, y + 198) and the
				// beam is set 40 left and 180 lower, at (x - 22, y + 18).
				if (((LevelPiece) p.get(i)).getName().equals("light")) {
					final Point lp = new Point(18 + p.get(i).getX(), p
							.get(i).getY() + 198);
					lightPoints.add(lp);
				}
			}
			objectLayer.addChild(p.get(i));
		}

		final Point sPos = l.getStartPos();
		bikeStartX = (float) sPos.x;
		bikeStartY = (float) sPos.y;

		// Strict comparison keeps the first of equal x values, and maxY follows that same point.
		for (int i = 0; i < grounds.size(); i++) {

			for (int j = 0; j < grounds.get(i).size(); j++) {
				if (grounds.get(i).get(j).x > maxX) {
					maxX = grounds.get(i).get(j).x;
					maxY = grounds.get(i).get(j).y;
				}
			}
		}

		for (int i = 0; i < lightPoints.size(); i++) {
			final LevelPiece lb = new LevelPiece(
					Assets.level[Settings.level]
							.getTextureRegion("light-beam"), "light-name");
			lb.setPosition((float) lightPoints.get(i).x - 40,
					(float) lightPoints.get(i).y - 180);
			lb.calculateBounds();

			lb.setLevel(this);
			topLightLayer.addChild(lb);
		}

		addInitialGrounds();

	}

	/**
	 * Streams every segment whose start lies left of the screen width in scaled layer coordinates.
	 * The start point is removed and j stepped back, so the next segment is read at the same
	 * index; segments further right stay for checkToAddNewGround, and the last point of each
	 * polyline is kept.
	 */
	private void addInitialGrounds() {

		areas = new ArrayList<Area>();

		for (int i = 0; i < grounds.size(); i++) {
			for (int j = 0; j < grounds.get(i).size() - 1; j++) {

				final LinePoint start = grounds.get(i).get(j);
				final LinePoint end = grounds.get(i).get(j + 1);
				LinePoint next = null;
				if (j < grounds.get(i).size() - 2) {
					next = grounds.get(i).get(j + 2);
				}
				if ((start.x * scaleX) + x < Game.getScreenWidth()) {
					addGround(pPrev, start, end, next);
					pPrev = start.copy();
					grounds.get(i).remove(j);
					j--;
				}
			}
		}
	}

	/**
	 * Once ten or fewer unstreamed points remain over all polylines, a LevelEnd chunk is appended,
	 * with ground, art, pickups and bridges shifted by (maxX, maxY), and maxX is recomputed. Then
	 * ground is streamed as in addInitialGrounds, and at most one pending bridge is built per
	 * call.
	 */
	private void checkToAddNewGround() {

		int size = 0;
		for (int i = 0; i < grounds.size(); i++) {
			size += grounds.get(i).size();
		}
		if (size <= 10) {

			final LevelData l = new LevelEnd();
			final ArrayList<ArrayList<LinePoint>> tGrounds = l.getGround();
			for (int i = 0; i < tGrounds.size(); i++) {
				final ArrayList<LinePoint> grn = tGrounds.get(i);
				final int sz = grn.size();
				for (int j = 0; j < sz; j++) {
					final LinePoint pt = grn.get(j);
					pt.x += maxX;
					pt.y += maxY;
				}
			}

			for (int i = 0; i < tGrounds.size(); i++) {

				grounds.add(tGrounds.get(i));
			}

			final ArrayList<Entity> p = l.getArt(world);
			int sz = p.size();
			for (int i = 0; i < sz; i++) {
				final Entity ent = p.get(i);
				if (ent instanceof Pickup) {
					((Pickup) ent).move(maxX, maxY);
					((Pickup) ent).setLevel(this);
					pickups.add(((Pickup) ent));
				} else if (ent instanceof LevelPiece) {
					ent.setPosition((float) (ent.getX() + maxX),
							(float) (ent.getY() + maxY));
					((LevelPiece) ent).calculateBounds();
					((LevelPiece) ent).setLevel(this);
				}
				objectLayer.addChild(ent);
			}

			newPreBridges = l.getBridges();
			sz = newPreBridges.size();
			for (int i = 0; i < sz; i++) {
				final PreBridge bridge = newPreBridges.get(i);
				bridge.start.x += maxX;
				bridge.start.y += maxY;
				bridge.end.x += maxX;
				bridge.end.y += maxY;
				preBridges.add(bridge);
			}

			sz = grounds.size();

			for (int i = 0; i < sz; i++) {
				final ArrayList<LinePoint> gr = grounds.get(i);
				for (int j = 0; j < gr.size(); j++) {
					final LinePoint pt = gr.get(j);
					if (pt.x > maxX) {
						maxX = pt.x;
						maxY = pt.y;
					}
				}
			}
		}

		final int wid = Game.getScreenWidth();

		size = grounds.size();
		for (int p = 0; p < grounds.size(); p++) {

			final ArrayList<LinePoint> gr = grounds.get(p);

			for (int j = 0; j < gr.size() - 1; j++) {
				final LinePoint start = gr.get(j);
				if ((start.x * scaleX) + x < wid) {
					final LinePoint end = gr.get(j + 1);
					LinePoint next = null;
					if (j < gr.size() - 2) {
						next = gr.get(j + 2);
					}
					addGround(pPrev, start, end, next);
					pPrev = start.copy();
					gr.remove(j);
					j--;
				}
			}
			// A single point cannot form a segment, so the polyline is dropped.
			if (gr.size() == 1) {

				grounds.remove(gr);
				size--;
			}
		}

		// Scans from the end and stops after building the first bridge whose start is on screen.
		for (int p = preBridges.size() - 1; p >= 0; p--) {
			final PreBridge pb = preBridges.get(p);
			if ((pb.start.x * scaleX) + x < wid) {
				final Bridge b = new Bridge(pb.start, pb.end, world, this);

				preBridges.remove(pb);
				bridges.add(b);

				objectLayer.addChild(b);
				break;

			}
		}

	}

	/**
	 * Removes at most one area per call: the first whose right edge plus the layer offset is more
	 * than half a screen plus ROLL_BACK_DISTANCE left of the origin. The wall moves 300 px past
	 * that edge, so right 3200 puts it at 3500 / 32 = 109.375 m. Bridges whose right minus 300 is
	 * below it are destroyed with it.
	 */
	private void checkToRemoveArea() {
		final int size = areas.size();
		for (int i = 0; i < size; i++) {
			if (areas.get(i).right + x < -Game.getScreenWidth() / 2
					- ROLL_BACK_DISTANCE) {
				final int right = (int) (areas.get(i).right);
				wall.setTransform(new Vector2((right + 300) / PTM_RATIO, 0.0f),
						0.0f);
				for (int j = 0; j < bridges.size(); j++) {
					if (bridges.get(j).getRight() - 300 < right) {
						objectLayer.removeChild(bridges.get(j));
						bridges.get(j).destroy(world);
						bridges.remove(j);
						j--;
					}
				}
				world.destroyBody(areas.get(i).body);
				areas.get(i).dispose();
				areas.remove(i);
				return;
			}

		}
		// Shadow points are trimmed only on calls that removed no area.
		for (int i = 0; i < shadowLine.size(); i++) {
			if (shadowLine.get(i).x + x < -Game.getScreenWidth() / 2
					- ROLL_BACK_DISTANCE) {
				shadowLine.remove(i);
				i--;
			}
		}

	}

	/**
	 * Disposes every Light child of lightLayer.
	 */
	public void dispose() {

		for (int i = 0; i < lightLayer.getNumChildren(); i++) {
			if (lightLayer.getChild(i) instanceof Light) {
				((Light) lightLayer.getChild(i)).dispose();
			}
		}

	}

	/**
	 * Builds one Area for the segment g0 to g1: a static ground body with one edge fixture per
	 * sample pair, and a mesh strip. g0.z picks the shape: 0 straight, 1 cosine ease, 2 a blend of
	 * two curves through pPrev and pNext. g0.type 1 extends the strip upward instead of down.
	 */
	public void addGround(LinePoint pPrev, final LinePoint g0, final LinePoint g1, LinePoint pNext) {
		final boolean up = g0.type == 1;

		// The area's right edge is g1.x, which checkToRemoveArea tests.
		final Area area = new Area(g1.x);

		final BodyDef lineDef = new BodyDef();
		lineDef.type = BodyDef.BodyType.StaticBody;
		area.body = world.createBody(lineDef);

		area.body.setUserData(PhysicsData.GROUND);

		// Smallest spacing in pixels between cosine samples; LOW quality halves the sample count.
		int MINGAP = 20;
		if (Settings.quality == Settings.Quality.LOW) {
			MINGAP = 40;
		}

		final ArrayList<Point> levelPoints = new ArrayList<Point>(0);
		if (g0.z == 0) {
			levelPoints.add(g0);
			levelPoints.add(g1);
		} else if (g0.z == 1) {

			// At least 8 samples: a 400 px gap with MINGAP 20 gives 20, and 100 px gives 8. The
			// cosine starts at ymid + ampl = g0.y and nears g1.y; g1 is then appended.
			final int hSegments = (int) Math.max(Math
					.floor(Math.abs(g1.x - g0.x) / MINGAP), 8);
			final double dx = (g1.x - g0.x) / hSegments;
			final double da = Math.PI / hSegments;
			final double ymid = (g0.y + g1.y) / 2;
			final double ampl = (g0.y - g1.y) / 2;
			Point pt1;
			pt1 = new Point();
			for (int j = 0; j < hSegments; j++) {
				pt1 = new Point();
				pt1.x = g0.x + j * dx;
				pt1.y = ymid + ampl * Math.cos(j * da);
				levelPoints.add(pt1);
			}
			levelPoints.add(g1);
		} else if (g0.z == 2) {

			// Missing neighbours fall back to copies of the segment ends.
			if (pNext == null) {
				pNext = g1.copy();
			}
			if (pPrev == null) {
				pPrev = g0.copy();
			}
			final Point nextBezPoint = new Point();
			final Point prevBezPoint = new Point();
			// 2·g0 − pPrev/2 − g1/2 is the control point that makes a quadratic Bézier from pPrev
			// to g1 pass through g0 at its halfway point; nextBezPoint does the same for g1
			// between g0 and pNext.
			prevBezPoint.x = (2 * g0.x) - (pPrev.x / 2) - (g1.x / 2);
			prevBezPoint.y = (2 * g0.y) - (pPrev.y / 2) - (g1.y / 2);
			nextBezPoint.x = (2 * g1.x) - (g0.x / 2) - (pNext.x / 2);
			nextBezPoint.y = (2 * g1.y) - (g0.y / 2) - (pNext.y / 2);

			final int inc = 5;
			// Eleven samples, k from 0 to 50. The back half of the previous curve (k + 50) is
			// cross-faded into the front half of the next (k): at k 0 only the previous curve
			// counts, at 50 only the next, and at 25 half each.
			for (int k = 0; k <= 50; k += inc) {
				Point preCurve = AVMathFunctions.bezierCurvePoint(pPrev,
						prevBezPoint, g1, k + 50);
				Point nextCurve = AVMathFunctions.bezierCurvePoint(g0,
						nextBezPoint, pNext, k);
				preCurve = preCurve.mul((100 - (k * 2)) / 100.0f);
				nextCurve = nextCurve.mul((k * 2) / 100.0f);
				levelPoints.add(preCurve.add(nextCurve));
			}

		}

		// Two vertices per sample of five floats each (x, y, packed colour, u, v), and two
		// triangles (six indices) per edge.
		final float[] vertices = new float[levelPoints.size() * 10];
		final short[] inds = new short[(levelPoints.size() - 1) * 6];

		final int tWidth = Assets.repeat[Settings.level].getWidth();
		final double startX = levelPoints.get(0).x;
		for (int l = 0; l < levelPoints.size(); l++) {

			// friction scales with the position along the segment; downhill parts get full friction

			float fricMin = 0.2f + (((float) l / (float) levelPoints.size()) * 0.8f);

			// Full friction also applies to flat and rising edges up to 20 px higher at g1.
			// Otherwise, with 11 samples, sample 5 gets 0.2 + 5/11 × 0.8 ≈ 0.56.
			if (g1.y < g0.y + 20) {
				fricMin = 1.0f;
			}

			final double tX = levelPoints.get(l).x;
			final double tY = levelPoints.get(l).y;

			// Index of this sample's vertex pair in the vertex and index arrays.
			int p = l;

			if (l < levelPoints.size() - 1) {

				// / CREATE THE BOX2D PART

				final FixtureDef lineFixture = new FixtureDef();

				// Per-level base friction times fricMin, cut by a further 15% on level index 4 for
				// bikes 8 and 9.
				lineFixture.friction = BikeStats.LEVEL_FRICTION[Settings.level] * fricMin;
				if (Settings.level == 4
						&& (Settings.currentBike == 8 || Settings.currentBike == 9)) {
					lineFixture.friction *= 0.85f;
				}
				lineFixture.restitution = 0.0f;
				lineFixture.density = 1000;
				lineFixture.filter.groupIndex = -2;

				final EdgeShape lineShape = new EdgeShape();

				// Pixels to metres; the far end is raised by 1 px (1/32 m).
				final Vector2 p1 = new Vector2((float) (tX / PTM_RATIO),
						(float) (tY / PTM_RATIO));
				final Vector2 p2 = new Vector2(
						(float) (levelPoints.get(l + 1).x / PTM_RATIO),
						(float) ((levelPoints.get(l + 1).y + 1) / PTM_RATIO));
				lineShape.set(p1, p2);
				lineFixture.shape = lineShape;
				area.body.createFixture(lineFixture);

				// Every ground edge is offered for flag, monkey and coin placement.
				checkToAddFlag(levelPoints.get(l), levelPoints.get(l + 1));

				shadowLine.add(levelPoints.get(l + 1));
				// Triangles (2p, 2p+2, 2p+3) and (2p, 2p+3, 2p+1) join this pair to the next; even
				// indices are surface vertices, odd ones the far edge.
				inds[p * 6] = (short) (p * 2);
				inds[p * 6 + 1] = (short) (p * 2 + 2);
				inds[p * 6 + 2] = (short) (p * 2 + 3);
				inds[p * 6 + 3] = (short) (p * 2);
				inds[p * 6 + 4] = (short) (p * 2 + 3);
				inds[p * 6 + 5] = (short) (p * 2 + 1);

			}
			// this gets the tex coords to work
			final int rn = (int) (startX / tWidth);
			final double trim = rn * tWidth;
			boolean flip = false;
			if ((trim / 1024) % 2 != 0) {
				flip = true;
			}

			float texpt1;
			texpt1 = (float) (tX - trim) / tWidth;
			if (flip) {
				texpt1 = 1.0f - texpt1;
			}

			// The surface vertex sits 50 px above the ground with v 0.01. The far vertex sits 1024
			// above or 2048 below with v 2.0.
			vertices[p * 10 + 0] = (float) tX;
			vertices[p * 10 + 1] = (float) (50 + tY);
			vertices[p * 10 + 2] = Color.toFloatBits(255, 255, 255, 255);
			vertices[p * 10 + 3] = texpt1;
			vertices[p * 10 + 4] = 0.01f;

			vertices[p * 10 + 5] = (float) tX;
			vertices[p * 10 + 6] = (float) (up ? 1024 + tY : tY - 2048);
			vertices[p * 10 + 7] = Color.toFloatBits(255, 255, 255, 255);
			vertices[p * 10 + 8] = texpt1;
			vertices[p * 10 + 9] = 2.0f;

		}

		// Matches the five-float layout: two position floats, one float packing four colour bytes,
		// and two texture coordinates.
		final VertexAttribute at0 = new VertexAttribute(
				VertexAttributes.Usage.Position, 2, "a_position");
		final VertexAttribute at1 = new VertexAttribute(
				VertexAttributes.Usage.ColorPacked, 4, "a_color");
		final VertexAttribute at2 = new VertexAttribute(
				VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoords");
		final VertexAttribute[] ats = { at0, at1, at2 };

		final AVMesh mesh = new AVMesh(true, vertices.length, inds.length, ats);
		mesh.setVertices(vertices);
		mesh.setIndices(inds);

		// The mesh's left and right are the first and last sample x.
		mesh.setLeft((float) levelPoints.get(0).x);
		mesh.setRight((float) levelPoints.get(levelPoints.size() - 1).x);

		area.meshes.add(mesh);

		areas.add(area);
	}

	/**
	 * Runs for every ground edge. It places the monkey once, 200 px past the best distance when
	 * one exists. It places a flag when the edge end passes target, then moves target to the next
	 * larger goal (one goal per edge). It starts a coin group once the edge start is past
	 * lastSpawn plus the level's spacing, and while a group runs it drops a coin at least 50 px
	 * after the previous one.
	 */
	private void checkToAddFlag(final Point point, final Point point2) {
		if (Settings.convertMetersToPixels(Settings.bestDistance[Settings.level]) != 0
				&& monkey == null
				&& point2.x - 200 > Settings
						.convertMetersToPixels(Settings.bestDistance[Settings.level])) {
			monkey = new Monkey(point2);
			addChild(monkey);
		}

		if (point2.x > Settings.convertMetersToPixels(target)) {
			final int oldTarg = target;
			addflag(point, point2, target);

			target = 100000;
			for (int i = 0; i < BikeStats.LEVEL_GOALS.length; i++) {
				if (BikeStats.LEVEL_GOALS[i] > oldTarg) {
					target = BikeStats.LEVEL_GOALS[i];
					i = BikeStats.LEVEL_GOALS.length;
				}
			}
		}

		if (spawningGroup == false) {
			if (point.x > lastSpawn
					+ new int[] { 1500, 1200, 1000, 1500, 1500 }[Settings.level]) {
				lastSpawn = point.x;
				spawningGroup = true;
				// Rows past the end of the table clamp to the last row.
				if (groupId / 4 >= groups[Settings.level].length) {

					group = groups[Settings.level][groups[Settings.level].length - 1];
				} else {
					group = groups[Settings.level][groupId / 4];
				}
				groupPos = 0;
			}
		} else {
			if (point.x > prevCoinX + 50) {
				addCoin(point);
				prevCoinX = point.x;
			}
		}
	}

	/**
	 * Inside a bridge span from preBridges2, the caller's point gets its y changed in place to the
	 * deck height. A start of (100, 200), an end of (300, 240) and x 150 give perc 0.25 and y 210.
	 * The coin is then placed 60 px above, and the group ends after its last entry.
	 */
	private void addCoin(final Point point) {

		for (int i = 0; i < preBridges2.size(); i++) {
			if (point.x > preBridges2.get(i).start.x
					&& point.x < preBridges2.get(i).end.x) {

				final Point start = preBridges2.get(i).start;
				final Point end = preBridges2.get(i).end;
				final double perc = (point.x - start.x) / (end.x - start.x);
				point.y = start.y + (end.y - start.y) * perc;
				i = preBridges2.size();
			}

		}

		final Pickup p = new Pickup((int) point.x, ((int) point.y) + 60, "coin"
				+ group[groupPos], world);
		pickups.add(p);
		p.setLevel(this);
		objectLayer.addChild(p);

		groupPos++;

		if (groupPos >= group.length) {
			spawningGroup = false;
			groupId++;
		}
	}

	/**
	 * Places a goal flag sprite at the edge's end point.
	 */
	private void addflag(final Point point, final Point point2, final int target) {
		final AVSprite flag = new AVSprite(
				Assets.level[Settings.level].getTextureRegion("goalflag"));
		objectLayer.addChild(flag);
		flag.setPosition((float) point2.x, (float) point2.y);

	}

	/**
	 * Fixed-step loop: each pass simulates 1/60 s, up to ten per call, carrying leftover time. A
	 * delta of 0.04 runs two steps and keeps about 0.0067; any surplus past ten steps waits for
	 * later calls.
	 */
	public void update(final float deltaTime, final boolean updateTruck) {

		frameCount += deltaTime;

		int loops = 0;
		while (frameCount > 1.0f / 60.0f && loops < 10) {
			loops++;
			frameCount -= 1.0f / 60.0f;
			truck.move(new Vector2(direction, 0), (1.0f / 60.0f));

			world.step((1.0f / 60.0f), velocityIterations,
					positionIterations);

			truck.update(-direction, (1.0f / 60.0f), soundPlayer);
			if (truck.isAlive()) {
				truck.move(new Vector2(direction, 0), (1.0f / 60.0f));
			}
		}

		// While the truck is not being updated, its fuel is refilled each frame.
		if (!updateTruck) {
			truck.setFuelFull();
		}

		// New ground is streamed before old areas are culled, with the layer offset from the
		// previous camera update.
		checkToAddNewGround();
		checkToRemoveArea();

		vehicleShadow.redrawShadow(shadowLine, truck.getLeftXPos(),
				truck.getRightXPos(), truck.getMinY());

		final float sc = scaleX;

		// Zoom and camera stop following once the truck is dead.
		if (truck.isAlive()) {
			updateScale(deltaTime, sc);
			updateCameraPosition(deltaTime);

		}

		for (int i = 0; i < lights.size(); i++) {
			if (lights.get(i).end + x < -Game.getScreenWidth() / 2
					- ROLL_BACK_DISTANCE) {
				lightLayer.removeChild(lights.get(i));
				lights.get(i).dispose();
				lights.remove(i);
				i--;
			}
		}

		truck.checkForFlipsAndAirTime(deltaTime);
		for (int i = 0; i < bridges.size(); i++) {
			bridges.get(i).update();
		}
		final Point truckPos = new Point(truck.getBikePosX(), truck
				.getBikePosY());
		final float front = truck.getFrontX();
		// Runs backwards so removing collected pickups skips none. With the magnet on, every
		// uncollected pickup is drawn toward the truck, but only those left of screen width plus
		// the truck front are updated.
		for (int i = pickups.size() - 1; i >= 0; i--) {
			if (pickups.get(i).isCollected()) {
				pickups.remove(i);
			} else {
				if (truck.isMagnetOn()) {
					pickups.get(i).attractTo(truckPos, deltaTime, true);
				}

				if (pickups.get(i).getX() < Game.getScreenWidth() + front) {
					pickups.get(i).update(deltaTime);
				}
			}

		}

		// Dead particles leave the layer and go to the pool for makeSmoke.
		for (int i = 0; i < particles.size(); i++) {

			particles.get(i).update(deltaTime);

			if (particles.get(i).dead) {

				particleHolder.removeChild(particles.get(i));
				oldParticles.add(particles.get(i));
				particles.remove(i);
				i--;
			}
		}

		// The monkey animates once the truck front is within 200 px of it.
		if (monkey != null) {
			if (truck.getFrontX() + 200 > monkey.getX()) {
				monkey.PlayAnim(soundPlayer);
			}
		}
	}

	/**
	 * Tracks a point 0.3125 m (10 px) behind the truck frame, scaled by the zoom. The horizontal
	 * offset shrinks GRAN_OFFSET as zoom drops: at scale 0.95, dif is 0.1 and 90% of it is used.
	 */
	private void updateCameraPosition(final float deltaTime) {
		if (truck.isAlive()) {
			pos = truck.getFrame().getWorldPoint(new Vector2(-0.3125f, 0.0f));
			pos.x *= PTM_RATIO;
			pos.y *= PTM_RATIO;

			pos.x *= scaleX;
			pos.y *= scaleY;

			final float dif = (1.0f - scaleX) * 2.0f;

			x = (-pos.x) - Game.getScreenWidth() / 2
					+ (BikeStats.GRAN_OFFSET * (1.0f - dif));
			targetY = (-pos.y);

			y = targetY;

			LEVEL_X = -x;
			LEVEL_Y = -y;
		}
	}

	/**
	 * Truck point in scaled pixels, rewritten on each camera update.
	 */
	private Vector2 pos;

	private float targetY;

	/**
	 * Two-stage zoom easing. Above speed 5, the target is 0.95 − (v − 5) / SCALE_MAX_SPEED, with v
	 * capped at SCALE_MAX_SPEED and the result floored at SCALE_MIN; otherwise the target is 0.95.
	 * sc moves toward it at 4 per second. The layer scale then closes deltaTime × 5 of its gap to
	 * sc, so scale 0.95, sc 0.9 and delta 0.02 give 0.945, with overshoot snapped back.
	 */
	private void updateScale(final float deltaTime, float sc) {
		final float scaleLimit = 0.95f;
		if (truck.getVelocity() > 5.0f) {

			final float vel = Math.min(truck.getVelocity(),
					BikeStats.SCALE_MAX_SPEED);
			final float target = Math.max(scaleLimit
					- ((vel - 5.0f) / (BikeStats.SCALE_MAX_SPEED)),
					BikeStats.SCALE_MIN);

			if (sc > target) {
				sc -= deltaTime * 4.0f;

				if (sc < target) {
					sc = target;
				}
			} else if (sc < target) {
				sc += deltaTime * 4.0f;
				if (sc > target) {
					sc = target;
				}
			}
		} else {
			if (sc < scaleLimit) {
				sc += deltaTime * 4.0f;
				if (sc > scaleLimit) {
					sc = scaleLimit;
				}

			} else if (sc > scaleLimit) {
				sc -= deltaTime * 4.0f;

			}
		}

		final float targetScale = sc;
		float scale = scaleX;
		boolean less = false;
		if (scale < targetScale) {
			less = true;
		}
		scale -= (scale - targetScale) * deltaTime * 5;
		if (less && (scale > targetScale)) {
			scale = targetScale;
		} else if ((scale < targetScale) && !less) {
			scale = targetScale;
		}
		setScale(scale, scale);

	}

	public BaseTruck getBike() {
		return truck;
	}

	public boolean getBikeHasDied() {
		return truck.getBikeHasDied();
	}

	public void resetPan() {
		truck.update(0.0f, 0.0f, soundPlayer);
	}

	public void hideBike() {
		truck.visible = false;
	}

	public World getWorld() {
		return world;
	}

	public Entity getBikeRender() {
		return truckHolder;
	}

	@Override
	public void draw(final SpriteBatch batch) {
		// Applies translate, rotate and scale, draws children, then topLayer and particleLayer
		// over them, and undoes the transform in reverse order. A zero scale skips everything,
		// which also keeps the undo from dividing by zero.
		if (visible) {
			if (scaleX != 0 && scaleY != 0) {
				final Matrix4 m2 = batch.getTransformMatrix();
				m2.translate(x, y, 0.0f);
				m2.rotate(0.0f, 0.0f, 1.0f, rotation);
				m2.scale(scaleX, scaleY, 1.0f);
				batch.setTransformMatrix(m2);

				for (int i = 0; i < children.size(); i++) {

					children.get(i).draw(batch);
				}

				topLayer.draw(batch);
				particleLayer.draw(batch);

				m2.scale(1.0f / scaleX, 1.0f / scaleY, 1.0f);
				m2.rotate(0, 0, 1f, -rotation);
				m2.translate(-x, -y, 0f);
				batch.setTransformMatrix(m2);

			}
		}
	}

	public ArrayList<Area> getAreas() {
		return areas;
	}

	/**
	 * Linear search for the uncollected pickup owning the body; null when none matches.
	 */
	public Pickup getPickupFromBody(final Body body) {
		for (int i = 0; i < pickups.size(); i++) {

			if (!pickups.get(i).isCollected() && pickups.get(i).getBody() == body) {
				return pickups.get(i);
			}

		}
		return null;
	}

	public void collectPickup(final Pickup p) {
		p.setCollected();

	}

	/**
	 * Metres travelled from the start x, clamped at zero when the truck rolls back behind it.
	 */
	public float getDistance() {
		float d = Settings.convertPixelsToMeters(truck.getBikePosX()
				- bikeStartX);
		if (d < 0) {
			d = 0;
		}
		return d;
	}

	/**
	 * Emits at most one particle per 1/30 s of the time passed in. The Box2D position is converted
	 * to pixels and set 5 px lower, and pooled particles are reused first.
	 */
	public void makeSmoke(final Vector2 position, final float deltaTime) {

		toNextSmoke -= deltaTime;

		if (toNextSmoke <= 0) {

			toNextSmoke = 1.0f / 30.0f;
			final Point pos = new Point(position.x * PTM_RATIO,
					(position.y * PTM_RATIO) - 5.0f);

			SmokeParticle p;
			if (oldParticles.isEmpty()) {
				p = new SmokeParticle(pos.x, pos.y, screen);
			} else {
				p = oldParticles.pop();
				p.reset(pos.x, pos.y);
			}
			particleHolder.addChild(p);
			particles.add(p);

		}
	}

	/**
	 * Layer y plus the truck frame's y, truncated to an int.
	 */
	public int getCamY() {
		return (int) (getY() + truck.getFrameY());
	}

	public int getDirection() {
		return direction;
	}
}
