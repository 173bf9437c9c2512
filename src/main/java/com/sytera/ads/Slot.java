/*
 * One ad slot as parsed from the feed JSON; its updatetime is stored under slotid + "updateTime"
 * so needToUpdate is true only for a newer time.
 */
package com.sytera.ads;

import com.badlogic.gdx.Preferences;

public class Slot {

    public boolean hd;
    public String slotid;
    public String imgurl;
    public String adurl;
    public double x, y;
    public boolean active;
    public long updatetime;

    public void save(Preferences prefs) {
        prefs.putLong(slotid + "updateTime", updatetime);
    }

    public boolean needToUpdate(Preferences prefs) {
        long lastUpdate = prefs.getLong(slotid + "updateTime", 0);
        return lastUpdate < updatetime;
    }
}
