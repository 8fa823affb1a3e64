/*
 * Launches splash through Robolectric and expects it to start an intent with action
 * net.zalvemex.main that the package manager resolves to main, and then to finish, either after
 * its own wait or sooner after a touch.
 */
package net.zalvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashHandsOverToMainAfterItsWait() throws Exception {
		splash screen = Robolectric.buildActivity(splash.class).setup().get();
		Intent handOff = Host.awaitStarted(5000);
		assertNotNull(handOff);
		assertEquals("net.zalvemex.main", handOff.getAction());
		// Resolving through the package manager checks the manifest's routing, not just the action
		// string.
		assertEquals(main.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(handOff, 0).activityInfo.name);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void touchEndsTheWaitSooner() throws Exception {
		splash screen = Robolectric.buildActivity(splash.class).setup().get();
		// A 60-second wait could not end within the 5-second poll, so any hand-off seen there must
		// come from the touch.
		screen._splashTime = 60000;
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

		Intent handOff = Host.awaitStarted(5000);
		assertNotNull(handOff);
		assertEquals("net.zalvemex.main", handOff.getAction());
	}
}
