/*
 * Full-screen variant of the slot advert: the ad sprite is centred on the entity's origin, a
 * caller-supplied close button sits in one corner, and clicks open the slot's ad link.
 */
package com.sytera.ads;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.graphics.Texture;

public class AVFullScreenAdvert extends Entity implements Tintable {

    private final Slot slot;
    private final AVSprite ad;

    public final Entity closeButton;

    public AVFullScreenAdvert(Slot slot, Entity closeButton) throws Exception {
        if (slot == null) throw new Exception("slot is null");
        Texture t = DynamicAdLoader.getTexture(slot.slotid);
        if (t == null) throw new Exception("texture is null");
        this.slot = slot;

        //create the advert background
        ad = new AVSprite(t);
        // Offsets by half the size so the sprite's centre lands at the origin, e.g. a 400x300
        // image starts at (-200, -150).
        ad.setPosition(-ad.getWidth() / 2, -ad.getHeight() / 2);
        addChild(ad);

        this.closeButton = closeButton;
        addChild(closeButton);

        // Aligns the button's far edges with the ad's far corner, keeping it inside the ad's
        // rectangle.
        closeButton.setPosition(ad.getX() + ad.getWidth() - closeButton.getWidth(), ad.getY() + ad.getHeight() - closeButton.getHeight());
    }

    @Override
    public boolean contains(float tX, float tY) {
        return ad.contains(tX, tY);
    }

    public void onClick(Game game) {
        game.getBase().openLink(slot.adurl, slot.slotid);
    }

    @Override
    public void setTint(float r, float g, float b, float a) {
        ad.setTint(r, g, b, a);
    }

    public Slot getSlot() {
        return slot;
    }
}
