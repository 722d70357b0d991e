// Stand-in for the messenger part of the app's own server: each user's friend groups and friends
// (with the remark they gave), friend and room requests, rooms (members kept in ServerState.groups
// under the room id, so the IM stand-in delivers room messages to them) and the message history.
package com.jallaren.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImState {

	/** One friend group of a user: friend user name to the remark (empty for none). */
	public static final class FriendGroup {
		public final String id;
		public String name;
		public final Map<String, String> friends = new LinkedHashMap<String, String>();

		FriendGroup(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** A friend request (roomId empty) or a request to join a room. Status 3 pending, 1 agreed, 2 refused. */
	public static final class Validation {
		public int id;
		public String from;
		public String to;
		public String roomId = "";
		public String message = "";
		public int status = 3;
		public long time;
	}

	public static final class Room {
		public long id;
		public String name;
		public String memo = "";
		public String creator;
		public int scale;
		/** 0 anyone may join, otherwise the creator agrees to each request. */
		public int rule;
	}

	/** One message of the history: to a user, or to a room (roomId set). */
	public static final class Record {
		public long id;
		public String from;
		public String to = "";
		public String roomId = "";
		public String content;
		public String fileName = "";
		/** 0 text, 2 picture, 3 file, 4 red packet. */
		public int messType;
		public long time;
		/** Users who deleted it from their history. */
		public final List<String> deletedBy = new ArrayList<String>();
	}

	public final Map<String, List<FriendGroup>> friendGroups = new LinkedHashMap<String, List<FriendGroup>>();
	public final List<Validation> validations = new ArrayList<Validation>();
	public final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
	public final List<Record> records = new ArrayList<Record>();

	/** The user's friend groups, made with the default group "My friends" on first use. */
	public List<FriendGroup> groupsOf(ServerState s, String userName) {
		List<FriendGroup> list = friendGroups.get(userName);
		if (list == null) {
			list = new ArrayList<FriendGroup>();
			list.add(new FriendGroup(String.valueOf(s.nextId()), "My friends"));
			friendGroups.put(userName, list);
		}
		return list;
	}

	public FriendGroup group(ServerState s, String userName, String groupId) {
		for (FriendGroup g : groupsOf(s, userName))
			if (g.id.equals(groupId))
				return g;
		return null;
	}

	/** The group holding the friend, or null when they are no friends. */
	public FriendGroup groupOfFriend(ServerState s, String userName, String friend) {
		for (FriendGroup g : groupsOf(s, userName))
			if (g.friends.containsKey(friend))
				return g;
		return null;
	}

	/** The user's contacts: friends (group by group), then the users they follow who are no friends. */
	public Set<String> contactsOf(ServerState s, ServerState.User user) {
		Set<String> names = new LinkedHashSet<String>();
		for (FriendGroup g : groupsOf(s, user.userName))
			names.addAll(g.friends.keySet());
		names.addAll(user.following);
		return names;
	}

	/** Makes the two users friends, each in the given group of theirs (or their first one). */
	public void befriend(ServerState s, String a, String aGroupId, String b, String bGroupId) {
		if (groupOfFriend(s, a, b) == null) {
			FriendGroup g = group(s, a, aGroupId);
			(g == null ? groupsOf(s, a).get(0) : g).friends.put(b, "");
		}
		if (groupOfFriend(s, b, a) == null) {
			FriendGroup g = group(s, b, bGroupId);
			(g == null ? groupsOf(s, b).get(0) : g).friends.put(a, "");
		}
	}

	public void unfriend(ServerState s, String a, String b) {
		FriendGroup g = groupOfFriend(s, a, b);
		if (g != null)
			g.friends.remove(b);
		g = groupOfFriend(s, b, a);
		if (g != null)
			g.friends.remove(a);
	}

	/** Demo and Alice are friends, Bob is a stranger to both; the square (room 1) holds all three. */
	void seed(ServerState s) {
		groupsOf(s, "demo").add(new FriendGroup(String.valueOf(s.nextId()), "Colleagues"));
		befriend(s, "demo", null, "alice", null);
		Room square = new Room();
		square.id = 1L;
		square.name = "Square";
		square.memo = "Everybody's room";
		square.creator = "demo";
		square.scale = 200;
		rooms.put(square.id, square);
	}
}
