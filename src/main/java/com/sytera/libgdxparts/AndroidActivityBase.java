/*
 * Declares every call the shared game code can make on its host platform: in-app purchases, string
 * file storage, links and email, dialogs and toasts, banner, interstitial, promo and dynamic
 * adverts, loading screens and preloaders, analytics events, and accessors for social, network and
 * store services. Game takes one instance through its constructor and hands it out through
 * getBase. No method here has a body, so what each call does is decided by the implementing class.
 */
package com.sytera.libgdxparts;

import com.sytera.androidinterface.DialogMethods;
import com.sytera.bluetooth.BluetoothInterface;
import com.sytera.facebook.FacebookInterface;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.flurry.Flurry;
import com.sytera.googleplay.GooglePlayInterface;
import com.sytera.lan.LanInterface;
import com.sytera.sponsorpay.SponsorPayInterface;
import com.sytera.twitter.TwitterInterface;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface AndroidActivityBase {

    public void setInAppHandler(InAppCallback inAppCallback);

    /**
     * Declared to throw a checked Exception, so every caller that starts a purchase has to catch
     * it or rethrow it.
     */
    public void tryToBuy(String item) throws Exception;

    public int getAmountPurchased(String item);

    /**
     * Unlike the purchase queries around it, this takes no item and returns a String array.
     */
    public String[] getUnProcessedPurchases();

    public boolean hasBoughtManaged(String item);

    public String getInAppPrice(String item, String def);

    public void restorePurchases();

    public void saveToFile(String fileName, String dataToSave);

    public String getFile(String filename);

    public void openLink(String link, String message);

    public void openEmail(String email, String subject);

    public void openWebLink(String link);

    public void showConfirmBox(String message, String title);

    public void showMoreGames();

    public void openMarketToOurGames();

    void toastMessage(String message);

    SponsorPayInterface getSponsorPay();

    boolean isOnline();

    @Deprecated
    FacebookInterface getFacebook();

    FacebookV3Interface getNewFacebook();

    TwitterInterface getTwitter();

    Flurry getFlurry();

    void sendAppOpened();

    void sendAppStopped();

    void sendCountryOpenedIn();

    public LanInterface getLan();

    public BluetoothInterface getBluetooth();

    public void showRateQuestion(String message, String title);

    void showDialog(String message, String title, DialogMethods dialogMethods);

    public void showYesNoDialog(String message, String title, DialogMethods dialogMethods);

    /**
     * Both image exports declare IOException. getBase64ScreenShot takes raw pixels in a
     * ByteBuffer, which carries no dimensions, so width and height are passed beside it.
     */
    public String exportJPG(Pixmap image, String filename) throws IOException;

    public String getBase64ScreenShot(ByteBuffer pixels, int width, int height) throws IOException;

    public void hideLoadingScreen();

    public void showLoadingScreen();

    public void showInterstitial();

    public void removePreloader();

    public void showPreLoader();

    public boolean showingPreloader();

    public void sendScreenView(String screenName);

    public void GoogleAnalyticsTrackEvent(String category, String eventAction, String eventLabel, long value);

    public boolean canShowAdverts();

    public void setShouldShowAdverts(boolean showAds);

    /** Records whether the user consented to personalised adverts. */
    public void setGDPRConsent(boolean consent);


    public void showFullScreenAdvert(String url);
	/**
	 * showPromoAd and one showDynamicAd overload take a float x and y position, and the
	 * one-argument showDynamicAd takes none. dynamicAdExists and removeDynamicAd take the same
	 * adCode string.
	 */
	public boolean showPromoAd(String adCode, float x, float y);
    public boolean showingPromo();
    public boolean dynamicAdExists(String adCode);
	public void showDynamicAd(String adCode);
    public void showDynamicAd(String adCode, float x, float y);
	public void removeDynamicAd(String adCode);

	/**
     * show the advert
     */
    public void showAdvert();

    /**
     * hide the advert
     */
    public void hideAdvert();

    /**
     * get the height of the advert from the top
     */
    public int getAdvertHeight();

    /**
     * move the advert to this position
     *
     * @param pos
     */
    public void moveAdvertVertically(int pos);

    public void moveAdvertHorizontally(int pos);

    /**
     * open the advert link
     */
    public void openAdvertLink(String link);

    /**
     * Takes the work as a Runnable, so callers hand over code to be run rather than a value.
     */
    public void runOnUi(Runnable stuff);

    /**
     * this return a string from the builds version code value
     */
    public String getVersionNumber();

    /**
     * Shows our apps in the applications market
     */
    public void showAVAppStore();

    void endGame();

    GooglePlayInterface getGooglePlay();
}
