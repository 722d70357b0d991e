package com.jallaren;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.download.DownloadManageDB;
import com.jallaren.launcher.QQMsgDB;

/**
 * The app's local database: the messenger's messages (QQMsgDB) and the download list
 * (DownloadManageDB).
 */
public class QQDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "qq.db";
	private static final int DATABASE_VERSION = 1;

	public QQDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QQMsgDB.CREATE_TABLE);
		db.execSQL(DownloadManageDB.CREATE_TABLE);
		db.execSQL(DownloadManageDB.CREATE_INDEX);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + QQMsgDB.TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DownloadManageDB.TABLE);
		onCreate(db);
	}
}
