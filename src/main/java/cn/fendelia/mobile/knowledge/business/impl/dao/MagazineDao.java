/*
 * Stores the user's magazines as rows of the magazines table in the SQLite file DBUtil.init
 * creates. Every method opens the file, runs its statements and closes it again, keeping no
 * connection between calls. addMagazine assigns the row id that updateMagazineStatus and
 * deleteMagazine later match on. The read methods map columns by position, so they depend on the
 * column order of DBUtil's CREATE TABLE.
 */
package cn.fendelia.mobile.knowledge.business.impl.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fendelia.mobile.knowledge.business.api.domain.Magazine;

import java.util.ArrayList;

public class MagazineDao {

	private static MagazineDao instance;
	private static final String tag = MagazineDao.class.getName();
	
	private final static String sql_add_magazine = "INSERT INTO magazines (id, name, number, update_date, short_desc, thumbnail_url, package_url, progress, size, status) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private final static String sql_get_my_magazines = "SELECT * FROM magazines";
	private final static String sql_find_my_magazines = "SELECT * FROM magazines WHERE package_url = ?";	
	private final static String sql_update_magazine_status = "UPDATE magazines SET progress = ?, size = ?, status = ? WHERE id = ?";
	private final static String sql_remove_magazine = "DELETE FROM magazines WHERE id = ?";
	/**
	 * max(id) + 1 skips holes: with ids 0, 1 and 4 stored, the next id is 5, and ids freed by
	 * deleteMagazine are not reused.
	 */
	private final static String sql_get_next_id = "SELECT max(id) + 1 as next_id FROM magazines";
	
	private MagazineDao() {
		
	}
	
	public static MagazineDao getInstance() {
		if(instance == null) {
			instance = new MagazineDao();
		}
		return instance;
	}
	
	/**
	 * Synchronized so that two adds cannot both read the same next id before either inserts, which
	 * would make the second insert fail on the primary key.
	 */
	public synchronized void addMagazine(Magazine magazine) {
		
		// Opened before the try, so an open failure reaches the caller and is not logged here.
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/sdcard/XRMobile/KNOWLEDGE/magazine/magazines.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		try {
			Cursor cursor = db.rawQuery(sql_get_next_id, null);
			if(cursor.moveToNext()) {
				// The id is written into the caller's object, which later update and delete calls
				// use to find this row.
				magazine.setId(cursor.getInt(0));
				
			}
			else {
				magazine.setId(0);
			}
			cursor.close();
			
			// The argument order must follow the column list in sql_add_magazine.
			Object[] args = {
				magazine.getId(),
				magazine.getName(),
				magazine.getNumber(),
				magazine.getUpdatedate(),
				magazine.getShortdesc(),
				magazine.getThumbnailUrl(),
				magazine.getPackageUrl(),
				magazine.getProgress(),
				magazine.getSize(),
				magazine.getStatus()
			};
			
			db.execSQL(sql_add_magazine, args);
		}
		catch (Exception ex) {
			
			Log.e(tag, "addMagazine fail");
			Log.e(tag, Log.getStackTraceString(ex));
			// -1 means no row yet, so a later start inserts it again.
			magazine.setId(-1);
		}
		finally {
			db.close();
		}
	}
	
	public ArrayList<Magazine> findMyMagazines(String packageUrl) {
		ArrayList<Magazine> ret = new ArrayList<Magazine>();
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/sdcard/XRMobile/KNOWLEDGE/magazine/magazines.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		try {
			String[] args = {packageUrl};
			// package_url must match exactly; no match or any error leaves the returned list
			// empty, never null.
			Cursor cursor = db.rawQuery(sql_find_my_magazines, args);
			try {
				while(cursor.moveToNext()) {
					Magazine item = new Magazine();
					item.setId(cursor.getInt(0));
					item.setName(cursor.getString(1));
					item.setNumber(cursor.getString(2));
					item.setUpdatedate(cursor.getString(3));
					item.setShortdesc(cursor.getString(4));
					item.setThumbnailUrl(cursor.getString(5));
					item.setPackageUrl(cursor.getString(6));
					item.setProgress(cursor.getInt(7));
					item.setSize(cursor.getInt(8));
					item.setStatus(cursor.getInt(9));
					ret.add(item);
				}
			}
			finally {
				cursor.close();
			}
		}
		catch (Exception ex) {
			
			Log.e(tag, "findMyMagazines fail");
			Log.e(tag, Log.getStackTraceString(ex));
		}
		finally {
			db.close();
		}
		
		return ret;
	}
	
