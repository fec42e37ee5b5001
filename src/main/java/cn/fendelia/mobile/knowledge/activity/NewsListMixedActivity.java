/*
 * Shows news categories in one list, where each category header can expand to show its news
 * inline. newsTypeList holds the categories from GetNewsTypeListTask, and mixedList is its
 * flattened form, rebuilt by updateMixedList whenever a category's useage changes. Useage 1 shows
 * a category's news, 2 collapses it, and 0 marks a cloned "more" row. Tapping a collapsed category
 * that has no news starts GetNewsListTask, whose result getNewsListHandler applies to
 * loadingNewsType. Back asks before closing.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.Util;
import cn.fendelia.mobile.knowledge.asynctask.GetNewsListTask;
import cn.fendelia.mobile.knowledge.asynctask.GetNewsTypeListTask;
import cn.fendelia.mobile.knowledge.asynctask.ImageUpdateTask;
import cn.fendelia.mobile.knowledge.business.api.NewsManager;
import cn.fendelia.mobile.knowledge.business.api.domain.News;
import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;
import cn.fendelia.mobile.knowledge.business.impl.NewsManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.NewsListMixedListAdapter;

import java.util.ArrayList;

/**
 * 新闻分类（布局为新闻列表，列表项由新闻分类和新闻条目组成）
 * 
 */
