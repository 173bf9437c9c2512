package com.sytera.text;

import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;

/**
 * One line of text in the given font, as an entity: (x, y) is its bottom-left corner, its size
 * is the size of its text, and it is drawn with its position, rotation, scale and tint.
 */
public class AVTextObject extends Entity implements Tintable {

    protected final BitmapFont font;
    protected String text;
    /**
     * Holds the measured size. Only setText rebuilds it, so changes to the wrap fields apply from
     * the next setText.
     */
    protected final GlyphLayout layout = new GlyphLayout();
    /**
     * How lines are laid out; a plain text object is one left-aligned line.
     */
    protected float wrapWidth = 0;
    protected int align = Align.left;
    protected boolean wrap = false;
    /**
     * Opaque white, so the text is drawn in the glyphs' own colours until tinted.
     */
    private final Color tint = new Color(Color.WHITE);
    private final Color fontColor = new Color();
    private final Matrix4 oldTransform = new Matrix4();
    private final Matrix4 transform = new Matrix4();

    public AVTextObject(BitmapFont font, String text) {
        this.font = font;
        setText(text);
    }

    /**
     * Lays the text out again, so the size follows it.
     */
    public void setText(String text) {
        this.text = text;
        // Laid out in white; the colour comes from the tint at draw time.
        layout.setText(font, text, Color.WHITE, wrapWidth, align, wrap);
    }

    @Override
    public float getWidth() {
        return layout.width;
    }

    @Override
    public float getHeight() {
        return layout.height;
    }

    @Override
    public void setTint(float r, float g, float b, float a) {
        tint.set(r, g, b, a);
    }

    @Override
    public void setAlpha(float alpha) {
        // Keeps the tint's alpha in step with the entity's, since draw reads only the tint.
        tint.a = alpha;
        super.setAlpha(alpha);
    }

    /**
     * The font is shared, so its colour is set for this draw and put back afterwards.
     */
    @Override
    public void draw(SpriteBatch batch) {
        // Hidden text leaves both the batch and the font untouched.
        if (!visible) return;

        // Copied, because setTransformMatrix below overwrites the batch's own matrix.
        oldTransform.set(batch.getTransformMatrix());
        // Rotation and scale act about (x, y), the bottom-left corner, so the text is drawn at the
        // local origin.
        transform.set(oldTransform).translate(x, y, 0).rotate(0, 0, 1, rotation).scale(scaleX, scaleY, 1);
        batch.setTransformMatrix(transform);

        fontColor.set(font.getColor());
        font.setColor(tint);
        // BitmapFont draws down from the top of the text, so the top is at the text's height.
        font.draw(batch, text, 0, layout.height, wrapWidth, align, wrap);
        font.setColor(fontColor);

        // Put back so that later draws in the batch are not moved.
        batch.setTransformMatrix(oldTransform);
    }
}
