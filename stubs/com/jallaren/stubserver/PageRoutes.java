// Stand-in for the app's own server: the web pages the browser window opens. The site's start
// page (Setting.WebRoot, the browser's default home page) lists the public articles, newest
// first, each linked to its page article.aspx?id=N (the links GetHotNews hands out); the search
// center's web search (tools/geturl.aspx?w=...) lists the users and articles that hold the words; the
// task hall (Activity/TaskHall/Index.aspx?user=...) offers the day's web tasks the user hasn't been
// rewarded for, each a call to the app's script bridge (android.GoTask). Version.aspx (the app's "check
// for a new version") tells whether the asking app's version (ver) is older than the newest one and
// links the newest one's download.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.x;

import com.jallaren.stubserver.ServerState.Article;
import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class PageRoutes {

	private PageRoutes() {
	}

	static void register() {
		StubServer.route("/", PageRoutes::home);
		StubServer.route("/article.aspx", PageRoutes::article);
		StubServer.route("/tools/geturl.aspx", PageRoutes::search);
		StubServer.route("/activity/taskhall/index.aspx", PageRoutes::taskHall);
		StubServer.route("/Version.aspx", PageRoutes::version);
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + x(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	static String home(Request r) {
		List<Article> list = new ArrayList<Article>(r.state().articles);
		Collections.reverse(list);
		StringBuilder sb = new StringBuilder("<h1>Launcher</h1><ul>");
		for (Article a : list) {
			if (a.isPublic)
				sb.append("<li><a href=\"article.aspx?id=").append(a.id).append("\">").append(x(a.content))
						.append("</a></li>");
		}
		return page("Launcher", sb.append("</ul>").toString());
	}

	static String article(Request r) {
		Article a = r.state().article(r.getInt("id", -1));
		if (a == null || !a.isPublic)
			return page("Not found", "<p>No such article.</p>");
		return page(a.content, "<h1>" + x(a.content) + "</h1><p>" + x(a.userName) + "</p><p><a href=\"/\">Home</a></p>");
	}

	/** Users whose nickname holds the words, then public articles that hold them or are by those users. */
	static String search(Request r) {
		String w = r.get("w").trim().toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder("<h1>").append(x(r.get("w").trim())).append("</h1><ul>");
		List<String> found = new ArrayList<String>();
		if (!w.isEmpty()) {
			for (User u : r.state().users.values())
				if (u.nickName != null && u.nickName.toLowerCase(Locale.ROOT).contains(w)) {
					found.add(u.userName);
					sb.append("<li class=\"user\">").append(x(u.nickName)).append("</li>");
				}
			List<Article> list = new ArrayList<Article>(r.state().articles);
			Collections.reverse(list);
			for (Article a : list)
				if (a.isPublic && (found.contains(a.userName) || a.content.toLowerCase(Locale.ROOT).contains(w)))
					sb.append("<li><a href=\"/article.aspx?id=").append(a.id).append("\">").append(x(a.content))
							.append("</a></li>");
		}
		return page(r.get("w").trim(), sb.append("</ul>").toString());
	}

	/** The day's web tasks: a button calling the app's bridge for each one the user has not done today. */
	static String taskHall(Request r) {
		User u = r.state().user(r.get("user"));
		if (u == null)
			return page("Task hall", "<p>Please sign in.</p>");
		String today = new java.text.SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new java.util.Date());
		StringBuilder sb = new StringBuilder("<h1>Task hall</h1><p>").append(u.coins).append(" coins</p><ul>");
		String[][] tasks = { { "day_watchAD", "Watch a video" }, { "day_openchest", "Open the chest" } };
		for (String[] t : tasks)
			if (!today.equals(u.tasksDone.get(t[0])))
				sb.append("<li><button onclick=\"android.GoTask('").append(t[0]).append("')\">").append(x(t[1]))
						.append("</button></li>");
		return page("Task hall", sb.append("</ul>").toString());
	}

	/** The newest version, and for an app whose version (ver) is older, its download. */
	static String version(Request r) {
		String newest = r.state().newestVersion, ver = r.get("ver");
		String[] mine = ver.split("\\."), last = newest.split("\\.");
		int cmp = 0;
		for (int i = 0; cmp == 0 && i < Math.max(mine.length, last.length); i++)
			cmp = Integer.compare(part(mine, i), part(last, i));
		String body = "<h1>Version " + x(newest) + "</h1><p>" + (cmp < 0 ? "A new version is out; yours is " + x(ver)
				+ ".</p><p><a href=\"/download/file.aspx?size=4096&amp;name=launcher_" + x(newest) + ".apk\">Download</a>"
				: "You have the newest version.") + "</p>";
		return page("Version " + newest, body);
	}

	private static int part(String[] version, int i) {
		return i < version.length && version[i].matches("\\d+") ? Integer.parseInt(version[i]) : 0;
	}
}
