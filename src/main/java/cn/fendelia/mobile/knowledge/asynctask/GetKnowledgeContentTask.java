/*
 * Fetches one knowledge content item for a class number off the UI thread. The item goes to the
 * caller's handler in the message bundle under the key content. Null is passed on when no class
 * number was given or the service returned nothing.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.KnowledgeManager;
import cn.fendelia.mobile.knowledge.business.api.domain.KnowledgeContent;
import cn.fendelia.mobile.knowledge.business.impl.KnowledgeManagerImpl;

public class GetKnowledgeContentTask extends AsyncTask<Object, Object, KnowledgeContent> {

	private final String tag = GetKnowledgeContentTask.class.getName();
	private KnowledgeManager service = KnowledgeManagerImpl.getInstance();
	private Handler handler;
	
	public GetKnowledgeContentTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected KnowledgeContent doInBackground(Object... args) {
		KnowledgeContent result = null;
		// The first argument must be a String. Another type throws ClassCastException, and an
		// empty argument array throws ArrayIndexOutOfBoundsException.
		String classNumber = (String) args[0];
		if(classNumber != null) {
			result = service.getContent(classNumber);
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(KnowledgeContent content) {
		Message message = handler.obtainMessage();
		// A null content is put into the bundle as well, so the receiver must check for it itself.
		message.getData().putParcelable("content", content);
		handler.sendMessage(message);
	}
}
