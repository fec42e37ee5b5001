/*
 * Sends a test and the list of chosen answers to the test service in the background. The computed
 * result goes to the handler under the key testResult, which TestResultActivity reads.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.TestManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.api.domain.TestResult;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;

import java.util.ArrayList;

public class GetTestResultTask extends AsyncTask<Object, Object, TestResult> {

	private final String tag = GetTestResultTask.class.getName();
	TestManager service = TestManagerImpl.getInstance();
	private Handler handler;
	
	public GetTestResultTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected TestResult doInBackground(Object... args) {
		TestResult result = null;
		// Arguments are positional: the Test first, then an ArrayList of answer strings. Any other
		// count yields null, which TestResultActivity treats as an error and routes to its error
		// screen.
		if(args.length == 2) {
			Test test = (Test) args[0];
			ArrayList<String> answers = (ArrayList<String>) args[1];
			result = service.getTestResult(test, answers);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(TestResult testResult) {
		Message message = handler.obtainMessage();
		message.getData().putParcelable("testResult", testResult);
		handler.sendMessage(message);
	}
}
