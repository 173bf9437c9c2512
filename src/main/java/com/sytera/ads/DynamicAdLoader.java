/*
 * Fetches a JSON list of ad slots from a URL, caches each slot's image as a local file and keeps a
 * Texture per slot id for the advert entities. loadAds stores the JSON and per-slot update times
 * in the "adverts" preferences, turns cached images into textures at once, and downloads new or
 * missing ones on background threads. Downloaded images only become textures on a later loadAds
 * call. Default slots from bundled assets can be appended with addDefault, and a Copier can
 * replace the built-in URL download.
 */
package com.sytera.ads;

import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

public class DynamicAdLoader {

    /**
     * Textures keyed by slot id; replaced by an empty map at the start of each loadAds.
     */
    private static HashMap<String, Texture> textures;
    private static Slots slots;
    /**
     * Optional download strategy; when null, copyFile streams the URL itself.
     */
    private static Copier copier;

    /**
     * Linear scan over the parsed slots; returns null when no slot has the id.
     */
    public static String getLink(String slotid) {
        for (int i = 0; i < slots.slots.length; i++) {
            if (slots.slots[i].slotid.equals(slotid)) {
                return slots.slots[i].adurl;
            }
        }
        return null;
    }

    /**
     * Creates an empty slot list on demand, so addDefault can append even when loadAds never
     * produced one; returns null for an unknown id.
     */
    public static Slot getSlot(String slotid) {

        if (slots == null) {
            slots = new Slots();
        }
        if (slots.slots != null) {
            for (int i = 0; i < slots.slots.length; i++) {
                if (slots.slots[i].slotid.equals(slotid)) {
                    return slots.slots[i];
                }
            }
        } else {
            slots.slots = new Slot[0];
        }
        return null;
    }

    /**
     * Null for ids whose image is still downloading, failed, or was never loaded.
     */
    public static Texture getTexture(String slotid) {
        return textures.get(slotid);
    }

    private static Game game;

    public static void loadAds(Game game, String link) {
        try {
            DynamicAdLoader.game = game;
            textures = new HashMap<String, Texture>();

            Preferences prefs = Gdx.app.getPreferences("adverts");
            prefs.getString("json", "");

            // Any fetch failure yields an empty string, which Gson parses to null, so the else
            // branch below leaves an empty slot list.
            String json = getJSONFromLink(link);
            prefs.putLong("lastUpdate", System.currentTimeMillis());
            prefs.putString("json", json);

            Gson gson = new Gson();
            slots = gson.fromJson(json, Slots.class);
            if (slots != null && slots.slots != null) {

                for (int i = 0; i < slots.slots.length; i++) {

                    // Compares against the time saved by the previous run, which is why save is
                    // only called after this check.
                    boolean update = slots.slots[i].needToUpdate(prefs);
                    String tExt = ".png";

                    String file = slots.slots[i].imgurl;
                    // Example: a URL ending in "a.jpg" gives ".jpg", while a URL containing both
                    // ".png" and ".jpg" keeps ".png".
                    if (file.contains(".jpg") && !file.contains(".png")) {
                        tExt = ".jpg";
                    }

                    final String extension = tExt;

                    // Skips slots whose id would put the file outside the local storage directory,
                    // e.g. an id containing "../".
                    if (!isInLocalStorage(slots.slots[i].slotid + extension)) {
                        continue;
                    }

                    // A newer remote updatetime or a missing file starts a download; no texture is
                    // made for this slot in this run.
                    if (update || !Gdx.files.local(slots.slots[i].slotid + extension).exists()) {

                        final int pos = i;
                        Runnable r = new Runnable() {

                            @Override
                            public void run() {
                                // Recreates the target as an empty file before the copy writes
                                // into it.
                                File f = Gdx.files.local(slots.slots[pos].slotid + extension).file();
                                if (!f.exists()) {
                                    try {
                                        f.createNewFile();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    f.delete();
                                    try {
                                        f.createNewFile();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                                String URL_LOCATION = slots.slots[pos].imgurl;
                                try {
                                    DynamicAdLoader.copyFile(URL_LOCATION, Gdx.files.local(slots.slots[pos].slotid + extension).path());
                                    CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {
                                        @Override
                                        public void codeToRun() {
                                        }
                                    });

                                    DynamicAdLoader.game.addDelayed(cd);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Removing the partial file makes the next loadAds see it
                                    // missing and download again, even though the update time was
                                    // already saved.
                                    f.delete();
                                }

                            }
                        };

                        Thread t = new Thread(r);
                        t.start();

                    } else {
                        try {
                            // Up-to-date cached file is turned into a texture now; a file that
                            // fails to load only prints its error and leaves the slot without a
                            // texture.
                            Texture t = new Texture(Gdx.files.local(slots.slots[i].slotid + extension));
                            textures.put(slots.slots[i].slotid, t);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Saved right away, before any background download has finished.
                    slots.slots[i].save(prefs);
                }

            } else {
                slots = new Slots();
                slots.slots = new Slot[0];
            }

            prefs.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCopier(Copier newCopier) {
        copier = newCopier;
    }

    /**
     * Resolves both paths canonically and requires a trailing separator on the base, so a sibling
     * such as "local2" does not pass for "local".
     */
    private static boolean isInLocalStorage(String name) {
        try {
            String base = new File(Gdx.files.getLocalStoragePath()).getCanonicalPath();
            String target = Gdx.files.local(name).file().getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The built-in path copies one byte per read call from the URL stream into the file.
     */
    private static void copyFile(String serverLocation, String localLocation) throws Exception {

        if (copier == null) {
            File localFile = new File(localLocation);
            URL copyurl = new URL(serverLocation);
            InputStream in = copyurl.openStream();
            FileOutputStream out = new FileOutputStream(localFile);
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            in.close();
            out.close();
        } else {
            copier.copyFile(serverLocation, localLocation);
        }
    }

    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Reads the whole response as UTF-8; returns "" on any error.
     */
    private static String getJSONFromLink(String link) {
        String s = "";
        try {
            InputStream is = new URL(link).openStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            s = readAll(rd);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }

        return s;
    }

    /**
     * Does nothing if the id already exists; otherwise grows the array by one, e.g. 3 slots become
     * 4 with the new slot at index 3, and loads its texture from the bundled asset at imgurl.
     */
    public static void addDefault(Slot slot) {
        if (getSlot(slot.slotid) == null) {
            Slot[] tS = new Slot[slots.slots.length + 1];
            for (int i = 0; i < slots.slots.length; i++) {
                tS[i] = slots.slots[i];
            }
            tS[tS.length - 1] = slot;
            slots.slots = tS;

            Texture t = new Texture(Gdx.files.internal(slot.imgurl));
            textures.put(slot.slotid, t);
        }
    }
}
