/*
 * Must run before MagazineDao is used, because MagazineDao opens the database without a create
 * flag and needs the folders to exist.
 */
package cn.fendelia.mobile.knowledge.business.impl.dao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * Makes the SD card folders and the magazines database that the managers and MagazineDao use.
 */
public class DBUtil {

	private static final String tag = DBUtil.class.getName();
	private static final String base_path = "/sdcard/XRMobile/KNOWLEDGE/";
	private static final String[] folders = { "knowledge/cache/", "magazine/cache/", "magazine/package/", "news/cache/", "test/cache/" };
	/**
	 * IF NOT EXISTS lets init run on every start; MagazineDao reads columns by position, so their
	 * order here is relied on.
	 */
	private static final String sql_create_magazines = "CREATE TABLE IF NOT EXISTS magazines (id INTEGER PRIMARY KEY, name TEXT, number TEXT, update_date TEXT, short_desc TEXT, thumbnail_url TEXT, package_url TEXT, progress INTEGER, size INTEGER, status INTEGER)";

	public static void init() {
		for (String folder : folders) {
			// Making magazine/cache/ also makes magazine/, which the database file below needs; an
			// existing folder or a failure goes unreported.
			new File(base_path + folder).mkdirs();
		}
		try {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(base_path + "magazine/magazines.sqlite", null);
			db.execSQL(sql_create_magazines);
			db.close();
		} catch (Exception ex) {
			Log.e(tag, "init magazines database | fail");
			Log.e(tag, Log.getStackTraceString(ex));
		}
	}
}
