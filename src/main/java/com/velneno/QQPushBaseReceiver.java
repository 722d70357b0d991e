/*
 * Parses pushed text messages whose content starts with a command word followed by fields
 * separated by the "^@^" delimiter, and turns each one into app state and broadcasts. News items
 * and one-to-one chat messages are appended to static lists. Chat messages are also stored through
 * DbSchema. The friend, room and status commands only forward their fields as Intent extras under
 * FriendActions action names. Room messages are checked against FriendActions.friendList and may
 * wait for DataLoader to supply that list before being processed again. A static last-message key,
 * shared by both chat paths, drops a message that repeats the one just before it.
 */
package com.velneno;
import com.jallaren.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallaren.R;
import com.velneno.control.DataLoader;
import com.velneno.launcher.ChatMessage;
import com.jallaren.launcher.DbSchema;
import com.velneno.launcher.NewsItem;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.List;

public class QQPushBaseReceiver extends XGPushBaseReceiver {

	/**
	 * Registration, tag and notification results from the push service arrive here and in the
	 * callbacks down to onRegisterResult, but each of these bodies is empty, so nothing reacts to
	 * them.
	 */
	@Override
	public void onNotifactionClickedResult(Context ctx,
			XGPushClickedResult notifiShowedRlt) {
	}

	@Override
	public void onNotifactionShowedResult(Context ctx,
			XGPushShowedResult notifiShowedRlt) {
	}

	@Override
	public void onUnregisterResult(Context ctx, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context ctx, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context ctx, int errorCode, String tagName) {
	}

	@Override
	public void onRegisterResult(Context ctx, int errorCode,
			XGPushRegisterResult message) {
	}

	// 消息透传
	public static List<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * Both lists are static, so every receiver instance appends to the same collections, and they
	 * live as long as the process.
	 */
	public static List<NewsItem> news = new ArrayList<NewsItem>();
	/**
	 * Holds sender plus content of the last accepted chat or room message; starting empty means
	 * the first real message never matches it.
	 */
	private static String lastMessageKey = "";

