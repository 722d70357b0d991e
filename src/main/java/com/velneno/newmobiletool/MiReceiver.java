/*
 * Receives pass-through push messages, decodes each body and dispatches on its leading keyword,
 * with fields separated by the literal text ^@^. Most branches turn the fields into a broadcast
 * intent. Chat and room branches also build a ChatMessage, and some store it in the static
 * pendingMessages table, keyed by sender or by a fixed key, unless that chat or group is open in
 * ChatActions.activeChats. News items are appended to the static newsList. A static lastMessage
 * drops an immediate repeat of the same sender and text. Notification callbacks do nothing.
 */
package com.velneno.newmobiletool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.velneno.BroadcastActions;
import com.velneno.ChatActions;
import com.velneno.ChatRoom;
import com.velneno.launcher.ChatMessage;
import com.velneno.launcher.NewsItem;
import com.jallaren.Setting;
import com.miraria.mobiletool.TextTool;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.SAXException;

public class MiReceiver extends PushMessageReceiver {
    /**
     * Holds the latest pending ChatMessage per key: a sender key such as bob_alice, or one of the
     * fixed keys Type_AddVerify and IsAlertGroupMessageId. Being a Hashtable, each single put and
     * read is synchronized.
     */
    public static Hashtable<String, ChatMessage> pendingMessages = new Hashtable<String, ChatMessage>();
    /**
     * The synchronized wrapper makes each single add synchronized, but iterating still requires
     * holding the list's own lock.
     */
    public static List<NewsItem> newsList = Collections.synchronizedList(new ArrayList<NewsItem>());
    /**
     * Holds the sender plus text of the last accepted Message or RoomMessage. It has one slot, so
     * only an immediate repeat is dropped, and a repeat after any other message gets through.
     */
    private static String lastMessage = "";
    private List<ChatRoom> mChatRooms = null;
    private boolean pendingFlag = false;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if (context != null && miPushMessage != null) {
            // The body is run through Setting.decode before any keyword test, so keywords and
            // separators are matched on the decoded form.
            String messageBody = miPushMessage.getContent();
            messageBody = Setting.decode(messageBody);
            // Keywords are tested in order with startsWith, so the first matching prefix wins, and
            // a new keyword that begins with an existing one must be tested before it.
            if (messageBody.startsWith("DesktopReply")) {
                // Each ^ is escaped because it is a regex anchor, so the pattern splits on the
                // literal three characters ^@^.
                String[] replayMessage = messageBody.split("\\^@\\^");
                // Only SAXException is caught, so a body with no second field throws
                // ArrayIndexOutOfBoundsException out of this callback.
                try {
                    XmlDom xmlDom = new XmlDom(replayMessage[1]);
                    Bundle bundle = new Bundle();
                    bundle.putString("ReplyUserNick",
                            TextTool.normalize(xmlDom.text("ReplyUserNick")));
                    bundle.putString("ReplyContent",
                            TextTool.normalize(xmlDom.text("ReplyContent")));
                    bundle.putString("ReplyUserHeadImg",
                            TextTool.normalize(xmlDom.text("ReplyUserHeadImg")));
                    bundle.putString("NickName", TextTool.normalize(xmlDom.text("NickName")));
                    bundle.putString("ArticleId", TextTool.normalize(xmlDom.text("ArticleId")));
                    bundle.putString("ArticType", TextTool.normalize(xmlDom.text("ArticType")));
                    bundle.putString("ArticleImageUrl",
                            TextTool.normalize(xmlDom.text("ArticleImageUrl")));
                    bundle.putString("ArticleContent",
                            TextTool.normalize(xmlDom.text("ArticleContent")));
                    // Sent without a target package, with all eight fields bundled under the extra
                    // replay.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.receive.replay");
                    broadcastIntent.putExtra("replay", bundle);
                    context.sendBroadcast(broadcastIntent);
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            } else if (messageBody.startsWith("DesktopNews")) {
                // Fields 1 to 5 are title, detail, image URL, link URL and column name; a body
                // with fewer than six parts throws ArrayIndexOutOfBoundsException.
                String[] replayMessage = messageBody.split("\\^@\\^");
                String title = replayMessage[1];
                String detail = replayMessage[2];
                String imageUrl = replayMessage[3];
                String url = replayMessage[4];
                String url_title = replayMessage[5];
                // The defaults apply when the preferences are unset: columns top;shehui and type
                // desk, which passes the appclose test.
                String columns = Setting.getPreference(context,
                        "ordercolumn", "top;shehui");
                String flag = Setting.getPreference(context,
                        "ordertype", "desk");
                // Both tests are substring checks: with columns top;shehui, a column name shehui
                // is accepted and sports is dropped, and any ordertype containing appclose drops
                // every item.
                if (flag.contains("appclose") || !columns.contains(url_title)) {
                    return;
                }
                NewsItem newsItem = new NewsItem();
                newsItem.setTitle(title);
                newsItem.setDetail(detail);
                newsItem.setImageUrl(imageUrl);
                newsItem.setUrl(url);
                // The item is added to the shared newsList before the broadcast, so listeners can
                // read it from the list as well as from the news bundle.
                newsList.add(newsItem);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("detail", detail);
                bundle.putString("imageUrl", imageUrl);
                bundle.putString("url", url);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.receive.news");
                broadcastIntent.putExtra("news", bundle);
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("Message")) {
                // Fields are 1 sender, 2 text, 3 head image and 4 nick name; the last two are
                // optional.
                String[] receiverMessage = messageBody.split("\\^@\\^");
                String userName = receiverMessage[1];
                // Default split drops trailing empty strings: Message^@^bob^@^ yields two parts,
                // so message becomes empty and the check below returns.
                String message = receiverMessage.length > 2 ? receiverMessage[2] : "";
                String messageUUID = userName + message;

                if (TextUtils.isEmpty(userName)
                        || TextUtils.isEmpty(message))
                    return;

                // The dedup check runs before the own-user check, so even a skipped own message
                // replaces lastMessage.
                if (lastMessage.equals(messageUUID))
                    return;
                lastMessage = messageUUID;

                // The sender is decoded only for this comparison; the raw value is what goes into
                // the stored user name.
                if (Setting.decode(userName).equals(Setting.currentUserName)) {
                    return;
                }

                // With the golden filter on, any text containing the golden_msg_flag string is
                // dropped.
                if (Setting.filterGoldenMessages) {
                    String flag = context
                            .getString(R.string.golden_msg_flag);
                    if (message.contains(flag)) {
                        return;
                    }
                }

                ChatMessage msg = new ChatMessage();
                // The key has the form sender_currentUser, e.g. bob and alice give bob_alice;
                // addPendingMessage cuts at the first underscore to check whether a chat with bob
                // is open.
                msg.setUserName(userName + "_" + Setting.currentUserName);
                msg.setTime(System.currentTimeMillis() + "");
                msg.setType(0);

                msg.setContent(message);
                if (receiverMessage.length > 3) {
                    msg.setHeadImage(receiverMessage[3]);
                }
                if (receiverMessage.length > 4) {
                    msg.setNickName(receiverMessage[4]);
                }
                // The message is stored as pending before the broadcast, unless that chat is open,
                // so it stays in the table even if no receiver is listening.
                addPendingMessage(msg.getUserName(), msg);
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction(BroadcastActions.chatMessageAction);
                // setPackage limits delivery to this app's own receivers; most other branches send
                // without a package.
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("QQMsg", msg);
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("AddFriend")) {
                // AddFriend stores a type-8 message with no sender and sends the bare action
                // without extras.
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction(ChatActions.addFriendAction);
                ChatMessage msg = new ChatMessage();
                msg.setType(8);
                // This shares the key Type_AddVerify with RoomVerify, so a later message of either
                // kind replaces the stored entry.
                addPendingMessage("Type_AddVerify", msg);
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("Accept")) {
                // Optional fields are added as extras only when present, so receivers must handle
                // a missing name, FriendNickName or GroupId.
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.acceptFriendAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("name",
                                receiverMessage[1]);
                    }
                    if (receiverMessage.length > 2) {
                        broadcastIntent.putExtra("FriendNickName",
                                receiverMessage[2]);
                    }
                    if (receiverMessage.length > 3) {
                        broadcastIntent.putExtra("GroupId",
                                receiverMessage[3]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("Refuse")) {
                // Refuse and Delete each send only field 1, as name, on their own action.
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.refuseFriendAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("name",
                                receiverMessage[1]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("Delete")) {
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.deleteFriendAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("name",
                                receiverMessage[1]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("UpdateNickName")) {
                // Field 1 is the friend's user name and field 2 the new nick name.
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.updateNickNameAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("FriendUserName",
                                receiverMessage[1]);
                    }
                    if (receiverMessage.length > 2) {
                        broadcastIntent.putExtra("FriendNickName",
                                receiverMessage[2]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("Online")) {
                // Online, Offline, AddRoom and LeaveRoom all send field 1 as FriendUserName on
                // their own actions.
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.friendOnlineAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("FriendUserName",
                                receiverMessage[1]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("Offline")) {
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.friendOfflineAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("FriendUserName",
                                receiverMessage[1]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("AddRoom")) {
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.joinRoomAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("FriendUserName",
                                receiverMessage[1]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("LeaveRoom")) {
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.leaveRoomAction);
                    if (receiverMessage.length > 1) {
                        broadcastIntent.putExtra("FriendUserName",
                                receiverMessage[1]);
                    }
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("RoomMessage")) {
                // Fields are 1 sender, 2 nick name, 3 group id, 4 content and 5 head image;
                // messages whose sender equals the current user are dropped.
                String[] receiverMessage = messageBody.split("\\^@\\^");
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction(ChatActions.roomMessageAction);
                    broadcastIntent.setPackage(context.getPackageName());
                    // Each part is applied only if present, so a short body yields a message
                    // holding just the fields that arrived.
                    ChatMessage chatMsg = new ChatMessage();

                    if (receiverMessage.length > 1) {
                        if (receiverMessage[1].equals(Setting.currentUserName)) {
                            return;
                        }
                        chatMsg.setUserName(receiverMessage[1]);
                    }
                    if (receiverMessage.length > 2) {
                        chatMsg.setNickName(receiverMessage[2]);
                    }
                    if (receiverMessage.length > 3) {
                        chatMsg.setGroupId(receiverMessage[3]);
                    }
                    if (receiverMessage.length > 4) {
                        if (receiverMessage[4].contains("^_^")) {
                            String[] sharedMessage = receiverMessage[4]
                                    .split("\\^_\\^");
                            if (sharedMessage.length == 4
                                    && sharedMessage[2].startsWith("http")
                                    && sharedMessage[3].startsWith("http")) {
                                String title = sharedMessage[0];
                                String abstractInfo = sharedMessage[1];
                                String imageUrl = sharedMessage[2];
                                String onclickUrl = sharedMessage[3];
                                chatMsg.setAbstract(abstractInfo);
                                chatMsg.setTitle(title);
                                chatMsg.setLinkUrl(onclickUrl);
                                chatMsg.setImageUrl(imageUrl);
                                chatMsg.setType(101);

                            }
                        }
                        chatMsg.setContent(receiverMessage[4]);

                        if (Setting.filterGoldenMessages) {
                            String flag = context
                                    .getString(R.string.golden_msg_flag);
                            if (chatMsg.getContent().contains(flag)) {
                                return;
                            }
                        }

                        // The dedup key uses the same lastMessage slot as the Message branch, and
                        // only when content is present.
                        String message = chatMsg.getUserName() + chatMsg.getContent();
                        if (lastMessage.equals(message))
                            return;
                        lastMessage = message;
                    }
                    if (receiverMessage.length > 5) {
                        chatMsg.setHeadImage(receiverMessage[5]);
                    }
                    chatMsg.setTime(System.currentTimeMillis() + "");
                    // saveGroupAlert may store this same object, so the setRemark below also
                    // changes the stored entry.
                    saveGroupAlert(context, chatMsg);
                    chatMsg.setRemark("");
                    broadcastIntent.putExtra("QQMsg", chatMsg);
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("Kick")) {
                // Kick, Gag and CancelGag reuse the room-message action with types 2, 3 and 4, and
                // none of them is stored or limited to this package.
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction(ChatActions.roomMessageAction);
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setType(2);
                String robotName = "";
                String[] strArrMsg = messageBody.split("\\^@\\^");
                if (strArrMsg.length > 1) {
                    robotName = strArrMsg[1];
                    chatMsg.setUserName(strArrMsg[1]);
                }
                chatMsg.setTime(System.currentTimeMillis() + "");
                if (strArrMsg.length > 2) {
                    chatMsg.setGroupId(strArrMsg[2]);
                }
                // The displayed name is field 3 when present, else field 1: Kick^@^u1^@^g9^@^Tom
                // gives user u1, group g9, and content Tom followed by the kick text.
                if (strArrMsg.length > 3) {
                    robotName = strArrMsg[3];
                    chatMsg.setNickName(robotName);
                }
                chatMsg.setContent(robotName
                        + context.getString(R.string.qq_room_kick));
                broadcastIntent.putExtra("QQMsg", chatMsg);
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("Gag")) {
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction(ChatActions.roomMessageAction);
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setType(3);
                String robotName = "";
                String[] strArrMsg = messageBody.split("\\^@\\^");
                if (strArrMsg.length > 1) {
                    robotName = strArrMsg[1];
                    chatMsg.setUserName(strArrMsg[1]);
                }
                chatMsg.setTime(System.currentTimeMillis() + "");
                if (strArrMsg.length > 2) {
                    chatMsg.setGroupId(strArrMsg[2]);
                }
                if (strArrMsg.length > 3) {
                    robotName = strArrMsg[3];
                    chatMsg.setNickName(robotName);
                }
                chatMsg.setContent(robotName
                        + context.getString(R.string.qq_room_gag));
                broadcastIntent.putExtra("QQMsg", chatMsg);
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("CancelGag")) {
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction(ChatActions.roomMessageAction);
                ChatMessage chatMsg = new ChatMessage();
                // Unlike Kick and Gag, no content is set.
                chatMsg.setType(4);
                String[] strArrMsg = messageBody.split("\\^@\\^");
                if (strArrMsg.length > 1) {
                    chatMsg.setUserName(strArrMsg[1]);
                }
                chatMsg.setTime(System.currentTimeMillis() + "");
                if (strArrMsg.length > 2) {
                    chatMsg.setGroupId(strArrMsg[2]);
                }
                if (strArrMsg.length > 3) {
                    chatMsg.setNickName(strArrMsg[3]);
                }
                broadcastIntent.putExtra("QQMsg", chatMsg);
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("RoomVerify")) {
                // Attaches a type-9 message to the intent, stores it under Type_AddVerify like
                // AddFriend, and sends it on the room-verify action.
                Intent broadcastIntent = new Intent();
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setType(9);
                broadcastIntent.putExtra("QQMsg", chatMsg);
                addPendingMessage("Type_AddVerify", chatMsg);
                broadcastIntent
                        .setAction(ChatActions.roomVerifyAction);
                context.sendBroadcast(broadcastIntent);

            } else if (messageBody.startsWith("SystemMsg")) {
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction(ChatActions.roomMessageAction);
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setType(6);
                // The field order differs from RoomMessage: 1 content, 2 group id, 3 user name, 4
                // nick name.
                String[] strArrMsg = messageBody.split("\\^@\\^");
                if (strArrMsg.length > 1) {
                    chatMsg.setContent(strArrMsg[1]);
                }
                chatMsg.setTime(System.currentTimeMillis() + "");
                if (strArrMsg.length > 2) {
                    chatMsg.setGroupId(strArrMsg[2]);
                }
                if (strArrMsg.length > 3) {
                    chatMsg.setUserName(strArrMsg[3]);
                }
                if (strArrMsg.length > 4) {
                    chatMsg.setNickName(strArrMsg[4]);
                }
                saveGroupAlert(context, chatMsg);
                broadcastIntent.putExtra("QQMsg", chatMsg);
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("RedBagRoom")) {// 群红包通知消息
                // Limit -1 keeps trailing empty strings, so positions stay aligned even when the
                // last fields are empty.
                String[] receiverMessage = messageBody.split("\\^@\\^", -1);
                if (receiverMessage != null) {
                    Intent broadcastIntent = new Intent();
                    ChatMessage chatMsg = new ChatMessage();
                    chatMsg.setType(7);
                    // The time is set before parsing, so even a short body yields a timestamped
                    // message.
                    chatMsg.setTime(System.currentTimeMillis() + "");
                    broadcastIntent
                            .setAction(ChatActions.roomMessageAction);
                    broadcastIntent.setPackage(context.getPackageName());
                    String newRedMessage = "";
                    // With seven or more parts, fields 2 and 6 are rebuilt as content
                    // RedBag^@^field2^@^field6; with fewer, a bare type-7 message holding only a
                    // time is still saved and sent.
                    if (receiverMessage.length >= 7) {
                        newRedMessage = "RedBag^@^" + receiverMessage[2]
                                + "^@^" + receiverMessage[6];
                        chatMsg.setGroupId(receiverMessage[1]);
                        chatMsg.setUserName(receiverMessage[3]);
                        chatMsg.setNickName(receiverMessage[4]);
                        chatMsg.setImageUrl(receiverMessage[5]);
                        chatMsg.setContent(newRedMessage);
                    }
                    saveGroupAlert(context, chatMsg);
                    broadcastIntent.putExtra("QQMsg", chatMsg);
                    context.sendBroadcast(broadcastIntent);
                }
            } else if (messageBody.startsWith("RedBagPerson")) {// 个人红包
                String[] receiverMessage = messageBody.split("\\^@\\^", -1);
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setType(7);
                chatMsg.setTime(System.currentTimeMillis() + "");
                // Fields 1 and 5 form the RedBag content, 2 is the sender, 3 the nick name and 4
                // the image URL; the sender key follows the sender_currentUser form used by
                // Message.
                if (receiverMessage.length >= 6) {
                    String newRedMessage = "RedBag^@^" + receiverMessage[1]
                            + "^@^" + receiverMessage[5];
                    chatMsg.setUserName(receiverMessage[2] + "_" + Setting.currentUserName);
                    chatMsg.setContent(newRedMessage);
                    chatMsg.setNickName(receiverMessage[3]);
                    chatMsg.setImageUrl(receiverMessage[4]);
                }

                // Stored and broadcast on the private chat action, not on the room action used by
                // RedBagRoom.
                addPendingMessage(chatMsg.getUserName(), chatMsg);
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra("QQMsg", chatMsg);
                broadcastIntent.setAction(BroadcastActions.chatMessageAction);
                broadcastIntent.setPackage(context.getPackageName());
                context.sendBroadcast(broadcastIntent);
            } else if (messageBody.startsWith("RefreshRoomList")) {
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction(ChatActions.refreshRoomListAction);
                context.sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * 收到消息后，消息保存到规定位置，还可以收到的时候就校验。如果是群通知，判断是否可以显示该提醒，如果有直接保存到指定列表
     *
     * @param context
     * @param chatMsg
     */
    private void saveGroupAlert(Context context, ChatMessage chatMsg) {
        // Stores a group message as pending only when group alerts are on (the preference defaults
        // to "true") and its group is not in IsAlertGroupMessageId, a comma-wrapped id list:
        // ",12,34," excludes group 34 because it contains ",34,".
        if (Setting.getPreference(context, "IsAlertGroupMessage",
                "true").equals("true")) {
            String isAlertGroupMessageId = Setting.getPreference(
                    context, "IsAlertGroupMessageId", "");
            String groupId = "," + chatMsg.getGroupId() + ",";
            if (isAlertGroupMessageId.contains(groupId)) {
                return;
            }
            // All group messages share one key, so only the latest stored group message is kept.
            addPendingMessage("IsAlertGroupMessageId", chatMsg);
        }
    }

    /**
     * Skips storing when the group id, or the sender part before the first underscore, is a key in
     * ChatActions.activeChats; otherwise the put replaces any earlier message under the same key.
     */
    private void addPendingMessage(String key, ChatMessage chatMsg) {
        String title = chatMsg.getUserName();
        if (title.contains("_")) {
            title = title.split("_")[0];
        }
        if (ChatActions.activeChats.containsKey(chatMsg.getGroupId())
                || ChatActions.activeChats.containsKey(title)) {
            return;
        }
        if (pendingMessages.contains(key)) {
            return;
        }

        pendingMessages.put(key, chatMsg);
    }

    /**
     * Notification-type push messages are ignored; only pass-through messages are handled.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage command) {

    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                      MiPushCommandMessage miPushCommandMessage) {
        // The command arguments may be null or fewer than two, so each is read only when present.
        String cmd = miPushCommandMessage.getCommand();
        List<String> args = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((args != null && args.size() > 0) ? args.get(0)
                : null);
        String cmdArg2 = ((args != null && args.size() > 1) ? args.get(1)
                : null);
        if ("register".equals(cmd) && miPushCommandMessage.getResultCode() == 0L) {
            TextUtils.isEmpty(cmdArg1);
        }
    }
}
