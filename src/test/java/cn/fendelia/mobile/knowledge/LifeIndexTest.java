/*
 * Tests the daily check-in form and the two charts built from its rows. checkIn fills the rating
 * bar and the event spinner, waits for the publish button, publishes, and expects the forward to
 * the knowledge home. The tests then read the local lifeindex table, the toast and the
 * "publishDate" preference. They also cover an upload the server refuses and an upload that can't
 * be reached. The chart test writes rows straight into the table and reads back the series that
 * TableActivity draws for each row of the "more" list.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import cn.fendelia.mobile.knowledge.activity.KnowledgeLevel1Activity;

import java.sql.Timestamp;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the daily check-in and the charts built from its rows. */
public class LifeIndexTest extends AppTestCase {

	private static String today() {
		// Timestamp.toString starts with yyyy-mm-dd, so the first ten characters are today's date
		// in the default time zone.
		return new Timestamp(System.currentTimeMillis()).toString().substring(0, 10);
	}

	private PublishLifeIndexActivity checkIn(float rating, int event) {
		PublishLifeIndexActivity form = launch(PublishLifeIndexActivity.class);
		Button publish = form.findViewById(R.id.publishLifeIndex);
		((RatingBar) form.findViewById(R.id.lifeIndex)).setRating(rating);
		((Spinner) form.findViewById(R.id.pressEvent)).setSelection(event);
		// Enabling follows the spinner's selection callback, which goes through the main looper,
		// so the test waits for it.
		await("event selection", () -> publish.isEnabled());
		publish.performClick();
		// The form finishes once the upload has finished, whatever the server answered.
		await("forward to the knowledge home", () -> form.isFinishing());
		nextStarted(KnowledgeLevel1Activity.class);
		return form;
	}

	@Test
	public void checkInStoresUploadsMarksTodayAndForwards() {
		checkIn(4f, 3);

		// The same database name and version as the app's, so this reads the rows the form wrote.
		SQLiteDatabase db = new DBOpenHelper(app, "rongker_db", null, 1).getReadableDatabase();
		// evnetindex is the column's name as it stands in the table.
		Cursor c = db.rawQuery("select lifeindex, evnetindex, userid from lifeindex", null);
		assertTrue(c.moveToFirst());
		assertEquals(4.0, c.getDouble(0), 0);
		assertEquals(3, c.getInt(1));
		assertEquals(Util.getUserId(app), c.getString(2));
		c.close();
		db.close();
		// The server answered TRUE: no failure toast after the local one.
		assertEquals(app.getString(R.string.lifeindexlocalok), latestToast());
		// Publishing records today's date, which is what lets formIsSkippedOnADayAlreadyPublished
		// skip the form.
		assertEquals(today(), app.getSharedPreferences("kelvin", Context.MODE_PRIVATE).getString("publishDate", null));
	}

	@Test
	public void buttonWaitsForBothRatingAndEvent() {
		PublishLifeIndexActivity form = launch(PublishLifeIndexActivity.class);
		Button publish = form.findViewById(R.id.publishLifeIndex);
		((RatingBar) form.findViewById(R.id.lifeIndex)).setRating(3f);
		// Runs the callbacks posted by the rating change, so the button's state is final before it
		// is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(publish.isEnabled());
		((Spinner) form.findViewById(R.id.pressEvent)).setSelection(2);
		await("enabled", () -> publish.isEnabled());
		((RatingBar) form.findViewById(R.id.lifeIndex)).setRating(0f);
		// Setting the rating back to 0 disables the button at once, with no idle needed.
		assertFalse(publish.isEnabled());
	}

	@Test
	public void eventSpinnerComesBackWhenItsListClosesWithNoNewChoice() {
		PublishLifeIndexActivity form = launch(PublishLifeIndexActivity.class);
		Spinner event = form.findViewById(R.id.pressEvent);
		long t = SystemClock.uptimeMillis();
		// A down and up 50 ms apart at (10, 10) make a tap that opens the spinner's list.
		event.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		event.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The spinner hides itself while its list is open.
		assertEquals(View.INVISIBLE, event.getVisibility());
		// The list takes the window's focus while it shows, as on a phone, and is closed unchanged.
		View window = form.getWindow().getDecorView();
		window.dispatchWindowFocusChanged(false);
		ShadowDialog.getLatestDialog().cancel();
		window.dispatchWindowFocusChanged(true);
		// Once the window gets focus back with no new choice made, the spinner is visible again.
		assertEquals(View.VISIBLE, event.getVisibility());
	}

