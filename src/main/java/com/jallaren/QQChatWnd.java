package com.jallaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.QQStatus;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.QQMsgDB;
import com.jallaren.launcher.catalogue.QQMsgAdapter;
import com.jallaren.newmobiletool.MessageLists;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.data.UserInfo;
import com.velneno.ChatActions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation panel of the chat window: the messages with one friend or in one room, and
 * the input line (emoji, font, text, send). Messages travel through the IM service (MIMC, see
 * UserManager) and are recorded on the messenger server; the local copy is kept in QQMsgDB.
 */
public class QQChatWnd extends SuperWindow {
	/** Message what: a SpannableString (an emoji) to append to the input. */
	public static final int WHAT_ADD_FACE = 1001;

	private QQBaseInfo toUser;
	private String curId;
	private boolean isGroup;
	private List<QQMsg> msgs = new ArrayList<QQMsg>();
	private ListView listView;
	private QQMsgAdapter adapter;
	private EditText input;
	private TextView btnFace, btnFont, btnSend;
	private QQEmojiWnd emojiWnd;
	private QQFontWnd fontWnd;
	private AbsoluteLayout.LayoutParams lp;

	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_ADD_FACE && msg.obj instanceof SpannableString) {
				input.getText().insert(Math.max(input.getSelectionStart(), 0), (SpannableString) msg.obj);
			}
		}
	};

	private final BroadcastReceiver fontReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	public QQChatWnd(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);

		listView = new ListView(context);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new QQMsgAdapter(this, context, msgs, null, false);
		listView.setAdapter(adapter);
		addView(listView);

		btnFace = addButton("\u263A");
		btnFace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEmoji();
			}
		});
		btnFont = addButton("A");
		btnFont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFont();
			}
		});
		input = new EditText(context);
		input.setTextSize(Setting.RatioFont(11));
		input.setMaxLines(3);
		addView(input);
		btnSend = addButton(context.getString(R.string.qq_send));
		btnSend.setTextColor(Color.WHITE);
		btnSend.setBackgroundColor(0xff3b87e5);
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		layoutChildren(lp);
	}

	/**
	 * While shown, the bubbles are drawn again when QQFontWnd saves another font (the adapter
	 * reads the saved one).
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter("com.font.color.change");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(fontReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(fontReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		context.unregisterReceiver(fontReceiver);
		super.onDetachedFromWindow();
	}

	private TextView addButton(String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xff333333);
		button.setTextSize(Setting.RatioFont(12));
		addView(button);
		return button;
	}

	private void layoutChildren(AbsoluteLayout.LayoutParams p) {
		int bar = Setting.int40;
		int top = p.height - bar;
		listView.setLayoutParams(new AbsoluteLayout.LayoutParams(p.width, top, 0, 0));
		btnFace.setLayoutParams(new AbsoluteLayout.LayoutParams(bar, bar, 0, top));
		btnFont.setLayoutParams(new AbsoluteLayout.LayoutParams(bar, bar, bar, top));
		int sendWidth = Setting.int60;
		input.setLayoutParams(new AbsoluteLayout.LayoutParams(p.width - 2 * bar - sendWidth, bar, 2 * bar, top));
		btnSend.setLayoutParams(new AbsoluteLayout.LayoutParams(sendWidth, bar, p.width - sendWidth, top));
		int panel = Setting.int150;
		if (emojiWnd != null)
			emojiWnd.AdjustPosition(new AbsoluteLayout.LayoutParams(p.width, panel, 0, top - panel));
		if (fontWnd != null)
			fontWnd.setLayoutParams(new AbsoluteLayout.LayoutParams(p.width, panel, 0, top - panel));
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams p) {
		lp = p;
		setLayoutParams(p);
		layoutChildren(p);
	}

	private void toggleEmoji() {
		if (emojiWnd == null) {
			int panel = Setting.int150;
			emojiWnd = new QQEmojiWnd(this, context, "QQEmojiWnd",
					new AbsoluteLayout.LayoutParams(lp.width, panel, 0, lp.height - Setting.int40 - panel));
			addView(emojiWnd);
			return;
		}
		emojiWnd.setVisibility(emojiWnd.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		emojiWnd.bringToFront();
	}

	private void toggleFont() {
		if (fontWnd == null) {
			int panel = Setting.int150;
			fontWnd = new QQFontWnd(this, context, "QQFontWnd",
					new AbsoluteLayout.LayoutParams(lp.width, panel, 0, lp.height - Setting.int40 - panel));
			addView(fontWnd);
			return;
		}
		fontWnd.setVisibility(fontWnd.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		fontWnd.bringToFront();
	}

	/**
	 * Shows the conversation with a friend (QQUserInfo) or in a room (QQGroupListInfo).
	 */
	public void showChat(QQBaseInfo info) {
		if (curId != null)
			ChatActions.activeChats.remove(curId);
		toUser = info;
		curId = info.getId();
		isGroup = info instanceof QQGroupListInfo;
		ChatActions.activeChats.put(curId, TextUtils.isEmpty(info.getTitle()) ? curId : info.getTitle());
		MessageLists.unreadMessages.remove(curId);
		refresh();
		if (Launcher.getInstance(context) != null && Launcher.getInstance(context).getAppBar() != null
				&& Launcher.getInstance(context).getAppBar().qqStatus != null) {
			Launcher.getInstance(context).getAppBar().qqStatus.checkQQInfo();
		}
	}

	/**
	 * The id of the friend or room shown, null before a conversation was opened.
	 */
	public String getCurId() {
		return curId;
	}

	public QQBaseInfo getToUser() {
		return toUser;
	}

	/**
	 * A message that arrived for the conversation key (friend user name or room id); it is shown
	 * at once when that conversation is open, otherwise it is read with the others on opening.
	 */
	public void putQQmsg(String key, QQMsg msg) {
		if (key != null && key.equals(curId)) {
			msgs.add(msg);
			adapter.updataList(msgs, toUser);
			listView.setSelection(msgs.size() - 1);
		}
	}

	/**
	 * Reads the conversation again: what is stored, and what arrived since the last save.
	 */
	public void refresh() {
		if (curId == null)
			return;
		QQMsgDB db = QQMsgDB.getInstance(context);
		msgs = isGroup ? db.queryRoomMsg(curId) : db.queryUserMsg(curId);
		for (QQMsg msg : QQStatus.mQQMsgs) {
			if (belongs(msg, curId, isGroup))
				msgs.add(msg);
		}
		adapter.updataList(msgs, toUser);
		if (msgs.size() > 0)
			listView.setSelection(msgs.size() - 1);
	}

	private static boolean belongs(QQMsg msg, String id, boolean isGroup) {
		if (msg == null)
			return false;
		if (isGroup)
			return id.equals(msg.getTag());
		return TextUtils.isEmpty(msg.getTag())
				&& ((id + "_" + Setting.LoginUser).equals(msg.getFriend())
						|| (Setting.LoginUser + "_" + id).equals(msg.getFriend()));
	}

	private void send() {
		String content = input.getText().toString();
		if (toUser == null || TextUtils.isEmpty(content.trim()))
			return;
		UserInfo me = Setting.getUserInfo(context);
		QQMsg msg = new QQMsg();
		if (isGroup) {
			msg.setFriend(Setting.LoginUser);
			msg.setTag(curId);
			msg.setRoomName(toUser.getTitle());
		} else {
			msg.setFriend(Setting.LoginUser + "_" + curId);
		}
		msg.setContent(content);
		msg.setTime(System.currentTimeMillis() + "");
		msg.setType(QQStatus.isQQText(content) ? 13 : -1);
		msg.setNickName(Setting.LoginNick);
		msg.setIcon_url(me.HeadIMG);
		msg.setMessageBubble(me.QQBubble);
		msg.setMsgSendSuccess(1);
		input.setText("");
		msgs.add(msg);
		adapter.updataList(msgs, toUser);
		listView.setSelection(msgs.size() - 1);
		QQStatus status = Launcher.getInstance(context).getAppBar().qqStatus;
		if (isGroup)
			status.addGroupMsgToQQMsgList(msg);
		else
			status.addMsgToQQMsgList(curId, ((QQUserInfo) toUser).getNickName(), content, msg.getTime(), ((QQUserInfo) toUser).getIcon());
		sendMimc(context, toUser, content, msg, isGroup);
	}

	/**
	 * Sends a message to a friend or a room: through the IM service to the other side, and to
	 * the messenger server for the history. The message is then stored locally with its state
	 * (3 sent, 2 failed), and the open chat window shows it.
	 */
	public static void sendMimc(final Context context, final QQBaseInfo info, final String message, final QQMsg msg,
			final boolean isGroup) {
		final String id = info.getId();
		final UserInfo me = Setting.getUserInfo(context);
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				String packetId = null;
				try {
					JSONObject body = new JSONObject();
					body.put("Email", me.Email);
					body.put("NickName", Setting.LoginNick);
					body.put("MessageBubble", me.QQBubble);
					body.put("HeadUrl", me.HeadIMG);
					body.put("Content", message);
					if (isGroup) {
						body.put("Name", info.getTitle());
						body.put("GroupId", id);
					}
					JSONObject payload = new JSONObject();
					payload.put("msg", body);
					byte[] bytes = payload.toString().getBytes("UTF-8");
					if (isGroup) {
						packetId = UserManager.getInstance().sendGroupMsg(context, Long.parseLong(id), bytes);
					} else {
						packetId = UserManager.getInstance().sendMsg(context, id, bytes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isGroup) {
					QQNetworkAccess.sendRoomMessage(context, message, null, id, 0, false, null);
				} else {
					QQNetworkAccess.sendMessage(context, id, message, null, 0, false, null);
				}
				msg.setMsgSendSuccess(packetId != null ? 3 : 2);
				if (msg.getId() <= 0)
					QQMsgDB.getInstance(context).insert(msg);
				final Launcher launcher = Launcher.getInstance(context);
				if (launcher == null)
					return;
				launcher.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QQBaseChatWnd chatWnd = launcher.getQQChatWnd();
						if (chatWnd != null && id.equals(chatWnd.getCurId()))
							chatWnd.refresh();
					}
				});
			}
		});
	}

	@Override
	public void FireCloseWindows() {
		if (curId != null)
			ChatActions.activeChats.remove(curId);
		handler.removeCallbacksAndMessages(null);
		adapter.destory();
	}
}
