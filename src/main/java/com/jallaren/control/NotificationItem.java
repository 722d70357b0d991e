package com.jallaren.control;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One entry of the action center's notification list, as the notification listener reported it.
 */
public class NotificationItem {
	public String id;
	/** The app's small icon. */
	public Bitmap icon;
	/** The large icon (for messages usually the sender's picture). */
	public Bitmap senderIcon;
	/** The big picture of a picture notification. */
	public Bitmap picture;
	public String tv_title;
	public String tv_text;
	public int count;
	public String pack;
	public long postTime;
	public PendingIntent pendingIntent;

	public NotificationItem(String id, Bitmap icon, Bitmap senderIcon, Bitmap picture, String title, String text,
			int count, String pack, long postTime, PendingIntent pendingIntent) {
		this.id = id;
		this.icon = icon;
		this.senderIcon = senderIcon;
		this.picture = picture;
		this.tv_title = title;
		this.tv_text = text;
		this.count = count;
		this.pack = pack;
		this.postTime = postTime;
		this.pendingIntent = pendingIntent;
	}
}
