package com.sytera.agr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.sytera.texture.TextureManager;

/**
 * The game's art: every atlas, the ground fill and shadow textures and the two fonts, loaded once
 * from the app's assets by load() before the first screen is built.
 */
public class Assets {

    /** Levels 0 to 4: countryside, arctic, mountains, volcano, city. */
    private static final int LEVELS = 5;

    public static TextureManager hud;
    public static TextureManager shop;
    public static TextureManager backs;
    public static TextureManager purchases;
    public static TextureManager levelSelect;
    public static TextureManager vehicleselect;
    public static TextureManager gdpr;
    public static TextureManager newStuff;
    public static TextureManager particles;
    public static TextureManager monkey;

    /** Props, pickups, bridge and sign letters of each level, indexed by Settings.level. */
    public static TextureManager[] level;
    /** Sky and parallax of each level, indexed by Settings.level. */
    public static TextureManager[] back;
    /** Ground fill of each level; Level reads its width for the texture coordinates. */
    public static Texture[] repeat;
    public static Texture shadow;

    public static TextureManager mobilityScooter;
    public static TextureManager sofa;
    public static TextureManager fishTruck;
    public static TextureManager buggy;
    public static TextureManager dodgem;
    public static TextureManager sidecar;
    public static TextureManager handCar;
    public static TextureManager tank;
    public static TextureManager sportsCar;
    public static TextureManager wool;
    public static TextureManager banana;
    public static TextureManager shuttle;
    public static TextureManager rocket;
    public static TextureManager catCar;
    public static TextureManager lawnmower;
    public static TextureManager dogcar;
    public static TextureManager pirate;
    public static TextureManager bowling;
    public static TextureManager radioactive;
    public static TextureManager disco;
    public static TextureManager meanmachine;
    /**
     * The vehicle atlases by vehicle id (Settings.currentBike), in BikeStats.names order; id 17
     * (spare parts) is the bowling car.
     */
    public static TextureManager[] vehicles;

    public static BitmapFont font;
    public static BitmapFont fontNumbers;

    /**
     * Textures are made here, so this runs on the GL thread; AGRGame.create calls it before the
     * first screen.
     */
    public static void load() {
        hud = atlas("hud");
        shop = atlas("shop");
        backs = atlas("backs");
        purchases = atlas("purchases");
        levelSelect = atlas("levelselect");
        vehicleselect = atlas("vehicleselect");
        gdpr = atlas("gdpr");
        newStuff = atlas("newstuff");
        particles = atlas("particles");
        monkey = atlas("monkey");

        level = new TextureManager[LEVELS];
        back = new TextureManager[LEVELS];
        repeat = new Texture[LEVELS];
        for (int i = 0; i < LEVELS; i++) {
            // The files are numbered from 1, so Settings.level 0 reads gfx/level1.png,
            // gfx/back1.png and gfx/repeat1.png.
            level[i] = atlas("level" + (i + 1));
            back[i] = atlas("back" + (i + 1));
            repeat[i] = TextureManager.loadTexture("gfx/repeat" + (i + 1) + ".png");
        }
        shadow = TextureManager.loadTexture("gfx/shadow.png");

        mobilityScooter = atlas("mobilityscooter");
        sofa = atlas("sofa");
        fishTruck = atlas("fishtruck");
        buggy = atlas("buggy");
        dodgem = atlas("dodgem");
        sidecar = atlas("sidecar");
        handCar = atlas("handcar");
        tank = atlas("tank");
        sportsCar = atlas("sportscar");
        wool = atlas("wool");
        banana = atlas("banana");
        shuttle = atlas("shuttle");
        rocket = atlas("rocket");
        catCar = atlas("catcar");
        lawnmower = atlas("lawnmower");
        dogcar = atlas("dogcar");
        pirate = atlas("pirate");
        bowling = atlas("bowling");
        radioactive = atlas("radioactive");
        disco = atlas("disco");
        meanmachine = atlas("meanmachine");
        // The position in this array is the vehicle ID. An atlas inserted anywhere but the end
        // moves the art of every later vehicle.
        vehicles = new TextureManager[]{mobilityScooter, sofa, fishTruck, buggy, dodgem, sidecar,
                handCar, tank, sportsCar, wool, banana, shuttle, rocket, catCar, lawnmower, dogcar,
                pirate, bowling, radioactive, disco, meanmachine};

        // Both fonts are libGDX's own 15 px sans; the scale brings it to the size of the game's
        // text, which callers shrink further with setScale.
        font = loadFont();
        // These are two separate instances, so a caller scaling one does not change the other.
        fontNumbers = loadFont();
    }

    private static BitmapFont loadFont() {
        final BitmapFont f = new BitmapFont(Gdx.files.internal("fonts/lsans-15.fnt"));
        // At 2.5 the 15 px font draws at 37.5 px before the callers' own scale.
        f.getData().setScale(2.5f);
        // Linear filtering keeps the enlarged glyphs smooth instead of blocky.
        f.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return f;
    }

    /**
     * Each atlas is a PNG and an XML region list of the same name under gfx/, e.g. "hud" reads
     * gfx/hud.png and gfx/hud.xml.
     */
    private static TextureManager atlas(String name) {
        return new TextureManager("gfx/" + name + ".png", "gfx/" + name + ".xml");
    }
}
