package com.jallaren.mobilecircle.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.mobilecircle.tool.GlideUtil;

import java.util.List;

/**
 * Popup listing the picture folders (cover, name, count); picking one tells the listener. Its
 * content view is a ListView.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	/**
	 * Told which folder was picked.
	 */
	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, final List<ImageFloder> datas, View convertView) {
		super(convertView, width, height, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		final Context context = convertView.getContext();
		ListView listView = (ListView) convertView;
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public Object getItem(int position) {
				return datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				LinearLayout row = (LinearLayout) view;
				if (row == null) {
					int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
					row = new LinearLayout(context);
					ImageView image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					row.addView(image, new LinearLayout.LayoutParams(size, size));
					LinearLayout texts = new LinearLayout(context);
					texts.setOrientation(LinearLayout.VERTICAL);
					texts.addView(new TextView(context));
					texts.addView(new TextView(context));
					row.addView(texts);
				}
				ImageFloder floder = datas.get(position);
				LinearLayout texts = (LinearLayout) row.getChildAt(1);
				((TextView) texts.getChildAt(0)).setText(floder.getName());
				((TextView) texts.getChildAt(1)).setText(String.valueOf(floder.getCount()));
				GlideUtil.loadImage(context, floder.getFirstImagePath(), (ImageView) row.getChildAt(0));
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null)
					mImageDirSelected.selected(datas.get(position));
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
		mImageDirSelected = imageDirSelected;
	}
}
