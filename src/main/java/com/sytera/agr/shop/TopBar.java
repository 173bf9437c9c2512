/*
 * Builds the shop's top bar: a bar sprite stretched across the top edge, a coin animation with the
 * money total beside it, an optional title image, and a row of icon buttons on the right (sound,
 * music, more games, achievements, leaderboard and two web pages) with mute overlays on the first
 * two. The constructor fixes every position in a coordinate system whose origin is the screen
 * centre. update must run every frame: it refreshes the money text and runs a press-and-release
 * state machine over startBtn and touching. A button's action fires only when the touch ends on
 * the same element it started on, and setCoinScreen must be called before any coin tap.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.agr.screens.CoinScreen;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.math.AVMathFunctions;
import com.sytera.renderer.BackgroundRenderer;
import com.sytera.text.AVTextObject;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class TopBar extends Entity {


    /**
     * Full-width bar sprite; its y is the lower bound of the coin tap strip in update.
     */
    private final AVSprite top;
    private final AVSprite sfx;
    private final AVSpriteAnimation anim;
    /**
     * Money display, public so other code can reach it; rewritten from Settings.money on every
     * update.
     */
    public final AVTextObject coins;
    private final AVSprite music;
    private final AVSprite more;
    private final BackgroundRenderer renderer;
    /**
     * Reused buffer for the unprojected touch position; after release it still holds the last
     * position seen while touching, which the release checks rely on.
     */
    private final Vector3 touchPoint;
    private final Game game;
    private final AVSprite sfxNon;
    private final AVSprite musicNon;
    /**
     * Element under the first frame of the current touch, or null when no touch is tracked; reset
     * to null on every release.
     */
    private Entity startBtn;
    /**
     * True while the previous frame had a touch, so the release branch runs once per touch.
     */
    private boolean touching;
    private AVSprite ach;
    private AVSprite lb;
    private AVSprite pp;
    private AVSprite tos;

    private CoinScreen coinScreen;

    public void setCoinScreen(final CoinScreen coinScreen) {
        this.coinScreen = coinScreen;
    }

    public TopBar(final String titleRegion, final BackgroundRenderer renderer,
                  final Game game, final Screen parent) {
        this.game = game;
        this.renderer = renderer;
        touchPoint = new Vector3();

        // Edits the region returned by copy() rather than the atlas lookup, shaving one texel off
        // its left and right edges before it is stretched.
        final AVTextureRegion r = Assets.shop.getTextureRegion("topbar")
                .copy();
        r.setRegionX(r.getRegionX() + 1);
        r.setRegionWidth(r.getRegionWidth() - 2);

        top = new AVSprite(r);
        // Scale factor is screen width over region width, so the bar spans the whole screen; x =
        // -width/2 puts its left edge on the screen's left edge, e.g. 800 wide gives x = -400.
        top.setScale(Game.getScreenWidth() / top.getWidth());
        addChild(top);
        top.setPosition(-Game.getScreenWidth() / 2, Game.getScreenHeight() / 2 - top.getHeight());

        final AVTextureRegion[] art = new AVTextureRegion[20];
        // Frame names are 1-based and zero-padded to two digits: i = 0 gives
        // "a-topbar-coin-frame-01", i = 8 gives "09", i = 9 gives "10", i = 19 gives "20".
        for (int i = 0; i < art.length; i++) {
            art[i] = Assets.shop.getTextureRegion("a-topbar-coin-frame-"
                    + (i < 9 ? "0" : "") + (i + 1));
        }
        anim = new AVSpriteAnimation(art, true);
        // The coin animation plays through once rather than repeating.
        anim.setLooping(false);

        addLoop();

        anim.setPosition(-Game.getScreenWidth() / 2 + 8,
                Game.getScreenHeight() / 2 - anim.getHeight() - 12);
        addChild(anim);

        final AVSprite plus = new AVSprite(Assets.shop.getTextureRegion("plus"));
        // The plus badge overlaps the coin's top-left corner by 5 units on each axis.
        plus.setPosition(anim.getX() - 5, anim.getY() + anim.getHeight()
                - plus.getHeight() + 5);
        addChild(plus);

        coins = new AVTextObject(Assets.fontNumbers,
                "" + AVMathFunctions.numberCoder(Settings.money, ' '));
        coins.setScale(0.7f, 0.7f);
        addChild(coins);
        // Places the text 5 units right of the coin and centres its scaled height on the coin's
        // vertical midpoint.
        coins.setPosition(
                anim.getX() + anim.getWidth() + 5,
                anim.getY() + anim.getHeight() / 2 - coins.getHeight() * coins.scaleY
                        / 2);



        AVSprite title = null;
        // If the title region cannot be loaded, the exception is swallowed and title stays null,
        // so the bar has no title and the overlap check at the end is skipped.
        try {
            title = new AVSprite(Assets.shop.getTextureRegion(titleRegion));
            title.setPosition(-title.getWidth() / 2, top.getY() + top.getHeight() / 2 - title.getHeight() / 2);
            addChild(title);
        } catch (Exception e) {
        }


        sfx = new AVSprite(Assets.shop.getTextureRegion("button-sound"));
        music = new AVSprite(Assets.shop.getTextureRegion("button-music"));
        more = new AVSprite(Assets.shop.getTextureRegion("button-moregames"));
        ach = new AVSprite(Assets.shop.getTextureRegion("button-ach"));
        lb = new AVSprite(Assets.shop.getTextureRegion("button-lb"));
        pp = new AVSprite(Assets.pirate.getTextureRegion("pp"));
        tos = new AVSprite(Assets.pirate.getTextureRegion("tos"));

        // Buttons are laid out right to left from the top-right corner, each 5 units left of its
        // neighbour and sharing sfx's y; pp and tos sit 3 units higher.
        sfx.setPosition(Game.getScreenWidth() / 2 - sfx.getWidth() - 5,
                Game.getScreenHeight() / 2 - sfx.getHeight() - 5);
        music.setPosition(sfx.getX() - music.getWidth() - 5, sfx.getY());
        more.setPosition(music.getX() - more.getWidth() - 5, sfx.getY());
        ach.setPosition(more.getX() - ach.getWidth() - 5, sfx.getY());
        lb.setPosition(ach.getX() - lb.getWidth() - 5, sfx.getY());
        pp.setPosition(lb.getX() - pp.getWidth() - 5, sfx.getY() + 3);
        tos.setPosition(pp.getX() - tos.getWidth() - 5, sfx.getY() + 3);

        addChild(sfx);
        addChild(music);
        addChild(more);
        addChild(ach);
        addChild(lb);
        addChild(pp);
        addChild(tos);

        sfxNon = new AVSprite(Assets.shop.getTextureRegion("mute"));
        musicNon = new AVSprite(Assets.shop.getTextureRegion("mute"));

        addChild(sfxNon);
        addChild(musicNon);

        // Mute overlays start visible only when the matching volume is exactly 0; they are centred
        // on their buttons, then shifted 5 left and 4 up.
        sfxNon.visible = game.getSoundPlayer().getSfxVolume() == 0;
        musicNon.visible = game.getSoundPlayer().getMusicVolume() == 0;

        musicNon.setPosition(music.getX() + music.getWidth() / 2
                - musicNon.getWidth() / 2 - 5, music.getY() + music.getHeight()
                / 2 - musicNon.getHeight() / 2 + 4);
        sfxNon.setPosition(sfx.getX() + sfx.getWidth() / 2 - sfxNon.getWidth()
                / 2 - 5, sfx.getY() + sfx.getHeight() / 2 - sfxNon.getHeight()
                / 2 + 4);

        // When a wide title reaches into tos, the leftmost button, it is moved so its right edge
        // ends 10 units left of tos.
        if (title != null && title.getX() + title.getWidth() > tos.getX()) {
            title.setPosition(tos.getX() - title.getWidth() - 10, title.getY());
        }

    }

    private void addLoop() {
    }

    public void updateText() {
        coins.setText("" + AVMathFunctions.numberCoder(Settings.money, ' '));

    }

    public void update(final float deltaTime) {
        // Keeps the money text current every frame, so changes to Settings.money show without
        // calling updateText.
        coins.setText("" + AVMathFunctions.numberCoder(Settings.money, ' '));
        if (Gdx.input.isTouched()) {
            // Converts the screen touch position into the bar's world coordinates through the
            // renderer camera.
            renderer.cam
                    .unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
                            0));

            // Checks run in order and later hits overwrite earlier ones, so where sprites overlap
            // the last match wins; the final strip test makes any touch in the left 200 units
            // above the bar's bottom count as the coin.
            if (startBtn == null) {
                if (sfx.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = sfx;
                }
                if (music.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = music;
                }
                if (more.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = more;
                }
                if (anim.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = anim;
                }
                if (ach.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = ach;
                }
                if (lb.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = lb;
                }
                if (pp.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = pp;
                }
                if (tos.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = tos;
                }
                if (touchPoint.x < -Game.getScreenWidth() / 2 + 200 && touchPoint.y > top.getY()) {
                    startBtn = anim;
                }
            } else {
                startBtn.contains(touchPoint.x, touchPoint.y);
            }
            touching = true;
        } else {
            // Runs on the first frame after a touch ends, using the last position recorded while
            // touching.
            if (touching) {
                touching = false;
                // A coin press that started in the left strip also fires when released anywhere in
                // that strip, even outside the animation sprite itself.
                if (startBtn == anim && touchPoint.x < -Game.getScreenWidth() / 2 + 200 && touchPoint.y > top.getY()) {
                    coinPressed();
                } else if (startBtn != null
                        && startBtn.contains(touchPoint.x, touchPoint.y)) {
                    if (startBtn == sfx) {
                        // Toggles between 0 and 1: any nonzero volume becomes 0 and 0 becomes 1,
                        // e.g. 0.5 turns into 0 and then back to 1, not 0.5.
                        game.getSoundPlayer().setSfxVolume(
                                game.getSoundPlayer().getSfxVolume() != 0 ? 0
                                        : 1);
                        sfxNon.visible = game.getSoundPlayer().getSfxVolume() == 0;
                    } else {
                        if (startBtn == music) {
                            game.getSoundPlayer()
                                    .setMusicVolume(
                                            game.getSoundPlayer()
                                                    .getMusicVolume() != 0 ? 0 : 1);
                            musicNon.visible = game.getSoundPlayer()
                                    .getMusicVolume() == 0;
                        } else {
                            if (startBtn == pp) {
                                game.getBase().openWebLink("http://www.gamestudio.example/privacy.php");
                            } else {

                                if (startBtn == tos) {
                                    game.getBase().openWebLink("http://www.gamestudio.example/tos.php");
                                } else {
                                    if (startBtn == more) {
                                        game.getBase().showMoreGames();
                                    } else if (startBtn == lb) {
                                        // When the player is not signed in, the tap only starts
                                        // sign-in; a second tap is needed to open the
                                        // leaderboards.
                                        if (game.getBase().getGooglePlay().isSignedIn()) {
                                            game.getBase().getGooglePlay().showLeaderboards();
                                        } else {
                                            game.getBase().getGooglePlay().signIn();
                                        }
                                    } else if (startBtn == ach) {
                                        // As with the leaderboard, a signed-out tap only starts
                                        // sign-in and the achievements open on a later tap.
                                        if (game.getBase().getGooglePlay().isSignedIn()) {
                                            game.getBase().getGooglePlay().showAchievements();
                                        } else {
                                            game.getBase().getGooglePlay().signIn();
                                        }
                                    } else if (startBtn == anim) {
                                        coinPressed();
                                    }
                                }
                            }
                        }
                    }
                }
                // Cleared on every release, whether or not an action fired, so the next touch
                // picks a fresh element.
                startBtn = null;
            }
        }
    }

    /**
     * Logs an analytics event and opens the coin screen; coinScreen is used without a null check,
     * so setCoinScreen must have been called first.
     */
    private void coinPressed() {
        game.getBase().GoogleAnalyticsTrackEvent("more coins clicked", "top bar", "", 0);
        coinScreen.show(false, "");

    }

    public void showRight() {

    }

    public void hideRight() {

    }

}
