package com.jallaren.mobilecircle;

import static com.jallaren.mobilecircle.DecorCenterTest.confirm;
import static com.jallaren.mobilecircle.DecorCenterTest.find;
import static com.jallaren.mobilecircle.DecorCenterTest.findAll;
import static com.jallaren.mobilecircle.DecorCenterTest.idle;
import static com.jallaren.mobilecircle.DecorCenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garnetor.control.MyImageView;
import com.garnetor.data.UserInfo;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;
import com.ixrinix.DecorCenter;
import com.ixrinix.DecorDetail;
import com.ixrinix.DecorFontLocal;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.BaseWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowWebView;

/** The DIY page (46), buying and searching video wallpapers (48), the local font screen (50). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DecorMoreTest {
	private ActivityController<Launcher> desktop;
	private Launcher launcher;

	@Before
	public void setUp() {
		StubServer.stop();
		StubServer.start();
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "SystemStyle", "4");
		Setting.style = Setting.SystemStyle.DefaultWindow;
	}

	@After
	public void tearDown() {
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

	private Object window(String name) {
		BaseWindow bw = (BaseWindow) launcher.GetWindow(name);
		assertNotNull(name, bw);
		return bw.getSuperWindow();
	}

	private static Intent next(Activity from, Class<?> target) {
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && !target.getName().equals(i.getComponent().getClassName()))
			i = shadowOf(from).getNextStartedActivity();
		assertNotNull(target.getSimpleName(), i);
		return i;
	}

	private static void writePicture(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void diyPageFromTheDetailSwitchesFramesAndUploadsACroppedWallpaper() throws Exception {
		openDesktop(0);
		DecorDetail.startDetailWithBackCenter(launcher, "1", "windowsstyle_bluesky", true);
		DecorDetail detail = Robolectric.buildActivity(DecorDetail.class, next(launcher, DecorDetail.class)).setup().get();
		detail.findViewById(R.id.title_left).performClick();
		Intent open = next(detail, DecorCenter.class);
		assertEquals(1, open.getIntExtra("styleMark", 0));
		DecorCenter center = Robolectric.buildActivity(DecorCenter.class, open).setup().get();
		View root = center.getWindow().getDecorView();
		ShadowWebView web = shadowOf(find(root, WebView.class));
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("ThemeDIY/MobileIndex.aspx?lan="));
		// The Android style (not a Windows one) gets the Android page and the weather tab instead of the plug-ins.
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("&isAndroid=true&"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.b_weather).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.b_color).getVisibility());

		// A tab opens the menu; a chosen entry loads its frame and marks that tab.
		center.findViewById(R.id.b_icon).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.sel_3).performClick();
		assertEquals("javascript:ShowIframe('3')", web.getLastLoadedUrl());
		assertFalse(menu.isShowing());
		assertTrue(center.findViewById(R.id.b_icon).isSelected());
		assertFalse(center.findViewById(R.id.b_wallpaper).isSelected());

		// The title bar's right button offers the upload; a picture from the phone goes through the crop.
		List<MyImageView> bar = findAll(root, MyImageView.class);
		int stored = StubServer.state().files.size();
		for (int round = 0; round < 2; round++) {
			bar.get(1).performClick();
			Dialog upload = ShadowDialog.getLatestDialog();
			upload.findViewById(R.id.flcomm_photo).performClick();
			Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			assertEquals("true", pick.getStringExtra("crop"));
			File out = new File(((Uri) pick.getParcelableExtra("output")).getPath());
			if (round == 0) {
				// The crop gave nothing back: nothing is sent.
				out.delete();
				shadowOf(center).receiveResult(pick, Activity.RESULT_OK, null);
				idle(300);
				assertEquals(stored, StubServer.state().files.size());
			} else {
				writePicture(out);
				shadowOf(center).receiveResult(pick, Activity.RESULT_OK, null);
			}
		}
		waitFor("upload", () -> StubServer.state().files.size() == stored + 1);
		waitFor("reload", () -> String.valueOf(web.getLastLoadedUrl()).contains("MobileIndex.aspx"));
		assertEquals(center.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidVideoWallpaperNeedsCoinsAndIsBoughtOnTheServer() throws Exception {
		openDesktop(10);
		MenuBarBase.toVedioWallpaperCenter(launcher);
		idle(100);
		MobileVedioWallpaperCenterNew vc = (MobileVedioWallpaperCenterNew) window("NewMobileVedioWallpaperCenter");
		GridView grid = find(vc, PullToRefreshGridView.class).getRefreshableView();
		waitFor("videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		String rain = String.valueOf(StubServer.state().decor.videos.get(1).id);

		// Rain costs 20 coins: with 10 the recharge window opens and nothing is bought.
		grid.performItemClick(null, 1, 0);
		idle(100);
		((View) window("MobileVedioWallpaperDetail")).findViewById(R.id.btn_download).performClick();
		idle(200);
		assertNotNull(window("RechargeWindow"));
		assertTrue(StubServer.state().decor.bought("demo").isEmpty());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		// With 50 the purchase is confirmed, paid on the server, and the video downloaded.
		StubServer.state().user("demo").mobi = 50;
		Setting.getUserInfo(launcher).MoBi = 50;
		((View) window("MobileVedioWallpaperDetail")).findViewById(R.id.btn_download).performClick();
		idle(100);
		confirm((Dialog) ShadowDialog.getLatestDialog());
		waitFor("purchase", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(30, StubServer.state().user("demo").mobi);
		assertTrue(StubServer.state().decor.bought("demo").contains("2:" + rain));
		assertEquals("http://www.launcherapi.example/videos/rain.mp4",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("url"));
	}

	@Test
	public void videoSearchOpensTheMatchesAndRemembersTheKey() throws Exception {
		openDesktop(0);
		MenuBarBase.toVedioWallpaperCenter(launcher);
		idle(100);
		MobileVedioWallpaperCenterNew vc = (MobileVedioWallpaperCenterNew) window("NewMobileVedioWallpaperCenter");
		((android.widget.EditText) vc.findViewById(R.id.et_search)).setText("cat");
		vc.findViewById(R.id.iv_search).performClick();
		idle(100);
		MobileVedioWallpaperCenter found = (MobileVedioWallpaperCenter) window("MobileVedioWallpaperCenter");
		GridView grid = find(found, PullToRefreshGridView.class).getRefreshableView();
		waitFor("hits", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("cat\t", Setting.GetConfig(launcher, "vediowallpapertopmenu_searchkey", ""));
	}

	@Test
	public void localFontScreenListsTheDownloadedFontsAndAppliesOne() throws Exception {
		openDesktop(0);
		Setting.SetConfig(launcher, "DecorFontList", "Roundhand#$/f/Roundhand.ttf#$http://x.example/r.jpg$@"
				+ "Brushwork#$/f/Brushwork.ttf#$http://x.example/b.jpg$@broken entry");
		DecorFontLocal.launch(launcher);
		DecorFontLocal fonts = Robolectric.buildActivity(DecorFontLocal.class, next(launcher, DecorFontLocal.class))
				.setup().get();
		GridView grid = find(fonts.getWindow().getDecorView(), PullToRefreshGridView.class).getRefreshableView();
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		assertEquals("Brushwork", Setting.CurrentFontName);
		assertEquals("Brushwork", Setting.GetConfig(fonts, "CurrentFontName", ""));
		fonts.findViewById(R.id.title_left).performClick();
		assertTrue(fonts.isFinishing());
	}
}
