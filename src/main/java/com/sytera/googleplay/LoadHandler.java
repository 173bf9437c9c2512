/*
 * Callback contract with a single method that receives loaded data as a string.
 */
package com.sytera.googleplay;

public interface LoadHandler {
    void onLoad(String data);
}
