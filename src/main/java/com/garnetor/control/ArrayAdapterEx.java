/*
 * A string adapter whose closed and drop-down rows both inflate the platform checked-list layout.
 * Both apply the theme typeface when one is set, and a text size that Setting.RatioFont scales
 * from 14. Drop-down rows are also forced to black text.
 */
package com.garnetor.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallaren.Setting;

public class ArrayAdapterEx extends ArrayAdapter<String>
{
	/**
	 * Rows read their text from items[position], so a position must fall within this array.
	 */
	private String[] items;
	private Context context;

	public ArrayAdapterEx(Context context, int textViewResourceId,
			String[] items)
	{
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// A view is inflated only when none is recycled; text, typeface and size are reapplied on
		// every call because a recycled row still carries another position's values.
		if(convertView==null)
		{
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(
				android.R.layout.simple_list_item_checked, parent, false);
		}
		TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
		if(Setting.ThemeFontTypeface!=null)tv.setTypeface(Setting.ThemeFontTypeface);
		tv.setText(items[position]);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(Setting.RatioFont(14));
		return convertView;
	}

	/**
	 * Unlike the drop-down rows, the closed row keeps the layout's default text color.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(
				android.R.layout.simple_list_item_checked, parent, false);
		}
		TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
		if(Setting.ThemeFontTypeface!=null)tv.setTypeface(Setting.ThemeFontTypeface);
		tv.setText(items[position]);
		tv.setTextSize(Setting.RatioFont(14));
		return convertView;
	}
}