	@Test
	public void formIsSkippedOnADayAlreadyPublished() {
		// Today's date is stored before the form opens, as if the day were already published.
		app.getSharedPreferences("kelvin", Context.MODE_PRIVATE).edit().putString("publishDate", today()).commit();
		PublishLifeIndexActivity form = launch(PublishLifeIndexActivity.class);
		// The form finishes during launch and forwards to the home screen without showing
		// anything.
		assertTrue(form.isFinishing());
		nextStarted(KnowledgeLevel1Activity.class);
	}

	@Test
	public void wrongAccessValueGetsFalseAndTheFailureToast() {
		// A different hasInit changes the MD5 the app sends, which the server refuses.
		app.getSharedPreferences("kelvin", Context.MODE_PRIVATE).edit().putString("hasInit", "1").commit();
		checkIn(2f, 5);
		assertEquals(app.getString(R.string.lifeindexsubmitfail), latestToast());
		// The day still counts as published.
		assertEquals(today(), app.getSharedPreferences("kelvin", Context.MODE_PRIVATE).getString("publishDate", null));
	}

	@Test
	public void unreachableUploadIsReportedAsFailed() {
		String old = Util.publishLifeIndexUrl;
		Util.publishLifeIndexUrl = "no-such-action.do?x=1";
		try {
			checkIn(5f, 1);
		} finally {
			Util.publishLifeIndexUrl = old;
		}
		assertEquals(app.getString(R.string.lifeindexsubmitfail), latestToast());
	}

	private void store(float rating, int event) {
		// Rows go into the table directly, under user "u", without using the form.
		SQLiteDatabase db = new DBOpenHelper(app, "rongker_db", null, 1).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userid", "u");
		values.put("evnetindex", event);
		values.put("lifeindex", rating);
		values.put("createtime", new Timestamp(System.currentTimeMillis()).toString());
		// "_id" is the null-column hack that insert uses if the values were empty.
		db.insert("lifeindex", "_id", values);
		db.close();
	}

	/**
	 * The row index picks the chart in MoreActivity's list, and the chart is the first child of
	 * ll_table.
	 */
	private GraphicalView openChart(int row) {
		MoreActivity more = launch(MoreActivity.class);
		ListView list = more.findViewById(R.id.morelist);
		shadowOf(list).performItemClick(row);
		TableActivity table = follow(TableActivity.class);
		return (GraphicalView) ((LinearLayout) table.findViewById(R.id.ll_table)).getChildAt(0);
	}

	@Test
	public void chartsHoldTheStoredRatingsAndEventCounts() {
		store(4f, 2);
		store(2f, 2);
		store(5f, 20);

		GraphicalView line = openChart(0);
		// Series 1 holds the ratings and series 0 holds the average line.
		XYSeries ratings = line.getDataset().getSeriesAt(1);
		XYSeries average = line.getDataset().getSeriesAt(0);
		assertEquals(4, ratings.getItemCount());
		// The three stored ratings 4, 2 and 5 follow a leading 0 at x = 0, so the series has four
		// points at x = 0 to 3.
		double[] expected = { 0, 4, 2, 5 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i, ratings.getX(i), 0);
			assertEquals(expected[i], ratings.getY(i), 0);
			// (4 + 2 + 5) / 3 is 3.67, and the average line sits at 3, its whole part, at every x.
			assertEquals(3, average.getY(i), 0);
		}

		XYSeries events = openChart(1).getDataset().getSeriesAt(0);
		// Events 0 to 20 give 21 points, one per event index.
		assertEquals(21, events.getItemCount());
		for (int j = 1; j <= 20; j++) {
			// Event 2 was stored twice, event 20 once, and every other index from 1 to 19 has a
			// count of 0.
			assertEquals(j == 2 ? 2 : j == 20 ? 1 : 0, events.getY(j), 0);
		}
	}
}
