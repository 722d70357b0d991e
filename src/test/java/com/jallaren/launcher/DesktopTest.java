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

/** Issue 5: the start through WelcomeActivity to the desktop, and the desktop's windows, start menu and icons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DesktopTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Launcher> desktop;

	@Before
	public void setUp() {
		// Android creates the app's content providers when the process starts, before any activity.
		Robolectric.setupContentProvider(LauncherProvider.class, LauncherSettings.AUTHORITY);
		StubServer.start();
	}

	@After
	public void tearDown() {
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
	public void createWindowOpensAndCloseWindowCloses() throws Exception {
		Launcher launcher = startDesktop();
		SuperWindow content = new SuperWindow(launcher);
		launcher.CreateWindow(content, "TestWnd", "Test", "");
		BaseWindow wnd = (BaseWindow) launcher.GetWindow("TestWnd");
		assertNotNull(wnd);
		assertTrue(wnd.isShown());
		launcher.CloseWindow(wnd.Name);
		assertNull(launcher.GetWindow("TestWnd"));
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

	private static void touch(View screen, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		screen.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
