// Stand-in for the app's own server: the theme, wallpaper and font centers (DecorCenter.DectorTool's
// URLs): theme lists, search keywords and albums, theme detail with comments, the Functions.aspx
// counters, wallpaper and font lists, buying a theme or font with the coins (MoBi) the user
// holds on the server, and the decor detail's grant to download or apply a theme (ApiUrls). Answers
// are computed from DecorState; the files they name are served by StubServer from DecorState.file.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.el;
import static com.jallaren.stubserver.StubServer.json;

import com.jallaren.stubserver.DecorState.Album;
import com.jallaren.stubserver.DecorState.Comment;
import com.jallaren.stubserver.DecorState.Font;
import com.jallaren.stubserver.DecorState.Theme;
import com.jallaren.stubserver.DecorState.Video;
import com.jallaren.stubserver.DecorState.Wallpaper;
import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DecorRoutes {

	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>";

	private DecorRoutes() {
	}

	static void register() {
		StubServer.route("/tools/GetThemeList.aspx", DecorRoutes::themeList);
		StubServer.route("/tools/GetThemeDetail.aspx", DecorRoutes::themeDetail);
		StubServer.route("/tools/GetCommentList.aspx", DecorRoutes::commentList);
		StubServer.route("/tools/GetKeywordList.aspx", DecorRoutes::keywordList);
		StubServer.route("/tools/GetThemeSubjectList.aspx", DecorRoutes::themeAlbums);
		StubServer.route("/tools/Functions.aspx", DecorRoutes::functions);
		StubServer.route("/tools/GetWallpaperList.aspx", DecorRoutes::wallpaperList);
		StubServer.route("/tools/GetWallPaperSubjectList.aspx", DecorRoutes::wallpaperAlbums);
		StubServer.route("/tools/GetWallPaperSubjectImageList.aspx", DecorRoutes::albumWallpapers);
		StubServer.route("/tools/GetFontList.aspx", DecorRoutes::fontList);
		StubServer.route("/api/DaLong/BuyResource.aspx", DecorRoutes::buy);
		StubServer.route("/API/GetCategoryList.aspx", DecorRoutes::videoCategories);
		StubServer.route("/API/GetVideoList.aspx", DecorRoutes::videoList);
		StubServer.route("/ThemeDIY/UploadWallpaper.aspx", CircleRoutes::uploadWallpaper);
		StubServer.route("/api/decor/DownloadTheme.aspx", DecorRoutes::downloadTheme);
		StubServer.route("/api/decor/ApplyTheme.aspx", DecorRoutes::applyTheme);
	}

	private static DecorState decor(Request r) {
		return r.state().decor;
	}

	/** The items of one page (page from 0). */
	private static <T> List<T> page(Request r, List<T> all) {
		int size = r.getInt("pagesize", 20);
		int from = Math.max(0, r.getInt("page", 0)) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static boolean owns(DecorState d, String userName, int flag, String id) {
		return !userName.isEmpty() && d.bought(userName).contains(flag + ":" + id);
	}

	/** The theme's status for the user: "buy" when bought, "make" when made by the user, else empty. */
	private static String status(DecorState d, Theme t, String userName) {
		if (owns(d, userName, 1, String.valueOf(t.id)))
			return "buy";
		return t.author.equals(userName) ? "make" : "";
	}

	private static String prices(int price, int mobi) {
		return el("Price", price) + el("FavorablePrice", price) + el("mobi", mobi) + el("Favorablemobi", mobi)
				+ el("GoldRatio", 1) + el("DiamondsRatio", 1);
	}

	/**
	 * Themes of a style, filtered by type (best, diy, hot = most downloaded first, buy, save, self
	 * for the userName), a search key (in title or keywords) and a colour.
	 */
	static String themeList(Request r) {
		DecorState d = decor(r);
		String type = r.get("type"), key = r.get("key").toLowerCase(Locale.ROOT), color = r.get("color");
		String style = r.get("style"), user = r.get("userName");
		User u = r.state().user(user);
		List<Theme> list = new ArrayList<Theme>();
		for (Theme t : d.themes) {
			if (!style.isEmpty() && !style.equals(t.style))
				continue;
			if ((type.equals("best") || type.equals("diy")) && !type.equals(t.kind))
				continue;
			if (type.equals("buy") && !owns(d, user, 1, String.valueOf(t.id)))
				continue;
			if (type.equals("save") && (u == null || !u.collectedStyles.contains(String.valueOf(t.id))))
				continue;
			if (type.equals("self") && !t.author.equals(user))
				continue;
			if (!key.isEmpty() && !t.title.toLowerCase(Locale.ROOT).contains(key) && !t.keywords.contains(key))
				continue;
			if (!color.isEmpty() && !color.equalsIgnoreCase(t.color))
				continue;
			list.add(t);
		}
		if (type.equals("hot"))
			list.sort((a, b) -> b.downloads - a.downloads);
		StringBuilder sb = new StringBuilder(HEAD).append(el("count", list.size()));
		for (Theme t : page(r, list))
			sb.append("<theme>").append(el("id", t.id)).append(el("title", t.title)).append(el("package", t.pkg))
					.append(el("status", status(d, t, user))).append(el("resource", ""))
					.append(prices(t.price, t.mobi)).append("</theme>");
		return sb.append("</root>").toString();
	}

	static String themeDetail(Request r) {
		DecorState d = decor(r);
		Theme t = d.theme(r.get("id"));
		if (t == null)
			return HEAD + "</root>";
		String user = r.get("UserName");
		User author = r.state().user(t.author);
		User u = r.state().user(user);
		return HEAD + el("id", t.id) + el("title", t.title) + el("content", t.content) + el("package", t.pkg)
				+ el("UserName", t.author) + el("NickName", author == null ? t.author : author.nickName)
				+ el("FilePath", author == null ? "" : author.headImg) + el("Keyword", t.keywords)
				+ el("DownloadNum", t.downloads) + el("status", status(d, t, user))
				+ el("Attention", t.supporters.size()) + el("PublishDate", t.publishDate)
				+ el("FileSize", d.file("/themefile/" + t.pkg + "/" + t.pkg + ".zip").length)
				+ prices(t.price, t.mobi) + el("resource", "")
				+ el("IsFavorites", u != null && u.collectedStyles.contains(String.valueOf(t.id)) ? 1 : 0) + "</root>";
	}

	/** The theme's comments, newest first. */
	static String commentList(Request r) {
		Theme t = decor(r).theme(r.get("id"));
		List<Comment> all = new ArrayList<Comment>();
		if (t != null)
			for (Comment c : t.comments)
				all.add(0, c);
		StringBuilder sb = new StringBuilder(HEAD).append(el("count", all.size()));
		for (Comment c : page(r, all)) {
			User u = r.state().user(c.userName);
			sb.append("<comment>").append(el("id", c.id)).append(el("UserName", c.userName))
					.append(el("NickName", c.nickName)).append(el("CommentDate", c.date))
					.append(el("ContentText", c.content)).append(el("FilePath", u == null ? "" : u.headImg))
					.append("</comment>");
		}
		return sb.append("</root>").toString();
	}

	static String keywordList(Request r) {
		StringBuilder sb = new StringBuilder(HEAD);
		for (String k : page(r, decor(r).keywords))
			sb.append("<keyword>").append(el("title", k)).append("</keyword>");
		return sb.append("</root>").toString();
	}

	private static String albums(Request r, List<Album> all, boolean wallpaper) {
		String style = r.get("style");
		List<Album> list = new ArrayList<Album>();
		for (Album a : all)
			if (wallpaper || style.isEmpty() || style.equals(a.style))
				list.add(a);
		StringBuilder sb = new StringBuilder(HEAD).append(el("count", list.size()));
		for (Album a : page(r, list))
			sb.append("<subject>").append(el("title", a.title)).append(el("content", a.content))
					.append(el("imgurl", wallpaper ? "http://api.launcher.example/Resource/WallPaperSubject/" + a.dir + "/preview.png" : ""))
					.append(el("dir", a.dir)).append(el("key", a.key == null ? "" : a.key)).append("</subject>");
		return sb.append("</root>").toString();
	}

	static String themeAlbums(Request r) {
		return albums(r, decor(r).themeAlbums, false);
	}

	static String wallpaperAlbums(Request r) {
		return albums(r, decor(r).wallpaperAlbums, true);
	}

	/**
	 * Counters: AddThemeDownloadNum (para1 id), AddThemeSurpportNum (para1 id, para2 +1 or -1, para4
	 * user), AddThemeComment (para1 id, para2 nick, para3 text, para4 user), AddWallDownloadNum
	 * (para1 dir, para2 photo). The root holds the new count; an unknown item gives an empty root.
	 */
	static String functions(Request r) {
		DecorState d = decor(r);
		String f = r.get("function");
		Object result = null;
		if (f.equals("AddWallDownloadNum")) {
			for (Wallpaper w : d.wallpapers)
				if (w.dir.equals(r.get("para1")) && w.photo.equals(r.get("para2")))
					result = ++w.downloads;
		} else {
			Theme t = d.theme(r.get("para1"));
			if (t != null && f.equals("AddThemeDownloadNum")) {
				result = ++t.downloads;
			} else if (t != null && f.equals("AddThemeSurpportNum")) {
				if (r.get("para2").equals("-1"))
					t.supporters.remove(r.get("para4"));
				else
					t.supporters.add(r.get("para4"));
				result = t.supporters.size();
			} else if (t != null && f.equals("AddThemeComment") && !r.get("para3").isEmpty()) {
				Comment c = new Comment();
				c.id = r.state().nextId();
				c.userName = r.get("para4");
				c.nickName = r.get("para2");
				c.content = r.get("para3");
				c.date = ServerState.format(System.currentTimeMillis());
				t.comments.add(c);
				result = t.comments.size();
			}
		}
		return HEAD + (result == null ? "" : result) + "</root>";
	}

	private static String wallpapers(Request r, boolean album, String dir) {
		List<Wallpaper> list = new ArrayList<Wallpaper>();
		String type = r.get("type");
		for (Wallpaper w : decor(r).wallpapers)
			if (w.album == album && (dir == null || dir.equals(w.dir)) && (type.isEmpty() || type.equals(w.parentDir)))
				list.add(w);
		StringBuilder sb = new StringBuilder(HEAD).append(el("count", list.size()));
		for (Wallpaper w : page(r, list))
			sb.append("<wallpaper>").append(el("ParentDirName", w.parentDir == null ? "" : w.parentDir))
					.append(el("DirName", w.dir)).append(el("PhotoName", w.photo))
					.append(el("DownloadNum", w.downloads)).append("</wallpaper>");
		return sb.append("</root>").toString();
	}

	static String wallpaperList(Request r) {
		return wallpapers(r, false, null);
	}

	static String albumWallpapers(Request r) {
		return wallpapers(r, true, r.get("dir"));
	}

	static String fontList(Request r) {
		DecorState d = decor(r);
		String user = r.get("UserName");
		StringBuilder sb = new StringBuilder(HEAD).append(el("count", d.fonts.size()));
		for (Font f : page(r, d.fonts)) {
			boolean free = owns(d, user, 3, f.name);
			sb.append("<font>").append(el("FontName", f.name)).append(prices(free ? 0 : f.price, free ? 0 : f.mobi))
					.append("</font>");
		}
		return sb.append("</root>").toString();
	}

	/** The video wallpaper categories as {"data":[{"Code","Name"}]}. */
	static String videoCategories(Request r) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> c : decor(r).videoCategories.entrySet())
			sb.append(sb.length() == 0 ? "" : ",").append(json("Code", c.getKey(), "Name", c.getValue()));
		return json("data", new StubServer.Raw("[" + sb + "]"));
	}

	/**
	 * One page of a category's videos (page from 0), newest last, as {"data":[...]}; with a key, the
	 * videos of any category whose name holds it. BuyFlag 1 for the videos the username has bought,
	 * whose price is then 0.
	 */
	static String videoList(Request r) {
		DecorState d = decor(r);
		String user = r.get("username"), base = "http://" + r.host + "/videos/";
		String key = r.get("key").toLowerCase(Locale.ROOT);
		List<Video> list = new ArrayList<Video>();
		for (Video v : d.videos)
			if (key.isEmpty() ? v.category.equals(r.get("category")) : v.name.toLowerCase(Locale.ROOT).contains(key))
				list.add(v);
		StringBuilder sb = new StringBuilder();
		for (Video v : page(r, list)) {
			boolean bought = owns(d, user, 2, String.valueOf(v.id));
			String file = base + v.name.toLowerCase(Locale.ROOT);
			User up = r.state().user(v.uploader);
			sb.append(sb.length() == 0 ? "" : ",").append(json("ID", v.id, "Name", v.name, "SortCode", v.category,
					"Pic", file + ".jpg", "Preview", file + "_preview.mp4", "Video", file + ".mp4",
					"Size", d.file("/videos/" + v.name.toLowerCase(Locale.ROOT) + ".mp4").length, "BuyFlag", bought ? 1 : 0,
					"Price", bought ? 0 : v.price, "FavorablePrice", bought ? 0 : v.price, "mobi", bought ? 0 : v.mobi,
					"Favorablemobi", bought ? 0 : v.mobi, "Uploader", v.uploader,
					"NickName", up == null ? v.uploader : up.nickName, "DownCount",
					String.valueOf(r.state().videoDownloads.getOrDefault(String.valueOf(v.id), 0))));
		}
		return json("data", new StubServer.Raw("[" + sb + "]"));
	}

	/**
	 * Buys theme (Flag 1, id), video wallpaper (Flag 2, id) or font (Flag 3, id = its name) with the user's MoBi: success 1 and
	 * the coins taken once; 0 with a message when the item, the user or the coins are missing. A
	 * second buy of the same item takes nothing.
	 */
	static String buy(Request r) {
		DecorState d = decor(r);
		User u = r.state().user(r.get("username"));
		int flag = r.getInt("Flag", 0);
		String id = r.get("id");
		int cost;
		if (flag == 1 && d.theme(id) != null)
			cost = d.theme(id).mobi;
		else if (flag == 3 && d.font(id) != null)
			cost = d.font(id).mobi;
		else if (flag == 2 && d.video(id) != null)
			cost = d.video(id).mobi;
		else
			return json("success", 0, "Message", "no such item");
		if (u == null)
			return json("success", 0, "Message", "not signed in");
		if (owns(d, u.userName, flag, id))
			return json("success", 1, "Message", "already bought");
		if (u.mobi < cost)
			return json("success", 0, "Message", "not enough coins");
		u.mobi -= cost;
		d.bought(u.userName).add(flag + ":" + id);
		return json("success", 1, "Message", "bought");
	}

	/** Whether the user may have the theme (StyleId): a free one, one bought, or one the user made. */
	private static boolean granted(Request r) {
		Theme t = decor(r).theme(r.get("StyleId"));
		String user = r.get("UserName");
		return t != null && (t.price == 0 && t.mobi == 0 || owns(decor(r), user, 1, String.valueOf(t.id)) || t.author.equals(user));
	}

	/** The detail's download: success 1 (and one more download) when granted, else 0. */
	static String downloadTheme(Request r) {
		if (!granted(r))
			return StubServer.xml(r, 0, "Buy the theme first", null);
		decor(r).theme(r.get("StyleId")).downloads++;
		return StubServer.xml(r, 1, "", null);
	}

	/** The detail's apply: success 1 when granted, else 0. */
	static String applyTheme(Request r) {
		return granted(r) ? StubServer.xml(r, 1, "", null) : StubServer.xml(r, 0, "Buy the theme first", null);
	}
}
