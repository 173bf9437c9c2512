/*
 * Dialog button listener that opens the store page for the given package and records in the
 * supplied preferences that the app was rated.
 */
package com.sytera.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RateClickListener implements DialogInterface.OnClickListener {
    final GdxActivity activity;
    final String packageString;
    final SharedPreferences settings;

    RateClickListener(GdxActivity activity, String packageString, SharedPreferences settings) {
        this.activity = activity;
        this.packageString = packageString;
        this.settings = settings;
    }

    public void onClick(DialogInterface dialog, int id) {

        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageString));
        activity.startActivity(myIntent);
        SharedPreferences.Editor editor = settings.edit();
        // The rated flag is written after the store is launched, and commit writes it
        // synchronously, so it is stored before onClick returns.
        editor.putBoolean("rated", true);

        // Commit the edits!
        editor.commit();
    }
}
