package com.jallaren.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velneno.launcher.ChatMessage;

/**
 * The local store of chat messages that arrive by push.
 */
public class DbSchema extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "messages.db";
	private static final int DATABASE_VERSION = 1;
	static final String TABLE_MESSAGE = "message";

	public DbSchema(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "fromUser TEXT," + "content TEXT," + "type INTEGER," + "time TEXT" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
		onCreate(db);
	}

	/**
	 * Stores one message; returns its row id, or -1 when it could not be written.
	 */
	public long insertMessage(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("fromUser", message.getFromUser());
		values.put("content", message.getContent());
		values.put("type", message.getType());
		values.put("time", message.getTime());
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.insert(TABLE_MESSAGE, null, values);
		} finally {
			db.close();
		}
	}
}
