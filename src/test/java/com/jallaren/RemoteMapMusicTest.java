package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.freerdp.afreerdp.application.GlobalApp;
import com.freerdp.afreerdp.domain.BookmarkBase;
import com.freerdp.afreerdp.domain.ManualBookmark;
import com.freerdp.afreerdp.presentation.SessionActivity;
import com.jallaren.content.VideoRecorderActivity;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuButton;
import com.jallaren.control.MusicPlayList;
import com.jallaren.control.MusicSearchFiles;
import com.jallaren.control.SearchSong;
import com.jallaren.control.SearchSongWord;
import com.jallaren.launcher.Launcher;
import com.jallaren.stubserver.StubServer;
import com.jallaren.MapNavigator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * Remote desktop connections, the map navigator and the music player, each opened by its window
 * name as the launcher opens windows; and the video recorder the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = RemoteMapMusicTest.PageWebView.class)
public class RemoteMapMusicTest {

	/** The web engine for the pages the map loads: reads them from the stand-in server. */
	@Implements(WebView.class)
	public static class PageWebView extends ShadowWebView {
		static String lastPage;

		@Implementation
		protected void loadUrl(String url) {
			super.loadUrl(url);
			if (!url.startsWith("http"))
				return;
			try (InputStream in = new URL(url).openStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				lastPage = bytes.toString("UTF-8");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		/** A form posted to a page (as the app's web control opens its server pages): the page is kept. */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				c.getOutputStream().write(postData);
				lastPage = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The device's media store: the audio files in the test's music folder. */
	public static class AudioStore extends ContentProvider {
		static File folder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Audio.Media.DATA });
			File[] files = folder.listFiles();
			java.util.Arrays.sort(files);
			for (File f : files)
				if (f.getName().endsWith(".mp3"))
					c.addRow(new Object[] { f.getAbsolutePath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Launcher launcher;

	@BeforeClass
	public static void up() {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	@Before
	public void setUp() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
	}

	// ---------------------------------------------------------------- remote desktop

	@Test
	public void remoteDesktopConnectionsAreAddedEditedUsedAndDeleted() throws Exception {
		// The RDP plug-in as the download leaves it unpacked; a library this JVM can load stands in.
		File so = new File(launcher.getFilesDir(), "windowsplugs/arm64-v8a/libfreerdp-android.so");
		so.getParentFile().mkdirs();
		Files.copy(new File(System.getProperty("java.home"), "lib/libsyslookup.so").toPath(), so.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		RemoteDesktopWnd rd = (RemoteDesktopWnd) open("RemoteDesktopWnd");
		assertTrue(WindowsPlugsHelper.isLoadSuccess());
		assertTrue(rd.infos.isEmpty());

		// An empty host is refused.
		View connect = rd.findViewById(R.id.button_connect);
		connect.performClick();
		assertEquals(launcher.getString(R.string.error_connect), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		// Add two connections; the port falls back to the default when left empty.
		clickSpan((TextView) rd.findViewById(R.id.tv_edit), launcher.getString(R.string.RemoteConnect_edit));
		save("office.example", "", "anna", "Office");
		clickSpan((TextView) rd.findViewById(R.id.tv_edit), launcher.getString(R.string.RemoteConnect_edit));
		save("home.example", "3390", "", "");
		List<BookmarkBase> saved = GlobalApp.getManualBookmarkGateway().findAll();
		assertEquals(2, saved.size());
		assertEquals(3389, ((ManualBookmark) saved.get(0)).getPort());
		// The last one added is selected; with no label its host is shown, with no user "not given".
		EditText field = rd.findViewById(R.id.edit_connect);
		assertEquals("home.example", field.getText().toString());
		TextView content = rd.findViewById(R.id.tv_content);
		assertTrue(content.getText().toString().contains(launcher.getString(R.string.no_appoint)));

		// Pick the first from the list, edit it and connect.
		rd.findViewById(R.id.group_select).performClick();
		ListView list = rd.findViewById(R.id.group_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("Office", field.getText().toString());
		clickSpan(content, launcher.getString(R.string.favorite_btn_edit));
		save("office2.example", "3391", "anna", "Office");
		assertEquals("office2.example", ((ManualBookmark) GlobalApp.getManualBookmarkGateway().findAll().get(0)).getHostname());
		connect.performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SessionActivity.class.getName(), started.getComponent().getClassName());
		SessionActivity session = Robolectric.buildActivity(SessionActivity.class, started).setup().get();
		assertTrue(find(session.getWindow().getDecorView(), TextView.class).get(0).getText().toString()
				.endsWith("office2.example:3391"));

		// Delete both: the window goes back to its empty state.
		clickSpan(content, launcher.getString(R.string.favorite_btn_delete));
		assertEquals("home.example", field.getText().toString());
		clickSpan(content, launcher.getString(R.string.favorite_btn_delete));
		assertEquals("", field.getText().toString());
		assertTrue(GlobalApp.getManualBookmarkGateway().findAll().isEmpty());

		// A typed host with nothing selected connects to that host.
		field.setText("typed.example");
		connect.performClick();
		assertEquals("HOST://typed.example", shadowOf(launcher).getNextStartedActivity().getStringExtra("conRef"));
	}

	private void save(String host, String port, String user, String label) {
		RemoteDesktopEditWnd edit = (RemoteDesktopEditWnd) ((BaseWindow) launcher.GetWindow("RemoteDesktopEditWnd"))
				.getSuperWindow();
		((EditText) edit.findViewById(R.id.edit_host)).setText(host);
		((EditText) edit.findViewById(R.id.edit_port)).setText(port);
		((EditText) edit.findViewById(R.id.edit_username)).setText(user);
		((EditText) edit.findViewById(R.id.edit_label)).setText(label);
		edit.findViewById(R.id.button_save).performClick();
		idle();
	}

	private void clickSpan(TextView tv, String word) {
		Spanned text = (Spanned) tv.getText();
		int at = text.toString().indexOf(word);
		assertTrue(text.toString(), at >= 0);
		ClickableSpan[] spans = text.getSpans(at, at + word.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(tv);
		idle();
	}

	// ---------------------------------------------------------------- map

	@Test
	public void mapShowsTypedPlaceAndKeepsFavourites() throws Exception {
		Setting.SetConfig(launcher, "MapEngine", "BaiduMap");
		Setting.SetConfig(launcher, "MapFavorate", "");
		MapNavigator map = (MapNavigator) open("MapNavigator");
		WebView web = find(map, WebView.class).get(0);

		menu(map, Setting.GetText(launcher, "BtnNavigator"), "SearchPOI");
		Dialog d = ShadowDialog.getLatestDialog();
		find(d.getWindow().getDecorView(), EditText.class).get(0).setText("Harbour Bridge");
		clickText(d.getWindow().getDecorView(), launcher.getString(R.string.confirm));
		assertTrue(PageWebView.lastPage, PageWebView.lastPage.contains("<h1>Harbour Bridge</h1>"));
		String url = web.getUrl();
		assertTrue(url, url.startsWith("http://api.map.baidu.com/geocoder?address=Harbour%20Bridge"));

		// A favourite needs a title; then it is kept and offered in the favourites menu.
		menu(map, Setting.GetText(launcher, "BtnFavorate"), "AddtoFavorate");
		d = ShadowDialog.getLatestDialog();
		EditText title = find(d.getWindow().getDecorView(), EditText.class).get(0);
		assertEquals("Harbour Bridge", title.getText().toString());
		title.setText(" ");
		clickText(d.getWindow().getDecorView(), launcher.getString(R.string.confirm));
		assertEquals(launcher.getString(R.string.InputFavoTitleTips), ShadowToast.getTextOfLatestToast());
		assertEquals("", Setting.GetConfig(launcher, "MapFavorate", ""));
		menu(map, Setting.GetText(launcher, "BtnFavorate"), "AddtoFavorate");
		d = ShadowDialog.getLatestDialog();
		clickText(d.getWindow().getDecorView(), launcher.getString(R.string.confirm));
		assertEquals("Harbour Bridgetesudefengefu" + url + "tesufengefu", Setting.GetConfig(launcher, "MapFavorate", ""));

		web.loadUrl("about:blank");
		menu(map, Setting.GetText(launcher, "BtnFavorate"), url);
		assertEquals(url, web.getUrl());
	}

	/** Opens a menu of the map's menu bar by its button's text and picks an item by name. */
	private void menu(MapNavigator map, String button, String item) {
		clickText(map, button);
		for (MenuButton b : find(launcher.al, MenuButton.class))
			if (item.equals(b.menuName)) {
				b.performClick();
				idle();
				return;
			}
		throw new AssertionError("no menu item " + item);
	}

	// ---------------------------------------------------------------- music

	@Test
	public void musicPlayerFindsSongsAndPlaysThemByItsModes() throws Exception {
		File folder = new File(Setting.SDCardDir, "Music");
		folder.mkdirs();
		List<String> songs = new ArrayList<String>();
		for (String name : new String[] { "a-first", "b-second", "c-third" }) {
			File f = new File(folder, name + ".mp3");
			new FileOutputStream(f).close();
			songs.add(f.getAbsolutePath());
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(180000, 0));
		}
		Files.write(new File(folder, "b-second.lrc").toPath(),
				"[00:01.00]first line\n[00:05.00]second line\n".getBytes(StandardCharsets.UTF_8));
		AudioStore.folder = folder;
		Robolectric.buildContentProvider(AudioStore.class).create("media");
		Setting.SetConfig(launcher, "PlayList", "");
		Setting.SetConfig(launcher, "RandomMode", "Sequence");
		Setting.SetConfig(launcher, "RepeatMode", "NoRepeat");

		// With no play list the player offers to look for songs.
		MusicPlayer mp = (MusicPlayer) open("MusicPlayer");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), launcher.getString(R.string.yes));
		MusicSearchFiles search = find(mp, MusicSearchFiles.class).get(0);
		clickText(search, launcher.getString(R.string.BtnFindDirQuery));
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), launcher.getString(R.string.yes));
		waitFor(() -> !Setting.GetConfig(launcher, "PlayList", "").equals(""));
		assertEquals(String.join(";", songs), Setting.GetConfig(launcher, "PlayList", ""));

		// Show the list, check every song and play.
		mp.TogglePlayList();
		MusicPlayList pl = find(mp, MusicPlayList.class).get(0);
		android.widget.GridView lv = find(pl, android.widget.GridView.class).get(0);
		lv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 600, 2000);
		assertEquals(3, lv.getChildCount());
		clickText(pl, launcher.getString(R.string.BtnSelectAll));
		for (CheckBox cb : find(lv, CheckBox.class))
			assertTrue(cb.isChecked());
		mp.TogglePlayList();
		mp.Play();
		assertEquals(songs.get(0), mp.getCurrentSong());
		assertTrue(mp.player.isPlaying());
		assertNull(mp.arrSongWord);

		mp.PlayNextSong();
		assertEquals(songs.get(1), mp.getCurrentSong());
		assertEquals("[00:01.00]first line", mp.arrSongWord[0]);
		mp.PlayNextSong();
		mp.PlayPreSong();
		assertEquals(songs.get(1), mp.getCurrentSong());

		// Without repeat the list stops after its last song; with it, it starts again.
		mp.PlayNextSong();
		shadowOf(mp.player).invokeCompletionListener();
		assertEquals(songs.get(2), mp.getCurrentSong());
		assertFalse(mp.player.isPlaying());
		Setting.SetConfig(launcher, "RepeatMode", "Loop");
		mp.PlayNextSong();
		assertEquals(songs.get(0), mp.getCurrentSong());
		mp.PlayPreSong();
		assertEquals(songs.get(2), mp.getCurrentSong());
	}

