// Stand-in for the Google consent SDK's consent status, which cannot be had here.
package com.google.ads.consent;

/**
 * The advert choice a user made on the consent form.
 */
public enum ConsentStatus {
    /**
     * The SDK also has UNKNOWN; this enum does not.
     */
    NON_PERSONALIZED, PERSONALIZED
}
