// Stand-in for the in-app billing service that IabHelper talks to on a phone, which cannot be had
// here. The store sets up at once, lists every asked-for product at one price and reports nothing
// owned; a purchase is refused as unpaid unless a test has marked its sku paid with markPaid.
package com.sytera.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Billing helper: sets up the store, queries products, buys and consumes them. Every answer is
 * given at once, on the calling thread.
 */
public class IabHelper {

    /** The price this store lists for every product. */
    private static final String PRICE = "$0.99";
    private static final Set<String> paid = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key would verify the store's purchase signatures; this store signs nothing.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Test hook: the next purchase of sku is paid. Each mark pays for one purchase.
     */
    public static void markPaid(String sku) {
        paid.add(sku);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /**
     * Lists the in-app skus with their price when details are asked for; nothing is owned.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (querySkuDetails) {
            for (String sku : moreItemSkus) {
                // moreSubsSkus is ignored, so no subscription details are ever listed.
                inventory.skuMap.put(sku, new SkuDetails(PRICE));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        if (paid.remove(sku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "Not paid: " + sku), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // There is no ownership check: any purchase, even one never bought, consumes successfully.
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    /**
     * Purchases are answered in launchPurchaseFlow, so no activity result is ever this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