	@Test
	public void musicSearchDownloadsLyricsAndSongsFromTheServer() throws Exception {
		File folder = new File(Setting.SDCardDir, "Records");
		folder.mkdirs();
		File local = new File(folder, "Moonlight.mp3");
		new FileOutputStream(local).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(180000, 0));
		new File(MusicPlayer.getLrcPath(local.getAbsolutePath())).delete();
		Setting.SetConfig(launcher, "PlayList", local.getAbsolutePath());
		Setting.SetConfig(launcher, "RandomMode", "Sequence");
		MusicPlayer mp = (MusicPlayer) open("MusicPlayer");
		mp.Play();
		assertNull(mp.arrSongWord);

		// Lyrics: the server lists the songs named like the playing one; the picked lyrics land next to it.
		clickText(mp, launcher.getString(R.string.BtnSearchSongWord) + "(W)");
		SearchSongWord ssw = find(mp, SearchSongWord.class).get(0);
		assertTrue(PageWebView.lastPage, PageWebView.lastPage.contains("<h1>Moonlight</h1>"));
		pick(ssw, "Moonlight - Anna");
		waitFor(() -> find(mp, SearchSongWord.class).isEmpty());
		assertEquals("[00:01.00]moon over the bay", mp.arrSongWord[0]);

		// Songs: Confirm with nothing picked only asks for a pick; a picked song joins the play list.
		clickText(mp, launcher.getString(R.string.BtnSearchSong) + "(S)");
		SearchSong ss = find(mp, SearchSong.class).get(0);
		clickText(ss, Setting.GetText(launcher, "Confirm"));
		assertTrue(toastShows(Setting.GetText(launcher, "SelectSongFirst")));
		pick(ss, "Moonlight Dance - Ben");
		waitFor(() -> find(mp, SearchSong.class).isEmpty());
		File got = new File(Setting.SongDir + "Moonlight Dance.mp3");
		assertEquals(local.getAbsolutePath() + ";" + got.getPath(), Setting.GetConfig(launcher, "PlayList", ""));
		assertEquals("song 2: Moonlight Dance - Ben", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
	}

