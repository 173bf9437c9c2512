// Stand-in for the Google Play services availability check, which cannot be had here. The
// services the game uses (adverts, games) are all stand-ins here, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
