package com.doodlemobile.gamecenter.billing;

/**
 * Stand-in for the game-center SDK's in-app product: a SKU and what a completed purchase does.
 */
public abstract class Goods {

	protected final String skuid;

	public Goods(String skuid) {
		this.skuid = skuid;
	}

	public abstract void onPurchaseSuccess();
}
