/*
 * Robolectric tests that start the launcher activity through Phone.run, drive it with scripted
 * frames, taps and key events, and then check what happened. Results come from three places: the
 * screen names logged under the Analytics tag, other tagged log lines, and game state read from
 * Settings or from private fields by reflection. The helpers game and show work on the running
 * Game reached through Gdx.app, so a test must call Phone.run before using them. Tests that change
 * Settings.currentBike put the earlier value back in a finally block.
 */
package com.sytera.agr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.utils.Array;
import com.sytera.activities.AVAppStore;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.agr.entities.PauseScreen;
import com.sytera.agr.physics.Level;
import com.sytera.agr.screens.GameScreen;
import com.sytera.agr.screens.ItemScreen;
import com.sytera.agr.screens.LevelScreen;
import com.sytera.agr.screens.VehicleScreen;
import com.sytera.agr.screens.VehicleUpgradeScreen;
import com.sytera.gdxutils.Layer;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher activity the way the phone does and follows the screen views that the
 * screens report, which the analytics stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Keeps the text after the "screen " prefix of each Analytics message, in log order, so tests
     * can compare the exact order of screens entered; messages without the prefix are dropped.
     */
    private static List<String> screenViews() {
        List<String> views = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("screen ")) {
                views.add(item.msg.substring("screen ".length()));
            }
        }
        return views;
    }

    /**
     * Every message for the tag, in log order, prefix included.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The box, in game units, of the points where the control takes a touch. */
    private static float[] box(Layer control) {
        // Min slots start at MAX_VALUE and max slots at -MAX_VALUE, so the first hit sets all
        // four; if no point hits, min stays above max, which assertApart checks.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        // Tests every integer point of a screen centred on the origin; with integer division a
        // width of 705 scans x from -352 to 352.
        for (int x = -Game.getScreenWidth() / 2; x <= Game.getScreenWidth() / 2; x++) {
            for (int y = -Game.getScreenHeight() / 2; y <= Game.getScreenHeight() / 2; y++) {
                if (control.contains(x, y)) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    /**
     * Fails first if either layer takes a touch nowhere (an empty box), then if the two boxes
     * share area.
     */
    private static void assertApart(Layer control, Layer advert) {
        float[] a = box(control);
        float[] b = box(advert);
        assertTrue(a[0] <= a[2] && b[0] <= b[2]);
        // Ranges overlap when each starts no later than the other ends, for example boxes
        // [0,0,10,10] and [11,0,20,10] are apart because 11 <= 10 is false; only overlap on x and
        // y together fails.
        assertFalse(a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3]);
    }

    private static Game game() {
        // Gdx.app is set only once an activity has started.
        return (Game) ((AndroidApplication) Gdx.app).getApplicationListener();
    }

    /**
     * Renders by hand after switching, so the new screen's first frames run before the test
     * asserts anything.
     */
    private static void show(Screen screen, int frames) {
        game().setScreen(screen);
        for (int i = 0; i < frames; i++) {
            game().render();
        }
    }

    @Test
    public void startsOnARunThatTapsLeadIntoAndBackPauses() throws Exception {
        // Level 0 is the level the screen names report as Countryside.
        Settings.level = 0;
        // The expected views show that the script reaches only the game screen and then, on back,
        // the pause screen.
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 10", "tap 235 160", "frames 2",
                "tap 235 160", "down 400 160", "frames 30", "up 400 160", "back", "frames 2"));
        assertEquals(List.of("Game Screen:Countryside", "Pause Screen:Countryside"), screenViews());
    }

    /** Returns the coins that the run earned: those picked up on the way count. */
    private static int runToTheFinishPanel(int pickedUp) throws Exception {
        // Same start as the pause test, but the finger is held down at 440,290 and not lifted.
        Settings.level = 0;
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 10", "tap 235 160", "frames 2",
                "tap 235 160", "down 440 290", "frames 2"));
        // Money is counted from here, and pickedUp is added as if those coins were collected on
        // the way, so the returned total includes them.
        int start = Settings.money;
        Settings.money += pickedUp;
        // Stops as soon as the finish panel is logged or after 6000 frames; screenViews rereads
        // the whole log on each pass.
        for (int i = 0; i < 6000 && !screenViews().contains("LevelEnd:Countryside"); i++) {
            game().render();
        }
        // Releases the held finger and gives the panel 60 frames before money is read.
        Phone.play(List.of("up 440 290", "frames 60"));
        return Settings.money - start;
    }

    @Test
    public void aRunWithThePedalHeldEndsOnTheFinishPanel() throws Exception {
        runToTheFinishPanel(0);
        assertEquals(List.of("Game Screen:Countryside", "LevelEnd:Countryside"), screenViews());
        // Slot 0 matches level 0.
        assertTrue(Settings.bestDistance[0] > 0);
    }

    @Test
    public void eachFinishPanelButtonTakesATapOnItsMiddle() throws Exception {
        int coins = runToTheFinishPanel(40);
        int money = Settings.money;
        Settings.toRate = 5;
        // Middles in screen pixels: the 470x320 screen shows the 705x480 game area.
        Phone.play(List.of("tap 202 248", "tap 202 248", "tap 265 248", "tap 348 257", "frames 2"));
        // Two taps on the same spot are expected to log sign in and then leaderboards, and the
        // third tap achievements.
        assertEquals(List.of("sign in", "leaderboards", "achievements"), logs("GooglePlay"));
        // Half the run's coins are expected with integer division, so 41 coins would add 20.
        assertEquals(money + coins / 2, Settings.money);
        Phone.play(List.of("tap 365 218"));
        assertTrue(screenViews().contains("Vehicle select"));
    }

    @Test
    public void onASecondStartTheMenuAdvertsLeaveButtonsAndPerkPanelsFree() throws Exception {
        // First start, during which the advert images are stored.
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        // The first start stores the advert images; a later one shows them.
        File stored = Gdx.files.local("menu1.png").file();
        // The slot's imgurl is a file URI whose length is the target size; the loop waits at most
        // 100 times 50 ms, five seconds, for the stored copy to reach it.
        long size = new File(new URI(DynamicAdLoader.getSlot("menu1").imgurl)).length();
        for (int i = 0; i < 100 && stored.length() < size; i++) {
            Thread.sleep(50);
        }
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        // Built after the second start, so its advert layers are made when the stored images are
        // there.
        PauseScreen pause = new PauseScreen(game());
        for (Layer button : List.of(pause.resume, pause.restart, pause.exit)) {
            assertApart(button, pause.leftAd);
            assertApart(button, pause.rightAd);
        }
        ItemScreen items = new ItemScreen(game());
        // panel4 is private, so it is read by reflection, as are the other panels.
        Layer advert = (Layer) field(items, "panel4");
        for (String panel : new String[] {"panel1", "panel2", "panel3"}) {
            assertApart((Layer) field(items, panel), advert);
        }
    }

    /**
     * getDeclaredField searches only the owner's own class, not its superclasses; setAccessible
     * lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void menusOpenAndRun() throws Exception {
        Activity activity = Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        LevelScreen levels = new LevelScreen(game());
        show(levels, 5);
        // Backing out of the level menu puts the exit page, with its buttons, over the game.
        levels.backPressed();
        // Runs the tasks posted to the main looper so the exit page is attached before the view
        // tree is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the one drawn on top.
        View store = content.getChildAt(content.getChildCount() - 1);
        assertTrue(store instanceof AVAppStore);
        assertEquals(2, ((ViewGroup) store).getChildCount());
        show(new VehicleScreen(game()), 5);
        show(new VehicleUpgradeScreen(game()), 5);
        show(new ItemScreen(game()), 5);
        List<String> views = screenViews();
        for (String view : new String[] {"Level select", "Vehicle select", "Upgrades", "Perks"}) {
            // The message lists all views logged, which helps when one is missing.
            assertTrue(view + " in " + views, views.contains(view));
        }
    }

    @Test
    public void aTapOnTheCentredVehicleThatDriftsAPixelOpensItsUpgrades() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        // Fixes which vehicle is centred when the screen opens.
        Settings.currentBike = 0;
        show(new VehicleScreen(game()), 5);
        // The finger moves one pixel right before it lifts.
        Phone.play(List.of("down 235 167", "frames 1", "move 236 167", "frames 1", "up 236 167",
                "frames 2"));
        assertTrue(screenViews().contains("Upgrades"));
    }

    @Test
    public void theTanksMiddleWheelHasSuspensionTravel() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        int bike = Settings.currentBike;
        try {
            // Index 7 is the vehicle this test checks; its frame holds a private centerJoint.
            Settings.currentBike = 7;
            GameScreen run = new GameScreen(game(), false, false);
            show(run, 1);
            PrismaticJoint middle = (PrismaticJoint) field(((Level) field(run, "level")).getBike(), "centerJoint");
            // The joint has travel only if its lower limit is strictly below the upper one.
            assertTrue(middle.getLowerLimit() < middle.getUpperLimit());
        } finally {
            Settings.currentBike = bike;
        }
    }

    @Test
    public void aBuggyOrTankDroppedOnceCountsOneHardLanding() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        int bike = Settings.currentBike;
        try {
            // Vehicle indices 3 and 7 are each dropped in turn on a fresh run.
            for (int vehicle : new int[] {3, 7}) {
                Settings.currentBike = vehicle;
                // The title shows first, and the world runs under it.
                GameScreen run = new GameScreen(game(), true, false);
                // 120 frames let the vehicle settle before it is lifted.
                show(run, 120);
                Level level = (Level) field(run, "level");
                Object truck = level.getBike();
                Vector2 at = level.getBike().getFrame().getPosition().cpy();
                Array<Body> bodies = new Array<>();
                level.getWorld().getBodies(bodies);
                // The vehicle, settled on the ground, is lifted 2.5 m and let fall.
                for (Body body : bodies) {
                    // Every dynamic body within 4 m of the frame is moved, so wheels and frame
                    // rise together and keep their places relative to each other; velocities are
                    // zeroed so the fall starts from rest.
                    if (body.getType() == BodyDef.BodyType.DynamicBody && body.getPosition().dst(at) < 4) {
                        body.setTransform(body.getPosition().x, body.getPosition().y + 2.5f, body.getAngle());
                        body.setLinearVelocity(0, 0);
                        body.setAngularVelocity(0);
                    }
                }
                // Renders until the contacts counter becomes nonzero, at most 120 frames.
                for (int i = 0; i < 120 && (Integer) field(truck, "contacts") == 0; i++) {
                    game().render();
                }
                // Five more frames let any bounce land, which must not raise the count past one.
                show(run, 5);
                assertEquals(1, field(truck, "contacts"));
            }
        } finally {
            Settings.currentBike = bike;
        }
    }

    @Test
    public void everyVehicleDrivesEveryLevel() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        int bike = Settings.currentBike;
        try {
            // Levels 0 to 4 against every vehicle in BikeStats.names; a pair passes if its first
            // three frames run without throwing.
            for (int level = 0; level < 5; level++) {
                for (int vehicle = 0; vehicle < BikeStats.names.length; vehicle++) {
                    Settings.level = level;
                    Settings.currentBike = vehicle;
                    show(new GameScreen(game(), false, false), 3);
                }
            }
        } finally {
            // Level goes back to 0, not to a saved value.
            Settings.level = 0;
            Settings.currentBike = bike;
        }
    }
}
