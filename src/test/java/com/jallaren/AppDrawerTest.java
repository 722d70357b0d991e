package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.control.GestureLock;
import com.jallaren.control.LockPatternView;
import com.jallaren.control.MenuButton;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.OneMinusControl;
import com.jallaren.launcher.Launcher;
import com.jallaren.stubserver.StubServer;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/** Issue 10: app drawer of the minus-one screen with its hidden apps, installed apps, task manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AppDrawerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Launcher> desktop;
	private Launcher launcher;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(LauncherProvider.class, "com.jallaren.settings");
		StubServer.start();
		install("org.example.beta", "Beta");
		install("org.example.alpha", "Alpha");
		install("org.example.gamma", "Gamma");
		SystemInfo.ClearPackages();
		SystemInfo.clearInstalledPackagesList();
		SystemInfo.clearHideAppsList();
		Setting.SetConfig(app, "hasAgreedLaw", "true");
		Setting.SetConfig(app, "HasCustomContentToLeft", "true");
		Setting.SetConfig(app, "AppsFirstSmartSortAlert", "true");
		Setting.SetConfig(app, "OftenUsedAppFlag", "false");
		Setting.SetConfig(app, "AppList", "Tools^,org.example.gamma:org.example.gamma.Main^,|");
		// the sorts are read once a process; an earlier test class in this JVM may have read them already
		Setting.InitApplist(app);
	}

	@After
	public void tearDown() {
		if (desktop != null)
			desktop.pause().stop().destroy();
		StubServer.stop();
	}

	private void install(String pkg, String label) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
	}

	private Launcher startDesktop() throws Exception {
		desktop = Robolectric.buildActivity(Launcher.class).setup();
		launcher = desktop.get();
		idle(400);
		return launcher;
	}

	private static void idle(int ms) throws Exception {
		for (int i = 0; i < ms / 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Names of the apps a grid shows. */
	private static List<String> names(AdapterView<?> grid) {
		List<String> out = new ArrayList<>();
		for (int j = 0; j < grid.getAdapter().getCount(); j++)
			out.add(((SystemInfo.PInfo) grid.getAdapter().getItem(j)).appname);
		return out;
	}

	/** Each page of the category pager as "Title=App,App". */
	private static List<String> pages(View root) {
		ViewPager pager = (ViewPager) root.findViewById(R.id.eviewPager);
		PagerAdapter pa = pager.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < pa.getCount(); i++) {
			GridView g = (GridView) pa.instantiateItem(pager, i);
			out.add(pa.getPageTitle(i) + "=" + String.join(",", names(g)));
		}
		return out;
	}

	private void clickMenu(String menuName) throws Exception {
		List<MenuPanel> panels = find(launcher.al, MenuPanel.class);
		MenuPanel panel = panels.get(panels.size() - 1);
		for (int i = 0; i < panel.getChildCount(); i++) {
			View c = panel.getChildAt(i);
			if (c instanceof MenuButton && menuName.equals(((MenuButton) c).menuName)) {
				c.performClick();
				idle(300);
				return;
			}
		}
		throw new AssertionError("no menu " + menuName);
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(v))
			out.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	/** Draws a pattern through the given dots (row*3+column) on the lock view. */
	private static void draw(LockPatternView v, int... dots) {
		long t = SystemClock.uptimeMillis();
		float w = v.getWidth() / 3f, h = v.getHeight() / 3f;
		for (int i = 0; i < dots.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			float x = (dots[i] % 3 + 0.5f) * w, y = (dots[i] / 3 + 0.5f) * h;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x, y, 0);
			v.dispatchTouchEvent(e);
			if (i == dots.length - 1) {
				MotionEvent up = MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0);
				v.dispatchTouchEvent(up);
			}
		}
	}

	@Test
	public void minusOneScreenGroupsInstalledAppsBySort() throws Exception {
		startDesktop();
		OneMinusControl one = launcher.getOneMinusControl();
		assertNotNull(one);
		View root = one.mInstalledAppsWnd.getBaseAppsControll().getView();
		// the user's own sort first, then every app in no sort; the often-used page is switched off
		assertEquals(java.util.Arrays.asList("Tools=Gamma", "OtherApp=Beta,Alpha"), pages(root));
	}

	@Test
	public void hiddenAppsOpenOnlyWithTheRightPattern() throws Exception {
		app.getSharedPreferences("lock", 0).edit().putString("lock_key", "0125").commit();
		Setting.SetConfig(app, "HideApps_config", "org.example.alpha");
		startDesktop();
		OneMinusControl one = launcher.getOneMinusControl();
		one.getView().findViewById(R.id.tv_back).performClick();
		clickMenu("MenuHideApp");
		assertEquals(InstalledAppsWnd.Mode.HideApps, one.mInstalledAppsWnd.getMode());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		GestureLock lock = find(d.getWindow().getDecorView(), GestureLock.class).get(0);
		LockPatternView pattern = find(lock, LockPatternView.class).get(0);
		GridView grid = find(one.mInstalledAppsWnd.getBaseAppsControll().getView(), GridView.class).get(0);
		draw(pattern, 0, 1, 2, 4);
		idle(200);
		assertEquals(app.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals(0, grid.getAdapter().getCount());
		draw(pattern, 0, 1, 2, 5);
		idle(300);
		assertFalse(d.isShowing());
		assertEquals(java.util.Arrays.asList("Alpha"), names(grid));
		// the hidden app stays out of the sorted pages
		one.mInstalledAppsWnd.changeMode(InstalledAppsWnd.Mode.ClassifyAndroid);
		idle(300);
		assertEquals(java.util.Arrays.asList("Tools=Gamma", "OtherApp=Beta"), pages(one.mInstalledAppsWnd.getBaseAppsControll().getView()));
	}

	@Test
	public void letterModeSortsByNameAndIsKept() throws Exception {
		startDesktop();
		OneMinusControl one = launcher.getOneMinusControl();
		one.getView().findViewById(R.id.tv_back).performClick();
		clickMenu("MenuLetter");
		idle(300);
		GridView grid = find(one.mInstalledAppsWnd.getBaseAppsControll().getView(), GridView.class).get(0);
		assertEquals(java.util.Arrays.asList("Alpha", "Beta", "Gamma"), names(grid));
		assertEquals("MenuLetter", Setting.GetConfig(app, "MenuAppsMode", ""));
	}

	@Test
	public void taskManagerListsTheApps() throws Exception {
		startDesktop();
		launcher.ShowTaskManager();
		idle(300);
		View tm = launcher.GetWindow("TaskManager");
		assertTrue(tm.isShown());
		android.widget.ListView apps = (android.widget.ListView) tm.findViewWithTag("lvApp");
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < apps.getAdapter().getCount(); i++)
			shown.add(((SystemInfo.PInfo) apps.getAdapter().getItem(i)).appname);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Alpha", "Beta", "Gamma")));
	}
}
