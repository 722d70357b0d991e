/*
 * Handles a dismissed group. dismissRoom finds the first entry in the Launcher's room list whose
 * group id equals the given one, removes it from that list, refreshes the main window's room list
 * if that window exists, and closes that group's chat window. Entries without a group id are
 * skipped, and a null groupID matches nothing.
 */
package com.jallaren;

import android.content.Context;

import com.jallaren.launcher.Launcher;

import java.util.List;

public class QQHelper {

	/**
	 * 群被解散
	 * 
	 * @param context
	 * @param groupID
	 */
	public static void dismissRoom(Context context, String groupID) {
		List<QQGroupListInfo> roomListInfos = Launcher.getInstance(context).getRoomListInfos();
		if (roomListInfos != null) {
			for (int i = 0; i < roomListInfos.size(); i++) {
				final QQGroupListInfo qqGroupListInfo = roomListInfos.get(i);
				if (qqGroupListInfo.getGroupID() == null) {
					continue;
				}
				if (groupID != null && qqGroupListInfo.getGroupID().equals(groupID)) {
					roomListInfos.remove(i);
					if (Launcher.getInstance(context).getQQmainWnd() != null) {
						Launcher.getInstance(context).getQQmainWnd().updateRoomList();
					}
					Launcher.getInstance(context).CloseQQChatWnd(qqGroupListInfo);
					break;
				}
			}
		}
	}

}
