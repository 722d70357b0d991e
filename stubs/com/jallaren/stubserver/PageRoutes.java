// Stand-in for the app's own server: the web pages the browser window opens. The site's start
// page (Setting.WebRoot, the browser's default home page) lists the public articles, newest
// first, each linked to its page article.aspx?id=N (the links GetHotNews hands out); the search
// center's web search (tools/geturl.aspx?w=...) lists the users and articles that hold the words.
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
	}

	private static String page(String title, String body) {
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
}
