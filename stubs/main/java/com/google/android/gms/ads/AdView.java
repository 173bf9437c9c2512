// Stand-in for the Google Mobile Ads banner view, which cannot be had here. No advert is ever
// loaded, so the banner stays an empty frame that measures to nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner slot; loading a request gives no advert, so no child is ever added.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing is fetched; the SDK requests a banner here.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
