/*
 * Checks that Settings.save and Settings.load bring back money, unlocked bikes, best distances,
 * graphics quality and BikeStats levels, and that pixels and metres convert at thirty-two pixels
 * per metre. The activity runs for one frame first, so save and load work on a started game.
 */
package com.sytera.agr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytera.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theSavedStateComesBackOnLoad() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        Settings.money = 1234;
        Settings.unlockedBike[3] = true;
        Settings.bestDistance[2] = 77;
        Settings.quality = Settings.Quality.LOW;
        BikeStats.stat2Level[4] = 3;
        Settings.save();

        // Every saved field is set to a different value before load, so each assert passes only if
        // load read that field back.
        Settings.money = 0;
        Settings.unlockedBike[3] = false;
        Settings.bestDistance[2] = 0;
        Settings.quality = Settings.Quality.HIGH;
        BikeStats.stat2Level[4] = 0;
        Settings.load();

        assertEquals(1234, Settings.money);
        assertTrue(Settings.unlockedBike[3]);
        assertEquals(77, Settings.bestDistance[2]);
        assertEquals(Settings.Quality.LOW, Settings.quality);
        assertEquals(3, BikeStats.stat2Level[4]);
        // Settings are static, so quality is set back to HIGH here rather than staying LOW for
        // later tests.
        Settings.quality = Settings.Quality.HIGH;
    }

    @Test
    public void metresAreThirtyTwoPixels() {
        // 64 px / 32 = 2 m, and 1.5 m × 32 = 48 px.
        assertEquals(2f, Settings.convertPixelsToMeters(64), 0);
        assertEquals(48f, Settings.convertMetersToPixels(1.5f), 0);
    }
}
