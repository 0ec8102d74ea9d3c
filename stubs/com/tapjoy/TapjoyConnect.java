package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the offer-wall SDK: it only logs the connect call.
 */
public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("TapjoyConnect", "requestTapjoyConnect");
	}
}
