package com.sytera.ads;

/**
 * The advert list that DynamicAdLoader reads with Gson, a JSON object {"slots": [...]}.
 */
public class Slots {

    /**
     * Gson fills this from the "slots" array, so the field name must stay equal to that JSON key.
     */
    public Slot[] slots;
}
