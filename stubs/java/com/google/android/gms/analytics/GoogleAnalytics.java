// Stand-in for Google Analytics, which can't be had here: it hands out trackers that only log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * The config XML is never read here, unlike in the real method.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