	public ArrayList<Magazine> getMyMagazines() {
		ArrayList<Magazine> ret = new ArrayList<Magazine>();
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/sdcard/XRMobile/KNOWLEDGE/magazine/magazines.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		try {
			// There is no ORDER BY, so rows come back in whatever order SQLite yields.
			Cursor cursor = db.rawQuery(sql_get_my_magazines, null);
			try {
				while(cursor.moveToNext()) {
					Magazine item = new Magazine();
					item.setId(cursor.getInt(0));
					item.setName(cursor.getString(1));
					item.setNumber(cursor.getString(2));
					item.setUpdatedate(cursor.getString(3));
					item.setShortdesc(cursor.getString(4));
					item.setThumbnailUrl(cursor.getString(5));
					item.setPackageUrl(cursor.getString(6));
					item.setProgress(cursor.getInt(7));
					item.setSize(cursor.getInt(8));
					item.setStatus(cursor.getInt(9));
					ret.add(item);
				}
			}
			finally {
				cursor.close();
			}
		}
		catch (Exception ex) {
			
			Log.e(tag, "getMyMagazines fail");
			Log.e(tag, Log.getStackTraceString(ex));
		}
		finally {
			db.close();
		}
		
		return ret;
	}
	
	public synchronized void updateMagazineStatus(ArrayList<Magazine> magazines) {
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/sdcard/XRMobile/KNOWLEDGE/magazine/magazines.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		// All updates share one transaction: if any throws, setTransactionSuccessful is skipped
		// and endTransaction rolls every row back.
		db.beginTransaction();
		try {
			// One array is reused for every row, since execSQL binds its values at each call.
			Object[] args = new Object[4];
			for(Magazine magazine : magazines) {
				args[0] = magazine.getProgress();
				args[1] = magazine.getSize();
				args[2] = magazine.getStatus();
				args[3] = magazine.getId();
				// An id with no row, such as -1 from a failed add, updates nothing and raises no
				// error.
				db.execSQL(sql_update_magazine_status, args);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception ex) {
			
			Log.e(tag, "updateMagazineStatus failed");
			Log.e(tag, Log.getStackTraceString(ex));
		}
		finally {
			db.endTransaction();
			db.close();
		}
	}
	
	public void updateMagazineStatus(Magazine magazine) {
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/sdcard/XRMobile/KNOWLEDGE/magazine/magazines.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		// A single statement needs no explicit transaction; only progress, size and status change.
		try {
			Object[] args = new Object[4];
			args[0] = magazine.getProgress();
			args[1] = magazine.getSize();
			args[2] = magazine.getStatus();
			args[3] = magazine.getId();
			db.execSQL(sql_update_magazine_status, args);
		}
		catch (Exception ex) {
			
			Log.e(tag, "updateMagazineStatus failed");
			Log.e(tag, Log.getStackTraceString(ex));
		}
		finally {
			db.close();
		}
	}
	
	public synchronized void deleteMagazine(Magazine magazine) {
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/sdcard/XRMobile/KNOWLEDGE/magazine/magazines.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		
		try {
			Object[] args = new Object[1];
			args[0] = magazine.getId();
			// Only the row is removed; this method deletes no files.
			db.execSQL(sql_remove_magazine, args);
		}
		catch (Exception ex) {
			
			Log.e(tag, "deleteMagazine failed");
			Log.e(tag, Log.getStackTraceString(ex));
		}
		finally {
			db.close();
		}
	}
}
