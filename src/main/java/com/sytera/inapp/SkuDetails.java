package com.sytera.inapp;

/**
 * A product as the store lists it; the price is the store's formatted text, currency included.
 */
public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    /**
     * Text for display, with the currency in it, not a number.
     */
    public String getPrice() {
        return price;
    }
}
