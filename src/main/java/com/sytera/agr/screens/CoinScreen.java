/*
 * A coin-shop overlay entity. It lays out a titled panel, a close button, a 3-by-2 grid of coin
 * items, a video button and, while a resource pack is still unbought, a resource-pack button with
 * its price. update polls the touch state each frame and remembers the element hit when a touch
 * begins. It runs that element's action only if the release point still lies inside it. show and
 * hideMe slide the panel in or out with transitions queued on the parent screen, fade the parent,
 * and toggle the top bar and adverts. The hiding and visible flags reject overlapping show and
 * hide calls until each delayed transition flips them.
 */
package com.sytera.agr.screens;

import com.sytera.agr.AdColonyInterface;
import com.sytera.agr.entities.Fade;
import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.agr.shop.TopBar;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.gdxutils.transitions.CodeOnEndOfTransition;
import com.sytera.gdxutils.transitions.DelayedCode;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.gdxutils.transitions.eases.BounceEase;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

public class CoinScreen extends com.sytera.gdxutils.Entity {

    private final Fade parentFade;
    private final Screen parent;
    private final TopBar topBar;
    private final Fade fade;
    private final BaseButton backBtn;
    private final Game game;
    private final Vector3 touchPoint;
    private final Camera cam;
    private final com.sytera.agr.shop.CoinItem[] inapp;
    private final com.sytera.gdxutils.AVSprite coinBtn;
    /**
     * Index of the coin item hit when the touch began; on release it selects the entry of
     * InAppPurchases.codes to buy.
     */
    private int currentSlot = 0;
    /**
     * Starts true so the first show is accepted; show's delayed code clears it, and hideMe sets it
     * again at once.
     */
    private boolean hiding = true;
    /**
     * True while the previous frame was touched, so the first untouched frame after it is handled
     * as the release.
     */
    private boolean touching;
    /**
     * Element under the touch when it began, or null if the touch began on nothing tappable.
     */
    private Entity startBtn;
    private boolean fromCantAfford;
    private String analyticsTag;
    private AVSprite freeCoins;
    /**
     * Stays null once both resource packs are bought, which is why update checks it for null.
     */
    private AVSprite resPack;


