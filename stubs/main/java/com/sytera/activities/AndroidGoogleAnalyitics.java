// Stand-in for the Google Analytics tracker, which cannot be had here. Screen views and events go
// to the log instead of being sent.
package com.sytera.activities;

import android.app.Activity;
import android.util.Log;

import com.sytera.libgdxparts.AndroidActivityBase;

public class AndroidGoogleAnalyitics {

    private static final String TAG = "Analytics";

    public AndroidGoogleAnalyitics(Activity activity, AndroidActivityBase base, String trackingId) {
    }

    public void sendScreenView(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void trackEvent(String category, String action, String label, long value) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label + " = " + value);
    }
}
