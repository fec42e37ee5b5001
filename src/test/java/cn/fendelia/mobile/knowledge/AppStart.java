/*
 * Starts the app the way the launcher would and reports what ends up on screen. It opens the
 * manifest's launch activity, and if that screen finishes at once and starts another one, it opens
 * that one instead. It then gives background loading about three seconds, draws the window to a
 * PNG under target, and prints the screen's class and its visible texts.
 */
package cn.fendelia.mobile.knowledge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher screen as a phone would, prints
 * the screen that shows and its texts, and saves a picture of it. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// launch takes the activity through create, start and resume with the launch intent
		// attached.
		Activity shown = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		Intent next = shadowOf(app).getNextStartedActivity();
		// Only one hop is followed: a launch screen that finishes and hands off is replaced by the
		// screen it started.
		if (shown.isFinishing() && next != null) {
			shown = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		// Lets the screen's loading finish, as a user would wait for it.
		for (int i = 0; i < 30; i++) {
			// Thirty rounds of idle and a 100 ms sleep wait about three seconds in all, without
			// checking whether loading is really done.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View root = shown.getWindow().getDecorView();
		// The decor view must have been laid out, because createBitmap throws when the width or
		// height is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory the test runs in.
		File png = new File("target/app-start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + shown.getClass().getName());
		System.out.println("Texts on screen: " + texts(root));
		System.out.println("Screen saved to: " + png);
	}
}