    public CoinScreen(com.sytera.libgdxparts.Game game, com.sytera.libgdxparts.Screen parent, Camera cam, Fade parentFade, TopBar topBar) {
        this.topBar = topBar;
        this.parentFade = parentFade;
        this.cam = cam;
        this.game = game;
        this.parent = parent;

        // Starts hidden; show sets visible before sliding the panel in.
        visible = false;

        touchPoint = new Vector3();


        Entity titleHolder = new Entity();
        titleHolder.setPosition(0, game.getScreenHeight() / 2 - 60);
        addChild(titleHolder);


        AVSprite back = new AVSprite(com.sytera.agr.Assets.purchases.getTextureRegion("a-panel-coinshop"));
        // Centres the panel on the entity's origin and drops it 20 units.
        back.setPosition(-back.getWidth() / 2, (-back.getHeight() / 2) -20);
        addChild(back);

        AVTextObject text = new AVTextObject(com.sytera.agr.Assets.font, "COIN SHOP");
        addChild(text);
        text.setScale(0.6f, 0.6f);
        // The text is scaled by 0.6, so its width and height are multiplied by the scale to centre
        // it and to place it 5 units below the panel's top edge.
        text.setPosition(back.getX() + back.getWidth() / 2 - (text.getWidth() / 2) * text.scaleX, back.getY() + back.getHeight() - (text.getHeight() * text.scaleY) - 5);


        backBtn = new BaseButton(com.sytera.agr.Assets.purchases.getTextureRegion("a-button-coinshop-close"), com.sytera.agr.Assets.purchases.getTextureRegion("a-button-coinshop-close"));


        coinBtn = new AVSprite(com.sytera.agr.Assets.shop.getTextureRegion("billboard"));


        addChild(backBtn);

        coinBtn.setPosition(-coinBtn.getWidth() / 2, back.getY() - coinBtn.getHeight());
        backBtn.setPosition(back.getX() + back.getWidth() - backBtn.getWidth(), back.getY() + back.getHeight() - backBtn.getHeight() - 3);


        inapp = new com.sytera.agr.shop.CoinItem[6];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                // Slots fill row by row: j = 0 gives slots 0 to 2 on the upper row and j = 1 gives
                // slots 3 to 5 below. For example, i = 1 and j = 1 gives slot 4 at x = panel x +
                // 15 + (width + 5) and y = 10 - (height + 10).
                int pos = j * 3 + i;
                inapp[pos] = new com.sytera.agr.shop.CoinItem(pos, game);
                inapp[pos].setPosition(back.getX() + 15 + (inapp[pos].getWidth() + 5) * i, 10 - j * (inapp[pos].getHeight() + 10));
                addChild(inapp[pos]);
            }
        }

        freeCoins = new AVSprite(com.sytera.agr.Assets.purchases.getTextureRegion("button-watchvideo"));
        freeCoins.setPosition(-freeCoins.getWidth() / 2, back.getY() + 20);
        addChild(freeCoins);

        // Only one pack is offered: entry 6 with a fixed 4500000 label if the first pack is
        // unbought, otherwise entry 7 with its label taken from InAppPurchases.values[7]. When
        // both are bought, no button is created.
        if (!com.sytera.agr.Settings.boughtResources) {
            resPack = new AVSprite(com.sytera.agr.Assets.purchases.getTextureRegion("a-button-coinshop-resources"));
            addChild(resPack);

            resPack.setPosition(back.getX() + 520, back.getY() + 95);

            AVTextObject ttl = new AVTextObject(com.sytera.agr.Assets.font, game.getBase().getInAppPrice(InAppPurchases.codes[6], InAppPurchases.prices[6]));
            ttl.setScale(0.5f, 0.5f);
            ttl.setPosition(resPack.getX() + resPack.getWidth() / 2 - (ttl.getWidth() * ttl.scaleX) / 2, resPack.getY() + resPack.getHeight() - (ttl.getHeight() * ttl.scaleY) - 7);
            addChild(ttl);

            AVTextObject coins = new AVTextObject(com.sytera.agr.Assets.fontNumbers, "" + (com.sytera.math.AVMathFunctions.numberCoder(4500000, ' ')) + "");
            coins.setScale(0.5f, 0.5f);
            coins.setPosition(resPack.getX() + resPack.getWidth() / 2 - (coins.getWidth() * coins.scaleX) / 2, resPack.getY() + 25);
            addChild(coins);

            AVSprite pc = new AVSprite(com.sytera.agr.Assets.purchases.getTextureRegion("a-bestvalue"));
            addChild(pc);
            // The best-value badge hangs half its width past the button's right edge and is
            // aligned with its top.
            pc.setPosition(resPack.getX() + resPack.getWidth() - (pc.getWidth() * 0.5f), resPack.getY() + resPack.getHeight() - pc.getHeight());
        } else if (!com.sytera.agr.Settings.boughtResources2) {
            resPack = new AVSprite(com.sytera.agr.Assets.purchases.getTextureRegion("i-button-coinshop-resources-grayscaleLight-empty"));
            addChild(resPack);

            resPack.setPosition(back.getX() + 520, back.getY() + 95);

            AVTextObject ttl = new AVTextObject(com.sytera.agr.Assets.font, game.getBase().getInAppPrice(InAppPurchases.codes[7], InAppPurchases.prices[7]));
            ttl.setScale(0.5f, 0.5f);
            ttl.setPosition(resPack.getX() + resPack.getWidth() / 2 - (ttl.getWidth() * ttl.scaleX) / 2, resPack.getY() + resPack.getHeight() - (ttl.getHeight() * ttl.scaleY) - 7);
            addChild(ttl);

            AVTextObject coins = new AVTextObject(com.sytera.agr.Assets.fontNumbers, "" + (com.sytera.math.AVMathFunctions.numberCoder(InAppPurchases.values[7], ' ')) + "");
            coins.setScale(0.5f, 0.5f);
            coins.setPosition(resPack.getX() + resPack.getWidth() / 2 - (coins.getWidth() * coins.scaleX) / 2, resPack.getY() + 25);
            addChild(coins);

            AVSprite pc = new AVSprite(com.sytera.agr.Assets.purchases.getTextureRegion("a-bestvalue"));
            addChild(pc);
            pc.setPosition(resPack.getX() + resPack.getWidth() - (pc.getWidth() * 0.5f), resPack.getY() + resPack.getHeight() - pc.getHeight());
        }

        fade = new Fade();
        addChild(fade);
    }


    public void update(float deltaTime) {

        if (Gdx.input.isTouched()) {
            cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            // The hit test runs only when a touch begins. It checks in a fixed order: close
            // button, video button, resource pack, then the six items. The first match wins.
            if (startBtn == null) {
                if (backBtn.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = backBtn;
                } else if (freeCoins.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = freeCoins;
                } else if (resPack != null && resPack.contains(touchPoint.x, touchPoint.y)) {
                    startBtn = resPack;
                } else {
                    for (int i = 0; i < inapp.length; i++)
                        if (inapp[i].contains(touchPoint.x, touchPoint.y)) {
                            startBtn = inapp[i];
                            currentSlot = i;
                            break;
                        }
                }

            }

            if (startBtn != null)
                startBtn.contains(touchPoint.x, touchPoint.y);

            touching = true;
        } else {
            // touchPoint is only updated while touched, so here it still holds the last touched
            // position, which serves as the release point.
            if (touching) {
                touching = false;

                // Dragging off the element before lifting cancels its action.
                if (startBtn != null && startBtn.contains(touchPoint.x, touchPoint.y)) {


                    if (startBtn == freeCoins) {
                        // The video is requested only if the game base implements
                        // AdColonyInterface; otherwise the tap does nothing.
                        if (game.getBase() instanceof AdColonyInterface) {
                            System.out.println("making show ad");
                            ((AdColonyInterface) game.getBase()).showAdColonyVideo("Coins");

                        }
                    } else if (startBtn == backBtn) {
                        game.getSoundPlayer().playSound(3);
                        hideMe();
                    } else if (resPack != null && resPack.contains(touchPoint.x, touchPoint.y)) {
                        // Buys entry 6 if the first pack is unbought, otherwise entry 7. If
                        // tryToBuy throws, the sound is skipped and the exception is only printed.
                        try {
                            if (!com.sytera.agr.Settings.boughtResources)
                                game.getBase().tryToBuy(InAppPurchases.codes[6]);
                            else if (!com.sytera.agr.Settings.boughtResources2)
                                game.getBase().tryToBuy(InAppPurchases.codes[7]);
                            game.getSoundPlayer().playSound(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (startBtn instanceof com.sytera.agr.shop.CoinItem) {

                        try {
                            game.getSoundPlayer().playSound(3);
                            // The slot recorded at touch start picks the product, so tapping the
                            // bottom-middle item (slot 4) buys codes[4]. The second analytics
                            // event is sent only when show was called with fromCantAfford set.
                            game.getBase().tryToBuy(InAppPurchases.codes[currentSlot]);
                            game.getBase().GoogleAnalyticsTrackEvent("coin screen", "" + currentSlot + " clicked", "", 0);
                            if (fromCantAfford) {
                                game.getBase().GoogleAnalyticsTrackEvent("coin screen", "" + currentSlot + " clicked form cant afford item", analyticsTag, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Cleared on every release so the next touch runs a fresh hit test.
                startBtn = null;
            }
        }
    }

    /**
     * Starts a purchase by index without any touch handling; a failure is printed and swallowed.
     */
    public void buyInApp(int pos) {
        try {
            game.getBase().tryToBuy(InAppPurchases.codes[pos]);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void show(boolean fromCantAfford, String analytictag) {
        // Acts only in the fully hidden state (hiding true and visible false), so repeated calls
        // during a slide are ignored.
        if (hiding) {
            if (!visible) {

                game.getBase().hideAdvert();
                this.fromCantAfford = fromCantAfford;
                this.analyticsTag = analytictag;
                game.getBase().sendScreenView("Coin shop");
                visible = true;

                // Slides the panel from y = screen height down to 0 over one second with a bounce
                // ease.
                MoveTransition mt = new MoveTransition(this);
                mt.setEnd(0, 0);
                mt.setStart(0, game.getScreenHeight());
                mt.setDuration(1f);
                mt.setEase(new BounceEase());

                parent.addTransition(mt);

                parentFade.fadeIn(parent);

                topBar.hideRight();

                // Queued with a 0.5 second duration; its code clears hiding, and until then hideMe
                // ignores close requests.
                CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {

                    @Override
                    public void codeToRun() {
                        hiding = false;

                    }
                });
                cd.setDuration(0.5f);
                parent.addTransition(cd);

            }
        }

    }

    public void hideMe() {
        // Acts only in the fully shown state, after show's delayed code has run and before any
        // hide has started.
        if (!hiding) {
            if (visible) {

                game.getBase().showAdvert();

                MoveTransition mt = new MoveTransition(this);
                mt.setStart(0, 0);
                mt.setEnd(0, game.getScreenHeight());
                mt.setDuration(1f);


                parent.addTransition(mt);

                // Set immediately so further close taps and any show call are ignored while the
                // panel slides away.
                hiding = true;
                parentFade.fadeOut(parent);

                // visible is cleared after one second, matching the slide duration, so show stays
                // blocked until the panel has left.
                CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode() {

                    @Override
                    public void codeToRun() {
                        visible = false;

                    }
                });
                cd.setDuration(1f);
                parent.addTransition(cd);

                topBar.showRight();
            }
        }
    }
}
