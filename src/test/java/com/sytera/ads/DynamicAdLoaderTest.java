package com.sytera.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Texture;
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
        assertNull(DynamicAdLoader.getSlot("menu9"));
        assertNull(DynamicAdLoader.getLink("menu9"));

        Slot fallback = slot("menu9", "market://fallback");
        DynamicAdLoader.addDefault(fallback);
        assertSame(fallback, DynamicAdLoader.getSlot("menu9"));
        assertEquals("market://fallback", DynamicAdLoader.getLink("menu9"));
        assertNotNull(DynamicAdLoader.getTexture("menu9"));

        Slot menu1 = DynamicAdLoader.getSlot("menu1");
        Texture menu1Texture = DynamicAdLoader.getTexture("menu1");
        DynamicAdLoader.addDefault(slot("menu1", "market://other"));
        assertSame(menu1, DynamicAdLoader.getSlot("menu1"));
        assertSame(menu1Texture, DynamicAdLoader.getTexture("menu1"));
        assertEquals("com.example.other", DynamicAdLoader.getLink("menu1"));
    }

    private static Slot slot(String id, String link) {
        Slot slot = new Slot();
        slot.slotid = id;
        slot.adurl = link;
        slot.imgurl = "gfx/hud.png";
        return slot;
    }
}
