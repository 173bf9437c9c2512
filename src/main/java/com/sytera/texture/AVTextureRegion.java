package com.sytera.texture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One sprite of an atlas: the packed rectangle in the texture, plus the trim offsets and the
 * untrimmed frame size that place it when drawn.
 */
public class AVTextureRegion extends TextureRegion {

    /**
     * Kept as given; cropping a copy does not change them.
     */
    private final int trimX, trimY;
    /**
     * The frame is kept as margins around the packed rectangle, so a caller who crops a copy
     * crops its frame with it.
     */
    private final int marginWidth, marginHeight;
    private final boolean rotated;

    /**
     * x, y, width and height are the packed rectangle in texture pixels (y down). trimX and trimY
     * are the negated offsets of that rectangle inside the untrimmed frame, so -trimX is the left
     * margin and -trimY the top margin. A rotated sprite is packed a quarter turn clockwise.
     */
    public AVTextureRegion(Texture texture, int x, int y, int width, int height, int trimX, int trimY,
                           int frameWidth, int frameHeight, boolean rotated) {
        super(texture, x, y, width, height);
        this.trimX = trimX;
        this.trimY = trimY;
        this.rotated = rotated;
        // A rotated sprite's packed height is its drawn width, so the sides swap. For example, a
        // frame 100 wide, rotated and packed 90 high, has a margin of 100 - 90 = 10.
        marginWidth = frameWidth - (rotated ? height : width);
        marginHeight = frameHeight - (rotated ? width : height);
    }

    /**
     * A region of its own over the same pixels, so callers can crop it without changing the
     * atlas's shared region.
     */
    public AVTextureRegion copy() {
        // Passing the frame size as it now is makes the copy compute the same margins, even after
        // a crop.
        return new AVTextureRegion(getTexture(), getRegionX(), getRegionY(), getRegionWidth(),
                getRegionHeight(), trimX, trimY, getFrameWidth(), getFrameHeight(), rotated);
    }

    public int getTrimX() {
        return trimX;
    }

    public int getTrimY() {
        return trimY;
    }

    /**
     * The untrimmed width as drawn, that is after turning a rotated sprite back.
     */
    public int getFrameWidth() {
        // For example, packed 90 high and rotated, with a margin of 10, gives a frame width of
        // 100.
        return (rotated ? getRegionHeight() : getRegionWidth()) + marginWidth;
    }

    public int getFrameHeight() {
        return (rotated ? getRegionWidth() : getRegionHeight()) + marginHeight;
    }

    public boolean isRotated() {
        return rotated;
    }
}
