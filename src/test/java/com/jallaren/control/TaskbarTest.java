package com.jallaren.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.NotificationService;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The taskbar (window buttons, its menus, the clock and the tray icons), the tray panels and the
 * action center, each on the desktop that Launcher builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class TaskbarTest {
	private Launcher launcher;
	private AppBar bar;

	@Before
	public void setUp() {
		Setting.IsAppBarShowWindows = true;
		Setting.IsShowBattary = true;
		ActionCenter.notificationList.clear();
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
		bar = launcher.getAppBar();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the taskbar's redraw (posted from a worker thread) run. */
	private List<RunningAppButton> windowButtons() throws InterruptedException {
		List<RunningAppButton> found = new ArrayList<>();
		RunningAppBar rab = bar.GetRunningAppBar();
		for (int tries = 0; tries < 15; tries++) {
			Thread.sleep(20);
			idle();
		}
		for (int i = 0; i < rab.getChildCount(); i++) {
			View child = rab.getChildAt(i);
			if (child instanceof RunningAppButton && ((RunningAppButton) child).btnClass.startsWith("Wnd_"))
				found.add((RunningAppButton) child);
		}
		return found;
	}

	private <T extends View> T childOf(ViewGroup group, Class<T> type) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			if (type.isInstance(group.getChildAt(i)))
				return type.cast(group.getChildAt(i));
		}
		return null;
	}

	/** Clicks the entry of that name in the open pop-up menu. */
	private void clickMenu(String tag, String name) {
		for (int i = launcher.al.getChildCount() - 1; i >= 0; i--) {
			View child = launcher.al.getChildAt(i);
			if (child instanceof MenuPanel && tag.equals(child.getTag())) {
				MenuPanel mp = (MenuPanel) child;
				for (int j = 0; j < mp.getChildCount(); j++) {
					if (mp.getChildAt(j) instanceof MenuButton && name.equals(((MenuButton) mp.getChildAt(j)).menuName)) {
						mp.getChildAt(j).performClick();
						return;
					}
				}
			}
		}
		throw new AssertionError("no menu entry " + name + " in " + tag);
	}

	@Test
	public void taskbarShowsOneButtonPerOpenWindow() throws Exception {
		assertTrue(windowButtons().isEmpty());
		launcher.CreateWindow("MyComputer", "My Computer", "");
		launcher.ShowTaskManager();
		List<RunningAppButton> buttons = windowButtons();
		assertEquals(2, buttons.size());
		assertEquals("Wnd_MyComputer", buttons.get(0).btnClass);
		assertEquals("Wnd_TaskManager", buttons.get(1).btnClass);

		// the button's own menu closes its window
		buttons.get(0).performLongClick();
		clickMenu("MenuPanel_1", "CloseWindow");
		assertNull(launcher.GetWindow("MyComputer"));
		buttons = windowButtons();
		assertEquals(1, buttons.size());
		assertEquals("Wnd_TaskManager", buttons.get(0).btnClass);

		// a click on the top window's button minimizes it, a second one shows it again
		buttons.get(0).performClick();
		assertNotEquals(View.VISIBLE, launcher.GetWindow("TaskManager").getVisibility());
		buttons.get(0).performClick();
		assertEquals(View.VISIBLE, launcher.GetWindow("TaskManager").getVisibility());

		// display mode: without "show windows" the open window has no button
		bar.GetRunningAppBar().performLongClick();
		clickMenu("MenuPanel_1", "AppBarDisplayMode");
		clickMenu("MenuPanel_2", "AppBarShowWindows");
		assertFalse(Setting.IsAppBarShowWindows);
		assertEquals("false", Setting.GetConfig(launcher, "AppBarShowWindows", true));
		assertTrue(windowButtons().isEmpty());
	}

	@Test
	public void clockMenuSetsTimeFormat() {
		AppBarClock clock = childOf(bar, AppBarClock.class);
		TextView text = childOf(clock, TextView.class);

		clock.performLongClick();
		clickMenu("MenuPanel_1", "CloseShowSetting");
		clickMenu("MenuPanel_2", "HMS");
		assertEquals("HMS", Setting.TimeFormat);
		assertEquals("HMS", Setting.GetConfig(launcher, "TimeFormat", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text.getText().toString(), text.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

		clock.performLongClick();
		clickMenu("MenuPanel_1", "CloseShowSetting");
		clickMenu("MenuPanel_2", "YMD");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(new SimpleDateFormat(Setting.GetText(launcher, "DateFormat")).format(new Date()), text.getText().toString());

		// a format the clock does not know shows the time with seconds
		Setting.TimeFormat = "Unknown";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void clockMenuSetsChime() {
		AppBarClock clock = childOf(bar, AppBarClock.class);
		clock.performLongClick();
		clickMenu("MenuPanel_1", "ClockAlarmSetting");
		clickMenu("MenuPanel_2", "HalfClock");
		assertEquals("HalfClock", Setting.AlarmMode);
		assertEquals("HalfClock", Setting.GetConfig(launcher, "AlarmMode", ""));
		clock.performLongClick();
		clickMenu("MenuPanel_1", "ClockAlarmSetting");
		clickMenu("MenuPanel_2", "MusicAlarm");
		assertTrue(Setting.isMusicAlarm);
	}

	@Test
	public void trayIconsFollowBatteryAndMenu() {
		BattaryStatus battery = childOf(bar, BattaryStatus.class);
		Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
				.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
		launcher.sendBroadcast(changed);
		idle();
		assertEquals("90", childOf(battery, TextView.class).getText().toString());
		assertTrue(battery.getLayoutParams().width > 0);

		// the taskbar menu hides the battery icon: it gets no width and the window strip grows
		int stripWidth = bar.GetRunningAppBar().getLayoutParams().width;
		bar.GetRunningAppBar().performLongClick();
		clickMenu("MenuPanel_1", "ShowBottomControls");
		clickMenu("MenuPanel_2", "ShowBattary");
		assertFalse(Setting.IsShowBattary);
		assertEquals(0, battery.getLayoutParams().width);
		assertTrue(bar.GetRunningAppBar().getLayoutParams().width > stripWidth);

		// while hidden, battery news leave the icon as it was
		launcher.sendBroadcast(changed.putExtra("level", 10));
		idle();
		assertEquals("90", childOf(battery, TextView.class).getText().toString());
	}

	@Test
	public void wifiPanelShowsNoAccessWhileTheRadioIsOnButNotConnected() {
		((android.net.wifi.WifiManager) launcher.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		childOf(bar, WifiStatus.class).performClick();
		idle();
		String shown = texts(childOf(launcher.al, WifiPanel.class));
		assertTrue(shown, shown.contains("无网络访问"));
		assertFalse(shown, shown.contains("网络已连接"));
	}

	@Test
	public void trayPanelsOpenAndClose() {
		childOf(bar, WifiStatus.class).performClick();
		WifiPanel wifi = childOf(launcher.al, WifiPanel.class);
		assertNotNull(wifi);
		launcher.closeWifiAndAudioPannel();
		assertNull(childOf(launcher.al, WifiPanel.class));

		PowerPanel power = new PowerPanel(launcher, new AbsoluteLayout.LayoutParams(300, 200, 0, 0));
		launcher.al.addView(power);
		launcher.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		idle();
		assertEquals("剩余4小时32分钟（50%）", ((TextView) power.findViewById(R.id.txtDesc)).getText().toString());

		WarningPanel warning = new WarningPanel(launcher, new AbsoluteLayout.LayoutParams(300, 100, 0, 0));
		launcher.al.addView(warning);
		warning.findViewById(R.id.colse).performClick();
		assertNull(childOf(launcher.al, WarningPanel.class));
	}

	private ActionCenter openActionCenter() {
		ActionCenter ac = new ActionCenter(launcher, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.WorkSpaceHeight, 0, 0));
		launcher.al.addView(ac);
		// its receivers are registered a second after it is made
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return ac;
	}

	@Test
	public void actionCenterSoundTileChangesRingerMode() {
		AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
		NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		ActionCenter ac = openActionCenter();
		TextView label = ac.findViewById(R.id.tv_sound);
		assertEquals(launcher.getString(R.string.sound), label.getText().toString());

		// without policy access the tile sends the user to that setting and changes nothing
		shadowOf(nm).setNotificationPolicyAccessGranted(false);
		ac.findViewById(R.id.ll_sound).performClick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
				shadowOf(launcher).getNextStartedActivity().getAction());

		shadowOf(nm).setNotificationPolicyAccessGranted(true);
		ac.findViewById(R.id.ll_sound).performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(launcher.getString(R.string.mute), label.getText().toString());
	}

	@Test
	public void actionCenterListsPostedNotifications() {
		ActionCenter ac = openActionCenter();
		RecyclerView list = ac.findViewById(R.id.rv_notifications);
		assertEquals(View.GONE, list.getVisibility());

		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		service.onNotificationPosted(notification(7, "Alice", "See you at six"));
		service.onNotificationPosted(notification(8, "Bob", "Lunch?"));
		idle();
		assertEquals(2, ActionCenter.notificationList.size());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, ac.findViewById(R.id.tv_noNotification).getVisibility());
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 600, 800);
		assertEquals(2, list.getChildCount());
		assertTrue(texts(list.getChildAt(0)).contains("Alice"));
		assertTrue(texts(list.getChildAt(0)).contains("See you at six"));

		// the same notification posted again updates its entry
		service.onNotificationPosted(notification(7, "Alice", "Make it seven"));
		idle();
		assertEquals(2, ActionCenter.notificationList.size());
		assertEquals("Make it seven", ActionCenter.notificationList.get(0).tv_text);

		// a removal of a notification that is not listed changes nothing; a listed one goes
		service.onNotificationRemoved(notification(99, "Nobody", ""));
		idle();
		assertEquals(2, ActionCenter.notificationList.size());
		service.onNotificationRemoved(notification(8, "Bob", ""));
		idle();
		assertEquals(1, ActionCenter.notificationList.size());

		ac.findViewById(R.id.tv_clearAll).performClick();
		assertTrue(ActionCenter.notificationList.isEmpty());
		assertEquals(View.GONE, list.getVisibility());
	}

	private static StatusBarNotification notification(int id, String title, String text) {
		Application app = RuntimeEnvironment.getApplication();
		Notification n = new Notification.Builder(app, "chat").setSmallIcon(R.drawable.icon_notify)
				.setContentTitle(title).setContentText(text).build();
		return new StatusBarNotification("com.example.chat", "com.example.chat", id, null, Process.myUid(), 0, n,
				Process.myUserHandle(), null, System.currentTimeMillis());
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
