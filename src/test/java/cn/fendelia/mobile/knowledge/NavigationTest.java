/*
 * Checks that a screen whose load fails hands over to the error screen, which ignores back and, on
 * retry, relaunches the failed screen with its original extras. It also checks that the shared top
 * bar marks the current module with its own drawable and opens each of the four modules.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;

import cn.fendelia.mobile.knowledge.activity.ErrorActivity;
import cn.fendelia.mobile.knowledge.activity.KnowledgeLevel1Activity;
import cn.fendelia.mobile.knowledge.activity.MagazinesAllActivity;
import cn.fendelia.mobile.knowledge.activity.MagazinesMineActivity;
import cn.fendelia.mobile.knowledge.activity.NewsListMixedActivity;
import cn.fendelia.mobile.knowledge.activity.TestTypesActivity;
import cn.fendelia.mobile.knowledge.activity.TestsActivity;
import cn.fendelia.mobile.knowledge.business.api.domain.TestType;

import org.junit.Test;

/** Jobs 15 and 16: the retry screen after a failed load, and the top bar. */
public class NavigationTest extends AppTestCase {

	@Test
	public void aFailedLoadGoesToTheRetryScreenWhichRelaunchesItWithItsExtras() {
		// The server knows no test type 99, so the tests screen's load fails and it finishes.
		TestType unknown = new TestType();
		unknown.setId("99");
		unknown.setName("none");
		Intent intent = new Intent(app, TestsActivity.class);
		intent.putExtra("testType", unknown);
		TestsActivity failed = launch(TestsActivity.class, intent);
		await("load failed", () -> failed.isFinishing());

		ErrorActivity error = follow(ErrorActivity.class);
		// Back returns false and leaves the error screen open.
		assertFalse(error.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(error.isFinishing());

		error.findViewById(R.id.bt_retry).performClick();
		assertTrue(error.isFinishing());
		// The relaunched screen gets the same testType extra, identified by its id.
		TestType again = nextStarted(TestsActivity.class).getParcelableExtra("testType");
		assertEquals("99", again.getId());
	}

	@Test
	public void topBarHighlightsTheCurrentModuleAndOpensEachModule() {
		MagazinesMineActivity mine = launch(MagazinesMineActivity.class);
		Button magazine = mine.findViewById(R.id.bt_topbar_magazine);
		// The current module's button uses the topbar_button drawable; the other three have a
		// transparent colour background.
		assertEquals(R.drawable.topbar_button, shadowOf(magazine.getBackground()).getCreatedFromResId());
		int[] others = { R.id.bt_topbar_news, R.id.bt_topbar_knowledge, R.id.bt_topbar_test };
		for (int id : others) {
			assertEquals(Color.TRANSPARENT, ((ColorDrawable) mine.findViewById(id).getBackground()).getColor());
		}

		// Even the current module's button opens its screen, here the catalogue.
		magazine.performClick();
		nextStarted(MagazinesAllActivity.class);
		mine.findViewById(R.id.bt_topbar_news).performClick();
		nextStarted(NewsListMixedActivity.class);
		mine.findViewById(R.id.bt_topbar_knowledge).performClick();
		nextStarted(KnowledgeLevel1Activity.class);
		mine.findViewById(R.id.bt_topbar_test).performClick();
		nextStarted(TestTypesActivity.class);
	}
}
