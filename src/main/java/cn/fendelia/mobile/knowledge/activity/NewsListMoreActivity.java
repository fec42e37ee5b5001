/*
 * Shows a paged list of news for one news type, which the launching intent passes as "newsType". A
 * loading layout shows first while GetNewsListTask fetches page 1. initNewsHandler then swaps in
 * the list layout, stores the page on the news type and wires the list listeners. Scrolling to the
 * bottom asks for the next page, and moreNewsHandler merges it into the same list the adapter
 * holds. A null last entry in a page marks that more pages exist, and hasMoreNews and pageNo carry
 * the paging state between the scroll callback and the two handlers.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.asynctask.GetNewsListTask;
import cn.fendelia.mobile.knowledge.business.api.NewsManager;
import cn.fendelia.mobile.knowledge.business.api.domain.News;
import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;
import cn.fendelia.mobile.knowledge.business.impl.NewsManagerImpl;
import cn.fendelia.mobile.knowledge.listadapter.NewsListMoreListAdapter;

import java.util.ArrayList;

public class NewsListMoreActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
	
	private static String tag = NewsListMoreActivity.class.getName();
	
	NewsManager service = NewsManagerImpl.getInstance();
	
	NewsType newsType;
	
	/**
	 * Set to false once a page arrives whose last entry is not null. After that, onScroll requests
	 * nothing more.
	 */
	private boolean hasMoreNews = true;
	
	/**
	 * Number of pages merged so far. It starts at 1 for the initial page and rises only when a
	 * non-empty page arrives.
	 */
	private int pageNo = 1;
	
	private int pageSize = 10;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_loading_screen);
        
        newsType = this.getIntent().getParcelableExtra("newsType"); 
        
        // init newses
        GetNewsListTask getNewsListTask = new GetNewsListTask(initNewsHandler);
        // The arguments are the type id, the page size and page number 1. The reply comes back
        // through initNewsHandler, which was created on the main thread.
        getNewsListTask.execute(newsType.getId(), pageSize, 1);
    }
    
    private Handler initNewsHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			
			NewsListMoreActivity activity = NewsListMoreActivity.this;
			
			final ArrayList<News> newsList = msg.getData().getParcelableArrayList("newsList");
			
			// Nothing came back, so ErrorActivity is opened with a PendingIntent for this
			// activity's own launch intent under "source", and this screen closes.
			if (newsList == null || newsList.size() == 0) {
				Intent intent = new Intent(NewsListMoreActivity.this, ErrorActivity.class);
				PendingIntent pi = PendingIntent.getActivity(activity, 0, activity.getIntent(), 0);
				intent.putExtra("source", pi);
				NewsListMoreActivity.this.startActivity(intent);
				activity.finish();
			} else {
				NewsListMoreActivity.this.setContentView(R.layout.news_list_more);
		  		
		  		// get latest 10 news and show them
				newsType.setNewsList(newsList);
				
				// check if has more news
				if (newsType.getNewsList().get(newsType.getNewsList().size() - 1) != null) {
					hasMoreNews = false;
				}
		  		
		  		ListView lv_news_list = (ListView) NewsListMoreActivity.this.findViewById(R.id.lv_news_list);
				// The adapter gets the same list object that newsType holds, so moreNewsHandler
				// can grow it in place and only needs to call notifyDataSetChanged.
				NewsListMoreListAdapter adapter = new NewsListMoreListAdapter(NewsListMoreActivity.this, newsType.getNewsList());
				lv_news_list.setAdapter(adapter);
					
				lv_news_list.setOnItemClickListener(activity);
				lv_news_list.setOnScrollListener(activity);
				
				// button events
				NewsListMoreActivity.this.findViewById(R.id.topbarreturn).setOnClickListener(activity);
			}
		}
	};
	
	private Handler moreNewsHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			LinearLayout ll_loading_bar = (LinearLayout) NewsListMoreActivity.this.findViewById(R.id.ll_loading_bar);
			// The bar is hidden on every reply, empty or not, which lets onScroll ask again.
			ll_loading_bar.setVisibility(View.INVISIBLE);
			
			NewsListMoreActivity home = NewsListMoreActivity.this;
			
			final ArrayList<News> moreNewsList = msg.getData().getParcelableArrayList("newsList");
			
			if (moreNewsList != null && moreNewsList.size() != 0) {
				ArrayList<News> newsList = newsType.getNewsList();
				
				// delete the last one
				newsList.remove(newsList.size() - 1);
				
				// add all
				for (News news : moreNewsList) {
					newsList.add(news);
				}
				pageNo++;
				
				// check if has more news
				if (moreNewsList.get(moreNewsList.size() - 1) != null) {
					hasMoreNews = false;
				}
				
				ListView lv_news_list = (ListView) home.findViewById(R.id.lv_news_list);
				NewsListMoreListAdapter adapter = (NewsListMoreListAdapter)lv_news_list.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		News news = newsType.getNewsList().get(position);
				
		// Null entries stand for more pages to come and open nothing when tapped.
		if (news != null) {
	        Intent intent = new Intent(this, NewsContentActivity.class);
	        intent.putExtra("news", news);
	        startActivity(intent);
		}
	}
	
	public void onClick(View v) {
		final int id = v.getId();
		
		switch(id) {
		case R.id.topbarreturn:
			NewsListMoreActivity.this.finish();
			break;
		default:
			break;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, this.getString(R.string.menu_home));
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
        // Menu.FIRST is the one item added in onCreateOptionsMenu. It opens NewsListMixedActivity
        // without finishing this screen, and every selection returns true.
        case Menu.FIRST:
        	Intent intent = new Intent(this, NewsListMixedActivity.class);
   			startActivity(intent);
            break;
		}
		return true;
	}
	
	// [Begin] implements OnScrollListener
	public void onScroll( AbsListView view,int firstVisibleItem,int visibleItemCount, int totalItemCount){
		// Runs whenever the last row is visible. hasMoreNews stops requests once a final page has
		// arrived, and the loading bar shows while a page is on its way, so a burst of callbacks
		// asks once. pageNo counts the pages received, so the pages go 2, 3, 4, and a failed page
		// is asked for again.
		LinearLayout ll_loading_bar = (LinearLayout) NewsListMoreActivity.this.findViewById(R.id.ll_loading_bar);
		if (firstVisibleItem + visibleItemCount == totalItemCount && newsType != null && hasMoreNews && ll_loading_bar.getVisibility() != View.VISIBLE) {
			ll_loading_bar.setVisibility(View.VISIBLE);
			
			GetNewsListTask getNewsListTask = new GetNewsListTask(moreNewsHandler);
	        getNewsListTask.execute(newsType.getId(), pageSize, pageNo + 1);
		}
	}
	
	public void onScrollStateChanged(AbsListView view,int scrollState){
	}
	// [End] implements OnScrollListener
}
