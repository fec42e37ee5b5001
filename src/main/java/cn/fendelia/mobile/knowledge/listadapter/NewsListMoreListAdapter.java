/*
 * Lists news items as rows with a title and a date, and draws null entries in the list as an empty
 * placeholder cell. Reuse of a recycled view depends on whether it contains tv_news_title. A view
 * that has it is treated as a news cell, and one without it as the placeholder.
 */
package cn.fendelia.mobile.knowledge.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fendelia.mobile.knowledge.R;
import cn.fendelia.mobile.knowledge.business.api.BaseManager;
import cn.fendelia.mobile.knowledge.business.api.domain.News;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;

import java.util.ArrayList;

public class NewsListMoreListAdapter extends BaseAdapter {

	private static String tag = NewsListMoreListAdapter.class.getName();
	BaseManager service = KnowledgeManagerImpl.getInstance();

	private LayoutInflater inflater;
	private ArrayList<News> newsList;

	public NewsListMoreListAdapter(Context context, ArrayList<News> newsList) {
		inflater = LayoutInflater.from(context);
		this.newsList = newsList;
	}

	public int getCount() {
		return (newsList == null ? 0 : newsList.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		News news = newsList.get(position);
		if (news == null) {
			// A null entry keeps a recycled view only when that view lacks tv_news_title. A former
			// news row is swapped for a new placeholder, so no old title shows.
			if (convertView == null
					|| convertView.findViewById(R.id.tv_news_title) != null) {
				convertView = inflater.inflate(R.layout.news_cell_empty, null);
			}
		} else {

			// This is the inverse test: a recycled placeholder has no tv_news_title, so a fresh
			// news_cell replaces it.
			if (convertView == null
					|| convertView.findViewById(R.id.tv_news_title) == null) {
				convertView = inflater.inflate(R.layout.news_cell, null);
			}

			TextView tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			tv_news_title.setText(news.getTitle());

			TextView tv_news_time = (TextView) convertView
					.findViewById(R.id.tv_news_time);
			tv_news_time.setText(news.getDate());
		}
		return convertView;
	}
}
