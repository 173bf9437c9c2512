/*
 * Wraps an IabHelper to sell, query and consume the in-app items listed in InAppPurchases.codes,
 * and counts each granted item in the PURCHASES shared preferences. Construction starts helper
 * setup; once setup succeeds, an inventory query fills a SKU-to-price map and grants or consumes
 * owned items. Purchases go through requestPurchase, and the host activity must pass its results
 * to onActivityResult so the helper sees them. Managed items are counted when bought or found
 * owned; other items are counted only after a successful consume, and a registered InAppCallback
 * is told after each count.
 */
package com.sytera.inapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.libgdxparts.InAppCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AVInAppManager {

    /**
     * Context for the helper, purchase flow, UI-thread posting and preferences; set once by the
     * constructor.
     */
    private Activity m_Activity = null;
    private IabHelper mHelper;
    /**
     * Filled lazily by restorePurchases and reused for later restores.
     */
    private ArrayList<String> m_SkuList;
    private InAppCallback callback;
    /**
     * SKU to price string, filled by the inventory listener; created in onCreate, so it is not
     * null after construction.
     */
    private Map<String, String> inAppPrices;
    /**
     * Request code passed to launchPurchaseFlow; the helper matches it in handleActivityResult.
     */
    static final int RC_REQUEST = 10001;
    // Debug tag, for logging
    static final String TAG = "InAppBilling";

    public AVInAppManager(Activity activity) {
        m_Activity = activity;
        // Setup is asynchronous, so prices and owned items arrive later through the listeners.
        onCreate();
    }

    /**
     * Call this to start the purchase of an item
     *
     * @param SKU the item being purchased
     */
    public void requestPurchase(String SKU) throws Exception {
        System.out.println("IAP request " + SKU);
        // The result comes back to mPurchaseFinishedListener; mHelper is null after onDestroy, so
        // this call then throws.
        mHelper.launchPurchaseFlow(m_Activity, SKU,
                RC_REQUEST, mPurchaseFinishedListener);

    }

    /**
     * This creates the In App Billing helper and queries the inventory once it is set up
     */
    private void onCreate() {
        inAppPrices = new HashMap<String, String>();
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        System.out.println("IAP STARTUP");
        mHelper = new IabHelper(m_Activity, base64EncodedPublicKey);


        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // After a failed setup no inventory query runs, so prices stay empty and
                // getInAppPrice returns null.
                if (!result.isSuccess()) {
                    System.out.println("IAP PROBLEM " + result.getMessage());
                } else {
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    ArrayList<String> skuList = new ArrayList<String>();
                    for (int i = 0; i < InAppPurchases.codes.length; i++) {
                        skuList.add(InAppPurchases.codes[i]);
                    }
                    try {
                        // true requests SKU details, which supply the prices read in the listener;
                        // the empty list adds no subscription SKUs.
                        mHelper.queryInventoryAsync(true, skuList,
                                new ArrayList(), mGotInventoryListener);
                    } catch (Exception e) {
                        System.out.println("IAP PROBLEM EXCEPTION" + e.getMessage());
                    }
                }
            }
        });
    }

    public void restorePurchases() {
        if (m_SkuList == null) {
            m_SkuList = new ArrayList<String>(Arrays.asList(InAppPurchases.codes));
        }
        // The query is posted to the UI thread, and its exceptions are swallowed, so a failed
        // restore is silent.
        m_Activity.runOnUiThread(new RestorePurchaseThread());
    }


    private final class RestorePurchaseThread implements Runnable {
        @Override
        public void run() {
            try {
                mHelper.queryInventoryAsync(true, m_SkuList,
                        new ArrayList(), mGotInventoryListener);
            } catch (Exception e) {
            }
        }
    }

    public void onDestroy() {
        if (mHelper != null)
            try {
                mHelper.dispose();
            } catch (Exception e) {
                // failure to dispose would be OK.
            }
        // With the helper nulled, requestPurchase and onActivityResult throw if called afterwards.
        mHelper = null;
        System.gc();
    }

    public void onStart() {

    }

    public void onStop() {

    }

// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // Is it a failure?
            if (result.isFailure()) {
                // Returning here skips both price filling and owned-item handling.
                System.out.println("IAP failure " + result.getMessage());
                return;
            } else {
                // An exception stops filling the prices of the remaining codes, which then have no
                // entry.
                try {

                    for (int i = 0; i < InAppPurchases.codes.length; i++) {
                        inAppPrices.put(InAppPurchases.codes[i], inventory.getSkuDetails(InAppPurchases.codes[i]).getPrice());
                    }
                } catch (Exception e) {
                }

            }
            System.out.println("IAP ALREADY BOUGHT CHECKING");
            // For each owned code, consumables are consumed and counted later in
            // mConsumeFinishedListener, while managed ones are counted here; each query that finds
            // a managed item adds one to its count.
            for (int i = 0; i < InAppPurchases.codes.length; i++) {
                if (inventory.hasPurchase(InAppPurchases.codes[i])) {
                    if (!InAppPurchases.isManaged(i))
                        try {
                            mHelper.consumeAsync(inventory.getPurchase(InAppPurchases.codes[i]), mConsumeFinishedListener);
                        } catch (Exception e) {
                        }
                    else {
                        System.out.println("IAP ALREADY BOUGHT " + InAppPurchases.codes[i]);
                        saveInApp(InAppPurchases.codes[i]);
                    }
                }
            }
        }

    };

    public String getInAppPrice(String SKU) {
        String returnString = "";
        try {
            // HashMap.get returns null for an unknown SKU, so callers can get null rather than the
            // empty default.
            returnString = inAppPrices.get(SKU);
        } catch (Exception e) {
        }
        return returnString;
    }

    /**
     * This is the callback for whenever an item is purchased, to check if it went through
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {

            // A failed purchase changes no count and does not run the callback.
            if (!result.isFailure()) {
                System.out.println("IAP purchase finish " + purchase.getSku());
                // Here isManaged takes the SKU string, while the inventory listener passes an
                // index.
                if (InAppPurchases.isManaged(purchase.getSku())) {
                    System.out.println("IAP purchase managed finish " + purchase.getSku());
                    saveInApp(purchase.getSku());
                } else {
                    System.out.println("IAP purchase consumeable finish " + purchase.getSku());
                    try {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (Exception e) {
                    }
                }

            }

        }
    };


    /**
     * Counts a consumable only when the consume succeeds; a later inventory query that still finds
     * it owned tries the consume again.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {
                System.out.println("IAP purchase consumeable consume " + purchase.getSku());

                saveInApp(purchase.getSku());
            }

        }
    };

    private void saveInApp(String sku) {
        System.out.println("in app purchased");
        // Mode 0 is MODE_PRIVATE; getAmountPurchased reads the same file and key.
        SharedPreferences share = m_Activity.getSharedPreferences("PURCHASES", 0);
        // Counts start at 0, so a first grant stores 1 and a second stores 2.
        int current = share.getInt(sku, 0);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt(sku, current + 1);
        // commit writes synchronously before the callback runs, so the callback can read the new
        // count.
        edit.commit();
        if (callback != null)
            callback.handleNewPurchases();
    }

    /**
     * Returns 0 for a SKU that was never saved.
     */
    public int getAmountPurchased(String sku) {
        SharedPreferences share = m_Activity.getSharedPreferences("PURCHASES", 0);
        int current = share.getInt(sku, 0);
        return current;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when the helper took the result for its purchase flow, letting the host
        // skip its own handling.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * May be null, in which case saveInApp only stores the count.
     */
    public void setCallback(InAppCallback callback) {
        this.callback = callback;
    }

}
