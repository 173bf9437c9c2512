package com.sytera.renderer;

import com.sytera.gdxutils.Layer;
import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a menu screen: its background region stretched over the whole game area, then a layer on
 * top, through a camera centred on the origin at the game size.
 */
public class BackgroundRenderer {

    /**
     * Also used by the screens to turn touches into game coordinates.
     */
    public final OrthographicCamera cam;
    private final SpriteBatch batch;
    private final TextureRegion background;

    public BackgroundRenderer(TextureRegion background) {
        this.background = background;
        cam = new OrthographicCamera(Game.getScreenWidth(), Game.getScreenHeight());
        // Centring on the origin spans each axis from minus half to plus half the game size, which
        // the background draw relies on.
        cam.position.set(0, 0, 0);
        cam.update();
        batch = new SpriteBatch();
    }

    public void render(Layer layer) {
        // Updated on every render, so changes a screen makes to the camera take effect.
        cam.update();
        // Only the colour buffer is cleared; the background then covers the whole game area.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(cam.combined);
        batch.begin();
        batch.draw(background, -Game.getScreenWidth() / 2f, -Game.getScreenHeight() / 2f,
                Game.getScreenWidth(), Game.getScreenHeight());
        // Drawn after the background in the same batch, so the layer is on top.
        layer.draw(batch);
        batch.end();
    }
}
