package com.jallaren.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenravan.SharedPreferencesUtils;
import com.jallaren.R;
import com.jallaren.WindowsIE;
import com.jallaren.WindowsIETest;
import com.jallaren.control.BaseWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.stubserver.StubServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The search center as the start menu's search box opens it: the server's hot keys and hot news,
 * and a web search through the browser window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = WindowsIETest.PageWebView.class)
public class NewSearchCenterTest {
	private static final String ROOT = "http://api.launcher.example/";

	@BeforeClass
	public static void up() {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	@Test
	public void hotKeysAndNewsComeFromTheServerAndAKeySearchesTheWeb() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
		NewSearchCenter center = open(launcher);
		List<String> keys = server("tools/GetHotSearchKey.aspx?PageSize=10", "<keyword>([^<]*)</keyword>");
		ViewGroup hotKeys = center.findViewById(R.id.fl_hotkey);
		waitFor(() -> hotKeys.getChildCount() == keys.size());
		assertEquals(View.VISIBLE, hotKeys.getVisibility());
		for (int i = 0; i < keys.size(); i++)
			assertEquals(keys.get(i), ((TextView) hotKeys.getChildAt(i)).getText().toString());

		// Hot news needs four items; the server has two articles.
		settle();
		assertEquals(View.GONE, center.findViewById(R.id.ll_hot_news).getVisibility());
		publish("alice", "Picnic in the park on Sunday");
		publish("bob", "New high score in the puzzle game");
		launcher.CloseWindow(((BaseWindow) launcher.GetWindow("NewSearchCenter")).Name);
		center = open(launcher);
		View news = center.findViewById(R.id.ll_hot_news);
		waitFor(() -> news.getVisibility() == View.VISIBLE);
		List<String> titles = server("tools/GetHotNews.aspx?PageSize=4", "\">([^<]*)</keyword>");
		assertEquals(4, titles.size());
		assertEquals(titles.get(0), ((TextView) center.findViewById(R.id.tv_news1)).getText().toString());
		assertEquals(titles.get(3), ((TextView) center.findViewById(R.id.tv_news4)).getText().toString());

		// A hot key searches the web in the browser and goes into the history.
		ViewGroup hotKeys2 = center.findViewById(R.id.fl_hotkey);
		waitFor(() -> hotKeys2.getChildCount() > 0);
		TextView alice = null;
		for (int i = 0; i < hotKeys2.getChildCount(); i++)
			if ("Alice".equals(((TextView) hotKeys2.getChildAt(i)).getText().toString()))
				alice = (TextView) hotKeys2.getChildAt(i);
		assertNotNull(alice);
		alice.performClick();
		idle();
		BaseWindow bw = (BaseWindow) launcher.GetWindow("WindowsIE_Para_" + ROOT + "tools/geturl.aspx?w=Alice");
		assertNotNull(bw);
		assertEquals(ROOT + "tools/geturl.aspx?w=Alice", ((WindowsIE) bw.getSuperWindow()).getCurrentUrl());
		assertTrue(WindowsIETest.PageWebView.lastPage, WindowsIETest.PageWebView.lastPage.contains("Picnic in the park"));
		assertTrue(SharedPreferencesUtils.GetConfig(launcher, NewSearchCenter.HISTORY_KEY).startsWith("Alice"));

		// Searching for nothing is refused.
		EditText input = center.findViewById(R.id.et_search_input);
		input.setText("  ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		Toast t = ShadowToast.getLatestToast();
		assertNotNull(t);
		assertEquals(launcher.getString(R.string.search_key_cannot_empty), lastText(t.getView()));
	}

	private static NewSearchCenter open(Launcher launcher) {
		MobileCircleTools.openSearchCenter(launcher);
		idle();
		BaseWindow bw = (BaseWindow) launcher.GetWindow("NewSearchCenter");
		assertNotNull(bw);
		return (NewSearchCenter) bw.getSuperWindow();
	}

	/** Publishes an article as the user, through the server's own path. */
	private static void publish(String user, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ROOT + "api/MobileCircle/PublishArticle.aspx").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("UserName=" + user + "&Content=" + java.net.URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<success>1</success>"));
		}
	}

	/** The groups the pattern finds in the server's answer to the path. */
	private static List<String> server(String path, String pattern) throws Exception {
		try (InputStream in = new URL(ROOT + path).openStream()) {
			Matcher m = Pattern.compile(pattern).matcher(new String(in.readAllBytes(), "UTF-8"));
			List<String> out = new ArrayList<String>();
			while (m.find())
				out.add(m.group(1));
			return out;
		}
	}

	private static String lastText(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = lastText(((ViewGroup) v).getChildAt(i));
				if (t != null)
					s = t;
			}
		return s;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
