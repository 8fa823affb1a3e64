// Stand-in for the AppBrain ad SDK, which can't be had here: it logs what it is asked and shows no ad.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class AppBrain {
	public static final String TAG = "AppBrain";

	private static final Ads ADS = new Ads();

	public static void initApp(Context context) {
		Log.i(TAG, "initApp " + context.getPackageName());
	}

	public static Ads getAds() {
		return ADS;
	}

	public static final class Ads {
		public void showInterstitial(Context context) {
			Log.i(TAG, "showInterstitial");
		}
	}
}
