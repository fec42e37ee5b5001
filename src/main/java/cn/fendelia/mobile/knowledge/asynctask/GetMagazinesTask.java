/*
 * Fetches a range of magazines in the background and posts the list to the handler under the key
 * magazines.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.fendelia.mobile.knowledge.business.api.MagazineManager;
import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;
import cn.fendelia.mobile.knowledge.business.impl.MagazineManagerImpl;

import java.util.ArrayList;

public class GetMagazinesTask extends AsyncTask<Object, Object, ArrayList<Magazine>> {

	private final String tag = GetMagazinesTask.class.getName();
	MagazineManager service = MagazineManagerImpl.getInstance();
	private Handler handler;
	
	public GetMagazinesTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<Magazine> doInBackground(Object... args) {
		ArrayList<Magazine> result = null;
		// Exactly two Integer arguments are required, for example execute(0, 9). Any other count
		// skips the service and sends null, and a null Integer throws when it is unboxed.
		if(args.length == 2) {
			int startNumber = (Integer) args[0];
			int endNumber = (Integer) args[1];
			result = service.getMagazines_ALL(startNumber, endNumber);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Magazine> magazines) {
		Message message = handler.obtainMessage();
		// A null result is put into the bundle too, so the receiver sees null under this key.
		message.getData().putParcelableArrayList("magazines", magazines);
		handler.sendMessage(message);
	}
}
