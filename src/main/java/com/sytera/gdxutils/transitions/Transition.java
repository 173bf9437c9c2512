package com.sytera.gdxutils.transitions;

import com.sytera.gdxutils.transitions.eases.Ease;

/**
 * Base of everything a Screen's transition list runs: counts time up to its duration and hands
 * the eased progress, from 0 to 1, to apply. Without an ease the progress is linear.
 */
public abstract class Transition {

    /**
     * In the same units as the deltaTime passed to update.
     */
    protected float duration = 0;
    protected float time = 0;
    protected Ease ease;
    private boolean done = false;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setEase(Ease ease) {
        this.ease = ease;
    }

    /**
     * Applies the last step exactly at the end values, then marks the transition done; later calls
     * do nothing, so lists that never drop it (Game.addDelayed) do not repeat its end.
     */
    public void update(float deltaTime) {
        if (done) {
            return;
        }
        time += deltaTime;
        if (time >= duration) {
            // Clamped so that a frame overshooting the end still gives progress exactly 1.
            time = duration;
            done = true;
        }
        // A zero duration ends on its first update.
        float progress = duration <= 0 ? 1 : time / duration;
        // The last step skips the ease, so an ease whose value at 1 is not exactly 1 still lands
        // on the end values.
        apply(done || ease == null ? progress : ease.getValue(progress));
        if (done) {
            // Runs after apply, so end code sees the final values.
            end();
        }
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Sets the target to the values at the given fraction of the way from start to end.
     */
    protected abstract void apply(float amount);

    /**
     * Runs once, right after the last step.
     */
    protected void end() {
    }
}
