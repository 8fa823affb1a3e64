/*
 * Runs the launcher path end to end, with native graphics so that drawing gives real pixels. It
 * prepares the local promo site, builds splash, and takes the intent splash starts. It then lets
 * the package manager pick the target class, builds that class with the intent, waits for the
 * promo load, draws and saves the screen, and stops the server.
 */
package net.zalvemex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import promo.PromoSite;

/**
 * Starts the app in Robolectric as the launcher does: splash, its hand-off, the activity the
 * manifest routes the handed-off intent to, and a picture of that screen in target/main-screen.png.
 * Run by the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host.prepare(PromoSite.FOLDER);
		System.out.println("promo site stand-in at " + Host.site.url());
		splash launcher = Robolectric.buildActivity(splash.class).setup().get();
		System.out.println("started splash (launcher activity)");
		Intent handOff = Host.awaitStarted(5000);
		// awaitStarted returns null when nothing starts within 5 s, and the hand-off is used below
		// without a check.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(handOff, 0);
		System.out.println("splash finished: " + launcher.isFinishing() + "; handed off " + handOff.getAction()
				+ ", which the manifest routes to " + target.activityInfo.name);
		// The resolved class is built by name with the hand-off intent, and the cast assumes it is
		// main.
		main screen = (main) Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), handOff).setup().get();
		Host.awaitPromo(screen);
		System.out.println("main screen up; promo banner shows \"" + main.text1 + "\" (row " + main.row + ")");
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The banner's text fades in over its first frames, so a few are drawn.
		for (int frame = 0; frame < 4; frame++) {
			root.draw(new Canvas(picture));
		}
		// FileOutputStream does not create folders, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/main-screen.png (" + picture.getWidth() + "x" + picture.getHeight() + ")");
		// Stops the server so that no listener outlives the run.
		Host.site.stop();
	}
}
