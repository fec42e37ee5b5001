/*
 * Drives the magazine screens under Robolectric: the paged catalogue, my magazines with its
 * download list and row popups, the download service reached through its binder interface, and the
 * page-swiping reader. Helpers fetch a package straight from its URL so that a file on disk can be
 * compared byte for byte. They also look up a catalogue entry by its number, read a row's status
 * text from a freshly bound view, and deliver a tap or a long press to a row of my magazines. All
 * tests share the package directory, where a package is stored as mgzn_N.zip and a partial
 * download carries a .tmp suffix.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.activity.AboutUsActivity;
import cn.fendelia.mobile.knowledge.activity.MagazineContentActivity;
import cn.fendelia.mobile.knowledge.activity.MagazinesAllActivity;
import cn.fendelia.mobile.knowledge.activity.MagazinesMineActivity;
import cn.fendelia.mobile.knowledge.activity.ShareDraftActivity;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;
import cn.fendelia.mobile.knowledge.service.FileDownloadService;
import cn.fendelia.mobile.knowledge.service.MagazineMineService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 13: the catalogue, my magazines, the download service and the reader. */
public class MagazineTest extends AppTestCase {

	/**
	 * Downloaded packages land in this directory, and the tests also write into it directly, for
	 * example a half-fetched mgzn_2.zip.tmp.
	 */
	private static final String PACKAGE_DIR = KNOWLEDGE_DIR + "magazine/package/";

