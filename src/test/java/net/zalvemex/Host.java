/*
 * Shared set-up and waiting helpers for the Robolectric tests and the Start runner. Callers run
 * prepare before building main, so each run gets a fresh local PromoSite and promo.url points at
 * it. The await methods poll because the splash hand-off and LoadURL finish off the test thread.
 */
package net.zalvemex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.appbrain.AppBrain;

import java.nio.file.Path;

import promo.PromoSite;

/**
 * The host's part that the start and the tests share: Robolectric's MediaPlayer gets the clip's
 * media info, the promo stand-in serves a folder that promo.url points at, and the app's
 * background work is waited for.
 */
final class Host {
	/**
	 * Static so that each prepare can stop whichever server the previous call started.
	 */
	static PromoSite site;

	static void prepare(Path promoFolder) throws Exception {
		// Every data source is reported as a 500 ms clip with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Only one server runs at a time, and each new one gets its own free port.
		if (site != null) {
			site.stop();
		}
		site = new PromoSite(promoFolder);
		System.setProperty("promo.url", site.url());
	}

	/** Waits for the splash thread's hand-off and returns the intent it started. */
	static Intent awaitStarted(long millis) throws InterruptedException {
		long until = System.currentTimeMillis() + millis;
		Intent started;
		// Polls every 20 ms. getNextStartedActivity removes the intent it returns, and null comes
		// back if nothing starts before the deadline.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < until) {
			Thread.sleep(20);
		}
		return started;
	}

	/** How many interstitials the ad stand-in was asked to show. */
	static long interstitials() {
		return ShadowLog.getLogsForTag(AppBrain.TAG).stream().filter(l -> l.msg.equals("showInterstitial")).count();
	}

	/** Waits for LoadURL to finish and its result to be posted to the main thread. */
	static void awaitPromo(main screen) throws InterruptedException {
		AsyncTask<?, ?, ?> task = screen.loadURL;
		// Runs at most 1000 rounds of 10 ms, about ten seconds. Idling the main looper each round
		// runs what the task posted there. A timeout just returns and leaves the caller's asserts
		// to fail.
		for (int i = 0; i < 1000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
