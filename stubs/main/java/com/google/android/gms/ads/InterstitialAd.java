// Stand-in for the Google Mobile Ads interstitial, which cannot be had here. Loading gives no
// advert, so it never reads as loaded and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen advert that never finishes loading.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false, even after loadAd.
        return false;
    }

    public void show() {
    }
}
