package com.sytera.gdxutils;

import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Entity that draws one atlas region or texture at its position, scaled about its scale centre
 * and then rotated about its rotation centre (both the bottom-left corner unless set), with a
 * tint and alpha.
 * <p>
 * Its size is fixed when it is made: a later setRegion stretches the new region over the same
 * box, which is how callers crop a sprite and scale it back. Children are not drawn here; a
 * subclass that has them draws them itself.
 */
public class AVSprite extends Entity implements Tintable {

    /**
     * The packed pixels; its size is the packed size, and it sits at the trim offset in the box.
     */
    protected final Sprite s;
    /**
     * This is the untrimmed frame size, and setRegion never changes it.
     */
    private final float width, height;
    /**
     * Where the packed pixels sit inside the frame.
     */
    private final float offX, offY;
    private float centreX, centreY;
    private float scaleCentreX, scaleCentreY;
    private final Vector2 shift = new Vector2();
    /**
     * The defaults are white and opaque, so the region draws as it was packed.
     */
    private float r = 1, g = 1, b = 1, alpha = 1;

    /**
     * An AVTextureRegion is placed by its trim inside its untrimmed frame; any other region fills
     * its own size.
     */
    public AVSprite(TextureRegion region) {
        s = new Sprite(region);
        if (region instanceof AVTextureRegion) {
            AVTextureRegion atlasRegion = (AVTextureRegion) region;
            if (atlasRegion.isRotated()) {
                // Packed a quarter turn clockwise, so it is turned back and its sides swap.
                s.setSize(region.getRegionHeight(), region.getRegionWidth());
                s.rotate90(false);
            }
            width = atlasRegion.getFrameWidth();
            height = atlasRegion.getFrameHeight();
            offX = -atlasRegion.getTrimX();
            // The atlas measures the trim from the top; the game's y points up.
            offY = height - s.getHeight() + atlasRegion.getTrimY();
        } else {
            width = region.getRegionWidth();
            height = region.getRegionHeight();
            offX = 0;
            offY = 0;
        }
    }

    public AVSprite(float x, float y, TextureRegion region) {
        this(region);
        setPosition(x, y);
    }

    public AVSprite(Texture texture) {
        this(new TextureRegion(texture));
    }

    /**
     * Draws the new region over the box that the first one set; see the class comment.
     */
    public void setRegion(TextureRegion region) {
        s.setRegion(region);
    }

    public void setRotationCenter(float x, float y) {
        centreX = x;
        centreY = y;
    }

    public void setScaleCenter(float x, float y) {
        scaleCentreX = x;
        scaleCentreY = y;
    }

    /**
     * Also scales the inner sprite at once, since subclasses read its scale before any draw.
     */
    @Override
    public void setScale(float xScale, float yScale) {
        super.setScale(xScale, yScale);
        s.setScale(xScale, yScale);
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public void setScaleY(float yScale) {
        // Keeps the current x scale.
        setScale(scaleX, yScale);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public void setTint(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        alpha = a;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        super.setAlpha(alpha);
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * Tests the box as placed by position and scale; rotation and the parents' scale are not
     * taken into account.
     */
    @Override
    public boolean contains(float tX, float tY) {
        // For example, a scale centre of 40 at scale 0.5 moves the left edge 40 × 0.5 = 20 in from
        // the position.
        float left = getGlobalX(scaleCentreX * (1 - scaleX));
        float base = getGlobalY(scaleCentreY * (1 - scaleY));
        return tX >= left && tX <= left + width * scaleX && tY >= base && tY <= base + height * scaleY;
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (!visible) return;
        // x, y, scale and rotation are public fields, so they are read at each draw.
        // The sprite has one origin, the rotation centre; scaling about the scale centre instead
        // moves the result by (1 - scale) * (scale centre - rotation centre), turned with it.
        shift.set((1 - scaleX) * (scaleCentreX - centreX), (1 - scaleY) * (scaleCentreY - centreY));
        // For example, scale 0.5 with a scale centre of 40 and a rotation centre of 0 shifts the
        // sprite 20 along x, and that shift is then turned by the rotation.
        shift.rotateDeg(rotation);
        s.setPosition(x + offX + shift.x, y + offY + shift.y);
        // The sprite measures its origin from the packed pixels' corner, so the trim offset is
        // taken back out.
        s.setOrigin(centreX - offX, centreY - offY);
        s.setRotation(rotation);
        s.setScale(scaleX, scaleY);
        s.setColor(r, g, b, alpha);
        s.draw(batch);
    }
}
