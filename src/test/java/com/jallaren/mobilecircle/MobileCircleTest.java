package com.jallaren.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetor.data.UserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuButton;
import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.findfriend.ChuckBottle;
import com.jallaren.mobilecircle.findfriend.MobileFindFriend;
import com.jallaren.mobilecircle.findfriend.PickupBottle;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * The mobile circle from the desktop's circle widget on, against the stand-in server: the feed,
 * an article and its replies, publishing with pictures, following, finding friends and rankings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class MobileCircleTest {
	private ActivityController<Launcher> desktop;

	@Before
	public void setUp() {
		StubServer.stop();
		StubServer.start();
	}

	@After
	public void tearDown() {
		if (desktop != null)
			desktop.pause().stop().destroy();
		StubServer.stop();
	}

	private static ServerState server() {
		return StubServer.state();
	}

	private Launcher openDesktop(String user) {
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = user;
		info.NickName = server().user(user).nickName;
		info.Password = server().user(user).password;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		desktop = Robolectric.buildActivity(Launcher.class).setup();
		idle();
		return desktop.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static CustomWidgetView widget(View root, String code) {
		if (root instanceof CustomWidgetView && ((CustomWidgetView) root).code.equals(code))
			return (CustomWidgetView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				CustomWidgetView found = widget(((ViewGroup) root).getChildAt(i), code);
				if (found != null)
					return found;
			}
		return null;
	}

	private static MobileCircle openCircle(Launcher launcher) throws Exception {
		waitFor("the circle icon", () -> widget(launcher.getWorkspace(), "SideBarMobileCircleIcon") != null);
		find(widget(launcher.getWorkspace(), "SideBarMobileCircleIcon"), com.jallaren.control.SideBarMobileCircleIcon.class).onClick();
		idle();
		BaseWindow bw = (BaseWindow) launcher.GetWindow("MobileCircle");
		assertNotNull(bw);
		return (MobileCircle) bw.getSuperWindow();
	}

	/** The rows of the list (pull-to-refresh headers left out). */
	static java.util.List<View> rows(ListView lv) {
		java.util.List<View> rows = new java.util.ArrayList<View>();
		android.widget.ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++)
			rows.add(a.getView(i, null, lv));
		return rows;
	}

	/** The article rows the list shows. */
	static java.util.List<View> shown(ListView lv) {
		java.util.List<View> rows = new java.util.ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.tv_content) != null)
				rows.add(lv.getChildAt(i));
		return rows;
	}

	static int articleId(String author) {
		for (ServerState.Article a : server().articles)
			if (a.userName.equals(author))
				return a.id;
		return -1;
	}

	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the feed's article at index and returns its detail window's list once the article shows. */
	private static ListView openArticle(Launcher launcher, ListView lv, int index) throws Exception {
		lv.performItemClick(rows(lv).get(index), lv.getHeaderViewsCount() + index, 0);
		idle();
		BaseWindow bw = (BaseWindow) launcher.GetWindow("MobilCircleReplyDetail");
		assertNotNull(bw);
		ListView detail = find(bw.getSuperWindow(), ListView.class);
		waitFor("the article row", () -> shown(detail).size() == 1);
		return detail;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedListsTheServersArticlesAndAReplyIsPosted() throws Exception {
		Launcher launcher = openDesktop("demo");
		MobileCircle mc = openCircle(launcher);
		ListView lv = find(mc, ListView.class);
		waitFor("articles", () -> rows(lv).size() == 2);
		assertEquals("Anyone up for a game tonight?", text(rows(lv).get(0), R.id.tv_content));
		assertEquals("Bob", text(rows(lv).get(0), R.id.tv_name));
		// posted half an hour ago (the server's time of the post)
		assertEquals(String.format(launcher.getString(R.string.minutes_ago), 30), text(rows(lv).get(0), R.id.tv_name2));
		assertEquals("First post on the circle", text(rows(lv).get(1), R.id.tv_content));
		ListView detail = openArticle(launcher, lv, 0);
		View row = shown(detail).get(0);
		assertTrue(text(row, R.id.ll_reply), text(row, R.id.ll_reply).contains("Alice: Count me in"));

		// an empty reply is refused; a written one goes to the server and shows under the article
		row.findViewById(R.id.iv_reply).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_send).performClick();
		assertEquals(launcher.getString(R.string.publish_content_null), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server().article(articleId("bob")).replies.size());
		row.findViewById(R.id.iv_reply).performClick();
		((TextView) d.findViewById(R.id.et_sendmessage)).setText("Me too");
		d.findViewById(R.id.btn_send).performClick();
		waitFor("the reply shown", () -> text(row, R.id.ll_reply).contains("Demo: Me too"));
		ServerState.Reply r = server().article(articleId("bob")).replies.get(1);
		assertEquals("demo", r.userName);
		assertEquals("Me too", r.content);
	}

	@Test
	public void anArticleDeletedFromItsDetailLeavesTheServerAndTheFeed() throws Exception {
		Launcher launcher = openDesktop("alice");
		MobileCircle mc = openCircle(launcher);
		ListView lv = find(mc, ListView.class);
		waitFor("articles", () -> rows(lv).size() == 2);
		waitFor("the ranges", () -> Setting.rangeList != null && Setting.rangeList.size() > 1);
		ListView detail = openArticle(launcher, lv, 1);
		shown(detail).get(0).findViewById(R.id.tv_attention).performClick();
		clickMenu(launcher, "DeleteArticle");
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), launcher.getString(R.string.yes)).performClick();
		waitFor("the article deleted", () -> articleId("alice") == -1);
		waitFor("the feed without it", () -> rows(lv).size() == 1);
		assertEquals("Anyone up for a game tonight?", text(rows(lv).get(0), R.id.tv_content));
	}

	@Test
	public void squareShowsTheServersChannelsAndAChannelOpensItsWindow() throws Exception {
		Launcher launcher = openDesktop("demo");
		MobileCircle mc = openCircle(launcher);
		ListView lv = find(mc, ListView.class);
		waitFor("the channel grid", () -> find(lv, GridView.class) != null
				&& find(lv, GridView.class).getChildCount() == 9);
		GridView grid = find(lv, GridView.class);
		// the server's eight channels and the "more" cell
		assertEquals("Today's tasks", text(grid.getChildAt(0), R.id.text_item));
		assertEquals(launcher.getString(R.string.more), text(grid.getChildAt(8), R.id.text_item));
		((View) find(grid, "Gifts").getParent()).performClick();
		idle();
		assertNotNull(launcher.GetWindow("GiftsExchangViewControl"));
	}

	private static File picture(Launcher launcher, String name, int color) throws Exception {
		File f = new File(launcher.getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void aPostWithTwoPicturesIsPublishedAndShowsInTheFeed() throws Exception {
		Launcher launcher = openDesktop("demo");
		MobileCircle mc = openCircle(launcher);
		ListView lv = find(mc, ListView.class);
		waitFor("articles", () -> rows(lv).size() == 2);
		Field f = MobileCircle.class.getDeclaredField("iv_public");
		f.setAccessible(true);
		((View) f.get(mc)).performClick();
		idle();
		BaseWindow bw = (BaseWindow) launcher.GetWindow("PublishViewControl");
		assertNotNull(bw);
		View publish = bw.getSuperWindow().findViewById(R.id.tv_publish);
		// nothing written and no picture: refused
		((CheckBox) bw.getSuperWindow().findViewById(R.id.cb_7)).setChecked(true);
		publish.performClick();
		assertEquals(launcher.getString(R.string.publish_content_null), ShadowToast.getTextOfLatestToast());

		((TextView) bw.getSuperWindow().findViewById(R.id.et_content)).setText("Two pictures from the lake");
		bw.getSuperWindow().findViewById(R.id.iv_picture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File a = picture(launcher, "lake1.png", Color.BLUE), b = picture(launcher, "lake2.png", Color.GREEN);
		long sizeA = a.length(), sizeB = b.length();
		Intent result = new Intent();
		ClipData clip = ClipData.newRawUri("pictures", Uri.fromFile(a));
		clip.addItem(new ClipData.Item(Uri.fromFile(b)));
		result.setClipData(clip);
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, result);
		idle();
		publish.performClick();
		waitFor("the post on the server", () -> server().articles.size() == 3);
		ServerState.Article posted = server().articles.get(2);
		assertEquals("demo", posted.userName);
		assertEquals("Two pictures from the lake", posted.content);
		assertEquals(2, posted.type);
		assertEquals(2, posted.files.size());
		assertEquals(sizeA, server().files.get(posted.files.get(0)).length);
		assertEquals(sizeB, server().files.get(posted.files.get(1)).length);
		waitFor("the post at the top of the feed", () -> rows(lv).size() == 3
				&& text(rows(lv).get(0), R.id.tv_content).equals("Two pictures from the lake"));
		assertNull(launcher.GetWindow("PublishViewControl"));
	}

	@Test
	public void aPictureFromTheGalleryStaysOnThePhoneAfterItIsPublished() throws Exception {
		Launcher launcher = openDesktop("demo");
		MobileCircle mc = openCircle(launcher);
		waitFor("articles", () -> rows(find(mc, ListView.class)).size() == 2);
		Field f = MobileCircle.class.getDeclaredField("iv_public");
		f.setAccessible(true);
		((View) f.get(mc)).performClick();
		idle();
		View pv = ((BaseWindow) launcher.GetWindow("PublishViewControl")).getSuperWindow();
		((CheckBox) pv.findViewById(R.id.cb_7)).setChecked(true);
		((TextView) pv.findViewById(R.id.et_content)).setText("A picture from the album");
		pv.findViewById(R.id.iv_picture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		File a = picture(launcher, "album.png", Color.RED);
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(a)));
		idle();
		pv.findViewById(R.id.tv_publish).performClick();
		waitFor("the post on the server", () -> server().articles.size() == 3);
		waitFor("the window closed", () -> launcher.GetWindow("PublishViewControl") == null);
		assertEquals(1, server().articles.get(2).files.size());
		assertTrue(a.exists());
	}

	private static void clickMenu(Launcher launcher, String command) {
		ViewGroup p = (ViewGroup) launcher.al.findViewWithTag("MenuPanel_1");
		assertNotNull(p);
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i) instanceof MenuButton && command.equals(((MenuButton) p.getChildAt(i)).menuName)) {
				p.getChildAt(i).performClick();
				idle();
				return;
			}
		throw new AssertionError("no menu item " + command);
	}

	/** The names on the rows of the open friends-and-fans window. */
	private static String friendNames(Launcher launcher) {
		ListView lv = find(((BaseWindow) launcher.GetWindow("FriendsAndFans")).getSuperWindow(), ListView.class);
		StringBuilder sb = new StringBuilder();
		for (View row : rows(lv))
			sb.append(sb.length() == 0 ? "" : ",").append(text(row, R.id.tv_friends_name));
		return sb.toString();
	}

	@Test
	public void followAndUnfollowChangeFriendsAndFans() throws Exception {
		Launcher launcher = openDesktop("demo");
		MobileCircle mc = openCircle(launcher);
		ListView lv = find(mc, ListView.class);
		waitFor("articles", () -> rows(lv).size() == 2);
		// my friends: the users I follow
		find(mc.mTabScrollView, launcher.getString(R.string.mobilecircle_mine)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		mc.tv_mean3.performClick();
		clickMenu(launcher, "FriendOfme");
		waitFor("the users I follow", () -> friendNames(launcher).equals("Alice"));
		launcher.CloseWindow(((BaseWindow) launcher.GetWindow("FriendsAndFans")).Name);

		// Bob's page from the head on his post: follow him
		rows(lv).get(0).findViewById(R.id.iv_icon).performClick();
		idle();
		View page = ((BaseWindow) launcher.GetWindow("FriendViewControl")).getSuperWindow();
		TextView follow = page.findViewById(R.id.tv_add_fllow), fans = page.findViewById(R.id.tv_fans_number);
		waitFor("Bob's profile", () -> follow.getText().toString().equals(launcher.getString(R.string.attention_add)));
		assertEquals("0", fans.getText().toString());
		follow.performClick();
		waitFor("followed", () -> follow.getText().toString().equals(launcher.getString(R.string.cancle_attention)));
		assertEquals("1", fans.getText().toString());
		assertTrue(server().user("demo").following.contains("bob"));
		mc.tv_mean3.performClick();
		clickMenu(launcher, "FriendOfme");
		waitFor("Bob among the users I follow", () -> friendNames(launcher).equals("Alice,Bob"));
		launcher.CloseWindow(((BaseWindow) launcher.GetWindow("FriendsAndFans")).Name);

		// unfollow, after saying yes
		follow.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		find(d.getWindow().getDecorView(), launcher.getString(R.string.yes)).performClick();
		waitFor("unfollowed", () -> follow.getText().toString().equals(launcher.getString(R.string.attention_add))
				&& fans.getText().toString().equals("0"));
		assertTrue(!server().user("demo").following.contains("bob"));
		mc.tv_mean3.performClick();
		clickMenu(launcher, "MyFans");
		waitFor("my fans", () -> friendNames(launcher).equals("Alice"));
	}

	private static void shake(Launcher launcher) throws Exception {
		SensorManager sm = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		float[][] readings = { { 0, 0, 9.8f }, { 1000, -1000, 1000 } };
		for (float[] v : readings) {
			Thread.sleep(100);
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
					.setTimestamp(System.nanoTime()).setValues(v).build());
		}
	}

	@Test
	public void shakeMatchesAnotherShakerAndABottleIsPickedUpByAnotherUser() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// the shake and bottle sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Launcher launcher = openDesktop("demo");
		MobileFindFriend find = new MobileFindFriend(launcher, launcher.getWindowLp());
		launcher.CreateWindow(find, "MobileFindFriend", "", "");
		idle();
		find.findViewById(R.id.btn_2).performClick();
		idle();
		View card = find.findViewById(R.id.re_message);
		// nobody else shaking: no match, and shaking works again
		shake(launcher);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end)
			idle();
		assertTrue(server().user("demo").lastShake > 0);
		assertEquals(View.GONE, card.getVisibility());
		server().user("alice").lastShake = System.currentTimeMillis();
		shake(launcher);
		waitFor("the match", () -> card.getVisibility() == View.VISIBLE);
		assertEquals("Alice", ((TextView) find.findViewById(R.id.tv_name)).getText().toString());

		// throw a bottle: empty text is not thrown. (The bottle tab is not selected: its endless
		// sway animation keeps Robolectric's looper from ever idling.)
		find.findViewById(R.id.bottle_bottom1).performClick();
		Intent chuck = shadowOf(launcher).getNextStartedActivity();
		ChuckBottle thrower = Robolectric.buildActivity(ChuckBottle.class, chuck).setup().get();
		thrower.findViewById(R.id.chuck_speak).performClick();
		assertTrue(!thrower.isFinishing());
		((TextView) thrower.findViewById(R.id.chuck_edit)).setText("Hello from the sea");
		thrower.findViewById(R.id.chuck_speak).performClick();
		assertTrue(thrower.isFinishing());
		waitFor("the bottle in the sea", () -> server().bottles.size() == 1);
		assertEquals("demo", server().bottles.get(0).userName);
		desktop.pause().stop().destroy();
		desktop = null;

		// Alice picks it up and reads it
		Launcher other = openDesktop("alice");
		MobileFindFriend find2 = new MobileFindFriend(other, other.getWindowLp());
		other.CreateWindow(find2, "MobileFindFriend", "", "");
		idle();
		find2.findViewById(R.id.btn_2).performClick();
		idle();
		find2.findViewById(R.id.bottle_bottom2).performClick();
		PickupBottle picker = Robolectric.buildActivity(PickupBottle.class, shadowOf(other).getNextStartedActivity()).setup().get();
		View msg = picker.findViewById(R.id.bottle_picked_voice_msg);
		waitFor("the bottle", () -> msg.getVisibility() == View.VISIBLE);
		assertEquals("alice", server().bottles.get(0).holder);
		msg.performClick();
		ChuckBottle reader = Robolectric.buildActivity(ChuckBottle.class, shadowOf(picker).getNextStartedActivity()).setup().get();
		assertEquals("Demo", ((TextView) reader.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Hello from the sea", ((TextView) reader.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void nearbyListsOthersByDistanceAndOneIsAdded() throws Exception {
		server().user("alice").latitude = "31.25";
		server().user("alice").longitude = "121.47";
		server().user("bob").latitude = "31.235";
		server().user("bob").longitude = "121.47";
		Launcher launcher = openDesktop("demo");
		// the device's position, as the system last knew it
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf((LocationManager) launcher.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MobileFindFriend find = new MobileFindFriend(launcher, launcher.getWindowLp());
		launcher.CreateWindow(find, "MobileFindFriend", "", "");
		idle();
		View nearby = ((java.util.List<com.jallaren.mobilecircle.MobileCircleBasePageInterface>) field(find,
				"viewControlContainter")).get(0).getView();
		assertEquals("31.23,121.47", text(nearby, R.id.tv_location2));
		com.garnetor.pulltorefresh.library.PullToRefreshListView ptr = nearby.findViewById(R.id.lv_post);
		ListView lv = ptr.getRefreshableView();
		ptr.setRefreshing();
		waitFor("the nearby users", () -> rows(lv).size() == 2);
		View bob = rows(lv).get(0), alice = rows(lv).get(1);
		assertEquals("Bob 556m", text(bob, R.id.tv_name) + " " + text(bob, R.id.tv_distance));
		assertEquals("Alice 2.22km", text(alice, R.id.tv_name) + " " + text(alice, R.id.tv_distance));
		assertEquals(launcher.getString(R.string.send_message), text(alice, R.id.tv_add_friend));
		TextView add = bob.findViewById(R.id.tv_add_friend);
		assertEquals(launcher.getString(R.string.attention_add), add.getText().toString());
		add.performClick();
		waitFor("Bob asked", () -> add.getText().toString().equals(launcher.getString(R.string.attention_had)));
		assertTrue(server().user("demo").following.contains("bob"));
		assertEquals("31.23", server().user("demo").latitude);
	}

	@Test
	public void rankingsListUsersInTheServersOrder() throws Exception {
		server().user("bob").coins = 500;
		server().decor.themes.get(1).author = "bob";
		server().decor.themes.get(2).author = "bob";
		Launcher launcher = openDesktop("demo");
		// as the square's "RankList" channel opens it
		launcher.CreateWindow(new MobilCircleReplyDetail(launcher, launcher.getWindowLp(), 1), "MobilCircleReplyDetail",
				launcher.getString(R.string.mobilecircle_rank), "");
		View rank = ((BaseWindow) launcher.GetWindow("MobilCircleReplyDetail")).getSuperWindow();
		ListView coins = rank.findViewById(R.id.lv_mobilestars), posts = rank.findViewById(R.id.lv_mobilecircle);
		waitFor("the boards", () -> coins.getAdapter().getCount() == 3);
		assertEquals("Bob,Alice,Demo", names(coins));
		assertEquals("Alice,Bob,Demo", names(posts));
		assertEquals("3", ((TextView) rank.findViewById(R.id.tv_mobilestars_rank)).getText().toString());
		// the theme makers by the themes each made
		ListView makers = rank.findViewById(R.id.lv_thememaster);
		assertEquals("Bob,Alice,Demo", names(makers));
		assertEquals(launcher.getString(R.string.num_of_theme) + " 2",
				text(makers.getAdapter().getView(0, null, makers), R.id.tv_magicbean_number));

		// the whole coin board: the first three on the podium, the rest in the list below
		server().addUser("carol", "carol123", "Carol").coins = 200;
		rank.findViewById(R.id.tv_more_mobilestars).performClick();
		View more = ((BaseWindow) launcher.GetWindow("RankSecondViewControl")).getSuperWindow();
		ListView rest = more.findViewById(R.id.lv_mobilestars);
		waitFor("the podium", () -> text(more, R.id.tv_name_frist).equals("Bob"));
		assertEquals("Alice", text(more, R.id.tv_name_second));
		assertEquals("Carol", text(more, R.id.tv_name_third));
		assertEquals("200", text(more, R.id.tv_beannumber_third));
		assertEquals("Demo", names(rest));
	}

	@Test
	public void messageCenterListsTheUsersNoticesAndTheAnnouncements() throws Exception {
		Launcher launcher = openDesktop("demo");
		MobileCircle mc = openCircle(launcher);
		find(mc.mTabScrollView, launcher.getString(R.string.mobilecircle_mine)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		mc.tv_mean2.performClick();
		clickMenu(launcher, "MessageCenter");
		MobileMessageWnd wnd = (MobileMessageWnd) ((BaseWindow) launcher.GetWindow("MobileMessageWnd")).getSuperWindow();
		java.util.List<com.garnetor.pulltorefresh.library.PullToRefreshListView> tabs = field(wnd, "viewContainter");
		ListView notices = tabs.get(0).getRefreshableView(), news = tabs.get(1).getRefreshableView();
		waitFor("the notices", () -> rows(notices).size() == 1);
		assertEquals("Your account is ready", text(rows(notices).get(0), R.id.tv_title));
		find(wnd.mTabScrollView, launcher.getString(R.string.announcement)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor("the announcements", () -> rows(news).size() == 1);
		assertEquals("Welcome to the circle", text(rows(news).get(0), R.id.tv_title));
	}

	/** The device's media store, holding the given videos (title, path). */
	private static void mediaStore(String[]... videos) {
		android.content.ContentProvider media = new android.content.ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public android.database.Cursor query(Uri uri, String[] columns, String sel, String[] args, String order) {
				android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
				for (String[] v : videos)
					c.addRow(v);
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, android.content.ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String sel, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, android.content.ContentValues values, String sel, String[] args) {
				return 0;
			}
		};
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", media);
	}

	@Test
	public void aVideoFromStorageIsPublishedAndListedAmongVideos() throws Exception {
		Launcher launcher = openDesktop("demo");
		File clip = new File(launcher.getCacheDir(), "lake.mp4"), other = new File(launcher.getCacheDir(), "sea.mp4");
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write(new byte[1234]);
		}
		mediaStore(new String[] { "sea", other.getPath() }, new String[] { "lake", clip.getPath() });
		com.jallaren.mobilecircle.topmenubar.MenuBarBase.toVedioWallpaperCenter(launcher);
		idle();
		View center = ((BaseWindow) launcher.GetWindow("NewMobileVedioWallpaperCenter")).getSuperWindow();
		Field f = MobileVedioWallpaperCenterNew.class.getDeclaredField("iv_public");
		f.setAccessible(true);
		((View) f.get(center)).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), launcher.getString(R.string.local_video)).performClick();
		idle();
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView videos = find(pick.getWindow().getDecorView(), ListView.class);
		assertEquals(2, videos.getAdapter().getCount());
		videos.performItemClick(videos.getChildAt(1), 1, 1);
		find(pick.getWindow().getDecorView(), launcher.getString(R.string.confirm)).performClick();
		idle();
		View publish = ((BaseWindow) launcher.GetWindow("PublishVideoControl")).getSuperWindow();
		// no title: refused
		publish.findViewById(R.id.tv_publish).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((TextView) publish.findViewById(R.id.et_title)).setText("Evening at the lake");
		publish.findViewById(R.id.tv_publish).performClick();
		waitFor("the video on the server", () -> server().articles.size() == 3);
		ServerState.Article posted = server().articles.get(2);
		assertEquals("demo", posted.userName);
		assertEquals(3, posted.type);
		assertEquals(1234, server().files.get(posted.files.get(0)).length);
		waitFor("the publish window closed", () -> launcher.GetWindow("PublishVideoControl") == null);

		// the circle's media menu lists the video posts
		MobileCircle mc = openCircle(launcher);
		mc.tv_mean2.performClick();
		clickMenu(launcher, "MenuVideo");
		ListView lv = find(((BaseWindow) launcher.GetWindow("MobileCricleVideoList")).getSuperWindow(), ListView.class);
		waitFor("the video list", () -> rows(lv).size() == 1);
		assertEquals("Evening at the lake", text(rows(lv).get(0), R.id.tv_content));
	}

	@Test
	public void aVideoOver40MBIsNotUploaded() throws Exception {
		Launcher launcher = openDesktop("demo");
		File big = new File(launcher.getCacheDir(), "long.mp4");
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
			f.setLength(41L * 1024 * 1024);
		}
		launcher.CreateWindow(new PublishVideoControl(launcher, launcher.getWindowLp(), big.getPath()), "PublishVideoControl",
				launcher.getString(R.string.publish_videowall), "");
		View publish = ((BaseWindow) launcher.GetWindow("PublishVideoControl")).getSuperWindow();
		((TextView) publish.findViewById(R.id.et_title)).setText("Too long");
		publish.findViewById(R.id.tv_publish).performClick();
		assertEquals("视频不能超过40M", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		idle();
		assertEquals(2, server().articles.size());
		assertNotNull(launcher.GetWindow("PublishVideoControl"));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	private static TextView lastText(View v) {
		TextView last = v instanceof TextView ? (TextView) v : null;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = lastText(((ViewGroup) v).getChildAt(i));
			if (t != null)
				last = t;
		}
		return last;
	}

	/** The text of the latest message the app showed (a framed toast). */
	private static String message() {
		return lastText(ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void ownProfileIsEditedAndSavedOnTheServer() throws Exception {
		server().user("demo").intro = "New here";
		Launcher launcher = openDesktop("demo");
		com.jallaren.UserInfo ui = (com.jallaren.UserInfo) launcher
				.CreateWindow("UserInfo", Setting.GetText(launcher, "InfomationUpdate"), "").getSuperWindow();
		com.jallaren.control.TextEditView nick = field(ui, "textNickname"), memo = field(ui, "textMemo"),
				code = field(ui, "textVerify1"), typed = field(ui, "textVerify");
		waitFor("the profile from the server", () -> memo.GetText().equals("New here"));
		assertEquals("Demo", nick.GetText());
		assertEquals("1990/01/01", ((com.jallaren.control.CalendarPicker) field(ui, "textBirthday")).GetText());

		// a wrong check code saves nothing and gives a new code
		String shown = code.GetText();
		nick.SetText("Dee");
		typed.SetText("nope");
		((View) field(ui, "buttonLogin")).performClick();
		assertEquals(Setting.GetText(launcher, "VerifyIsNeed"), message());
		assertTrue(!shown.equals(code.GetText()));
		// a nick with special characters is refused
		nick.SetText("Dee!");
		typed.SetText(code.GetText());
		((View) field(ui, "buttonLogin")).performClick();
		assertEquals(Setting.GetText(launcher, "NickHasSpecChar"), message());
		assertEquals("Demo", server().user("demo").nickName);

		nick.SetText("Dee");
		memo.SetText("Likes the lake");
		((View) field(ui, "buttonLogin")).performClick();
		waitFor("saved", () -> server().user("demo").nickName.equals("Dee"));
		assertEquals("Likes the lake", server().user("demo").intro);
		assertEquals("1990-01-01", server().user("demo").birthday);
		waitFor("the window closed", () -> launcher.GetWindow("UserInfo") == null);
		assertEquals("Dee", Setting.LoginNick);
		assertEquals(String.format(Setting.GetText(launcher, "UpdateInfoSuccess"), "Dee"), message());
	}

	@Test
	public void productListEmptiedByAFetchWithNothingShowsNoRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lv = new ListView(activity);
		com.jallaren.mobilecircle.adapter.TaoBaoAdapter adapter = new com.jallaren.mobilecircle.adapter.TaoBaoAdapter(activity);
		lv.setAdapter(adapter);
		activity.setContentView(lv);
		adapter.update(java.util.Arrays.asList(new com.garnetor.data.TaoBaoInfo.TbkUatmFavoritesItemGetResponseBean.ResultsBean.UatmTbkItemBean()), true, 40);
		idle();
		assertEquals(1, lv.getChildCount());

		// a refresh that brings nothing replaces the rows with nothing
		adapter.update(null, true, 40);
		idle();
		assertEquals(0, lv.getChildCount());
	}

	private static String names(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(sb.length() == 0 ? "" : ",").append(text(lv.getAdapter().getView(i, null, lv), R.id.tv_name));
		return sb.toString();
	}
}
