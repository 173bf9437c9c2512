/*
 * Builds one coin-pack button for the shop from a pack index 0 to 5. The button has a background,
 * pack picture, store price, coin amount and, for packs above 0, a bonus badge. A separate entity
 * holding the pack picture is built for use elsewhere and returned by getContent(). Width and
 * height report only the button background.
 */
package com.sytera.agr.shop;

import com.sytera.agr.Assets;
import com.sytera.agr.inapp.InAppPurchases;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.text.AVTextObject;

public class CoinItem extends Entity {

	private final Entity content;
	private final AVSprite back;

  String[] pics =  new String[] { "a-purchase-stack",
          "a-purchase-purse", "a-purchase-bag", "a-purchase-trolley",
          "a-purchase-chest", "a-purchase-vault" };

  String[] ttl =  new String[] { "a-title-stackcoins", "a-title-coinpurse",
          "a-title-bagcoins",
          "a-title-lollytrolley", "a-title-chestcoins", "a-title-vaultcoins" };

  String[] imgs = new String[]{"", "a-20pc", "a-50pc", "a-75pc", "a-100pc", "a-250pc"};

  /**
   * Coins granted per pack, indexed like pics and the in-app product lists.
   */
  int[] amounts = new int[]{200000, 600000, 1500000, 4500000, 7200000, 16000000};

  public CoinItem(final int i, Game game) {
		super();

		back = new AVSprite(Assets.purchases.getTextureRegion("a-button-coinshop"));

		addChild(back);

		final AVSprite img = new AVSprite(Assets.purchases.getTextureRegion(pics[i]));
		addChild(img);
		img.setPosition(back.getWidth() / 2.0f - img.getWidth() / 2.0f, 50);

		// Passes product i's code and listed price to the platform's price lookup and shows the
		// returned text.
		final AVTextObject title = new AVTextObject(Assets.font,
				game.getBase().getInAppPrice(InAppPurchases.codes[i],
						InAppPurchases.prices[i]));
		title.setScale(.45f, .45f);
		addChild(title);
		// Centres the price horizontally, nudged 5 right, and places it 5 below the button's top
		// edge.
		title.setPosition(back.getWidth() / 2.0f - title.getWidth()
				* title.scaleX / 2.0f + 5,
				back.getY() + back.getHeight() - title.getHeight()
						* title.scaleY - 5);

		final AVTextObject coins = new AVTextObject(Assets.fontNumbers, ""
				+ AVMathFunctions.numberCoder(amounts[i], ' '));
		coins.setScale(.5f, .5f);
		coins.setPosition(back.getWidth() / 2.0f - coins.getWidth() / 2.0f
				* coins.scaleX, 15);
		addChild(coins);

		content = new Entity();
		makeContent(i);

		// Pack 0 has no badge; imgs[0] is empty.
		if (i != 0) {
			final AVSprite pc = new AVSprite(Assets.purchases.getTextureRegion(imgs[i]));
			addChild(pc);
			// The badge is top-aligned with the button and extends a quarter of its width past the
			// right edge.
			pc.setPosition(back.getX() + back.getWidth() - pc.getWidth()
					* 0.75f, back.getY() + back.getHeight() - pc.getHeight());
		}
	}

	private void makeContent(int i) {
		final AVSprite img = new AVSprite(Assets.purchases.getTextureRegion(pics[i]));
		content.addChild(img);
		// This offset is relative to the content entity, not to this button.
		img.setPosition(-270, -50);
	}

	@Override
	public float getHeight() {
		return back.getHeight();
	}

	@Override
	public float getWidth() {
		return back.getWidth();
	}

	public Entity getContent() {
		return content;
	}

}
