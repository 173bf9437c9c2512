/*
 * Keeps a list of DynamicAdData adverts mirrored in the private preferences file AVDynamicAdverts,
 * one entry per slot id. The constructor rebuilds the list from the stored entries, addAd inserts
 * or replaces an advert and rewrites its entry, and deleteAllAds empties both. Each entry is a
 * comma-separated string of key=value pairs written by addAd and parsed back by the constructor.
 */
package com.sytera.webaccess;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public class AVDynamicAdvertManager{

    private final SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData> (0);

    public AVDynamicAdvertManager(Activity activity){
        prefs = activity.getSharedPreferences("AVDynamicAdverts", Context.MODE_PRIVATE);

        Map<String,?> keys = prefs.getAll();
        String[] vals;
        String value, v;

        for(Map.Entry<String,?> entry : keys.entrySet()){
            // Each value is split on commas and each piece matched by its key prefix; unknown
            // pieces are skipped and missing ones leave the DynamicAdData defaults, so
            // "id=s1,updatetime=7" gives slotid s1 and updatetime 7.
            v = prefs.getString(entry.getKey(), "");
            vals = v.split(",");

            DynamicAdData ad = new DynamicAdData(activity);

            for(int i=0;i<vals.length;i++){
                value = vals[i];
                if(value.startsWith("id="))ad.slotid = value.substring(3);
                else if(value.startsWith("updatetime="))ad.updatetime = Integer.parseInt(value.substring(11));
                else if(value.startsWith("adurl="))ad.adurl = value.substring(6);
                else if(value.startsWith("imgurl="))ad.imgurl = value.substring(7);
                else if(value.startsWith("hd="))ad.hd = value.substring(3).equals("true");
                else if(value.startsWith("x="))ad.x = Float.parseFloat(value.substring(2));
                else if(value.startsWith("y="))ad.y = Float.parseFloat(value.substring(2));
                else if(value.startsWith("active="))ad.setActive(value.substring(7).equals("true") ? true : false);
            }

            ads.add(ad);
        }
    }

    /**
     * A slot not yet stored is appended. For a stored slot the list entry with the same id is
     * replaced only when updatetime differs: the new ad is marked updated so its image is fetched
     * again, moved to the end, and setting i to the size ends the loop. The stored entry is
     * rewritten in every case.
     */
    public void addAd(DynamicAdData ad){
        if(!prefs.contains(ad.slotid))
           ads.add(ad);
        else{
            for(int i=0;i<ads.size();i++){
                if(ads.get(i).slotid.equals(ad.slotid)){
                    if(ads.get(i).updatetime == ad.updatetime)continue;
                    ad.setUpdated(true);
                    ads.remove(i);
                    ads.add(ad);
                    i=ads.size();
                }
            }
        }
        edit = prefs.edit();
        edit.putString(ad.slotid,"id="+ad.slotid+
                                ",updatetime="+ad.updatetime+
                                ",adurl="+ad.adurl+
                                ",imgurl="+ad.imgurl+
                                ",hd="+(ad.hd ? "true" : "false")+
                                ",x="+ad.x+
                                ",y="+ad.y+
                                ",active="+(ad.getActive() ? "true" : "false"));
        edit.commit();
    }

    public void deleteAllAds(){
        ads = new ArrayList<DynamicAdData>(0);
        prefs.edit().clear().commit();
    }

    /**
     * Returns the live list, so changes made by the caller affect this manager.
     */
    public ArrayList<DynamicAdData> getAds(){
        return ads;
    }
}
