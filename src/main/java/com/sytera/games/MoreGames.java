package com.sytera.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.buongiorno.wrapper.StartActivity;

public class MoreGames {

    public static final String ANGRY_GRAN = "com.sytera.angrygran";

    public static final String TOP_TRUCK = "com.sytera.toptruck";
    public static final String TOP_TRUCK_FREE = "com.sytera.toptruckfree";

    public static final String CLOWNING_AROUND = "com.sytera.clowningaround";
    public static final String CLOWNING_AROUND_FREE = "com.sytera.clowningaroundfree";
    public static final String CLOWNING_AROUND_WALLPAPER = "com.sytera.clowningaroundwallpaper";

    public static final String BIKEMANIA = "com.sytera.bikemania";
    public static final String BIKEMANIA_FREE = "com.sytera.bikemaniafree";

    public static final String SHERWOOD_SHOOTER = "com.sytera.sherwoodshooter";

    public static final String WARZONE_GETAWAY = "com.sytera.warzonegetaway";

    /**
     * Passing an Activity picks this overload, and the intent starts in that activity's task, so
     * no extra flag is needed.
     */
    public static void openStore(Activity activity, String game) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game));
        StartActivity.startActivity(activity, myIntent);
    }

    /**
     * A plain Context may have no task of its own, so FLAG_ACTIVITY_NEW_TASK is added, which
     * Android requires when starting an activity from outside an Activity.
     */
    public static void openStore(Context activity, String game) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartActivity.startActivity(activity, myIntent);
    }
}