	/** Whether the latest toast (the app's framed toast, its text in its own view) reads the text. */
	private static boolean toastShows(String text) {
		for (TextView tv : find(ShadowToast.getLatestToast().getView(), TextView.class))
			if (text.equals(tv.getText().toString()))
				return true;
		return false;
	}

	/** Picks a result of the page a search window shows: the page's script sets its title to the pick. */
	private void pick(View window, String result) {
		Matcher m = Pattern.compile("document.title='([^']*)';return false;\">([^<]*)</a>").matcher(PageWebView.lastPage);
		while (m.find())
			if (m.group(2).equals(result)) {
				WebView web = find(window, WebView.class).get(0);
				shadowOf(web).getWebChromeClient().onReceivedTitle(web, m.group(1));
				idle();
				return;
			}
		throw new AssertionError("no result " + result + " in " + PageWebView.lastPage);
	}

	// ---------------------------------------------------------------- video

	@Test
	public void recorderRecordsOnTheCameraAndBroadcastsTheVideo() throws Exception {
		launcher.startToRecorder();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(VideoRecorderActivity.class.getName(), started.getComponent().getClassName());
		VideoRecorderActivity rec = Robolectric.buildActivity(VideoRecorderActivity.class, started).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) rec.findViewById(R.id.videoView))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			cb.surfaceCreated(holder);
		TextView time = rec.findViewById(R.id.time);
		assertEquals("00:10", time.getText().toString());
		// nothing recorded yet: nothing to complete
		assertEquals(View.INVISIBLE, rec.findViewById(R.id.complete).getVisibility());