	/**
	 * Set from FriendActions.friendList on each room message; checked to decide whether room tags
	 * can be matched yet.
	 */
	List<Friend> friends = null;
	boolean loadRequested = false;

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {

		// A null context or message would break every branch below, since each one reads content
		// or broadcasts.
		if (context == null || message == null) {
			return;
		}

		// Setting.asString wraps the raw content before any prefix test; the checks below then run
		// against the result.
		String content = Setting.asString(message.getContent());

		if (content.startsWith("DesktopNews")) {
			// Splitting "DesktopNews^@^T^@^D^@^I^@^U^@^C" gives six parts: the command, title,
			// detail, image URL, link URL and column, so fewer than six is rejected.
			String[] array = content.split("\\^@\\^");
			if (array.length < 6)
				return;
			String title = array[1];
			String detail = array[2];
			String imageUrl = array[3];
			String url = array[4];
			String column = array[5];
			// The news is shown only when the ordertype preference lacks "appclose" and the column
			// is a substring of the ordercolumn preference; with the defaults, column "top" passes
			// and "sports" does not.
			String orderColumns = Setting.getPreference(context, "ordercolumn",
					"top;shehui");
			String setting = Setting.getPreference(context, "ordertype", "desk");
			if (!setting.contains("appclose") && orderColumns.contains(column)) {
				NewsItem item = new NewsItem();
				item.setTitle(title);
				item.setDetail(detail);
				item.setImageUrl(imageUrl);
				item.setUrl(url);
				news.add(item);
				// 发送新闻
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("detail", detail);
				bundle.putString("imageUrl", imageUrl);
				bundle.putString("url", url);

				Intent intent = new Intent();
				intent.setAction("com.receive.news");
				intent.putExtra("news", bundle);
				context.sendBroadcast(intent);
			}
		}
		// Not chained with the news test above, so after a news item is handled the content still
		// falls through this if/else-if chain, where none of the prefixes match "DesktopNews".
		if (content.startsWith("Message")) {
			String[] array = content.split("\\^@\\^");
			if (array.length < 3)
				return;
			String name = array[1];
			String text = array[2];

			// Example: "Message^@^bob^@^hi" splits into three parts, giving key "bobhi"; an
			// identical push arriving next is ignored, while "bob" then "ann" then "bob" again is
			// accepted each time, because only the last key is remembered.
			String currentKey = name + text;
			if (lastMessageKey.equals(currentKey))
				return;

			lastMessageKey = currentKey;

			// The key is stored before this check, so a user's own echoed message still replaces
			// the last key.
			if (Setting.asString(name).equals(Setting.userName))
				return;

			if (Setting.filterGoldenMessages
					&& text.contains(context
							.getString(R.string.golden_msg_flag)))
				return;

			ChatMessage chatMessage = new ChatMessage();
			// The sender is stored together with the local user name, joined by an underscore.
			chatMessage.setFromUser(name + "_" + Setting.userName);
			chatMessage.setTime(System.currentTimeMillis() + "");
			chatMessage.setType(0);
			chatMessage.setContent(text);

			messages.add(chatMessage);

			// The message is saved through a new DbSchema on every call, after the in-memory list
			// is updated and before the broadcast.
			DbSchema dbSchema = new DbSchema(context);
			dbSchema.insertMessage(chatMessage);

			Intent intent = new Intent();
			intent.setAction(MessageActions.ACTION_MESSAGE);
			intent.setPackage(context.getPackageName());
			intent.putExtra("content", chatMessage.getContent());
			intent.putExtra("name", chatMessage.getName());
			context.sendBroadcast(intent);
		} else if (content.startsWith("AddFriend")) {
			// 用户请求加自己为好友(等待自己同意)
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_ADD_FRIEND);
			if (array != null && array.length > 1)
				intent.putExtra("name", array[1]);

			if (array != null && array.length > 2)
				intent.putExtra("FriendNickName", array[2]);

			if (array != null && array.length > 3)
				intent.putExtra("tip", array[3]);

			context.sendBroadcast(intent);

		} else if (content.startsWith("Accept")) {
			// 对方同意你邀请他加好友( 直接将对方加为好友)
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_ACCEPT);
			if (array != null && array.length > 1)
				intent.putExtra("name", array[1]);

			if (array != null && array.length > 2)
				intent.putExtra("FriendNickName", array[2]);

			if (array != null && array.length > 3)
				intent.putExtra("GroupId", array[3]);

