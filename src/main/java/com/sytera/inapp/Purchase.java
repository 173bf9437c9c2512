package com.sytera.inapp;

/**
 * A paid order of one product.
 */
public class Purchase {

    private final String sku;

    /**
     * Only the sku is kept; the order holds nothing else.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
