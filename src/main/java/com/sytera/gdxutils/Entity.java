/*
 * Adds position, rotation and scale to the layer tree and applies them when drawing. draw
 * multiplies them into the batch's transform, draws the children under it, then undoes them in
 * reverse order. getGlobal, getGlobalX and getGlobalY climb the parent links to turn local
 * coordinates into root coordinates, and the size getters measure the children's scaled bounding
 * box.
 */
package com.sytera.gdxutils;

import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

public class Entity extends Layer {


    public float rotation, x = 0, y = 0;

    public Entity() {
    }


    @Override
    public boolean contains(float tX, float tY) {
        // A hit needs some child to report one; the point is passed to the children unchanged, not
        // shifted into their frame.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).contains(tX, tY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(SpriteBatch batch) {

        if (!visible) return;

        // A zero scale draws nothing, which also keeps the 1/scale undo below from dividing by
        // zero.
        if (scaleX == 0 || scaleY == 0)
            return;

        Matrix4 transform = null;
        boolean transformed = false;

        // An entity with no offset, rotation or scale leaves the matrix alone and skips the
        // restore.
        if (x != 0 || y != 0 || rotation != 0 || scaleX != 1 || scaleY != 1) {
            transform = batch.getTransformMatrix();
            // Translation, then rotation, then scale are applied to the same matrix, so children
            // draw in this entity's frame.
            transform.translate(x, y, 0);
            if (rotation != 0) {
                transform.rotate(0, 0, 1, rotation);
            }
            if (scaleX != 1 || scaleY != 1) {
                transform.scale(scaleX, scaleY, 1);
            }

            batch.setTransformMatrix(transform);
            transformed = true;
        }

        for (int i = 0; i < children.size(); i++) {
            children.get(i).draw(batch);
        }


        if (transform != null) {
            if (transformed) {
                // Undo the transform in reverse order.
                if (scaleX != 1 || scaleY != 1) {
                    transform.scale(1 / scaleX, 1 / scaleY, 1);
                }
                if (rotation != 0) {
                    transform.rotate(0, 0, 1, -rotation);
                }

                transform.translate(-x, -y, 0);
                batch.setTransformMatrix(transform);
            }
        }

    }

    @Override
    protected float getGlobalX(float val) {
        // Adds only x on the way up, ignoring scale and rotation, unlike getGlobal. Example: a
        // child at x 10 under a root at x 50 turns getGlobalX(5) into 50 + 15 = 65.
        if (parent == null) {
            return x + val;
        } else {
            return parent.getGlobalX(x + val);
        }
    }


    @Override
    public Point getGlobal(Point local) {
        // Applies scale, then rotation about the origin, then translate, then climbs to the
        // parent; the passed Point is modified in place.
        local.x *= scaleX;
        local.y *= scaleY;

        Point pos = AVMathFunctions.rotatePoint(local, new Point(0.0F, 0.0F), rotation);
        pos.x += x;
        pos.y += y;

        if (parent == null) {
            return pos;
        } else {
            return parent.getGlobal(pos);
        }
    }


    @Override
    protected float getGlobalY(float val) {
        if (parent == null) {
            return y + val;
        } else {
            return parent.getGlobalY(y + val);
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }


    @Override
    public float getWidth() {
        // Bounding box of the children: the largest x plus scaled width, minus the smallest x;
        // child rotation is ignored. Example: children at x 0 with width 50, and at x 100 with
        // width 20 and scale 2, give 140 - 0 = 140.
        float ret;
        if (children.size() == 0) {
            ret = 0;


        } else {
            float minX = Float.MAX_VALUE;
            // maxX starts at the most negative float, so children lying at negative x still
            // count.
            float maxX = -Float.MAX_VALUE;

            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getX() + children.get(i).getWidth()*children.get(i).scaleX > maxX) {
                    maxX = children.get(i).getX() + children.get(i).getWidth()*children.get(i).scaleX;
                }
                if (children.get(i).getX() < minX) {
                    minX = children.get(i).getX();
                }
            }
            ret = maxX - minX;
        }
        return ret;
    }

    @Override
    public float getHeight() {
        float ret;
        if (children.size() == 0) {
            ret = 0;


        } else {
            float minY = Float.MAX_VALUE;
            // Same measure along y, starting from the most negative float.
            float maxY = -Float.MAX_VALUE;

            for (int i = 0; i < children.size(); i++) {

                if (children.get(i).getY() + children.get(i).getHeight()*children.get(i).scaleY > maxY) {
                    maxY = children.get(i).getY() + children.get(i).getHeight()*children.get(i).scaleY;
                }
                if (children.get(i).getY() < minY) {
                    minY = children.get(i).getY();
                }

            }
            ret = maxY - minY;
        }
        return ret;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float xScale, float yScale) {
        scaleX = xScale;
        scaleY = yScale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Corners use this entity's position plus the children's size, without this entity's own scale
     * or rotation.
     */
    public Point getBL() {
        return new Point(getX(), getY());
    }

    public Point getTL() {

        return new Point(getX(), getY() + getHeight());
    }

    public Point getTR() {

        return new Point(getX() + getWidth(), getY() + getHeight());

    }

    public Point getBR() {

        return new Point(getX() + getWidth(), getY());

    }

    /**
     * Changes only draw order, since later children draw over earlier ones; parents and positions
     * stay as they were.
     */
    public void swapChildren(int i, int j) {

        Layer temp = children.get(i);
        children.set(i, children.get(j));
        children.set(j, temp);
    }
}
