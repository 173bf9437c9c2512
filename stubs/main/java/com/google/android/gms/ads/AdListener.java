// Stand-in for the Google Mobile Ads listener, which cannot be had here. As no advert is ever
// loaded or opened, nothing calls it.
package com.google.android.gms.ads;

/**
 * Told when a full-screen advert opens and closes; subclasses override what they need.
 */
public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
