// Stand-in for a Google Analytics tracker, which can't be had here: each hit is logged, none is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public static final String TAG = "Tracker";

	private final int configResId;

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, "send " + hit + " with config 0x" + Integer.toHexString(configResId));
	}
}
