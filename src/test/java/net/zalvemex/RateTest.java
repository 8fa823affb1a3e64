/*
 * Checks the rate dialog that main is expected to show on the third counted launch. The shared
 * setup reaches that launch. Each test presses one dialog button and checks the stored rated
 * value, the store intent, and whether later launches prompt again.
 */
package net.zalvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import promo.PromoSite;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
	private ActivityController<main> controller;

	/** Opens main and resumes it until the third counted launch. */
	@Before
	public void launchThreeTimes() throws Exception {
		Host.prepare(PromoSite.FOLDER);
		controller = Robolectric.buildActivity(main.class).setup();
		// Setup counted launch 1 and this resume is launch 2, where no dialog may show yet. The
		// next resume is launch 3.
		controller.pause().resume();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		controller.pause().resume();
	}

	private int rated() {
		return controller.get().getSharedPreferences("hairtrimmerdetails", Context.MODE_PRIVATE).getInt("rated", 0);
	}

	@Test
	public void rateSavesRatedOpensTheStoreAndEndsThePrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate Hair Trimmer Clipper", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.rateme)).getText().toString().startsWith("If you think Hair Trimmer Clipper is cool"));

		dialog.findViewById(R.id.ratebiblebook).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, rated());
		// Rate is expected to open the store page for the app's own package.
		assertEquals("market://details?id=net.zalvemex", shadowOf(controller.get()).getNextStartedActivity().getDataString());

		for (int launch = 4; launch <= 6; launch++) {
			controller.pause().resume();
		}
		// There is still only one dialog after launches 4 to 6, because once the app is rated the
		// prompt does not come back.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void remindLaterClosesWithoutSavingAndTheFourthLaunchDoesNotAsk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.remindlater).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, rated());

		// This is launch 4. Although rated is still 0, the prompt is expected not to come back
		// yet.
		controller.pause().resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
