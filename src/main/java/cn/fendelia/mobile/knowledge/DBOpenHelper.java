/*
 * Creates the SQLite schema for locally stored life index records, passing the caller's file name
 * and version straight to SQLiteOpenHelper.
 */
package cn.fendelia.mobile.knowledge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** The local life-index database: one row per check-in. */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Each row gets an automatic _id, a
		// userid text, an evnetindex integer, a lifeindex real and a createtime text.
		db.execSQL("CREATE TABLE lifeindex (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, evnetindex INTEGER, lifeindex REAL, createtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
