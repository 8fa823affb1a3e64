/*
 * Shows a settings screen built from the settings XML resource, and offers static getters that
 * other code can call with any Context to read those settings from the app's default shared
 * preferences. Each getter returns a fixed default when its key was never saved, so it never
 * returns null.
 */
package net.zalvemex;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {
	private static final String OPT_DEBUG = "debug";
	private static final boolean OPT_DEBUG_DEF = false;
	private static final String OPT_MUSIC = "music";
	private static final boolean OPT_MUSIC_DEF = true;
	private static final String OPT_SOUNDS = "sounds";
	private static final boolean OPT_SOUNDS_DEF = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences inflated here save to the same default shared preferences that the static
		// getters read.
		addPreferencesFromResource(R.xml.settings);
	}

	public static boolean getSounds(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_SOUNDS, OPT_SOUNDS_DEF);
	}
	
	public static boolean getDebug(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_DEBUG, OPT_DEBUG_DEF);
	}
	
	/**
	 * The value comes back as a string, not a number; an unset key yields "1".
	 */
	public static String getFlashLight(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("flashLED", "1");
	}
	
	public static String getVibration(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("vibration", "1");
	}
	
	public static String getSound(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("sound", "1");
	}
	
}
