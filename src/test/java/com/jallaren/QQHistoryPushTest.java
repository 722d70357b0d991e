package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetor.data.UserInfo;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;
import com.jallaren.control.MenuButton;
import com.jallaren.control.QQStatus;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.DbSchema;
import com.jallaren.launcher.QQMsg;
import com.jallaren.stubserver.ImState;
import com.jallaren.stubserver.ServerState;
import com.jallaren.stubserver.StubServer;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.velneno.BroadcastActions;
import com.velneno.ChatActions;
import com.velneno.Friend;
import com.velneno.FriendActions;
import com.velneno.MessageActions;
import com.velneno.QQPushBaseReceiver;
import com.velneno.launcher.ChatMessage;
import com.velneno.newmobiletool.MiReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/** The messenger's message history (QQMessageRecord) and pushed messenger messages (MiReceiver, QQPushBaseReceiver), on demo's desktop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class QQHistoryPushTest {
	private ActivityController<Launcher> desktop;

	@Before
	public void setUp() {
		StubServer.stop();
		StubServer.start();
		QQStatus.mQQMsgs.clear();
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.UserName = "demo";
		info.NickName = StubServer.state().user("demo").nickName;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), info);
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "isQQOnline", true);
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "isFirstOpenQQ", "false");
		desktop = Robolectric.buildActivity(Launcher.class).setup();
	}

	@After
	public void tearDown() {
		desktop.pause().stop().destroy();
		UserManager.getInstance().logout();
		UserManager.getInstance().setHandleMIMCMsgListener(null);
		StubServer.stop();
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

	private static void record(ServerState s, String from, String to, String text) {
		ImState.Record rec = new ImState.Record();
		rec.id = s.nextId();
		rec.from = from;
		rec.to = to;
		rec.content = text;
		rec.time = System.currentTimeMillis();
		s.im.records.add(rec);
	}

	private static void clickMenu(Launcher launcher, String command) {
		ViewGroup p = (ViewGroup) launcher.al.findViewWithTag("MenuPanel_1");
		assertNotNull(p);
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i) instanceof MenuButton && command.equals(((MenuButton) p.getChildAt(i)).menuName)) {
				p.getChildAt(i).performClick();
				return;
			}
		throw new AssertionError("no menu item " + command);
	}

	@Test
	public void historyListsTheChatThenDeleteAllEmptiesItAndASecondDeleteFails() throws Exception {
		final Launcher launcher = desktop.get();
		ServerState s = StubServer.state();
		record(s, "alice", "demo", "Hi Demo");
		record(s, "demo", "alice", "Hi Alice");
		record(s, "bob", "demo", "Not this chat");

		final QQMessageRecord wnd = new QQMessageRecord(launcher, new AbsoluteLayout.LayoutParams(600, 800, 0, 0), "alice", 1);
		launcher.al.addView(wnd);
		final PullToRefreshListView list = findType(wnd, PullToRefreshListView.class);
		final ListView rows = list.getRefreshableView();
		await("the history listed", () -> rows.getAdapter() != null && shown(rows).getCount() == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		// newest first
		assertEquals("Hi Alice", ((QQMsg) shown(rows).getItem(0)).getContent());
		assertEquals("Hi Demo", ((QQMsg) shown(rows).getItem(1)).getContent());

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		clickMenu(launcher, "DeleteAll");
		final TextView empty = (TextView) wnd.findViewById(R.id.tv_empty);
		await("the history emptied", () -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
		assertEquals(launcher.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(launcher.getString(R.string.no_message_record), empty.getText().toString());
		assertEquals(1, s.im.records.get(0).deletedBy.size());
		assertEquals(0, s.im.records.get(2).deletedBy.size());

		QQMsg gone = new QQMsg();
		gone.setId(s.im.records.get(0).id);
		wnd.showDeleteMenu(launcher, gone);
		clickMenu(launcher, "DeleteSelected");
		await("the failure shown", () -> launcher.getString(R.string.delete_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushedMessengerMessagesReachBothReceiversAndOwnOrRepeatedOnesAreDropped() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		MiReceiver.pendingMessages.clear();
		QQPushBaseReceiver.messages.clear();
		ChatActions.activeChats.clear(); // no chat window open: the message waits as pending
		PushMessageReceiver.deliver(app, "Message^@^alice^@^Hello by push^@^head.png^@^Alice");
		shadowOf(Looper.getMainLooper()).idle();
		ChatMessage pending = MiReceiver.pendingMessages.get("alice_demo");
		assertNotNull(pending);
		assertEquals("Hello by push", pending.getContent());
		Intent shown = lastBroadcast(app, BroadcastActions.chatMessageAction);
		assertEquals("Hello by push", ((ChatMessage) shown.getSerializableExtra("QQMsg")).getContent());

		XGPushBaseReceiver.deliver(app, "Message^@^bob^@^Hello by XG");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, QQPushBaseReceiver.messages.size());
		Intent told = lastBroadcast(app, MessageActions.ACTION_MESSAGE);
		assertEquals("Hello by XG", told.getStringExtra("content"));
		assertEquals("bob", told.getStringExtra("name"));
		assertEquals(app.getPackageName(), told.getPackage());
		Cursor c = new DbSchema(app).getReadableDatabase().rawQuery("SELECT fromUser, content FROM message", null);
		assertTrue(c.moveToLast());
		assertEquals("bob_demo", c.getString(0));
		assertEquals("Hello by XG", c.getString(1));
		c.close();

		// a repeat of the last message and the user's own message are dropped by both receivers, an empty one too
		MiReceiver.pendingMessages.clear();
		PushMessageReceiver.deliver(app, "Message^@^alice^@^Hello by push");
		PushMessageReceiver.deliver(app, "Message^@^carol^@^");
		PushMessageReceiver.deliver(app, "Message^@^demo^@^Mine");
		XGPushBaseReceiver.deliver(app, "Message^@^bob^@^Hello by XG");
		XGPushBaseReceiver.deliver(app, "Message^@^demo^@^Mine");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MiReceiver.pendingMessages.isEmpty());
		assertEquals(1, QQPushBaseReceiver.messages.size());
	}

	private static ChatMessage pushed(Intent intent) {
		return (ChatMessage) intent.getSerializableExtra("QQMsg");
	}

	@Test
	public void pushedFriendAndRoomNoticesReachTheReceiversAMutedRoomRaisesNoAlertAndAnEarlyRoomMessageWaitsForTheRooms() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		MiReceiver.pendingMessages.clear();
		ChatActions.activeChats.clear();
		PushMessageReceiver.deliver(app, "AddFriend^@^bob");
		PushMessageReceiver.deliver(app, "Accept^@^alice^@^Alice^@^7");
		PushMessageReceiver.deliver(app, "Refuse^@^bob");
		PushMessageReceiver.deliver(app, "Kick^@^bob^@^1^@^Bob");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, MiReceiver.pendingMessages.get("Type_AddVerify").getType());
		Intent accept = lastBroadcast(app, ChatActions.acceptFriendAction);
		assertEquals("alice", accept.getStringExtra("name"));
		assertEquals("7", accept.getStringExtra("GroupId"));
		assertEquals("bob", lastBroadcast(app, ChatActions.refuseFriendAction).getStringExtra("name"));
		ChatMessage kick = pushed(lastBroadcast(app, ChatActions.roomMessageAction));
		assertEquals(2, kick.getType());
		assertEquals("1", kick.getGroupId());
		assertEquals("Bob" + app.getString(R.string.qq_room_kick), kick.getContent());

		PushMessageReceiver.deliver(app, "RoomMessage^@^alice^@^Alice^@^1^@^Hi square");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hi square", pushed(lastBroadcast(app, ChatActions.roomMessageAction)).getContent());
		assertEquals("Hi square", MiReceiver.pendingMessages.get("IsAlertGroupMessageId").getContent());

		// the room muted (as the messenger's room menu does): the message comes, no alert waits;
		// the user's own room message is dropped
		Setting.SetConfig(app, "IsAlertGroupMessageId", ",1,");
		MiReceiver.pendingMessages.clear();
		PushMessageReceiver.deliver(app, "RoomMessage^@^alice^@^Alice^@^1^@^Second");
		PushMessageReceiver.deliver(app, "RoomMessage^@^demo^@^Demo^@^1^@^Mine");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Second", pushed(lastBroadcast(app, ChatActions.roomMessageAction)).getContent());
		assertTrue(MiReceiver.pendingMessages.isEmpty());

		XGPushBaseReceiver.deliver(app, "Accept^@^alice^@^Alice^@^7");
		XGPushBaseReceiver.deliver(app, "Refuse^@^bob");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alice", lastBroadcast(app, FriendActions.ACTION_ACCEPT).getStringExtra("FriendNickName"));
		assertEquals("bob", lastBroadcast(app, FriendActions.ACTION_REFUSE).getStringExtra("name"));

		// a room message that comes before the user's rooms are loaded is shown once they are
		FriendActions.friendList = new ArrayList<Friend>();
		XGPushBaseReceiver.deliver(app, "RoomMessage^@^alice^@^Alice^@^1^@^Hi by XG");
		await("the room message", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
				i -> FriendActions.ACTION_ROOM_MESSAGE.equals(i.getAction()) && "Hi by XG".equals(i.getStringExtra("Message"))));
	}

	private static Intent lastBroadcast(Application app, String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (action.equals(sent.get(i).getAction()))
				return sent.get(i);
		throw new AssertionError("no broadcast " + action);
	}

	@Test
	public void managementListsTheFriendsWithHistoryAndTheFirstOnesChatThenDeletesIt() throws Exception {
		final Launcher launcher = desktop.get();
		ServerState s = StubServer.state();
		record(s, "bob", "demo", "Older chat");
		record(s, "alice", "demo", "Hi Demo");
		record(s, "demo", "alice", "Hi Alice");

		QQMsgManagement wnd = new QQMsgManagement(launcher, new AbsoluteLayout.LayoutParams(600, 800, 0, 0));
		launcher.al.addView(wnd);
		final ListView friends = ((PullToRefreshListView) wnd.findViewById(R.id.pl_content_friend)).getRefreshableView();
		final ListView records = ((PullToRefreshListView) wnd.findViewById(R.id.pl_content_record)).getRefreshableView();
		await("the friends listed", () -> friends.getAdapter() != null && shown(friends).getCount() == 2);
		assertEquals("alice", ((QQUserInfo) shown(friends).getItem(0)).getUserName());
		assertEquals("bob", ((QQUserInfo) shown(friends).getItem(1)).getUserName());
		await("alice's chat listed", () -> records.getAdapter() != null && shown(records).getCount() == 2);
		assertEquals("Hi Alice", ((QQMsg) shown(records).getItem(0)).getContent());

		records.getOnItemLongClickListener().onItemLongClick(records, null, 1, 0);
		clickMenu(launcher, "DeleteAll");
		await("alice's chat emptied", () -> shown(records).getCount() == 0);
		assertEquals(launcher.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, s.im.records.get(0).deletedBy.size());
	}

	/** The window's own adapter, behind the pull-to-refresh header and footer. */
	private static ListAdapter shown(ListView rows) {
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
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
}
