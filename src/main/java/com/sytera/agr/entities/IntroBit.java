/*
 * Builds the intro splash as a group of children centred on x = 0: a flag sprite, a title, a
 * "racing" banner and a half-size "tap to continue" caption. Each of the first three gets a
 * one-second transition registered on the given screen. The flag grows from zero size with a
 * bounce ease, the banner slides in from one screen width to the left, and the title drops in from
 * one screen height above. All three settle at the positions set here.
 */
package com.sytera.agr.entities;

import com.sytera.agr.Assets;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.transitions.MoveTransition;
import com.sytera.gdxutils.transitions.ScaleTransition;
import com.sytera.gdxutils.transitions.eases.BounceEase;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.text.AVTextObject;

public class IntroBit extends Entity {


    public IntroBit(Screen screen){
        final AVSprite flag = new AVSprite(Assets.hud.getTextureRegion("a-loading-flags"));
        // The scale centre is set to the middle of the flag, so the bounce-in grows outward from
        // its centre rather than from a corner.
        flag.setScaleCenter(flag.getWidth()/2,flag.getHeight()/2);
        addChild(flag);
        flag.setPosition(-flag.getWidth()/2, 10);

        final AVSprite title = new AVSprite(Assets.hud.getTextureRegion("a-loading-ag-title"));
        title.setPosition(-title.getWidth()/2, 100);
        addChild(title);

        final AVSprite racing = new AVSprite(Assets.hud.getTextureRegion("a-loading-racing"));
        racing.setPosition(-racing.getWidth() / 2, 10);
        addChild(racing);

        AVTextObject tap = new AVTextObject(Assets.font,"tap to continue");
        tap.setScale(0.5f,0.5f);
        // The half width is multiplied by scaleX because the caption is drawn at 0.5 scale, so it
        // stays centred on x = 0.
        tap.setPosition(-tap.getWidth()/2 * tap.scaleX,-40);
        addChild(tap);


        ScaleTransition st = new ScaleTransition(flag);
        st.setStart(0, 0);
        st.setDuration(1f);
        st.setEnd(1, 1);
        st.setEase(new BounceEase());
        screen.addTransition(st);

        MoveTransition mt = new MoveTransition(racing);
        mt.setDuration(1f);
        // The end point is read from the banner's position just set above, so the slide finishes
        // where the layout placed it; the start lies one screen width further left.
        mt.setEnd(racing.getX(), racing.getY());
        mt.setStart(racing.getX() - Game.getScreenWidth(), racing.getY());
        screen.addTransition(mt);

        MoveTransition titleTransition = new MoveTransition(title);
        titleTransition.setEnd(title.getX(), title.getY());
        // The title starts one full screen height above its final spot.
        titleTransition.setStart(title.getX(),title.getY()+Game.getScreenHeight());
        titleTransition.setDuration(1f);

        screen.addTransition(titleTransition);


    }
}
