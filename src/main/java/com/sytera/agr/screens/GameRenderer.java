package com.sytera.agr.screens;

import com.sytera.agr.physics.Area;
import com.sytera.agr.physics.Level;
import com.sytera.gdxutils.Layer;
import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

/**
 * Draws the three sprite layers around the textured ground meshes, and can capture one frame into
 * a texture on request.
 */
public class GameRenderer {

	/**
	 * The scaling for the game
	 *
	 */
	public static final float zoom = 1f;

	/**
	 * The frustum width for the game
	 */
	final static float FRUSTUM_WIDTH = (float) Game.getScreenWidth() * zoom;

	/**
	 * The frustum height for the game
	 */
	final static float FRUSTUM_HEIGHT = (float) Game.getScreenHeight() * zoom;

	/**
	 * The camera used in the game
	 */
	public OrthographicCamera cam;

	/**
	 * The batch background
	 */
	SpriteBatch backBatch;

	/**
	 * The transform
	 */
	private final Matrix4 identityTransform;

	/**
	 * The shader program
	 */
	private final ShaderProgram shader;

	/**
	 * The vertex shader code string
	 */
	String vertexShader = "attribute vec4 a_position;    \n" + "attribute vec4 a_color;\n"
	        + "attribute vec2 a_texCoords;\n" + "uniform mat4 u_worldView;\n" + "varying vec4 v_color;"
	        + "varying vec2 v_texCoords;" + "void main()                  \n" + "{                            \n"
	        + "   v_color = a_color; \n" + "   v_texCoords = a_texCoords; \n"
	        + "   gl_Position =  u_worldView * a_position;  \n" + "}                            \n";

	/**
	 * The fragment code string
	 */
	String fragmentShader = "#ifdef GL_ES                \n" + "precision mediump float;    \n" + "#endif                      \n"
	        + "varying vec4 v_color;       \n" + "varying vec2 v_texCoords;   \n" + "uniform sampler2D u_texture;\n"
	        + "void main()                 \n" + "{                           \n"
	        + "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);   \n" + "}                           \n";

	private boolean screenShot = false;

	/**
	 * Request only; the capture happens during the next render() call.
	 */
	public void takeScreenShot() {
		screenShot = true;
	}

	private TextureRegion screenShotTextureRegion;

	private boolean error;

	/**
	 * Returns null until a capture has finished, and the previous region until a new one replaces
	 * it.
	 */
	public TextureRegion getScreenShot() throws Exception {

		if (error)
			throw new Exception("error making screenshot");

		return screenShotTextureRegion;

	}

	private FrameBuffer fb;

	/**
	 * creates a new game renderer
	 */
	public GameRenderer() {

		cam = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		cam.position.set(0, 0, 0);

		backBatch = new SpriteBatch();
		backBatch.setProjectionMatrix(cam.combined);
		// Copy of the batch's starting transform, set again each frame so the batch always draws
		// untransformed.
		identityTransform = backBatch.getTransformMatrix().cpy();

		shader = new ShaderProgram(vertexShader, fragmentShader);
	}

	/**
	 * renders the game
	 * 
	 * @param layer0
	 *            the base layer
	 * @param layer1
	 *            the main game layer
	 * @param layer2
	 *            the front layer
	 * @param lands
	 *            the landscapes
	 * @param level
	 *            the level
	 */
	public void render(Layer layer0, Layer layer1, Layer layer2, ArrayList<Area> lands, Level level) {

		cam.update();

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		backBatch.setProjectionMatrix(cam.combined);
		Gdx.graphics.getGL20().glDisable(GL20.GL_DEPTH_TEST);
		backBatch.setTransformMatrix(identityTransform);

		if (screenShot) {
			try {
				// RGB565 with no depth buffer; the whole frame is drawn into it instead of the
				// screen. If creating it fails, error is set and that frame is drawn to the screen
				// as usual.
				fb = new FrameBuffer(Pixmap.Format.RGB565, (int) FRUSTUM_WIDTH, (int) FRUSTUM_HEIGHT, false);
				fb.begin();
				error = false;
			} catch (Exception e) {
				error = true;
			}
		}

		backBatch.begin();

		layer0.draw(backBatch);

		backBatch.end();

		// Meshes are drawn between the two batch passes with their own shader, so they sit above
		// layer0 and below layers 1 and 2.
		renderObjects(lands, backBatch, level);

		backBatch.begin();

		layer1.draw(backBatch);

		layer2.draw(backBatch);

		backBatch.end();

		// fb is non-null only on frames that began a capture; clearing screenShot and fb here
		// limits each request to one frame.
		if (fb != null) {
			screenShot = false;
			fb.end();

			screenShotTextureRegion = new TextureRegion(fb.getColorBufferTexture());

			fb = null;
		}
	}

	/**
	 * renders objects of a given array, to the screen
	 * 
	 * @param areas
	 *            the objects to render
	 * @param batch
	 *            the sprite batch to render with
	 * @param level
	 *            the level to render
	 */
	public void renderObjects(ArrayList<Area> areas, SpriteBatch batch, Level level) {

		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl20.glEnable(GL20.GL_BLEND);

		Gdx.graphics.getGL20().glEnable(GL20.GL_TEXTURE_2D);
		Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);

		Matrix4 matrix = cam.combined.cpy();
		// Applies the level's offset and scale to the meshes, the same transform used in the
		// visibility test below.
		matrix.translate(level.getX(), level.getY(), 0.0f);
		matrix.scale(level.scaleX, level.scaleY, 1f);

		shader.begin();
		shader.setUniformMatrix("u_worldView", matrix);
		shader.setUniformi("u_texture", 0);

		com.sytera.agr.Assets.repeat[com.sytera.agr.Settings.level].bind();

		// Mirrored repeat lets texture coordinates outside 0-1 tile the ground texture without
		// visible seams.
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_MIRRORED_REPEAT);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_MIRRORED_REPEAT);

		for (int i = 0; i < areas.size(); i++) {

			Area land = areas.get(i);
			int size = land.meshes.size();
			boolean found = false;
			for (int j = 0; j < size; j++) {
				if (!found) {
					double left = land.meshes.get(j).getLeft();
					double right = land.meshes.get(j).getRight();

					// only render meshes that overlap the visible screen width
					if (((level.scaleX * right) + level.getX()) + 10 > -Game.getScreenWidth() / 2) {
						if (((level.scaleX * left) + level.getX() - 10) < Game.getScreenWidth() / 2) {
							land.meshes.get(j).render(shader, 5);
						}
					}
				}
			}
		}
		shader.end();

		Gdx.gl.glDisable(GL20.GL_TEXTURE_2D);
	}

	/**
	 * gets the shader program
	 * 
	 * @return the shader
	 */
	public ShaderProgram getShader() {
		return shader;
	}
}
