/*
 * Drives the knowledge screens against the running backend. The home grid is checked for its three
 * root classes, its server pictures and the locked third class, and for correct cell recycling.
 * The tree screen is checked for expanding and collapsing rows in place and for opening a leaf.
 * The content screen is checked for cycling its four parts and sharing the part on show with tags
 * removed. replaced and shownResource read through Robolectric shadows which drawable resource an
 * ImageView is showing.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import cn.fendelia.mobile.knowledge.activity.KnowledgeContentActivity;
import cn.fendelia.mobile.knowledge.activity.KnowledgeLevel1Activity;
import cn.fendelia.mobile.knowledge.activity.KnowledgeLevel2Activity;
import cn.fendelia.mobile.knowledge.activity.ShareDraftActivity;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeContent;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel2;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevelX;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.KnowledgeLevel1ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3, 4 and 5: the knowledge home, the tree and a leaf's four parts. */
public class KnowledgeTest extends AppTestCase {

	/** Whether the image view shows something other than the given placeholder. */
	static boolean replaced(ImageView view, int placeholder) {
		// A picture loaded from the server isn't made from the placeholder's resource, so any
		// other id counts as replaced; a missing drawable counts as not replaced.
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != placeholder;
	}

	static int shownResource(ImageView view) {
		// Expects a drawable to be set on the view.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeShowsRootClassesWithServerPicturesAndLocks112() {
		KnowledgeLevel1Activity home = launch(KnowledgeLevel1Activity.class);
		GridView grid = awaitView(home, R.id.gv_knowledge_level1_list);
		// The backend supplies three root classes, and the grid's adapter holds all three.
		assertEquals(3, grid.getAdapter().getCount());
		await("grid cells", () -> grid.getChildCount() == 3);
		assertEquals("饮食营养", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
		ImageView first = grid.getChildAt(0).findViewById(R.id.iv_class_picture);
		// The first cell starts with the loading03 placeholder, and the server picture replaces it
		// later.
		await("class picture from the server", () -> replaced(first, R.drawable.loading03));
		// The third cell, class 112 in the test's name, shows the block picture instead of a
		// server picture.
		assertEquals(R.drawable.block, shownResource((ImageView) grid.getChildAt(2).findViewById(R.id.iv_class_picture)));
		// A cell recycled from the first class to 112 and back shows the first class's picture again.
		KnowledgeLevel1ListAdapter adapter = (KnowledgeLevel1ListAdapter) grid.getAdapter();
		// One cell is bound to class 0, rebound to the locked class, and bound back, so anything
		// the locked binding set must be undone when the cell is bound again.
		View cell = adapter.getView(0, null, grid);
		adapter.getView(2, cell, grid);
		adapter.getView(0, cell, grid);
		ImageView recycled = cell.findViewById(R.id.iv_class_picture);
		assertNotEquals(R.drawable.block, shownResource(recycled));
		// Only the locked class's picture is expected to take clicks; a recycled cell must not
		// keep that from the earlier binding.
		assertFalse(recycled.isClickable());

		// The "more" button opens MoreActivity.
		home.findViewById(R.id.tomore).performClick();
		nextStarted(MoreActivity.class);

		// Back asks for confirmation in a dialog and leaves the home screen running.
		home.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(home.isFinishing());
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position, so this reads
			// the adapter's current rows and not the views on screen.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_class_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void treeExpandsAndCollapsesInPlaceAndALeafOpensItsContent() {
		KnowledgeLevel1Activity home = launch(KnowledgeLevel1Activity.class);
		GridView grid = awaitView(home, R.id.gv_knowledge_level1_list);
		// Tapping the first class, 饮食营养, starts the tree screen for it.
		shadowOf(grid).performItemClick(0);
		// The grid's image poll still runs while the subtree loads.
		KnowledgeLevel2Activity tree = follow(KnowledgeLevel2Activity.class);
		ListView list = awaitView(tree, R.id.lv_knowledge_levelx_list);
		assertEquals("饮食营养", ((TextView) tree.findViewById(R.id.tv_parent_class_name)).getText().toString());
		assertEquals(List.of("蔬菜水果", "饮水常识"), rows(list));

		// Expanding row 0 inserts its two children right below it: two rows become four, and the
		// child 维生素C is at index 1.
		shadowOf(list).performItemClick(0);
		List<String> expanded = rows(list);
		assertEquals(4, expanded.size());
		assertEquals("维生素C", expanded.get(1));
		// A node below the first level holds the children asked for in a second request.
		shadowOf(list).performItemClick(2);
		// Row 2 gains two children of its own, which makes 4 + 2 = 6 rows.
		assertEquals(6, rows(list).size());
		// Collapsing row 0 removes its grandchildren as well, which brings the list back to the
		// two original rows.
		shadowOf(list).performItemClick(0);
		assertEquals(List.of("蔬菜水果", "饮水常识"), rows(list));

		// Row 1 is now the leaf 饮水常识 again, and tapping it opens the content screen with both
		// extras.
		shadowOf(list).performItemClick(1);
		Intent content = nextStarted(KnowledgeContentActivity.class);
		// The leaf keeps its class number 10102 and the root keeps 101 across the intent.
		assertEquals("10102", ((KnowledgeLevelX) content.getParcelableExtra("levelx")).getClassNumber());
		assertEquals("101", ((KnowledgeLevel1) content.getParcelableExtra("level1")).getClassNumber());
	}

	@Test
	public void contentCyclesItsFourPartsAndSharesTheShownOneWithoutTags() {
		// The extras are built by hand, so the content screen opens without going through the
		// tree.
		KnowledgeLevel1 level1 = new KnowledgeLevel1();
		level1.setClassNumber("101");
		level1.setClassName("饮食营养");
		KnowledgeLevel2 leaf = new KnowledgeLevel2();
		leaf.setClassNumber("10102");
		leaf.setClassName("饮水常识");
		leaf.setIsLeaf("1");
		Intent intent = new Intent(app, KnowledgeContentActivity.class);
		intent.putExtra("level1", level1);
		intent.putExtra("levelx", leaf);
		KnowledgeContentActivity screen = launch(KnowledgeContentActivity.class, intent);
		WebView web = awaitView(screen, R.id.wv_content1);
		// The expected parts come from the same manager the screen uses, so the assertions compare
		// against live backend data.
		KnowledgeContent expected = KnowledgeManagerImpl.getInstance().getContent("10102");
		String[] parts = { expected.getContent1(), expected.getContent2(), expected.getContent3(), expected.getContent4() };
		// The first part is loaded into the WebView as soon as the screen opens.
		assertEquals(parts[0], shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("【饮水常识】", ((TextView) screen.findViewById(R.id.tv_levelx_classname)).getText().toString());

		for (int i = 1; i <= 4; i++) {
			screen.findViewById(R.id.ll_indicator_group).performClick();
			// Click i shows parts[i % 4]: clicks 1 to 3 show parts 1 to 3, and click 4 wraps back
			// to part 0.
			assertEquals(parts[i % 4], shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
		// A fifth click shows part 1, so the second indicator and its label are on and the first
		// indicator is off.
		screen.findViewById(R.id.ll_indicator_group).performClick();
		assertEquals(app.getString(R.string.tv_indicator_2), ((TextView) screen.findViewById(R.id.tv_indicator)).getText().toString());
		assertEquals(R.drawable.knowledge_indicator_on, shownResource((ImageView) screen.findViewById(R.id.iv_indicator_2)));
		assertEquals(R.drawable.knowledge_indicator_off, shownResource((ImageView) screen.findViewById(R.id.iv_indicator_1)));

		screen.findViewById(R.id.topbarshare).performClick();
		String shared = nextStarted(ShareDraftActivity.class).getStringExtra("content");
		assertNotNull(shared);
		// The shared text is the part on show with every tag removed, for example "<p>水</p>"
		// becomes "水".
		assertEquals(parts[1].replaceAll("<[^>]*>", ""), shared);
		assertFalse(shared.contains("<"));
		// Without this, sharing part 0 by mistake would still pass the check above.
		assertNotEquals(parts[0], parts[1]);
	}
}
