package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.jallaren.MobileTool.ChineseCalendar;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.ImageButtonEx;
import com.jallaren.control.LockerByPass;
import com.jallaren.control.SettingFunctionItem;
import com.jallaren.control.SideBarCalendar;
import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.garnetor.data.UserInfo;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;
import com.velneno.newmobiletool.ZdLockService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Control panel, lock screen and the calendar widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ControlPanelLockTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.stop();
		StubServer.start();
		UserInfo info = new UserInfo(app);
		info.UserName = "demo";
		info.NickName = "Demo";
		info.Password = "demo123";
		Setting.saveUserInfo(app, info);
	}

	@After
	public void tearDown() {
		Setting.IsBootFlashWnd = false;
		StubServer.stop();
	}

	private static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The first view under root that is a TextView whose text is text (or, with part, holds it). */
	private static TextView findText(View root, String text, boolean part) {
		if (root instanceof TextView) {
			String s = ((TextView) root).getText().toString();
			if (part ? s.contains(text) : s.equals(text))
				return (TextView) root;
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text, part);
				if (found != null)
					return found;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root))
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	private static CustomWidgetView widget(View root, String code) {
		if (root instanceof CustomWidgetView && ((CustomWidgetView) root).code.equals(code))
			return (CustomWidgetView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				CustomWidgetView found = widget(((ViewGroup) root).getChildAt(i), code);
				if (found != null)
					return found;
			}
		return null;
	}

	private static BaseWindow window(Launcher launcher, String name) {
		for (int i = 0; i < launcher.al.getChildCount(); i++) {
			View v = launcher.al.getChildAt(i);
			if (v instanceof BaseWindow && ((BaseWindow) v).Name.equals(name))
				return (BaseWindow) v;
		}
		return null;
	}

	/** Taps the control-panel tile of the switch tag, as a finger on the grid does. */
	private static void tap(GridView grid, String tag) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((SettingFunctionItem) grid.getAdapter().getItem(i)).getTag().equals(tag)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no tile " + tag);
	}

	private GridView openControlPanel(Launcher launcher) throws Exception {
		launcher.DeskControlPanel();
		BaseWindow bw = window(launcher, "Wnd_ControlPanel");
		assertNotNull(bw);
		assertTrue(bw.getSuperWindow() instanceof ControlPanel);
		final GridView grid = (GridView) bw.getSuperWindow().findViewById(R.id.dragGridView);
		await("the switches", () -> grid.getAdapter().getCount() == 11);
		return grid;
	}

	@Test
	public void controlPanelSwitchesChangeTheSystemAndCloseEarnsTheTaskReward() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		GridView grid = openControlPanel(launcher);

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		tap(grid, "wifi");
		assertTrue(wifi.isWifiEnabled());
		assertEquals("1", Setting.GetConfig(app, "wifi", ""));
		tap(grid, "wifi");
		assertFalse(wifi.isWifiEnabled());

		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		bt.disable();
		tap(grid, "bluetooth");
		assertTrue(bt.isEnabled());

		tap(grid, "light");
		assertEquals(120, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
		assertEquals(120 / 255f, launcher.getWindow().getAttributes().screenBrightness, 0.001f);

		// the closing task reward reaches the server once
		ServerState.User demo = StubServer.state().user("demo");
		long coins = demo.coins;
		launcher.CloseWindow("Wnd_ControlPanel");
		assertEquals(null, window(launcher, "Wnd_ControlPanel"));
		await("the reward", () -> demo.tasksDone.containsKey("ControlPanel"));
		assertEquals(coins + 10, demo.coins);
		await("the task marked done", () -> !com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper
				.isCompleteNovice(app, "ControlPanel"));
	}

	@Test
	public void controlPanelCyclesRingerModeAndScreenTimeout() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		GridView grid = openControlPanel(launcher);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int[] modes = { AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE,
				AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL };
		for (int mode : modes) {
			tap(grid, "voice");
			assertEquals(mode, audio.getRingerMode());
		}
		int[] timeouts = { 15000, 30000, 60000, 120000, 300000, 600000, -1, 5000, 15000 };
		for (int t : timeouts) {
			tap(grid, "timeout");
			assertEquals(t, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		}
	}

	@Test
	public void controlPanelPlaneModeOnlyOpensItsSettingsScreen() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		GridView grid = openControlPanel(launcher);
		shadowOf(app).clearNextStartedActivities();
		tap(grid, "plane");
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started.getAction());
		assertEquals("0", Setting.GetConfig(app, "plane", "0"));
		assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
	}

	/** Types text into the lock screen's password field through its long-press dialog, then taps go. */
	private static void unlockWith(FlashWnd wnd, String pass) {
		LockerByPass locker = find(wnd.getWindow().getDecorView(), LockerByPass.class);
		assertEquals(View.VISIBLE, locker.getVisibility());
		find(locker, EditText.class).performLongClick();
		CommonDialog dlg = (CommonDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		find(dlg.getWindow().getDecorView(), EditText.class).setText(pass);
		findText(dlg.getWindow().getDecorView(), Setting.GetText(wnd, "Confirm"), false).performClick();
		find(locker, ImageButtonEx.class).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockScreenShowsAtStartAndOnScreenOffAndOpensOnlyForTheRightPassword() throws Exception {
		Setting.SetConfig(app, "UnlockType", "UnlockByPass");
		Setting.SetConfig(app, "BootFlashWnd", true);
		Setting.InitSettingPara(app);
		// with the lock screen's own "at start" ticked, the desktop shows it and starts the lock service
		Robolectric.buildActivity(Launcher.class).setup();
		assertEquals(FlashWnd.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent lockService = shadowOf(app).getNextStartedService();
		assertEquals(ZdLockService.class.getName(), lockService.getComponent().getClassName());
		Robolectric.buildService(ZdLockService.class, lockService).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(FlashWnd.class.getName(), started.getComponent().getClassName());

		ActivityController<FlashWnd> c = Robolectric.buildActivity(FlashWnd.class, started);
		// the host's WallpaperManager can't load (its shadow names an SDK 36 class): no wallpaper service here
		((ShadowContextImpl) Shadow.extract(c.get().getBaseContext())).removeSystemService(Context.WALLPAPER_SERVICE);
		c.setup();
		FlashWnd wnd = c.get();
		ShadowToast.reset();
		unlockWith(wnd, "letmein");
		assertFalse(wnd.isFinishing());
		assertNotNull(ShadowToast.getLatestToast());
		assertNotNull(findText(ShadowToast.getLatestToast().getView(), Setting.GetText(wnd, "UnlockFailureTips"), false));

		unlockWith(wnd, "demo123");
		assertTrue(wnd.isFinishing());
	}

	/** Reopening the password dialog and confirming it as it stands keeps the typed password. */
	@Test
	public void lockScreenPasswordSurvivesReopeningItsDialog() throws Exception {
		Setting.SetConfig(app, "UnlockType", "UnlockByPass");
		Setting.InitSettingPara(app);
		ActivityController<FlashWnd> c = Robolectric.buildActivity(FlashWnd.class);
		((ShadowContextImpl) Shadow.extract(c.get().getBaseContext())).removeSystemService(Context.WALLPAPER_SERVICE);
		c.setup();
		FlashWnd wnd = c.get();
		LockerByPass locker = find(wnd.getWindow().getDecorView(), LockerByPass.class);
		for (String pass : new String[] { "demo123", null }) {
			find(locker, EditText.class).performLongClick();
			CommonDialog dlg = (CommonDialog) ShadowDialog.getLatestDialog();
			shadowOf(Looper.getMainLooper()).idle();
			if (pass != null)
				find(dlg.getWindow().getDecorView(), EditText.class).setText(pass);
			findText(dlg.getWindow().getDecorView(), Setting.GetText(wnd, "Confirm"), false).performClick();
		}
		find(locker, ImageButtonEx.class).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wnd.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN-w360dp-h640dp-port-xhdpi")
	public void calendarWidgetShowsTodayWithTheLunarDate() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		Setting.InitSettingPara(launcher);
		// the default calendar on the desktop shows today's date
		await("the desktop widgets", () -> widget(launcher.getWorkspace(), "SideBarCalendarStyle1") != null);
		CustomWidgetView desk = widget(launcher.getWorkspace(), "SideBarCalendarStyle1");
		assertNotNull(findText(desk, new SimpleDateFormat("yyyy/M/d").format(new java.util.Date()), false));

		CustomWidgetView widget = new CustomWidgetView(launcher, "SideBarCalendar", "7", 2, 2);
		launcher.al.addView(widget);
		shadowOf(Looper.getMainLooper()).idle();
		SideBarCalendar cal = find(widget, SideBarCalendar.class);
		assertNotNull(cal);
		Calendar now = Calendar.getInstance();
		String[] months = "Jan.,Feb.,Mar.,Apr.,May.,Jun.,Jul.,Aug.,Sep.,Oct.,Nov.,Dec.".split(",");
		assertNotNull(findText(cal, months[now.get(Calendar.MONTH)], false));
		String day = new SimpleDateFormat("dd").format(now.getTime());
		String lunar = ChineseCalendar.toString(now, false);
		assertTrue(lunar.length() >= 4);
		assertNotNull(findText(cal, day + "\n" + lunar, true));
	}

	@Test
	public void lunarDatesOfKnownDays() {
		assertEquals("正月初一", ChineseCalendar.toString(new GregorianCalendar(2024, Calendar.FEBRUARY, 10), false));
		assertEquals("庚子鼠年闰四月初一", ChineseCalendar.toString(new GregorianCalendar(2020, Calendar.MAY, 23)));
		assertEquals("腊月三十", ChineseCalendar.toString(new GregorianCalendar(2024, Calendar.FEBRUARY, 9), false));
		assertEquals("八月十五", ChineseCalendar.toString(new GregorianCalendar(2023, Calendar.SEPTEMBER, 29), false));
	}
}
