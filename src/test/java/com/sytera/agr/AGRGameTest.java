package com.sytera.agr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.inapp.IabHelper;
import com.sytera.phone.Phone;

/**
 * Purchases and rewarded videos, from the launcher activity to the player's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AGRGameTest {

    /**
     * Each test starts its own activity; the fields of Settings are static and are shared across
     * tests.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = (MainActivity) Phone.run("com.sytera.agr.MainActivity", List.of("frames 2"));
    }

    /** Settings are static and outlive the activity: later tests start without the pack. */
    @After
    public void forgetThePack() {
        Settings.boughtResources = false;
        Settings.unlockedBike[5] = false;
    }

    /** One frame of the GL thread, which runs what the game posted there (purchases, rewards). */
    private static void frame() {
        ((AndroidGraphics) Gdx.graphics).onDrawFrame(null);
    }

    @Test
    public void onlyPaidPurchasesCountAndEachIsGivenOnce() throws Exception {
        // Index 1 is counted once per paid purchase; index 6 is the managed pack that sets
        // boughtResources and unlockedBike[5].
        String coins = InAppPurchases.codes[1];
        String pack = InAppPurchases.codes[6];
        int money = Settings.money;

        // This purchase is not marked paid, so it records nothing and the frame hands out nothing.
        activity.tryToBuy(coins);
        frame();
        assertEquals(0, activity.getAmountPurchased(coins));
        assertEquals(money, Settings.money);
        assertFalse(Settings.boughtResources || Settings.unlockedBike[5]);

        // Marked paid before each buy: two coin purchases and one pack.
        IabHelper.markPaid(coins);
        activity.tryToBuy(coins);
        IabHelper.markPaid(coins);
        activity.tryToBuy(coins);
        IabHelper.markPaid(pack);
        activity.tryToBuy(pack);
        assertEquals(2, activity.getAmountPurchased(coins));
        assertEquals(1, activity.getAmountPurchased(pack));
        assertTrue(activity.hasBoughtManaged(pack));
        // Each purchase asked the game to hand over what is new: three runs, each unit given once.
        frame();
        // The coin value is added twice and the pack value once, so 2 × values[1] + values[6] on
        // top of the starting money.
        assertEquals(money + 2 * InAppPurchases.values[1] + InAppPurchases.values[6], Settings.money);
        assertTrue(Settings.boughtResources);
        assertTrue(Settings.unlockedBike[5]);
        // After the frame, nothing is left waiting to be handed over again.
        assertEquals(0, activity.getUnProcessedPurchases().length);
    }

    @Test
    public void coinVideoPaysItsReward() {
        int money = Settings.money;
        activity.showAdColonyVideo("Coins");
        frame();
        // The video stand-in rewards one unit.
        assertEquals(money + 1, Settings.money);
    }
}
