package com.velneno.control;

import android.content.Context;

import com.jallaren.QQBaseInfo;
import com.jallaren.QQGroupListInfo;
import com.jallaren.control.QQNetworkAccess;
import com.androidquery.util.XmlDom;
import com.velneno.Friend;
import com.velneno.FriendActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the signed-in user's contacts for the push receivers and keeps the rooms in
 * FriendActions.friendList.
 */
public class DataLoader {
	/** Loads the rooms; any other type loads the friends. */
	public static final int TYPE_ROOM = 1;

	public interface Callback {
		void onLoaded(List<Friend> friends);
	}

	/**
	 * Loads the rooms (type 1, tagged by room id) or the friends (tagged by user name) through the
	 * messenger calls; with useCache the stored answer is handed over first.
	 */
	public static void loadFriends(Context context, final int type, boolean useCache, final Callback callback) {
		QQNetworkAccess.XmlCallback xmlCallback = new QQNetworkAccess.XmlCallback() {
			@Override
			public void getData(Object data) {
				if (!(data instanceof List))
					return;
				List<Friend> friends = new ArrayList<Friend>();
				for (Object o : (List<?>) data) {
					QQGroupListInfo info = (QQGroupListInfo) o;
					if (type == TYPE_ROOM) {
						friends.add(new Friend(info.getGroupID()));
					} else if (info.getUserInfos() != null) {
						for (QQBaseInfo user : info.getUserInfos()) {
							friends.add(new Friend(user.getId()));
						}
					}
				}
				if (type == TYPE_ROOM)
					FriendActions.friendList = friends;
				if (callback != null)
					callback.onLoaded(friends);
			}

			@Override
			public void params(XmlDom data) {
			}
		};
		if (type == TYPE_ROOM) {
			QQNetworkAccess.getRoomList(context, 1, "", "", useCache, xmlCallback);
		} else {
			QQNetworkAccess.getGroupList(context, "", 0, useCache, xmlCallback);
		}
	}
}
