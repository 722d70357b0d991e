package com.jallaren.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.StartMenu;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The download manager: a file from the stand-in server, listed and applied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DownloadTest {
	static final String URL = "http://downloads.example/download/file.aspx?size=30000&name=pic.jpg";

	@Test
	public void wallpaperDownloadIsListedAndApplied() throws Exception {
		StubServer.start();
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "SystemStyle", "4");
		Setting.style = Setting.SystemStyle.DefaultWindow;
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle(500);

		DownloadUtil.startDownload(URL, "wall", true, launcher);
		DownLoadService service = runStartedService();
		String local = DownloadUtil.getLocalFile(launcher, URL, "wall");
		waitFor(() -> new File(local).length() == 30000 && !DownLoadService.isDownloading(URL));
		byte[] got = Files.readAllBytes(new File(local).toPath());
		for (int i = 0; i < got.length; i++)
			assertEquals('a' + i % 26, got[i]);
		List<FileInfo> rows = new DownloadManageDB(launcher).query();
		assertEquals(1, rows.size());
		assertEquals(URL, rows.get(0).getUrl());
		assertEquals(local, rows.get(0).getPath());
		assertEquals("0", rows.get(0).getStatus());

		// Start menu -> download manager: the finished file is listed; a tap applies it.
		launcher.DisplayStartMenu(true);
		findTag(find(launcher.al, StartMenu.class), 2).performClick();
		idle(500);
		ViewGroup frame = MenuBarBase.hasWndExis(launcher, "DownloadWnd");
		boolean titled = false; // the title bar reads the window's title as given
		for (int i = 0; i < frame.getChildCount(); i++)
			titled |= frame.getChildAt(i) instanceof TextView && ((TextView) frame.getChildAt(i)).getText().toString().startsWith("下载管理");
		assertTrue(titled);
		DownloadWnd wnd = (DownloadWnd) MenuBarBase.hasWndExis(launcher, "DownloadWnd").getSuperWindow();
		ListView lv = find(wnd, ListView.class);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		idle(300);
		assertEquals(local, Setting.GetConfig(launcher, "DecorCurrentWallpaper", ""));

		// The file is gone: a tap offers to download it again.
		new File(local).delete();
		lv.performItemClick(null, 0, 0);
		idle(300);
		PopupWindow pop = wnd.dialog;
		assertTrue(pop.isShowing());
		TextView first = (TextView) pop.getContentView().findViewById(R.id.first);
		assertEquals(launcher.getString(R.string.re_download), first.getText().toString());
		service.onDestroy();
	}

	@Test
	public void aFourthDownloadWaitsAndThenCompletes() throws Exception {
		StubServer.start();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle(500);

		// three downloads run at once; the fourth is queued and started when one of them is done
		DownLoadService service = null;
		String[] urls = new String[4];
		for (int i = 0; i < 4; i++) {
			urls[i] = "http://downloads.example/download/file.aspx?size=30000&name=pic" + i + ".jpg";
			DownloadUtil.startDownloadService(urls[i], "wall", launcher, false);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service == null)
				service = Robolectric.buildService(DownLoadService.class, intent).create().get();
			service.onStartCommand(intent, 0, i + 1);
		}
		for (String url : urls) {
			String local = DownloadUtil.getLocalFile(launcher, url, "wall");
			waitFor(() -> new File(local).length() == 30000 && !DownLoadService.isDownloading(url));
		}
		service.onDestroy();
	}

	@Test
	public void aServerErrorWithTheNetworkUpIsReportedAsAFailure() throws Exception {
		StubServer.start();
		String url = "http://downloads.example/download/missing.jpg";
		CommonDownload download = new CommonDownload(RuntimeEnvironment.getApplication(), url, "wall", false);
		String[] failed = new String[1];
		download.setDownloadListener(new CommonDownload.DownloadListener() {
			public void downloadComplete(String u, String localFile) {
			}

			public void downloadFail(String u, String localFile, String errMessage) {
				failed[0] = u;
			}

			public void onFileSizeListencer(String u, String currentSize, String totalSize, int percent) {
			}
		});
		download.startDownload();
		waitFor(() -> failed[0] != null);
		assertEquals(url, failed[0]);
		assertTrue(download.isError());
	}

	@Test
	public void oneInstanceSharedByTwoThreadsKeepsEveryRow() throws Exception {
		DownloadManageDB db = new DownloadManageDB(RuntimeEnvironment.getApplication());
		Throwable[] thrown = new Throwable[1];
		Thread reader = new Thread(() -> {
			try {
				for (int i = 0; i < 200; i++)
					db.query();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		reader.start();
		for (int i = 0; i < 200; i++) {
			FileInfo info = new FileInfo();
			info.setUrl("http://downloads.example/f" + i);
			info.setType("wall");
			info.setStatus(CommonDownload.DOWNLOAD_WAIT);
			db.insert(info);
		}
		reader.join();
		assertNull(thrown[0]);
		assertEquals(200, db.query().size());
	}

	private static DownLoadService runStartedService() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(intent);
		DownLoadService s = Robolectric.buildService(DownLoadService.class, intent).create().get();
		s.onStartCommand(intent, 0, 1);
		return s;
	}

	interface Cond {
		boolean ok() throws Exception;
	}

	static void waitFor(Cond c) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (c.ok())
				return;
			idle(50);
		}
		assertTrue("timed out", c.ok());
	}

	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), cls);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static View findTag(View v, Object tag) {
		if (tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View t = findTag(g.getChildAt(i), tag);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
