// Stand-in for the Google Mobile Ads banner sizes, which cannot be had here.
package com.google.android.gms.ads;

/**
 * A banner size; only the full-width smart banner is asked for.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
