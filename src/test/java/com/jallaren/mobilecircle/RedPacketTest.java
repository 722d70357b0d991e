package com.jallaren.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetor.data.UserInfo;
import com.jallaren.QQBaseChatWnd;
import com.jallaren.QQRedbagDetail;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserManager;
import com.jallaren.control.QQStatus;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.QQMsgDB;
import com.jallaren.newmobiletool.MessageLists;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Red packets between two users' clients against the stand-in server: one sends a packet into the
 * chat, the other opens it from the chat's red-packet bubble.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class RedPacketTest {
	private ActivityController<Launcher> desktop;

	@Before
	public void setUp() throws Exception {
		StubServer.stop();
		StubServer.start();
		Field db = QQMsgDB.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		QQStatus.mQQMsgs.clear();
		MessageLists.unreadMessages.clear();
	}

	@After
	public void tearDown() {
		leaveDesktop();
		StubServer.stop();
	}

	private static ServerState server() {
		return StubServer.state();
	}

	/** Signs the user in (with the balance the server gives at sign-in) and starts the desktop. */
	private Launcher openDesktop(String user) {
		ServerState.User u = server().user(user);
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = user;
		info.NickName = u.nickName;
		info.MoBi = u.mobi;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "isQQOnline", true);
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "isFirstOpenQQ", "false");
		desktop = Robolectric.buildActivity(Launcher.class).setup();
		return desktop.get();
	}

	private void leaveDesktop() {
		if (desktop != null) {
			desktop.pause().stop().destroy();
			desktop = null;
		}
		UserManager.getInstance().logout();
		UserManager.getInstance().setHandleMIMCMsgListener(null);
	}

	private static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	private static <T extends View> T findType(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = findType(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The packet window for a chat with the friend, opened with the chat's friend as its target. */
	private static SendRedPacket openSendWindow(Launcher launcher, String friend) {
		QQUserInfo to = new QQUserInfo();
		to.setId(friend);
		to.setTitle(friend);
		SendRedPacket wnd = new SendRedPacket(launcher, launcher.getWindowLp(), SendRedPacket.RED_PACKET_DIRECTIONAL, to);
		launcher.CreateWindow(wnd, "SendRedPacket", launcher.getString(R.string.send_red_packet), "");
		return wnd;
	}

	private static void send(SendRedPacket wnd, String beans, String note) {
		((EditText) wnd.findViewById(R.id.et_bean_input)).setText(beans);
		((EditText) wnd.findViewById(R.id.et_message)).setText(note);
		wnd.findViewById(R.id.btn_send_red_packet).performClick();
	}

	@Test
	public void packetSentInChatIsOpenedByTheFriendAndMovesBeansOnTheServer() throws Exception {
		final ServerState s = server();
		final int aliceBefore = s.user("alice").mobi, demoBefore = s.user("demo").mobi;
		Launcher alice = openDesktop("alice");
		await("alice online at the IM service", () -> UserManager.getInstance().getUser(alice).isOnline());
		SendRedPacket wnd = openSendWindow(alice, "demo");
		send(wnd, "20", "Lucky");
		await("the packet on the server", () -> s.redBags.size() == 1);
		assertEquals(aliceBefore - 20, s.user("alice").mobi);
		final String id = String.valueOf(s.redBags.get(0).id);
		await("the packet's chat message on the server", () -> s.im.records.size() == 1);
		assertEquals("RedBag^@^" + id + "^@^Lucky", s.im.records.get(0).content);
		leaveDesktop();

		final Launcher demo = openDesktop("demo");
		await("the packet message received", () -> MessageLists.unreadMessages.containsKey("alice_demo"));
		demo.getAppBar().qqStatus.QQCommand();
		QQBaseChatWnd chat = demo.getQQChatWnd();
		assertNotNull(chat);
		ListView list = findType(chat, ListView.class);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((QQMsg) list.getAdapter().getItem(i)).getType() == 7)
				row = i;
		assertTrue("a red-packet bubble in the chat", row >= 0);
		list.getAdapter().getView(row, null, new FrameLayout(demo)).performClick();
		final QQRedbagDetail detail = findType(demo.al, QQRedbagDetail.class);
		assertNotNull(detail);
		await("demo's share in the window", () -> "20".equals(
				String.valueOf(((TextView) detail.findViewById(R.id.tv_coin)).getText()).replaceAll("\\D", "")));
		assertEquals(demoBefore + 20, s.user("demo").mobi);
		assertEquals(aliceBefore - 20, s.user("alice").mobi);
		assertEquals(Integer.valueOf(20), s.redBags.get(0).received.get("demo"));

		// opened again: the window says it was opened before, and the balance stays
		final QQRedbagDetail again = new QQRedbagDetail(demo, demo.getWindowLp(), id);
		demo.CreateWindow(again, "QQRedbagDetail", "", "");
		await("the opened-before notice", () -> demo.getString(R.string.red_bag_had_get).equals(
				String.valueOf(((TextView) again.findViewById(R.id.tv_empty)).getText())));
		assertEquals(demoBefore + 20, s.user("demo").mobi);
	}

	@Test
	public void normalPacketsTakeTheirShownTotalOnceAndEachHoldsItsShare() throws Exception {
		final ServerState s = server();
		final int aliceBefore = s.user("alice").mobi;
		Launcher alice = openDesktop("alice");
		// the normal packets' window, as the friends-and-fans page opens it
		SendRedPacket wnd = new SendRedPacket(alice, alice.getWindowLp());
		alice.CreateWindow(wnd, "SendRedPacket", alice.getString(R.string.send_red_packet), "");
		((EditText) wnd.findViewById(R.id.et_number_input)).setText("3");
		((EditText) wnd.findViewById(R.id.et_bean_input)).setText("4");
		assertEquals("12", ((TextView) wnd.findViewById(R.id.tv_bean_num)).getText().toString());
		wnd.findViewById(R.id.btn_send_red_packet).performClick();
		await("the window closed after the send", () -> alice.GetWindow("SendRedPacket") == null);
		assertEquals(aliceBefore - 12, s.user("alice").mobi);
		assertEquals(java.util.Arrays.asList(4, 4, 4), s.redBags.get(0).left);
	}

	@Test
	public void moreBeansThanTheBalanceOpensRechargeAndSendsNothing() throws Exception {
		final ServerState s = server();
		final int aliceBefore = s.user("alice").mobi;
		Launcher alice = openDesktop("alice");
		SendRedPacket wnd = openSendWindow(alice, "demo");
		send(wnd, String.valueOf(aliceBefore + 1), "Too much");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(findType(alice.al, RechargeMBWindow.class));
		Thread.sleep(300);
		assertTrue(s.redBags.isEmpty());
		assertEquals(aliceBefore, s.user("alice").mobi);
	}
}
