// Stand-in for the IM service's server side (what com.xiaomi.mimc talks to): a sent message is
// stored for its receiver (every member but the sender, for a group) and handed over when the
// receiver's client pulls. Answers are lines of tab-separated fields, payloads in Base64.
package com.jallaren.stubserver;

import com.jallaren.stubserver.ServerState.Message;
import com.jallaren.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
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
}
