/*
 * Shows one news item's HTML in a WebView after fetching it in the background. onCreate shows a
 * loading screen and, when the intent carries a "news" parcel, runs GetNewsContentTask with its
 * id. initNewsHandler then receives the result and switches either to the content layout or to
 * ErrorActivity. The top bar offers share and return.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetNewsContentTask;
import cn.fendelia.mobile.knowledge.business.api.domain.News;

/**
 * 新闻内容
 * 
 */
public class NewsContentActivity extends Activity implements OnClickListener {
	private static String tag = NewsContentActivity.class.getName();

	private News news;

	/**
	 * Reads "newsContent" from the message data; a null value is treated as a failed fetch.
	 */
	private Handler initNewsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Activity activity = NewsContentActivity.this;

			Bundle data = msg.getData();
			String newsContent = data.getString("newsContent");

			if (newsContent == null) {// 出现异常，跳转到异常结果页
				// ErrorActivity receives a PendingIntent wrapping this activity's original intent
				// under "source", and this screen finishes.
				Intent intent = new Intent(NewsContentActivity.this,
						ErrorActivity.class);
				PendingIntent pi = PendingIntent.getActivity(activity, 0,
						activity.getIntent(), 0);
				intent.putExtra("source", pi);
				NewsContentActivity.this.startActivity(intent);

				activity.finish();
				return;
			}

			// ////////////////////获取数据后初始化界面/////////////////////
			setContentView(R.layout.news_content);

			if (newsContent != null) {
				// /////////////////设置新闻内容/////////////////
				WebView wv_news_content = (WebView) findViewById(R.id.wv_news_content);
				// The HTML is loaded from the string with style prepended, using UTF-8 and no base
				// URL.
				wv_news_content.loadDataWithBaseURL(null, style + newsContent,
						"text/html", "UTF-8", null);

				wv_news_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
				wv_news_content.setBackgroundColor(Color.parseColor("#FFFFFF"));// Webview取消自带的加载中背景
				wv_news_content.getSettings().setDefaultFontSize(14);
				wv_news_content.getSettings().setJavaScriptEnabled(false);
			}

			// //////////////////顶部栏按钮点击事件//////////////////
			findViewById(R.id.topbarshare).setOnClickListener(
					NewsContentActivity.this);
			findViewById(R.id.topbarreturn).setOnClickListener(
					NewsContentActivity.this);
		}
	};

	private String style = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_screen);

		Intent intent = getIntent();
		news = intent.getParcelableExtra("news");

		// ////////////异步获取新闻内容////////////////
		if (news != null) {
			// Without a "news" extra no task runs, and the loading screen stays.
			GetNewsContentTask task = new GetNewsContentTask(initNewsHandler);
			task.execute(news.getId());
		}
	}

	@Override
	public void onClick(View v) {// 统一的点击事件
		switch (v.getId()) {

		case R.id.topbarshare:// 分享
			// news is non-null here, because the share button exists only after the content layout
			// is set, which needs a task started for a non-null news.
			String content_s = news.getSummary();
			Intent intent = new Intent(this, ShareDraftActivity.class);
			intent.putExtra("content", content_s);// 加入摘要到分享内容
			startActivity(intent);
			break;
		case R.id.topbarreturn:// 返回
			finish();
			break;

		default:
			break;
		}
	}

}
