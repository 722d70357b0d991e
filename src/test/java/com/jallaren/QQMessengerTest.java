package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.jallaren.mobilecircle.chatface.ChatFaceConversionUtil;
import com.jallaren.newmobiletool.MessageLists;
import com.jallaren.stubserver.ImState;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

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
		Field faces = ChatFaceConversionUtil.class.getDeclaredField("mFaceConversionUtil");
		faces.setAccessible(true);
		faces.set(null, null);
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

	/** Makes a room through the app's call and returns its id. */
	private static String createRoom(Launcher l, String user, String title, int size) throws Exception {
		final String[] made = new String[1];
		QQNetworkAccess.createRoom(l, user, title, size, 0, new MobileCircleDataHelper.Callback() {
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
		return made[0].replaceAll(".*roomId=(\\d+).*", "$1");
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
		ListAdapter recent = findType(findType(alice.getQQmainWnd(), QQMessageList.class), ListView.class).getAdapter();
		await("the conversation in the recent tab", () -> recent.getCount() > 0
				&& "demo".equals(((QQBaseInfo) recent.getItem(0)).getId())
				&& "Hello Demo".equals(((QQBaseInfo) recent.getItem(0)).getNearestMsg()));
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
		Launcher alice = openDesktop("alice");
		createRoom(alice, "alice", "Book club", 50);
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

	/** Whether the text of the message row shows an emoji as its picture. */
	private static boolean showsEmoji(ListAdapter messages, int row, ViewGroup parent) {
		View v = messages.getView(row, null, parent);
		CharSequence text = ((TextView) v.findViewById(R.id.qq_msg)).getText();
		return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length == 1;
	}

	@Test
	public void emojiPickedInTheChatReachesTheFriendAndShowsAsPictureInBothChats() throws Exception {
		Launcher alice = openDesktop("alice");
		File pack = new File(Setting.decorConfigPath + "emoji/"); // a fresh install: no emoji pack downloaded
		for (File f : pack.exists() ? pack.listFiles() : new File[0])
			f.delete();
		pack.delete();
		ExpandableListViewAdapter contacts = openMessenger(alice, 1);
		await("alice online at the IM service", () -> UserManager.getInstance().getUser(alice).isOnline());
		childRow(contacts, alice, 0, 0).performClick();
		QQChatWnd chat = alice.getQQChatWnd().getQQChatWnd();
		// an empty input sends nothing
		find(chat, TextView.class, alice.getString(R.string.qq_send)).performClick();
		find(chat, TextView.class, "\u263A").performClick();
		QQEmojiWnd panel = findType(chat, QQEmojiWnd.class);
		panel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		GridView grid = findType(panel, GridView.class);
		assertEquals(6, grid.getAdapter().getCount()); // the app's own set, in name order: smile is the last
		grid.performItemClick(null, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		EditText input = findType(chat, EditText.class);
		assertEquals("[smile]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		input.getText().append(" hello");
		find(chat, TextView.class, alice.getString(R.string.qq_send)).performClick();
		await("the message on the server", () -> server().im.records.size() == 1);
		assertEquals("[smile] hello", server().im.records.get(0).content);
		await("the message stored as sent", () -> QQMsgDB.getInstance(alice).queryUserMsg("demo").size() == 1);
		ListView rows = findType(chat, ListView.class);
		assertTrue(showsEmoji(rows.getAdapter(), rows.getAdapter().getCount() - 1, rows));
		leaveDesktop();

		Launcher demo = openDesktop("demo");
		await("the message received", () -> MessageLists.unreadMessages.containsKey("alice_demo"));
		demo.getAppBar().qqStatus.QQCommand();
		QQChatWnd chatDemo = demo.getQQChatWnd().getQQChatWnd();
		assertEquals("alice", chatDemo.getCurId());
		ListView rowsDemo = findType(chatDemo, ListView.class);
		int last = rowsDemo.getAdapter().getCount() - 1;
		assertEquals("[smile] hello", ((QQMsg) rowsDemo.getAdapter().getItem(last)).getContent());
		assertTrue(showsEmoji(rowsDemo.getAdapter(), last, rowsDemo));
	}

	@Test
	public void chatFontChosenInTheFontPanelShowsOnTheNextBubble() throws Exception {
		Launcher alice = openDesktop("alice");
		childRow(openMessenger(alice, 1), alice, 0, 0).performClick();
		QQChatWnd chat = alice.getQQChatWnd().getQQChatWnd();
		find(chat, TextView.class, "A").performClick();
		QQFontWnd font = findType(chat, QQFontWnd.class);
		font.findViewById(R.id.qq_font_size).performClick();
		ListView sizes = findType(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		sizes.performItemClick(null, 5, 5); // 22
		font.findViewById(R.id.qq_text_color).performClick();
		GridView colors = findType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		colors.performItemClick(null, 0, 0); // #FF0000
		answerDialog(null, alice.getString(R.string.confirm));
		((EditText) find(chat, EditText.class, null)).setText("In red");
		find(chat, TextView.class, alice.getString(R.string.qq_send)).performClick();
		ListView rows = findType(chat, ListView.class);
		TextView bubble = (TextView) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.qq_msg);
		assertEquals(22 * alice.getResources().getDisplayMetrics().scaledDensity, bubble.getTextSize(), 0.01f);
		assertEquals(0xFFFF0000, bubble.getCurrentTextColor());
	}

	@Test
	public void suggestionsRoomSearchAndRoomDetailCloseThemselves() throws Exception {
		final Launcher demo = openDesktop("demo");
		createRoom(demo, "demo", "Tea", 3);
		openMessenger(demo, 2);
		await("the room listed", () -> demo.getRoomListInfos() != null && !demo.getRoomListInfos().isEmpty());
		for (QQGroupListInfo r : demo.getRoomListInfos())
			if ("Tea".equals(r.getTitle()))
				demo.getQQmainWnd().showMenuItem(r);
		clickMenu(demo, "MenuPanel_2", "DETAIL_ROOM");
		demo.ShowQQMainMenu();
		clickMenu(demo, "MenuPanel_1", "SuggestFriend");
		demo.ShowQQMainMenu();
		clickMenu(demo, "MenuPanel_1", "AddRoom");
		for (Class<? extends View> type : java.util.Arrays.asList(QQRoomDetailWnd.class, QQSuggestFriend.class, QQAddRoomsWnd.class)) {
			findType(demo.al, type).findViewById(R.id.iv_close).performClick();
			assertTrue(type.getSimpleName(), findType(demo.al, type) == null);
		}
	}

	@Test
	public void friendRequestRefusedOnceAndRefusingItAgainFails() throws Exception {
		Execute.addFriend(openDesktop("bob"), "demo", obj -> { });
		final ServerState s = server();
		await("the request on the server", () -> s.im.validations.size() == 1);
		leaveDesktop();

		Launcher demo = openDesktop("demo");
		openMessenger(demo, 2);
		demo.showQQValidationWnd(1);
		AdapterView<?> list = listOf(findType(demo.al, QQMessageValidationWnd.class), null);
		await("the request listed", () -> requestRow(list) >= 0);
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		int row = requestRow(list);
		View item = adapter.getView(row, null, (ViewGroup) list);
		item.findViewById(R.id.button_refuse).performClick();
		await("the request refused", () -> s.im.validations.get(0).status == 2);
		await("the row shows the refusal", () -> adapter.getView(row, null, (ViewGroup) list)
				.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE);
		View refused = adapter.getView(row, null, (ViewGroup) list);
		assertEquals(demo.getString(R.string.qq_validation_refused),
				((TextView) refused.findViewById(R.id.tv_status)).getText().toString());
		assertEquals(View.INVISIBLE, refused.findViewById(R.id.button_confirm).getVisibility());
		assertTrue(s.im.groupOfFriend(s, "bob", "demo") == null && s.im.groupOfFriend(s, "demo", "bob") == null);

		// nothing is pending any more: the server refuses a second refusal and the window says so
		ShadowToast.reset();
		item.findViewById(R.id.button_refuse).performClick();
		await("the failure shown", () -> demo.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void friendsAddedToARoomOneLeavesItAndAFullRoomTakesNoMore() throws Exception {
		final ServerState s = server();
		s.im.befriend(s, "demo", null, "bob", null);
		final Launcher demo = openDesktop("demo");
		final String roomId = createRoom(demo, "demo", "Tea", 3);
		final java.util.Set<String> members = s.groups.get(Long.valueOf(roomId));

		QQRoomAddMemberWnd wnd = addMemberWnd(demo, roomId);
		ExpandableListViewAdapter friends = friendsIn(wnd);
		await("demo's friends listed", () -> friends.getGroupCount() == 2 && friends.getChildrenCount(0) == 2);
		childRow(friends, demo, 0, 0).performClick();
		childRow(friends, demo, 0, 1).performClick();
		childRow(friends, demo, 0, 1).performClick();
		assertEquals(2, ((ListView) wnd.findViewById(R.id.lv_member)).getAdapter().getCount());
		wnd.findViewById(R.id.button_confirm).performClick();
		await("both added", () -> members.size() == 3);
		assertTrue(members.contains("alice") && members.contains("bob"));
		await("the success shown", () -> demo.getString(R.string.add_room_member_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(findType(demo.al, QQRoomAddMemberWnd.class) == null);

		// the room holds three, its size: it takes no more
		QQRoomAddMemberWnd full = addMemberWnd(demo, roomId);
		ExpandableListViewAdapter again = friendsIn(full);
		await("the friends listed again", () -> again.getChildrenCount(0) == 2);
		childRow(again, demo, 0, 0).performClick();
		full.findViewById(R.id.button_confirm).performClick();
		await("the failure shown", () -> demo.getString(R.string.add_room_member_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, members.size());
		leaveDesktop();

		final Launcher bob = openDesktop("bob");
		openMessenger(bob, 1);
		await("bob's rooms", () -> bob.getRoomListInfos() != null && bob.getRoomListInfos().size() == 2);
		QQGroupListInfo tea = null;
		for (QQGroupListInfo r : bob.getRoomListInfos())
			if ("Tea".equals(r.getTitle()))
				tea = r;
		bob.getQQmainWnd().showMenuItem(tea);
		clickMenu(bob, "MenuPanel_2", "EXIT_ROOM");
		await("bob out of the room", () -> !members.contains("bob"));
		await("the room gone from bob's list", () -> bob.getRoomListInfos().size() == 1);
	}

	@Test
	public void roomDetailsChangedByTheCreatorAreSavedAndTheWindowCloses() throws Exception {
		final Launcher demo = openDesktop("demo");
		final String roomId = createRoom(demo, "demo", "Tea", 50);
		openMessenger(demo, 2);
		await("demo's rooms", () -> demo.getRoomListInfos() != null && demo.getRoomListInfos().size() == 2);
		QQGroupListInfo tea = null;
		for (QQGroupListInfo r : demo.getRoomListInfos())
			if (roomId.equals(r.getGroupID()))
				tea = r;
		demo.getQQmainWnd().showMenuItem(tea);
		clickMenu(demo, "MenuPanel_2", "DETAIL_ROOM");
		QQRoomDetailWnd wnd = findType(demo.al, QQRoomDetailWnd.class);
		((EditText) wnd.findViewById(R.id.edit_name)).setText("Chess and Go");
		((EditText) wnd.findViewById(R.id.edit_memo)).setText("Moves & games");
		wnd.findViewById(R.id.button_next).performClick();
		await("the window closed", () -> findType(demo.al, QQRoomDetailWnd.class) == null);
		assertEquals("Chess and Go", server().im.rooms.get(Long.valueOf(roomId)).name);
		assertEquals("Moves & games", server().im.rooms.get(Long.valueOf(roomId)).memo);
		ListAdapter rooms = demo.getQQmainWnd().getQQContentManager().getRoomAdapter();
		View row = rooms.getView(demo.getRoomListInfos().indexOf(tea), null, demo.al);
		assertTrue(((TextView) row.findViewById(R.id.group_name)).getText().toString().startsWith("Chess and Go\n"));
	}

	private static ExpandableListViewAdapter friendsIn(QQRoomAddMemberWnd wnd) {
		return (ExpandableListViewAdapter) findType(wnd, ExpandableListView.class).getExpandableListAdapter();
	}

	private static QQRoomAddMemberWnd addMemberWnd(Launcher launcher, String roomId) {
		QQRoomAddMemberWnd wnd = new QQRoomAddMemberWnd(launcher, roomId, launcher.getWindowLp());
		launcher.al.addView(wnd);
		return wnd;
	}

	private static String followShown(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.tv_follow)).getText().toString();
	}

	@Test
	public void memberPickerListsTheContactsWithTheirFollowStateAndReturnsThePicksAfterASearch() throws Exception {
		final ServerState s = server();
		s.im.befriend(s, "demo", null, "bob", null);
		s.addUser("carol", "carol123", "Carol");
		s.user("demo").following.add("carol");
		final Launcher demo = openDesktop("demo");
		final Object[] picked = new Object[1];
		SelectMemberWnd wnd = new SelectMemberWnd(demo, demo.getWindowLp(), obj -> picked[0] = obj);
		demo.CreateWindow(wnd, "SelectMemberWnd", "", "");
		final ListView left = (ListView) wnd.findViewById(R.id.listView_left);
		final ListView right = (ListView) wnd.findViewById(R.id.listView_right);
		await("demo's contacts listed", () -> left.getAdapter() != null && left.getAdapter().getCount() == 3);
		// friends first (alice, bob), then the followed carol; Follow as seen from demo
		assertEquals("alice", ((com.jallaren.control.MemberInfo) left.getAdapter().getItem(0)).UserName);
		assertEquals("\u4e92\u76f8\u5173\u6ce8", followShown(left, 0));
		assertEquals("\u672a\u5173\u6ce8", followShown(left, 1));
		assertEquals("\u221a\u5df2\u5173\u6ce8", followShown(left, 2));

		left.performItemClick(null, 0, 0);
		left.performItemClick(null, 1, 0);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals(1, left.getAdapter().getCount());

		// a key nobody matches empties the list and says so; a matching one lists only that contact
		((EditText) wnd.findViewById(R.id.et_search)).setText("zzz");
		wnd.findViewById(R.id.tv_search).performClick();
		await("nothing found", () -> left.getAdapter().getCount() == 0);
		assertEquals(demo.getString(R.string.search_friend_tips), ShadowToast.getTextOfLatestToast());
		((EditText) wnd.findViewById(R.id.et_search)).setText("Bo");
		wnd.findViewById(R.id.tv_search).performClick();
		await("bob found", () -> left.getAdapter().getCount() == 1);
		assertEquals("bob", ((com.jallaren.control.MemberInfo) left.getAdapter().getItem(0)).UserName);

		wnd.findViewById(R.id.btn_sure).performClick();
		assertEquals("alice,carol", picked[0]);
		assertTrue(findType(demo.al, SelectMemberWnd.class) == null);
	}
}
