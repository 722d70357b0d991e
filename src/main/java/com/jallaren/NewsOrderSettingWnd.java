package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;

/**
 * Which pushed news the desktop shows: news can be turned off as a whole (config "ordertype":
 * "desk", or "appclose" for off), and the columns taken are chosen one by one (config
 * "ordercolumn", column codes joined by ';', by default "top;shehui"). The push receivers read
 * both before a news item pops up.
 */
public class NewsOrderSettingWnd extends SuperWindow {
	/** The news columns: code and name. */
	static final String[][] COLUMNS = {
			{"top", "头条"}, {"shehui", "社会"}, {"guonei", "国内"}, {"guoji", "国际"}, {"yule", "娱乐"},
			{"tiyu", "体育"}, {"junshi", "军事"}, {"keji", "科技"}, {"caijing", "财经"}, {"shishang", "时尚"}};

	private final Context context;
	private final CheckBox cbReceive;
	private final CheckBox[] cbColumns = new CheckBox[COLUMNS.length];
	private final TextView txtTitle;
	private final ScrollView scroll;

	public NewsOrderSettingWnd(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		txtTitle = new TextView(context);
		txtTitle.setText(R.string.mews_wnd_name);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTextSize(Setting.RatioFont(16));
		txtTitle.setPadding(Setting.int10, Setting.int10, Setting.int10, 0);
		addView(txtTitle, new AbsoluteLayout.LayoutParams(lp.width, Setting.int50, 0, 0));

		cbReceive = new CheckBox(context);
		cbReceive.setTextColor(Color.BLACK);
		cbReceive.setText("接收桌面新闻");
		cbReceive.setChecked(!Setting.getPreference(context, "ordertype", "desk").contains("appclose"));
		cbReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Setting.SetConfig(NewsOrderSettingWnd.this.context, "ordertype", isChecked ? "desk" : "appclose");
				for (CheckBox cb : cbColumns) {
					cb.setEnabled(isChecked);
				}
			}
		});
		addView(cbReceive, new AbsoluteLayout.LayoutParams(lp.width, Setting.int50, Setting.int10, Setting.int50));

		String ordered = ";" + Setting.getPreference(context, "ordercolumn", "top;shehui") + ";";
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(Math.max(1, lp.width / Setting.int150));
		for (int i = 0; i < COLUMNS.length; i++) {
			final CheckBox cb = new CheckBox(context);
			cb.setText(COLUMNS[i][1]);
			cb.setTextColor(Color.BLACK);
			cb.setChecked(ordered.contains(";" + COLUMNS[i][0] + ";"));
			cb.setEnabled(cbReceive.isChecked());
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					saveColumns();
				}
			});
			cbColumns[i] = cb;
			grid.addView(cb);
		}
		scroll = new ScrollView(context);
		scroll.addView(grid);
		addView(scroll, new AbsoluteLayout.LayoutParams(lp.width, lp.height - Setting.int100, Setting.int10, Setting.int100));
	}

	/**
	 * Writes the checked columns in list order, e.g. "top;keji".
	 */
	private void saveColumns() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < COLUMNS.length; i++) {
			if (cbColumns[i].isChecked()) {
				if (sb.length() > 0) {
					sb.append(';');
				}
				sb.append(COLUMNS[i][0]);
			}
		}
		Setting.SetConfig(context, "ordercolumn", sb.toString());
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		txtTitle.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, Setting.int50, 0, 0));
		cbReceive.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, Setting.int50, Setting.int10, Setting.int50));
		scroll.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height - Setting.int100, Setting.int10, Setting.int100));
	}
}
