/*
 * Loads the top-level knowledge list from the service on a background thread, ignoring any
 * arguments. onPostExecute runs on the UI thread and delivers the list to the handler under the
 * key level1List.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.KnowledgeManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel1;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;

import java.util.ArrayList;

public class GetKnowledgeLevel1ListTask extends AsyncTask<Object, Object, ArrayList<KnowledgeLevel1>> {

	private final String tag = GetKnowledgeLevel1ListTask.class.getName();
	private KnowledgeManager service = KnowledgeManagerImpl.getInstance();
	private Handler handler;
	
	public GetKnowledgeLevel1ListTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<KnowledgeLevel1> doInBackground(Object... args) {
		return service.getLevel1List();
	}
	
	@Override
	protected void onPostExecute(ArrayList<KnowledgeLevel1> level1List) {
		Message message = handler.obtainMessage();
		// The list is passed on unchanged, so a null from the service reaches the handler as a
		// null entry under this key. Receivers must check for null and for an empty list.
		message.getData().putParcelableArrayList("level1List", level1List);
		handler.sendMessage(message);
	}
}
