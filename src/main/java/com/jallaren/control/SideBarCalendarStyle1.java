package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 日历控件
public class SideBarCalendarStyle1 extends AbsoluteLayout implements RootWiget {
	private Context context;
	private TextView txtTime, txtDate, txtWeek;
	private ImageView imgBg, imgWeek;
	private int oldMinute = -1;
	private String CalendarWeekColor = "";
	private String CalendarDateColor = "";
	private String CalendarTimeColor = "";
	private String id, skin, selectedPara = "";
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs every second but only redraws text when the minute changes, so a skipped tick
			// costs at most one second of lag.
			showCalendar();
			handler.postDelayed(this, 1000);
		}
	};

	// 初始化
	public SideBarCalendarStyle1(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		// 绘图区
		imgBg = Setting.AddImageView(context, this, R.drawable.sidebar_calendar, 0, 0, lp.width,
                lp.height);
		// 星期
		txtWeek = Setting.AddTextView(context, this, "", 0, (int) (lp.height * 0.1),
				lp.width, (int) (lp.height * 0.2));
		txtWeek.setGravity(Gravity.TOP + Gravity.CENTER_HORIZONTAL);
		Setting.Rect rtWeek = Setting.GetRect(txtWeek);
		txtWeek.setTextSize(Setting.RatioFont(9));
		// 时间
		txtTime = Setting.AddTextView(context, this, "", 0, rtWeek.bottom, lp.width,
				(int) (lp.height * 0.45));
		txtTime.setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL);
		Setting.Rect rtTime = Setting.GetRect(txtTime);
		txtTime.setTextSize(Setting.RatioFont((Setting.IsQVGA) ? 16 : 22));
		// 公历日期
		txtDate = Setting.AddTextView(context, this, "", 0, rtTime.bottom, lp.width,
				(int) (lp.height * 0.2));
		txtDate.setGravity(Gravity.CENTER);
		txtDate.setTextSize(Setting.RatioFont(8));
		adjustEffect();
	}

	// 时间、日期显示格式
	private SimpleDateFormat sdfHHMM = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy/M/d");

	// 时间、星期、日期回调
	private void showCalendar() {
		// 获得系统时间，并显示
		Date ts = new Date();
		// oldMinute starts at -1, so the first call always fills in the week, time and date.
		if (ts.getMinutes() != oldMinute) {
			if (txtWeek == null) {
				return;
			}
			// Store the minute only after the null check, so an early exit here leaves the next
			// tick free to retry.
			oldMinute = ts.getMinutes();
			if (txtWeek != null) {
				txtWeek.setText(Setting.getWeekOfDate(context, ts));
			}
			if (txtTime != null) {
				String curTime = sdfHHMM.format(ts);
				txtTime.setText(curTime);
			}
			if (txtDate != null) {
				String sfDate = sf.format(ts);
				txtDate.setText(sfDate);
			}
		}
	}

	// 绘制背景
	private void drawPanel() {
		// The background file is keyed by the per-widget id, so each calendar on the sidebar keeps
		// its own skin and colours.
		String clockImg = Setting.CurrentAppPath + "sidebar_calendar_" + id + ".png";
		if (new File(clockImg).exists()) {
			imgBg.setImageBitmap(Setting.getBmpFromFile(clockImg, Setting.Ratio(210), Setting.Ratio(217)));
			// A bad colour string in config makes parseColor throw; all three texts then fall back
			// to white together.
			try {
				txtTime.setTextColor(Color.parseColor(Setting.GetConfig(context, "CalendarTimeColor_"+id, "#FFFFFF")));
				txtDate.setTextColor(Color.parseColor(Setting.GetConfig(context, "CalendarDateColor_"+id, "#FFFFFF")));
				txtWeek.setTextColor(Color.parseColor(Setting.GetConfig(context, "CalendarWeekColor_"+id, "#FFFFFF")));
			} catch (Exception e) {
				txtTime.setTextColor(Color.WHITE);
				txtDate.setTextColor(Color.WHITE);
				txtWeek.setTextColor(Color.WHITE);
			}
		} else {
			imgBg.setImageBitmap(Setting.readBitMap(context, R.drawable.sidebar_calendar));
			txtTime.setTextColor(Color.WHITE);
			txtDate.setTextColor(Color.WHITE);
			txtWeek.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The id comes from the parent CustomWidgetView, so this view must be attached under one
		// or the cast fails; drawPanel needs the id set first.
		id = "_id" + ((CustomWidgetView) getParent()).id;
		drawPanel();
		// A zero delay starts the one-second loop right away; the runnable reposts itself until
		// onDetachedFromWindow removes it.
		handler.postDelayed(runnable, 0);// 开始计时
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	// 日历样式
	protected void SetCalendarStyles() {
		String url = Setting.GetUrlMoban(context, "/Tools/GetClassicCalendar.aspx");
		WebControl wc = new WebControl(context, new LayoutParams(LayoutParams.WRAP_CONTENT, Setting.ScreenHeight * 3
                / 4 - Setting.Ratio(190), 0, 0), url);
		wc.bringToFront();
		wc.setTag("WebControl");
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String url = event.getPara().toString();
				if (url.startsWith("cmd:setcalendarbg:")) {
					// The page reports its choice as "cmd:setcalendarbg:" followed by
					// "imageUrl|name_value:name_value"; only the part after the prefix is kept.
					selectedPara = url.substring("cmd:setcalendarbg:".length());
				}
			}
		});
		wc.setBackgroundColor(Color.TRANSPARENT);
		wc.wv.setBackgroundColor(Color.TRANSPARENT);
		CommonDialog builder = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(context.getString(R.string.ex_sidebarcalenda_select0))
				.setMessage("")
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm with nothing chosen keeps the dialog open, since auto close is
						// off below.
						if (selectedPara.equals("")) {
							Setting.ShowMessage(context, context.getString(R.string.ex_sidebarcalenda_select1));
						} else {
							// Takes the image url from before "|" and the colour items from after
							// it; with no "|" the second split throws.
							String imgurl = selectedPara.split("\\|")[0];
							String[] calendarPara = selectedPara.split("\\|")[1].split(":");
							// 文件下载
							download(imgurl, calendarPara);
							// The choice is cleared so the next dialog starts empty.
							selectedPara = "";
							dialog.cancel();
						}
					}
				})
				.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.setView(wc);
		builder.SetAutoCloseMode(false);
		builder.setCancelable(true);
		builder.setHeight(Setting.ScreenHeight * 3 / 4);
		builder.show();
	}

	/**
	 * 文件下载
	 * 
	 * @param calendarPara 颜色配置项，格式为 名称_值
	 */
	private void download(String url, final String[] calendarPara) {
		// 开启下载线程
		Download down = new Download(context, url, context.getString(R.string.ex_sidebarcalenda_download));
		down.setOnDownloadedListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String localfile = event.getPara().toString();
				// 保存
				FileOperate fo = new FileOperate();
				try {
					// Copying the download over this widget's skin file is what makes drawPanel
					// pick it up instead of the built-in drawable.
					fo.copyFile(new File(localfile), new File(Setting.CurrentAppPath + "sidebar_calendar_" + id
							+ ".png"));
					for (int i = 0; i < calendarPara.length; i++) {
						// Each item is "name_value", for example "CalendarTimeColor_#FF0000"; it
						// is saved as "CalendarTimeColor__id5" with value "#FF0000", the key
						// drawPanel reads.
						String paraName = calendarPara[i].split("_")[0];
						String paraValue = calendarPara[i].split("_")[1];
						Setting.SetConfig(context, paraName+"_"+id, paraValue);
					}
					// Redraw after both the file and the colours are saved, so the new skin shows
					// with its matching colours.
					drawPanel();
				} catch (IOException e) {
				}
			}
		});
	}

	public void refresh() {
		showCalendar();
	}

	@Override
	public void adjustEffect() {
		// 设置背景透明度和颜色
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
	}

	public void onLongClick() {
		Object[] menuArr = { context.getString(R.string.ex_sidebarcalenda_open)+":OpenCalendar",
                context.getString(R.string.ex_view_style_switch)+":CalendarStyles",
				context.getString(R.string.MenuButtonDelete)+":ButtonDelete", };
		final MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				if (menuName.equals("OpenCalendar")) {
					Execute.OpenCalendarApp(context);
				} else if (menuName.equals("CalendarStyles")) {
					SetCalendarStyles();
				} else if (menuName.equals("ButtonDelete")) {
					Launcher.getInstance(context).ButtonDelete();
				}
			}
		});
		try {
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick() {
		// A short tap opens the same menu as a long press.
		onLongClick();
	}
}
