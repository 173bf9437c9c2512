package com.sytera.gdxutils.transitions.eases;

/**
 * Maps a transition's progress t, from 0 to 1, to how far along its values are. The type picks the
 * end that is eased; each ease treats anything but IN and OUT as easing both ends.
 */
public abstract class Ease {

    public enum Type {
        IN, OUT, INOUT
    }

    /**
     * Public, and defaults to INOUT, so a new ease eases both ends.
     */
    public Type type = Type.INOUT;

    public abstract float getValue(float t);
}
