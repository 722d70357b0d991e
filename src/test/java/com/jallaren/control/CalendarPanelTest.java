package com.jallaren.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.FloatViewService;
import com.jallaren.MobileTool.NoficationService;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.CalendarGrideViewAdapter;
import com.jallaren.mobilecircle.entity.MyDate;
import com.jallaren.mobilecircle.tool.CalendarViewUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;

/**
 * The calendar tray panel (nothing in the app constructs it: its public constructor is its start,
 * on the desktop that closes it through closeWifiAndAudioPannel), the date picker field, the
 * floating status bar (also built by no one) and the floating start button service, the taskbar's
 * signal icon and the accessibility service that keeps the last messenger notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class CalendarPanelTest {
	private Launcher launcher;

	@Before
	public void setUp() {
		Setting.IsEnglish = false;
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CalendarPanel openPanel() {
		int w = Setting.Ratio(300), h = Setting.Ratio(400);
		CalendarPanel panel = new CalendarPanel(launcher,
				new AbsoluteLayout.LayoutParams(w, h, Setting.ScreenWidth - w, Setting.WorkSpaceHeight - h));
		launcher.al.addView(panel);
		idle();
		return panel;
	}

	/** Runs the pager's page scroll to its end (the scroll advances as frames are drawn). */
	private static void settle(ViewPager vp) {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			vp.computeScroll();
		}
		idle();
	}

	private static String month(int year, int month) {
		return year + "年" + month + "月";
	}

	/** The GridView the pager shows now. */
	private static GridView shownGrid(ViewPager vp) {
		for (int i = 0; i < vp.getChildCount(); i++) {
			View child = vp.getChildAt(i);
			if (child.getLeft() == vp.getScrollX())
				return (GridView) child;
		}
		throw new AssertionError("no page at " + vp.getCurrentItem());
	}

	private static List<MyDate> dates(GridView grid) {
		return ((CalendarGrideViewAdapter) grid.getAdapter()).getDateList();
	}

	@Test
	public void panelShowsCurrentMonthWithTodayAndLunarDays() {
		CalendarPanel panel = openPanel();
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), mon = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
		assertEquals(month(year, mon), ((TextView) panel.findViewById(R.id.tv_showdate)).getText().toString());
		assertEquals(year + "年" + mon + "月" + day + "日",
				((TextView) panel.findViewById(R.id.tv_today)).getText().toString());

		GridView grid = shownGrid((ViewPager) panel.findViewById(R.id.vp_calender));
		List<MyDate> list = dates(grid);
		assertEquals(42, list.size());
		int todays = 0;
		for (int i = 0; i < list.size(); i++) {
			MyDate d = list.get(i);
			assertFalse(d.getNongli().isEmpty());
			if (d.getIsToday()) {
				todays++;
				assertEquals(day + "", d.getDay());
				assertEquals(mon + "", d.getMonth());
				View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
				assertEquals(day + "", ((TextView) cell.findViewById(R.id.tv_yanglitoday)).getText().toString());
				assertEquals(d.getNongli(), ((TextView) cell.findViewById(R.id.tv_nonglitoday)).getText().toString());
				assertEquals(0xFF0062C9, ((TextView) cell.findViewById(R.id.tv_yanglitoday)).getCurrentTextColor());
			}
		}
		assertEquals(1, todays);

		launcher.closeWifiAndAudioPannel();
		assertNull(panel.getParent());
	}

	@Test
	public void monthGridStartsOnSundayWithLunarNames() {
		// 1 February 2024 was a Thursday: the grid opens with the last four days of January
		List<MyDate> feb = CalendarViewUtils.getMydateOfMonth(2024, 2);
		assertEquals("1", feb.get(0).getMonth());
		assertEquals("28", feb.get(0).getDay());
		assertEquals("2", feb.get(4).getMonth());
		assertEquals("1", feb.get(4).getDay());
		// 10 February 2024 was the lunar new year: the first day of a lunar month shows the
		// month's name, other days the day's name
		MyDate newYear = feb.get(13);
		assertEquals("10", newYear.getDay());
		assertEquals("正月", newYear.getNongli());
		assertEquals("初二", feb.get(14).getNongli());
		assertEquals("三十", feb.get(12).getNongli());
	}

	@Test
	public void arrowsMoveMonthAndPickingDateSelectsIt() {
		CalendarPanel panel = openPanel();
		ViewPager vp = (ViewPager) panel.findViewById(R.id.vp_calender);
		TextView shown = (TextView) panel.findViewById(R.id.tv_showdate);
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		Calendar prev = Calendar.getInstance();
		prev.set(Calendar.DAY_OF_MONTH, 1);
		prev.add(Calendar.MONTH, -1);

		panel.findViewById(R.id.next_month).performClick();
		settle(vp);
		assertEquals(month(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1), shown.getText().toString());
		assertEquals(next.get(Calendar.MONTH) + 1 + "", dates(shownGrid(vp)).get(21).getMonth());

		panel.findViewById(R.id.last_month).performClick();
		settle(vp);
		panel.findViewById(R.id.last_month).performClick();
		settle(vp);
		assertEquals(month(prev.get(Calendar.YEAR), prev.get(Calendar.MONTH) + 1), shown.getText().toString());
		GridView grid = shownGrid(vp);
		List<MyDate> list = dates(grid);
		assertEquals(prev.get(Calendar.MONTH) + 1 + "", list.get(21).getMonth());

		// picking the 15th of the month shown selects that cell only
		int pos = 0;
		while (!(list.get(pos).getDay().equals("15") && list.get(pos).getMonth().equals(list.get(21).getMonth())))
			pos++;
		grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
		for (int i = 0; i < list.size(); i++)
			assertEquals(i == pos, list.get(i).getIsSelected());

		// picking a grey day of the following month turns to that month with the day selected
		MyDate last = list.get(41);
		grid.performItemClick(grid.getChildAt(41 - grid.getFirstVisiblePosition()), 41, 41);
		settle(vp);
		Calendar now = Calendar.getInstance();
		assertEquals(month(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), shown.getText().toString());
		assertEquals(now.get(Calendar.MONTH) + 1 + "", last.getMonth());
		int selected = 0;
		for (MyDate d : dates(shownGrid(vp))) {
			if (d.getIsSelected()) {
				selected++;
				assertEquals(last.getMonth() + "/" + last.getDay(), d.getMonth() + "/" + d.getDay());
			}
		}
		assertEquals(1, selected);

		// the "today" line brings the current month back
		panel.findViewById(R.id.last_month).performClick();
		settle(vp);
		panel.findViewById(R.id.tv_today).performClick();
		settle(vp);
		assertEquals(month(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), shown.getText().toString());
		assertEquals(now.get(Calendar.MONTH) + 1 + "", dates(shownGrid(vp)).get(21).getMonth());
	}

	@Test
	public void nextMonthRollsOverTheYear() {
		Calendar c = CalendarViewUtils.getNextMonth(2023, 12, 1);
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
		c = CalendarViewUtils.getNextMonth(2024, 1, -1);
		assertEquals(2023, c.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
	}

	@Test
	public void calendarPickerOpensOnItsDateAndWritesThePickedOne() {
		CalendarPicker cp = Setting.AddCalendarPicker(launcher, launcher.al, "生日", "", "", Setting.Ratio(80), 0, 0,
				Setting.Ratio(300), Setting.Ratio(40));
		cp.SetText("2024/3/5");
		View button = null;
		for (int i = 0; i < cp.getChildCount(); i++)
			if (cp.getChildAt(i) instanceof WindowButton)
				button = cp.getChildAt(i);
		button.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = dialog.getDatePicker();
		assertEquals(2024, picker.getYear());
		assertEquals(2, picker.getMonth());
		assertEquals(5, picker.getDayOfMonth());
		picker.updateDate(2023, 11, 31);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2023/12/31", cp.GetText());

		// text that is no date opens the picker on today
		cp.SetText("not a date");
		button.performClick();
		picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR), picker.getYear());
		assertEquals(now.get(Calendar.MONTH), picker.getMonth());
		assertEquals(now.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
		assertEquals("not a date", cp.GetText());
	}

	@Test
	public void floatStatusBarFoldsAndOpensItsStartMenu() {
		Setting.SetConfig(launcher, "HasShowHelpTips", "false");
		Setting.IsShowFloatBar = true;
		WindowManager wm = (WindowManager) launcher.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Launcher.mFloatBarParams = params;
		try {
			FloatStatusBar fsb = new FloatStatusBar(launcher,
					new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.AppBarHeight, 0, 0), wm);
			wm.addView(fsb, params);
			idle();
			// first start: the help picture above the bar makes the window taller
			View tips = fsb.findViewWithTag("ImageTips");
			assertEquals(View.VISIBLE, tips.getVisibility());
			assertEquals(Setting.AppBarHeight + Setting.Ratio(79), params.height);

			View appBar = fsb.findViewWithTag("floatStartMenu");
			View fold = fsb.findViewWithTag("floatbarBtn");
			fold.performClick();
			assertEquals(View.INVISIBLE, appBar.getVisibility());
			assertEquals(View.INVISIBLE, tips.getVisibility());
			assertEquals(Setting.Ratio(21), params.width);
			assertEquals(Setting.AppBarHeight, params.height);
			assertEquals("true", Setting.GetConfig(launcher, "HasShowHelpTips", "false"));
			fold.performClick();
			assertEquals(View.VISIBLE, appBar.getVisibility());
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
			assertEquals(Setting.AppBarHeight, params.height);

			// the bar's start button opens its own start menu window, a second press hides it
			View start = appBar.findViewWithTag("StartBtn");
			start.performClick();
			FloatStartMenu menu = null;
			for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
				if (v instanceof FloatStartMenu)
					menu = (FloatStartMenu) v;
			assertNotNull(menu);
			assertEquals(View.VISIBLE, menu.getVisibility());
			start.performClick();
			assertEquals(View.INVISIBLE, menu.getVisibility());
			// with the floating bar turned off in the settings the button does nothing
			Setting.IsShowFloatBar = false;
			start.performClick();
			assertEquals(View.INVISIBLE, menu.getVisibility());
		} finally {
			Launcher.mFloatBarParams = null;
			Setting.IsShowFloatBar = false;
		}
	}

	@Test
	public void floatViewServiceShowsStartButtonThatFadesAndOpensDesktop() {
		Setting.SystemStyle style = Setting.style;
		Setting.style = Setting.SystemStyle.Windows10;
		try {
			ServiceController<FloatViewService> sc = Robolectric.buildService(FloatViewService.class).create()
					.startCommand(0, 1);
			FloatViewService service = sc.get();
			assertSame(service, FloatViewService.getInstance());
			assertNotNull(shadowOf(service).getLastForegroundNotification());
			WindowManager wm = (WindowManager) service.getApplication().getSystemService(Context.WINDOW_SERVICE);
			assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(service.mFloatLayout));
			assertEquals(View.GONE, service.mFloatLayout.getVisibility());

			service.show();
			ImageView button = (ImageView) service.mFloatLayout.findViewById(R.id.alert_window_imagebtn);
			assertEquals(View.VISIBLE, service.mFloatLayout.getVisibility());
			assertEquals(R.drawable.win10_startmenu, shadowOf(button.getDrawable()).getCreatedFromResId());
			// untouched for five seconds it fades
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertEquals(0.4f, service.mFloatLayout.getAlpha(), 0.001f);

			button.performClick();
			idle();
			Intent started = shadowOf(service.getApplication()).getNextStartedActivity();
			assertEquals(Launcher.class.getName(), started.getComponent().getClassName());

			service.hide();
			assertEquals(View.GONE, service.mFloatLayout.getVisibility());
			sc.destroy();
			assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(service.mFloatLayout));
		} finally {
			Setting.style = style;
		}
	}

	@Test
	public void signalIconFollowsSignalStrength() {
		Setting.IsShowSignal = true;
		SignalStatus status = launcher.getAppBar().signalStatus;
		ImageView img = (ImageView) status.getChildAt(0);
		ShadowTelephonyManager tel = shadowOf((TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE));
		// -93 dBm is ASU 10: three bars; -75 dBm is ASU 19: four
		tel.setSignalStrength(gsm(-93));
		idle();
		assertEquals(R.drawable.stat_sys_signal_3, shadowOf(((BitmapDrawable) img.getDrawable()).getBitmap()).getCreatedFromResId());
		tel.setSignalStrength(gsm(-75));
		idle();
		assertEquals(R.drawable.stat_sys_signal_4, shadowOf(((BitmapDrawable) img.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	private static SignalStrength gsm(int rssi) {
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).setBer(0).build())).build();
	}

	@Test
	public void accessibilityServiceKeepsLastMessengerNotification() {
		NoficationService.NotifyInfo = null;
		NoficationService service = Robolectric.setupService(NoficationService.class);
		service.onAccessibilityEvent(notification("com.example.other", "ignored"));
		assertNull(NoficationService.NotifyInfo);
		service.onAccessibilityEvent(notification("com.tencent.mm", "first"));
		service.onAccessibilityEvent(notification("com.tencent.mobileqq", "second"));
		assertEquals("com.tencent.mobileqq", NoficationService.NotifyInfo.getNoficationPackage());
		assertEquals("[second]", NoficationService.NotifyInfo.getNotificationText());
	}

	private static AccessibilityEvent notification(String pkg, String text) {
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		e.setPackageName(pkg);
		e.setClassName("android.app.Notification");
		e.getText().add(text);
		return e;
	}
}
