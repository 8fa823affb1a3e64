/*
 * Drives main through Robolectric's activity controller. Each test starts from a fresh setup with
 * the local promo site prepared. It then presses the clipper view, pauses and resumes, or opens
 * settings, and checks the vibrator shadow, the start_shaving player, the ad and +1 log lines, the
 * toast, and the launch counter in the hairtrimmerdetails preferences.
 */
package net.zalvemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import promo.PromoSite;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private ActivityController<main> controller;
	private main screen;

	@Before
	public void openMain() throws Exception {
		// This is prepared before setup so that main's promo load finds the local server.
		Host.prepare(PromoSite.FOLDER);
		controller = Robolectric.buildActivity(main.class).setup();
		screen = controller.get();
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE));
	}

	private void touchClipper(int action) {
		// Sends a bare touch at (0,0) straight to the btntrim view, so only the action matters.
		screen.findViewById(R.id.btntrim).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private float[] drawRenderView() {
		main.RenderView view = screen.findViewById(R.id.renderview);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// The RenderView matrix values are static, so they are read right after this draw.
		// Comparing two snapshots shows whether drawing moved anything.
		return new float[] {main.RenderView.matrix0, main.RenderView.matrix1, main.RenderView.matrix10};
	}

	@Test
	public void opensFullScreenWithItsViewsAndCountsTheLaunch() {
		assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(screen.findViewById(R.id.renderview) instanceof main.RenderView);
		assertTrue(screen.findViewById(R.id.coolview) instanceof main.CoolAppsView);
		// The stub views log one line per loadAd or initialize call, so a count of 1 means main
		// called each exactly once.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		assertEquals(1, ShadowLog.getLogsForTag("PlusOneButton").size());
		assertEquals("Press the Hair Trimmer image to activate.", ShadowToast.getTextOfLatestToast());
		// Setup counts as launch 1, and the pause and resume below adds launch 2.
		assertEquals(1, screen.getSharedPreferences("hairtrimmerdetails", Context.MODE_PRIVATE).getInt("times_played", 0));

		controller.pause().resume();
		assertEquals(2, screen.getSharedPreferences("hairtrimmerdetails", Context.MODE_PRIVATE).getInt("times_played", 0));
	}

	@Test
	public void holdingTheClipperBuzzesAndAnimatesUntilRelease() {
		float[] still = drawRenderView();
		touchClipper(MotionEvent.ACTION_DOWN);
		assertTrue(vibrator().isVibrating());
		// Expects a single vibration request of 240000 ms, which is four minutes, while the view
		// is held.
		assertEquals(240000, vibrator().getMilliseconds());
		assertTrue(screen.start_shaving.isPlaying());
		assertTrue(screen.start_shaving.isLooping());
		float[] moving = drawRenderView();
		assertFalse(java.util.Arrays.equals(still, moving));

		touchClipper(MotionEvent.ACTION_UP);
		assertFalse(vibrator().isVibrating());
		assertFalse(screen.start_shaving.isPlaying());
		// After release the player is expected to be stopped and rewound to 0, and the matrix to
		// stay where it was while moving.
		assertEquals(0, screen.start_shaving.getCurrentPosition());
		assertArrayEquals(moving, drawRenderView(), 0f);
	}

	@Test
	public void pausingStopsSoundAndVibration() {
		// EMULATE makes the shadow player react to calls in a state a real MediaPlayer rejects as
		// a real one would, rather than ignoring them. So pausing and the later replay must keep a
		// legal order.
		shadowOf(screen.start_shaving).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		touchClipper(MotionEvent.ACTION_DOWN);
		// No ACTION_UP is sent, so pausing alone has to stop both.
		controller.pause();
		assertFalse(vibrator().isVibrating());
		assertFalse(screen.start_shaving.isPlaying());

		controller.resume();
		touchClipper(MotionEvent.ACTION_DOWN);
		assertTrue(screen.start_shaving.isPlaying());
	}

	@Test
	public void settingsTurnVibrationAndSoundOffFromTheNextResume() {
		assertEquals("1", Prefs.getVibration(screen));
		assertEquals("1", Prefs.getSound(screen));
		assertEquals("1", Prefs.getFlashLight(screen));
		assertTrue(Prefs.getSounds(screen));
		// These are the expected defaults. The list values are the strings "1" and "0", not
		// booleans.
		assertFalse(Prefs.getDebug(screen));
		shadowOf(screen).clickMenuItem(R.id.settings);
		assertEquals(Prefs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Prefs settings = Robolectric.buildActivity(Prefs.class).setup().get();
		for (String key : new String[] {"vibration", "sound", "flashLED"}) {
			ListPreference list = (ListPreference) settings.findPreference(key);
			assertArrayEquals(new CharSequence[] {"1", "0"}, list.getEntryValues());
		}
		assertTrue(settings.findPreference("sounds") instanceof CheckBoxPreference);
		assertTrue(settings.findPreference("debug") instanceof CheckBoxPreference);

		((ListPreference) settings.findPreference("vibration")).setValue("0");
		((ListPreference) settings.findPreference("sound")).setValue("0");
		// Values set through the list preferences are expected to reach main on its next resume,
		// so after that a press gives neither buzz nor sound.
		controller.pause().resume();
		touchClipper(MotionEvent.ACTION_DOWN);
		assertFalse(vibrator().isVibrating());
		assertFalse(screen.start_shaving.isPlaying());
	}

	@Test
	public void backShowsAnInterstitialAndFinishes() {
		screen.onBackPressed();
		assertEquals(1, Host.interstitials());
		assertTrue(screen.isFinishing());
	}
}