			context.sendBroadcast(intent);
		} else if (content.startsWith("Refuse")) {
			// 对方拒绝你的添加为好友请求 (从本地“历史添加联系过对方”中删除)
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_REFUSE);
			if (array != null && array.length > 1)
				intent.putExtra("name", array[1]);

			context.sendBroadcast(intent);
		} else if (content.startsWith("Delete")) {
			// 删除好友
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_DELETE);
			if (array != null && array.length > 1)
				intent.putExtra("name", array[1]);

			context.sendBroadcast(intent);
		} else if (content.startsWith("UpdateNickName")) {
			// 修改好友昵称（更新联系人列表中的好友昵称）
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_UPDATE_NICKNAME);
			if (array != null && array.length > 1)
				intent.putExtra("FriendUserName", array[1]);

			if (array != null && array.length > 2)
				intent.putExtra("FriendNickName", array[2]);

			context.sendBroadcast(intent);
		} else if (content.startsWith("Online")) {
			// 好友上线（改变好友在线状态为上线状态）
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_ONLINE);
			if (array != null && array.length > 1)
				intent.putExtra("FriendUserName", array[1]);

			context.sendBroadcast(intent);
		} else if (content.startsWith("Offline")) {
			// 好友下线（改变好友在线状态为下线状态）
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_OFFLINE);
			if (array != null && array.length > 1)
				intent.putExtra("FriendUserName", array[1]);

			context.sendBroadcast(intent);
		} else if (content.startsWith("AddRoom")) {
			// 多人聊天室--通知群主更新聊天室成员列表
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_ADD_ROOM);
			if (array != null && array.length > 1)
				intent.putExtra("FriendUserName", array[1]);

			context.sendBroadcast(intent);

		} else if (content.startsWith("LeaveRoom")) {
			// 多人聊天室--通聊群主更新聊天室成员列表
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_LEAVE_ROOM);
			if (array != null && array.length > 1)
				intent.putExtra("FriendUserName", array[1]);

			context.sendBroadcast(intent);
		} else if (content.startsWith("RoomMessage")) {
			// 多人聊天室--接收消息推送
			String[] array = content.split("\\^@\\^");
			if (array == null)
				return;

			// Unlike the friend commands, the room broadcast is limited to this app's package.
			Intent intent = new Intent();
			intent.setAction(FriendActions.ACTION_ROOM_MESSAGE);
			intent.setPackage(context.getPackageName());
			ChatMessage chatMessage = new ChatMessage();

			if (array != null && array.length > 1) {
				// A room message sent by the current user is dropped before anything is broadcast
				// or stored.
				if (array[1].equals(Setting.userName))
					return;

				intent.putExtra("FriendUserName", array[1]);
				chatMessage.setFromUser(array[1]);
			}

			if (array != null && array.length > 2) {
				intent.putExtra("FriendNickName", array[2]);
				chatMessage.setNickName(array[2]);
			}

			if (array != null && array.length > 3) {
				intent.putExtra("Tag", array[3]);
				chatMessage.setTag(array[3]);

				// Fields 3 and later are examined only when a tag is present; without one the
				// message skips the room check entirely.
				friends = FriendActions.friendList;

				// When no friend list is known yet and no load is pending, the message is set
				// aside. DataLoader is asked for friends, and this call returns early.
				if ((friends == null || friends.size() <= 0) && !loadRequested) {
					// The message waits for the rooms and is taken again once they have come (the
					// first answer only, as a cached list comes before the server's).
					DataLoader.loadFriends(context, 1, true, new ReceiverCallback(this) {
						// Per-callback flag: DataLoader may call onLoaded more than once, but only
						// the first call re-enters onTextMessage with the same context and
						// message.
						boolean taken = false;

						@Override
						public void onLoaded(List<Friend> loaded) {
							super.onLoaded(loaded);
							if (!taken) {
								taken = true;
								onTextMessage(context, message);
							}
						}
					});
					return;
				}

				// The message is kept only if some entry in the friend list carries the same tag;
				// an unknown room tag ends processing silently.
				boolean enabled = false;
				if (friends != null) {
					for (Friend r : friends) {
						if (Setting.asString(array[3]).equals(r.getTag())) {
							enabled = true;
							break;
						}
					}
				}

				if (!enabled)
					return;
			}

			if (array != null && array.length > 4) {
				intent.putExtra("Message", array[4]);

				if (array[4].contains("^_^")) {
					String[] sharedMessage = array[4].split("\\^_\\^");

					if (sharedMessage.length == 4 && sharedMessage[2].startsWith("http")
							&& sharedMessage[3].startsWith("http")) {
						String msg = sharedMessage[0];
						String reviewUrl = sharedMessage[1];
						String url = sharedMessage[2];
						String url2 = sharedMessage[3];

						chatMessage.setReviewUrl(reviewUrl);
						chatMessage.setText(msg);
						chatMessage.setUrl2(url2);
						chatMessage.setUrl(url);
						chatMessage.setType(101);

					}
				}
				chatMessage.setContent(array[4]);

				if (Setting.filterGoldenMessages
						&& chatMessage.getContent().contains(
								context.getString(R.string.golden_msg_flag)))
					return;

				// Room messages use the same static key as the one-to-one path, so a room message
				// that repeats the key of the previous chat message of either kind is dropped.
				String currentKey = chatMessage.getName() + chatMessage.getContent();
				if (lastMessageKey.equals(currentKey))
					return;

				lastMessageKey = currentKey;
			}

			// The time is the local receive time in milliseconds, stored as a string, not a time
			// sent by the server.
			chatMessage.setTime(System.currentTimeMillis() + "");

			// The message is added to the shared list before the broadcast is sent, so receivers
			// of the broadcast can already find it there.
			messages.add(chatMessage);

			context.sendBroadcast(intent);
			chatMessage.setExtra("");
		}
	}
}