		// Start counts down from ten seconds; a second press stops early and offers Complete.
		View start = rec.findViewById(R.id.start);
		start.performClick();
		waitFor(() -> "00:09".equals(time.getText().toString()));
		start.performClick();
		assertEquals(View.INVISIBLE, start.getVisibility());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.complete).getVisibility());
		rec.findViewById(R.id.complete).performClick();
		List<Intent> sent = shadowOf(launcher.getApplication()).getBroadcastIntents();
		Intent done = sent.get(sent.size() - 1);
		assertEquals("com.video.record", done.getAction());
		File video = new File(done.getStringExtra("videopath"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "V").getAbsolutePath(), video.getParent());
		assertTrue(video.getName().endsWith(".mp4"));
		assertTrue(rec.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private com.jallaren.control.SuperWindow open(String name) {
		BaseWindow bw = launcher.CreateWindow(name, name, "");
		idle();
		assertNotNull(bw.getSuperWindow());
		return bw.getSuperWindow();
	}

	private void clickText(View root, String text) {
		for (TextView v : find(root, TextView.class)) {
			if (text.equals(v.getText().toString())) {
				// The text may be the label inside a button: the click goes to the button.
				View target = v;
				while (!target.hasOnClickListeners() && target.getParent() instanceof View && target != root)
					target = (View) target.getParent();
				target.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("nothing reads " + text);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> find(View root, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		if (cls.isInstance(root))
			out.add((T) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(find(((ViewGroup) root).getChildAt(i), cls));
		return out;
	}
}
