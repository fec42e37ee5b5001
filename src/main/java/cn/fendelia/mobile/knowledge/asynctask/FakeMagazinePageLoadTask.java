/*
 * Simulates loading a magazine page. The background step only sleeps for half a second. Then,
 * unless cancel() was called first, the page view gets a placeholder image, its tag is cleared,
 * and an empty message goes to the handler to report completion.
 */
package cn.fendelia.mobile.knowledge.asynctask;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.fendelia.mobile.knowledge.R;

public class FakeMagazinePageLoadTask extends AsyncTask<Object, Object, Drawable> {

	private final String tag = FakeMagazinePageLoadTask.class.getName();
	
	private Handler handler;
	private View magazinePageView;
	
	/**
	 * Set by cancel() and read in onPostExecute. Once it is true, all view and handler work there
	 * is skipped.
	 */
	private Boolean isCanceled = false;
	
	public FakeMagazinePageLoadTask(View magazinePageView, Handler handler) {
		this.magazinePageView = magazinePageView;
		this.handler = handler;
	}
	
	public void cancel() {
		isCanceled = true;
	}

	@Override
	protected Drawable doInBackground(Object... arg0) {
		
		// do nothing, just sleep
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The result is ignored; onPostExecute uses a fixed placeholder drawable instead.
		return null;
		
	}
	
	@Override
	protected void onPostExecute(Drawable result) {
		if(!isCanceled) {
			ImageView imageView = (ImageView) magazinePageView.findViewById(R.id.iv_magazine_content_image);
			imageView.setImageResource(R.drawable.magazine_content_placeholder);
			magazinePageView.setTag(null);
			
			Message message = handler.obtainMessage();
			handler.sendMessage(message);
		}
	}
}
