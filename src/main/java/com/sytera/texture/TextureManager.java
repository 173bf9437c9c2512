/*
 * Loads one atlas image into a Texture and cuts it into named AVTextureRegion objects described by
 * an XML sheet. Each constructor sets the texture and its Linear filtering before readXML parses
 * the sheet, so every region is built on that texture. Callers look regions up by name through
 * getTextureRegion or getRegions, and dispose releases the shared texture.
 */
package com.sytera.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {

    private Texture texture;
    /**
     * Regions keyed by the sheet's n attribute, filled by readXML during construction and handed
     * out as-is by getRegions.
     */
    private final Map<String, AVTextureRegion> madeRegions = new HashMap<String, AVTextureRegion>();

    /**
     * When internal is true both the image and the sheet are read from the app's internal files;
     * when false both are read as absolute paths, since the same flag is passed on to readXML.
     */
    public TextureManager(String image, String xmlFile, boolean internal) {

        if (internal)
            texture = loadTexture(image);
        else {
            texture = loadExternalAbsTexture(image);
        }
        // Linear filtering for both minification and magnification, so scaled regions are smoothed
        // rather than sampled by nearest pixel.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        readXML(xmlFile, internal);

    }

    public TextureManager(String image, String xmlFile) {

        texture = loadTexture(image);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        readXML(xmlFile, true);

    }

    /**
     * A texture supplied by the caller is still disposed by dispose(), so this manager takes over
     * its release; the sheet is read from internal files.
     */
    public TextureManager(Texture loadedTexture, String xmlFile) {

        texture = loadedTexture;
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        readXML(xmlFile, true);

    }

    private void readXML(String xmlFile, boolean internal) {

        String xml;
        if (internal)
            xml = Gdx.files.internal(xmlFile).readString();
        else
            xml = Gdx.files.absolute(xmlFile).readString();

        // Strips XML comments before parsing; (?s) lets a comment span several lines and the lazy
        // .*? stops at the first closing marker, so two comments with sprites between them are
        // removed separately rather than as one span.
        xml = xml.replaceAll("(?m)(?s)<!--.*?-->", "\n");

        XmlReader xmlReader = new XmlReader();
        // Only direct sprite children of the root element become regions; other elements are
        // ignored.
        Array<XmlReader.Element> subTextures = xmlReader.parse(xml).getChildrenByName("sprite");
        for (int i = 0; i < subTextures.size; i++) {
            // x, y, w, h and n are read without a fallback, unlike the optional attributes checked
            // below.
            int x = subTextures.get(i).getIntAttribute("x");
            int y = subTextures.get(i).getIntAttribute("y");
            int width = subTextures.get(i).getIntAttribute("w");
            int height = subTextures.get(i).getIntAttribute("h");
            String name = subTextures.get(i).getAttribute("n");
            int trimX = 0;
            int trimY = 0;
            int frameWidth = width;
            int frameHeight = height;
            boolean rotated = false;
            // Optional trim data: oX and oY are stored negated, so oX="3" gives trimX -3, while oW
            // and oH give the untrimmed frame size, which otherwise equals the packed w and h.
            if (subTextures.get(i).getAttributes().containsKey("oX")) {
                trimX = -subTextures.get(i).getIntAttribute("oX");
            }
            if (subTextures.get(i).getAttributes().containsKey("oY")) {
                trimY = -subTextures.get(i).getIntAttribute("oY");
            }
            if (subTextures.get(i).getAttributes().containsKey("oW")) {
                frameWidth = subTextures.get(i).getIntAttribute("oW");
            }
            if (subTextures.get(i).getAttributes().containsKey("oH")) {
                frameHeight = subTextures.get(i).getIntAttribute("oH");
            }
            if (subTextures.get(i).getAttributes().containsKey("r")) {
                // Only the exact value "y" marks a region as rotated; any other value, or no r
                // attribute, leaves it unrotated.
                rotated = subTextures.get(i).getAttribute("r").equals("y");
            }
            // A name that appears twice keeps the later sprite, since put replaces the earlier
            // entry.
            madeRegions.put(name, new AVTextureRegion(texture, x, y, width, height, trimX, trimY, frameWidth, frameHeight, rotated));
        }
    }

    public Texture getTexture() {
        return texture;
    }

    /**
     * Returns null for an unknown name after logging it, so callers must check the result.
     */
    public AVTextureRegion getTextureRegion(String name) {
        AVTextureRegion region;
        if (madeRegions.containsKey(name))
            region = madeRegions.get(name);
        else {
            Gdx.app.log("TextureManager", "could not find " + name);
            region = null;
        }
        return region;
    }

    public static Texture loadTexture(String file) {
        // All three loaders decode to RGBA8888 without mipmaps; they differ only in where the path
        // is resolved: internal assets, external storage or an absolute path.
        return new Texture(Gdx.files.internal(file), Pixmap.Format.RGBA8888, false);
    }

    public static Texture loadExternalTexture(String file) {
        return new Texture(Gdx.files.external(file), Pixmap.Format.RGBA8888, false);
    }

    public static Texture loadExternalAbsTexture(String file) {
        return new Texture(Gdx.files.absolute(file), Pixmap.Format.RGBA8888, false);
    }

    public Map<String, AVTextureRegion> getRegions() {
        return madeRegions;
    }

    public void dispose() {
        texture.dispose();
    }


}
