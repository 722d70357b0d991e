// Stand-in for the app's own server: the About window's statistics (Tools/UpdateActiveStatus.aspx
// ?mobile=&sysinfo=). Each call marks the calling device (its phone number and system text) active
// now and answers the figures as the page title AboutUs reads, "cmd:" and seven fields split by "|":
// users signed in, devices that ever reported (downloads), devices that reported in the last 30
// days (setups), registered users, devices that reported today, users with a membership (paying)
// and the current version (the newest one, as Version.aspx tells it).
package com.jallaren.stubserver;

import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Request;

import java.util.LinkedHashMap;
import java.util.Map;

final class StatusRoutes {

	private StatusRoutes() {
	}

	/** The devices that reported, with the time of their latest report. */
	static final class State {
		final Map<String, Long> devices = new LinkedHashMap<String, Long>();
	}

	static void register() {
		StubServer.route("/Tools/UpdateActiveStatus.aspx", StatusRoutes::update);
	}

	static String update(Request r) {
		ServerState s = r.state();
		long now = System.currentTimeMillis();
		s.status.devices.put(r.get("mobile") + "|" + r.get("sysinfo"), now);
		int online = 0, paying = 0, setups = 0, today = 0;
		for (User u : s.users.values()) {
			if (u.online)
				online++;
			if (u.memberType > 0)
				paying++;
		}
		for (long last : s.status.devices.values()) {
			if (now - last <= 30 * 86400000L)
				setups++;
			if (ServerState.format(last).startsWith(ServerState.format(now).substring(0, 10)))
				today++;
		}
		return "<title>cmd:" + online + "|" + s.status.devices.size() + "|" + setups + "|" + s.users.size() + "|" + today
				+ "|" + paying + "|" + s.newestVersion + "</title>";
	}
}
