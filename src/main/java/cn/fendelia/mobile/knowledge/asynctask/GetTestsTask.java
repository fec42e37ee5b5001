/*
 * Fetches the tests of one test type by type id in the background and posts them to the handler
 * under the key tests, which TestsActivity reads.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.TestManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Test;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;

import java.util.ArrayList;

public class GetTestsTask extends AsyncTask<String, Object, ArrayList<Test>> {

	private final String tag = GetTestsTask.class.getName();
	TestManager service = TestManagerImpl.getInstance();
	private Handler handler;
	
	public GetTestsTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<Test> doInBackground(String... args) {
		ArrayList<Test> result = null;
		// Exactly one id is used; otherwise null is sent. TestsActivity handles null like an empty
		// list and opens its error screen.
		if(args.length == 1) {
			String id = args[0];
			result = service.getTestList(id);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Test> tests) {
		Message message = handler.obtainMessage();
		message.getData().putParcelableArrayList("tests", tests);
		handler.sendMessage(message);
	}
}
