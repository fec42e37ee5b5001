/*
 * Loads every test type from the service in the background, ignoring its String arguments. The
 * list goes to the handler under the key testTypes.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.TestManager;
import cn.fendelia.mobile.knowledge.business.api.domain.TestType;
import cn.fendelia.mobile.knowledge.business.impl.TestManagerImpl;

import java.util.ArrayList;

public class GetTestTypesTask extends AsyncTask<String, Object, ArrayList<TestType>> {

	private final String tag = GetTestTypesTask.class.getName();
	TestManager service = TestManagerImpl.getInstance();
	private Handler handler;
	
	public GetTestTypesTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<TestType> doInBackground(String... args) {
		return service.getTestTypeList();
	}
	
	@Override
	protected void onPostExecute(ArrayList<TestType> testTypes) {
		Message message = handler.obtainMessage();
		// A null list is put into the bundle unchanged, so the receiver must check for it.
		message.getData().putParcelableArrayList("testTypes", testTypes);
		handler.sendMessage(message);
	}
}
