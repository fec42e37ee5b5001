/*
 * Activity that only inflates the about layout; it keeps no state and has no callbacks.
 */
package cn.fendelia.mobile.knowledge.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.fendelia.mobile.knowledge.R;

/** Shows the about texts. */
public class AboutUsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazines_about_us);
	}
}
