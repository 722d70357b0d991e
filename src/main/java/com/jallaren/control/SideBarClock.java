package com.jallaren.control;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.jallaren.R;
import com.jallaren.Setting;

import java.util.Calendar;

//时钟控件
public class SideBarClock extends AbsoluteLayout implements RootWiget{
	private Context context;
	private ImageView imgBg;
	private RotateImageView imgHour, imgMinute, imgSecond;
	private ImageView imgPin,imgCover;
	private Handler hourHandler;// 指针刷新
	private int oldMinute = -1;
	private String id, skin;
	
	//初始化
	public SideBarClock(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		this.imgBg = Setting.AddImageView(context, this, R.drawable.clearbg, 0, 0, lp.width,
                lp.height);
		this.imgHour = Setting.AddRotateImageView(context, this, R.drawable.clock_h, 0, 0, lp.width,
                lp.height);
		this.imgMinute = Setting.AddRotateImageView(context, this, R.drawable.clock_m, 0, 0, lp.width,
                lp.height);
		this.imgSecond = Setting.AddRotateImageView(context, this, R.drawable.clock_s, 0, 0, lp.width,
                lp.height);
		hourHandler = new Handler();
		// Starts the tick before the view is attached; onAttachedToWindow restarts it, so only one
		// loop runs.
		hourHandler.post(updateHour);
		imgPin = Setting.AddImageView(context, this, R.drawable.clock_a, 0, 0, lp.width,
                lp.height);
		this.imgCover = Setting.AddImageView(context, this, R.drawable.clock_b, 0, 0, lp.width,
                lp.height);
		adjustEffect();
	}

    @Override
    protected void onAttachedToWindow() {
        // The id comes from the parent CustomWidgetView and must be set before initData reads the
        // per-widget skin key.
        id = "_id"+((CustomWidgetView)getParent()).id;
        initData();
        drawClockPanel();
        hourHandler.removeCallbacks(updateHour);
        hourHandler.post(updateHour);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        hourHandler.removeCallbacks(updateHour);
        super.onDetachedFromWindow();
    }

    private Runnable updateHour = new Runnable() {
		@Override
		public void run() {
			DrawPointer();
			// Reposts every second so the second hand moves each second.
			hourHandler.postDelayed(updateHour, 1000);
		}
	};
	
	private void DrawPointer() {
		Calendar cal = Calendar.getInstance();
		// HOUR is 0-11, which fits a 12-hour face.
		int hour = cal.get(Calendar.HOUR);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Hour and minute hands only turn when the minute changes; oldMinute of -1 forces the
		// first draw.
		if (oldMinute != minute) {
			oldMinute = minute;
			// The 270 offset puts angle 0 at twelve o'clock. Each hour adds 30 degrees and each
			// minute half a degree in integer steps, for example 3:30 gives 270+90+15=375.
			int hourRotate = 270 + hour * 30 + minute * 30 / 60;
			// 6 degrees per minute, for example minute 15 gives 270+90=360.
			int minuteRotate = 270 + minute * 6;
			imgHour.setAngle(hourRotate);
			imgMinute.setAngle(minuteRotate);
		}
		int secondRotate = 270 + second * 6;
		imgSecond.setAngle(secondRotate);
	}
	
	public void onClick() {
		Object[] menuArr = { Setting.GetText(context, "MenuModernStyle")+":ModernStyle",
                Setting.GetText(context, "MenuCustomStyle")+":CustomStyle",
                Setting.GetText(context, "MenuBlackStyle")+":BlackStyle",
                Setting.GetText(context, "MenuFlowerStyle")+":FlowerStyle",
                Setting.GetText(context, "MenuCartoonStyle")+":CartoonStyle",
                Setting.GetText(context, "MenuBlueStyle")+":BlueStyle",
                Setting.GetText(context, "MenuGlassStyle")+":GlassStyle",
                context.getString(R.string.ex_sidebarclock_blueflower)+":BlueFlower" };
		final MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				skin = event.getPara().toString();
				// The menu returns the style key, such as "BlueStyle". It is saved per widget and
				// mapped to the drawable "clock_bg_bluestyle".
				Setting.SetConfig(context, "ClockSkin"+id, skin);
				drawClockPanel();
			}
		});
		try {
			Launcher.getInstance(context).al.addView(mp);
		} catch (Exception e) {

		}
	}
	
	private void initData() {
		// Without a saved skin the clock uses "CustomStyle".
		skin = Setting.GetConfig(context, "ClockSkin"+id, "CustomStyle");
	}
	
	private int imgId = 0;
	private void drawClockPanel() {
		Setting.setMenuStatus("ModernStyle,CustomStyle,BlackStyle,FlowerStyle,CartoonStyle,BlueStyle,GlassStyle,BlueFlower",skin);
		// The drawable is looked up by name, so each menu key needs a matching clock_bg_ drawable
		// in lower case; otherwise the id is 0.
		imgId = this.getResources().getIdentifier("com.jallaren:drawable/" + "clock_bg_" + skin.toLowerCase(),	null, null);
		imgBg.setImageBitmap(Setting.readBitMap(context, imgId));
	}
	
	@Override
	public void refresh() {

	}

	@Override
	public void adjustEffect() {
		//设置背景、表盘透明度和颜色
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		imgCover.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		imgPin.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
		imgCover.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
		imgPin.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
	}
}
