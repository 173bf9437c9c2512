package com.sytera.ads;

/**
 * Lets the platform download an advert image to local storage in place of DynamicAdLoader's own
 * byte copy.
 */
public interface Copier {

    /**
     * Called with the advert's server location and the local path its image is written to.
     */
    public void copyFile(String serverLocation, String localLocation);
}
