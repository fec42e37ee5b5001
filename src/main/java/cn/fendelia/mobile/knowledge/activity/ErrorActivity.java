/*
 * Shows a retry screen that relaunches the failed screen through the PendingIntent it received
 * under "source", finishing itself once the send succeeds.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.fendelia.mobile.knowledge.R;

public class ErrorActivity extends Activity implements View.OnClickListener{
	private static String tag = ErrorActivity.class.getName();
	
	private PendingIntent pi = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_screen);
		Button bt_retry = (Button) findViewById(R.id.bt_retry);
		bt_retry.setOnClickListener(this);
		// The launching intent must carry extras; if "source" is absent, pi stays null and the
		// retry button does nothing.
		pi = getIntent().getExtras().getParcelable("source");
	}

	@Override
	public void onClick(View v) {
		if(pi != null){
			try {
				pi.send();
				finish();
			} catch (PendingIntent.CanceledException e) {}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default back handling, so back does not
		// close this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
