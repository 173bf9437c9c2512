package com.sytera.agr;

/**
 * Implemented by the platform side when it can offer a gamepad; the game screen reads its
 * buttons for throttle and brake.
 */
public interface BikeInterface {
    /**
     * The connected gamepad, or null when there is none.
     */
    Controller getMogaController();
}
