/*
 * Renders a mixed news list. NewsType entries become either a "more" row or a section header, and
 * News entries become rows with a title and a date. The row kind follows the element's class and,
 * for a NewsType, its usage value. A recycled view is reused only if it contains the view id that
 * marks the needed layout; otherwise that layout is inflated.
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
import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;

import java.util.ArrayList;

public class NewsListMixedListAdapter extends BaseAdapter {

	private static String tag = NewsListMixedListAdapter.class.getName();
	BaseManager service = KnowledgeManagerImpl.getInstance();

	private LayoutInflater inflater;
	/**
	 * Elements are NewsType or News, and any element that is not a NewsType is cast to News.
	 */
	private ArrayList<Object> mixedList;

	public NewsListMixedListAdapter(Context context,
			ArrayList<Object> mixedList) {
		inflater = LayoutInflater.from(context);
		this.mixedList = mixedList;
	}

	public int getCount() {
		return (mixedList == null ? 0 : mixedList.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = mixedList.get(position);
		if (object instanceof NewsType) {
			NewsType newstype = (NewsType) object;
			// Usage 0 gives the "more" row, and usages 1 and 2 share the header layout.
			switch (newstype.getUseage()) {
			case 0: {
				// tv_more is the id that marks a news_cell_more view, so its absence forces a
				// fresh inflate.
				if (convertView == null
						|| convertView.findViewById(R.id.tv_more) == null) {
					convertView = inflater.inflate(R.layout.news_cell_more, null);
				}
				TextView tv_more = (TextView) convertView
						.findViewById(R.id.tv_more);
				// The text is built from the [newsTypeName] placeholder string each time, as a
				// recycled row already holds another type's name.
				String msg = convertView.getResources().getString(R.string.msg_news_more);
				// Every occurrence of the placeholder is replaced. If the string holds it twice,
				// the type's name appears twice.
				msg = msg.replace("[newsTypeName]", newstype.getName());
				tv_more.setText(msg);
				break;
			}
			case 1:
			case 2: {
				// news_type_cell is recognised by its ib_toggle view, which this method does not
				// otherwise bind.
				if (convertView == null
						|| convertView.findViewById(R.id.ib_toggle) == null) {
					convertView = inflater.inflate(R.layout.news_type_cell,
							null);
				}
				TextView tv_news_type_title = (TextView) convertView
						.findViewById(R.id.tv_news_type_title);
				tv_news_type_title.setText(newstype.getName());
				break;
			}
			}
		} else {
			News news = (News) object;
			// Requiring both text ids rules out any recycled layout that has only one of them.
			if (convertView == null
					|| convertView.findViewById(R.id.tv_news_title) == null
					|| convertView.findViewById(R.id.tv_news_time) == null) {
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
