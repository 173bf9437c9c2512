/*
 * Static in-app product catalogue stored as parallel arrays. codes, values, managed and prices
 * share one index, so an entry added to one array must be added at the same position in all four.
 * prices is the only non-final array and can be replaced at run time.
 */
package com.sytera.agr.inapp;

public class InAppPurchases {
    public static final String[] codes = {
            "angrygranracing200000coins", "angrygranracing600000coins", "angrygranracing1500000coins",
            "angrygranracing3800000coins", "angrygranracing7200000coins", "angrygranracing16000000coins",
            "angrygranracingresourcepack", "angrygranracingproresourcepack", "angrygranracing4x4car",
            "angrygranracingtank"};


    public static final int[] values = {200000, 600000, 1500000, 4500000, 7200000, 16000000,4500000,5140000,0,0};
    public static final boolean[] managed = {false, false, false, false, false, false,true,true,true,true};
    public static String[] prices = {"$1.99", "$4.99", "$9.99", "$19.99", "$29.99", "$49.99","$13.99","$34.99","BUY","BUY"};


    public static boolean isManaged(int pos){
        return managed[pos];
    }

    /**
     * Searches codes linearly, bounded by the shorter of the two arrays; an unknown SKU returns
     * false.
     */
    public static boolean isManaged(String sku){
        for (int i=0; i<managed.length&&i<codes.length; i++){
            if(codes[i].equals(sku)){
                return(managed[i]);
            }
        }
        return false;
    }
}
