package com.jallaren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jallaren.LauncherProvider;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.WelcomeActivity;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.ImageButtonEx;
import com.jallaren.control.SuperWindow;
import com.jallaren.stubserver.StubServer;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start through WelcomeActivity to the desktop, and the desktop's windows, start menu and icons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DesktopTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Launcher> desktop;
	private final Setting.SystemStyle style = Setting.style;

	@Before
	public void setUp() {
		// Android creates the app's content providers when the process starts, before any activity.
		Robolectric.setupContentProvider(LauncherProvider.class, LauncherSettings.AUTHORITY);
		StubServer.start();
	}

	@After
	public void tearDown() {
		Setting.style = style;
		if (desktop != null)
			desktop.pause().stop().destroy();
		StubServer.stop();
	}

	/** Starts the manifest's launcher activity as the icon does. */
	private Activity startWelcome() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);
		intent.setClassName(app, found.get(0).activityInfo.name);
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/** Welcome, "agree" on the privacy page, then the desktop with its items loaded. */
	private Launcher startDesktop() throws Exception {
		startWelcome().findViewById(R.id.tv_agree).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
		desktop = Robolectric.buildActivity(Launcher.class, next).setup();
		Launcher launcher = desktop.get();
		for (int i = 0; i < 200 && page(launcher).getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return launcher;
	}

	private static CellLayout page(Launcher launcher) {
		Workspace ws = launcher.getWorkspace();
		return (CellLayout) ws.getChildAt(ws.getCurrentPage());
	}

	@Test
	public void welcomeWithConsentReachesTheDesktop() throws Exception {
		Launcher launcher = startDesktop();
		assertEquals("true", Setting.GetConfig(app, "hasAgreedLaw", "false"));
		assertTrue(page(launcher).getChildCount() > 0);
		assertTrue(page(launcher).getChildAt(0) instanceof ImageButtonEx);
		assertTrue(page(launcher).getChildAt(0).getWidth() > 0);
		assertNotNull(launcher.getAppBar().findViewWithTag("StartBtn"));
		assertTrue(launcher.getAppBar().runningAppBar.getWidth() > 0);
	}

	@Test
	public void welcomeAfterConsentGoesThroughTheSplashToTheDesktop() {
		Setting.SetConfig(app, "hasAgreedLaw", "true");
		Activity welcome = startWelcome();
		assertTrue(welcome.findViewById(R.id.iv_welcome).isShown());
		shadowOf(Looper.getMainLooper()).idle();
		// the splash ad's stand-in reports no fill: the welcome screen goes on to the desktop
		assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void refusedConsentStaysOnThePrivacyPage() {
		Activity welcome = startWelcome();
		welcome.findViewById(R.id.tv_disagree).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("同意"));
		assertTrue(welcome.findViewById(R.id.iv_Law).isShown());
		assertEquals("false", Setting.GetConfig(app, "hasAgreedLaw", "false"));
	}

	@Test
	public void createWindowOpensAndCloseWindowClosesAlsoAWindowWhoseContentCannotBeMade() throws Exception {
		Launcher launcher = startDesktop();
		SuperWindow content = new SuperWindow(launcher);
		launcher.CreateWindow(content, "TestWnd", "Test", "");
		BaseWindow wnd = (BaseWindow) launcher.GetWindow("TestWnd");
		assertNotNull(wnd);
		assertTrue(wnd.isShown());
		launcher.CloseWindow(wnd.Name);
		assertNull(launcher.GetWindow("TestWnd"));
		// no class of that name: the frame opens empty
		wnd = launcher.CreateWindow("NoSuchWnd", "Test", "");
		assertTrue(wnd.isShown());
		assertNull(wnd.getSuperWindow());
		launcher.CloseWindow(wnd.Name);
		assertNull(launcher.GetWindow("NoSuchWnd"));
	}

	@Test
	public void startButtonOpensTheStartMenu() throws Exception {
		Launcher launcher = startDesktop();
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View menu = launcher.al.findViewWithTag("StartMenu");
		assertNotNull(menu);
		assertTrue(menu.isShown());
		assertTrue(menu.getHeight() > 0);
	}

	@Test
	public void draggedIconIsStoredInItsNewCell() throws Exception {
		Launcher launcher = startDesktop();
		CellLayout page = page(launcher);
		View icon = page.getChildAt(0);
		ItemInfo info = (ItemInfo) icon.getTag();
		int[] target = new int[2];
		int toX = page.getCountX() - 2, toY = page.getCountY() - 1;
		page.cellToPoint(toX, toY, target);
		int[] at = new int[2];
		icon.getLocationOnScreen(at);
		View screen = launcher.getWindow().getDecorView();
		touch(screen, MotionEvent.ACTION_DOWN, at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
		icon.performLongClick();
		int[] pageAt = new int[2];
		page.getLocationOnScreen(pageAt);
		touch(screen, MotionEvent.ACTION_MOVE, pageAt[0] + target[0] + 4, pageAt[1] + target[1] + 4);
		touch(screen, MotionEvent.ACTION_UP, pageAt[0] + target[0] + 4, pageAt[1] + target[1] + 4);
		shadowOf(Looper.getMainLooper()).idle();
		try (Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
				new String[] { "cellX", "cellY" }, "_id=?", new String[] { String.valueOf(info.id) }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(toX, c.getInt(0));
			assertEquals(toY, c.getInt(1));
		}
	}

	/** What the last tap did: the activity it started, the menu it showed, the top window it opened, or its toast. */
	private String outcome(Launcher launcher) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		Intent started = shadowOf(app).getNextStartedActivity();
		String seen = started != null ? started.getAction() : ShadowToast.getTextOfLatestToast();
		for (int i = launcher.al.getChildCount() - 1; i >= 0 && started == null; i--) {
			View v = launcher.al.getChildAt(i);
			if (v instanceof com.jallaren.control.MenuPanel) {
				seen = "menu";
				break;
			}
			if (v instanceof BaseWindow) {
				seen = ((BaseWindow) v).Name;
				break;
			}
		}
		launcher.CloseAllWindow();
		launcher.CloseMenu();
		ShadowToast.reset();
		return seen;
	}

	@Test
	public void defaultIconsAndWin10TilesOpenTheirFunctions() throws Exception {
		Launcher launcher = startDesktop();
		Setting.style = Setting.SystemStyle.Windows10;
		// function name: the window it opens ("Wnd_" + name), its menu, or the intent it starts
		java.util.Map<String, String> opens = new java.util.HashMap<>();
		opens.put("RecycleClear", "Wnd_MyComputer_Para_" + Setting.UrlEncode(Setting.decorRecycleBinPath));
		opens.put("DeskThemeCenter", "Wnd_MobileThemeCenter");
		opens.put("DeskTheme", "menu");
		opens.put("DeskMusicVideo", "Wnd_MusicPlayer");
		opens.put("DeskMyComputer", "Wnd_MyComputer");
		opens.put("DeskControlPanel", "Wnd_ControlPanel");
		opens.put("DeskConfig", "Wnd_SettingDesktopIcon");
		opens.put("MenuApplist", "Wnd_InstalledApps");
		opens.put("DeskIE", "Wnd_WindowsIE");
		opens.put("LanguageMaster", "Wnd_LanguageMaster");
		opens.put("DeskPhone", Intent.ACTION_DIAL);
		opens.put("DeskMessage", Intent.ACTION_MAIN);
		opens.put("classic_game", "menu");
		opens.put("group_search", "Wnd_NewSearchCenter");
		opens.put("downloadwnd", "Wnd_DownloadWnd");
		java.util.Map<String, String> icons = new java.util.TreeMap<>(), tiles = new java.util.TreeMap<>();
		for (View icon : find(launcher.getWorkspace(), ImageButtonEx.class)) {
			String action = icon.getTag() instanceof ApplicationInfo ? ((ApplicationInfo) icon.getTag()).intent.getAction() : "";
			// DeskEasyLife has no screen or intent to open
			if (action.startsWith("android.wincustome.") && !action.endsWith("DeskEasyLife")) {
				icon.performClick();
				icons.put(action.substring(19), outcome(launcher));
			}
		}
		List<com.jallaren.widget.MagnetImageView> shown = new java.util.ArrayList<>();
		for (int t = 0; t == 0 || t < shown.size(); t++) {
			shown = openStartMenuTiles(launcher, shown);
			com.jallaren.widget.MagnetImageView tile = shown.get(t);
			touch(tile, MotionEvent.ACTION_DOWN, tile.getWidth() / 2, tile.getHeight() / 2);
			touch(tile, MotionEvent.ACTION_UP, tile.getWidth() / 2, tile.getHeight() / 2);
			String action = Intent.parseUri(((com.garnetor.mobiletool.SystemInfo.PInfo) tile.getTag()).pname, 0).getAction();
			tiles.put(action.substring(19).split("##")[0], outcome(launcher));
			assertTrue(action, !launcher.al.findViewWithTag("StartMenu").isShown());
		}
		java.util.Set<String> tapped = new java.util.HashSet<>(icons.keySet());
		tapped.addAll(tiles.keySet());
		assertEquals(opens.keySet(), tapped);
		for (java.util.Map<String, String> seen : java.util.Arrays.asList(icons, tiles))
			for (String name : seen.keySet())
				assertEquals(name, opens.get(name), seen.get(name));
	}

	/** Opens the start menu and waits for its tiles, other than the old ones: each time the menu shows it builds them anew (on a pool thread). */
	static List<com.jallaren.widget.MagnetImageView> openStartMenuTiles(Launcher launcher, List<com.jallaren.widget.MagnetImageView> old) throws Exception {
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		List<com.jallaren.widget.MagnetImageView> shown = old;
		for (int i = 0; i < 500 && (shown.isEmpty() || old.contains(shown.get(0))); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			shown = find(launcher.al.findViewWithTag("StartMenu"), com.jallaren.widget.MagnetImageView.class);
		}
		return shown;
	}

	@Test
	public void win10TileTappedTwiceClicksOncePerRelease() throws Exception {
		Launcher launcher = startDesktop();
		Setting.style = Setting.SystemStyle.Windows10;
		com.jallaren.widget.MagnetImageView tile = openStartMenuTiles(launcher, new java.util.ArrayList<>()).get(0);
		int[] clicks = new int[1];
		tile.setOnClickIntent(() -> clicks[0]++);
		// the tile reads its size on its first draw; no frame is drawn here
		tile.initSize();
		for (int tap = 1; tap <= 2; tap++) {
			touch(tile, MotionEvent.ACTION_DOWN, tile.getWidth() / 2, tile.getHeight() / 2);
			// the press-down shrink ends, the long press (400 ms) does not come
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			assertEquals("clicks before release " + tap, tap - 1, clicks[0]);
			touch(tile, MotionEvent.ACTION_UP, tile.getWidth() / 2, tile.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			assertEquals("clicks after release " + tap, tap, clicks[0]);
		}
	}

	@Test
	public void controlPanelLandscapeChoiceTurnsTheDesktop() throws Exception {
		Launcher launcher = startDesktop();
		launcher.executeDesktopMenu("DeskControlPanel");
		android.widget.GridView grid = find(launcher.GetWindow("ControlPanel"), android.widget.GridView.class).get(0);
		for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("orientation".equals(((com.jallaren.control.SettingFunctionItem) grid.getAdapter().getItem(i)).getTag()))
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		for (com.jallaren.control.MenuButton b : find(launcher.al, com.jallaren.control.MenuButton.class))
			if ("ScreenLandscape".equals(b.menuName))
				b.performClick();
		assertEquals("ScreenLandscape", Setting.CurrentOrientation);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
	}

	@Test
	public void startMenuChoiceLeavesTheMenuClosed() throws Exception {
		Launcher launcher = startDesktop();
		Setting.style = Setting.SystemStyle.Windows7;
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		for (ImageButtonEx b : find(launcher.al.findViewWithTag("StartMenu"), ImageButtonEx.class))
			if (b.GetTextView() != null && Setting.GetText(app, "BtnMyComputer").equals(b.GetTextView().getText().toString()))
				b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.GetWindow("MyComputer").isShown());
		assertTrue(!launcher.al.findViewWithTag("StartMenu").isShown());
		// the default style's menu opens the theme centre, a window the caller made
		Setting.style = Setting.SystemStyle.DefaultWindow;
		launcher.ReloadStartMenu();
		launcher.getAppBar().findViewWithTag("StartBtn").performClick();
		for (ImageButtonEx b : find(launcher.al.findViewWithTag("StartMenu"), ImageButtonEx.class))
			if (Integer.valueOf(4).equals(b.getTag()))
				b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.GetWindow("MobileThemeCenter").isShown());
		assertTrue(!launcher.al.findViewWithTag("StartMenu").isShown());
	}

	@Test
	public void beforeAndroid13OnlyTheAppsOwnPushesShowNewsOnTheDesktop() throws Exception {
		int sdk = android.os.Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 32);
		try {
			Launcher launcher = startDesktop();
			android.os.Bundle news = new android.os.Bundle();
			news.putString("title", "Not from the service");
			android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
			other.packageName = "org.example.other";
			other.applicationInfo = new android.content.pm.ApplicationInfo();
			other.applicationInfo.packageName = other.packageName;
			shadowOf(app.getPackageManager()).installPackage(other);
			// another installed app sends the desktop's news action
			app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.receive.news").putExtra("news", news));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(find(launcher.al, com.jallaren.control.NewsPopWnd.class).isEmpty());
			// the app's own push receiver still reaches the desktop
			com.xiaomi.mipush.sdk.PushMessageReceiver.deliver(launcher, "DesktopNews^@^Pushed^@^Tonight^@^^@^http://www.example/^@^top");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, find(launcher.al, com.jallaren.control.NewsPopWnd.class).size());
		} finally {
			ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void touchOnTheDesktopFeedsTheFingerTrailOverTheWholeScreen() throws Exception {
		Launcher launcher = startDesktop();
		touch(launcher.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 100, 300);
		View top = launcher.al.getChildAt(launcher.al.getChildCount() - 1);
		assertTrue(top instanceof com.jallaren.widget.FingerRenderView);
		assertEquals(launcher.al.getWidth(), top.getWidth());
		assertEquals(launcher.al.getHeight(), top.getHeight());
		touch(launcher.getWindow().getDecorView(), MotionEvent.ACTION_UP, 100, 300);
	}

	@Test
	public void touchOnTheCircleListClosesItsOpenMenu() throws Exception {
		Launcher launcher = startDesktop();
		com.jallaren.mobilecircle.topmenubar.MenuBarBase.toQuanzi(launcher);
		View wnd = launcher.GetWindow("WndMobileCircleControl");
		for (android.widget.TextView item : find(wnd, android.widget.TextView.class))
			if (app.getString(R.string.cate).equals(item.getText().toString()))
				item.performClick();
		assertNotNull(launcher.al.findViewWithTag("MenuPanel_1"));
		touch(find(wnd, com.jallaren.MyFrameLayout.class).get(0), MotionEvent.ACTION_DOWN, 10, 10);
		assertNull(launcher.al.findViewWithTag("MenuPanel_1"));
	}

	static <T> List<T> find(View v, Class<T> type) {
		List<T> out = new java.util.ArrayList<>();
		if (type.isInstance(v))
			out.add(type.cast(v));
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((android.view.ViewGroup) v).getChildAt(i), type));
		return out;
	}

	private static void touch(View screen, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		screen.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
