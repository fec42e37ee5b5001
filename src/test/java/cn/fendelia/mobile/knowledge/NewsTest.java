/*
 * Exercises the news module: the mixed list, whose type headers expand to a first page of ten with
 * a more row and collapse again, the more screen, which pages through one type until its last
 * page, and the article screen's HTML and share text. rowText binds a fresh row from the adapter
 * and gives null when that row has no view of the id, which is how the absence of a more row is
 * checked.
 */
package cn.fendelia.mobile.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.activity.NewsContentActivity;
import cn.fendelia.mobile.knowledge.activity.NewsListMixedActivity;
import cn.fendelia.mobile.knowledge.activity.NewsListMoreActivity;
import cn.fendelia.mobile.knowledge.activity.ShareDraftActivity;
import cn.fendelia.mobile.knowledge.business.api.domain.News;
import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;
import cn.fendelia.mobile.knowledge.business.impl.NewsManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.NewsListMixedListAdapter;

import java.util.ArrayList;

import org.junit.Test;

/** Jobs 6, 7 and 8: news by type, more news of a type, and an article. */
public class NewsTest extends AppTestCase {

	private static String rowText(ListView list, int position, int id) {
		TextView text = list.getAdapter().getView(position, null, list).findViewById(id);
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void typesFromTheAssetExpandToTheirFirstPageWithAMoreRow() {
		NewsListMixedActivity screen = launch(NewsListMixedActivity.class);
		ListView list = awaitView(screen, R.id.lv_news_list);
		// Two types come from the asset, both collapsed.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("健康资讯", rowText(list, 0, R.id.tv_news_type_title));
		assertEquals("心理百科", rowText(list, 1, R.id.tv_news_type_title));
		ImageView banner = screen.findViewById(R.id.iv_news_banner);
		await("banner image", () -> KnowledgeTest.replaced(banner, R.drawable.news_ads_placeholder));

		shadowOf(list).performItemClick(0);
		// header, ten news, "more", second header
		await("first page of type 1", () -> list.getAdapter().getCount() == 13);
		assertNotNull(rowText(list, 1, R.id.tv_news_title));
		// Row 11, the more row, names its type.
		assertEquals("更多健康资讯", rowText(list, 11, R.id.tv_more));

		// A type whose Total fits in one page gets no "more" row.
		shadowOf(list).performItemClick(12);
		// Type 2 adds three news and no more row: 13 + 3 = 16.
		await("type 2", () -> list.getAdapter().getCount() == 16);
		assertNull(rowText(list, 15, R.id.tv_more));

		// Clicking header 0 collapses type 1, leaving its header, type 2's header and three news,
		// 5 rows; a second click restores 16.
		shadowOf(list).performItemClick(0);
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(16, list.getAdapter().getCount());

		// Row 11 is type 1's more row and opens the more screen for type id 1.
		shadowOf(list).performItemClick(11);
		NewsType more = nextStarted(NewsListMoreActivity.class).getParcelableExtra("newsType");
		assertEquals("1", more.getId());

		// A recycled "more" row names the type it is bound to now.
		ArrayList<Object> rows = new ArrayList<Object>();
		for (String name : new String[] { "健康资讯", "心理百科" }) {
			NewsType type = new NewsType();
			type.setName(name);
			type.setUseage(0);
			rows.add(type);
		}
		NewsListMixedListAdapter adapter = new NewsListMixedListAdapter(screen, rows);
		// The view bound to the first type is then rebound to the second and must show the second
		// name.
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		assertEquals("更多心理百科", ((TextView) row.findViewById(R.id.tv_more)).getText().toString());
	}

	@Test
	public void moreNewsLoadsPageAfterPageUntilTheLast() throws Exception {
		NewsType type = new NewsType();
		type.setId("1");
		type.setName("健康资讯");
		Intent intent = new Intent(app, NewsListMoreActivity.class);
		intent.putExtra("newsType", type);
		NewsListMoreActivity screen = launch(NewsListMoreActivity.class, intent);
		ListView list = awaitView(screen, R.id.lv_news_list);
		View loadingBar = screen.findViewById(R.id.ll_loading_bar);
		// ten news and the null that marks more pages
		assertEquals(11, list.getAdapter().getCount());

		// A page that fails to load is asked for again on the next scroll.
		offline(() -> {
			// First visible 0, eleven visible, eleven in total puts the marker row on screen.
			screen.onScroll(list, 0, 11, 11);
			drainTasks();
		});
		// A failed page leaves the count at 11 and clears the way for a retry.
		assertEquals(11, list.getAdapter().getCount());
		// A burst of scroll callbacks at the end asks for one page.
		screen.onScroll(list, 0, 11, 11);
		screen.onScroll(list, 0, 11, 11);
		drainTasks();
		// A page of ten news arrives, taking the count from 11 to 21.
		assertEquals(21, list.getAdapter().getCount());
		screen.onScroll(list, 0, 21, 21);
		// The third page brings two news and no marker: 21 - 1 + 2 = 22 news, 23 rows.
		await("page 3", () -> list.getAdapter().getCount() == 23);
		assertNotNull(rowText(list, 22, R.id.tv_news_title));

		// The last page has arrived: no further request.
		screen.onScroll(list, 0, 23, 23);
		// The loading bar stays hidden because no request was made.
		assertNotEquals(View.VISIBLE, loadingBar.getVisibility());

		shadowOf(list).performItemClick(22);
		News news = nextStarted(NewsContentActivity.class).getParcelableExtra("news");
		// Row 22, the last news, has id 1023.
		assertEquals("1023", news.getId());

		shadowOf(screen).clickMenuItem(Menu.FIRST);
		nextStarted(NewsListMixedActivity.class);
	}

	@Test
	public void articleShowsTheServerHtmlAndSharesTheSummary() {
		// Takes the first news of type 2's first page of ten.
		ArrayList<News> page = NewsManagerImpl.getInstance().getNewsList("2", 10, 1);
		News news = page.get(0);
		Intent intent = new Intent(app, NewsContentActivity.class);
		intent.putExtra("news", news);
		NewsContentActivity screen = launch(NewsContentActivity.class, intent);
		WebView web = awaitView(screen, R.id.wv_news_content);
		// The web view receives exactly the manager's content for that news id.
		assertEquals(NewsManagerImpl.getInstance().getNewsContent(news.getId()), shadowOf(web).getLastLoadDataWithBaseURL().data);

		screen.findViewById(R.id.topbarshare).performClick();
		assertEquals(news.getSummary(), nextStarted(ShareDraftActivity.class).getStringExtra("content"));
	}
}
