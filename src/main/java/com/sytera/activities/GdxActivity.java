/*
 * Base Android activity that hosts a libGDX game and carries out the game's platform requests:
 * dialogs, toasts, a preloader screen, banner and interstitial adverts, server-driven image
 * adverts, store links, analytics and Google Play Games. onCreate builds everything in a fixed
 * order: orientation, the play games service, in-app setup, sound, screen size, the game, a
 * background advert download, the GL view, then the overlay layers and the adverts. Most public
 * methods may be called from the game thread, so they post a Message to one of the Handler fields,
 * and its handleMessage then changes views on the UI thread. Some handlers share state through
 * fields set just before posting, such as currentDialog and the gravity parts verti and horiz. The
 * ads list stays null until the background task has assigned it.
 */
package com.sytera.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytera.R;
import com.sytera.androidinterface.DialogMethods;
import com.sytera.games.MoreGames;
import com.sytera.googleplay.AVGoogleGameService;
import com.sytera.googleplay.GooglePlayInterface;
import com.sytera.googleplay.QuestCompletedListener;
import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.Game;
import com.sytera.sound.SoundPlayer;
import com.sytera.webaccess.AVDynamicAdvertManager;
import com.sytera.webaccess.DynamicAdData;
import com.sytera.webaccess.PromoView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.buongiorno.wrapper.util.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.spaghetti.fast.utils.StaticHelper;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Subclasses supply the game, the sound player, advert and analytics keys, the orientation and
 * purchase handling. The anonymous Handler fields are created with the activity on the main thread
 * and bind to its looper, which is what lets calls from the game thread end up changing views on
 * the UI thread.
 */
@SuppressLint("HandlerLeak")
public abstract class GdxActivity extends AndroidApplication implements AndroidActivityBase
{

    /**
     * Full-screen overlay layers stacked above the game view by createPreLoader: server adverts go
     * in dynamicAdHolder, the banner goes in customAdHolder, and bigAdHolder centres whatever is
     * put in it.
     */
    protected RelativeLayout customAdHolder;
    protected RelativeLayout dynamicAdHolder;
    protected LinearLayout bigAdHolder;
    protected Game game;
    protected View gameView;
    protected RelativeLayout layout;
    /**
     * Gravity parts for the banner. Both start at 0, so the banner has no vertical placement until
     * moveAdvertVertically has run, and likewise no horizontal one until moveAdvertHorizontally
     * has run.
     */
    private int verti;
    private int horiz;
    private GooglePlayInterface googleGameService;
    /**
     * Preloader overlay holding the splash image and title; it is added to and removed from layout
     * as one unit.
     */
    protected RelativeLayout back;
    private SoundPlayer soundPlayer;
    /**
     * Mirrors whether back is currently a child of layout. The preloader handlers check it so back
     * is never added twice, which would throw because a view can have only one parent.
     */
    protected boolean showingPreLoader = false;
    private boolean skippedOnce = false;
    /**
     * Callbacks of the latest showDialog or showYesNoDialog call. The dialog buttons read this
     * field when they are pressed, not when the dialog is built.
     */
    private DialogMethods currentDialog;
    /**
     * Filled by loadTheDynamicAdverts on the background task and null until then, so code reading
     * it before that point must cope with null.
     */
    protected ArrayList<DynamicAdData> ads;
    private AVDynamicAdvertManager adDatabase;
    /**
     * Banner view, created only when the stored showAds flag is true; otherwise it stays null and
     * getAdvertHeight returns its fixed fallback.
     */
    protected AdView adWhirlAd;
    /**
     * Interstitial advert, requested in onCreate and requested again after each close;
     * package-visible so InterstitialShowRunnable can show it.
     */
    InterstitialAd inter;
    private AndroidGoogleAnalyitics googleAnalyitics;

    protected abstract String getDefaultBigAdLink();

    protected abstract int getDefaultBigAdResource();

    protected abstract boolean usesCompas();

    protected abstract boolean usesAccelerometer();

    protected abstract boolean usesGL2();

    /**
     * Ad unit id used for the banner.
     */
    protected abstract String getAdWhirlKey();

    protected abstract String getAnalyticsKey();

    /**
     * Address of the XML advert list that loadTheDynamicAdverts downloads.
     */
    protected abstract String getDynamicLink();

