/*
 * Fetches one page of news for one news type in the background and posts the list to the handler
 * under the key newsList.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.NewsManager;
import cn.fendelia.mobile.knowledge.business.api.domain.News;
import cn.fendelia.mobile.knowledge.business.impl.NewsManagerImpl;

import java.util.ArrayList;

public class GetNewsListTask extends AsyncTask<Object, Object, ArrayList<News>> {

	private final String tag = GetNewsListTask.class.getName();
	NewsManager service = NewsManagerImpl.getInstance();
	private Handler handler;
	
	public GetNewsListTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<News> doInBackground(Object... args) {
		ArrayList<News> result = null;
		// Arguments are positional: the type id as a String, then the page size, then the page
		// number as Integers, for example execute(typeId, 20, 1). With any count other than three,
		// the service is skipped and null is sent.
		if(args.length == 3) {
			String newsTypeId = (String) args[0];
			int pageSize = (Integer) args[1];
			int pageNo = (Integer) args[2];
			result = service.getNewsList(newsTypeId, pageSize, pageNo);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(ArrayList<News> newsList) {
		Message message = handler.obtainMessage();
		message.getData().putParcelableArrayList("newsList", newsList);
		handler.sendMessage(message);
	}
}
