// Stand-in for the Google Play services connection result codes, which cannot be had here.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