public class NewsListMixedActivity extends Activity implements
		OnItemClickListener {
	private static String tag = NewsListMixedActivity.class.getName();
	private ArrayList<NewsType> newsTypeList;
	/**
	 * Passed to the banner's ImageUpdateTask.
	 */
	private NewsManager service = NewsManagerImpl.getInstance();
	/**
	 * Adapter rows in display order: NewsType headers, News items and "more" clones.
	 */
	private ArrayList<Object> mixedList = new ArrayList<Object>();
	/**
	 * Number of news requested when a collapsed category without news is opened.
	 */
	private int pageSize = 10;

	/**
	 * The category awaiting GetNewsListTask's result; cleared once any result arrives.
	 */
	private NewsType loadingNewsType = null;// 正在加载的新闻类型
	private NewsListMixedListAdapter adapter = null;
	private ProgressDialog mpDialog = null;

	private Handler getNewsTypeListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NewsListMixedActivity activity = NewsListMixedActivity.this;

			Bundle data = msg.getData();
			newsTypeList = data.getParcelableArrayList("newsTypeList");

			// A null or empty category list goes to the error page. Past this check newsTypeList
			// is non-empty, which updateMixedList relies on.
			if (newsTypeList == null || newsTypeList.size() == 0) {// 出现异常，跳转到异常结果页
				Intent intent = new Intent(NewsListMixedActivity.this,
						ErrorActivity.class);
				PendingIntent pi = PendingIntent.getActivity(activity, 0,
						activity.getIntent(), 0);
				intent.putExtra("source", pi);
				NewsListMixedActivity.this.startActivity(intent);

				activity.finish();
				return;
			}

			// ////////////////////获取数据后初始化界面/////////////////////
			setContentView(R.layout.news_list_mixed);

			// 新闻广告
			ImageView iv_news_banner = (ImageView) findViewById(R.id.iv_news_banner);
			ImageUpdateTask task = new ImageUpdateTask(iv_news_banner,
					Util.news_ads_image, R.drawable.news_ads_placeholder,
					R.drawable.news_ads_placeholder, service);
			task.execute();

			// 将数据填充到列表中
			updateMixedList();
			ListView lv_news_list = (ListView) findViewById(R.id.lv_news_list);
			adapter = new NewsListMixedListAdapter(
					NewsListMixedActivity.this, mixedList);
			lv_news_list.setAdapter(adapter);
			lv_news_list.setOnItemClickListener(activity);
		}

	};

	private Handler getNewsListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog from onItemClick is dismissed whether or not news arrived.
			if (mpDialog != null) {
				mpDialog.dismiss();
			}

			Bundle data = msg.getData();
			ArrayList<News> list = data.getParcelableArrayList("newsList");

			// Stores the list and expands the category. If no list came back, the category shows
			// expanded with no news; the next tap collapses it, and the tap after that fetches
			// again.
			if (loadingNewsType != null) {
				loadingNewsType.setUseage(1);
				loadingNewsType.setNewsList(list);
				updateMixedList();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			loadingNewsType = null;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_screen);

		// ////////////异步获取新闻类型列表////////////////
		GetNewsTypeListTask getNewsTypeTask = new GetNewsTypeListTask(
				getNewsTypeListHandler);
		getNewsTypeTask.execute();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// /////////////////选择查看更多页或者新闻内容页/////////////////
		Object obj = mixedList.get(position);
		// Rows are matched by position in mixedList.
		if (obj != null) {
			if (obj instanceof NewsType) {
				NewsType newstype = (NewsType) obj;
				// Example: with A expanded over [n1, n2, null] and B collapsed, the rows are A,
				// n1, n2, a clone of A with useage 0, B. Tapping the clone opens
				// NewsListMoreActivity, and tapping A collapses the rows to A, B.
				switch (newstype.getUseage()) {
				case 0:
					// //////////////获取该分类的更多新闻//////////////
					Intent intent = new Intent(this,
							NewsListMoreActivity.class);
					intent.putExtra("newsType", newstype);
					startActivity(intent);
					break;
				case 1:
					// //////////////收缩该分类的内容//////////////
					newstype.setUseage(2);
					updateMixedList();
					adapter.notifyDataSetChanged();
					break;
				case 2:
					// //////////////获取或显示该分类的内容//////////////
					if (newstype.getNewsList() == null) {
						// //////////////选项置为正在加载状态，然后再获取数据//////////////
						loadingNewsType = newstype;
						GetNewsListTask getNewsListTask = new GetNewsListTask(
								getNewsListHandler);
						// Requests pageSize news for the category. The progress dialog stays open
						// until getNewsListHandler runs.
						getNewsListTask.execute(newstype.getId(), pageSize, 1);

						mpDialog = new ProgressDialog(this);
						mpDialog.setMessage(getString(R.string.msg_loading));
						mpDialog.show();
					} else {
						newstype.setUseage(1);
						updateMixedList();
						adapter.notifyDataSetChanged();
					}
					break;
				}
			} else if (obj instanceof News) {
				News news = (News) obj;

				// ////////////获取新闻详细内容////////////////
				Intent intent = new Intent(this, NewsContentActivity.class);
				intent.putExtra("news", news);
				this.startActivity(intent);
			}
		}
	}

	/*
	 * 将newsTypeList的数据转换化为mixedList
	 */
	private void updateMixedList() {
		// Rebuilds the whole list on every call; callers follow it with notifyDataSetChanged once
		// the adapter exists.
		mixedList.clear();
		for (NewsType newsType : newsTypeList) {
			mixedList.add(newsType);
			if (newsType.getUseage() == 1
					&& newsType.getNewsList() != null) {
				for (News n : newsType.getNewsList()) {
					if (n != null) {
						mixedList.add(n);
					} else {
						// //////////////列表中的null表示还有更多新闻，加入“更多”条目//////////////
						try {
							// A null element in a category's news list marks that more news exist.
							// A clone of the category with useage 0 becomes the "more" row, and
							// the original gets setHasMore(true). A failed clone is only logged,
							// so that row is left out.
							NewsType nt = newsType.clone();
							nt.setUseage(0);
							mixedList.add(nt);
							newsType.setHasMore(true);
						} catch (CloneNotSupportedException ex) {
							Log.e(tag, "clone NewsType failed");
							Log.e(tag, Log.getStackTraceString(ex));
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of closing at once.
		exitDialog();
	}

	/**
	 * 退出程序
	 */
	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.choice_exit);
		builder.setTitle(R.string.dialog_tip);

		// Confirm closes the dialog and finishes this activity; cancel only closes the dialog.
		builder.setPositiveButton(R.string.btn_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
