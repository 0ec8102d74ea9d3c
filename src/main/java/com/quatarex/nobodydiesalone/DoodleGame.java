/*
 * The Android activity that hosts the libGDX game and ties billing, the game-center platform,
 * analytics and ad SDK calls to its lifecycle. Six hint packs, built from matching SKU_ID and
 * SKU_NUM entries, are wrapped as HintGoods for the Store, which needs this activity to forward
 * onActivityResult. onCreate sets up the platform and the store before initialize starts RunGame,
 * and onDestroy clears the shared AssetManager.
 */
package com.quatarex.nobodydiesalone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Texture;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.SponsorPay;
import com.jalrenex.doodlemobile.game.Assets;
import com.jalrenex.doodlemobile.game.GameScreen;
import com.jalrenex.doodlemobile.game.RunGame;
import com.tapjoy.TapjoyConnect;

import java.util.Locale;

public class DoodleGame extends AndroidApplication {

	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	/**
	 * Mirrors window focus, and each focus change also raises GameScreen.checkHaveFocus.
	 */
	public static boolean hasFocus;
	
	private static final String[] SKU_ID = { "hint_10",// 
		"hint_30",//
		"hint_70",//
		"hint_150",//
		"hint_450",//
		"hint_850" //
	};
	
	/**
	 * Hints granted per pack, paired by index with SKU_ID, so hint_70 grants 70.
	 */
	private static final int[] SKU_NUM = { 10,//
		30,//
		70,//
		150,//
		450,//
		850//
	};
	
	String base64EncodedPublicKey =  
			"YOUR_BASE64_PUBLIC_KEY";
	
	/**
	 * Set by the server-time listener registered in onCreate; it stays 0 until that listener is
	 * called.
	 */
	public static long serverTimeToLocal = 0;
	
	/**
	 * Only the first pack passes false for adFree, so every other purchase also turns ads off.
	 */
	public Goods[] goodsArray = {
			new HintGoods(DoodleGame.this, SKU_ID[0], SKU_NUM[0], false),//
			new HintGoods(DoodleGame.this, SKU_ID[1], SKU_NUM[1], true),//
			new HintGoods(DoodleGame.this, SKU_ID[2], SKU_NUM[2], true),//
			new HintGoods(DoodleGame.this, SKU_ID[3], SKU_NUM[3], true),//
			new HintGoods(DoodleGame.this, SKU_ID[4], SKU_NUM[4], true),//
			new HintGoods(DoodleGame.this, SKU_ID[5], SKU_NUM[5], true) //
	};
	
	/**
	 * Field initialisers run in order, so goodsArray already exists when the Store is built, and
	 * billHandler can read the store right after.
	 */
	private Store store = new Store(base64EncodedPublicKey, goodsArray);
	public final Handler billHandler = 	
		store.getBillingHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Platform.onCreate(this);
		
		store.onCreate(this);
		
		Locale.setDefault(Locale.US);
		
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
			
			@Override
			public void onServerTimeRecived(long servertime) {
				serverTimeToLocal = servertime;
			}
		});
		
		// Platform messages 4, then 0 after one second, are sent only when the store reports no
		// purchase.
		if(!store.hasPurchased()){
			Platform.getHandler().sendEmptyMessage(4);
			Platform.getHandler().sendEmptyMessageDelayed(0, 1000);
		}
		
        TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");	
		initialize(new RunGame(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Platform.onPause();
		Texture.setAssetManager(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Platform.onResume();
		try {
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
		} catch (RuntimeException e) {
			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Platform.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Platform.onDestroy();
		store.onDestroy();
		Assets.instance.manager.clear();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// The store handles its own request results; any other result goes to the default
		// handling.
		if (!store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            DoodleGame.hasFocus = hasFocus;
            GameScreen.checkHaveFocus = true;
    }
	
}
