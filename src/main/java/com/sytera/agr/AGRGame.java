package com.sytera.agr;

import com.badlogic.gdx.Gdx;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.agr.screens.GameScreen;
import com.sytera.googleplay.QuestCompletedListener;
import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.InAppCallback;
import com.sytera.libgdxparts.Screen;
import com.sytera.sound.SoundPlayer;

/**
 * The game: loads the player's settings, the art and the sounds, opens on a run with the title
 * over it, and turns purchases, rewarded videos and quests into the player's coins, packs and
 * vehicles.
 */
public class AGRGame extends Game implements InAppCallback, AdColonyListener, QuestCompletedListener {

    /**
     * Where the dynamic advert slots are read from.
     */
    private final String slotsLink;

    /**
     * slotsLink is passed to DynamicAdLoader.loadAds in create().
     */
    public AGRGame(AndroidActivityBase base, SoundPlayer soundPlayer, String slotsLink) {
        super(base, soundPlayer);
        this.slotsLink = slotsLink;
    }

    /**
     * Runs on the GL thread once the surface exists, so textures can be made here.
     */
    @Override
    public void create() {
        // BikeStats is loaded before Settings because Settings.load reads the saved upgrade levels
        // into BikeStats' arrays.
        BikeStats.load();
        Settings.load();
        Assets.load();
        soundPlayer.loadSounds();
        // The advert slots are read before the first screen asks for them.
        DynamicAdLoader.loadAds(this, slotsLink);
        super.create();

        base.setInAppHandler(this);
        // Rewarded videos are only wired up when the activity offers them.
        if (base instanceof AdColonyInterface) {
            ((AdColonyInterface) base).setAdColonyRewardListener(this);
        }
        // Google Play may be absent; quests are then not listened for.
        if (base.getGooglePlay() != null) {
            base.getGooglePlay().setQuestCompletedListener(this);
        }
        // Purchases made while the game was closed are handed over now.
        handleNewPurchases();
    }

    // Screens read the input themselves each frame, so no event is consumed here.

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public Screen getStartScreen() {
        return new GameScreen(this, true);
    }

    @Override
    public void save() {
        Settings.save();
    }

    @Override
    public void pause() {
        super.pause();
        // Saving on each pause keeps the state if the app is then closed or killed in the
        // background.
        save();
    }

    /**
     * Called by the billing side, off the GL thread; the purchases are applied on the GL thread so
     * that no screen reads the settings while they change.
     */
    @Override
    public void handleNewPurchases() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Each call lists only units not handed over before, so a bundle bought twice pays
                // twice and no unit pays again.
                for (String sku : base.getUnProcessedPurchases()) {
                    givePurchase(sku);
                }
                save();
            }
        });
    }

    /**
     * Coin bundles and packs add their coins; the packs and the two store vehicles also unlock
     * the vehicle whose cost marks it as theirs in BikeStats (-1 for a pack, -2 for the store).
     */
    private void givePurchase(String sku) {
        // Any SKU found in codes adds its entry in values, packs and vehicles included; an unknown
        // SKU adds nothing here.
        for (int i = 0; i < InAppPurchases.codes.length; i++) {
            if (InAppPurchases.codes[i].equals(sku)) {
                Settings.money += InAppPurchases.values[i];
            }
        }
        // Indices 6 to 9 of codes are the two packs and the two store vehicles, so reordering
        // InAppPurchases.codes changes what they unlock.
        if (sku.equals(InAppPurchases.codes[6])) {
            Settings.boughtResources = true;
            Settings.unlockedBike[5] = true;
        } else if (sku.equals(InAppPurchases.codes[7])) {
            Settings.boughtResources2 = true;
            Settings.unlockedBike[12] = true;
        } else if (sku.equals(InAppPurchases.codes[8])) {
            Settings.unlockedBike[9] = true;
        } else if (sku.equals(InAppPurchases.codes[9])) {
            Settings.unlockedBike[7] = true;
        }
    }

    /**
     * A video watched from the coin shop pays coins; one watched for a perk or for +50 during a
     * run is handed to the run, which grants it.
     */
    @Override
    public void giveReward(final String zone, final int amount) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Any zone other than "Coins" goes to the run; when no GameScreen is showing, it
                // is not granted, but the settings are still saved.
                if (zone.equals("Coins")) {
                    Settings.money += amount;
                } else if (screen instanceof GameScreen) {
                    ((GameScreen) screen).alertVideo(zone);
                }
                save();
            }
        });
    }

    /**
     * A quest's reward is a number of coins.
     */
    @Override
    public void giveReward(String itemId, String questId) {
        // An itemId that is not a whole number is logged and pays nothing.
        try {
            Settings.money += Integer.parseInt(itemId);
            save();
        } catch (NumberFormatException e) {
            Gdx.app.log("AGRGame", "no coins in quest reward " + itemId);
        }
    }

    @Override
    public void showQuestCompleted(final String itemId, final String questId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The notice is queued only while a GameScreen is current.
                if (screen instanceof GameScreen) {
                    ((GameScreen) screen).queueQuest(itemId, questId);
                }
            }
        });
    }
}
