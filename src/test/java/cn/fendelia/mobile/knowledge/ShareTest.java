/*
 * Covers sharing to Weibo. A draft opened with no token finishes and sends the user to the sign-in
 * page, and that page's redirect carries the token. The reopened draft then shows the account and
 * the text with a suffix, keeps to a 140 limit in which a CJK character counts double, and posts.
 * signIn drives the sign-in leg; signInAndDraft also follows on to the reopened draft.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.activity.KnowledgeLevel1Activity;
import cn.fendelia.mobile.knowledge.activity.ShareAuthActivity;
import cn.fendelia.mobile.knowledge.activity.ShareDraftActivity;

import com.weibo.net.Weibo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 14: sign-in, the draft, the post, and the class it unlocks. */
public class ShareTest extends AppTestCase {

	private static String repeat(String s, int n) {
		// Fills an n-char array of NULs and replaces each one with s, so repeat("字", 3) gives
		// three characters.
		return new String(new char[n]).replace("\0", s);
	}

	/** Shares the content: with no token the draft sends the user to sign in first. */
	private ShareDraftActivity signInAndDraft(String content) {
		signIn(content);
		return follow(ShareDraftActivity.class);
	}

	private void signIn(String content) {
		Intent intent = new Intent(app, ShareDraftActivity.class);
		intent.putExtra("content", content);
		ShareDraftActivity first = launch(ShareDraftActivity.class, intent);
		// With no token, the first draft finishes at once.
		assertTrue(first.isFinishing());
		ShareAuthActivity auth = follow(ShareAuthActivity.class);
		WebView page = auth.findViewById(R.id.wv_auth_window);
		// The sign-in page redirects back with the token, as the service's page does, here with an
		// empty parameter beside it.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://www.app.example/authed#access_token=tok42&expires_in=3600&remind_in=&uid=42");
		// The redirect ends the sign-in screen.
		assertTrue(auth.isFinishing());
	}

	@Test
	public void shareFromSignInToSuccessUnlocksClass112() {
		ShareDraftActivity draft = signInAndDraft("多喝水 drink");
		// The draft appends the msg_weibo_surfix string to the shared content.
		String text = "多喝水 drink" + app.getString(R.string.msg_weibo_surfix);
		assertEquals("用户42", ((TextView) draft.findViewById(R.id.tv_screen_name)).getText().toString());
		assertEquals(text, ((EditText) draft.findViewById(R.id.et_content)).getText().toString());
		// Halving Util.getStringLength gives the count against 140, so 140 CJK characters and 280
		// ASCII letters both reach exactly 140.
		int left = 140 - Util.getStringLength(text) / 2;
		assertEquals(app.getString(R.string.msg_weibo_text_left).replace("[number]", "" + left),
				((TextView) draft.findViewById(R.id.tv_text_left)).getText().toString());

		draft.findViewById(R.id.bt_share).performClick();
		await("share answered", () -> draft.isFinishing());
		assertEquals(app.getString(R.string.msg_weibo_share_success), latestToast());
		// The posted status equals the draft text, suffix included.
		assertEquals(text, Weibo.getLastStatus());

		KnowledgeLevel1Activity home = launch(KnowledgeLevel1Activity.class);
		GridView grid = awaitView(home, R.id.gv_knowledge_level1_list);
		await("grid cells", () -> grid.getChildCount() == 3);
		ImageView locked = grid.getChildAt(2).findViewById(R.id.iv_class_picture);
		await("class 112 picture", () -> KnowledgeTest.replaced(locked, R.drawable.loading03));
		// After a successful share, the third cell, class 112, no longer shows the block drawable.
		assertFalse(KnowledgeTest.shownResource(locked) == R.drawable.block);
	}

	@Test
	public void theDraftKeepsItsEditsWhenTheUserComesBackAndPrefilledTextPastTheLimitCantBeShared() {
		signIn(repeat("字", 150));
		// Building the reopened draft with its own controller lets the test drive its lifecycle.
		ActivityController<ShareDraftActivity> screen = Robolectric.buildActivity(ShareDraftActivity.class, nextStarted(ShareDraftActivity.class)).setup();
		ShareDraftActivity draft = screen.get();
		// 150 CJK characters are over the limit, so share starts disabled.
		assertFalse(draft.findViewById(R.id.bt_share).isEnabled());

		((EditText) draft.findViewById(R.id.et_content)).setText("my words");
		// Pausing, stopping and restarting must keep the edited text, not reset it to the intent
		// content.
		screen.pause().stop().restart().start().resume();
		assertEquals("my words", ((EditText) draft.findViewById(R.id.et_content)).getText().toString());
		assertTrue(draft.findViewById(R.id.bt_share).isEnabled());
	}

	@Test
	public void sharingIsDisabledPast140WithCjkCountingDoubleAndLogoutSignsOut() {
		ShareDraftActivity draft = signInAndDraft("x");
		EditText content = draft.findViewById(R.id.et_content);
		Button share = draft.findViewById(R.id.bt_share);
		TextView left = draft.findViewById(R.id.tv_text_left);

		content.setText(repeat("字", 140));
		assertTrue(share.isEnabled());
		assertEquals(app.getString(R.string.msg_weibo_text_left).replace("[number]", "0"), left.getText().toString());
		content.setText(repeat("字", 141));
		assertFalse(share.isEnabled());
		// At 141 characters the label switches to the exceed message with the overflow of 1.
		assertEquals(app.getString(R.string.msg_weibo_text_exceed).replace("[number]", "1"), left.getText().toString());
		content.setText(repeat("a", 280));
		assertTrue(share.isEnabled());

		draft.findViewById(R.id.bt_logout).performClick();
		// Logout clears the token, finishes the draft and reopens sign-in.
		assertNull(Util.getWeiboAccessToken());
		assertTrue(draft.isFinishing());
		nextStarted(ShareAuthActivity.class);
	}
}
