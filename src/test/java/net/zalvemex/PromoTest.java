/*
 * Checks how main picks and shows its promo row. servePage writes a table page into a temporary
 * folder and restarts the local server on it, and load builds main and waits for LoadURL. Each
 * test then reads main's static promo fields, the hairtrimmerdetails preferences, the banner's
 * drawing state, or what the appwall button starts. Static fields and preferences outlive a load,
 * so a second load in the same test sees the earlier state.
 */
package net.zalvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.nio.file.Path;

import promo.PromoSite;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Serves a promo page with the given rows, each a list of its eight cells. */
	private void servePage(String[]... rows) throws Exception {
		// Each row becomes a tr whose id counts from 1, with its cells joined by td tags. For
		// example, two rows give ids 1 and 2.
		StringBuilder page = new StringBuilder("<html>\n<body>\n<table>\n");
		for (int i = 0; i < rows.length; i++) {
			page.append("<tr id = \"").append(i + 1).append("\"><td>")
					.append(String.join("</td><td>", rows[i])).append("</td></tr>\n");
		}
		// The page is written under apps/zalvemex because the server answers that folder's path
		// with its index.html.
		Path dir = Files.createDirectories(folder.getRoot().toPath().resolve("apps/zalvemex"));
		Files.writeString(dir.resolve("index.html"), page.append("</table>\n</body>\n</html>\n"));
		Host.prepare(folder.getRoot().toPath());
	}

	private static String[] row(String text, String pkg, String priority) {
		// Only the text, the package and the priority vary. The other five cells are the same
		// fixed strings in every row.
		return new String[] {text, "3", pkg, priority, "1", "1", "3", "0"};
	}

	private static main load() throws Exception {
		main screen = Robolectric.buildActivity(main.class).setup().get();
		Host.awaitPromo(screen);
		return screen;
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Installs an activity that views addresses of the given scheme. */
	private static void handleViews(String scheme) {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName handler = new ComponentName("com.example." + scheme, "Viewer");
		// Adds a viewer activity with a default-category VIEW filter for the scheme, so an intent
		// for such an address resolves.
		packages.addActivityIfNotPresent(handler);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		packages.addIntentFilterForActivity(handler, filter);
	}

	@Test
	public void rowIsChosenByPrioritySkippingInstalledAppsButNotPriorityFive() throws Exception {
		install("com.example.one");
		servePage(row("One", "com.example.one", "1"), row("Two", "com.example.two", "3"),
				row("Three", "com.example.three", "2"));
		// One (priority 1) is installed, so it is skipped. Of Two (priority 3) and Three (priority
		// 2), the lower number wins, giving zero-based row 2, which holds Three.
		load();
		assertEquals(2, main.row);
		assertEquals("Three", main.text1);
		assertEquals("com.example.three", main.apppackage1);

		install("com.example.two");
		install("com.example.three");
		// Now all three are installed, and only Two, at priority 5, stays eligible, so the result
		// is row 1.
		servePage(row("One", "com.example.one", "1"), row("Two", "com.example.two", "5"),
				row("Three", "com.example.three", "2"));
		load();
		assertEquals(1, main.row);
		assertEquals("Two", main.text1);
	}

	@Test
	public void bannerScrollsTheChosenTextAndImageInChangingColours() throws Exception {
		Host.prepare(PromoSite.FOLDER);
		main.CoolAppsView banner = load().findViewById(R.id.coolview);
		assertEquals("Try Bubble Pop!", main.text1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888));
		banner.draw(canvas);
		assertNotNull("an image from the site", banner.scaledBitmap);
		float x = banner.x;
		int colour = banner.paint.getColor();

		banner.draw(canvas);
		// Each draw is expected to move the text left by calctxt_speed and to change the paint
		// colour.
		assertEquals(x - main.calctxt_speed, banner.x, 0.001f);
		assertNotEquals(colour, banner.paint.getColor());
	}

	@Test
	public void unreachableSiteShowsOtherCoolAppsAndTheButtonAnInterstitial() throws Exception {
		Host.prepare(PromoSite.FOLDER);
		// The server is stopped before the load, so the page request fails and main is expected to
		// fall back to Other Cool Apps!, with type 3 and row 3.
		Host.site.stop();
		main screen = load();
		assertEquals("Other Cool Apps!", main.text1);
		assertEquals(3, main.type1);
		assertEquals(3, main.row);

		screen.findViewById(R.id.appwall).performClick();
		assertEquals(1, Host.interstitials());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void adRotationIsStoredAcrossLoadsOfTheSamePackage() throws Exception {
		Host.prepare(PromoSite.FOLDER);
		SharedPreferences prefs = load().getSharedPreferences("hairtrimmerdetails", Context.MODE_PRIVATE);
		assertEquals("com.example.bubblepop", prefs.getString("apppackage", null));
		assertEquals(0, prefs.getInt("timesshown", -1));
		assertTrue(prefs.getBoolean("showAd", false));

		// A second load promoting the same package is expected to raise timesshown to 1 and turn
		// showAd off, both in the preferences and in the static field.
		load();
		assertEquals(1, prefs.getInt("timesshown", -1));
		assertFalse(prefs.getBoolean("showAd", true));
		assertFalse(main.showAd);
	}

	@Test
	public void otherAppsButtonOpensThePromotedStorePageWithTheReferrer() throws Exception {
		Host.prepare(PromoSite.FOLDER);
		main screen = load();
		handleViews("https");
		// With checkActivities on, starting an intent that nothing resolves throws. So the first
		// click can only succeed with the https page, and once a market handler exists the market
		// address is expected instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The term is encoded three times: spaces become +, the + becomes %2B inside the term, and
		// encoding the whole referrer turns that into %252B. The inner pairs' = and & become %3D
		// and %26.
		String details = "details?id=com.example.bubblepop&referrer=utm_source%3DZalveMex%26utm_medium%3DApp"
				+ "%26utm_term%3DTry%252BBubble%252BPop!"
				+ "%26utm_content%3Dtext%252Bgraphic%252Bmoving%253Dleft%252BcolorScheme%253D0";

		screen.findViewById(R.id.appwall).performClick();
		assertEquals("https://play.google.com/store/apps/" + details,
				shadowOf(screen).getNextStartedActivity().getDataString());
		// Exactly one Tracker log line with this action means one event was sent for the click.
		assertEquals(1, ShadowLog.getLogsForTag("Tracker").stream()
				.filter(l -> l.msg.contains("action=OtherCoolApps-Try Bubble Pop!")).count());

		handleViews("market");
		screen.findViewById(R.id.appwall).performClick();
		assertEquals("market://" + details, shadowOf(screen).getNextStartedActivity().getDataString());

		screen.onBackPressed();
		// After this awaited promo load, back is expected to finish without an interstitial.
		assertEquals(0, Host.interstitials());
		assertTrue(screen.isFinishing());
	}
}
