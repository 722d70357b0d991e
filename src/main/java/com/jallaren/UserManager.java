package com.jallaren;

import android.content.Context;

import com.xiaomi.mimc.MIMCConstant;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import java.util.List;

/**
 * The messenger's connection to the IM service (MIMC): one signed-in MIMC user for the app's
 * signed-in account. Everything the service delivers (messages, acknowledgements, state
 * changes) is handed to the one registered listener, on the
 * service's thread.
 */
public class UserManager {
	/** The app's id at the IM service. */
	private static final long APP_ID = 0L;
	private static UserManager instance;
	private MIMCUser mUser;
	private OnHandleMIMCMsgListener onHandleMIMCMsgListener;

	private UserManager() {
	}

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
		this.onHandleMIMCMsgListener = listener;
	}

	public OnHandleMIMCMsgListener getHandleMIMCMsgListener() {
		return onHandleMIMCMsgListener;
	}

	/**
	 * The MIMC user of the signed-in account, created and logged in on first use or when the
	 * account changed; null while nobody is signed in.
	 */
	public synchronized MIMCUser getUser(Context context) {
		String account = Setting.LoginUser;
		if (account == null || account.length() == 0) {
			return null;
		}
		if (mUser == null || !account.equals(mUser.getAppAccount())) {
			newUser(context, account);
		}
		return mUser;
	}

	/**
	 * Signs the account in to the IM service, replacing the user signed in before.
	 */
	public synchronized MIMCUser newUser(Context context, String appAccount) {
		if (mUser != null) {
			mUser.logout();
		}
		mUser = MIMCUser.newInstance(APP_ID, appAccount, context.getCacheDir().getAbsolutePath());
		mUser.registerOnlineStatusListener(new OnlineStatusListener());
		mUser.registerMessageHandler(new MessageHandler());
		mUser.login();
		return mUser;
	}

	/**
	 * Signs the current user out of the IM service.
	 */
	public synchronized void logout() {
		if (mUser != null) {
			mUser.logout();
			mUser = null;
		}
	}

	/**
	 * Sends a private message; returns its packet id, or null when nobody is signed in.
	 */
	public String sendMsg(Context context, String toAppAccount, byte[] payload) {
		MIMCUser user = getUser(context);
		return user == null ? null : user.sendMessage(toAppAccount, payload);
	}

	/**
	 * Sends a message to a room (a group topic); returns its packet id, or null.
	 */
	public String sendGroupMsg(Context context, long topicId, byte[] payload) {
		MIMCUser user = getUser(context);
		return user == null ? null : user.sendGroupMessage(topicId, payload);
	}

	private class OnlineStatusListener implements MIMCOnlineStatusListener {
		@Override
		public void statusChange(MIMCConstant.OnlineStatus status, String type, String reason, String desc) {
			if (onHandleMIMCMsgListener != null)
				onHandleMIMCMsgListener.onHandleStatusChanged(status == MIMCConstant.OnlineStatus.ONLINE ? 1 : 0);
		}
	}

	private class MessageHandler implements MIMCMessageHandler {
		@Override
		public void handleMessage(List<MIMCMessage> packets) {
			if (onHandleMIMCMsgListener == null)
				return;
			for (MIMCMessage packet : packets) {
				onHandleMIMCMsgListener.onHandleMessage(packet);
			}
		}

		@Override
		public void handleGroupMessage(List<MIMCGroupMessage> packets) {
			if (onHandleMIMCMsgListener == null)
				return;
			for (MIMCGroupMessage packet : packets) {
				onHandleMIMCMsgListener.onHandleGroupMessage(packet);
			}
		}

		@Override
		public void handleServerAck(MIMCServerAck serverAck) {
			if (onHandleMIMCMsgListener != null)
				onHandleMIMCMsgListener.onHandleServerAck(serverAck);
		}

		@Override
		public void handleSendMessageTimeout(MIMCMessage message) {
			if (onHandleMIMCMsgListener != null)
				onHandleMIMCMsgListener.onHandleSendMessageTimeout(message);
		}

		@Override
		public void handleSendGroupMessageTimeout(MIMCGroupMessage message) {
			if (onHandleMIMCMsgListener != null)
				onHandleMIMCMsgListener.onHandleSendGroupMessageTimeout(message);
		}
	}

	/**
	 * Receives what the IM service delivers. The group-management callbacks (create, join, quit,
	 * dismiss, query, kick, history) report results of the service's group calls.
	 */
	public interface OnHandleMIMCMsgListener {
		void onHandleMessage(MIMCMessage message);

		void onHandleGroupMessage(MIMCGroupMessage message);

		void onHandleServerAck(MIMCServerAck serverAck);

		void onHandleStatusChanged(int status);

		void onHandleSendMessageTimeout(MIMCMessage message);

		void onHandleSendGroupMessageTimeout(MIMCGroupMessage message);

		void onHandleCreateGroup(String topicId, boolean isSuccess);

		void onHandleDismissGroup(String groupId, boolean isSuccess);

		void onHandleJoinGroup(String groupId, boolean isSuccess);

		void onHandleQuitGroup(String groupId, boolean isSuccess);

		void onHandleUpdateGroup(String groupId, boolean isSuccess);

		void onHandleQueryGroupInfo(String groupId, boolean isSuccess);

		void onHandleQueryGroupsOfAccount(String account, boolean isSuccess);

		void onHandleKickGroup(String groupId, boolean isSuccess);

		void onHandlePullP2PHistory(String account, boolean isSuccess);

		void onHandlePullP2THistory(String groupId, boolean isSuccess);

		void onHandleJoinUnlimitedGroup(long topicId, int code, String errorMsg);

		void onHandleQuitUnlimitedGroup(long topicId, int code, String errorMsg);

		void onHandleDismissUnlimitedGroup(String topicId, boolean isSuccess);
	}
}
