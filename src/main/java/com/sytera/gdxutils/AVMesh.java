package com.sytera.gdxutils;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Textured triangle mesh that also remembers the x range it covers, so a renderer can skip it
 * when that range is off screen.
 */
public class AVMesh extends Mesh {

    /**
     * Both bounds are 0 until set, and nothing here keeps them in step with the vertices.
     */
    private float left, right;

    public AVMesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
        super(isStatic, maxVertices, maxIndices, attributes);
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
