package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jallaren.control.WindowButton;
import com.jallaren.control.SuperWindow;

/**
 * The weather widgets' city picker, opened as CreateBaseWindow("WeatherCity", title, type) with
 * type 1 for cities of China and 2 for cities of the world. A tapped city, or one typed into the
 * box, is passed back to the widget (the window's data-pass event) and the window closes.
 */
public class WeatherCity extends SuperWindow {
	private static final String[] CHINA_CITYS = { "北京", "上海", "广州", "深圳", "天津", "重庆", "杭州", "南京", "成都", "武汉" };
	private static final String[] WORLD_CITYS = { "London", "New York", "Paris", "Tokyo", "Seoul", "Sydney", "Moscow",
			"Singapore" };

	private EditText txtCity;
	private ListView lvCity;

	public WeatherCity(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		int rowHeight = Setting.Ratio(52);
		txtCity = Setting.AddEditText(context, this, "", Setting.int10, Setting.int10,
				lp.width - Setting.Ratio(100) - 3 * Setting.int10, rowHeight);
		txtCity.setSingleLine();
		txtCity.setHint(Setting.GetText(context, "AlarmSelectCity"));
		WindowButton btnOk = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"),
				lp.width - Setting.Ratio(100) - Setting.int10, Setting.int10);
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String city = txtCity.getText().toString().trim();
				if (city.equals(""))
					Setting.ShowMessage(WeatherCity.this.context, Setting.GetText(WeatherCity.this.context, "AlarmSelectCity"));
				else
					SelectCity(city);
			}
		});
		lvCity = new ListView(context);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectCity(parent.getItemAtPosition(position).toString());
			}
		});
		addView(lvCity, new AbsoluteLayout.LayoutParams(lp.width, lp.height - rowHeight - 3 * Setting.int10, 0,
				rowHeight + 2 * Setting.int10));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The window's name ends in "_Para_" and the type it was opened with.
		String name = getTag() == null ? "" : getTag().toString();
		String[] citys = name.endsWith("_Para_2") ? WORLD_CITYS : CHINA_CITYS;
		lvCity.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, citys));
	}

	private void SelectCity(String city) {
		FireEvent(city);
		Close();
	}
}
