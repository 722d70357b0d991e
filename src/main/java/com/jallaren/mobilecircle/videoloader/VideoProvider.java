package com.jallaren.mobilecircle.videoloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of the device from the media store, newest first.
 */
public class VideoProvider {
	private Context context;

	public VideoProvider(Context context) {
		this.context = context;
	}

	public List<Video> getList() {
		List<Video> list = new ArrayList<Video>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA }, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor == null)
			return list;
		try {
			while (cursor.moveToNext()) {
				list.add(new Video(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)),
						cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
