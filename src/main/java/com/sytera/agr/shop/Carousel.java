/*
 * A looping horizontal carousel of entities, driven by touch. A fractional position names the
 * centred item. positionItems() lays the items out around it and wraps off-screen items to the
 * other side. A drag needs setStart, then setMove, then setEnd. While no drag is in progress,
 * update() snaps position to the nearest whole item.
 */
package com.sytera.agr.shop;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;

public class Carousel extends Entity {

  private final Entity[] images;
  private final float itemWidth;
  private float position = 0;
  private Point startPos;
  private float startTurn;
  private boolean touching;
  private float offset;

  public Carousel(final Entity[] images, final float itemWidth) {
    super();
    this.images = images;
    // The gap between item origins is the given width plus 100.
    this.itemWidth = 100 + itemWidth;
    positionItems();

    for (int i = 0; i < images.length; i++) {

      addChild(images[i]);
    }

  }

  private void positionItems() {

    // Uses integer division: with 5 items the bounds are -2 and 2, so position 3 becomes -2.
    if (position < -images.length / 2) {
      position += images.length;
    }
    if (position > images.length / 2) {
      position -= images.length;
    }

    for (int i = 0; i < images.length; i++) {
      // Item i sits (i - position) gaps from the origin. An item past the right screen edge moves
      // one full loop left; one wholly left of minus the screen width moves one loop right.
      images[i].setPosition((i - position) * itemWidth, 0);
      if (images[i].getX() > Game.getScreenWidth()) {
        images[i].setPosition((i - position - images.length) * itemWidth, 0);
      } else if (images[i].getX() + images[i].getWidth() < -Game.getScreenWidth()) {
        images[i].setPosition((i - position + images.length) * itemWidth, 0);
      }
    }
  }

  @Override
  public Point getBL() {
    return new Point(x, y - 20);
  }

  @Override
  public Point getBR() {
    return new Point(x / 2, y - 20);
  }

  @Override
  public Point getTL() {
    return new Point(x / 2, y + 220);
  }

  @Override
  public Point getTR() {
    return new Point(x / 2, y + 220);
  }

  public void setStart(final float x, final float y) {
    startPos = new Point(x, y);
    startTurn = position;
    touching = true;

  }

  public void setMove(final float x, final float y) {

    // Dragging left increases position. With a 500 gap, a 250-unit drag left adds 0.5 item.
    offset = (float) (startPos.x - x);
    offset /= itemWidth;
    position = startTurn + offset;
    positionItems();
  }

  public boolean setEnd(final float x, final float y) {
    boolean result = false;
    // A release within 30 units of the press counts as a tap. If the tap is on the nearest item,
    // it returns true at once and leaves position and touching as they were.
    if (AVMathFunctions.distanceBetweenPoints(new Point(x, y),
        new Point(startPos.x, startPos.y)) < 30) {

      try {
        if (images[getNearest()].contains(x, y)) {
          return true;
        }
      } catch (Exception e) {

      }
    }

    offset = (float) (startPos.x - x);
    offset /= itemWidth;
    position = startTurn + offset;
    positionItems();
    touching = false;

    return result;

  }

  public int getNearest() {
    // Brings position into 0..n, rounds it, and uses the modulo to map a round-up to n back to 0.
    // With 5 items, -0.4 becomes 4.6, rounds to 5 and returns 0.
    return (position < 0 ? Math.round(position + images.length) :
        position >= images.length ?
            Math.round(position - images.length) :
            Math.round(position)) % images.length;

  }

  public void update(final float deltaTime) {
    if (!touching) {

      if (position < 0) {
        position += images.length;
      }
      if (position >= images.length) {
        position -= images.length;
      }

      final int prePosition = (int) position;
      final float fraction = position % images.length;
      final float base = (int) (fraction);
      // Below the halfway mark it slides down to the whole index, otherwise up, by deltaTime items
      // per call. The clamp stops it from overshooting, so 2.3 settles at 2 and 2.7 at 3.
      if (fraction - base < 0.5) {
        position -= deltaTime;
        if (position < prePosition) {
          position = prePosition;
        }
      } else {
        position += deltaTime;
        if (position > prePosition + 1) {
          position = prePosition + 1;
        }
      }

      positionItems();
    }

  }

  public void turnTo(int pos) {
    // Sets position without laying the items out; they move on the next update.
    position = pos;

  }

}
