package com.jallaren.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.jallaren.R;
import com.jallaren.ScreenLoader;
import com.jallaren.Setting;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.StartMenu;
import com.jallaren.download.DownLoadService;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowEnvironment;

/** Theme, wallpaper and font centers (jobs 45, 47, 49) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DecorCenterTest {
	private ActivityController<Launcher> desktop;
	private Launcher launcher;
	private final List<DownLoadService> services = new ArrayList<>();

	@Before
	public void setUp() {
		StubServer.stop();
		StubServer.start();
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "SystemStyle", "4");
		Setting.style = Setting.SystemStyle.DefaultWindow;
		MobileDecorThemeDetail.detail = null;
	}

	@After
	public void tearDown() {
		for (DownLoadService s : services)
			s.onDestroy();
		if (desktop != null)
			desktop.pause().stop().destroy();
		StubServer.stop();
	}

	private void openDesktop(int coins) {
		StubServer.state().user("demo").mobi = coins;
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = "demo";
		info.MoBi = coins;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		desktop = Robolectric.buildActivity(Launcher.class).setup();
		launcher = desktop.get();
		idle(300);
	}

	private MobileThemeCenter openThemeCenter() throws Exception {
		launcher.DisplayStartMenu(true);
		findTag(find(launcher.al, StartMenu.class), 4).performClick();
		idle(100);
		MobileThemeCenter tc = (MobileThemeCenter) window("MobileThemeCenter");
		waitFor("themes", () -> tc.themeInfos.size() == 3);
		return tc;
	}

	@Test
	public void freeThemeIsDownloadedListedLocallyAndApplied() throws Exception {
		openDesktop(0);
		MobileThemeCenter tc = openThemeCenter();
		assertEquals("Blue Sky", tc.themeInfos.get(0).title);
		GridView grid = tc.pullGridView.getRefreshableView();

		// A tile opens the theme's detail; its button downloads the free theme.
		tc.themeAdapter.getView(0, null, grid).performClick();
		idle(100);
		assertNotNull(window("MobileDecorThemeDetail"));
		waitFor("detail", () -> MobileDecorThemeDetail.detail != null);
		assertEquals("windowsstyle_bluesky", MobileDecorThemeDetail.detail.packageName);
		MobileDecorThemeDetail detail = (MobileDecorThemeDetail) window("MobileDecorThemeDetail");
		detail.findViewById(R.id.detail_download).performClick();
		String url = Setting.WebRoot + "themefile/windowsstyle_bluesky/windowsstyle_bluesky.zip";
		File zip = new File(DownloadUtil.getLocalFile(launcher, url, "theme"));
		runDownload(url, zip);

		// The local list shows it beside the default theme; choosing it unpacks and applies it.
		tc.changeToLocal();
		idle(200);
		GridView local = (GridView) find(tc, com.garnetor.pulltorefresh.library.PullToRefreshGridView.class)
				.getRefreshableView();
		waitFor("local themes", () -> local.getAdapter() != null && local.getAdapter().getCount() == 2);
		local.performItemClick(null, 1, 0);
		idle(100);
		assertTrue(new File(Setting.sDatapath, "wallpaper.jpg").exists());
		Intent loader = shadowOf(launcher).getNextStartedActivity();
		while (loader != null && !ScreenLoader.class.getName().equals(loader.getComponent().getClassName()))
			loader = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(loader);
		Robolectric.buildActivity(ScreenLoader.class, loader).create();
		assertEquals("Blue Sky", Setting.ThemeName);
		assertEquals("Blue Sky", Setting.GetConfig(launcher, "ThemeName", ""));
	}

	@Test
	public void searchFindsThemesByKeyword() throws Exception {
		openDesktop(0);
		openThemeCenter();
		MenuBarBase.toThemeSearch(launcher);
		idle(100);
		View search = (View) window("ThemeSearch");
		waitFor("keywords", () -> text(search, "night") != null);
		text(search, "night").performClick();
		idle(100);
		MobileThemeCenter found = (MobileThemeCenter) window("MobileThemeCenter");
		waitFor("hits", () -> found.themeInfos.size() == 1);
		assertEquals("Night City", found.themeInfos.get(0).title);
	}

	@Test
	public void paidThemeNeedsEnoughCoins() throws Exception {
		openDesktop(10);
		MobileThemeCenter tc = openThemeCenter();
		GridView grid = tc.pullGridView.getRefreshableView();
		View paid = tc.themeAdapter.getView(1, null, grid);
		assertEquals("Autumn Leaves", ((TextView) paid.findViewById(R.id.theme_name)).getText().toString());

		// 10 coins for a 30-coin theme: the recharge window opens and nothing is bought.
		paid.findViewById(R.id.bottom).performClick();
		idle(100);
		assertNotNull(window("RechargeWindow"));
		assertTrue(StubServer.state().decor.bought("demo").isEmpty());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		// With 50 coins the purchase is confirmed, paid on the server and the theme downloaded.
		StubServer.state().user("demo").mobi = 50;
		Setting.getUserInfo(launcher).MoBi = 50;
		paid.findViewById(R.id.bottom).performClick();
		idle(100);
		confirm((Dialog) ShadowDialog.getLatestDialog());
		String url = Setting.WebRoot + "themefile/windowsstyle_autumn/windowsstyle_autumn.zip";
		waitFor("purchase", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(20, StubServer.state().user("demo").mobi);
		assertTrue(StubServer.state().decor.bought("demo").contains("1:2"));
		runDownload(url, new File(DownloadUtil.getLocalFile(launcher, url, "theme")));
	}

	@Test
	public void wallpaperFromTheCenterIsSetOnTheDesktop() throws Exception {
		openDesktop(0);
		MenuBarBase.toImageWallPaper(launcher);
		idle(100);
		MobileWallpaperCenter wc = (MobileWallpaperCenter) window("MobileWallpaperCenter");
		waitFor("wallpapers", () -> wc.infos.size() == 2);
		GridView grid = wc.pullGridView.getRefreshableView();
		grid.performItemClick(null, 1, 0);
		idle(100);
		MobileDecorWallpaperDetail wd = (MobileDecorWallpaperDetail) window("MobileDecorWallpaperDetail");
		waitFor("picture", () -> wd.isGetWallpaper);
		// Without a storage card the wallpaper is refused with a notice.
		wd.findViewById(R.id.detail_download).performClick();
		idle(100);
		assertEquals("", Setting.GetConfig(launcher, "DecorCurrentWallpaper", ""));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		wd.findViewById(R.id.detail_download).performClick();
		idle(100);
		String path = Setting.decorWallpaperPath + Setting.getMD5Hex(wc.infos.get(1).oImageUrl);
		assertEquals(path, Setting.GetConfig(launcher, "DecorCurrentWallpaper", ""));
		assertTrue(new File(Setting.CurrentAppPath + "bg_v.jpg").exists());
	}

	@Test
	public void fontIsDownloadedThenApplied() throws Exception {
		openDesktop(0);
		MenuBarBase.toWordsCenter(launcher);
		idle(100);
		MobileFontCenter fc = (MobileFontCenter) window("MobileFontCenter");
		waitFor("fonts", () -> fc.themeInfos.size() == 2);
		View free = fc.themeAdapter.getView(0, null, fc.pullGridView.getRefreshableView());
		clickFirstClickable(free);
		confirm((Dialog) ShadowDialog.getLatestDialog());
		String url = Setting.WebRoot + "Resource/fonts/Roundhand.ttf";
		String type = "font|Roundhand|" + fc.themeInfos.get(0).imgUrl;
		File ttf = new File(DownloadUtil.getLocalFile(launcher, url, type));
		runDownload(url, ttf);

		// Downloaded: the same tap now offers to use it.
		clickFirstClickable(free);
		confirm((Dialog) ShadowDialog.getLatestDialog());
		assertEquals(ttf.getPath(), Setting.GetConfig(launcher, "DecorCurrentFont", ""));
	}

	private void runDownload(String url, File local) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(intent);
		assertEquals(url, intent.getStringExtra("url"));
		DownLoadService s = Robolectric.buildService(DownLoadService.class, intent).create().get();
		services.add(s);
		s.onStartCommand(intent, 0, 1);
		waitFor("download", () -> local.length() > 0 && !DownLoadService.isDownloading(url));
	}

	private Object window(String name) {
		BaseWindow bw = (BaseWindow) launcher.GetWindow(name);
		assertNotNull(name, bw);
		return bw.getSuperWindow();
	}

	private static void confirm(Dialog dlg) {
		assertNotNull(dlg);
		assertTrue(dlg instanceof CommonDialog);
		String[] labels = { Setting.GetText(dlg.getContext(), "Confirm"), dlg.getContext().getString(R.string.yes) };
		for (TextView tv : findAll(dlg.getWindow().getDecorView(), TextView.class))
			for (String l : labels)
				if (tv.getText().toString().equals(l)) {
					tv.performClick();
					idle(100);
					return;
				}
		throw new AssertionError("no confirm button");
	}

	private static TextView text(View root, String text) {
		for (TextView tv : findAll(root, TextView.class))
			if (tv.getText().toString().equals(text))
				return tv;
		return null;
	}

	private static void clickFirstClickable(View v) {
		List<View> all = findAll(v, View.class);
		for (View c : all)
			if (c != v && c.hasOnClickListeners()) {
				c.performClick();
				idle(100);
				return;
			}
		v.performClick();
		idle(100);
	}

	static void idle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}

	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle(50);
			if (done.getAsBoolean())
				return;
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T> T find(View root, Class<T> type) {
		List<T> all = findAll(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	static <T> List<T> findAll(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
		return out;
	}

	static View findTag(View v, Object tag) {
		if (tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = findTag(((ViewGroup) v).getChildAt(i), tag);
				if (t != null)
					return t;
			}
		return null;
	}
}
