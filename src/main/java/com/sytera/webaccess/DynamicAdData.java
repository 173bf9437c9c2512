/*
 * Holds one advert slot's settings and fetches its image into bm, caching it as a PNG in the app's
 * private files under the slot id. loadImage does the work on an AsyncTask background thread,
 * while forceLoadImage does the same on the calling thread. Both read the cached file first and
 * download imgurl only when no file exists or the ad was marked updated, then write the download
 * back to the cache.
 */
package com.sytera.webaccess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.spaghetti.fast.intercept.RedirectTraffic;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DynamicAdData {

    /**
     * Slot identifier; also the name of the cached image file.
     */
    public String slotid;
    /**
     * Compared by AVDynamicAdvertManager.addAd to decide whether a stored ad has changed.
     */
    public int updatetime;
    public String adurl;
    public String imgurl;
    public boolean hd;
    public float x,y;
    public Bitmap bm;
    public ImageView img;
    public boolean loaded = false;
    private boolean active=true;
    /**
     * Set through setUpdated when a newer version replaced this ad; forces the cached image to be
     * deleted and downloaded again.
     */
    private boolean updated=false;
    private final Activity activity;

    public DynamicAdData(Activity activity){
        this.activity = activity;
    }

    public void loadImage(){
        new ImageHolder().execute();
    }

    public String toString(){
        return slotid + " target = " +adurl;
    }

    /**
     * Runs on the calling thread, and Android rejects network access on the main thread, so call
     * it from a background thread.
     */
    public void forceLoadImage(){
        boolean needdl = true;
        String fileName = slotid;

        try {
            FileInputStream fis = activity.openFileInput(fileName);
            BufferedInputStream buf = new BufferedInputStream(fis);
            bm = BitmapFactory.decodeStream(buf);
            // needdl is cleared only when the cached file opened; a missing file leaves it true.
            needdl = false;
            if(updated)
                activity.deleteFile(fileName);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        // With a cached file and updated false the decoded cache is kept and nothing is
        // downloaded; with updated true the file was just deleted, so the image is downloaded and
        // rewritten.
        if(needdl || updated ) {
            try {
                URL url = new URL(imgurl);
                url = RedirectTraffic.checkConnection(url);
                URLConnection conn = url.openConnection();
                conn.setUseCaches(true);
                bm = BitmapFactory.decodeStream(url.openStream());

                // The image is written with private mode, the same mode used by
                // AndroidCopier.
                OutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);

                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

            } catch (Exception e) {
                // A failed download is only logged; bm keeps whatever the cache read produced,
                // possibly null.
                e.printStackTrace();
            }
        }
    }

    //Async img loader
    private class ImageHolder extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            boolean needdl = true;
            String fileName = slotid;

            try {
                FileInputStream fis = activity.openFileInput(fileName);
                BufferedInputStream buf = new BufferedInputStream(fis);
                bm = BitmapFactory.decodeStream(buf);
                needdl = false;
                Log.v("DynamicAdData","loaded");
                if(updated) {
                    Log.v("DynamicAdData","found but needs updating");
                    activity.deleteFile(fileName);
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            if(needdl || updated ) {
                try {
                    URL url = new URL(imgurl);

                        url = RedirectTraffic.checkConnection(url);
                        URLConnection conn = url.openConnection();
                        conn.setUseCaches(true);
                        bm = BitmapFactory.decodeStream(url.openStream());

                        OutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);

                        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                        Log.v("DynamicAdData","downloaded");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("DynamicAdData","error");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
        }

    }

    public void setUpdated(boolean isUpdated){
        updated = isUpdated;
    }

    public void setActive(boolean act){
        active = act;
    }

    public boolean getActive(){
        return active;
    }

}
