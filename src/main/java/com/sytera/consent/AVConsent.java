/*
 * Drives a consent-form library. SetupPrivacy must run first to store the activity and privacy
 * URL. PrepareConsentForm then builds the form on the UI thread with personalised and
 * non-personalised options, loads it, and shows it once loaded. Closing or an error writes the
 * result into the static GdxActivity.ConsentForPersonalisedAds and passes that value to
 * base.setGDPRConsent. PrepareConsentFormDelayed does the same after 2000 ms.
 */
package com.sytera.consent;

import android.app.Activity;
import android.os.Handler;

import com.sytera.activities.GdxActivity;
import com.sytera.libgdxparts.AndroidActivityBase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class AVConsent {

    private Activity acti;
    private URL privacyUrl;
    private ConsentForm form;

    public void PrepareConsentFormDelayed(final AndroidActivityBase base) {
        // new Handler() binds to the calling thread's Looper, so the call must come from a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                PrepareConsentForm( base);
            }
        }, 2000);
    }

    public void SetupPrivacy(Activity act) {
        acti = act;
        // Reset first, so a malformed URL leaves null rather than an earlier value.
        privacyUrl = null;
        try {
            privacyUrl = new URL("https://www.privacy-host.example/privacy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    /**
     * acti is dereferenced directly, so SetupPrivacy must have run.
     */
    public void PrepareConsentForm(final AndroidActivityBase base) {

        acti.runOnUiThread(new Runnable() {
            public void run() {
                // form is assigned before load is called, so the listener's form.show() sees the
                // built form.
                form = new ConsentForm.Builder(acti, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                System.out.println("AV CONSENT LOADED UP ");
                                form.show();
                                // Consent form loaded successfully.
                            }

                            @Override
                            public void onConsentFormOpened() {
                                // Consent form was displayed.
                            }

                            @Override
                            public void onConsentFormClosed(
                                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                                // Any other status leaves the static flag at its previous value,
                                // and that value is still forwarded below.
                                if (consentStatus == ConsentStatus.PERSONALIZED) {
                                    System.out.println("AV CONSENST WAS GIVEN");
                                    GdxActivity.ConsentForPersonalisedAds = true;
                                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    System.out.println("AV CONSENST WAS NOT GIVEN");
                                    GdxActivity.ConsentForPersonalisedAds = false;
                                } else {
                                    System.out.println("AV CONSENT HASNT BEEN ASKED");
                                }

                                base.setGDPRConsent(GdxActivity.ConsentForPersonalisedAds);
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                                // Consent form error.
                                System.out.println("AV CONSENT ERROR " +errorDescription);
                                // A load or display error is treated as no consent for
                                // personalised ads.
                                GdxActivity.ConsentForPersonalisedAds = false;
                                base.setGDPRConsent(GdxActivity.ConsentForPersonalisedAds);
                                
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                System.out.println("AV CONSENT LOAD FORM");
                // Loading finishes later; display happens in onConsentFormLoaded.
                form.load();

            }
        });
    }

    /**
     * This needs a form already built by PrepareConsentForm. It shows that form again without
     * reloading.
     */
    public void ShowForm(){
        System.out.println("AV CONSENT SHOW FORM");
        form.show();
    }


}