    protected abstract Game getGame(SoundPlayer soundPlayer);

    public abstract int getAmountPurchased(String type);

    public abstract boolean isLandscape();

    protected abstract SoundPlayer getSound();

    public abstract boolean useGoogleGames();

    /**
     * Ad unit id used for the interstitial.
     */
    public abstract String getInterKey();

    protected abstract void makeInApp();

    public abstract String[] getUnProcessedPurchases();

    public abstract void tryToBuy(String type) throws Exception;


    protected void makeRate(String title, String packageString) {
    }


    private AndroidGoogleAnalyitics analytics;

    /**
     * Builds the dialog on the UI thread from the Bundle sent by showDialog or showYesNoDialog.
     * showDialog puts no YN key, so getBoolean yields false and the buttons read Ok and Cancel.
     */
    private final Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            final AlertDialog alert;
            String title = msg.getData().getString("title");
            String body = msg.getData().getString("body");
            boolean YN = msg.getData().getBoolean("YN");

            AlertDialog.Builder builder = new AlertDialog.Builder(GdxActivity.this);
            builder.setTitle(title);
            // Yes or Ok calls yes() and No or Cancel calls no(), each then cancelling the dialog.
            // setCancelable(false) stops the back key from dismissing the dialog, so the player
            // has to pick one of the two.
            builder.setMessage(body).setCancelable(false).setNegativeButton(YN ? "Yes" : "Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    currentDialog.yes();
                    dialog.cancel();
                }
            }).setPositiveButton(YN ? "No" : "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    currentDialog.no();
                    dialog.cancel();
                }
            });
            alert = builder.create();
            alert.show();

        }
    };
    private final Handler rateHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            msg.getData().getString("title");
            msg.getData().getString("packageString");
        }
    };
    /**
     * The flag check makes repeated removePreloader calls harmless.
     */
    private final Handler removePreloaderHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (showingPreLoader) {
                showingPreLoader = false;
                layout.removeView(back);
            }
        }
    };
    /**
     * Re-adding back puts it last among layout's children, so the shown preloader then covers the
     * advert layers as well as the game view.
     */
    private final Handler showPreLoaderHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (!showingPreLoader) {
                showingPreLoader = true;
                layout.addView(back);
            }
        }
    };
    /**
     * Applies both stored gravity parts at once; for example moveAdvertHorizontally(1) and then
     * moveAdvertVertically(2) leave CENTER_HORIZONTAL | BOTTOM.
     */
    private final Handler moveAd = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            customAdHolder.setGravity(verti | horiz);
        }
    };
    /**
     * Any error is ignored; removeView on a view that is not a child leaves the holder unchanged.
     */
    private final Handler hideAd = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                customAdHolder.removeView(adWhirlAd);
            } catch (Exception e) {
            }
        }
    };
    /**
     * addView throws when adWhirlAd is null or already has a parent, and the catch turns such a
     * call into a no-op.
     */
    private final Handler showAd = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                customAdHolder.addView(adWhirlAd);
            } catch (Exception e) {
            }
        }
    };
    private final Handler showFullAd = new Handler() {
        @Override
        public void handleMessage(final Message msg) {


        }
    };
    /**
     * Static and public so other code can set it; while it is true, clicks on dynamic advert
     * images open nothing.
     */
    public static boolean showingPromo = false;
    /** The user's answer to the consent form or panel; no consent until one is given. */
    public static boolean ConsentForPersonalisedAds = false;
    /**
     * Shows the first active advert whose slot id matches, wrapped in a PromoView that is given
     * the screen size, the requested position and the scale. The ImageView is built once and
     * cached in ad.img, so later calls reuse it.
     */
    private final Handler showPromoHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            String slotid = msg.getData().getString("slotid");
            float xPos = msg.getData().getFloat("xPos");
            float yPos = msg.getData().getFloat("yPos");
            for (int i = 0; i < ads.size(); i++) {
                final DynamicAdData ad = ads.get(i);
                if (ads.get(i).slotid.equals(slotid) && ads.get(i).getActive()) {

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int wt = displaymetrics.widthPixels;
                    int ht = displaymetrics.heightPixels;

                    float heightRatio = getHeightRatio();

                    if (ad.img == null) {
                        ImageView img = new ImageView(getApplicationContext());
                        img.setImageBitmap(ads.get(i).bm);

                        try {

                            // Bitmap size is scaled by heightRatio. If bm is null the call throws,
                            // and the catch leaves the image without layout params.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                            img.setLayoutParams(params);

                        }
                        catch (Exception ex) {
                        }

                        ad.img = img;

                    }

                    PromoView promo = new PromoView(wt, ht, xPos, yPos, getApplicationContext(), ad, heightRatio, getApplicationContext(), dynamicAdHolder);


                    dynamicAdHolder.addView(promo);


                    break;
                }
            }
        }
    };


    /**
     * Removes every matching advert image that currently sits in dynamicAdHolder. An advert whose
     * img is still null throws inside the try and is skipped, so the loop goes on with the rest.
     */
    private final Handler removeAdHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {


            String slotid = msg.getData().getString("slotid");

            for (int i = 0; i < ads.size(); i++) {
                try {
                    if (ads.get(i).slotid.equals(slotid) && ads.get(i).img.getParent() == dynamicAdHolder) {
                        dynamicAdHolder.removeView(ads.get(i).img);

                    }
                } catch (Exception EX) {
                }

            }
        }
    };


    /**
     * Scale from the game's design size to the screen: landscape divides the real height by 480,
     * portrait divides the real width by 800. For example, a 1920x1080 landscape display gives
     * 1080 / 480 = 2.25, and a portrait display 720 pixels wide gives 0.9.
     */
    public float getHeightRatio() {
        if (isLandscape()) {
            Display display = getWindowManager().getDefaultDisplay();

            float heightRatio = (float) display.getHeight() / 480f;

            return heightRatio;
        } else {
            Display display = getWindowManager().getDefaultDisplay();

            float heightRatio = (float) display.getWidth() / 800f;

            return heightRatio;
        }
    }

    @Override
    public String getVersionNumber() {
        // Returns an empty string instead of failing when the package lookup throws.
        String versionName;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Utils.filterPackageInfo(packageInfo);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Banner height in design units, found by dividing pixels by getHeightRatio; for example a 168
     * px banner at ratio 2.25 gives (int) 74.67 = 74. Without a banner the fixed value 75 is
     * returned.
     */
    @Override
    public int getAdvertHeight() {
        if (adWhirlAd != null) {
            float ratio = getHeightRatio();
            int height = (int) (adWhirlAd.getHeight() / ratio);

            // the banner has not been laid out yet
            if (height == 0) {
                height = 77;
            }
            return height;
        } else {
            getHeightRatio();
            return 75;
        }
    }

    /**
     * googleGameService is null unless useGoogleGames() is true, hence the check before
     * forwarding.
     */
    @Override
    public void onStart() {
        super.onStart();
        sendAppOpened();
        if (googleGameService != null) {
            googleGameService.onStart();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        sendAppStopped();
        if (googleGameService != null) {
            googleGameService.onStop();
        }
    }
    /**
     * Carries showConfirmBox requests to the UI thread, where makeAlert builds the dialog.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            String title = msg.getData().getString("title");
            String message = msg.getData().getString("message");

            makeAlert(title, message);
        }
    };

    @Override
    public void showDialog(String title, String body, DialogMethods methods) {
        Message m = dialogHandler.obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("body", body);

        // The message carries only text, so this field is the only link from the dialog buttons to
        // methods.
        this.currentDialog = methods;
        m.setData(bundle);
        dialogHandler.sendMessage(m);
    }

    /**
     * Same as showDialog but with YN true, so the buttons read Yes and No.
     */
    public void showYesNoDialog(String title, String body, DialogMethods methods) {
        Message m = dialogHandler.obtainMessage();

        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putBoolean("YN", true);

        this.currentDialog = methods;

        m.setData(bundle);
        dialogHandler.sendMessage(m);

    }

    /**
     * Releases the banner's resources when one was created.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adWhirlAd != null) {
            adWhirlAd.destroy();
        }
    }

    /**
     * Stores b, so once this is called with false, banners are skipped on every later launch.
     */
    @Override
    public void setShouldShowAdverts(boolean b) {
        // The same AVAds file and showAds key are read by onCreate and canShowAdverts; commit
        // writes the value synchronously.
        SharedPreferences settings = getSharedPreferences("AVAds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showAds", b);

        // Commit the edits!
        editor.commit();

    }

    /**
     * Defaults to true when nothing has been stored yet.
     */
    @Override
    public boolean canShowAdverts() {
        SharedPreferences settings = getSharedPreferences("AVAds", MODE_PRIVATE);

        return settings.getBoolean("showAds", true);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Made early so sendScreenView and GoogleAnalyticsTrackEvent have an object to forward to.
        analytics = new AndroidGoogleAnalyitics(this, this, getAnalyticsKey());

        // requestWindowFeature has to come before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // When useGoogleGames() is false, googleGameService stays null and getGooglePlay returns
        // null.
        if (useGoogleGames()) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                googleGameService = new AVGoogleGameService(getApplicationContext(), this);
            } else {
                // play services missing: use a service that does nothing
                googleGameService = new GooglePlayInterface() {

                    @Override
                    public void showLeaderboard(String leaderboardId) {

                    }

                    @Override
                    public void showLeaderboards() {

                    }

                    @Override
                    public void signOut() {

                    }

                    @Override
                    public void signIn() {

                    }

                    @Override
                    public void incrementAchievement(String achievementId, int numSteps) {

                    }

                    // Reports not signed in and, below, not available, so game code that checks
                    // these skips play games features.
                    @Override
                    public boolean isSignedIn() {
                        return false;
                    }

                    @Override
                    public void updateLeaderboard(String leaderboardId, float score) {

                    }

                    @Override
                    public void showAchievements() {

                    }

                    @Override
                    public boolean isAvailable() {
                        return false;
                    }

                    @Override
                    public String getInvitationId() {
                        return null;
                    }

                    @Override
                    public void incrementQuestEvent(String eventID, int amount) {
                    }

                    @Override
                    public void showQuests() {
                    }

                    @Override
                    public void setQuestCompletedListener(QuestCompletedListener ql) {
                    }

                    @Override
                    public void unlockAchievement(String achievementId) {
                    }

                    @Override
                    public void checkForCompletedQuests() {
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }
                };
            }
        }


        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layout = new RelativeLayout(this);




        // makeInApp and getSound run before getGame because the game is built with soundPlayer.
        makeInApp();

        soundPlayer = getSound();

        // Orders the display sides to match the requested orientation in case the display reports
        // the other one; for example, landscape with a 1080x1920 report ends with wt 1920 and ht
        // 1080.
        Display display = getWindowManager().getDefaultDisplay();
        int ht = display.getHeight();
        int wt = display.getWidth();

        if (isLandscape() && ht > wt) {

            ht = display.getWidth();
            wt = display.getHeight();
        } else if (!isLandscape() && wt > ht) {
            ht = display.getWidth();
            wt = display.getHeight();
        }

        // The screen size is stored statically on Game before the game object is made.
        Game.setScreenSize(isLandscape(), wt, ht);

        game = getGame(soundPlayer);

        // Starts the background advert download now, so it runs while the GL view is set up; ads
        // stays null until that task assigns it.
        processDynamicAds();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.numSamples = 5;
        config.useAccelerometer = usesAccelerometer();
        config.useCompass = usesCompas();

        // The GL view is added to layout first, so every later child of layout draws over it.
        View view = initializeForView(game, config);

        super.onCreate(savedInstanceState);

        gameView = view;

        layout.addView(gameView);
        setContentView(layout);

        // Needs layout to exist; it adds the splash and the advert layers above the game view.
        createPreLoader();

        // Reads the same stored flag as canShowAdverts; when it is false, no banner is created at
        // all.
        SharedPreferences settings = getSharedPreferences("AVAds", MODE_PRIVATE);
        boolean showAds = settings.getBoolean("showAds", true);

        if (showAds) {
            // Create the adView
            adWhirlAd = new AdView(this);
            adWhirlAd.setBackgroundColor(Color.BLACK);
            adWhirlAd.setAdSize(AdSize.SMART_BANNER);
            adWhirlAd.setAdUnitId(getAdWhirlKey());

            AdRequest.Builder builder = adRequestBuilder();

            AdRequest adRequest = builder.build();

            // Initiate a generic request to load it with an ad
            adWhirlAd.loadAd(adRequest);
        }
        googleAnalyitics = new AndroidGoogleAnalyitics(this, this, getAnalyticsKey());
        // Requested at once so that it may be loaded by the time InterstitialShowRunnable checks
        // isLoaded.
        inter = new InterstitialAd(this);
        inter.setAdUnitId(getInterKey());
        inter.loadAd(adRequestBuilder().build());
        inter.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                getSound().endBGM();
            }


            @Override
            public void onAdClosed() {
                // A new request starts after each close, so a later show can find a loaded advert.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inter.loadAd(adRequestBuilder().build());
                    }
                });


            }
        });
    }

    /**
     * Banner and interstitial requests ask for non-personalised adverts unless consent for
     * personalised ones was given.
     */
    private AdRequest.Builder adRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!ConsentForPersonalisedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder;
    }

    /**
     * game is checked for null, but soundPlayer is used directly, so this relies on getSound()
     * having returned a player in onCreate.
     */
    protected void onPause() {
        super.onPause();
        if (game != null) {
            game.pause();
        }
        soundPlayer.endBGM();

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs loadTheDynamicAdverts off the UI thread, because it opens a network stream and parses
     * XML, which Android does not allow on the main thread. onPostExecute does nothing, so the new
     * ads list is seen by whichever handler reads it next.
     */
    private class GetAds extends AsyncTask< Object, Object, Object >
    {

        @Override
        protected Object doInBackground( final Object... params )
        {
            loadTheDynamicAdverts();
            return null;
        }

        @Override
        protected void onPostExecute( Object result )
        {
        }
    }

    /**
     * Builds the overlay layers in z-order: back with the splash, then dynamicAdHolder,
     * customAdHolder and bigAdHolder, each filling the screen; children added later draw on top.
     */
    protected void createPreLoader() {
        back = new RelativeLayout(getApplicationContext());

        layout.addView(back);
        // Marks back as attached so that removePreloader can take it off later.
        showingPreLoader = true;

        ImageView splash = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        splash.setLayoutParams(params);


        // Landscape crops the splash to fill the screen; portrait stretches it with FIT_XY.
        if (isLandscape()) {
            splash.setImageResource(R.drawable.splash);
            splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            splash.setImageResource(R.drawable.splashportrait);
            splash.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        back.addView(splash);

        // Horizontal row in which fill takes the spare width with weight 1, pushing hold, and the
        // title column inside it, to the right edge.
        LinearLayout row = new LinearLayout(getApplicationContext());

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        row.setLayoutParams(rowParams);

        LinearLayout fill = new LinearLayout(getApplicationContext());

        rowParams.weight = 1.f;
        fill.setLayoutParams(rowParams);

        row.addView(fill);

        LinearLayout hold = new LinearLayout(getApplicationContext());
        hold.setLayoutParams(rowParams);
        hold.setGravity(Gravity.RIGHT);

        row.addView(hold);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        // 20 design units scaled to pixels, for example 45 px at ratio 2.25.
        params.rightMargin = (int) (20f * getHeightRatio());
        hold.setLayoutParams(params);

        LinearLayout column = new LinearLayout(getApplicationContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        params.bottomMargin = 15;
        column.setLayoutParams(params);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_VERTICAL);

        if (isLandscape()) {
            ImageView title = new ImageView(getApplicationContext());
            title.setImageResource(R.drawable.title);

            // The title is 271x71 design units; at ratio 2.25 that is 609x159 px after truncation.
            params = new LinearLayout.LayoutParams((int) (271f * getHeightRatio()), (int) (71f * getHeightRatio()));
            params.bottomMargin = (int) (5f * getHeightRatio());
            title.setLayoutParams(params);

            column.addView(title);
        }

        hold.addView(column);

        back.addView(row);


        dynamicAdHolder = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams dynamicParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        dynamicAdHolder.setLayoutParams(dynamicParams);
        layout.addView(dynamicAdHolder);


        customAdHolder = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams customParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        customAdHolder.setLayoutParams(customParams);
        layout.addView(customAdHolder);


        bigAdHolder = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        bigAdHolder.setLayoutParams(bigParams);
        bigAdHolder.setGravity(Gravity.CENTER);
        layout.addView(bigAdHolder);


    }

    /**
     * Posts instead of removing directly, so the view change happens on the UI thread whichever
     * thread calls this.
     */
    @Override
    public void removePreloader() {
        Message m = removePreloaderHandler.obtainMessage();
        removePreloaderHandler.sendMessage(m);
    }

    @Override
    public void endGame() {
        finish();
    }

    @Override
    public void showPreLoader() {
        Message m = showPreLoaderHandler.obtainMessage();
        showPreLoaderHandler.sendMessage(m);
    }

    @Override
    public boolean showingPreloader() {
        return showingPreLoader;
    }

    /**
     * 0 means left, 1 centre and any other value right; moveAdvertVertically maps the same way to
     * top, centre and bottom.
     */
    @Override
    public void moveAdvertHorizontally(int pos) {

        if (pos == 0) {
            horiz = Gravity.LEFT;
        } else if (pos == 1) {
            horiz = Gravity.CENTER_HORIZONTAL;
        } else {
            horiz = Gravity.RIGHT;
        }
        Message m = moveAd.obtainMessage();
        moveAd.sendMessage(m);
    }

    @Override
    public void moveAdvertVertically(int pos) {


        if (pos == 0) {
            verti = Gravity.TOP;
        } else if (pos == 1) {
            verti = Gravity.CENTER_VERTICAL;
        } else {
            verti = Gravity.BOTTOM;
        }
        Message m = moveAd.obtainMessage();
        moveAd.sendMessage(m);
    }

    /**
     * Writes to libGDX external storage and replaces any existing contents, since append is false.
     */
    @Override
    public void saveToFile(String file, String contents) {
        FileHandle myFile = Gdx.files.external(file);
        myFile.writeString(contents, false);
    }

    @Override
    public String getFile(String file) {
        FileHandle myFile = Gdx.files.external(file);
        return myFile.readString();
    }

    /**
     * Toasts have to be made on the UI thread, so the call is posted; activity captures this for
     * the inner Runnable.
     */
    @Override
    public void toastMessage(final String string) {
        final GdxActivity activity = this;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showMoreGames() {
        StaticHelper.openUrl();
    }

    @Override
    public void showAdvert() {
    }

    @Override
    public void hideAdvert() {
        Message m = hideAd.obtainMessage();
        hideAd.sendMessage(m);
    }

    @Override
    public void showFullScreenAdvert(final String name) {

    }


    @Override
    public void runOnUi(Runnable run) {
        runOnUiThread(run);

    }

    /**
     * getActiveNetworkInfo returns null when there is no network, which counts as offline.
     */
    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null &&
                ni.isConnected();
    }

    /**
     * Each call starts a new GetAds task.
     */
    protected void processDynamicAds() {
        (new GetAds()).execute();
    }

    /**
     * Starts from the adverts stored in the local database, downloads a fresh list when online and
     * at most once a day, then runs forceLoadImage on each advert.
     */
    private void loadTheDynamicAdverts() {

        adDatabase = new AVDynamicAdvertManager(this);
        ads = adDatabase.getAds();


        // Uses a separate AVAds2 preferences file, apart from the showAds flag.
        SharedPreferences settings = getSharedPreferences("AVAds2", MODE_PRIVATE);

        long lastUpdate = settings.getLong("last update", 0);
        long time = System.currentTimeMillis();
        // refresh the advert list at most once a day
        long updateTime = 24L * 60L * 60L * 1000L;

        // With a last update at T, a fetch happens only once the time passes T + 86,400,000 ms.
        // lastUpdate defaults to 0, so the first online run fetches.
        if (isOnline() && lastUpdate + updateTime < time) {


            // The timestamp is stored before downloading, so a failed or partial download is not
            // retried until a day has passed.
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("last update", time);

            // Commit the edits!
            editor.commit();


            try {
                URL url = new URL(getDynamicLink());

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not expand entities declared by the downloaded document
                factory.setExpandEntityReferences(false);
                DocumentBuilder db = factory.newDocumentBuilder();
                Document doc = db.parse(new InputSource(url.openStream()));
                doc.getDocumentElement().normalize();

                NodeList nodeList = doc.getElementsByTagName("ad");

                // Each ad element needs all eight attributes. A missing one makes getNamedItem
                // return null, and that, or a non-numeric updatetime, x or y, throws; the catch
                // below then ends the loop and keeps the adverts added so far.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    NamedNodeMap atts = nodeList.item(i).getAttributes();

                    int updatetime = Integer.parseInt(atts.getNamedItem("updatetime").getTextContent());
                    String slotid = atts.getNamedItem("slotid").getTextContent();
                    String adurl = atts.getNamedItem("adurl").getTextContent();
                    String imgurl = atts.getNamedItem("imgurl").getTextContent();
                    // hd is true only for the exact text true, and active only for 1.
                    boolean hd = atts.getNamedItem("hd").getTextContent().equals("true");
                    float x = Float.parseFloat(atts.getNamedItem("x").getTextContent());
                    float y = Float.parseFloat(atts.getNamedItem("y").getTextContent());

                    boolean active = atts.getNamedItem("active").getTextContent().equals("1");


                    DynamicAdData ad = new DynamicAdData(this);

                    ad.updatetime = updatetime;
                    ad.slotid = slotid;
                    ad.adurl = adurl;
                    ad.imgurl = imgurl;
                    ad.hd = hd;
                    ad.x = x;
                    ad.y = y;
                    ad.setActive(active);

                    adDatabase.addAd(ad);


                }


            } catch (Exception e) {
                e.printStackTrace();

            }


            // Read again from the database, so ads reflects what addAd stored.
            ads = adDatabase.getAds();

        }

        // Runs for the stored adverts whether or not a download took place, and it stays on the
        // background thread.
        for (int i = 0; i < ads.size(); i++) {
            Log.v("GdxActivity", "loading dynamic ad image");
            ads.get(i).forceLoadImage();
        }

    }


    /**
     * Matches on slot id only and ignores the active flag. If ads is still null the exception is
     * caught and false is returned.
     */
    @Override
    public boolean dynamicAdExists(String slotid) {
        try {
            for (int i = 0; i < ads.size(); i++) {

                if (ads.get(i).slotid.equals(slotid)) {
                    return true;
                }

            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void showDynamicAd(String ad) {
    }

    /**
     * Set up in an instance initializer so it is created with the activity on the main thread. It
     * shows the first active advert for the slot as a plain clickable image in dynamicAdHolder.
     */
    private Handler showAdHandler;
    {
        showAdHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {

                String slotid = msg.getData().getString("slotid");


                for (int i = 0; i < ads.size(); i++) {
                    final DynamicAdData ad = ads.get(i);
                    if (ads.get(i).slotid.equals(slotid) && ads.get(i).getActive()) {

                        final int pos = i;
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int ht = displaymetrics.heightPixels;
                        int wt = displaymetrics.widthPixels;

                        float heightRatio = getHeightRatio();


                        ImageView img = new ImageView(getApplicationContext());
                        img.setImageBitmap(ads.get(i).bm);

                        try {
                            // The explicit xPos and yPos are used only when both are present;
                            // otherwise the advert's own x and y apply.
                            if (msg.getData().containsKey("xPos") && msg.getData().containsKey("yPos")) {
                                float xPos = msg.getData().getFloat("xPos");
                                float yPos = msg.getData().getFloat("yPos");
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                                // Positions are fractions of the free space: leftMargin = (screen
                                // width - scaled width) * xPos, so 0 is the left edge and 1 the
                                // right edge. For example, a 1920 px wide screen and a 200 px
                                // bitmap at ratio 2.25 (450 px) with xPos 0.5 give (1920 - 450) *
                                // 0.5 = 735.
                                params.leftMargin = (int) ((wt - ad.bm.getWidth() * heightRatio) * xPos);
                                params.topMargin = (int) ((ht - ad.bm.getHeight() * heightRatio) * yPos);
                                img.setLayoutParams(params);
                            } else {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ads.get(i).bm.getWidth() * heightRatio), (int) (ads.get(i).bm.getHeight() * heightRatio));
                                params.leftMargin = (int) ((wt - ad.bm.getWidth() * heightRatio) * ad.x);
                                params.topMargin = (int) ((ht - ad.bm.getHeight() * heightRatio) * ad.y);
                                img.setLayoutParams(params);
                            }
                        }
                        catch (Exception ex) {
                        }

                        img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                try {
                                    if (!showingPromo) {
                                        if (ads.get(pos).adurl.startsWith("http://")) {
                                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(pos).adurl));
                                            startActivity(myIntent);
                                        } else {
                                            Log.v("GdxActivity", "opening " + ads.get(pos).adurl);
                                            Intent myIntent = new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" +ads.get(pos).adurl
                                                            + "&referrer=utm_source%3Dbikemaniafree%26utm_medium%3D"
                                                            + slotid.replace(" ", "")));

                                            startActivity(myIntent);
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
                        ads.get(i).img = img;


                        if (img.getParent() == null) {
                            dynamicAdHolder.addView(img);
                        }
                        // Setting i to ads.size() ends the loop after the first match.
                        i = ads.size();

                    }
                }
            }
        };
    }

    @Override
    public void showDynamicAd(String ad, float xPos, float yPos) {
    }

    @Override
    public void removeDynamicAd(String ad) {

        removeAd(ad);
    }

    @Override
    public boolean showPromoAd(String slotid, float xPos, float yPos) {
        return false;
    }

    protected boolean showAd(String slotid) {
        return false;
    }

    protected boolean showAd(String slotid, float xPos, float yPos) {
        return false;
    }

    /**
     * Null when useGoogleGames() is false, and a do-nothing stub when play services are missing.
     */
    public GooglePlayInterface getGooglePlay() {

        return googleGameService;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go only to a real AVGoogleGameService, never to the stub or to null.
        if (googleGameService != null && googleGameService instanceof AVGoogleGameService) {
            ((AVGoogleGameService) googleGameService).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Does nothing until ads has been loaded; otherwise the slot id goes to removeAdHandler on the
     * UI thread.
     */
    protected void removeAd(String slotid) {
        if (ads != null) {
            Message m = removePreloaderHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("slotid", slotid);
            m.setData(bundle);
            removeAdHandler.sendMessage(m);
        }
    }

    @Override
    public boolean showingPromo() {
        return showingPromo;
    }

    @Override
    public void showInterstitial() {
    }


    @Override
    public void openAdvertLink(String slotid) {

        for (int i = 0; i < ads.size(); i++) {
            try {
                if (ads.get(i).slotid.equals(slotid)) {

                    if (ads.get(i).adurl != null) {
                        String link = ads.get(i).adurl;
                        if (link.startsWith("http://www.")) {
                            Intent browserIntent = new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse(link));
                            startActivity(browserIntent);
                        } else {
                            MoreGames.openStore(this, link);
                        }

                        return;
                    }
                }
            } catch (Exception ex) {
            }
        }
        Intent browserIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.moregames.example/android/moregames/applist/com.example.moregames"));
        startActivity(browserIntent);

    }

    @Override
    public void showConfirmBox(String title, String message) {
        Message m = messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        m.setData(bundle);
        messageHandler.sendMessage(m);
    }
    @Override
    public void showRateQuestion(String title, String packageString) {
    }

    /**
     * Has to run on the UI thread, which showConfirmBox reaches through messageHandler. The Ok
     * listener is empty because a click on a dialog button dismisses the dialog by itself, and any
     * exception from show is ignored.
     */
    protected void makeAlert(String title, String message) {

        final AlertDialog alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


            }
        });

        alert = builder.create();
        try {
            alert.show();
        } catch (Exception ex) {
        }

    }

    @Override
    public void openMarketToOurGames() {

    }

    @Override
    public void openLink(String link, String slotid) {
        if (link.startsWith("http://")) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(myIntent);
        } else {
            Log.v("GdxActivity", "opening " + link);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link));

            startActivity(myIntent);
        }
    }

    /**
     * Forwards to the analytics object made in onCreate.
     */
    @Override
    public void sendScreenView(String screenName) {
        analytics.sendScreenView(screenName);
    }

    @Override
    public void sendAppOpened() {

    }

    @Override
    public void GoogleAnalyticsTrackEvent(String category, String action, String label, long value) {
        analytics.trackEvent(category, action, label, value);
    }

    public void GoogleAnalyticsFlush() {
    }

    @Override
    public void sendCountryOpenedIn() {

    }

    @Override
    public void sendAppStopped() {

    }

    /**
     * Affects only later requests: the banner and the first interstitial requested in onCreate
     * keep the value in force then, and the next interstitial load after a close picks up the new
     * one.
     */
    @Override
    public void setGDPRConsent(boolean consent) {
        ConsentForPersonalisedAds = consent;
    }


}
