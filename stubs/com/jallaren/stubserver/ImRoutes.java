// Stand-in for the IM service's server side (what com.xiaomi.mimc talks to): a sent message is
// stored for its receiver (every member but the sender, for a group) and handed over when the
// receiver's client pulls. Answers are lines of tab-separated fields, payloads in Base64.
// Also the messenger's own server (/tools/qq/..., /api/im/uploadFile.aspx, what QQNetworkAccess
// calls): friends and their groups, friend and room requests, rooms and the message history
// (ImState), answered in XML as QQNetworkAccess parses it.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.el;
import static com.jallaren.stubserver.StubServer.xml;

import com.jallaren.stubserver.ImState.FriendGroup;
import com.jallaren.stubserver.ImState.Record;
import com.jallaren.stubserver.ImState.Room;
import com.jallaren.stubserver.ImState.Validation;
import com.jallaren.stubserver.ServerState.Message;
import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ImRoutes {

	private ImRoutes() {
	}

	static void register() {
		StubServer.route("/api/mimc/Online.aspx", ImRoutes::online);
		StubServer.route("/api/mimc/Send.aspx", ImRoutes::send);
		StubServer.route("/api/mimc/SendGroup.aspx", ImRoutes::sendGroup);
		StubServer.route("/api/mimc/Pull.aspx", ImRoutes::pull);
		StubServer.route("/api/mimc/JoinGroup.aspx", ImRoutes::joinGroup);
		String qq = "/tools/qq/";
		StubServer.route(qq + "GetGroupList.aspx", ImRoutes::getGroupList);
		StubServer.route(qq + "FriendManage.aspx", ImRoutes::friendManage);
		StubServer.route(qq + "GroupManage.aspx", ImRoutes::groupManage);
		StubServer.route(qq + "ChangeNickName.aspx", ImRoutes::changeNickName);
		StubServer.route(qq + "MoveGroup.aspx", ImRoutes::moveGroup);
		StubServer.route(qq + "validationlist.aspx", ImRoutes::validationList);
		StubServer.route("/tools/batchoperation.aspx", ImRoutes::batchOperation);
		StubServer.route(qq + "searchFriends.aspx", ImRoutes::searchFriends);
		StubServer.route(qq + "RoomList.aspx", ImRoutes::roomList);
		StubServer.route(qq + "RoomManage.aspx", ImRoutes::roomJoinLeave);
		StubServer.route(qq + "RoomHandle.aspx", ImRoutes::roomHandle);
		StubServer.route(qq + "QQCreateRoom.aspx", ImRoutes::createRoom);
		StubServer.route(qq + "QQRoomManage.aspx", ImRoutes::roomManage);
		StubServer.route(qq + "QQRoomMemberList.aspx", ImRoutes::roomMemberList);
		StubServer.route(qq + "QQUpdateRoomDetail.aspx", ImRoutes::updateRoomDetail);
		StubServer.route("/api/im/uploadFile.aspx", ImRoutes::sendMessage);
		StubServer.route(qq + "SendRoomMessage.aspx", ImRoutes::sendRoomMessage);
		StubServer.route(qq + "messagerecord.aspx", ImRoutes::messageRecord);
		StubServer.route(qq + "getMessageUserList.aspx", ImRoutes::messageUserList);
		StubServer.route(qq + "DeleTeMessage.aspx", ImRoutes::deleteMessage);
		StubServer.route("/api/im/GetGroupMemberList.aspx", ImRoutes::groupMemberList);
	}

	/** Marks the account online (1) or offline (0); answers "ok" or "fail\treason". */
	static String online(Request r) {
		ServerState.User u = r.state().user(r.get("Account"));
		if (u == null)
			return "fail\tno such account";
		u.online = r.getInt("Online", 1) == 1;
		return "ok";
	}

	private static Message store(Request r, String to, long topicId) {
		Message m = new Message();
		m.id = r.state().nextId();
		m.packetId = r.get("PacketId");
		m.from = r.state().user(r.get("From")).userName;
		m.to = to;
		m.topicId = topicId;
		m.payload = r.get("Payload");
		m.bizType = r.get("BizType");
		m.time = System.currentTimeMillis();
		r.state().messages.add(m);
		return m;
	}

	/** Stores a one-to-one message; answers "ok\tsequence\ttimestamp" or "fail\treason". */
	static String send(Request r) {
		ServerState s = r.state();
		ServerState.User from = s.user(r.get("From"));
		ServerState.User to = s.user(r.get("To"));
		if (from == null)
			return "fail\tsender not signed in";
		if (to == null)
			return "fail\tno such account";
		Message m = store(r, to.userName, 0);
		return "ok\t" + m.id + "\t" + m.time;
	}

	/** Stores a copy for every other member of the group; the sender must be a member. */
	static String sendGroup(Request r) {
		ServerState s = r.state();
		ServerState.User from = s.user(r.get("From"));
		long topicId;
		try {
			topicId = Long.parseLong(r.get("TopicId"));
		} catch (NumberFormatException e) {
			return "fail\tno such group";
		}
		Set<String> members = s.groups.get(topicId);
		if (from == null || members == null || !members.contains(from.userName))
			return "fail\tnot a member of the group";
		long seq = 0;
		long time = System.currentTimeMillis();
		for (String member : members)
			if (!member.equals(from.userName)) {
				Message m = store(r, member, topicId);
				seq = m.id;
				time = m.time;
			}
		return "ok\t" + seq + "\t" + time;
	}

	/** Adds the account to a group (made when new). */
	static String joinGroup(Request r) {
		ServerState s = r.state();
		ServerState.User u = s.user(r.get("Account"));
		if (u == null)
			return "fail\tno such account";
		long topicId;
		try {
			topicId = Long.parseLong(r.get("TopicId"));
		} catch (NumberFormatException e) {
			return "fail\tno such group";
		}
		Set<String> members = s.groups.get(topicId);
		if (members == null) {
			members = new LinkedHashSet<String>();
			s.groups.put(topicId, members);
		}
		members.add(u.userName);
		return "ok";
	}

	/**
	 * Hands over and forgets the messages waiting for the account, one per line:
	 * sequence, packetId, from, to, topicId, timestamp, bizType, Base64 payload.
	 */
	static String pull(Request r) {
		ServerState s = r.state();
		ServerState.User u = s.user(r.get("Account"));
		if (u == null)
			return "";
		List<Message> mine = new ArrayList<Message>();
		for (Iterator<Message> it = s.messages.iterator(); it.hasNext(); ) {
			Message m = it.next();
			if (m.to.equals(u.userName)) {
				mine.add(m);
				it.remove();
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Message m : mine)
			sb.append(m.id).append('\t').append(m.packetId).append('\t').append(m.from).append('\t').append(m.to)
					.append('\t').append(m.topicId).append('\t').append(m.time).append('\t').append(m.bizType)
					.append('\t').append(m.payload).append('\n');
		return sb.toString();
	}

	// ------------------------------------------------------------------ messenger server

	private static User me(Request r) {
		return r.state().user(r.get("UserName"));
	}

	private static String[] list(String value) {
		List<String> out = new ArrayList<String>();
		for (String v : value.split(","))
			if (!v.trim().isEmpty())
				out.add(v.trim());
		return out.toArray(new String[0]);
	}

	/** A user as a Member element; Status 0 is online, 1 offline. */
	private static String member(User u, String shownName) {
		return "<Member>" + el("UserName", u.userName) + el("NickName", shownName) + el("Sex", u.sex)
				+ el("IsGolden", u.memberType > 0) + el("Icon", u.headImg) + el("Status", u.online ? 0 : 1) + "</Member>";
	}

	/** The user's friend groups with their friends (shown under the remark when one was given). */
	static String getGroupList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		StringBuilder sb = new StringBuilder();
		for (FriendGroup g : s.im.groupsOf(s, u.userName)) {
			sb.append("<Group>").append(el("GroupName", g.name)).append(el("GroupId", g.id));
			for (Map.Entry<String, String> f : g.friends.entrySet()) {
				User friend = s.user(f.getKey());
				if (friend != null)
					sb.append(member(friend, f.getValue().isEmpty() ? friend.nickName : f.getValue()));
			}
			sb.append("</Group>");
		}
		return xml(r, 1, "", sb.toString());
	}

	/**
	 * Operate 0 asks each named user to become a friend (success 1; 2 when none could be asked),
	 * 1 agrees to and 2 refuses their requests, 3 ends the friendship on both sides.
	 */
	static String friendManage(Request r) {
		ServerState s = r.state();
		ImState im = s.im;
		User u = me(r);
		String[] names = list(r.get("FriendUserName"));
		String[] groupIds = list(r.get("GroupId"));
		if (u == null || names.length == 0)
			return xml(r, 2, "No such user", null);
		int operate = r.getInt("Operate", -1);
		int done = 0;
		for (int i = 0; i < names.length; i++) {
			User f = s.user(names[i]);
			String groupId = i < groupIds.length ? groupIds[i] : null;
			if (f == null || f == u)
				continue;
			if (operate == 0) {
				// asking is following (the mobile circle's "follow" sends this request)
				u.following.add(f.userName);
				if (im.groupOfFriend(s, u.userName, f.userName) != null)
					continue;
				Validation v = new Validation();
				v.id = s.nextId();
				v.from = u.userName;
				v.to = f.userName;
				v.message = r.get("InviteMessage");
				v.time = System.currentTimeMillis();
				im.validations.add(v);
				done++;
			} else if (operate == 1 || operate == 2) {
				for (Validation v : im.validations)
					if (v.status == 3 && v.roomId.isEmpty() && v.from.equals(f.userName) && v.to.equals(u.userName)) {
						v.status = operate;
						if (operate == 1)
							im.befriend(s, u.userName, groupId, f.userName, null);
						done++;
					}
			} else if (operate == 3) {
				if (im.groupOfFriend(s, u.userName, f.userName) != null) {
					im.unfriend(s, u.userName, f.userName);
					done++;
				}
			}
		}
		return xml(r, done > 0 ? 1 : 2, "", null);
	}

	/** Operate 1 adds a group named GroupName, 2 renames GroupId, 3 deletes it (its friends go to the first group). */
	static String groupManage(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 2, "Sign in first", null);
		List<FriendGroup> groups = s.im.groupsOf(s, u.userName);
		int operate = r.getInt("Operate", 0);
		if (operate == 1) {
			FriendGroup g = new FriendGroup(String.valueOf(s.nextId()), r.get("GroupName"));
			groups.add(g);
			return xml(r, 1, "", el("GroupId", g.id));
		}
		FriendGroup g = s.im.group(s, u.userName, r.get("GroupId"));
		if (g == null)
			return xml(r, 2, "No such group", null);
		if (operate == 2) {
			g.name = r.get("GroupName");
		} else if (operate == 3 && groups.size() > 1 && groups.get(0) != g) {
			groups.remove(g);
			groups.get(0).friends.putAll(g.friends);
		} else {
			return xml(r, 2, "", null);
		}
		return xml(r, 1, "", el("GroupId", g.id));
	}

	/** Sets the remark under which the user sees a friend. */
	static String changeNickName(Request r) {
		ServerState s = r.state();
		User u = me(r);
		FriendGroup g = u == null ? null : s.im.groupOfFriend(s, u.userName, r.get("FriendUserName"));
		if (g == null)
			return xml(r, 2, "No such friend", null);
		g.friends.put(s.user(r.get("FriendUserName")).userName, r.get("NickName"));
		return xml(r, 1, "", null);
	}

	/** Moves a friend into another of the user's groups, keeping the remark. */
	static String moveGroup(Request r) {
		ServerState s = r.state();
		User u = me(r);
		User f = s.user(r.get("FriendUserName"));
		FriendGroup from = u == null || f == null ? null : s.im.groupOfFriend(s, u.userName, f.userName);
		FriendGroup to = u == null ? null : s.im.group(s, u.userName, r.get("CurrentGroupId"));
		if (from == null || to == null)
			return xml(r, 2, "No such friend or group", null);
		String remark = from.friends.remove(f.userName);
		to.friends.put(f.userName, remark);
		return xml(r, 1, "", null);
	}

	private static String validation(ServerState s, Validation v, String userName) {
		User u = s.user(userName);
		Room room = v.roomId.isEmpty() ? null : s.im.rooms.get(Long.valueOf(v.roomId));
		return "<Validation>" + el("UserName", u.userName) + el("NickName", u.nickName) + el("HeadImg", u.headImg)
				+ el("Sex", u.sex) + el("Birthday", u.birthday) + el("Message", v.message)
				+ el("GroupId", v.roomId) + el("GroupNickName", room == null ? "" : room.name)
				+ el("GroupType", room == null ? 1 : 2) + el("Status", v.status)
				+ el("OperateTime", ServerState.format(v.time)) + "</Validation>";
	}

	/** Type 1: friend requests made to the user; type 2: requests to join the rooms the user made. */
	static String validationList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		boolean rooms = r.getInt("Type", 1) == 2;
		List<Validation> mine = new ArrayList<Validation>();
		for (int i = s.im.validations.size() - 1; i >= 0; i--) {
			Validation v = s.im.validations.get(i);
			if (v.to.equals(u.userName) && v.roomId.isEmpty() != rooms)
				mine.add(v);
		}
		int size = Math.max(1, r.getInt("PageSize", 10));
		int from = Math.max(0, r.getInt("Page", 0)) * size;
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < mine.size() && i < from + size; i++)
			sb.append(validation(s, mine.get(i), mine.get(i).from));
		return xml(r, 1, "", sb.toString());
	}

	/** Agrees to (operate 1) or refuses (2) every pending request of the type at once. */
	static String batchOperation(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		int operate = r.getInt("operate", 0);
		boolean rooms = r.getInt("type", 1) == 2;
		if (operate != 1 && operate != 2)
			return xml(r, 0, "", null);
		for (Validation v : s.im.validations)
			if (v.status == 3 && v.to.equals(u.userName) && v.roomId.isEmpty() != rooms) {
				v.status = operate;
				if (operate == 1 && rooms)
					join(s, Long.parseLong(v.roomId), v.from);
				else if (operate == 1)
					s.im.befriend(s, u.userName, r.get("GroupId"), v.from, null);
			}
		return xml(r, 1, "", null);
	}

	/** Users whose name or nick holds KeyWords (not the asker), optionally only online ones or one sex. */
	static String searchFriends(Request r) {
		ServerState s = r.state();
		String key = r.get("KeyWords").toLowerCase();
		String sex = r.get("Sex");
		boolean onlineOnly = "1".equals(r.get("Online"));
		StringBuilder sb = new StringBuilder("<UserList>");
		for (User u : s.users.values()) {
			if (u.disabled || u.userName.equalsIgnoreCase(r.get("UserName")))
				continue;
			if (!key.isEmpty() && !u.userName.toLowerCase().contains(key) && !u.nickName.toLowerCase().contains(key))
				continue;
			if ((onlineOnly && !u.online) || (!sex.isEmpty() && !sex.equals(u.sex)))
				continue;
			sb.append("<UserInfo>").append(el("UserName", u.userName)).append(el("NickName", u.nickName))
					.append(el("UserHead", u.headImg)).append(el("Sex", u.sex)).append("</UserInfo>");
		}
		return xml(r, 1, "", sb.append("</UserList>").toString());
	}

	private static Set<String> members(ServerState s, long roomId) {
		Set<String> m = s.groups.get(roomId);
		if (m == null) {
			m = new LinkedHashSet<String>();
			s.groups.put(roomId, m);
		}
		return m;
	}

	private static void join(ServerState s, long roomId, String userName) {
		members(s, roomId).add(userName);
	}

	/** 2 creator, 0 member (QQMainWnd.ROOM_CREATE, ROOM_NORMAL). */
	private static int userType(Room room, String userName) {
		return room.creator.equals(userName) ? 2 : 0;
	}

	/**
	 * IsHosted 1: the rooms the user is in; otherwise the rooms found by RoomNameKey (name or id)
	 * and CreaterKey that the user is not in yet.
	 */
	static String roomList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		boolean mine = r.getInt("IsHosted", 1) == 1;
		String key = r.get("RoomNameKey").toLowerCase();
		String creator = r.get("CreaterKey").toLowerCase();
		StringBuilder sb = new StringBuilder();
		for (Room room : s.im.rooms.values()) {
			boolean in = members(s, room.id).contains(u.userName);
			if (mine != in)
				continue;
			if (!mine && !key.isEmpty() && !room.name.toLowerCase().contains(key) && !String.valueOf(room.id).equals(key))
				continue;
			if (!mine && !creator.isEmpty() && !room.creator.toLowerCase().contains(creator))
				continue;
			sb.append("<Room>").append(el("RoomName", room.name)).append(el("RoomId", room.id))
					.append(el("RoomMemo", room.memo)).append(el("UserType", userType(room, u.userName)))
					.append(el("IsHosted", room.creator.equals(u.userName) ? 1 : 0)).append(el("RoomHeadUrl", ""))
					.append(el("RoomScale", room.scale)).append("</Room>");
		}
		return xml(r, 1, "", sb.toString());
	}

	/**
	 * Flag 0 joins the room: at once (success 1) when anyone may join, else a request to its
	 * creator (3); 2 when the room is full or missing. Flag 1 leaves it.
	 */
	static String roomJoinLeave(Request r) {
		ServerState s = r.state();
		User u = me(r);
		Room room;
		try {
			room = s.im.rooms.get(Long.valueOf(r.get("RoomId")));
		} catch (NumberFormatException e) {
			room = null;
		}
		if (u == null || room == null)
			return xml(r, 2, "No such room", null);
		Set<String> m = members(s, room.id);
		if (r.getInt("Flag", 0) == 1) {
			m.remove(u.userName);
			return xml(r, 1, "", null);
		}
		if (m.contains(u.userName))
			return xml(r, 1, "", null);
		if (m.size() >= room.scale)
			return xml(r, 2, "The room is full", null);
		if (room.rule == 0) {
			m.add(u.userName);
			return xml(r, 1, "", null);
		}
		Validation v = new Validation();
		v.id = s.nextId();
		v.from = u.userName;
		v.to = room.creator;
		v.roomId = String.valueOf(room.id);
		v.time = System.currentTimeMillis();
		s.im.validations.add(v);
		return xml(r, 3, "", null);
	}

	/** The room's creator agrees to (Status 1) or refuses (2) the join requests of ToUserName. */
	static String roomHandle(Request r) {
		ServerState s = r.state();
		User u = me(r);
		String[] users = list(r.get("ToUserName"));
		String[] roomIds = list(r.get("RoomId"));
		int status = r.getInt("Status", 0);
		int done = 0;
		for (int i = 0; u != null && i < users.length; i++) {
			String roomId = i < roomIds.length ? roomIds[i] : roomIds.length > 0 ? roomIds[0] : "";
			for (Validation v : s.im.validations)
				if (v.status == 3 && v.to.equals(u.userName) && v.roomId.equals(roomId) && v.from.equalsIgnoreCase(users[i])
						&& (status == 1 || status == 2)) {
					v.status = status;
					if (status == 1)
						join(s, Long.parseLong(roomId), v.from);
					done++;
				}
		}
		return xml(r, done > 0 ? 1 : 0, "", null);
	}

	/** Makes a room with the user as creator and only member. */
	static String createRoom(Request r) {
		ServerState s = r.state();
		User u = me(r);
		String name = r.get("RoomName").trim();
		if (u == null)
			return xml(r, 0, "", el("Success", 0) + el("Tips", "Sign in first"));
		if (name.isEmpty())
			return xml(r, 0, "", el("Success", 0) + el("Tips", "Enter the room's name"));
		Room room = new Room();
		room.id = s.nextId();
		room.name = name;
		room.creator = u.userName;
		room.scale = Math.max(2, r.getInt("RoomScale", 200));
		room.rule = r.getInt("RoomRule", 0);
		s.im.rooms.put(room.id, room);
		join(s, room.id, u.userName);
		return xml(r, 1, "", el("Success", 1) + el("RoomId", room.id) + el("Tips", ""));
	}

	/** Type 2 adds the users in ToUserName to the room, 5 dismisses it; only its creator may. */
	static String roomManage(Request r) {
		ServerState s = r.state();
		User u = me(r);
		Room room;
		try {
			room = s.im.rooms.get(Long.valueOf(r.get("RoomId")));
		} catch (NumberFormatException e) {
			room = null;
		}
		if (u == null || room == null || !room.creator.equals(u.userName))
			return xml(r, 0, "Only the room's creator may", null);
		String type = r.get("Type");
		if ("2".equals(type)) {
			Set<String> m = members(s, room.id);
			for (String name : list(r.get("ToUserName"))) {
				User f = s.user(name);
				if (f == null || m.size() >= room.scale)
					return xml(r, 0, "", null);
				m.add(f.userName);
			}
			return xml(r, 1, "", null);
		}
		if ("5".equals(type)) {
			s.im.rooms.remove(room.id);
			s.groups.remove(room.id);
			return xml(r, 1, "", null);
		}
		return xml(r, 0, "", null);
	}

	/** The room's details and a page of its members (those whose name holds keyword). */
	static String roomMemberList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		Room room;
		try {
			room = s.im.rooms.get(Long.valueOf(r.get("RoomId")));
		} catch (NumberFormatException e) {
			room = null;
		}
		if (u == null || room == null)
			return xml(r, 0, "No such room", null);
		Set<String> m = members(s, room.id);
		int online = 0;
		String key = r.get("keyword").toLowerCase();
		List<User> shown = new ArrayList<User>();
		for (String name : m) {
			User x = s.user(name);
			if (x == null)
				continue;
			if (x.online)
				online++;
			if (key.isEmpty() || x.userName.toLowerCase().contains(key) || x.nickName.toLowerCase().contains(key))
				shown.add(x);
		}
		int size = Math.max(1, r.getInt("PageSize", 50));
		int from = Math.max(0, r.getInt("Page", 0)) * size;
		StringBuilder sb = new StringBuilder();
		sb.append(el("AllCount", m.size())).append(el("OnlineCount", online)).append(el("RoomName", room.name))
				.append(el("RoomMemo", room.memo)).append(el("RoomId", room.id)).append(el("RoomScale", room.scale))
				.append(el("RoomRule", room.rule)).append(el("UserType", userType(room, u.userName)))
				.append(el("RoomHeadUrl", "")).append(el("Status", m.contains(u.userName) ? 1 : 0)).append(el("Gag", 0));
		for (int i = from; i < shown.size() && i < from + size; i++) {
			User x = shown.get(i);
			sb.append("<Member>").append(el("UserName", x.userName)).append(el("NickName", x.nickName))
					.append(el("Sex", x.sex)).append(el("Email", "")).append(el("IsGolden", x.memberType > 0))
					.append(el("UserType", userType(room, x.userName))).append(el("Gag", 0))
					.append(el("Icon", x.headImg)).append(el("RoomId", room.id)).append(el("Status", x.online ? 0 : 1))
					.append("</Member>");
		}
		return xml(r, 1, "", sb.toString());
	}

	/**
	 * The creator changes the room's name, memo, scale and rule; the app sends name and memo URL-encoded
	 * once more. Success "0" saved (as QQRoomDetailWnd.saveModify reads it), 1 refused.
	 */
	static String updateRoomDetail(Request r) {
		ServerState s = r.state();
		User u = me(r);
		Room room;
		try {
			room = s.im.rooms.get(Long.valueOf(r.get("RoomId")));
		} catch (NumberFormatException e) {
			room = null;
		}
		if (u == null || room == null || !room.creator.equals(u.userName))
			return xml(r, 0, "", el("Success", 1) + el("Tips", "Only the room's creator may"));
		String name = Request.decode(r.get("RoomName")).trim();
		if (!name.isEmpty())
			room.name = name;
		room.memo = Request.decode(r.get("RoomMemo"));
		room.scale = Math.max(members(s, room.id).size(), r.getInt("RoomScale", room.scale));
		room.rule = r.getInt("RoomRule", room.rule);
		return xml(r, 1, "", el("Success", 0) + el("Tips", ""));
	}

	/** Keeps an uploaded file (the first one of the request) and gives its name, or null. */
	private static String keepFile(Request r) {
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String name = r.state().nextId() + "_" + f.getKey();
			r.state().files.put(name, f.getValue());
			return name;
		}
		return null;
	}

	private static int messType(String content, String fileKey) {
		if (content.startsWith("RedBag^@^"))
			return 4;
		if (fileKey == null)
			return 0;
		if (fileKey.equalsIgnoreCase("video"))
			return 5;
		return fileKey.equalsIgnoreCase("file_file") ? 3 : 2;
	}

	private static Record record(Request r, User from, String to, String roomId) {
		String fileKey = r.files.isEmpty() ? null : r.files.keySet().iterator().next();
		String file = keepFile(r);
		Record rec = new Record();
		rec.id = r.state().nextId();
		rec.from = from.userName;
		rec.to = to;
		rec.roomId = roomId;
		rec.content = file != null ? CircleRoutes.FILE_ROOT + file : r.get("Message");
		rec.fileName = file == null ? "" : file;
		rec.messType = messType(rec.content, fileKey);
		rec.time = System.currentTimeMillis();
		r.state().im.records.add(rec);
		return rec;
	}

	/**
	 * Records a private message (or an uploaded picture, video or file) for the history. A bare
	 * upload (no UserName) only keeps the file and answers its Url.
	 */
	static String sendMessage(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null) {
			String file = keepFile(r);
			if (file == null)
				return xml(r, 0, "No file", null);
			return xml(r, 1, "", el("Url", CircleRoutes.FILE_ROOT + file) + el("Thumb", ""));
		}
		User to = s.user(r.get("FriendUserName"));
		if (to == null)
			return xml(r, 0, "No such user", null);
		Record rec = record(r, u, to.userName, "");
		return xml(r, 1, "", el("Url", rec.fileName.isEmpty() ? "" : rec.content));
	}

	/** Records a room message for the history; the sender must be in the room. */
	static String sendRoomMessage(Request r) {
		ServerState s = r.state();
		User u = me(r);
		long roomId;
		try {
			roomId = Long.parseLong(r.get("RoomId"));
		} catch (NumberFormatException e) {
			return xml(r, 0, "No such room", null);
		}
		if (u == null || !members(s, roomId).contains(u.userName))
			return xml(r, 0, "Not a member of the room", null);
		Record rec = record(r, u, "", String.valueOf(roomId));
		return xml(r, 1, "", el("Url", rec.fileName.isEmpty() ? "" : rec.content));
	}

	/** Whether the record belongs to the user's chat with toUserName (type 1) or to that room. */
	private static boolean inChat(Record rec, String me, int type, String other) {
		if (rec.deletedBy.contains(me))
			return false;
		if (type == 1)
			return rec.roomId.isEmpty() && ((rec.from.equals(me) && rec.to.equals(other))
					|| (rec.from.equals(other) && rec.to.equals(me)));
		return rec.roomId.equals(other);
	}

	/**
	 * The history of the chat with toUserName (type 1) or of that room, newest first: all
	 * (messageType 0), pictures (1), videos (2) or files (3).
	 */
	static String messageRecord(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		int type = r.getInt("type", 1);
		int messageType = r.getInt("messageType", 0);
		int wanted = messageType == 1 ? 2 : messageType == 2 ? 5 : messageType == 3 ? 3 : -1;
		List<Record> found = new ArrayList<Record>();
		for (int i = s.im.records.size() - 1; i >= 0; i--) {
			Record rec = s.im.records.get(i);
			if (inChat(rec, u.userName, type, r.get("toUserName")) && (wanted < 0 || rec.messType == wanted))
				found.add(rec);
		}
		int size = Math.max(1, r.getInt("PageSize", 20));
		int from = Math.max(0, r.getInt("PageIndex", 0)) * size;
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < found.size() && i < from + size; i++) {
			Record rec = found.get(i);
			User sender = s.user(rec.from);
			sb.append("<MessageInfo>").append(el("ID", rec.id)).append(el("Message", rec.content))
					.append(el("NickName", sender == null ? rec.from : sender.nickName)).append(el("UserName", rec.from))
					.append(el("SendTime", ServerState.format(rec.time))).append(el("FileName", rec.fileName))
					.append(el("MessType", rec.messType)).append("</MessageInfo>");
		}
		return xml(r, 1, "", sb.toString());
	}

	/** The users (MesageType 1) or rooms (2) the user has a history with, latest first. */
	static String messageUserList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		boolean rooms = r.getInt("MesageType", 1) == 2;
		Set<String> seen = new LinkedHashSet<String>();
		for (int i = s.im.records.size() - 1; i >= 0; i--) {
			Record rec = s.im.records.get(i);
			if (rec.deletedBy.contains(u.userName))
				continue;
			if (rooms && !rec.roomId.isEmpty() && members(s, Long.parseLong(rec.roomId)).contains(u.userName))
				seen.add(rec.roomId);
			else if (!rooms && rec.roomId.isEmpty() && (rec.from.equals(u.userName) || rec.to.equals(u.userName)))
				seen.add(rec.from.equals(u.userName) ? rec.to : rec.from);
		}
		List<String> all = new ArrayList<String>(seen);
		int size = Math.max(1, r.getInt("PageSize", 10));
		int from = Math.max(0, r.getInt("Page", 0)) * size;
		StringBuilder sb = new StringBuilder("<UserList>");
		for (int i = from; i < all.size() && i < from + size; i++) {
			String id = all.get(i);
			String nick;
			String head = "";
			if (rooms) {
				Room room = s.im.rooms.get(Long.valueOf(id));
				nick = room == null ? id : room.name;
			} else {
				User x = s.user(id);
				nick = x == null ? id : x.nickName;
				head = x == null ? "" : x.headImg;
			}
			sb.append("<UserInfo>").append(el("UserName", id)).append(el("NickName", nick)).append(el("HeadImg", head))
					.append(el("MesageType", rooms ? 2 : 1)).append("</UserInfo>");
		}
		return xml(r, 1, "", sb.append("</UserList>").toString());
	}

	/**
	 * Removes messages from the user's history: IsAll 1 the whole chat with ToUserName (a user
	 * or a room id), otherwise the message whose ID is ToUserName. success 0 when something was
	 * removed, 1 when nothing was (the history windows read it so).
	 */
	static String deleteMessage(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 1, "Sign in first", null);
		String key = r.get("ToUserName");
		boolean all = r.getInt("IsAll", 0) == 1;
		int done = 0;
		for (Record rec : s.im.records) {
			boolean hit = all ? (inChat(rec, u.userName, 1, key) || inChat(rec, u.userName, 2, key))
					: String.valueOf(rec.id).equals(key) && (inChat(rec, u.userName, 1, rec.from.equals(u.userName) ? rec.to : rec.from)
							|| (!rec.roomId.isEmpty() && members(s, Long.parseLong(rec.roomId)).contains(u.userName)));
			if (hit && !rec.deletedBy.contains(u.userName)) {
				rec.deletedBy.add(u.userName);
				done++;
			}
		}
		return xml(r, done > 0 ? 0 : 1, "", null);
	}

	/**
	 * A page of the users of a group whose name or nick holds Key, as Member elements with Follow
	 * from the asker's side (0 not followed, 1 followed, 2 both follow each other). GroupId -3 is
	 * the asker's own contacts (ImState.contactsOf); any other id is a room and its members.
	 */
	static String groupMemberList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		Set<String> names;
		if ("-3".equals(r.get("GroupId"))) {
			names = s.im.contactsOf(s, u);
		} else {
			try {
				names = members(s, Long.parseLong(r.get("GroupId")));
			} catch (NumberFormatException e) {
				return xml(r, 0, "No such group", null);
			}
		}
		String key = r.get("Key").toLowerCase();
		List<User> shown = new ArrayList<User>();
		for (String name : names) {
			User x = s.user(name);
			if (x != null && x != u && !x.disabled && (key.isEmpty() || x.userName.toLowerCase().contains(key)
					|| x.nickName.toLowerCase().contains(key)))
				shown.add(x);
		}
		int size = Math.max(1, r.getInt("PageSize", 40));
		int from = Math.max(0, r.getInt("page", 0)) * size;
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < shown.size() && i < from + size; i++) {
			User x = shown.get(i);
			boolean follows = u.following.contains(x.userName);
			int follow = follows && x.following.contains(u.userName) ? 2 : follows ? 1 : 0;
			sb.append("<Member>").append(el("UserName", x.userName)).append(el("NickName", x.nickName))
					.append(el("HeadUrl", x.headImg)).append(el("Follow", follow)).append("</Member>");
		}
		return xml(r, 1, "", sb.toString());
	}
}
