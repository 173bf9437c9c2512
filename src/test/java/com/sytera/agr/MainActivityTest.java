package com.sytera.agr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.sytera.activities.AVAppStore;
import com.sytera.agr.screens.GameScreen;
import com.sytera.agr.screens.ItemScreen;
import com.sytera.agr.screens.LevelScreen;
import com.sytera.agr.screens.VehicleScreen;
import com.sytera.agr.screens.VehicleUpgradeScreen;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher activity the way the phone does and follows the screen views that the
 * screens report, which the analytics stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static List<String> screenViews() {
        List<String> views = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("screen ")) {
                views.add(item.msg.substring("screen ".length()));
            }
        }
        return views;
    }

    private static Game game() {
        return (Game) ((AndroidApplication) Gdx.app).getApplicationListener();
    }

    private static void show(Screen screen, int frames) {
        game().setScreen(screen);
        for (int i = 0; i < frames; i++) {
            game().render();
        }
    }

    @Test
    public void startsOnARunThatTapsLeadIntoAndBackPauses() throws Exception {
        Settings.level = 0;
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 10", "tap 235 160", "frames 2",
                "tap 235 160", "down 400 160", "frames 30", "up 400 160", "back", "frames 2"));
        assertEquals(List.of("Game Screen:Countryside", "Pause Screen:Countryside"), screenViews());
    }

    @Test
    public void aRunWithThePedalHeldEndsOnTheFinishPanel() throws Exception {
        Settings.level = 0;
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 10", "tap 235 160", "frames 2",
                "tap 235 160", "down 440 290", "frames 2"));
        for (int i = 0; i < 6000 && !screenViews().contains("LevelEnd:Countryside"); i++) {
            game().render();
        }
        assertEquals(List.of("Game Screen:Countryside", "LevelEnd:Countryside"), screenViews());
        assertTrue(Settings.bestDistance[0] > 0);
    }

    @Test
    public void menusOpenAndRun() throws Exception {
        Activity activity = Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        LevelScreen levels = new LevelScreen(game());
        show(levels, 5);
        // Backing out of the level menu puts the exit page, with its buttons, over the game.
        levels.backPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View store = content.getChildAt(content.getChildCount() - 1);
        assertTrue(store instanceof AVAppStore);
        assertEquals(2, ((ViewGroup) store).getChildCount());
        show(new VehicleScreen(game()), 5);
        show(new VehicleUpgradeScreen(game()), 5);
        show(new ItemScreen(game()), 5);
        List<String> views = screenViews();
        for (String view : new String[] {"Level select", "Vehicle select", "Upgrades", "Perks"}) {
            assertTrue(view + " in " + views, views.contains(view));
        }
    }

    @Test
    public void everyVehicleDrivesEveryLevel() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        int bike = Settings.currentBike;
        try {
            for (int level = 0; level < 5; level++) {
                for (int vehicle = 0; vehicle < BikeStats.names.length; vehicle++) {
                    Settings.level = level;
                    Settings.currentBike = vehicle;
                    show(new GameScreen(game(), false, false), 3);
                }
            }
        } finally {
            Settings.level = 0;
            Settings.currentBike = bike;
        }
    }
}
