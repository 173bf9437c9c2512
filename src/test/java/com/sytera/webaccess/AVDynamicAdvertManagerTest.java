package com.sytera.webaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.AsyncTask;

import com.sytera.activities.GdxActivity;
import com.sytera.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class AVDynamicAdvertManagerTest {

    /**
     * At start the activity reads the advert list from agr.adverts (the local adverts.xml in
     * tests) on a background task and stores it; a new manager reloads what was stored, and a
     * newer version of a slot replaces it.
     */
    @Test
    public void advertListFromTheConfiguredFileIsStoredReplacedAndReloaded() throws Exception {
        GdxActivity activity = (GdxActivity) Phone.run("com.sytera.agr.MainActivity", List.of("frames 2"));
        // Background tasks run one after another: this one runs once the advert load is done.
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        // await returns false after ten seconds, so a load that never finishes fails the test
        // instead of hanging it.
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertTrue(activity.dynamicAdExists("menu1"));

        AVDynamicAdvertManager manager = new AVDynamicAdvertManager(activity);
        // The configured file is expected to give exactly one entry, the menu1 slot checked below.
        assertEquals(1, manager.getAds().size());
        DynamicAdData stored = manager.getAds().get(0);
        assertEquals("menu1", stored.slotid);
        assertEquals(1, stored.updatetime);
        assertEquals("com.example.other", stored.adurl);
        assertTrue(stored.getActive());

        // Its updatetime, 2, is newer than the stored 1, so addAd replaces the slot instead of
        // adding one; the size stays 1. Every field differs from the stored ad, so the reload
        // below shows each one was written.
        DynamicAdData newer = new DynamicAdData(activity);
        newer.slotid = "menu1";
        newer.updatetime = 2;
        newer.adurl = "com.example.newer";
        newer.imgurl = "file:///newer.png";
        newer.hd = true;
        newer.x = 0.25f;
        newer.y = 0.75f;
        newer.setActive(false);
        manager.addAd(newer);
        assertEquals(1, manager.getAds().size());

        // A fresh manager has to read from storage, so this checks what was saved, not the first
        // manager's list.
        List<DynamicAdData> reloaded = new AVDynamicAdvertManager(activity).getAds();
        assertEquals(1, reloaded.size());
        DynamicAdData ad = reloaded.get(0);
        assertEquals(2, ad.updatetime);
        assertEquals("com.example.newer", ad.adurl);
        assertEquals("file:///newer.png", ad.imgurl);
        assertTrue(ad.hd);
        // A delta of 0 means the floats must come back exactly as set.
        assertEquals(0.25f, ad.x, 0);
        assertEquals(0.75f, ad.y, 0);
        assertFalse(ad.getActive());

        manager.deleteAllAds();
        // The deletion must reach storage, since a fresh manager finds nothing.
        assertTrue(new AVDynamicAdvertManager(activity).getAds().isEmpty());
    }
}
