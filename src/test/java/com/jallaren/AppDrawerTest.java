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

/** App drawer of the minus-one screen with its hidden apps, installed apps, task manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AppDrawerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Launcher> desktop;
	private Launcher launcher;
	private final Setting.SystemStyle style = Setting.style;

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
		// the language is read once a process from the (English) locale; an earlier test class may have changed it
		Setting.IsEnglish = true;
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
		Setting.style = style;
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
	public void renamingASortToTheNameOfAnotherKeepsTheAppsOfBoth() throws Exception {
		Setting.SetConfig(app, "AppList", "Tools^,org.example.gamma:org.example.gamma.Main^,|Games^,org.example.beta:org.example.beta.Main^,|");
		Setting.InitApplist(app);
		startDesktop();
		OneMinusControl one = launcher.getOneMinusControl();
		((AppsClassifyAndroidControll) one.mInstalledAppsWnd.getBaseAppsControll()).UpdateSort("Games");
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, android.widget.EditText.class).get(0).setText("Tools");
		clickText(dialog, app.getString(R.string.confirm));
		idle(300);
		assertEquals("Tools^,org.example.gamma:org.example.gamma.Main^,org.example.beta:org.example.beta.Main^,|",
				Setting.GetConfig(app, "AppList", ""));
		assertEquals(java.util.Arrays.asList("Tools=Gamma,Beta", "OtherApp=Alpha"), pages(one.mInstalledAppsWnd.getBaseAppsControll().getView()));
	}

	@Test
	public void minusOneScreenShowsOnAFreshInstallAndSortsOnFirstOpening() throws Exception {
		install("org.example.chessgame", "Chess");
		// a fresh install: nothing stored about the minus-one screen or its first sort; no network state read yet
		app.getSharedPreferences("config", 0).edit().remove("HasCustomContentToLeft").remove("AppsFirstSmartSortAlert").commit();
		com.garnetor.mobiletool.NetworkUtils.isNetworkAvailable = false;
		startDesktop();
		OneMinusControl one = launcher.getOneMinusControl();
		assertNotNull(one);
		for (int i = 0; i < 100 && !"true".equals(Setting.GetConfig(app, "AppsFirstSmartSortAlert", "")); i++)
			idle(40);
		idle(200);
		// the server's sort replaces the one set up above
		assertTrue(Setting.GetConfig(app, "AppList", "").startsWith("游戏^,org.example.chessgame:org.example.chessgame.Main^,|"));
		// the server's sort in the app's own sort names, then the app's own page of the apps in no sort: no extra "Other" page
		assertEquals(java.util.Arrays.asList("游戏=Chess", "OtherApp=Gamma,Beta,Alpha"),
				pages(one.mInstalledAppsWnd.getBaseAppsControll().getView()));
	}

	@Test
	public void minusOneScreenShowsTheAppsWhenTheFirstSortFindsNoServer() throws Exception {
		// first use with a network, but the server does not answer: the user's own sorts are shown
		app.getSharedPreferences("config", 0).edit().remove("AppsFirstSmartSortAlert").commit();
		StubServer.stop();
		startDesktop();
		InstalledAppsWnd wnd = launcher.getOneMinusControl().mInstalledAppsWnd;
		assertEquals(java.util.Arrays.asList("Tools=Gamma", "OtherApp=Beta,Alpha"), pages(wnd.getBaseAppsControll().getView()));
		// and in the mode with the sorts in a column
		wnd.changeMode(InstalledAppsWnd.Mode.Classify);
		idle(400);
		AdapterView<?> sorts = (AdapterView<?>) ((ViewGroup) wnd.getBaseAppsControll().getView()).getChildAt(0);
		assertEquals(2, sorts.getAdapter().getCount());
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

	/** The start menu's "Applications" button, as the user reaches the installed-apps window. */
	private InstalledApps openInstalledApps() throws Exception {
		// the Windows 7 start menu holds the button; the style is read once a process, so it is set here too
		Setting.SetConfig(app, "SystemStyle", "3");
		Setting.style = Setting.SystemStyle.Windows7;
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		idle(100);
		View menu = launcher.al.findViewWithTag("StartMenu");
		String label = Setting.GetText(app, "BtnApplication");
		for (com.jallaren.control.ImageButtonEx b : find(menu, com.jallaren.control.ImageButtonEx.class))
			if (b.GetTextView() != null && label.equals(b.GetTextView().getText().toString())) {
				b.performClick();
				idle(300);
				com.jallaren.control.BaseWindow bw = (com.jallaren.control.BaseWindow) launcher.GetWindow("InstalledApps");
				return (InstalledApps) bw.getSuperWindow();
			}
		throw new AssertionError("no Applications button");
	}

	/** The window's grids of apps (tab pages with apps in them), in tab order. */
	private static List<GridView> appGrids(InstalledApps wnd) {
		List<GridView> out = new ArrayList<>();
		for (GridView g : find(wnd, GridView.class))
			if (g.getAdapter().getCount() > 0 && g.getAdapter().getItem(0) instanceof SystemInfo.PInfo)
				out.add(g);
		return out;
	}

	private static List<String> tabs(InstalledApps wnd) {
		List<String> out = new ArrayList<>();
		for (GridView g : appGrids(wnd))
			out.add(String.join(",", names(g)));
		return out;
	}

	/** Whether the latest toast (the app's framed toast, its text in its own view) reads the text. */
	private static boolean toastShows(String text) {
		for (android.widget.TextView tv : find(ShadowToast.getLatestToast().getView(), android.widget.TextView.class))
			if (text.equals(tv.getText().toString()))
				return true;
		return false;
	}

	/** Clicks the view holding that text, or its clickable parent. */
	private static void clickText(View root, String text) throws Exception {
		for (android.widget.TextView t : find(root, android.widget.TextView.class))
			if (text.contentEquals(t.getText())) {
				View v = t;
				while (!v.hasOnClickListeners() && v.getParent() instanceof View)
					v = (View) v.getParent();
				v.performClick();
				idle(100);
				return;
			}
		throw new AssertionError("no " + text);
	}

	private static void longClick(GridView g, int position) {
		g.getOnItemLongClickListener().onItemLongClick(g, null, position, position);
	}

	@Test
	public void installedAppsWindowRunsUninstallsAndMakesShortcuts() throws Exception {
		Setting.SetConfig(app, "FirstSmartSortAlert", "true");
		startDesktop();
		InstalledApps wnd = openInstalledApps();
		String add = "添加程序";
		// the apps in no sort, then the user's sort with its "add apps" entry
		assertEquals(java.util.Arrays.asList("Beta,Alpha", "Gamma," + add), tabs(wnd));
		GridView other = appGrids(wnd).get(0);
		other.performItemClick(null, 1, 1);
		Intent run = shadowOf(launcher).getNextStartedActivity();
		assertEquals(new ComponentName("org.example.alpha", "org.example.alpha.Main"), run.getComponent());

		longClick(other, 0);
		clickMenu("CreateShutCut");
		assertTrue(toastShows(Setting.GetText(app, "CreateShutCutSuccess")));
		assertTrue(launcher.QueryInstallApps().contains("org.example.beta/.Main"));
		assertEquals(null, launcher.GetWindow("InstalledApps"));

		wnd = openInstalledApps();
		longClick(appGrids(wnd).get(0), 0);
		clickMenu("UninstallApp");
		Intent delete = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:org.example.beta", delete.getDataString());
	}

	@Test
	public void installedAppsAddsAppsToASortThroughTheAppPicker() throws Exception {
		Setting.SetConfig(app, "FirstSmartSortAlert", "true");
		startDesktop();
		InstalledApps wnd = openInstalledApps();
		wnd.findViewWithTag("TabButton_Tools").performClick();
		GridView tools = appGrids(wnd).get(1);
		tools.performItemClick(null, 1, 1);
		idle(300);
		com.jallaren.control.SettingShortCut picker = find(wnd, com.jallaren.control.SettingShortCut.class).get(0);
		GridView all = (GridView) picker.findViewWithTag("lvApp");
		for (int i = 0; i < all.getAdapter().getCount(); i++)
			if ("Alpha".equals(((SystemInfo.PInfo) all.getAdapter().getItem(i)).appname)) {
				View row = all.getAdapter().getView(i, null, all);
				android.widget.CheckBox box = find(row, android.widget.CheckBox.class).get(0);
				box.performClick();
			}
		assertEquals(2, ((GridView) picker.findViewWithTag("lvSelected")).getAdapter().getCount());
		clickText(picker, Setting.GetText(app, "Confirm"));
		idle(300);
		assertTrue(find(wnd, com.jallaren.control.SettingShortCut.class).isEmpty());
		assertEquals(java.util.Arrays.asList("Beta", "Gamma,Alpha," + Setting.GetText(app, "WndUnInstalledApps")), tabs(wnd));
		assertTrue(Setting.GetConfig(app, "AppList", "").contains("org.example.alpha:org.example.alpha.Main^"));
	}

	@Test
	public void installedAppsSortsByTheServerAndKeepsTheSortsWhenItFails() throws Exception {
		install("org.example.chessgame", "Chess");
		install("org.example.musicplayer", "Tunes");
		Setting.SetConfig(app, "FirstSmartSortAlert", "false");
		startDesktop();
		InstalledApps wnd = openInstalledApps();
		for (int i = 0; i < 100 && !"true".equals(Setting.GetConfig(app, "FirstSmartSortAlert", "")); i++)
			idle(40);
		idle(200);
		// the first opening files the apps under the server's sorts; those it can't sort stay in no sort
		assertEquals("游戏^,org.example.chessgame:org.example.chessgame.Main^,|影音^,org.example.musicplayer:org.example.musicplayer.Main^,|",
				Setting.GetConfig(app, "AppList", ""));
		assertEquals(java.util.Arrays.asList("Gamma,Beta,Alpha", "Chess," + Setting.GetText(app, "WndUnInstalledApps"),
				"Tunes," + Setting.GetText(app, "WndUnInstalledApps")), tabs(wnd));
		// asked again with the server gone, the sorts stay and the user is told
		StubServer.stop();
		wnd.SmartSort(false);
		idle(100);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Setting.GetText(app, "Confirm"));
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++)
			idle(40);
		assertTrue(toastShows(app.getString(R.string.ex_auto_fail)));
		assertTrue(Setting.GetConfig(app, "AppList", "").startsWith("游戏^"));
	}

	@Test
	public void installedAppsKeepsTheSortsWhenTheAnswerHoldsNoSorts() throws Exception {
		Setting.SetConfig(app, "FirstSmartSortAlert", "true");
		startDesktop();
		InstalledApps wnd = openInstalledApps();
		// a page in place of the sort answer, as a Wi-Fi sign-in page gives back
		wnd.parserBaseThemeList1("http://sort.example/tools/GetSortedAppsList.aspx",
				new com.androidquery.util.XmlDom("<html><body>Sign in to the network</body></html>"),
				new com.androidquery.callback.AjaxStatus(200, "OK"));
		idle(200);
		assertEquals("Tools^,org.example.gamma:org.example.gamma.Main^,|", Setting.GetConfig(app, "AppList", ""));
		assertTrue(toastShows(app.getString(R.string.ex_auto_fail)));
	}

	/** Long-presses an app in the start menu's list of all programs (the menu of the app's entry). */
	private void startMenuAppMenu(String name) throws Exception {
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		idle(100);
		View menu = launcher.al.findViewWithTag("StartMenu");
		GridView programs = find(menu, GridView.class).get(0);
		if (programs.getAdapter() == null || !names(programs).contains(name))
			clickText(menu, Setting.GetText(app, "AppGroupAll"));
		int i = names(programs).indexOf(name);
		find(programs.getAdapter().getView(i, null, programs), android.widget.TextView.class).get(0).performLongClick();
		idle(100);
	}

	@Test
	public void appIconComesFromTheGalleryOrTheIconPageAndGoesBack() throws Exception {
		Setting.SetConfig(app, "FirstSmartSortAlert", "true");
		startDesktop();
		java.io.File icon = new java.io.File(Setting.getIconPath("org.example.beta", "org.example.beta.Main"));
		icon.delete();
		// the installed-apps window: a picture picked in the gallery becomes the app's icon
		InstalledApps wnd = openInstalledApps();
		longClick(appGrids(wnd).get(0), 0);
		clickMenu("UpdateAppIconFun");
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		java.io.File picture = new java.io.File(app.getCacheDir(), "picture.png");
		java.nio.file.Files.write(picture.toPath(), StubServer.state().apps.icons.get(1).png());
		shadowOf(launcher).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		idle(100);
		assertTrue(icon.exists());

		// the start menu's app menu: back to the app's own icon
		startMenuAppMenu("Beta");
		clickMenu("UpdateAppIconFun");
		clickMenu("RestoreDefaultAppIcon");
		assertFalse(icon.exists());

		// the server's icon page: confirming with no pick only asks for one; a picked icon is fetched
		startMenuAppMenu("Beta");
		clickMenu("UpdateAppIconFun");
		clickMenu("UpdateAppIconOnline");
		Dialog d = ShadowDialog.getLatestDialog();
		clickText(d.getWindow().getDecorView(), app.getString(R.string.confirm));
		assertTrue(toastShows(app.getString(R.string.ex_icon_select)));
		assertTrue(d.isShowing());
		// the page the dialog's web view shows; picking its first icon sets the page title
		String page;
		try (java.io.InputStream in = new java.net.URL(Setting.GetUrl(app, "Tools/SearchPngIcon.aspx")).openStream()) {
			page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("document.title='([^']*)'").matcher(page);
		assertTrue(page, m.find());
		android.webkit.WebView web = find(d.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, m.group(1));
		clickText(d.getWindow().getDecorView(), app.getString(R.string.confirm));
		assertFalse(d.isShowing());
		for (int i = 0; i < 100 && !icon.exists(); i++)
			idle(40);
		assertTrue(icon.exists());
	}

	/** Draws one stroke through the points (x,y pairs) on a gesture view and lets it finish. */
	private static void stroke(android.gesture.GestureOverlayView v, float... xy) throws Exception {
		long t = SystemClock.uptimeMillis();
		int n = xy.length / 2;
		for (int i = 0; i < n; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xy[2 * i], xy[2 * i + 1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** An L: down the left side, then along the bottom, in steps of 10, the side wobbling by up to wobble. */
	private static float[] ell(int wobble) {
		float[] p = new float[80];
		for (int i = 0; i < 20; i++) {
			p[2 * i] = 20 + (i % 3) * wobble;
			p[2 * i + 1] = 20 + i * 10;
			p[40 + 2 * i] = 20 + i * 10;
			p[40 + 2 * i + 1] = 210;
		}
		return p;
	}

	@Test
	public void gestureDrawnOnTheDesktopOpensItsAppOrFunction() throws Exception {
		startDesktop();
		// the desktop menu of a long press on an empty cell opens the gesture list
		com.jallaren.launcher.CellLayout page = (com.jallaren.launcher.CellLayout) launcher.getWorkspace()
				.getChildAt(launcher.getWorkspace().getCurrentPage());
		int[] at = new int[2];
		page.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				at[0] + page.getWidth() - 10, at[1] + page.getHeight() - 10, 0));
		page.performLongClick();
		clickMenu("Gestures");
		GestureListWnd wnd = (GestureListWnd) ((com.jallaren.control.BaseWindow) launcher.GetWindow("GestureListWnd")).getSuperWindow();
		android.widget.ListView list = (android.widget.ListView) wnd.findViewById(R.id.download_listView);
		assertEquals(0, list.getAdapter().getCount());
		wnd.findViewById(R.id.btn_add).performClick();
		idle(100);
		android.app.AlertDialog pick = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		android.widget.ListView apps = pick.getListView();
		for (int i = 0; i < apps.getAdapter().getCount(); i++)
			if ("Alpha".equals(apps.getAdapter().getItem(i).toString()))
				apps.performItemClick(null, i, i);
		idle(100);
		android.gesture.GestureOverlayView pad = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				android.gesture.GestureOverlayView.class).get(0);
		stroke(pad, ell(0));
		idle(100);
		assertEquals(app.getString(R.string.AddGestureSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Alpha", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.file_name)).getText().toString());

		// drawn on the desktop's gesture view: a different shape opens nothing, the saved one opens the app
		android.gesture.GestureOverlayView desk = find(launcher.al, android.gesture.GestureOverlayView.class).get(0);
		float[] line = new float[40];
		for (int i = 0; i < 20; i++) {
			line[2 * i] = 20 + i * 10;
			line[2 * i + 1] = 20 + i * 10;
		}
		stroke(desk, line);
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
		stroke(desk, ell(3));
		assertEquals("org.example.alpha", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		// a gesture saved for a built-in function opens it
		wnd.findViewById(R.id.btn_add).performClick();
		idle(100);
		apps = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < apps.getAdapter().getCount(); i++)
			if ("我的电脑".equals(apps.getAdapter().getItem(i).toString()))
				apps.performItemClick(null, i, i);
		idle(100);
		float[] seven = new float[80];
		for (int i = 0; i < 20; i++) {
			seven[2 * i] = 20 + i * 10;
			seven[2 * i + 1] = 20;
			seven[40 + 2 * i] = 210;
			seven[40 + 2 * i + 1] = 20 + i * 10;
		}
		stroke(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.gesture.GestureOverlayView.class).get(0), seven);
		assertEquals(app.getString(R.string.AddGestureSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("我的电脑", ((android.widget.TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.file_name)).getText().toString());
		stroke(desk, seven);
		assertNotNull(launcher.GetWindow("MyComputer"));

		// closing the window keeps the list: a new start reads it back with its gesture
		launcher.CloseWindow(((com.jallaren.control.BaseWindow) launcher.GetWindow("GestureListWnd")).Name);
		// the list is written on a pool thread: wait (at most 15 s) until the file reads back
		for (int i = 0; i < 750; i++) {
			List<?> saved = GestureUtil.getToLocalFile(launcher);
			if (saved != null && saved.size() == 2)
				break;
			Thread.sleep(20);
		}
		GestureUtil again = new GestureUtil(launcher);
		assertEquals(2, again.getInfos().size());
		assertEquals(2, again.getGestureLibrary().getGestureEntries().size());
	}
}
