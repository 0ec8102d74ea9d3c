package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Stand-in for the game-center SDK's billing store. No billing service runs here, so the store
 * answers unpaid: a buy message (its code is the index of the goods) is logged and grants nothing.
 */
public class Store {

	static final String TAG = "Store";
	private final Goods[] goods;
	private boolean paid;
	private final Handler billingHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "buy " + goods[msg.what].skuid + (paid ? " paid" : " unpaid"));
			if (paid) {
				goods[msg.what].onPurchaseSuccess();
			}
		}
	};

	public Store(String publicKey, Goods[] goods) {
		this.goods = goods;
	}

	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public boolean hasPurchased() {
		return paid;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}
}
