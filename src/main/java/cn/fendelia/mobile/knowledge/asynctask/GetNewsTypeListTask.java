/*
 * Loads the list of news types from the service in the background, without reading any arguments.
 * The list goes to the handler under the key newsTypeList.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.NewsManager;
import cn.fendelia.mobile.knowledge.business.api.domain.NewsType;
import cn.fendelia.mobile.knowledge.business.impl.NewsManagerImpl;

import java.util.ArrayList;

public class GetNewsTypeListTask extends AsyncTask<Object, Object, ArrayList<NewsType>> {

	private final String tag = GetNewsTypeListTask.class.getName();
	NewsManager service = NewsManagerImpl.getInstance();
	private Handler handler;
	
	public GetNewsTypeListTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<NewsType> doInBackground(Object... args) {
		return service.getNewsTypeList();
	}
	
	@Override
	protected void onPostExecute(ArrayList<NewsType> newsTypeList) {
		Message message = handler.obtainMessage();
		// A null from the service is sent on unchanged, so receivers must check for it.
		message.getData().putParcelableArrayList("newsTypeList", newsTypeList);
		handler.sendMessage(message);
	}
}
