package com.jallaren;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;

/**
 * Listens to the system's notifications (once the user allowed it in the settings) and passes each
 * one posted or removed to the action center as a local broadcast "Msg": id, package, title, text,
 * post time, the icons and picture as PNG bytes, the pending intent, and isAdded false for a
 * removal.
 */
public class NotificationService extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(toIntent(sbn, true));
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(toIntent(sbn, false));
	}

	private Intent toIntent(StatusBarNotification sbn, boolean isAdded) {
		Intent msg = new Intent("Msg");
		msg.putExtra("id", sbn.getPackageName() + ":" + sbn.getId() + (sbn.getTag() == null ? "" : ":" + sbn.getTag()));
		msg.putExtra("package", sbn.getPackageName());
		msg.putExtra("isAdded", isAdded);
		msg.putExtra("postTime", sbn.getPostTime());
		if (!isAdded) {
			return msg;
		}
		Notification notification = sbn.getNotification();
		Bundle extras = notification.extras;
		if (extras != null) {
			CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
			CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
			msg.putExtra("title", title == null ? "" : title.toString());
			msg.putExtra("text", text == null ? "" : text.toString());
			Object picture = extras.get(Notification.EXTRA_PICTURE);
			if (picture instanceof Bitmap) {
				msg.putExtra("notiPicture", toBytes((Bitmap) picture));
			}
		}
		Icon small = notification.getSmallIcon();
		if (small != null) {
			msg.putExtra("icon", toBytes(small.loadDrawable(this)));
		}
		Icon large = notification.getLargeIcon();
		if (large != null) {
			msg.putExtra("senderIcon", toBytes(large.loadDrawable(this)));
		}
		msg.putExtra("pendingIntent", notification.contentIntent);
		return msg;
	}

	private static byte[] toBytes(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return toBytes(((BitmapDrawable) drawable).getBitmap());
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return toBytes(bmp);
	}

	private static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
