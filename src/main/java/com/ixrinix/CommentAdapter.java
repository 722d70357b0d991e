package com.ixrinix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.miraria.R;

import java.util.ArrayList;

/**
 * Comment rows: the writer's header picture, then the nick name and date above the text.
 */
public class CommentAdapter extends BaseAdapter {
	Context context;
	ArrayList<CommentItem> comments;
	AQuery query;

	public CommentAdapter(Context context, ArrayList<CommentItem> comments) {
		this.context = context;
		this.comments = comments;
		query = new AQuery(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(new TextView(context));
			texts.addView(new TextView(context));
			row.addView(texts);
		}
		CommentItem item = comments.get(position);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(item.nickName + "  " + item.date);
		((TextView) texts.getChildAt(1)).setText(item.content);
		if (item.header == null || item.header.length() == 0) {
			query.recycle(row).id(row.getChildAt(0)).image(R.drawable.fos_dt_default_header);
		} else {
			query.recycle(row).id(row.getChildAt(0)).image(item.header, false, true, 0, R.drawable.fos_dt_default_header);
		}
		return row;
	}
}
