package com.sytera.gdxutils.animation;

import com.sytera.gdxutils.AVSprite;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Sprite that steps through its frames at a frame rate while it plays, advancing on each draw, so
 * it runs without an update call. A looping animation starts again after the last frame; any
 * other stops on it.
 */
public class AVSpriteAnimation extends AVSprite {

    private final AVTextureRegion[] frames;
    private boolean looping;
    private boolean playing = true;
    /**
     * Frames per second. At 0 the computed frame stays 0, so the animation holds its first frame.
     */
    private float frameRate = 30;
    private float time;
    /**
     * Starts at 0 to match the region passed to super.
     */
    private int currentFrame;

    /**
     * Starts playing from the first frame; the box is the first frame's.
     */
    public AVSpriteAnimation(AVTextureRegion[] frames, boolean looping) {
        super(frames[0]);
        this.frames = frames;
        this.looping = looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Plays again from the first frame.
     */
    public void play() {
        time = 0;
        showFrame(0);
        playing = true;
    }

    /**
     * Holds the current frame.
     */
    public void stop() {
        playing = false;
    }

    public boolean getPlaying() {
        return playing;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    private void showFrame(int frame) {
        currentFrame = frame;
        setRegion(frames[frame]);
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (playing) {
            time += Gdx.graphics.getDeltaTime();
            // Counts from play, not from the last frame, so a long delta skips frames. For
            // example, 0.1 s at 30 fps gives frame 3.
            int frame = (int) (time * frameRate);
            if (frame >= frames.length) {
                if (looping) {
                    // Drops whole cycles of length / rate seconds. With 10 frames at 30 fps a
                    // cycle is 0.333 s, so 0.35 s wraps to 0.0167 s, frame 0. The modulo keeps the
                    // index in range against float rounding.
                    time %= frames.length / frameRate;
                    frame = (int) (time * frameRate) % frames.length;
                } else {
                    // Holds the last frame, and getPlaying reports false from here on.
                    frame = frames.length - 1;
                    playing = false;
                }
            }
            // Avoids calling setRegion again for the frame already shown.
            if (frame != currentFrame) {
                showFrame(frame);
            }
        }
        super.draw(batch);
    }
}
