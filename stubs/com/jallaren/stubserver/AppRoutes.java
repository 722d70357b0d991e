// Stand-in for the app's own server: sorting the installed apps and the apps it recommends.
// GetSortedAppsList files the packages it is sent under the sorts of ServerState.apps (or, for a
// named user with an uploaded list, under that user's own sorts), as the <sort name="...">pkg,...</sort>
// elements that InstalledApps and the app drawer read; SaveUserSortedAppsList keeps a user's list;
// getappslist lists recommended apps not yet installed as the <App> elements OneMinusControl reads.
// Tools/SearchPngIcon.aspx is the icon picker page that EditIconManager shows: picking one of
// AppState.icons sets the page title to "cmd:" + its address under /upload/, picking "default" to
// "cmd:default" — the title the app's web control hands on.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.el;
import static com.jallaren.stubserver.StubServer.x;

import com.jallaren.stubserver.AppState.Recommended;
import com.jallaren.stubserver.AppState.Sort;
import com.jallaren.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppRoutes {

	private AppRoutes() {
	}

	static void register() {
		StubServer.route("/api/GetSortedAppsList.aspx", AppRoutes::sortedApps);
		StubServer.route("/tools/GetSortedAppsList.aspx", AppRoutes::sortedApps);
		StubServer.route("/tools/SaveUserSortedAppsList.aspx", AppRoutes::saveSortedApps);
		StubServer.route("/tools/getappslist.aspx", AppRoutes::recommendedApps);
		StubServer.route("/Tools/SearchPngIcon.aspx", AppRoutes::searchPngIcon);
	}

	/**
	 * package holds "pkg:name," entries (the drawer) or "pkg," entries (simple=true, the app list).
	 * Answer: one sort element per sort that holds any of them, the unsorted last under OTHER.
	 */
	static String sortedApps(Request r) {
		AppState apps = r.state().apps;
		boolean english = r.get("isenglish").equalsIgnoreCase("true");
		Map<String, List<String>> bySort = new LinkedHashMap<String, List<String>>();
		String own = r.get("username").isEmpty() ? null
				: apps.savedList(r.get("username"), english ? "AppConfig_english" : "AppConfig");
		if (own != null) {
			for (String sort : own.split("\\|"))
				if (sort.indexOf('^') > 0)
					bySort.put(sort.substring(0, sort.indexOf('^')), new ArrayList<String>());
		} else {
			for (Sort s : apps.sorts)
				bySort.put(s.name, new ArrayList<String>());
		}
		String other = AppState.OTHER;
		bySort.put(other, new ArrayList<String>());
		for (String entry : r.get("package").split(",")) {
			if (entry.trim().isEmpty())
				continue;
			int colon = entry.indexOf(':');
			String pkg = colon < 0 ? entry.trim() : entry.substring(0, colon).trim();
			String name = colon < 0 ? "" : entry.substring(colon + 1);
			String into = other;
			if (own != null) {
				for (String sort : own.split("\\|"))
					if (sort.indexOf('^') > 0 && Arrays.asList(sort.split(",")).stream().anyMatch(a -> a.startsWith(pkg + ":")))
						into = sort.substring(0, sort.indexOf('^'));
			} else {
				Sort s = apps.sortOf(pkg, name);
				if (s != null)
					into = s.name;
			}
			bySort.get(into).add(pkg);
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		for (Map.Entry<String, List<String>> e : bySort.entrySet())
			if (!e.getValue().isEmpty())
				sb.append("<sort name=\"").append(x(e.getKey())).append("\">").append(x(String.join(",", e.getValue())))
						.append("</sort>");
		return sb.append("</root>").toString();
	}

	/** Keeps AppData as the user's list of the Type; "1", or "0" for an unknown user. */
	static String saveSortedApps(Request r) {
		if (r.state().user(r.get("UserName")) == null)
			return "0";
		r.state().apps.saved.put(r.get("UserName") + "|" + r.get("Type"), r.get("AppData"));
		return "1";
	}

	/** Recommended apps whose package is not among apps (comma-separated), at most pagesize of them. */
	static String recommendedApps(Request r) {
		List<String> installed = Arrays.asList(r.get("apps").split(","));
		int size = r.getInt("pagesize", 5);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		int n = 0;
		for (Recommended a : r.state().apps.recommended) {
			if (n >= size)
				break;
			if (installed.contains(a.packageName))
				continue;
			String base = "http://" + r.host + "/download/file.aspx?size=4096&name=";
			sb.append("<App>").append(el("packagename", a.packageName)).append(el("title", a.title))
					.append(el("downurl", base + a.packageName + ".apk")).append(el("iconurl", base + a.packageName + ".png"))
					.append("</App>");
			n++;
		}
		return sb.append("</root>").toString();
	}

	/**
	 * The icons to pick from, each file served under /upload/icons/; a pick sets the page title to
	 * "cmd:" + the icon's address, the last entry to "cmd:default" (the app's own icon).
	 */
	static String searchPngIcon(Request r) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>Icons</title></head><body><ul>");
		for (AppState.Icon i : r.state().apps.icons) {
			String file = "icons/" + i.name + ".png";
			r.state().files.put(file, i.png());
			sb.append(pick("cmd:http://" + r.host + StubServer.UPLOAD + file, i.name));
		}
		return sb.append(pick("cmd:default", "default")).append("</ul></body></html>").toString();
	}

	private static String pick(String cmd, String text) {
		return "<li><a href=\"#\" onclick=\"document.title='" + x(cmd).replace("'", "\\'") + "';return false;\">" + x(text)
				+ "</a></li>";
	}
}
