/*
 * Implements Copier by downloading an image from a server URL and saving it as a PNG in the app's
 * private files under the given local name.
 */
package com.sytera.webaccess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytera.ads.Copier;
import com.spaghetti.fast.intercept.RedirectTraffic;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AndroidCopier implements Copier {

    private final Activity activity;

    public AndroidCopier(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void copyFile(String serverLocation, String localLocation) {
        System.out.println("DynamicAdData loading  " + localLocation);
        Bitmap bmp;
        String fileName = localLocation;
        try {
            URL url = new URL(serverLocation);
            // The URL returned by RedirectTraffic.checkConnection, not the one passed in, is what
            // gets opened.
            url = RedirectTraffic.checkConnection(url);
            URLConnection conn = url.openConnection();
            conn.setUseCaches(true);
            bmp = BitmapFactory.decodeStream(url.openStream());

            OutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);

            // If the stream did not decode, bmp is null and compress throws; the catch then
            // deletes the file so no empty or partial image stays under that name.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            activity.deleteFile(fileName);
        }
    }
}
