package com.sytera.math;

/**
 * A rectangle in pixels. The vehicles read x and y as the centre of a physics body and the width
 * and height as its half-extents.
 */
public class Rectangle {

    /**
     * Fixed once made. Nothing checks the sizes, so the reader decides whether they are full or
     * half sizes.
     */
    private final float x, y, width, height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
