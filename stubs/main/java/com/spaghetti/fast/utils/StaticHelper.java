// Stand-in for the SDK helper that opens its more-games page, which cannot be had here. That page
// belongs to the SDK's service, so nothing is opened; the request goes to the log.
package com.spaghetti.fast.utils;

import android.util.Log;

public class StaticHelper {

    public static void openUrl() {
        Log.i("StaticHelper", "more games asked for; no more-games service here");
    }
}
