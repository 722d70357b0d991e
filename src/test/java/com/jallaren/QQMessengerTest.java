package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.MenuButton;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.StartmenuButton;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.view.QQTabScrollView;
import com.jallaren.control.QQStatus;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.QQMsgDB;
import com.jallaren.newmobiletool.MessageLists;
import com.jallaren.stubserver.ImState;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The messenger from the taskbar's messenger icon (QQStatus) on, against the stand-in server: two
 * users' clients run one after the other in this JVM, each signed in on its own desktop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class QQMessengerTest {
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

	private ServerState server() {
		return StubServer.state();
	}

	/** Signs the user in and starts the desktop, as after the sign-in window; the messenger is online. */
	private Launcher openDesktop(String user) {
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = user;
		info.NickName = server().user(user).nickName;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "isQQOnline", true);
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "isFirstOpenQQ", "false");
		desktop = Robolectric.buildActivity(Launcher.class).setup();
		return desktop.get();
	}

	/** The user's client goes away (its own process on a phone): desktop closed, IM signed out. */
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

	private static View find(View v, Class<?> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((TextView) v).getText()))))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the item of the open menu panel (MenuPanel_1 or a submenu) that fires the command. */
	private static void clickMenu(Launcher launcher, String panel, String command) {
		View p = launcher.al.findViewWithTag(panel);
		assertNotNull(panel, p);
		for (int i = 0; i < ((ViewGroup) p).getChildCount(); i++) {
			View c = ((ViewGroup) p).getChildAt(i);
			if (c instanceof MenuButton && command.equals(((MenuButton) c).menuName)) {
				c.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + command);
	}

	/** Answers the latest dialog with the button that reads text, after typing input when given. */
	private static void answerDialog(String input, String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		if (input != null)
			((EditText) find(root, EditText.class, null)).setText(input);
		View b = find(root, TextView.class, button);
		assertNotNull(button, b);
		b.performClick();
	}

	private static View childRow(ExpandableListViewAdapter contacts, Launcher launcher, int group, int child) {
		return contacts.getChildView(group, child, false, null, new FrameLayout(launcher));
	}

	private static String rowText(View row) {
		return ((TextView) row.findViewById(R.id.item_text)).getText().toString();
	}

	/** Opens the messenger from its taskbar icon and waits for the friend groups. */
	private static ExpandableListViewAdapter openMessenger(final Launcher launcher, final int groups) throws Exception {
		launcher.getAppBar().qqStatus.QQCommand();
		await("friend groups", () -> launcher.getGroupListInfos() != null && launcher.getGroupListInfos().size() == groups);
		return launcher.getQQmainWnd().getQQContentManager().getContactAdapter();
	}

	@Test
	public void friendsListedByGroupWithOnlineStateThenRenamedMovedDeleted() throws Exception {
		server().user("alice").online = true;
		final Launcher launcher = openDesktop("demo");
		final ExpandableListViewAdapter contacts = openMessenger(launcher, 2);
		final ImState im = server().im;
		ServerState s = server();

		List<QQGroupListInfo> groups = launcher.getGroupListInfos();
		assertEquals("My friends", groups.get(0).getTitle());
		assertEquals("Colleagues", groups.get(1).getTitle());
		View groupRow = contacts.getGroupView(0, true, null, new FrameLayout(launcher));
		assertEquals("My friends(1/1)", ((TextView) groupRow.findViewById(R.id.item_text)).getText().toString());
		assertEquals("Alice", rowText(childRow(contacts, launcher, 0, 0)));
		assertEquals(0, ((QQUserInfo) contacts.getChild(0, 0)).getStatus());

		childRow(contacts, launcher, 0, 0).performLongClick();
		clickMenu(launcher, "MenuPanel_1", "RENAME_FRIEND");
		answerDialog("Ally", launcher.getString(R.string.confirm));
		await("the remark on the server", () -> "Ally".equals(im.groupOfFriend(s, "demo", "alice").friends.get("alice")));
		await("the renamed row", () -> rowText(childRow(contacts, launcher, 0, 0)).equals("Ally"));

		childRow(contacts, launcher, 0, 0).performLongClick();
		clickMenu(launcher, "MenuPanel_1", "MOVE_GROUP");
		clickMenu(launcher, "MenuPanel_2", "Colleagues");
		assertEquals("Ally", rowText(childRow(contacts, launcher, 1, 0)));
		await("the move on the server", () -> im.groupOfFriend(s, "demo", "alice").name.equals("Colleagues"));

		childRow(contacts, launcher, 1, 0).performLongClick();
		clickMenu(launcher, "MenuPanel_1", "DELETE_FRIEND");
		answerDialog(null, launcher.getString(R.string.yes));
		await("the friendship ended on both sides", () -> im.groupOfFriend(s, "demo", "alice") == null
				&& im.groupOfFriend(s, "alice", "demo") == null);
		await("the row removed", () -> contacts.getChildrenCount(1) == 0);
	}

	@Test
	public void chatMessageReachesTheFriendsClientAndItsHistory() throws Exception {
		Launcher alice = openDesktop("alice");
		ExpandableListViewAdapter contacts = openMessenger(alice, 1);
		await("alice online at the IM service", () -> UserManager.getInstance().getUser(alice).isOnline());
		childRow(contacts, alice, 0, 0).performClick();
		QQBaseChatWnd chat = alice.getQQChatWnd();
		assertNotNull(chat);
		assertEquals("demo", chat.getCurId());
		((EditText) find(chat, EditText.class, null)).setText("Hello Demo");
		find(chat, TextView.class, alice.getString(R.string.qq_send)).performClick();
		await("the message on the server", () -> server().messages.size() == 1);
		await("the message stored as sent", () -> {
			List<QQMsg> mine = QQMsgDB.getInstance(alice).queryUserMsg("demo");
			return mine.size() == 1 && mine.get(0).getMsgSendSuccess() == 3;
		});
		leaveDesktop();

		final Launcher demo = openDesktop("demo");
		await("the message received", () -> MessageLists.unreadMessages.containsKey("alice_demo"));
		demo.getAppBar().qqStatus.QQCommand();
		QQBaseChatWnd chatDemo = demo.getQQChatWnd();
		assertNotNull(chatDemo);
		assertEquals("alice", chatDemo.getCurId());
		desktop.pause();
		List<QQMsg> history = QQMsgDB.getInstance(demo).queryUserMsg("alice");
		// both clients share this app's one database: alice's sent copy, then demo's received one
		assertEquals(2, history.size());
		assertEquals("Hello Demo", history.get(1).getContent());
		assertEquals("alice_demo", history.get(1).getFriend());
		assertEquals(0, history.get(1).getMsgSendSuccess());
		desktop.resume();
		assertEquals(1, server().im.records.size());
		assertEquals("Hello Demo", server().im.records.get(0).content);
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

	private static AdapterView<?> listOf(View root, final ListAdapter adapter) {
		if (root instanceof AdapterView && (adapter == null || ((AdapterView<?>) root).getAdapter() == adapter))
			return (AdapterView<?>) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				AdapterView<?> found = listOf(((ViewGroup) root).getChildAt(i), adapter);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The row of the list (behind the pull-to-refresh header) that holds a request, or -1. */
	private static int requestRow(AdapterView<?> list) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof com.jallaren.mobilecircle.entity.Validation)
				return i;
		return -1;
	}

	@Test
	public void friendRequestAcceptedInTheValidationWindow() throws Exception {
		final Object[] answer = new Object[1];
		Launcher bob = openDesktop("bob");
		Execute.addFriend(bob, "demo", obj -> answer[0] = obj);
		await("the request's answer", () -> answer[0] != null);
		assertEquals("1", ((com.androidquery.util.XmlDom) answer[0]).text("success"));
		leaveDesktop();

		Launcher demo = openDesktop("demo");
		openMessenger(demo, 2);
		demo.showQQValidationWnd(1);
		final QQMessageValidationWnd wnd = findType(demo.al, QQMessageValidationWnd.class);
		assertNotNull(wnd);
		final AdapterView<?> list = listOf(wnd, null);
		await("the request listed", () -> requestRow(list) >= 0);
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		int row = requestRow(list);
		View item = adapter.getView(row, null, (ViewGroup) list);
		item.findViewById(R.id.button_confirm).performClick();
		final ServerState s = server();
		await("bob and demo friends", () -> s.im.groupOfFriend(s, "demo", "bob") != null
				&& s.im.groupOfFriend(s, "bob", "demo") != null);
		assertEquals(1, s.im.validations.get(0).status);
	}

	@Test
	public void roomCreatedJoinedAndItsMessageReachesTheOtherMember() throws Exception {
		final String[] made = new String[1];
		Launcher alice = openDesktop("alice");
		QQNetworkAccess.createRoom(alice, "alice", "Book club", 50, 0, new MobileCircleDataHelper.Callback() {
			public void onStart(String m) {
			}

			public void onStop(String m) {
			}

			public void onFail(String m) {
			}

			public void onSuccess(Object result) {
				made[0] = String.valueOf(result);
			}
		});
		await("the room made", () -> made[0] != null);
		assertTrue(made[0], made[0].startsWith("success=1,roomId="));
		leaveDesktop();

		final Launcher bob = openDesktop("bob");
		openMessenger(bob, 1);
		bob.ShowQQAddRoomsWnd();
		QQAddRoomsWnd find = findType(bob.al, QQAddRoomsWnd.class);
		((EditText) find(find, EditText.class, null)).setText("Book");
		find(find, TextView.class, bob.getString(R.string.find)).performClick();
		final AdapterView<?> found = listOf(find, null);
		await("the room found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		View row = ((ListAdapter) found.getAdapter()).getView(0, null, (ViewGroup) found);
		findType(row, StartmenuButton.class).performClick();
		await("bob in the room", () -> bob.getRoomListInfos().size() == 2);
		QQGroupListInfo room = null;
		for (QQGroupListInfo r : bob.getRoomListInfos())
			if ("Book club".equals(r.getTitle()))
				room = r;
		assertNotNull(room);
		final String roomId = room.getGroupID();
		assertTrue(server().groups.get(Long.valueOf(roomId)).contains("bob"));

		QQContentManager tabs = bob.getQQmainWnd().getQQContentManager();
		((QQTabScrollView) tabs.getView()).getViewPager().setCurrentItem(QQContentManager.TYPE_ROOM);
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rooms = tabs.getRoomAdapter();
		AdapterView<?> roomList = listOf(bob.getQQmainWnd(), rooms);
		roomList.performItemClick(null, bob.getRoomListInfos().indexOf(room), 0);
		QQBaseChatWnd chat = bob.getQQChatWnd();
		assertEquals(roomId, chat.getCurId());
		await("bob online at the IM service", () -> UserManager.getInstance().getUser(bob).isOnline());
		((EditText) find(chat, EditText.class, null)).setText("Hi room");
		find(chat, TextView.class, bob.getString(R.string.qq_send)).performClick();
		await("the room message on the server", () -> server().im.records.size() == 1);
		leaveDesktop();

		openDesktop("alice");
		await("alice received it", () -> MessageLists.unreadMessages.containsKey(roomId));
		assertEquals("Hi room", MessageLists.unreadMessages.get(roomId).getContent());
		assertEquals("Book club", MessageLists.unreadMessages.get(roomId).getRoomName());
	}
}
