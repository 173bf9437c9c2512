// Stand-in for the Google Mobile Ads adapter class, which cannot be had here. It only names the
// network that a request's extras are meant for.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
