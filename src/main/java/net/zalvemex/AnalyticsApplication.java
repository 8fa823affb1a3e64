/*
 * Lazily creates one analytics tracker per app process and returns that same tracker to every
 * caller.
 */
package net.zalvemex;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics tracker that main reports to, made from R.xml.global_tracker on first use.
 */
public class AnalyticsApplication extends Application {
	private Tracker mTracker;

	/**
	 * Synchronized so two simultaneous first calls cannot both find the field null and build two
	 * trackers.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}
}
