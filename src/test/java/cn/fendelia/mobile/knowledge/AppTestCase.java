/*
 * Shared base for the app's Robolectric tests. Before each test, setUpHost mounts the SD card,
 * wipes the app's knowledge folder, makes the database afresh, clears the stored Weibo info, and
 * then starts and registers MagazineMineService. Tests then open screens with launch or follow,
 * and wait for results with await, awaitView or drainTasks. Each of these idles the main looper so
 * that work posted by background threads is run. latestToast and texts read back what the user
 * would see.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.business.impl.dao.DBUtil;
import cn.fendelia.mobile.knowledge.service.MagazineMineService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone's part for the app on Robolectric: a mounted SD card with the app's folders
 * and database made afresh, MagazineMineService bindable, and helpers that wait for the app's
 * background work and follow the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Deleted with all its contents before each test, so no file survives from one test to the
	 * next.
	 */
	protected static final String KNOWLEDGE_DIR = "/sdcard/XRMobile/KNOWLEDGE/";
	protected Application app;
	/**
	 * The instance set up in startMagazineService; every bind for this service receives the binder
	 * it returned.
	 */
	protected MagazineMineService magazineService;

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		// Set before the folder is cleared and the database is made, so any storage check during
		// those steps finds the card mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// On the first run the folder doesn't exist; listFiles then returns null and delete simply
		// returns false.
		deleteTree(new File(KNOWLEDGE_DIR));
		DBUtil.init();
		Util.cleanWeiboInfo();
		// Started last, after DBUtil.init, because the service loads its list from the database
		// when it is created.
		startMagazineService();
	}

	/** Creates the service, which loads its list from the database, and makes it bindable. */
	protected void startMagazineService() {
		// setupService creates the service and runs its onCreate.
		magazineService = Robolectric.setupService(MagazineMineService.class);
		// From here on, bindService with an intent for MagazineMineService connects to this
		// service's binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app, MagazineMineService.class),
				new ComponentName(app, MagazineMineService.class), magazineService.onBind(null));
	}

	/**
	 * Depth-first, because File.delete fails on a folder that still has children.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Runs the main looper and waits for background work until the condition holds. */
	protected static void await(String what, BooleanSupplier condition) {
		// A 20-second deadline, measured on the wall clock.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The idle runs before every check, so results that background threads have posted are
			// applied first; a condition that already holds returns with no sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which is the only way out of the loop besides
				// success.
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets every AsyncTask queued so far finish, then runs what they posted to the main looper. */
	protected static void drainTasks() {
		// A no-op task whose only purpose is to mark the end of the queue.
		FutureTask<Void> marker = new FutureTask<Void>(() -> null);
		// The serial executor runs tasks one at a time in submission order, so the marker finishes
		// only after every task queued before it; tasks on other executors are not waited for.
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		try {
			marker.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("queued tasks did not finish", e);
		}
		// Runs the onPostExecute and other callbacks that the finished tasks posted to the main
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the step with the backend out of reach, as when the network fails, then brings it back. */
	protected static void offline(Runnable step) throws Exception {
		// The running backend is the test JVM's own class, outside Robolectric's sandbox.
		Class<?> backend = Class.forName("cn.fendelia.mobile.knowledge.backend.BackendServer", true, ClassLoader.getSystemClassLoader());
		// The backend's static stop and start methods are called by reflection, because that class
		// is not visible from Robolectric's class loader.
		backend.getMethod("stop").invoke(null);
		try {
			step.run();
		} finally {
			// In finally, so the backend comes back even when the step throws or an assertion in
			// it fails.
			backend.getMethod("start").invoke(null);
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup runs create, start, postCreate and resume, and makes the activity visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	/** The next screen the app started, which must be of the given class. */
	protected Intent nextStarted(Class<? extends Activity> expected) {
		// Each call takes the next started intent off the queue, so successive calls see
		// successive screens, and null once none are left.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the next screen the app started, as the phone would. */
	protected <T extends Activity> T follow(Class<T> expected) {
		return launch(expected, nextStarted(expected));
	}

	/** Waits until the screen has replaced its loading layout with a view of the given id. */
	protected static <V extends View> V awaitView(Activity activity, int id) {
		// The view isn't looked up again until the screen's loading has put it in place, which
		// keeps the cast from returning null.
		await("view " + id + " on " + activity.getClass().getSimpleName(), () -> activity.findViewById(id) != null);
		return activity.findViewById(id);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible text views under the given view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collectTexts(view, out);
		return out;
	}

	private static void collectTexts(View view, List<String> out) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are left out, so a blank label leaves no entry in the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
