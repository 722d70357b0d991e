/*
 * Draws a clock panel: a text line that rotates through the date, a Chinese calendar string and
 * the weekday, above six digit images for HH, MM and SS with two colon images between them. A
 * Handler runnable is posted immediately and then every second, and each tick formats the current
 * time and picks a digit bitmap for each character. The ten digit bitmaps are loaded once into res
 * and shared by all six image views. Detaching from the window stops the timer and recycles those
 * bitmaps.
 */
package com.jallaren.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.MobileTool.ChineseCalendar;
import com.jallaren.R;
import com.jallaren.Setting;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint({ "SimpleDateFormat", "ViewConstructor" })
public class LEDClock extends AbsoluteLayout {
	private TextView text;
	private Context context;
	// sdfDataInfo is static and reassigned by each constructor, so every instance uses the date
	// pattern chosen at the most recent construction.
	private static SimpleDateFormat sdfHMS = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat sdfDataInfo;
	private String nowDateInfo = "";
	private Bitmap[] res = new Bitmap[10];

	public LEDClock(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		sdfDataInfo = new SimpleDateFormat(Setting.IsEnglish ? "yyyy-MM-dd"
				: "yyyy年MM月dd日");
		this.setLayoutParams(lp);

		int id;
		// Loads clock_0 to clock_9 once, so res[d] is the image for digit d.
		for (int i = 0; i <= 9; i++) {
			id = Setting.GetDrawableId(context, "clock_" + i);
			res[i] = Setting.readBitMap(context, id);
		}

		text = Setting.AddTextView(context, this, "", 0, 0, lp.width, Setting.int50);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTextSize(Setting.RatioFont(17));
		TextPaint tp = text.getPaint();
		tp.setFakeBoldText(true);
		text.setSingleLine();
		text.bringToFront();
		Setting.Rect ctText = Setting.GetRect(text);
		// Six 26-wide digits and two 7-wide colons take Ratio(26)*6 + Ratio(7)*2. Half of what
		// remains of the width after int5 is the left offset that centres the row. Each later x
		// adds the widths before it, so the first colon sits at adjust + 2 digit widths and the
		// first minute digit at that plus one colon width.
		int adjust = (lp.width - Setting.int5 - Setting.Ratio(26) * 6 - Setting.Ratio(7) * 2) / 2;

		imgHour1 = Setting.AddImageView(context, this, R.drawable.clock_0, adjust,
				ctText.bottom, Setting.Ratio(26), Setting.int60);
		imgHour2 = Setting.AddImageView(context, this, R.drawable.clock_0, adjust
				+ Setting.Ratio(26), ctText.bottom, Setting.Ratio(26), Setting.int60);
		Setting.AddImageView(context, this, R.drawable.clock_10, adjust + Setting.Ratio(26) * 2,
				ctText.bottom, Setting.Ratio(7), Setting.int60);

		imgMinute1 = Setting.AddImageView(context, this, R.drawable.clock_0, adjust
				+ Setting.Ratio(26) * 2 + Setting.Ratio(7), ctText.bottom, Setting.Ratio(26),
				Setting.int60);
		imgMinute2 = Setting.AddImageView(context, this, R.drawable.clock_0, adjust
				+ Setting.Ratio(26) * 3 + Setting.Ratio(7), ctText.bottom, Setting.Ratio(26),
				Setting.int60);
		Setting.AddImageView(context, this, R.drawable.clock_10, adjust + Setting.Ratio(26)
				* 4 + Setting.Ratio(7), ctText.bottom, Setting.Ratio(7), Setting.int60);

		imgSecond1 = Setting.AddImageView(context, this, R.drawable.clock_0, adjust
				+ Setting.Ratio(26) * 4 + Setting.Ratio(7) * 2, ctText.bottom, Setting.Ratio(26),
				Setting.int60);
		imgSecond2 = Setting.AddImageView(context, this, R.drawable.clock_0, adjust
				+ Setting.Ratio(26) * 5 + Setting.Ratio(7) * 2, ctText.bottom, Setting.Ratio(26),
				Setting.int60);

		// A zero delay draws the first reading at once; the runnable then reposts itself every
		// 1000 ms.
		handler.postDelayed(runnable, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		// The timer is removed before the digit bitmaps are recycled, so no later tick can set a
		// recycled bitmap.
		for (Bitmap bmp : res)
			if (bmp != null)
				bmp.recycle();
		super.onDetachedFromWindow();
	}

	// Field initializers run before the constructor body, so handler and runnable exist when the
	// constructor posts.
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			showClock();
			handler.postDelayed(this, 1000);
		}
	};
	private int timerCount = -1;
	private ImageView imgHour1, imgHour2, imgMinute1, imgMinute2, imgSecond1,
			imgSecond2;

	private void showClock() {
		Calendar now = Calendar.getInstance();
		// The counter rises by one per tick, and text changes only when count % 12 is 0, 4 or 8.
		// Counts 0–3 show the date, 4–7 the Chinese calendar and 8–11 the weekday. After passing
		// 1000 it restarts at 0, which shows the date again.
		if (timerCount > 1000)
			timerCount = -1;
		timerCount++;
		switch (timerCount % 12) {
		case 0:
			nowDateInfo = sdfDataInfo.format(now.getTime());
			text.setText(nowDateInfo);
			break;
		case 4:
			nowDateInfo = ChineseCalendar.toString(now);
			text.setText(nowDateInfo);
			break;
		case 8:
			nowDateInfo = Setting.getWeekOfDate(context, now.getTime());
			text.setText(nowDateInfo);
			break;
		default:
			break;
		}
		// "HH:mm:ss" puts digits at positions 0, 1, 3, 4, 6 and 7, so "09:45:07" selects res[0],
		// res[9], res[4], res[5], res[0] and res[7].
		String nowClockInfo = sdfHMS.format(now.getTime());
		imgHour1.setImageBitmap(res[Integer.parseInt(nowClockInfo.substring(0,
				1))]);
		imgHour2.setImageBitmap(res[Integer.parseInt(nowClockInfo.substring(1,
				2))]);
		imgMinute1.setImageBitmap(res[Integer.parseInt(nowClockInfo.substring(
				3, 4))]);
		imgMinute2.setImageBitmap(res[Integer.parseInt(nowClockInfo.substring(
				4, 5))]);
		imgSecond1.setImageBitmap(res[Integer.parseInt(nowClockInfo.substring(
				6, 7))]);
		imgSecond2.setImageBitmap(res[Integer.parseInt(nowClockInfo.substring(
				7, 8))]);
	}
}
