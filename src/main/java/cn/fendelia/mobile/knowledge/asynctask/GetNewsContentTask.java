/*
 * Fetches the content text of one news item by its id in the background. The text goes to the
 * handler as a String under the key newsContent.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.NewsManager;
import cn.fendelia.mobile.knowledge.business.impl.NewsManagerImpl;

public class GetNewsContentTask extends AsyncTask<Object, Object, String> {

	private final String tag = GetNewsContentTask.class.getName();
	NewsManager service = NewsManagerImpl.getInstance();
	private Handler handler;
	
	public GetNewsContentTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Object... args) {
		String result = null;
		// A single String id is required. Any other argument count sends null without calling the
		// service.
		if(args.length == 1) {
			String newsId = (String) args[0];
			result = service.getNewsContent(newsId);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String newsContent) {
		Message message = handler.obtainMessage();
		message.getData().putString("newsContent", newsContent);
		handler.sendMessage(message);
	}
}
