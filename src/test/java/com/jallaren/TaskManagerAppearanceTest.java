package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuButton;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.show.MobileTaskManager;
import com.jallaren.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** Task manager, desktop appearance settings, about and usage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class TaskManagerAppearanceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Launcher> desktop;
	private Launcher launcher;
	private final Setting.SystemStyle style = Setting.style;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(LauncherProvider.class, "com.jallaren.settings");
		install("org.example.alpha", "Alpha");
		install("org.example.beta", "Beta");
		SystemInfo.ClearPackages();
		SystemInfo.clearInstalledPackagesList();
		Setting.SetConfig(app, "hasAgreedLaw", "true");
		desktop = Robolectric.buildActivity(Launcher.class).setup();
		launcher = desktop.get();
		idle(400);
	}

	@After
	public void tearDown() {
		Setting.style = style;
		desktop.pause().stop().destroy();
		StubServer.stop();
	}

	private void install(String pkg, String label) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.processName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
	}

	private static void idle(int ms) throws Exception {
		for (int i = 0; i < ms / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private SuperWindow window(String name) {
		BaseWindow bw = (BaseWindow) launcher.GetWindow(name);
		return bw == null ? null : bw.getSuperWindow();
	}

	/** Clicks the entry of that name in the newest pop-up menu. */
	private void clickMenu(String name) throws Exception {
		List<MenuPanel> panels = AppDrawerTest.find(launcher.al, MenuPanel.class);
		MenuPanel mp = panels.get(panels.size() - 1);
		for (int j = 0; j < mp.getChildCount(); j++) {
			if (mp.getChildAt(j) instanceof MenuButton && name.equals(((MenuButton) mp.getChildAt(j)).menuName)) {
				mp.getChildAt(j).performClick();
				idle(200);
				return;
			}
		}
		throw new AssertionError("no menu entry " + name);
	}

	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			for (TextView t : AppDrawerTest.find(row, TextView.class))
				sb.append(t.getText()).append('|');
			out.add(sb.toString());
		}
		return out;
	}

	private static ActivityManager.RunningServiceInfo service(String process, int pid) {
		ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
		s.service = new ComponentName(process.split(":")[0], process.split(":")[0] + ".SyncService");
		s.process = process;
		s.pid = pid;
		s.started = true;
		return s;
	}

	@Test
	public void taskManagerShowsRunningServicesAndMakesAShortcut() throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Arrays.asList(service("org.example.alpha", 311), service("com.other.host:remote", 312)));
		launcher.DesktopLongClick();
		clickMenu("TaskManager");
		SuperWindow tm = window("TaskManager");
		assertNotNull(tm);

		tm.findViewWithTag("TabButton_service").performClick();
		ListView services = (ListView) tm.findViewWithTag("lvService");
		assertEquals(View.VISIBLE, services.getVisibility());
		assertEquals(View.INVISIBLE, tm.findViewWithTag("lvApp").getVisibility());
		List<String> rows = texts(services);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("Alpha|org.example.alpha  PID 311"));
		assertTrue(rows.get(1), rows.get(1).startsWith("com.other.host:remote|"));

		// the app tab again; a long press on an app offers a desktop shortcut, which closes the window
		tm.findViewWithTag("TabButton_application").performClick();
		ListView apps = (ListView) tm.findViewWithTag("lvApp");
		int beta = -1;
		for (int i = 0; i < apps.getAdapter().getCount(); i++)
			if ("Beta".equals(((SystemInfo.PInfo) apps.getAdapter().getItem(i)).appname))
				beta = i;
		assertTrue(beta >= 0);
		apps.getOnItemLongClickListener().onItemLongClick(apps, null, beta, beta);
		clickMenu("CreateShutCut");
		assertTrue(launcher.QueryInstallApps(), launcher.QueryInstallApps().contains("org.example.beta"));
		assertNull(window("TaskManager"));
	}

	@Test
	public void mobileTaskManagerListsRunningAppsAndEndsBackgroundOnes() throws Exception {
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		for (String pkg : new String[] { "org.example.alpha", "org.example.beta" })
			shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
					.setPackageName(pkg).setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).build());
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo fg = new ActivityManager.RunningAppProcessInfo("org.example.alpha", 401,
				new String[] { "org.example.alpha" });
		fg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo("org.example.beta", 402,
				new String[] { "org.example.beta" });
		bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Arrays.asList(fg, bg));

		launcher.OpenMobileTaskManager();
		idle(200);
		MobileTaskManager tm = (MobileTaskManager) window("MobileTaskManager");
		assertNotNull(tm);
		// the process page (second tab) lists the apps by package
		tm.findViewById(R.id.tv_tab2).performClick();
		idle(200);
		List<ListView> lists = AppDrawerTest.find(tm, ListView.class);
		ListView procs = lists.get(1);
		List<String> rows = texts(procs);
		assertEquals(2, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains("org.example.alpha") || rows.get(1).contains("org.example.alpha"));
		// the timer thread counts the processes into the bottom line: wait (at most 15 s) for it
		TextView count = (TextView) tm.findViewById(R.id.tv_bottom1);
		String expected = launcher.getString(R.string.process_number) + 2;
		for (int i = 0; i < 750 && !expected.equals(count.getText().toString()); i++)
			idle(20);
		assertEquals(expected, count.getText().toString());

		// end: the background app is stopped, the foreground one is left
		((View) procs.getParent()).findViewById(R.id.tv_btn3).performClick();
		assertEquals("org.example.beta", shadowOf(am).getBackgroundPackage());
		tm.Close();
	}

	@Test
	public void mobileTaskManagerWithoutUsageAccessAsksForItOnEachPageItSettlesOn() throws Exception {
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
		launcher.OpenMobileTaskManager();
		idle(200);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next.getAction());
		while (shadowOf(launcher).getNextStartedActivity() != null)
			;
		MobileTaskManager tm = (MobileTaskManager) window("MobileTaskManager");
		View pager = tm.findViewById(R.id.pager);
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		assertTrue(w > 0);
		// a finger drags the first page half way to the left: no page is reached yet, so no page
		// reloads (a reload without usage access opens its settings page)
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - 0.05f * i), y, 0));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, w * 0.5f, y, 0));
		// the release carries it on to the second page; once it has settled there (the scroll that
		// a frame would finish), that page reloads once
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		pager.computeScroll();
		assertEquals(w, pager.getScrollX(), 0f);
		assertNotNull(shadowOf(launcher).getNextStartedActivity());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		tm.Close();
	}

	@Test
	public void usageNoticeNeedsTheTickAndLanguageMasterOpensFromItsIcon() throws Exception {
		launcher.CreateWindow("AboutUs", Setting.GetText(launcher, "WndAboutUs"), "");
		idle(200);
		assertNotNull(window("AboutUs"));
		launcher.CreateWindow("Usage", Setting.GetText(launcher, "WndUsage"), "");
		idle(200);
		SuperWindow usage = window("Usage");
		List<com.jallaren.control.WindowButton> buttons = AppDrawerTest.find(usage, com.jallaren.control.WindowButton.class);
		// without the tick the confirm button only asks for it (the start's first sort of the apps showed its progress)
		ShadowDialog.reset();
		buttons.get(0).performClick();
		idle(100);
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(window("Usage"));
		AppDrawerTest.find(usage, CheckBox.class).get(0).setChecked(true);
		buttons.get(0).performClick();
		idle(100);
		assertNotNull(ShadowDialog.getLatestDialog());

		// the desktop icon opens the speaking window; its chat mode keeps the lines said
		launcher.executeDesktopMenu("LanguageMaster");
		idle(200);
		LanguageMaster lm = (LanguageMaster) window("LanguageMaster");
		assertNotNull(lm);
		lm.ChatMode();
		lm.Speak("hello");
		lm.Speak("  ");
		lm.Speak("again");
		assertTrue(texts(lm).contains("> hello\n> again"));
		assertEquals("ChatMode", Setting.GetConfig(launcher, "OperateMode", ""));
	}

	@Test
	public void aboutShowsTheServersFigures() throws Exception {
		StubServer.start();
		StubServer.state().user("alice").online = true;
		StubServer.state().user("bob").online = true;
		StubServer.state().payMembership("bob", 1, 30);
		launcher.CreateWindow("AboutUs", Setting.GetText(launcher, "WndAboutUs"), "");
		idle(200);
		SuperWindow about = window("AboutUs");
		// the update button asks the server, which counts this device too
		AppDrawerTest.find(about, com.jallaren.control.WindowButton.class).get(1).performClick();
		for (int i = 0; i < 250 && Setting.GetConfig(app, "PayNum", "").isEmpty(); i++)
			idle(20);
		String figures = String.format(launcher.getString(R.string.StatisticInfo), "2", "1", "1", "1", StubServer.state().newestVersion,
				Setting.GetConfig(app, "OnlineUpdateTime", "")).replace("_", "-");
		assertTrue(texts(about).toString(), texts(about).stream().anyMatch(t -> t.contains(figures)));
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		for (TextView t : AppDrawerTest.find(root, TextView.class))
			out.add(t.getText().toString());
		return out;
	}

	@Test
	public void settingDesktopIconPlacesTheTickedApp() throws Exception {
		launcher.CreateWindow("SettingDesktopIcon", Setting.GetText(launcher, "WndSettingDesktopIcon"), "");
		idle(400);
		SuperWindow w = window("SettingDesktopIcon");
		AdapterView<?> grid = (AdapterView<?>) w.findViewWithTag("lvApp");
		int alpha = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("Alpha".equals(((SystemInfo.PInfo) grid.getAdapter().getItem(i)).appname))
				alpha = i;
		assertTrue(alpha >= 0);
		assertFalse(launcher.QueryInstallApps().contains("org.example.alpha"));
		View row = grid.getAdapter().getView(alpha, null, grid);
		AppDrawerTest.find(row, CheckBox.class).get(0).performClick();
		AppDrawerTest.find(w, com.jallaren.control.WindowButton.class).get(0).performClick();
		idle(400);
		assertTrue(launcher.QueryInstallApps().contains("org.example.alpha"));
		assertNull(window("SettingDesktopIcon"));

		// an app already on the desktop is not offered again
		launcher.CreateWindow("SettingDesktopIcon", Setting.GetText(launcher, "WndSettingDesktopIcon"), "");
		idle(400);
		grid = (AdapterView<?>) window("SettingDesktopIcon").findViewWithTag("lvApp");
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			assertFalse("Alpha".equals(((SystemInfo.PInfo) grid.getAdapter().getItem(i)).appname));

		launcher.CreateWindow("SettingStartMenuIcon", Setting.GetText(launcher, "WndSettingStartMenuIcon"), "");
		idle(400);
		assertNotNull(window("SettingStartMenuIcon"));
		launcher.CreateWindow("SettingSideBar", Setting.GetText(launcher, "WndSettingSideBar"), "");
		idle(400);
		assertNotNull(window("SettingSideBar"));
	}

	/** The apps the Windows 7 start menu lists (its program grid). */
	private List<String> startMenuApps() throws Exception {
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		idle(200);
		AdapterView<?> grid = AppDrawerTest.find(launcher.al.findViewWithTag("StartMenu"), android.widget.GridView.class).get(0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.add(((SystemInfo.PInfo) grid.getAdapter().getItem(i)).appname);
		return out;
	}

	@Test
	public void startMenuListsTheAppsPickedForItUpToTen() throws Exception {
		for (String n : new String[] { "gamma", "delta", "epsilon", "zeta", "eta", "theta" })
			install("org.example." + n, n);
		SystemInfo.ClearPackages();
		SystemInfo.clearInstalledPackagesList();
		Setting.SetConfig(app, "SystemStyle", "3");
		Setting.style = Setting.SystemStyle.Windows7;
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		idle(100);
		String label = Setting.GetText(app, "BtnStartMenu");
		for (com.jallaren.control.ImageButtonEx b : AppDrawerTest.find(launcher.al.findViewWithTag("StartMenu"), com.jallaren.control.ImageButtonEx.class))
			if (b.GetTextView() != null && label.equals(b.GetTextView().getText().toString()))
				b.performClick();
		idle(400);
		SuperWindow w = window("SettingStartMenuIcon");
		AdapterView<?> grid = (AdapterView<?>) w.findViewWithTag("lvApp");
		List<String> all = new ArrayList<>();
		List<String> kept = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CheckBox box = AppDrawerTest.find(grid.getAdapter().getView(i, null, (ViewGroup) grid), CheckBox.class).get(0);
			box.performClick();
			String name = ((SystemInfo.PInfo) grid.getAdapter().getItem(i)).appname;
			all.add(name);
			if (name.equals("Alpha") || name.equals("Beta"))
				kept.add(name);
		}
		assertEquals(2, kept.size());
		// eight ticked (the window takes up to ten): all kept, the window closes
		AppDrawerTest.find(w, com.jallaren.control.WindowButton.class).get(0).performClick();
		idle(200);
		assertNull(window("SettingStartMenuIcon"));
		assertEquals(8, all.size());
		assertEquals(all, startMenuApps());
		// two left: the start menu lists just those, in the window's order
		launcher.CreateWindow("SettingStartMenuIcon", Setting.GetText(launcher, "WndSettingStartMenuIcon"), "");
		idle(400);
		w = window("SettingStartMenuIcon");
		grid = (AdapterView<?>) w.findViewWithTag("lvApp");
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (!kept.contains(((SystemInfo.PInfo) grid.getAdapter().getItem(i)).appname))
				AppDrawerTest.find(grid.getAdapter().getView(i, null, (ViewGroup) grid), CheckBox.class).get(0).performClick();
		AppDrawerTest.find(w, com.jallaren.control.WindowButton.class).get(0).performClick();
		idle(200);
		assertNull(window("SettingStartMenuIcon"));
		assertEquals(kept, startMenuApps());
	}
}
