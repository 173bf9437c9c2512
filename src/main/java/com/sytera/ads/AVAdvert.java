/*
 * Shows one ad slot's downloaded or default texture as a tintable sprite child, and opens the
 * slot's ad link through the game's base on click.
 */
package com.sytera.ads;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.Tintable;
import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.graphics.Texture;

public class AVAdvert extends Entity implements Tintable {

    private final Slot slot;
    private final AVSprite ad;

    /**
     * Throws when the slot is null or DynamicAdLoader holds no texture for its id, so ads must be
     * loaded or added as defaults first.
     */
    public AVAdvert(Slot slot) throws Exception {
        if (slot == null) throw new Exception("slot is null");
        Texture t = DynamicAdLoader.getTexture(slot.slotid);
        if (t == null) throw new Exception("texture is null");
        this.slot = slot;

        ad = new AVSprite(t);
        addChild(ad);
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
