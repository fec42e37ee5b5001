/*
 * Runs once per process before any activity starts. It stores the application context in a static
 * field, copies the display size into Util, then calls DBUtil.init.
 */
package cn.fendelia.mobile.knowledge;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.fendelia.mobile.knowledge.business.impl.dao.DBUtil;

/**
 * The app's Application: keeps the context the managers read assets and strings through, the
 * screen size, and the folders and database the managers expect on the SD card.
 */
public class XRMobileApplication extends Application {

	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else here, because Util.getFormatedShareContent reads this static.
		applicationContext = getApplicationContext();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Util.screenWidth = dm.widthPixels;
		Util.screenHeight = dm.heightPixels;

		DBUtil.init();
	}
}