	/**
	 * Reads the whole response body into memory, giving the reference bytes that a downloaded
	 * package must match; try-with-resources closes the stream even when the read throws.
	 */
	private static byte[] serverFile(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * Asks the catalogue for the span from number to number and takes its first entry, so
	 * catalogued(3) is the magazine whose package the tests store as mgzn_3.zip.
	 */
	private static Magazine catalogued(int number) {
		return MagazineManagerImpl.getInstance().getMagazines_ALL(number, number).get(0);
	}

	/**
	 * Binds a fresh row view from the adapter instead of reading a laid-out child, so the text
	 * reflects the adapter's data even before the list lays out again.
	 */
	private static String status(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_status)).getText().toString();
	}

	/**
	 * Taps a row of my magazines, or holds a finger on it past the long-press timeout and lifts it
	 * as a phone delivers the touch, and gives the action popup it opens.
	 */
	private View tapRow(ListView list, int row, boolean longPress) {
		// Rows exist as children only after layout, and a long press needs the child's position.
		await("row", () -> list.getChildCount() > row);
		if (longPress) {
			View child = list.getChildAt(row);
			// Touching the child's centre, in list coordinates, makes the list map the press to
			// this row.
			float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
			long down = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			// Moving the main looper's clock past the tap timeout plus the long-press timeout lets
			// the list's pending tap and long-press checks run while the finger is still down;
			// idling for less would turn the lift into a plain tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
			// The lift keeps the press's down time so that it ends the same gesture.
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			// A plain tap calls the item listener directly instead of synthesising touches.
			list.getOnItemClickListener().onItemClick(list, list.getChildAt(row), row, 0);
		}
		// Either path must leave a popup showing; the one Robolectric recorded last is the one
		// this tap opened.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/**
	 * findViewById must find the id in the popup, so an id missing from its layout throws instead
	 * of counting as hidden.
	 */
	private static boolean shown(View popup, int id) {
		return popup.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void catalogueShowsFiveAtATimeWithThumbnailsAndLoadsTheNextFive() throws Exception {
		MagazinesAllActivity all = launch(MagazinesAllActivity.class);
		ListView list = awaitView(all, R.id.lv_magazines);
		// five magazines and the end row
		assertEquals(6, list.getAdapter().getCount());
		await("rows", () -> list.getChildCount() > 0);
		ImageView thumbnail = list.getChildAt(0).findViewById(R.id.iv_thumbnail);
		// Waits until KnowledgeTest.replaced holds for the first row's thumbnail against the
		// loading02 drawable.
		await("thumbnail from the server", () -> KnowledgeTest.replaced(thumbnail, R.drawable.loading02));

		// A page that fails to load leaves the list as it was.
		offline(() -> {
			// First visible 0, six visible, six in total puts the end row on screen, which is the
			// case that asks for the next page.
			all.onScroll(list, 0, 6, 6);
			drainTasks();
		});
		// The failed page added nothing, so the count stays at 6.
		assertEquals(6, list.getAdapter().getCount());
		// A burst of scroll callbacks at the end asks for the next five once.
		all.onScroll(list, 0, 6, 6);
		all.onScroll(list, 0, 6, 6);
		drainTasks();
		// Only one page is added, taking the count from 6 to 8.
		assertEquals(8, list.getAdapter().getCount());

		// Row 0's share button hands the first magazine's short description to the draft screen as
		// its content extra.
		list.getChildAt(0).findViewById(R.id.tv_share).performClick();
		assertEquals(catalogued(1).getShortdesc(), nextStarted(ShareDraftActivity.class).getStringExtra("content"));
		all.findViewById(R.id.showdownload).performClick();
		nextStarted(MagazinesMineActivity.class);
		// Back raises a confirmation dialog instead of finishing the catalogue.
		all.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(all.isFinishing());
	}

	@Test
	public void tappingAMagazineDownloadsItsPackageThroughTheService() throws Exception {
		MagazinesAllActivity all = launch(MagazinesAllActivity.class);
		ListView list = awaitView(all, R.id.lv_magazines);
		// Tapping a magazine that is not yet downloaded moves to my magazines, where its download
		// row appears.
		shadowOf(list).performItemClick(0);

		MagazinesMineActivity mine = follow(MagazinesMineActivity.class);
		ListView downloads = mine.findViewById(R.id.lv_downloading_magazines);
		String done = app.getString(R.string.download_successed);
		await("download finished", () -> downloads.getAdapter().getCount() == 1 && status(downloads, 0).equals(done));
		Magazine magazine = catalogued(1);
		// The saved mgzn_1.zip must equal the server's bytes exactly, not merely exist.
		assertArrayEquals(serverFile(magazine.getPackageUrl()), Files.readAllBytes(new File(PACKAGE_DIR + "mgzn_1.zip").toPath()));
		// The stored entry must also reach STATUS_SUCCESSED, so the finished state outlives the
		// list row.
		await("row kept", () -> MagazineManagerImpl.getInstance().getMyMagazines().get(0).getStatus() == Magazine.STATUS_SUCCESSED);

		// Tapping it again opens the downloaded magazine instead of downloading.
		shadowOf(list).performItemClick(0);
		// The reader receives the magazine as a parcelable extra; its package URL shows it is the
		// same magazine.
		assertEquals(magazine.getPackageUrl(), ((Magazine) nextStarted(MagazineContentActivity.class).getParcelableExtra("magazine")).getPackageUrl());
	}

	@Test
	public void screensStayUsableBeforeTheServiceConnects() throws Exception {
		// An unbindable component never gets a connection, so any code waiting for one would block
		// forever.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MagazineMineService.class));
		MagazinesAllActivity all = launch(MagazinesAllActivity.class);
		ListView list = awaitView(all, R.id.lv_magazines);
		// The tap returns at once and starts nothing: waiting for the connection would hold the
		// thread that delivers it.
		AtomicBoolean waited = new AtomicBoolean();
		Thread tapping = Thread.currentThread();
		// If the tap still runs after five seconds, the watchdog records that it waited and
		// interrupts the tapping thread to break the wait.
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(5000);
				waited.set(true);
				tapping.interrupt();
			} catch (InterruptedException e) {
			}
		});
		watchdog.start();
		shadowOf(list).performItemClick(0);
		// Stopping and joining the watchdog before the assertion means waited can no longer
		// change.
		watchdog.interrupt();
		watchdog.join();
		// Clears an interrupt the watchdog may have delivered, so it does not leak into later
		// calls on this thread.
		Thread.interrupted();
		assertFalse("the tap waited for the service", waited.get());
		// With no connection, the tap must start no activity at all.
		assertNull(shadowOf(app).getNextStartedActivity());

		// My magazines must also build and pause without a connection and without finishing
		// itself.
		MagazinesMineActivity mine = Robolectric.buildActivity(MagazinesMineActivity.class).setup().pause().get();
		assertFalse(mine.isFinishing());
	}

	/** Waits for background threads with the UI thread held: nothing queued for it runs meanwhile. */
	private static void awaitOffTheUiThread(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls wall-clock time every 20 ms with a 20-second deadline and never idles the main
		// looper, so UI work posted meanwhile stays queued until the caller idles it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void progressReachesMyMagazinesOnTheUiThreadAndOutlivesADeletedDownload() throws Exception {
		MagazinesMineActivity mine = launch(MagazinesMineActivity.class);
		ListView downloads = mine.findViewById(R.id.lv_downloading_magazines);
		// The test talks to the service through the interface built on its binder, as a client
		// would.
		FileDownloadService service = FileDownloadService.Stub.asInterface(magazineService.onBind(null));
		// Deleted while the reports of its finished download are still on their way.
		Magazine deleted = catalogued(4);
		service.startDownload(deleted);
		awaitOffTheUiThread("download 4", () -> new File(PACKAGE_DIR + "mgzn_4.zip").exists());
		// With true, the stop deletes the magazine; idling the main looper then delivers the
		// reports of its finished download, which must not disturb what follows.
		service.stopDownload(deleted, true);
		shadowOf(Looper.getMainLooper()).idle();

		Magazine magazine = catalogued(5);
		service.startDownload(magazine);
		awaitOffTheUiThread("download 5", () -> new File(PACKAGE_DIR + "mgzn_5.zip").exists());
		// Runs what reached the main looper so far; the next wait then watches only the service's
		// own thread.
		shadowOf(Looper.getMainLooper()).idle();
		// The service's timer thread hands the new package to the screen, then stores its status.
		awaitOffTheUiThread("progress handed over", () -> MagazineManagerImpl.getInstance()
				.findMyMagazinesByPackagefileUrl(magazine.getPackageUrl()).get(0).getStatus() != Magazine.STATUS_NOTSTART);
		// The status changed while this thread held the UI thread, so a count other than 0 would
		// mean the list was changed from the timer thread.
		assertEquals("the list changed off the UI thread", 0, downloads.getAdapter().getCount());
		await("listed on the UI thread", () -> downloads.getAdapter().getCount() == 1);
	}

	@Test
	public void anInterruptedDownloadResumesFromThePartialFileAndThenReads() throws Exception {
		Magazine magazine = catalogued(2);
		byte[] whole = serverFile(magazine.getPackageUrl());
		// A 1000-byte package, for example, gives half = 500, and the .tmp file starts with 500
		// zero bytes.
		int half = whole.length / 2;
		// The bytes already fetched before the interruption: kept, not fetched again.
		try (FileOutputStream out = new FileOutputStream(PACKAGE_DIR + "mgzn_2.zip.tmp")) {
			// Zeros rather than the real bytes show afterwards which part came from disk and which
			// from the server.
			out.write(new byte[half]);
		}
		// An in-progress entry with only a partial file is what my magazines lists as paused.
		magazine.setStatus(Magazine.STATUS_INPROGRESS);
		MagazineManagerImpl.getInstance().addMyMagazine(magazine);
		startMagazineService();

		MagazinesMineActivity mine = launch(MagazinesMineActivity.class);
		ListView downloads = mine.findViewById(R.id.lv_downloading_magazines);
		await("listed", () -> downloads.getAdapter().getCount() == 1);
		assertEquals(app.getString(R.string.download_paused), status(downloads, 0));

		View popup = tapRow(downloads, 0, false);
		// A paused row offers resume, but neither pause nor read.
		assertFalse(shown(popup, R.id.bt_pause));
		assertFalse(shown(popup, R.id.bt_read));
		popup.findViewById(R.id.bt_resume).performClick();
		String done = app.getString(R.string.download_successed);
		await("resumed download finished", () -> status(downloads, 0).equals(done));
		byte[] file = Files.readAllBytes(new File(PACKAGE_DIR + "mgzn_2.zip").toPath());
		assertEquals(whole.length, file.length);
		// The first half is still zeros and the rest matches the server, so only the missing tail
		// was fetched and appended.
		assertArrayEquals(new byte[half], Arrays.copyOfRange(file, 0, half));
		assertArrayEquals(Arrays.copyOfRange(whole, half, whole.length), Arrays.copyOfRange(file, half, file.length));

		popup = tapRow(downloads, 0, false);
		// After success the popup offers read instead of resume.
		assertFalse(shown(popup, R.id.bt_resume));
		popup.findViewById(R.id.bt_read).performClick();
		nextStarted(MagazineContentActivity.class);
	}

	@Test
	public void pauseKeepsTheEntryAndDeleteRemovesItsRowAndPackage() throws Exception {
		Magazine magazine = catalogued(3);
		// A complete package on disk with a succeeded entry, so the row starts out finished.
		Files.write(new File(PACKAGE_DIR + "mgzn_3.zip").toPath(), serverFile(magazine.getPackageUrl()));
		magazine.setStatus(Magazine.STATUS_SUCCESSED);
		MagazineManagerImpl.getInstance().addMyMagazine(magazine);
		startMagazineService();
		MagazinesMineActivity mine = launch(MagazinesMineActivity.class);
		ListView downloads = mine.findViewById(R.id.lv_downloading_magazines);
		await("listed", () -> downloads.getAdapter().getCount() == 1);

		// The service's entry while its download runs.
		Magazine entry = (Magazine) FileDownloadService.Stub.asInterface(magazineService.onBind(null)).getMyMagazines().get(magazine.getPackageUrl());
		// The status is set on the object the service holds, the same one pause is checked against
		// next.
		entry.setStatus(Magazine.STATUS_INPROGRESS);
		View popup = tapRow(downloads, 0, false);
		assertFalse(shown(popup, R.id.bt_resume));
		popup.findViewById(R.id.bt_pause).performClick();
		// Pause moves that same entry to STATUS_PAUSED and the row text to paused.
		assertEquals(Magazine.STATUS_PAUSED, entry.getStatus().intValue());
		assertEquals(app.getString(R.string.download_paused), status(downloads, 0));

		// The long press opens the delete popup alone: lifting the finger opens no tap popup.
		View deletePopup = tapRow(downloads, 0, true);
		// The popup is kept so the test can check that delete closes it.
		PopupWindow held = shadowOf(app).getLatestPopupWindow();
		// Having no read button tells the delete popup apart from the tap popup.
		assertNull(deletePopup.findViewById(R.id.bt_read));
		deletePopup.findViewById(R.id.bt_delete).performClick();
		assertFalse(held.isShowing());
		// Delete removes the row, the package file and the stored entry.
		assertEquals(0, downloads.getAdapter().getCount());
		assertFalse(new File(PACKAGE_DIR + "mgzn_3.zip").exists());
		assertTrue(MagazineManagerImpl.getInstance().getMyMagazines().isEmpty());

		// Menu.FIRST + 1 opens the about screen and Menu.FIRST the catalogue.
		shadowOf(mine).clickMenuItem(Menu.FIRST + 1);
		nextStarted(AboutUsActivity.class);
		shadowOf(mine).clickMenuItem(Menu.FIRST);
		nextStarted(MagazinesAllActivity.class);
	}

	/**
	 * Saves the server's copy of the named package under PACKAGE_DIR before launch, since a
	 * package that cannot be read closes the reader during launch.
	 */
	private MagazineContentActivity openReader(String packageName) throws Exception {
		Magazine magazine = new Magazine();
		magazine.setPackageUrl("http://app.knowledge-portal.example/files/package/" + packageName);
		magazine.setShortdesc("desc");
		Files.write(new File(PACKAGE_DIR + packageName).toPath(), serverFile(magazine.getPackageUrl()));
		Intent intent = new Intent(app, MagazineContentActivity.class);
		intent.putExtra("magazine", magazine);
		return launch(MagazineContentActivity.class, intent);
	}

	private static String pageText(ScrollLayout pages, int page) {
		// Pages not yet loaded, or already unloaded, give an empty string.
		return ((TextView) pages.getChildAt(page).findViewById(R.id.tv_magazine_content_text)).getText().toString();
	}

	private static void swipeLeft(ScrollLayout pages) {
		// Drags from near the right edge to near the left at a fixed height over 300 ms in one
		// gesture; callers wait for a non-zero width first, since the drag is sized by it.
		long t = SystemClock.uptimeMillis();
		int w = pages.getWidth();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w / 2, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void readerShowsPagesAndSwipingLoadsNeighboursAndUnloadsFarPages() throws Exception {
		MagazineContentActivity reader = openReader("mgzn_1.zip");
		ScrollLayout pages = reader.findViewById(R.id.sl_pages);
		// The package gives four page views; at start only the first two get content and the third
		// stays invisible.
		assertEquals(4, pages.getChildCount());
		await("first pages loaded", () -> !pageText(pages, 0).isEmpty() && !pageText(pages, 1).isEmpty());
		assertEquals(View.INVISIBLE, pages.getChildAt(2).getVisibility());
		ImageView image = pages.getChildAt(0).findViewById(R.id.iv_magazine_content_image);
		assertTrue(KnowledgeTest.replaced(image, R.drawable.magazine_content_placeholder));
		await("laid out", () -> pages.getWidth() > 0);

		swipeLeft(pages);
		// Each swipe advances the current screen by exactly one.
		assertEquals(1, pages.getCurScreen());
		await("page 3 loaded", () -> !pageText(pages, 2).isEmpty());
		swipeLeft(pages);
		assertEquals(2, pages.getCurScreen());
		await("page 4 loaded", () -> !pageText(pages, 3).isEmpty());
		// Two screens away from the current one, page 0 is hidden and its text cleared.
		assertEquals(View.INVISIBLE, pages.getChildAt(0).getVisibility());
		assertEquals("", pageText(pages, 0));

		reader.findViewById(R.id.magazineshrink).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TextView text = pages.getChildAt(2).findViewById(R.id.tv_magazine_content_text);
		// The first size choice sets 22 sp, checked by dividing the pixel size by the scaled
		// density.
		assertEquals(22f, text.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);

		// The share sends the text of the page shown.
		reader.findViewById(R.id.topbarshare).performClick();
		assertEquals(pageText(pages, 2), nextStarted(ShareDraftActivity.class).getStringExtra("content"));
	}

	@Test
	public void swipingOnBeforeAPageHasLoadedStillLoadsThePagesAhead() throws Exception {
		MagazineContentActivity reader = openReader("mgzn_1.zip");
		ScrollLayout pages = reader.findViewById(R.id.sl_pages);
		await("first pages loaded", () -> !pageText(pages, 0).isEmpty() && !pageText(pages, 1).isEmpty());
		await("laid out", () -> pages.getWidth() > 0);
		// Three swipes with no page load delivered between them.
		swipeLeft(pages);
		swipeLeft(pages);
		swipeLeft(pages);
		// Three swipes reach screen 3 even though no page load arrived between them.
		assertEquals(3, pages.getCurScreen());
		await("page 4 loaded", () -> !pageText(pages, 3).isEmpty());
		// The last page still becomes visible once its late load arrives.
		assertEquals(View.VISIBLE, pages.getChildAt(3).getVisibility());
	}

	@Test
	public void aPackageWithoutItsPageListClosesTheReaderWithAToast() throws Exception {
		MagazineContentActivity reader = openReader("mgzn_bad.zip");
		// The reader finishes during launch and shows the package-error toast.
		assertTrue(reader.isFinishing());
		assertEquals(app.getString(R.string.msg_magazine_package_error), ShadowToast.getTextOfLatestToast());
	}
}
