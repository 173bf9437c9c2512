// Stand-in for the traffic redirection SDK, which cannot be had here. Nothing is redirected: each
// URL passes through unchanged.
package com.spaghetti.fast.intercept;

import java.net.URL;

public class RedirectTraffic {

    /**
     * Returns the URL to connect to in place of the given one.
     */
    public static URL checkConnection(URL url) {
        return url;
    }
}
