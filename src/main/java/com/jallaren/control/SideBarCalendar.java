/*
 * Draws a sidebar calendar tile: a background image, a short line with the English month
 * abbreviation, and an HTML block with the weekday, a large red day of month, and either a
 * localized weekday or a Chinese calendar string. While the tile is attached, a Handler refreshes
 * it at once and then every 60 seconds. Detaching removes the pending run. A click opens the
 * calendar app and a long click offers a delete menu.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.control.EventPool.OperateEvent;
import com.jallaren.launcher.Launcher;
import com.jallaren.MobileTool.ChineseCalendar;
import com.garnetor.mobiletool.Execute;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.Setting.Rect;
import com.jallaren.Setting.ScreenRate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SideBarCalendar extends AbsoluteLayout implements RootWiget {
	/**
	 * txtWeek displays the month abbreviation; txtDate holds the weekday, day and calendar text.
	 */
	private TextView txtWeek, txtDate;
	private ImageView imgBg;
	private Context context;

	public SideBarCalendar(Context context, LayoutParams lpTemp) {
		super(context);
		this.context = context;
		this.setLayoutParams(lpTemp);
		imgBg = Setting.AddImageView(context, this, R.drawable.calendar, 0, 0,lpTemp.width, lpTemp.height);
		txtWeek = Setting.AddTextView(context, this, "", Setting.Ratio(6),	Setting.Ratio(24), Setting.Ratio(56), Setting.Ratio(22));
		txtWeek.setGravity(Gravity.CENTER_HORIZONTAL);
		Rect rtWeek=Setting.GetRect(txtWeek);
		txtWeek.setTextSize(Setting.RatioFont(11));		
		// The date text fills the space under the month line, less a scaled bottom margin.
		int heightDate=lpTemp.height - rtWeek.bottom - Setting.Ratio(20);
		txtDate = Setting.AddTextView(context, this, "", 0, rtWeek.bottom,lpTemp.width, heightDate);
		txtDate.setGravity(Gravity.TOP);
		txtDate.setTextColor(Color.DKGRAY);
		// This later setGravity replaces the TOP gravity set just above.
		txtDate.setGravity(Gravity.CENTER);
		txtDate.setTextSize(Setting.RatioFont(13));
		
		adjustEffect();
	}

	private String clockInfo;

	private void showCalendar() {
		String nowClockInfo="";
		Date now = Calendar.getInstance().getTime();
		nowClockInfo += dfWeek.format(now) + "<br/>";
		// The day is wrapped in five nested big tags on larger screens and four on QVGA, HVGA or
		// SWVGA, and is shown in red.
		nowClockInfo+=(!Setting.IsQVGA && !Setting.IsHVGA&&Setting.CurrentScreenRate!=ScreenRate.SWVGA?"<big>":"") + "<big><big><big><big><font color=red>" +dfDay.format(now)+ "</font></big></big></big></big></big>" + "<br/>";
		if (nowClockInfo != clockInfo) {
			clockInfo=nowClockInfo;
			// getMonth is zero-based, so March gives index 2 and "Mar.".
			txtWeek.setText(engMonth[now.getMonth()]);
			try {
				// Any exception while building the text is swallowed, which leaves the previous
				// date text showing.
				txtDate.setText(Html.fromHtml(clockInfo+ (Setting.IsNotChinese?Setting.getWeekOfDate(context, now):ChineseCalendar.toString(Calendar.getInstance(), false))));
			} catch (Exception err) {
			}
		}
	}

	private Handler handler = new Handler();
	/**
	 * Reposts itself with a 60000 ms delay after each refresh, so the chain continues until
	 * removeCallbacks runs.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			showCalendar();
			handler.postDelayed(this, 60000);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		// A zero delay gives an immediate first refresh on attach; detach removes the pending
		// post, so updates stop while the tile is off screen.
		handler.postDelayed(runnable, 0);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick() {
		Execute.OpenCalendarApp(context);
	}

	@Override
	public void refresh() {
		showCalendar();
	}

	@Override
	public void adjustEffect() {
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(
				Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		this.imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter: null);
	}

	private SimpleDateFormat dfWeek= new SimpleDateFormat("E");;
	/**
	 * "dd" pads to two digits, so the 5th prints as 05; "E" above gives the short weekday name in
	 * the default locale.
	 */
	private SimpleDateFormat dfDay= new SimpleDateFormat("dd");;
	private String[] engMonth="Jan.,Feb.,Mar.,Apr.,May.,Jun.,Jul.,Aug.,Sep.,Oct.,Nov.,Dec.".split(",");
	/**
	 * The menu offers only a delete entry, which is passed to the launcher.
	 */
	public void onLongClick() {
		try {
			Object[] menuArr={context.getString(R.string.MenuButtonDelete)+":ButtonDelete"};
			MenuPanel mp=new MenuPanel(context,menuArr);
			mp.setTag("MenuPanel_1");
			EventPool sender = new EventPool();
			mp.setOnMenuItemClickListener(sender.new OperateEventListener() {
				public void Operate(OperateEvent event) {
					String menuName=event.getPara().toString();
					if(menuName.equals("ButtonDelete")){
						Launcher.getInstance(context).ButtonDelete();
					}
				}
			});
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception err) {

		}
	}
}
