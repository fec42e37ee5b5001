/*
 * Loads the second-level knowledge list under one class number in the background and posts it to
 * the handler under the key level2List.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.KnowledgeManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeLevel2;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;

import java.util.ArrayList;

public class GetKnowledgeLevel2ListTask extends AsyncTask<Object, Object, ArrayList<KnowledgeLevel2>> {

	private final String tag = GetKnowledgeLevel2ListTask.class.getName();
	private KnowledgeManager service = KnowledgeManagerImpl.getInstance();
	private Handler handler;
	
	public GetKnowledgeLevel2ListTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<KnowledgeLevel2> doInBackground(Object... args) {
		ArrayList<KnowledgeLevel2> result = null;
		// Only the first argument is read, and it must be a String. A null class number skips the
		// service call and sends null.
		String classNumber = (String) args[0];
		if(classNumber != null) {
			// The second argument is fixed at true for every call this task makes.
			result = service.getLevel2List(classNumber, true);
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(ArrayList<KnowledgeLevel2> level2List) {
		Message message = handler.obtainMessage();
		message.getData().putParcelableArrayList("level2List", level2List);
		handler.sendMessage(message);
	}
}
