package com.sytera.gdxutils.transitions;

import com.sytera.gdxutils.Entity;

/**
 * Scales an entity from a start to an end scale. Both start at the entity's scale when the
 * transition is made.
 */
public class ScaleTransition extends Transition {

    private final Entity entity;
    private float startX, startY, endX, endY;

    public ScaleTransition(Entity entity) {
        this.entity = entity;
        // Read at construction, not at the first update.
        startX = endX = entity.scaleX;
        startY = endY = entity.scaleY;
    }

    public void setStart(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setEnd(float x, float y) {
        endX = x;
        endY = y;
    }

    @Override
    protected void apply(float amount) {
        // For example, scale 1 to 2 at amount 0.5 gives 1.5 on that axis.
        entity.setScale(startX + (endX - startX) * amount, startY + (endY - startY) * amount);
    }
}
