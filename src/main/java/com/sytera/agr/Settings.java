package com.sytera.agr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The player's state, read and written by the screens, the vehicles and the level. The defaults
 * are those of a new player: the first level and the first vehicle unlocked, no coins, no perks.
 * load() reads the saved state over them at start and save() writes it back.
 */
public class Settings {

    /**
     * Graphics detail. LOW drops lights, shadows and ground detail on slow devices.
     */
    public enum Quality {
        LOW, HIGH
    }

    /**
     * Pixels in one metre: the vehicles place their Box2D bodies at 32 pixels a metre.
     */
    private static final float PIXELS_PER_METER = 32f;

    public static int money = 0;
    /** Index of the chosen level, 0 to 4. */
    public static int level = 0;
    /** ID of the chosen vehicle, an index into BikeStats' per-vehicle arrays. */
    public static int currentBike = 0;

    /** One entry per level (five); the first costs nothing, so it starts unlocked. */
    public static boolean[] unlockedLevel = {true, false, false, false, false};
    /**
     * One entry per vehicle ID of the select screen (0 to 16); ID 17 there is the advert panel,
     * which the screen recognises by lying past the end of this array.
     */
    public static boolean[] unlockedBike = {true, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false};
    /** Best distance in metres, one per level. 0 means the level was never driven. */
    public static int[] bestDistance = {0, 0, 0, 0, 0};

    /** Perks bought in the item shop and not used yet. */
    public static int boughtMagnet = 0;
    public static int boughtFuel = 0;
    public static int boughtBrace = 0;
    /** The two one-time resource packs of the coin shop. */
    public static boolean boughtResources = false;
    public static boolean boughtResources2 = false;

    /** How often each perk was used, sent with the analytics event. */
    public static int magnetUsed = 0;
    public static int fuelUsed = 0;
    public static int braceUsed = 0;
    /** Set once a perk has been used; until then a race counts as the tutorial. */
    public static boolean usedPerk = false;
    public static boolean completedShopTutorial = false;

    public static boolean rated = false;
    /** Counts down per "upgrade" tap: the rating prompt shows at 0, adverts below -1. */
    public static int toRate = 2;
    /** Counts down per visit of the vehicle screen; the big advert slot advances at 0 or below. */
    public static int toBigShow = 2;
    /** Next advert slot of each kind ("menu1", "finish1", "big1", ...); wraps back to 1. */
    public static int menuSlot = 1;
    public static int finishSlot = 1;
    public static int bigSlot = 1;

    public static Quality quality = Quality.HIGH;

    public static float convertPixelsToMeters(float pixels) {
        // For example, 64 px is 2 m.
        return pixels / PIXELS_PER_METER;
    }

    public static float convertMetersToPixels(float meters) {
        // For example, 1.5 m is 48 px.
        return meters * PIXELS_PER_METER;
    }

