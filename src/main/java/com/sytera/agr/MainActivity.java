/*
 * Builds the game on Android and supplies its platform services: billing, sound, the consent
 * setup, rewarded videos, the exit store page and links. The billing calls are passed to one
 * AVInAppManager, which makeInApp creates. getUnProcessedPurchases compares each SKU's bought
 * count with a count kept in SharedPreferences, so each bought unit reaches the game only once.
 * The advert links and the game's slots link come from system properties. Services the game does
 * not use are answered with null.
 */
package com.sytera.agr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.graphics.Pixmap;
import com.sytera.R;
import com.sytera.activities.AVAppStore;
import com.sytera.activities.GdxActivity;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.bluetooth.BluetoothInterface;
import com.sytera.consent.AVConsent;
import com.sytera.facebook.FacebookInterface;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.flurry.Flurry;
import com.sytera.games.MoreGameActivity;
import com.sytera.inapp.AVInAppManager;
import com.sytera.lan.LanInterface;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.InAppCallback;
import com.sytera.sound.SoundPlayer;
import com.sytera.sponsorpay.SponsorPayInterface;
import com.sytera.twitter.TwitterInterface;
import com.sytera.webaccess.AndroidCopier;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The launcher: builds the game and gives it billing, sound, consent, rewarded videos, the
 * dynamic adverts and the more-games store.
 */
public class MainActivity extends GdxActivity implements BikeInterface, AdColonyInterface {

    /**
     * Only makeInApp assigns this; onActivityResult, onDestroy and every billing method below
     * dereference it, so they depend on that call having run first.
     */
    private AVInAppManager inApp;
    private AVConsent consent;
    private AVAppStore appStore;
    /**
     * One rewarded-video helper lasts for the activity's life; the listener set on it receives the
     * rewards of every video shown.
     */
    private final RewardedVideo video = new RewardedVideo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The copier is installed before super.onCreate, so the ad loader already has it while the
        // base activity's setup runs.
        DynamicAdLoader.setCopier(new AndroidCopier(this));
        super.onCreate(savedInstanceState);
        consent = new AVConsent();
        consent.SetupPrivacy(this);
        consent.PrepareConsentFormDelayed(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed on to billing, whatever its request code.
        inApp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inApp.onDestroy();
    }

    /**
     * The advert links are settings: the system properties agr.adverts (the XML list the activity
     * shows) and agr.slots (the JSON slots the game reads); runs and tests point them at local
     * files.
     */
    @Override
    protected String getDynamicLink() {
        // An unset property gives an empty link.
        return System.getProperty("agr.adverts", "");
    }

    @Override
    protected Game getGame(SoundPlayer soundPlayer) {
        // As above, an unset agr.slots property hands the game an empty slots link.
        return new AGRGame(this, soundPlayer, System.getProperty("agr.slots", ""));
    }

    @Override
    protected SoundPlayer getSound() {
        return new AndroidSound(this);
    }

    @Override
    protected void makeInApp() {
        inApp = new AVInAppManager(this);
    }

    @Override
    protected String getDefaultBigAdLink() {
        return "";
    }

    @Override
    protected int getDefaultBigAdResource() {
        return R.drawable.promowindow;
    }

    @Override
    protected boolean usesCompas() {
        return false;
    }

    @Override
    protected boolean usesAccelerometer() {
        return false;
    }

    @Override
    protected boolean usesGL2() {
        return true;
    }

    @Override
    protected String getAdWhirlKey() {
        return "";
    }

    @Override
    protected String getAnalyticsKey() {
        return "";
    }

    @Override
    public String getInterKey() {
        return "";
    }

    @Override
    public boolean isLandscape() {
        return true;
    }

    @Override
    public boolean useGoogleGames() {
        return true;
    }

    @Override
    public void setInAppHandler(InAppCallback inAppCallback) {
        inApp.setCallback(inAppCallback);
    }

