/*
 * A sprite for one placed level prop. The full constructor positions, scales and rotates it, then
 * calculateBounds stores its rotated horizontal and vertical extents. draw uses those extents,
 * scaled by the level, to skip pieces outside the visible width around Level.LEVEL_X. setLevel
 * must therefore be called before the first draw. Pieces named "highscoresign" also get the stored
 * best distance for the current level as children: either one font text object or letter sprites
 * with two legs. The letter-sprite variant sets art, which makes draw render the children under
 * the piece's own transform.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.agr.physics.Level;
import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.text.AVTextObject;
import com.sytera.texture.AVTextureRegion;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

public class LevelPiece extends AVSprite {

    /**
     * Supplies the scaleX used by the culling tests in draw; it must be set before drawing.
     */
    private Level level;
    /**
     * Axis-aligned extents of the rotated piece in level units, filled by calculateBounds.
     */
    private double leftX;
    private double rightX;
    private double topY;
    private double baseY;
    private AVTextObject sc;
    private final String name;

    public String getName() {
        return name;
    }

    float left;
    float right;

    /**
     * Set only for the letter-built high-score sign, so only that piece draws its children in
     * draw.
     */
    private boolean art = false;

    /**
     * Shorter form that takes a ready region and does no placement or bounds work. For the
     * high-score sign it centres a font text of the best distance plus "M" horizontally, three
     * quarters of the way up.
     */
    public LevelPiece(AVTextureRegion t, String name) {
        super(t);
        this.name = name;
        if (name.equals("highscoresign")) {
            sc = new AVTextObject(Assets.font, Settings.bestDistance[Settings.level] + "M");
            addChild(sc);
            sc.setPosition(getWidth() / 2 - sc.getWidth() / 2, getHeight() * 3 / 4 - sc.getHeight() / 2);
        }
    }

    public LevelPiece(final String t, final float xPos, final float yPos,
                      final float sX, final float sY, final float r) {
        super(Assets.level[Settings.level].getTextureRegion(t));

        this.name = t;



        setRotationCenter(s.getWidth() / 2, s.getHeight() / 2);

        setPosition(xPos, yPos);

        setScale(sX, sY);
        setRotation(r);

        // Called after position, scale and rotation are set, since the bounds are derived from all
        // three.
        calculateBounds();

        if (t.equals("highscoresign")) {
            String s = "record";
            // The "record" label and the distance below it are spelled with per-character sprites
            // at fixed offsets inside the sign.
            addString(s, -10, 77, Assets.level[Settings.level]);

            s = Settings.bestDistance[Settings.level] + "m";

            addString(s, -10, 19, Assets.level[Settings.level]);

            art = true;

            AVSprite lleg = new AVSprite(Assets.level[Settings.level].getTextureRegion("a-prop-city-sign-facing-leg"));
            AVSprite rleg = new AVSprite(Assets.level[Settings.level].getTextureRegion("a-prop-city-sign-facing-leg"));

            addChild(lleg);
            addChild(rleg);

            lleg.setPosition(46, -lleg.getHeight()+5);
            rleg.setPosition(122, -rleg.getHeight()+5);
        }
    }

    /**
     * Lowercases the text and adds one sprite per character, using the region named "a-" plus that
     * character. Each found glyph advances the next one by 21 units. A character with no region is
     * skipped without advancing. For example, "95m" at xP = -10 places "a-9", "a-5" and "a-m" at x
     * = -10, 11 and 32.
     */
    private void addString(final String string, int xP, int yP, TextureManager texture) {
        String s = string.toLowerCase();

        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            AVTextureRegion t = texture.getTextureRegion("a-" + c);
            if (t == null) {
                System.out.println("cannot find " + c + " val = " + c);
            } else {
                AVSprite sp = new AVSprite(t);
                addChild(sp);
                sp.setPosition(xP + width, yP);
                width += 21;
            }
        }

    }

    public void setLevel(Level level){
        this.level = level;
    }



    @Override
    public void draw(SpriteBatch batch) {
        // Culls the piece when its scaled left edge lies beyond half a screen width to the right
        // of LEVEL_X. The next test does the same when its right edge lies more than half a screen
        // to the left.
        if(leftX*level.scaleX > Level.LEVEL_X + Game.getScreenWidth()/2){
            return;
        }

        if(rightX*level.scaleX < Level.LEVEL_X - Game.getScreenWidth()/2){
            return;
        }

        super.draw(batch);
        // The zero-scale check also guards the 1/getScaleX and 1/getScaleY used below to undo the
        // transform.
        if (art && visible && scaleX != 0f && scaleY != 0f) {


            // The batch matrix is changed in place to the piece's translate, rotate and scale, so
            // the children draw in the sign's local space. The same steps are undone in reverse
            // order afterwards to restore the matrix for later draws.
            Matrix4 m2 = batch.getTransformMatrix();

            m2.translate(getX(), getY(), 0);
            m2.rotate(0, 0, 1, getRotation());
            m2.scale(getScaleX(), getScaleY(), 1);


            batch.setTransformMatrix(m2);


            int i = 0;
            while (i < children.size()) {
                children.get(i).draw(batch);
                i++;
            }



            m2.scale(1/getScaleX(), 1/getScaleY(), 1);
            m2.rotate(0, 0, 1, -getRotation());
            m2.translate(-getX(), -getY(), 0);

            batch.setTransformMatrix(m2);


        }

    }

    /**
     * Scales the four corners of a box centred on the origin, rotates them about the origin, and
     * shifts them to the piece's centre. It then keeps the minimum and maximum x and y. For
     * example, with a 100 by 50 box at (0, 0), scale 1 and no rotation, the centre is (50, 25),
     * which gives leftX 0, rightX 100, baseY 0 and topY 50.
     */
    public void calculateBounds(){
        Point tL = new Point(-s.getWidth() / 2 * s.getScaleX(),
                s.getHeight() / 2 * s.getScaleY());
        Point tR = new Point(s.getWidth() / 2 * s.getScaleX(),
                s.getHeight() / 2 * s.getScaleY());
        Point bL = new Point(-s.getWidth() / 2 * s.getScaleX(),
                -s.getHeight() / 2 * s.getScaleY());
        Point bR = new Point(s.getWidth() / 2 * s.getScaleX(),
                -s.getHeight() / 2 * s.getScaleY());

        tL = AVMathFunctions.rotatePoint(tL, new Point(), getRotation());
        tR = AVMathFunctions.rotatePoint(tR, new Point(), getRotation());
        bL = AVMathFunctions.rotatePoint(bL, new Point(), getRotation());
        bR = AVMathFunctions.rotatePoint(bR, new Point(), getRotation());

        Point c = new Point(getX() + s.getWidth() / 2, getY() + s.getHeight() / 2);

        tL = tL.add(c);
        tR = tR.add(c);
        bR = bR.add(c);
        bL = bL.add(c);


        rightX = bL.x;
        if (tL.x > rightX) {
            rightX = tL.x;
        }
        if (tR.x > rightX) {
            rightX = tR.x;
        }
        if (bR.x > rightX) {
            rightX = bR.x;
        }

        leftX = bL.x;
        if (tL.x < leftX) {
            leftX = tL.x;
        }
        if (tR.x < leftX) {
            leftX = tR.x;
        }
        if (bR.x < leftX) {
            leftX = bR.x;
        }

        topY = bL.y;
        if (tL.y > topY) {
            topY = tL.y;
        }
        if (tR.y > topY) {
            topY = tR.y;
        }
        if (bR.y > topY) {
            topY = bR.y;
        }

        baseY = bL.y;
        if (tL.y < baseY) {
            baseY = tL.y;
        }
        if (tR.y < baseY) {
            baseY = tR.y;
        }
        if (bR.y < baseY) {
            baseY = bR.y;
        }
    }
}
