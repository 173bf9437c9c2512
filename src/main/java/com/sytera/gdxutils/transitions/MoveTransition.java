package com.sytera.gdxutils.transitions;

import com.sytera.gdxutils.Entity;

/**
 * Moves an entity from a start to an end position. Both start at the entity's position when the
 * transition is made, so a caller that sets only the end moves it from where it is.
 */
public class MoveTransition extends Transition {

    private final Entity entity;
    private float startX, startY, endX, endY;

    public MoveTransition(Entity entity) {
        this.entity = entity;
        startX = endX = entity.getX();
        startY = endY = entity.getY();
    }

    /**
     * Replaces the start position read from the entity at construction.
     */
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
        // Amount 0 gives the start and 1 the end. For example, x from 10 to 30 at amount 0.25
        // gives 15.
        entity.setPosition(startX + (endX - startX) * amount, startY + (endY - startY) * amount);
    }
}
