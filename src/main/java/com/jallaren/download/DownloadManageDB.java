/*
 * Stores download records in the "download" table of the database opened through QQDatabaseHelper.
 * Every operation holds a static lock shared by all instances, reopens the database if an earlier
 * call closed it, runs in a transaction and closes the database in finally. That is why callers
 * can create an instance per call. Write failures are swallowed, while query prints them and
 * returns the rows collected so far.
 */
package com.jallaren.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallaren.QQDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageDB {

	public static final String TABLE = "download";
	/**
	 * Every column besides the auto id is text, sizes included, stored as display strings such as
	 * "0MB".
	 */
	public static final String CREATE_TABLE = "create table " + TABLE + "(" +
			"_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "url text,"
			+ "type text,"
			+ "name text,"
			+ "size text,"
			+ "status text,"
			+ "path text,"
			+ "pkg text"
			+ ")";
	
	/**
	 * Makes url unique, which lets insert's replace overwrite an earlier record for the same URL.
	 */
	public static final String CREATE_INDEX = "CREATE UNIQUE INDEX table_news_index ON download(url)";
	public static final String DOWNLOAD_URL = "url";
	private static final String TYPE = "type";
	public static final String NAME = "name";
	private static final String SIZE = "size";
	private static final String STATUS = "status";
	private static final String PATH = "path";
	private static final String PACKAGE = "pkg";
	/**
	 * Static so that all DownloadManageDB instances share one monitor; a zero-length array serves
	 * only as that lock object.
	 */
	private static final byte[] sLock = new byte[0];
	
	public static final String[] COLUMUS = new String[] { 
			DOWNLOAD_URL, 
			TYPE, 
			NAME,
			SIZE,
			STATUS,
			PATH,
			PACKAGE };
	
	private Context mContext;
	private SQLiteDatabase db;
	private QQDatabaseHelper mQQDatabaseHelper;

	/**
	 * Opens a writable database at once; the first operation closes it and later ones reopen it.
	 */
	public DownloadManageDB(Context context) {
		mContext = context;
		mQQDatabaseHelper = new QQDatabaseHelper(mContext);
		db = mQQDatabaseHelper.getWritableDatabase();

	}

	/**
	 * Maps every FileInfo field to its column, nulls included; a null info gives null.
	 */
	public ContentValues putData(FileInfo info) {
		if (info == null)
			return null;
		ContentValues values = new ContentValues();
		values.put(DOWNLOAD_URL, info.getUrl());
		values.put(TYPE, info.getType());
		values.put(NAME, info.getName());
		values.put(SIZE, info.getSize());
		values.put(STATUS, info.getStatus());
		values.put(PATH, info.getPath());
		values.put(PACKAGE, info.getPackageName());
		return values;
	}

    /**
     * replace deletes a record with a conflicting url and inserts this one, so no duplicate row
     * results.
     */
    public void insert(FileInfo info) {
        if (info == null)
            return;
        synchronized (sLock) {
            try {
                if (!db.isOpen()) {
                    db = mQQDatabaseHelper.getWritableDatabase();
                }
                db.beginTransaction();
                ContentValues valuse = putData(info);
                db.replace(TABLE, null, valuse);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                // If setTransactionSuccessful was not reached, ending the transaction rolls the
                // change back before the close.
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }
	
	public List<FileInfo> query() {
		synchronized (sLock) {
			List<FileInfo> listItems = new ArrayList<FileInfo>();
			try {
				if (!db.isOpen()) {
					db = mQQDatabaseHelper.getWritableDatabase();
				}
				db.beginTransaction();

				Cursor cursor = db.query(TABLE, COLUMUS, null, null, null, null, null);
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					FileInfo info = new FileInfo();
					info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					info.setType(cursor.getString(cursor.getColumnIndex("type")));
					info.setSize(cursor.getString(cursor.getColumnIndex("size")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setPath(cursor.getString(cursor.getColumnIndex("path")));
					info.setPackageName(cursor.getString(cursor.getColumnIndex("pkg")));
					// Inserting at the front reverses cursor order: rows A, B, C come out as C, B,
					// A.
					listItems.add(0, info);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if (db.isOpen()) {
					db.close();
				}
			}
			return listItems;
		}
	}
	
	/**
	 * Deletes every record whose stored path equals path.
	 */
	public void clear(String path) {
		synchronized (sLock) {
			try {
				if (!db.isOpen()) {
					db = mQQDatabaseHelper.getWritableDatabase();
				}
				db.beginTransaction();
				String[] path1 = new String[]{path};
				db.delete(TABLE, "path=?", path1);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Empties the whole table.
	 */
	public void clear() {
		synchronized (sLock) {
			try {
				if (!db.isOpen()) {
					db = mQQDatabaseHelper.getWritableDatabase();
				}
				db.beginTransaction();
				db.delete(TABLE, null, null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	
	/**
	 * Writes only fields that have content, so an empty path or a size of "0MB" never overwrites
	 * stored values; url and name are never changed here. Example: status "1" with size "0MB" and
	 * an empty path updates the status, plus type and package if present.
	 */
	public void update(String url,FileInfo info) {
		synchronized (sLock) {
			try {
				if (!db.isOpen()) {
					db = mQQDatabaseHelper.getWritableDatabase();
				}
				db.beginTransaction();
				ContentValues values = new ContentValues();
				if (!TextUtils.isEmpty(info.getStatus()))
					values.put(STATUS, info.getStatus());
				if (!TextUtils.isEmpty(info.getSize()) && !"0MB".equals(info.getSize())) {
					values.put(SIZE, info.getSize());
				}
				if (!TextUtils.isEmpty(info.getType())) {
					values.put(TYPE, info.getType());
				}
				if (!TextUtils.isEmpty(info.getPackageName())) {
					values.put(PACKAGE, info.getPackageName());
				}
				if (!TextUtils.isEmpty(info.getPath())) {
					values.put(PATH, info.getPath());
				}
				db.update(TABLE, values, DOWNLOAD_URL + " =?", new String[] { url });
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * A null status leaves the ContentValues empty; SQLiteDatabase.update rejects empty values
	 * with an exception, which is caught, so nothing changes.
	 */
	public void updateStatus(String url, String status) {
		synchronized (sLock) {
			try {
				if (!db.isOpen()) {
					db = mQQDatabaseHelper.getWritableDatabase();
				}
				db.beginTransaction();
				ContentValues values = new ContentValues();
				if (status != null)
					values.put(STATUS, status);
				db.update(TABLE, values, DOWNLOAD_URL + " =?", new String[] { url });
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * A null size or empty path is skipped, so a call can update either column alone.
	 */
	public void updateSize(String url, String size, String path) {
		synchronized (sLock) {
			try {
				if (!db.isOpen()) {
					db = mQQDatabaseHelper.getWritableDatabase();
				}
				db.beginTransaction();
				ContentValues values = new ContentValues();
				if (size != null)
					values.put(SIZE, size);
				if (!TextUtils.isEmpty(path))
					values.put(PATH, path);
				db.update(TABLE, values, DOWNLOAD_URL + " =?", new String[] { url });
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				if (db.isOpen()) {
					db.close();
				}
			}
		}
	}
}
