/*
 * A purchasable hint pack. On purchase success it adds its count to GameScreen.live, records the
 * ad-free flag for packs that carry it, and then flushes both values to GameScreen.prefs so they
 * persist.
 */
package com.quatarex.nobodydiesalone;

import com.doodlemobile.gamecenter.billing.Goods;
import com.jalrenex.doodlemobile.game.GameScreen;

public class HintGoods extends Goods {

	private DoodleGame mainActivity;
	private int increment;
	private boolean adFree;

	public HintGoods(DoodleGame activity, String skuid, int increment,  boolean adFree) {
		super(skuid);
		this.mainActivity = activity;
		this.increment = increment;
		this.adFree = adFree;
	}

	@Override
	public final void onPurchaseSuccess() {
		GameScreen.live += increment;
		if(adFree){
			GameScreen.adFree = adFree;
			GameScreen.prefs.putBoolean("adfree", adFree);
		}
		GameScreen.prefs.putInteger("live", GameScreen.live);
		GameScreen.prefs.flush();
	}

}
