package com.jallaren.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallaren.QQDatabaseHelper;
import com.jallaren.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * The messenger's local message store (SQLite, table qqmsg). A private message is kept under its
 * chat key "sender_receiver" (friend), a room message under its room id (tag).
 */
public class QQMsgDB {
	public static final String TABLE = "qqmsg";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "friend TEXT,"
			+ "tag TEXT,"
			+ "roomName TEXT,"
			+ "content TEXT,"
			+ "time TEXT,"
			+ "type INTEGER,"
			+ "email TEXT,"
			+ "icon_url TEXT,"
			+ "nickName TEXT,"
			+ "messageBubble TEXT,"
			+ "fileName TEXT,"
			+ "sound_id TEXT,"
			+ "msgSendSuccess INTEGER"
			+ ")";
	/** Private messages only: room messages carry their room id as tag. */
	private static final String NO_TAG = "(tag IS NULL OR tag = '')";

	private static QQMsgDB instance;
	private QQDatabaseHelper helper;

	private QQMsgDB(Context context) {
		helper = new QQDatabaseHelper(context.getApplicationContext());
	}

	public static synchronized QQMsgDB getInstance(Context context) {
		if (instance == null) {
			instance = new QQMsgDB(context);
		}
		return instance;
	}

	/**
	 * Stores the message and gives it its row id.
	 */
	public synchronized long insert(QQMsg msg) {
		ContentValues values = new ContentValues();
		values.put("friend", msg.getFriend());
		values.put("tag", msg.getTag());
		values.put("roomName", msg.getRoomName());
		values.put("content", msg.getContent());
		values.put("time", msg.getTime());
		values.put("type", msg.getType());
		values.put("email", msg.getEmail());
		values.put("icon_url", msg.getIcon_url());
		values.put("nickName", msg.getNickName());
		values.put("messageBubble", msg.getMessageBubble());
		values.put("fileName", msg.getFileName());
		values.put("sound_id", msg.getSound_id());
		values.put("msgSendSuccess", msg.getMsgSendSuccess());
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		if (id > 0)
			msg.setId(id);
		return id;
	}

	/**
	 * Stores where a voice message was saved after download.
	 */
	public synchronized void updateSavePath(QQMsg msg) {
		ContentValues values = new ContentValues();
		values.put("sound_id", msg.getSound_id());
		if (msg.getId() > 0) {
			helper.getWritableDatabase().update(TABLE, values, "_id = ?",
					new String[] { String.valueOf(msg.getId()) });
		} else {
			helper.getWritableDatabase().update(TABLE, values, "friend = ? AND time = ?",
					new String[] { msg.getFriend(), msg.getTime() });
		}
	}

	/**
	 * The latest message stored under a private chat key, or null.
	 */
	public synchronized QQMsg queryNearstMsg(String friend) {
		List<QQMsg> list = query("friend = ? AND " + NO_TAG, new String[] { friend }, "_id DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The latest message of a room, or null.
	 */
	public synchronized QQMsg queryNearstByTag(String tag) {
		List<QQMsg> list = query("tag = ?", new String[] { tag }, "_id DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The private chat with a user, both directions, oldest first.
	 */
	public synchronized List<QQMsg> queryUserMsg(String userName) {
		return query("(friend = ? OR friend = ?) AND " + NO_TAG,
				new String[] { userName + "_" + Setting.LoginUser, Setting.LoginUser + "_" + userName },
				"_id ASC", null);
	}

	/**
	 * The messages of a room, oldest first.
	 */
	public synchronized List<QQMsg> queryRoomMsg(String roomId) {
		return query("tag = ?", new String[] { roomId }, "_id ASC", null);
	}

	/**
	 * Deletes the private chat with a user, both directions.
	 */
	public synchronized void deleteUserMsg(String userName) {
		helper.getWritableDatabase().delete(TABLE, "(friend = ? OR friend = ?) AND " + NO_TAG,
				new String[] { userName + "_" + Setting.LoginUser, Setting.LoginUser + "_" + userName });
	}

	/**
	 * Deletes the messages of a room.
	 */
	public synchronized void deleteRoomMsg(String roomId) {
		helper.getWritableDatabase().delete(TABLE, "tag = ?", new String[] { roomId });
	}

	private List<QQMsg> query(String selection, String[] args, String orderBy, String limit) {
		List<QQMsg> list = new ArrayList<QQMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE, null, selection, args, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				QQMsg msg = new QQMsg();
				msg.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
				msg.setFriend(c.getString(c.getColumnIndexOrThrow("friend")));
				msg.setTag(c.getString(c.getColumnIndexOrThrow("tag")));
				msg.setRoomName(c.getString(c.getColumnIndexOrThrow("roomName")));
				msg.setContent(c.getString(c.getColumnIndexOrThrow("content")));
				msg.setTime(c.getString(c.getColumnIndexOrThrow("time")));
				msg.setType(c.getInt(c.getColumnIndexOrThrow("type")));
				msg.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
				msg.setIcon_url(c.getString(c.getColumnIndexOrThrow("icon_url")));
				msg.setNickName(c.getString(c.getColumnIndexOrThrow("nickName")));
				msg.setMessageBubble(c.getString(c.getColumnIndexOrThrow("messageBubble")));
				msg.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
				msg.setSound_id(c.getString(c.getColumnIndexOrThrow("sound_id")));
				msg.setMsgSendSuccess(c.getInt(c.getColumnIndexOrThrow("msgSendSuccess")));
				list.add(msg);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
