// Stand-in for the Google consent SDK's form listener, which cannot be had here.
package com.google.ads.consent;

/**
 * Told as the consent form loads, opens and closes with the user's choice, or fails.
 */
public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
