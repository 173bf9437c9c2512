// Stand-in for the Google Mobile Ads request, which cannot be had here. A request carries nothing,
// since no advert server is asked.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The extras are dropped, unlike in the SDK.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
