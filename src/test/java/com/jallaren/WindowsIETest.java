package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetor.data.UserInfo;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuButton;
import com.jallaren.control.NewsPopWnd;
import com.jallaren.control.WindowButton;
import com.jallaren.launcher.ApplicationInfo;
import com.jallaren.launcher.Launcher;
import com.jallaren.newmobiletool.MessageLists;
import com.jallaren.stubserver.StubServer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The browser window (opened as the launcher opens it), its favourites kept in the config and on
 * the server, and pushed news shown on the desktop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = WindowsIETest.PageWebView.class)
public class WindowsIETest {
	private static final String HOME = "http://api.launcher.example";
	private static final String NAME_SEP = "tesudefengefu", ENTRY_SEP = "tesufengefu";

	/**
	 * Robolectric's WebView loads nothing and has no postUrl of its own. This one acts as the web
	 * engine for the page the app posts: it reads it from the stand-in server, enters it in the
	 * history and reports it loaded.
	 */
	@Implements(WebView.class)
	public static class PageWebView extends ShadowWebView {
		public static String lastPage;

		@Implementation
		protected void postUrl(String url, byte[] postData) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(postData);
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				lastPage = bytes.toString("UTF-8");
			}
			pushEntryToHistory(url);
			performSuccessfulPageLoadClientCallbacks();
			loadUrl(url);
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
		MessageLists.unreadNews.clear();
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
	}

	@Test
	public void browserOpensServerPagesAndGoesBackAndForward() throws Exception {
		// The desktop's browser icon opens the window.
		View icon = null;
		for (View v : find(launcher.al, View.class))
			if (v.getTag() instanceof ApplicationInfo && ((ApplicationInfo) v.getTag()).intent != null
					&& "android.wincustome.DeskIE".equals(((ApplicationInfo) v.getTag()).intent.getAction()))
				icon = v;
		assertNotNull(icon);
		launcher.onClick(icon);
		idle();
		WindowsIE ie = (WindowsIE) ((BaseWindow) launcher.GetWindow("WindowsIE")).getSuperWindow();
		type(ie, "api.launcher.example");
		assertTrue(PageWebView.lastPage, PageWebView.lastPage.contains("Anyone up for a game tonight?"));
		assertEquals(HOME, ie.getCurrentUrl());
		Matcher m = Pattern.compile("href=\"(article\\.aspx\\?id=\\d+)\">Anyone up").matcher(PageWebView.lastPage);
		assertTrue(m.find());
		String article = HOME + "/" + m.group(1);
		type(ie, article);
		assertTrue(PageWebView.lastPage.contains("<h1>Anyone up for a game tonight?</h1>"));
		assertEquals(article, ie.getCurrentUrl());
		assertEquals(HOME + "/article.aspx", address(ie));

		clickImage(ie, R.drawable.ieback);
		assertEquals(HOME, ie.getCurrentUrl());
		clickImage(ie, R.drawable.iepre);
		assertEquals(article, ie.getCurrentUrl());

		// An address that is no web address is refused and the page stays.
		type(ie, "ftp://files.example/a.txt");
		assertEquals(getString(R.string.UrlIsWrong), toastText());
		assertEquals(article, ie.getCurrentUrl());
	}

	@Test
	public void checkForANewVersionOpensTheServersVersionPage() throws Exception {
		launcher.CreateWindow("AboutUs", Setting.GetText(launcher, "WndAboutUs"), "");
		idle();
		// About's first button, "check for a new version"
		View check = find(((BaseWindow) launcher.GetWindow("AboutUs")).getSuperWindow(), WindowButton.class).get(0);
		check.performClick();
		idle();
		assertTrue(find(launcher.al, WindowsIE.class).get(0).getCurrentUrl().startsWith(HOME + "/Version.aspx?"));
		assertTrue(PageWebView.lastPage, PageWebView.lastPage.contains("A new version is out; yours is " + Setting.Version + "."));
		// an app at the newest version is told so
		String newest = StubServer.state().newestVersion;
		StubServer.state().newestVersion = Setting.Version;
		check.performClick();
		idle();
		StubServer.state().newestVersion = newest;
		assertTrue(PageWebView.lastPage, PageWebView.lastPage.contains("You have the newest version."));
	}

	@Test
	public void favouritesAreAddedEditedAndDeletedAndKeptOnTheServer() throws Exception {
		signIn("demo");
		String home = "Home" + NAME_SEP + HOME + "/" + ENTRY_SEP;
		StubServer.state().user("demo").ieUrls = home;
		WindowsIE ie = openBrowser();
		String article = hotNews()[0];
		type(ie, article);

		// The favourites menu brings the account's favourites first.
		clickText(ie, getString(R.string.BtnFavorate));
		waitFor(() -> menuItem(HOME + "/") != null);
		assertEquals(home, Setting.GetConfig(launcher, "IEFavorate", ""));
		menuItem("AddtoFavorate").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		find(d.getWindow().getDecorView(), EditText.class).get(0).setText("Game");
		clickText(d.getWindow().getDecorView(), getString(R.string.yes));
		String two = home + "Game" + NAME_SEP + article + ENTRY_SEP;
		assertEquals(two, Setting.GetConfig(launcher, "IEFavorate", ""));
		waitFor(() -> two.equals(StubServer.state().user("demo").ieUrls));

		clickText(ie, getString(R.string.BtnFavorate));
		settle();
		menuItem("favorite_btn_edit").performClick();
		IEFavEditWnd edit = (IEFavEditWnd) ((BaseWindow) launcher.GetWindow("IEFavEditWnd")).getSuperWindow();
		ListView list = find(edit, ListView.class).get(0);
		assertEquals(2, list.getAdapter().getCount());

		// Edit the second: a wrong address is refused and the dialog stays; a right one is kept.
		longPress(list, 1);
		menuItem("modify").performClick();
		d = ShadowDialog.getLatestDialog();
		List<EditText> fields = find(d.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("Game night");
		fields.get(1).setText("not an address");
		clickText(d.getWindow().getDecorView(), getString(R.string.yes));
		assertEquals(getString(R.string.UrlIsWrong), toastText());
		assertTrue(d.isShowing());
		assertEquals(two, Setting.GetConfig(launcher, "IEFavorate", ""));
		fields.get(1).setText(article);
		clickText(d.getWindow().getDecorView(), getString(R.string.yes));
		String edited = home + "Game night" + NAME_SEP + article + ENTRY_SEP;
		assertEquals(edited, Setting.GetConfig(launcher, "IEFavorate", ""));
		waitFor(() -> edited.equals(StubServer.state().user("demo").ieUrls));

		longPress(list, 0);
		menuItem("delete").performClick();
		String left = "Game night" + NAME_SEP + article + ENTRY_SEP;
		assertEquals(left, Setting.GetConfig(launcher, "IEFavorate", ""));
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> left.equals(StubServer.state().user("demo").ieUrls));

		// A chosen favourite opens in the browser.
		clickText(ie, getString(R.string.BtnFavorate));
		settle();
		menuItem(article).performClick();
		assertEquals(article, ie.getCurrentUrl());
		assertTrue(PageWebView.lastPage.contains("<h1>" + hotNews()[1]));
	}

	@Test
	public void pushedNewsShowsOneWindowAtATimeAndOpensInTheBrowser() throws Exception {
		String[] hot = hotNews();
		PushMessageReceiver.deliver(launcher, URLEncoder.encode("DesktopNews^@^" + hot[1] + "^@^Tonight at eight^@^^@^"
				+ hot[0] + "^@^top", "UTF-8"));
		XGPushBaseReceiver.deliver(launcher, "DesktopNews^@^Second^@^More news^@^^@^" + HOME + "/^@^shehui");
		idle();
		List<NewsPopWnd> wnds = find(launcher.al, NewsPopWnd.class);
		assertEquals(1, wnds.size());
		NewsPopWnd news = wnds.get(0);
		assertEquals(hot[1], ((TextView) news.findViewById(R.id.news_title_tv)).getText().toString());
		assertEquals(1, MessageLists.unreadNews.size());

		news.findViewById(R.id.news_content_tv).performClick();
		assertNull(news.getParent());
		BaseWindow bw = (BaseWindow) launcher.GetWindow("WindowsIE_Para_" + hot[0]);
		assertNotNull(bw);
		assertEquals(hot[0], ((WindowsIE) bw.getSuperWindow()).getCurrentUrl());
		assertTrue(PageWebView.lastPage.contains("<h1>" + hot[1]));

		// The waiting news comes two minutes later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		wnds = find(launcher.al, NewsPopWnd.class);
		assertEquals(1, wnds.size());
		assertEquals("Second", ((TextView) wnds.get(0).findViewById(R.id.news_title_tv)).getText().toString());
		assertTrue(MessageLists.unreadNews.isEmpty());
	}

	@Test
	public void newsOfColumnsNotOrderedOrCutShortShowsNothing() throws Exception {
		XGPushBaseReceiver.deliver(launcher, "DesktopNews^@^Tech^@^New phone^@^^@^" + HOME + "/^@^keji");
		XGPushBaseReceiver.deliver(launcher, "DesktopNews^@^Cut^@^short");
		idle();
		assertTrue(find(launcher.al, NewsPopWnd.class).isEmpty());

		// Ordering the column in the news settings lets it through; turning news off stops all.
		launcher.CreateWindow(new NewsOrderSettingWnd(launcher, launcher.getWindowLp()), "MewsWnd", "news", "");
		NewsOrderSettingWnd settings = (NewsOrderSettingWnd) ((BaseWindow) launcher.GetWindow("MewsWnd")).getSuperWindow();
		clickText(settings, "科技");
		assertEquals("top;shehui;keji", Setting.GetConfig(launcher, "ordercolumn", ""));
		XGPushBaseReceiver.deliver(launcher, "DesktopNews^@^Tech^@^New phone^@^^@^" + HOME + "/^@^keji");
		idle();
		assertEquals(1, find(launcher.al, NewsPopWnd.class).size());
		find(launcher.al, NewsPopWnd.class).get(0).findViewById(R.id.close_news).performClick();
		clickText(settings, "接收桌面新闻");
		assertEquals("appclose", Setting.GetConfig(launcher, "ordertype", ""));
		PushMessageReceiver.deliver(launcher, "DesktopNews^@^Top^@^Big news^@^^@^" + HOME + "/^@^top");
		idle();
		assertTrue(find(launcher.al, NewsPopWnd.class).isEmpty());
	}

	// ------------------------------------------------------------------ helpers

	/** The server's newest hot news: its link and title. */
	private String[] hotNews() throws Exception {
		try (InputStream in = new URL(HOME + "/tools/GetHotNews.aspx?PageSize=1").openStream()) {
			String xml = new String(in.readAllBytes(), "UTF-8");
			Matcher m = Pattern.compile("<keyword url=\"([^\"]+)\">([^<]+)</keyword>").matcher(xml);
			assertTrue(xml, m.find());
			return new String[] {m.group(1).replace("&amp;", "&"), m.group(2)};
		}
	}

	private WindowsIE openBrowser() {
		launcher.ShowIEMenu();
		idle();
		BaseWindow bw = (BaseWindow) launcher.GetWindow("WindowsIE");
		assertNotNull(bw);
		return (WindowsIE) bw.getSuperWindow();
	}

	private void signIn(String user) {
		UserInfo info = new UserInfo(launcher);
		info.UserName = user;
		Setting.saveUserInfo(launcher, info);
	}

	/** Types the address and presses Go. */
	private void type(WindowsIE ie, String url) {
		EditText address = find(ie, EditText.class).get(0);
		address.setText(url);
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
	}

	private String address(WindowsIE ie) {
		return ((EditText) find(ie, EditText.class).get(0)).getText().toString();
	}

	private void clickImage(ViewGroup root, int drawable) {
		for (android.widget.ImageView v : find(root, android.widget.ImageView.class)) {
			if (shadowOf(v.getDrawable()).getCreatedFromResId() == drawable) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no image " + drawable);
	}

	private void clickText(View root, String text) {
		for (TextView v : find(root, TextView.class)) {
			if (text.equals(v.getText().toString())) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("nothing reads " + text);
	}

	private void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The item of an open menu whose name (the part after the colon) is given. */
	private MenuButton menuItem(String name) {
		for (MenuButton b : find(launcher.al, MenuButton.class))
			if (name.equals(b.menuName))
				return b;
		return null;
	}

	private String toastText() {
		Toast t = ShadowToast.getLatestToast();
		assertNotNull(t);
		List<TextView> texts = find(t.getView(), TextView.class);
		return texts.get(texts.size() - 1).getText().toString();
	}

	private String getString(int id) {
		return launcher.getString(id);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's requests run and their answers arrive, until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Lets answers still on their way arrive. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			idle();
		}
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
