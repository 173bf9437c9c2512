/*
 * Starts the game with personalised-ads consent cleared and checks two things: the consent form
 * appears only after two seconds of main-looper time, and choosing the personalised option sets
 * GdxActivity.ConsentForPersonalisedAds.
 */
package com.sytera.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sytera.activities.GdxActivity;
import com.sytera.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class AVConsentTest {

    @Test
    public void formComesAfterTwoSecondsAndPersonalisedGivesConsent() throws Exception {
        GdxActivity.ConsentForPersonalisedAds = false;
        Phone.run("com.sytera.agr.MainActivity", List.of("frames 2"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Moving the main looper's clock on by two seconds runs the delayed work that shows the
        // form, and no dialog exists before that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertFalse(GdxActivity.ConsentForPersonalisedAds);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted to the main looper before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GdxActivity.ConsentForPersonalisedAds);
    }
}
