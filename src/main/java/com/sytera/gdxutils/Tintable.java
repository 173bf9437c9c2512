package com.sytera.gdxutils;

/**
 * Something whose colour and alpha can be set as one tint, so TintTransition can fade it.
 */
public interface Tintable {

    /**
     * Called on every step of a TintTransition with the blended values.
     */
    void setTint(float r, float g, float b, float a);
}
