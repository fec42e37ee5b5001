/*
 * Fetches the questions of one test by test id in the background and posts them to the handler
 * under the key testQuestions.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.TestManager;
import cn.fendelia.mobile.knowledge.business.api.domain.TestQuestion;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;

import java.util.ArrayList;

public class GetTestQuestionsTask extends AsyncTask<String, Object, ArrayList<TestQuestion>> {

	private final String tag = GetTestQuestionsTask.class.getName();
	TestManager service = TestManagerImpl.getInstance();
	private Handler handler;
	
	public GetTestQuestionsTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<TestQuestion> doInBackground(String... args) {
		ArrayList<TestQuestion> result = null;
		// Exactly one id is used. Zero or several arguments skip the service and send null, which
		// the receiver must handle.
		if(args.length == 1) {
			String id = args[0];
			result = service.getTestQuestionList(id);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(ArrayList<TestQuestion> testQuestions) {
		Message message = handler.obtainMessage();
		message.getData().putParcelableArrayList("testQuestions", testQuestions);
		handler.sendMessage(message);
	}
}
