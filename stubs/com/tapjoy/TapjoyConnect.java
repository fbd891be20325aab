/*
 * Stand-in for Tapjoy's SDK (an ad service). It keeps the handler that the app gives it, which the
 * host reaches through getHandler to send what the SDK sends: handleMessage(null) to show the
 * banner, a message to remove it. The banner is a plain teal 480x72 view; getTapPoints is logged.
 */
package com.tapjoy;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

public class TapjoyConnect {
	public static final String TAG = "TapjoyConnect";

	private static final TapjoyConnect instance = new TapjoyConnect();
	private static Handler handler;

	public static void setHandler(Handler handler) {
		TapjoyConnect.handler = handler;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void getTapPoints() {
		Log.i(TAG, "getTapPoints");
	}

	public View getBannerAdView() {
		View banner = new View(UnityPlayer.currentActivity);
		banner.setBackgroundColor(Color.rgb(0, 150, 136));
		banner.setLayoutParams(new ViewGroup.LayoutParams(480, 72));
		return banner;
	}

	public int getBannerX() {
		return 0;
	}

	public int getBannerY() {
		return 0;
	}
}
