package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

/**
 * Stand-in for the game-center SDK (full-screen ads, more-games page, time server). There is no
 * ad network here: no full-screen view is ever ready or showing, and the close listener is only
 * kept. The time server is this device's clock. The handler logs each message code it is sent.
 */
public class Platform {

	static final String TAG = "Platform";
	static Handler handler;
	static Resources.FullScreenCloseListener fullScreenCloseListener;

	public static void onCreate(Activity activity) {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "message " + msg.what);
			}
		};
		Log.i(TAG, "onCreate");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		listener.onServerTimeRecived(System.currentTimeMillis());
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		fullScreenCloseListener = listener;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static boolean isFullScreenSmallIsReady() {
		return false;
	}

	public static boolean isFullScreenSmallShowing() {
		return false;
	}
}
