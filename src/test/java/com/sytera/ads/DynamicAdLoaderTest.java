/*
 * Robolectric tests of DynamicAdLoader's slot lookup after the game has started. One test checks
 * that a loaded slot is found by id and that an added default fills in only an id with no slot.
 * The other checks that an image whose download failed is fetched by a later load. Image downloads
 * run on their own threads, so the helper joins every thread that a load started before the test
 * reads textures.
 */
package com.sytera.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Texture;
import com.sytera.libgdxparts.Game;
import com.sytera.phone.Phone;

/**
 * The game loads the slots of src/test/resources/adverts/slots.json when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicAdLoaderTest {

    @Test
    public void slotsAreFoundByIdAndDefaultsFillOnlyMissingOnes() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        assertEquals("finish1", DynamicAdLoader.getSlot("finish1").slotid);
        // menu9 has no loaded slot, so both lookups give null until a default is added.
        assertNull(DynamicAdLoader.getSlot("menu9"));
        assertNull(DynamicAdLoader.getLink("menu9"));

        Slot fallback = slot("menu9", "market://fallback");
        DynamicAdLoader.addDefault(fallback);
        assertSame(fallback, DynamicAdLoader.getSlot("menu9"));
        assertEquals("market://fallback", DynamicAdLoader.getLink("menu9"));
        // The default's image path also gives the slot a texture.
        assertNotNull(DynamicAdLoader.getTexture("menu9"));

        Slot menu1 = DynamicAdLoader.getSlot("menu1");
        Texture menu1Texture = DynamicAdLoader.getTexture("menu1");
        DynamicAdLoader.addDefault(slot("menu1", "market://other"));
        assertSame(menu1, DynamicAdLoader.getSlot("menu1"));
        assertSame(menu1Texture, DynamicAdLoader.getTexture("menu1"));
        assertEquals("com.example.other", DynamicAdLoader.getLink("menu1"));
    }

    @Test
    public void anImageThatFailedToDownloadIsFetchedOnALaterStart() throws Exception {
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 1"));
        Path image = Files.createTempDirectory("server").resolve("late.png");
        // The list points at an image file that does not exist yet, so the first load's download
        // fails.
        Path list = Files.writeString(image.resolveSibling("slots.json"), "{\"slots\": [{\"slotid\": "
                + "\"late\", \"imgurl\": \"" + image.toUri() + "\", \"updatetime\": 1}]}");
        loadAds(list);
        // The image appears only after the first load, so a later load must try the download again
        // and not keep the failure.
        Files.copy(Path.of("src/test/resources/adverts/advert.png"), image);
        loadAds(list);
        loadAds(list);
        assertNotNull(DynamicAdLoader.getTexture("late"));
    }

    /** Loads the list and waits for the image downloads that it starts. */
    private static void loadAds(Path list) throws InterruptedException {
        // Threads alive before the load are recorded, so any thread that appears afterwards is
        // taken to be one of the load's downloads.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        DynamicAdLoader.loadAds((Game) ((AndroidApplication) Gdx.app).getApplicationListener(),
                list.toUri().toString());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Waits at most 5 seconds for each new thread, so a stuck download cannot hang the
                // test.
                thread.join(5000);
            }
        }
    }

    private static Slot slot(String id, String link) {
        Slot slot = new Slot();
        slot.slotid = id;
        slot.adurl = link;
        slot.imgurl = "gfx/hud.png";
        return slot;
    }
}
