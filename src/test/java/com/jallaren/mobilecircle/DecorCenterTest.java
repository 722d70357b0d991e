package com.jallaren.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.jallaren.R;
import com.jallaren.ScreenLoader;
import com.jallaren.Setting;
import com.fenravan.ImageReview;
import com.ixrinix.DecorDetail;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuButton;
import com.jallaren.control.StartMenu;
import com.jallaren.download.DownLoadService;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.stubserver.DecorState;
import com.jallaren.stubserver.StubServer;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;
import com.velneno.newmobiletool.VideoLiveWallpaper;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Theme, wallpaper and font centers against the stand-in server. */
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
		DecorDetail.decorInfo = null;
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
		assertEquals("windowsstyle_bluesky", Setting.ThemePackage);
	}

	@Test
	public void searchPagesItsAlbumsInPlaceEndsAPullUpAndFindsThemesByKeyword() throws Exception {
		for (int i = 1; i <= 5; i++) {
			DecorState.Album a = new DecorState.Album();
			a.title = a.content = a.dir = "album" + i;
			a.style = "windowsmore"; // the tag the search window asks for
			StubServer.state().decor.themeAlbums.add(a);
		}
		openDesktop(0);
		openThemeCenter();
		MenuBarBase.toThemeSearch(launcher);
		idle(100);
		View search = (View) window("ThemeSearch");
		// Albums come three a page: reaching the last one loads the rest, and the pager stays there.
		ViewPager albums = find(search, ViewPager.class);
		waitFor("albums", () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 3);
		albums.setCurrentItem(2);
		waitFor("more albums", () -> albums.getAdapter().getCount() == 5);
		assertEquals(2, albums.getCurrentItem());
		waitFor("keywords", () -> text(search, "night") != null);
		// A pull-up has nothing more to load: it ends at once and lets the next pull start.
		PullToRefreshScrollView pull = find(search, PullToRefreshScrollView.class);
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull.setRefreshing(false);
		assertFalse(pull.isRefreshing());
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

	@Test
	public void localFontIsAppliedFromItsFontFile() throws Exception {
		openDesktop(0);
		Setting.SetConfig(launcher, "DecorFontList", "Brushwork#$/f/Brushwork.ttf#$http://x.example/b.jpg");
		MenuBarBase.toWordsCenter(launcher);
		idle(100);
		MobileFontCenter fc = (MobileFontCenter) window("MobileFontCenter");
		fc.showLocalFont();
		GridView grid = find(fc, PullToRefreshGridView.class).getRefreshableView();
		grid.performItemClick(null, 1, 0);
		assertEquals("Brushwork", Setting.CurrentFontName);
		assertEquals("Brushwork.ttf", shadowOf(Setting.customTypeface).getFontDescription().getFamilyName());
	}

	@Test
	public void madeThemeGetsAPictureUploadedItsReviewShownAndTheTaskRewarded() throws Exception {
		openDesktop(0);
		MenuBarBase.toMakeTheme(launcher);
		idle(100);
		MakeTheme mt = (MakeTheme) window("MakeTheme");
		ShadowWebView web = shadowOf((WebView) mt.wc.wv);

		// Wallpaper from the album: picked, cropped, uploaded; the page gets the server's address.
		text(mt, launcher.getString(R.string.chose_wallpaper)).performClick();
		idle(100);
		ViewGroup menu = (ViewGroup) launcher.al.findViewWithTag("MenuPanel_1");
		for (MenuButton b : findAll(menu, MenuButton.class))
			if (b.menuName.equals("Album"))
				b.performClick();
		idle(100);
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(launcher.getCacheDir(), "diy.png");
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(launcher).getNextStartedActivityForResult().intent;
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(picture.toPath(), new File(cropped.getPath()).toPath());
		shadowOf(launcher).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor("upload", () -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:SetWallPaper('"));
		String address = web.getLastLoadedUrl().replaceAll(".*'(.*)'.*", "$1");
		byte[] stored = StubServer.state().files.get(address.substring(address.lastIndexOf('/') + 1));
		assertTrue(stored != null && stored.length > 0);

		// The page answers the release through its bridge: a theme without a picture earns nothing,
		// a complete one the task's coins (once).
		Object bridge = web.getJavascriptInterface("local_obj");
		java.lang.reflect.Method showSource = bridge.getClass().getMethod("showSource", String.class, String.class, String.class);
		long coins = StubServer.state().user("demo").coins;
		assertEquals(false, showSource.invoke(bridge, "1", "0", "1"));
		idle(300);
		assertEquals(coins, StubServer.state().user("demo").coins);
		assertEquals(true, showSource.invoke(bridge, "1", "1", "1"));
		waitFor("reward", () -> StubServer.state().user("demo").coins == coins + 20);

		// Its review pictures open in the viewer, one page each.
		bridge.getClass().getMethod("goReview", String.class).invoke(bridge, address + ";" + address);
		idle(100);
		Intent review = shadowOf(launcher).getNextStartedActivity();
		while (review != null && !ImageReview.class.getName().equals(review.getComponent().getClassName()))
			review = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(review);
		ImageReview viewer = Robolectric.buildActivity(ImageReview.class, review).setup().get();
		assertEquals(2, find(viewer.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());

		// The page may also ask for the review itself, through a method marked for page script:
		// the window then polls the page for its pictures.
		java.lang.reflect.Method getReview = bridge.getClass().getMethod("getReview", String.class, String.class);
		assertTrue("getReview is not callable from the page", getReview.isAnnotationPresent(JavascriptInterface.class));
		getReview.invoke(bridge, "1", "1");
		idle(2100);
		assertEquals("javascript:window.local_obj.goReview(reviewUrl);", web.getLastLoadedUrl());
	}

	@Test
	public void videoWallpaperIsDownloadedThenSetAsTheLiveWallpaper() throws Exception {
		openDesktop(0);
		MenuBarBase.toVedioWallpaperCenter(launcher);
		idle(100);
		MobileVedioWallpaperCenterNew vc = (MobileVedioWallpaperCenterNew) window("NewMobileVedioWallpaperCenter");
		ViewPager pager = find(vc, ViewPager.class);
		waitFor("categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		GridView grid = find(vc, PullToRefreshGridView.class).getRefreshableView();
		waitFor("videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		// The free video's detail downloads it; once it is on disk the same button sets it.
		grid.performItemClick(null, 0, 0);
		idle(100);
		String url = "http://www.launcherapi.example/videos/waves.mp4";
		window("MobileVedioWallpaperDetail");
		((View) window("MobileVedioWallpaperDetail")).findViewById(R.id.btn_download).performClick();
		idle(100);
		File video = new File(DownloadUtil.getLocalFile(launcher, url, "wall_vedio"));
		runDownload(url, video);
		grid.performItemClick(null, 0, 0);
		idle(100);
		((View) window("MobileVedioWallpaperDetail")).findViewById(R.id.btn_download).performClick();
		idle(100);
		confirm((Dialog) ShadowDialog.getLatestDialog());
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, pick.getAction());
		ComponentName live = pick.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(VideoLiveWallpaper.class.getName(), live.getClassName());

		// The system's preview finds the wallpaper service; its engine plays the downloaded file.
		assertNotNull(launcher.getPackageManager().resolveService(
				new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(live), 0));
		WallpaperService.Engine engine = Robolectric.buildService(VideoLiveWallpaper.class).create().get().onCreateEngine();
		assertEquals(video.getPath(), VideoLiveWallpaper.videoPath);

		// Once the video is deleted, the shown wallpaper stays blank instead of crashing the service.
		assertTrue(video.delete());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
	}

	@Test
	public void decorDetailShowsTheServersCommentsAndTakesANewOne() throws Exception {
		openDesktop(0);
		Intent open = new Intent(launcher, DecorDetail.class).putExtra("DECORDETAIL_ID", "1")
				.putExtra("DECORDETAIL_PNAME", "windowsstyle_bluesky");
		DecorDetail detail = Robolectric.buildActivity(DecorDetail.class, open).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.mood_listview_detail);
		waitFor("comments", () -> comments.getAdapter().getCount() == 2);
		waitFor("detail", () -> DecorDetail.decorInfo != null && "Blue Sky".equals(DecorDetail.decorInfo.title));
		assertNotNull(text(comments.getAdapter().getView(0, null, comments), "Thanks, glad you like it"));

		// Ten characters or fewer are refused on the phone; a longer comment goes to the server and on top.
		for (String words : new String[] { "Too short", "A fine theme for the desk" }) {
			detail.findViewById(R.id.detail_add).performClick();
			AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
			find(dlg.getWindow().getDecorView(), EditText.class).setText(words);
			dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(100);
		}
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.decor_detail_rev_hint)));
		waitFor("comment posted", () -> comments.getAdapter().getCount() == 3);
		assertEquals(3, StubServer.state().decor.theme("1").comments.size());
		assertEquals("A fine theme for the desk", StubServer.state().decor.theme("1").comments.get(2).content);
		assertNotNull(text(comments.getAdapter().getView(0, null, comments), "A fine theme for the desk"));
	}

	private DecorDetail openDetail(String id, String pkg, String title) {
		Intent open = new Intent(launcher, DecorDetail.class).putExtra("DECORDETAIL_ID", id).putExtra("DECORDETAIL_PNAME", pkg);
		DecorDetail detail = Robolectric.buildActivity(DecorDetail.class, open).setup().get();
		waitFor("detail", () -> DecorDetail.decorInfo != null && title.equals(DecorDetail.decorInfo.title));
		return detail;
	}

	@Test
	public void decorDetailDownloadsAndAppliesAFreeThemeButNotAnUnboughtOne() throws Exception {
		openDesktop(0);
		DecorDetail detail = openDetail("1", "windowsstyle_bluesky", "Blue Sky");
		detail.findViewById(R.id.detail_download).performClick();
		Intent[] download = new Intent[1];
		waitFor("the download", () -> (download[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		assertEquals(Setting.WebRoot + "themefile/windowsstyle_bluesky/windowsstyle_bluesky.zip", download[0].getStringExtra("url"));
		assertEquals(1, StubServer.state().decor.theme("1").downloads);
		// kept as the detail looks for a downloaded theme: the button now applies it
		File kept = new File(Setting.storagePath + "/theme_res/rarfile/windowsstyle_bluesky.zip");
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		detail.findViewById(R.id.detail_download).performClick();
		waitFor("the theme applied", () -> {
			Intent next = shadowOf(detail).getNextStartedActivity();
			return next != null && ScreenLoader.class.getName().equals(next.getComponent().getClassName());
		});
		kept.delete();

		// a theme that costs coins and was not bought is refused
		DecorDetail paid = openDetail("2", "windowsstyle_autumn", "Autumn Leaves");
		paid.findViewById(R.id.detail_download).performClick();
		waitFor("the refusal", () -> ShadowToast.showedToast(paid.getString(R.string.net_error)));
		assertEquals(0, StubServer.state().decor.theme("2").downloads);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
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

	static void confirm(Dialog dlg) {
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

	static TextView text(View root, String text) {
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