    /**
     * Reads the saved state. A key that was never saved keeps the default, so a new player gets
     * the defaults above. The vehicles' upgrade levels live in BikeStats but are the player's
     * too, so they are kept here with the rest.
     */
    public static void load() {
        // The preferences name must stay as it is, or the saved state is no longer found.
        Preferences pref = Gdx.app.getPreferences("WGRSETTINGS");

        money = pref.getInteger("money", money);
        level = pref.getInteger("level", level);
        currentBike = pref.getInteger("currentBike", currentBike);
        // bestDistance is read in the same loop, so it needs as many entries as unlockedLevel.
        for (int i = 0; i < unlockedLevel.length; i++) {
            unlockedLevel[i] = pref.getBoolean("unlockedLevel" + i, unlockedLevel[i]);
            bestDistance[i] = pref.getInteger("bestDistance" + i, bestDistance[i]);
        }
        for (int i = 0; i < unlockedBike.length; i++) {
            unlockedBike[i] = pref.getBoolean("unlockedBike" + i, unlockedBike[i]);
        }
        // All four stat arrays are walked by stat1Level's length, so none may be shorter.
        for (int i = 0; i < BikeStats.stat1Level.length; i++) {
            BikeStats.stat1Level[i] = pref.getInteger("stat1Level" + i, BikeStats.stat1Level[i]);
            BikeStats.stat2Level[i] = pref.getInteger("stat2Level" + i, BikeStats.stat2Level[i]);
            BikeStats.stat3Level[i] = pref.getInteger("stat3Level" + i, BikeStats.stat3Level[i]);
            BikeStats.stat4Level[i] = pref.getInteger("stat4Level" + i, BikeStats.stat4Level[i]);
        }

        boughtMagnet = pref.getInteger("boughtMagnet", boughtMagnet);
        boughtFuel = pref.getInteger("boughtFuel", boughtFuel);
        boughtBrace = pref.getInteger("boughtBrace", boughtBrace);
        boughtResources = pref.getBoolean("boughtResources", boughtResources);
        boughtResources2 = pref.getBoolean("boughtResources2", boughtResources2);

        magnetUsed = pref.getInteger("magnetUsed", magnetUsed);
        fuelUsed = pref.getInteger("fuelUsed", fuelUsed);
        braceUsed = pref.getInteger("braceUsed", braceUsed);
        usedPerk = pref.getBoolean("usedPerk", usedPerk);
        completedShopTutorial = pref.getBoolean("completedShopTutorial", completedShopTutorial);

        rated = pref.getBoolean("rated", rated);
        toRate = pref.getInteger("toRate", toRate);
        toBigShow = pref.getInteger("toBigShow", toBigShow);
        menuSlot = pref.getInteger("menuSlot", menuSlot);
        finishSlot = pref.getInteger("finishSlot", finishSlot);
        bigSlot = pref.getInteger("bigSlot", bigSlot);

        // valueOf throws on a saved name that is not a Quality constant, so renaming LOW or HIGH
        // stops older saves from loading.
        quality = Quality.valueOf(pref.getString("quality", quality.name()));
    }

    /**
     * Writes the whole state and flushes it, so it survives the app being killed.
     */
    public static void save() {
        Preferences pref = Gdx.app.getPreferences("WGRSETTINGS");

        // Every key must match the one in load, or the value is written but never read back.
        pref.putInteger("money", money);
        pref.putInteger("level", level);
        pref.putInteger("currentBike", currentBike);
        for (int i = 0; i < unlockedLevel.length; i++) {
            pref.putBoolean("unlockedLevel" + i, unlockedLevel[i]);
            pref.putInteger("bestDistance" + i, bestDistance[i]);
        }
        for (int i = 0; i < unlockedBike.length; i++) {
            pref.putBoolean("unlockedBike" + i, unlockedBike[i]);
        }
        for (int i = 0; i < BikeStats.stat1Level.length; i++) {
            pref.putInteger("stat1Level" + i, BikeStats.stat1Level[i]);
            pref.putInteger("stat2Level" + i, BikeStats.stat2Level[i]);
            pref.putInteger("stat3Level" + i, BikeStats.stat3Level[i]);
            pref.putInteger("stat4Level" + i, BikeStats.stat4Level[i]);
        }

        pref.putInteger("boughtMagnet", boughtMagnet);
        pref.putInteger("boughtFuel", boughtFuel);
        pref.putInteger("boughtBrace", boughtBrace);
        pref.putBoolean("boughtResources", boughtResources);
        pref.putBoolean("boughtResources2", boughtResources2);

        pref.putInteger("magnetUsed", magnetUsed);
        pref.putInteger("fuelUsed", fuelUsed);
        pref.putInteger("braceUsed", braceUsed);
        pref.putBoolean("usedPerk", usedPerk);
        pref.putBoolean("completedShopTutorial", completedShopTutorial);

        pref.putBoolean("rated", rated);
        pref.putInteger("toRate", toRate);
        pref.putInteger("toBigShow", toBigShow);
        pref.putInteger("menuSlot", menuSlot);
        pref.putInteger("finishSlot", finishSlot);
        pref.putInteger("bigSlot", bigSlot);

        pref.putString("quality", quality.name());

        // Nothing reaches storage until flush.
        pref.flush();
    }
}
