/*
 * Walks a psychology test from the type grid through the test list and the question list to the
 * result screen, then checks the option rules and what each share button sends. openFirstTest
 * brings every test to the three-question list of the first test of the first type. option reaches
 * one option's check box through a freshly bound row, so a click shows up in later calls only if
 * it changed the adapter's data.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.activity.ShareDraftActivity;
import cn.fendelia.mobile.knowledge.activity.TestQuestionsActivity;
import cn.fendelia.mobile.knowledge.activity.TestResultActivity;
import cn.fendelia.mobile.knowledge.activity.TestTypesActivity;
import cn.fendelia.mobile.knowledge.activity.TestsActivity;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;

import org.robolectric.shadows.ShadowToast;

/** Job 9: from a test type to the result the server computes from the chosen options. */
public class PsychologyTest extends AppTestCase {

	private static CheckBox option(ListView list, int question, int option) {
		View row = list.getAdapter().getView(question, null, list);
		// Options are children of ll_options in order, so option 0 is the first.
		return ((ViewGroup) row.findViewById(R.id.ll_options)).getChildAt(option).findViewById(R.id.cb_test_question_option_lable);
	}

	private TestQuestionsActivity openFirstTest() {
		TestTypesActivity types = launch(TestTypesActivity.class);
		GridView grid = awaitView(types, R.id.gv_test_type_list);
		assertEquals(2, grid.getAdapter().getCount());
		await("type cells", () -> grid.getChildCount() == 2);
		ImageView picture = grid.getChildAt(0).findViewById(R.id.iv_test_type_image);
		await("test type picture from the server", () -> KnowledgeTest.replaced(picture, R.drawable.loading03));
		shadowOf(grid).performItemClick(0);

		TestsActivity tests = follow(TestsActivity.class);
		ListView testList = awaitView(tests, R.id.lv_test_list);
		assertEquals(2, testList.getAdapter().getCount());
		shadowOf(testList).performItemClick(0);

		TestQuestionsActivity questions = follow(TestQuestionsActivity.class);
		ListView list = awaitView(questions, R.id.lv_test_question_list);
		assertEquals(3, list.getAdapter().getCount());
		return questions;
	}

	/**
	 * Fully qualified because the domain class Test is imported under the same simple name.
	 */
	@org.junit.Test
	public void aTestFromItsTypeToTheServersResult() {
		TestQuestionsActivity questions = openFirstTest();
		ListView list = questions.findViewById(R.id.lv_test_question_list);
		// scores 3 + 2 + 3 = 8: the band 7 to 9
		option(list, 0, 0).performClick();
		option(list, 1, 1).performClick();
		option(list, 2, 0).performClick();
		questions.findViewById(R.id.tv_submit).performClick();
		assertTrue(questions.isFinishing());

		TestResultActivity result = follow(TestResultActivity.class);
		TextView band = awaitView(result, R.id.tv_test_result);
		// The band is the result the server gives for the chosen options.
		assertEquals("偏外向", band.getText().toString());
		String detail = ((TextView) result.findViewById(R.id.tv_test_result_desc)).getText().toString();
		assertTrue(detail.startsWith("你从与人交往中获得能量"));

		// tv_share_2 shares the result detail, while iv_share shares the test's fixed description.
		result.findViewById(R.id.tv_share_2).performClick();
		assertEquals(detail, nextStarted(ShareDraftActivity.class).getStringExtra("content"));
		result.findViewById(R.id.iv_share).performClick();
		assertEquals("三道题了解你在社交中获取能量的方式。", nextStarted(ShareDraftActivity.class).getStringExtra("content"));
	}

	@org.junit.Test
	public void choosingAnOptionClearsTheOthersAndAnUnansweredQuestionBlocksSubmit() {
		TestQuestionsActivity questions = openFirstTest();
		ListView list = questions.findViewById(R.id.lv_test_question_list);
		option(list, 0, 0).performClick();
		// Choosing option 2 clears option 0: one answer per question.
		option(list, 0, 2).performClick();
		assertFalse(option(list, 0, 0).isChecked());
		assertTrue(option(list, 0, 2).isChecked());
		// Tapping the chosen option again leaves the question unanswered.
		option(list, 1, 0).performClick();
		option(list, 1, 0).performClick();
		assertFalse(option(list, 1, 0).isChecked());
		option(list, 2, 1).performClick();

		// The reset lets latestToast see only the toast from this submit.
		ShadowToast.reset();
		questions.findViewById(R.id.tv_submit).performClick();
		assertEquals(app.getString(R.string.msg_test_question_notanswerd), latestToast());
		assertFalse(questions.isFinishing());
		// A blocked submit neither finishes the screen nor starts the result screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The question screen shares the description of the test from its own intent.
		questions.findViewById(R.id.tv_share).performClick();
		Test test = questions.getIntent().getParcelableExtra("test");
		assertEquals(test.getDesc(), nextStarted(ShareDraftActivity.class).getStringExtra("content"));
	}
}
