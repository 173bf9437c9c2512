/*
 * Builds a pause panel centred on the origin, with a title, stacked resume, restart and exit
 * buttons, and up to two adverts at the screen's left and right edges. The buttons are public so
 * the owning screen can read their presses. The ad slots are taken in turn from a counter in
 * Settings, so successive pause screens show different "menu" slots.
 */
package com.sytera.agr.entities;

import com.sytera.ads.AVAdvert;
import com.sytera.ads.DynamicAdLoader;
import com.sytera.ads.Slot;
import com.sytera.agr.Assets;
import com.sytera.agr.Settings;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;

public class PauseScreen extends Entity {


    public BaseButton resume;
    public BaseButton restart;
    public BaseButton exit;
    public AVAdvert leftAd;
    public AVAdvert rightAd;

    public PauseScreen(Game game){
        AVSprite back = new AVSprite(Assets.hud.getTextureRegion("pause menu"));
        back.setPosition(-back.getWidth()/2, -back.getHeight()/2);
        addChild(back);

        resume = new BaseButton(Assets.hud.getTextureRegion("button-resume"),Assets.hud.getTextureRegion("button-resume-press"));
        restart = new BaseButton(Assets.hud.getTextureRegion("button-restart"),Assets.hud.getTextureRegion("button-restart-press"));
        exit = new BaseButton(Assets.hud.getTextureRegion("button-exit"),Assets.hud.getTextureRegion("button-exit-press"));
        addChild(resume);
        addChild(restart);
        addChild(exit);

        AVSprite title = new AVSprite(Assets.hud.getTextureRegion("paused"));
        addChild(title);

        // The title hangs 5 units below the top of the background. Resume sits just above the
        // centre, and each lower button is placed 10 units below the one above it.
        title.setPosition(-title.getWidth()/2,back.getY()+back.getHeight()-title.getHeight()-5);
        resume.setPosition(-resume.getWidth()/2, 5);
        restart.setPosition(-restart.getWidth()/2, resume.getY()-restart.getHeight()-10);
        exit.setPosition(-exit.getWidth()/2, restart.getY()-exit.getHeight()-10);

        // The slot counter wraps to 1 when the next name has no slot. For example, with menuSlot 3
        // and no "menu3", the slots used are "menu1" and "menu2", and menuSlot ends at 3.
        Slot slot1 = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
        if (slot1 == null) {
            Settings.menuSlot = 1;
            slot1 = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
        }
        Settings.menuSlot++;
        Slot slot2 = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
        if (slot2 == null) {
            Settings.menuSlot = 1;
            slot2 = DynamicAdLoader.getSlot("menu" + Settings.menuSlot);
        }
        Settings.menuSlot++;


        // Each advert is built inside its own try, so a failure in one still lets the other and
        // the menu appear. The exception is only printed and that field may stay null. The
        // analytics event is sent only after the ad has been added and placed.
        try {
            leftAd = new AVAdvert(slot1);
            addChild(leftAd);
            leftAd.setPosition(-Game.getScreenWidth() / 2 + 20, -leftAd.getHeight() / 2);
            game.getBase().GoogleAnalyticsTrackEvent("ad shown", slot1.slotid, "", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            rightAd = new AVAdvert(slot2);
            addChild(rightAd);
            // The right ad is placed 20 units in from the right edge, mirroring the left ad.
            rightAd.setPosition(Game.getScreenWidth() / 2 - rightAd.getWidth() - 20, -rightAd.getHeight() / 2);
            game.getBase().GoogleAnalyticsTrackEvent("ad shown", slot2.slotid, "", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

}
