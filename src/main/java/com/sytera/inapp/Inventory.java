package com.sytera.inapp;

import java.util.HashMap;
import java.util.Map;

/**
 * What a store query returned: the listed products' details and the purchases the user owns, both
 * by sku. Unknown skus give null.
 */
public class Inventory {

    /**
     * Package-private, so only this package fills them. Each sku holds at most one entry.
     */
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        // True for any entry, even one mapped to null, where getPurchase returns null.
        return purchaseMap.containsKey(sku);
    }
}