    @Override
    public void tryToBuy(String item) throws Exception {
        inApp.requestPurchase(item);
    }

    @Override
    public int getAmountPurchased(String item) {
        return inApp.getAmountPurchased(item);
    }

    /**
     * Lists each bought unit that the game has not had yet, once, and marks it as handed over; a
     * coin bundle bought twice is listed twice.
     */
    @Override
    public String[] getUnProcessedPurchases() {
        // Holds, for each SKU, how many units have already been handed to the game; mode 0 keeps
        // the file private to the app.
        SharedPreferences processed = getSharedPreferences("PROCESSED", 0);
        SharedPreferences.Editor edit = processed.edit();
        ArrayList<String> list = new ArrayList<String>();
        for (String sku : InAppPurchases.codes) {
            int bought = getAmountPurchased(sku);
            // The count starts at the stored mark and stops at the bought count: with 1 stored and
            // 3 bought, the SKU is listed twice.
            for (int i = processed.getInt(sku, 0); i < bought; i++) {
                list.add(sku);
            }
            // The mark is set to the billing count even when that count has fallen; a lower count
            // lists nothing and becomes the new mark.
            edit.putInt(sku, bought);
        }
        // commit writes synchronously, so the new marks are stored before the list is returned.
        edit.commit();
        return list.toArray(new String[0]);
    }

    @Override
    public boolean hasBoughtManaged(String item) {
        return getAmountPurchased(item) > 0;
    }

    @Override
    public String getInAppPrice(String item, String def) {
        String price = inApp.getInAppPrice(item);
        // A missing or empty store price falls back to the caller's default text.
        return price == null || price.isEmpty() ? def : price;
    }

    @Override
    public void restorePurchases() {
        inApp.restorePurchases();
    }

    @Override
    public void openEmail(String email, String subject) {
        // Only the subject is URI-encoded; the address goes into the mailto link as given.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email + "?subject=" + Uri.encode(subject))));
    }

    @Override
    public void openWebLink(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * The exit page with its quit prompt, shown when the player backs out of the level menu.
     */
    @Override
    public void showAVAppStore() {
        // The store page is built once, sized to the display height at its first use, and then
        // reused on later calls.
        if (appStore == null) {
            appStore = new AVAppStore(this, getWindowManager().getDefaultDisplay().getHeight());
        }
        appStore.ShowBackButtonAppStore(getPackageName(), false, getHeightRatio());
    }

    @Override
    public void showMoreGames() {
        startActivity(new Intent(this, MoreGameActivity.class));
    }

    @Override
    public void setAdColonyRewardListener(AdColonyListener listener) {
        // Reward callbacks from the video helper go to this listener; AGRGame registers itself
        // here when its base implements AdColonyInterface.
        video.setListener(listener);
    }

    @Override
    public void showAdColonyVideo(String zone) {
        video.show(zone);
    }

    /**
     * No gamepad is connected on this platform.
     */
    @Override
    public Controller getMogaController() {
        return null;
    }

    // The game uses none of these services.

    @Override
    public SponsorPayInterface getSponsorPay() {
        return null;
    }

    @Override
    public FacebookInterface getFacebook() {
        return null;
    }

    @Override
    public FacebookV3Interface getNewFacebook() {
        return null;
    }

    @Override
    public TwitterInterface getTwitter() {
        return null;
    }

    @Override
    public Flurry getFlurry() {
        return null;
    }

    @Override
    public LanInterface getLan() {
        return null;
    }

    @Override
    public BluetoothInterface getBluetooth() {
        return null;
    }

    @Override
    public String exportJPG(Pixmap image, String filename) {
        return null;
    }

    @Override
    public String getBase64ScreenShot(ByteBuffer pixels, int width, int height) {
        return null;
    }

    @Override
    public void hideLoadingScreen() {
        // The game's loading screen calls map onto the base activity's preloader.
        removePreloader();
    }

    @Override
    public void showLoadingScreen() {
        showPreLoader();
    }
}
