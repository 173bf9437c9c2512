/*
 * Base node of a scene tree that keeps an ordered child list and a parent link. It draws visible
 * children in list order and passes alpha down to them. Its size, position and global-coordinate
 * queries return zero until a subclass overrides them.
 */
package com.sytera.gdxutils;

import com.sytera.math.Point;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class Layer {

    public float scaleX = 1f, scaleY = 1f;
    public Layer parent;
    protected List<Layer> children = new ArrayList<>(0);
    public boolean visible = true;

    public void addChild(Layer child) {
        // The parent link is set first, then the child is appended, so it draws after and over the
        // existing children.
        child.setParent(this);
        children.add(child);
    }

    public float getWidth() {
        return 0;
    }

    public float getHeight() {
        return 0;
    }

    protected float getGlobalY(float val) {
        return 0;
    }

    public float getX() {
        return 0;
    }

    public float getY() {
        return 0;
    }

    public Point getGlobal(Point local){
        return new Point();
    }

    protected float getGlobalX(float val) {
        return 0;
    }

    public boolean hasParent() {
        return parent != null;
    }

    private void setParent(Layer entity) {
        parent = entity;
    }

    public void draw(SpriteBatch batch) {
        if (!visible) return;
        for (int i = 0; i < children.size(); i++) {
            children.get(i).draw(batch);
        }
    }

    public void removeChild(Layer e) {
        if (e != null) {
            // The node's parent link is cleared even if it was not in this list.
            children.remove(e);
            e.parent = null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAlpha(float alpha) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setAlpha(alpha);
        }
    }

    public void removeAllChildren() {
        while (children.size() > 0) {
            // Unlike removeChild, this leaves the removed children's parent links set.
            children.remove(0);
        }
    }

    public int getNumChildren() {
        return children.size();
    }

    public Layer getChild(int i) {
        return children.get(i);
    }

    public boolean contains(float tX, float tY) {
        return false;
    }
}
