package com.jallaren.control;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.Setting;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the action center's notification list: the icon, the title with the time it was posted,
 * and the text. A tap opens what the notification opens (or the app that posted it) and removes
 * the entry from the list.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
	private final Activity activity;
	private final ArrayList<NotificationItem> list;

	public NotificationAdapter(Activity activity, ArrayList<NotificationItem> list) {
		this.activity = activity;
		this.list = list;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title;
		final TextView time;
		final TextView text;

		ViewHolder(View itemView, ImageView icon, TextView title, TextView time, TextView text) {
			super(itemView);
			this.icon = icon;
			this.title = title;
			this.time = time;
			this.text = text;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(Setting.int10, Setting.int5, Setting.int10, Setting.int5);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView icon = new ImageView(activity);
		row.addView(icon, new LinearLayout.LayoutParams(Setting.int40, Setting.int40));
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(Setting.int10, 0, 0, 0);
		LinearLayout top = new LinearLayout(activity);
		top.setOrientation(LinearLayout.HORIZONTAL);
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setSingleLine();
		title.getPaint().setFakeBoldText(true);
		top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView time = new TextView(activity);
		time.setTextColor(Color.LTGRAY);
		time.setGravity(Gravity.RIGHT);
		top.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		texts.addView(top);
		TextView text = new TextView(activity);
		text.setTextColor(Color.LTGRAY);
		text.setMaxLines(2);
		texts.addView(text);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return new ViewHolder(row, icon, title, time, text);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final NotificationItem item = list.get(position);
		if (item.senderIcon != null) {
			holder.icon.setImageBitmap(item.senderIcon);
		} else if (item.icon != null) {
			holder.icon.setImageBitmap(item.icon);
		} else {
			holder.icon.setImageDrawable(null);
		}
		holder.title.setText(TextUtils.isEmpty(item.tv_title) ? appName(item.pack) : item.tv_title);
		holder.time.setText(DateFormat.getTimeFormat(activity).format(new Date(item.postTime)));
		holder.text.setText(item.tv_text == null ? "" : item.tv_text);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(item);
				int index = list.indexOf(item);
				if (index >= 0) {
					list.remove(index);
					notifyItemRemoved(index);
				}
			}
		});
	}

	private void open(NotificationItem item) {
		if (item.pendingIntent != null) {
			try {
				item.pendingIntent.send();
				return;
			} catch (PendingIntent.CanceledException e) {
			}
		}
		if (item.pack != null) {
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(item.pack);
			if (launch != null) {
				activity.startActivity(launch);
			}
		}
	}

	private String appName(String pack) {
		if (pack == null) {
			return "";
		}
		try {
			PackageManager pm = activity.getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(pack, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return pack;
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
