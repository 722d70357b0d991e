package com.jallaren.mobilecircle.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the channel shortcuts in the app's database: the user's channels (selected 1) and the
 * others, each in its order.
 */
public class ChannelManage {
	private static final String TABLE_CHANNEL = "channel";
	private static ChannelManage channelManage;
	private SQLiteOpenHelper dbHelper;

	private ChannelManage(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public static ChannelManage getManage(SQLiteOpenHelper dbHelper) {
		if (channelManage == null || channelManage.dbHelper != dbHelper) {
			channelManage = new ChannelManage(dbHelper);
		}
		return channelManage;
	}

	private SQLiteDatabase getDatabase() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, image TEXT, code TEXT, orderId INTEGER, selected INTEGER)");
		return db;
	}

	public List<ChannelItem> getUserChannel() {
		return getChannel(1);
	}

	public List<ChannelItem> getOtherChannel() {
		return getChannel(0);
	}

	private List<ChannelItem> getChannel(int selected) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = getDatabase().query(TABLE_CHANNEL, null, "selected = ?",
				new String[] { String.valueOf(selected) }, null, null, "orderId");
		try {
			while (cursor.moveToNext()) {
				ChannelItem channel = new ChannelItem();
				channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
				channel.setName(cursor.getString(cursor.getColumnIndex("name")));
				channel.setImage(cursor.getString(cursor.getColumnIndex("image")));
				channel.setCode(cursor.getString(cursor.getColumnIndex("code")));
				channel.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
				channel.setSelected(cursor.getInt(cursor.getColumnIndex("selected")));
				list.add(channel);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteAllChannel() {
		getDatabase().delete(TABLE_CHANNEL, null, null);
	}

	public void saveUserChannel(List<ChannelItem> userList) {
		saveChannel(userList, 1);
	}

	public void saveOtherChannel(List<ChannelItem> otherList) {
		saveChannel(otherList, 0);
	}

	private void saveChannel(List<ChannelItem> list, int selected) {
		if (list == null)
			return;
		SQLiteDatabase db = getDatabase();
		for (ChannelItem channel : list) {
			ContentValues values = new ContentValues();
			values.put("id", channel.getId());
			values.put("name", channel.getName());
			values.put("image", channel.getImage());
			values.put("code", channel.getCode());
			values.put("orderId", channel.getOrderId());
			values.put("selected", selected);
			db.insert(TABLE_CHANNEL, null, values);
		}
	}
}
