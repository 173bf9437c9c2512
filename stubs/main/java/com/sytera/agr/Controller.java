// Stand-in for the Moga gamepad controller (Moga Android SDK), which cannot be had here. No
// gamepad is ever connected, so no button reads as pressed.
package com.sytera.agr;

/**
 * A gamepad whose two face buttons drive the vehicle.
 */
public class Controller {

    public enum Button {
        BUTTON_A, BUTTON_B
    }

    public boolean isButtonPressed(Button button) {
        return false;
    }
}
