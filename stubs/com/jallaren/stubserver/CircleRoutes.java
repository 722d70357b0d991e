// Stand-in for the app's own server: the mobile circle (articles, replies, follows, ranks, ranges),
// red packets, shake and drift bottles, notes, browser favourites, ads (no fill) and the
// make-money pages' data (with the message center and the install-an-app-for-a-red-packet ticker).
// One handler method per path; answers are computed from ServerState.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.el;
import static com.jallaren.stubserver.StubServer.json;
import static com.jallaren.stubserver.StubServer.x;
import static com.jallaren.stubserver.StubServer.xml;

import com.jallaren.stubserver.ServerState.Article;
import com.jallaren.stubserver.ServerState.Bottle;
import com.jallaren.stubserver.ServerState.Note;
import com.jallaren.stubserver.ServerState.Range;
import com.jallaren.stubserver.ServerState.RedBag;
import com.jallaren.stubserver.ServerState.Reply;
import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CircleRoutes {

	/** Where uploaded files are served from (see {@link StubServer}). */
	static final String FILE_ROOT = "http://api.launcher.example/upload/";

	private CircleRoutes() {
	}

	static void register() {
		StubServer.route("/api/MobileCircle/GetArticleList.aspx", CircleRoutes::getArticleList);
		StubServer.route("/api/MobileCircle/GetArticleDetail.aspx", CircleRoutes::getArticleDetail);
		StubServer.route("/api/MobileCircle/GetReplyList.aspx", CircleRoutes::getReplyList);
		StubServer.route("/api/MobileCircle/ArticleOperate.aspx", CircleRoutes::articleOperate);
		StubServer.route("/api/MobileCircle/DeleteReply.aspx", CircleRoutes::deleteReply);
		StubServer.route("/api/MobileCircle/PublishArticle.aspx", CircleRoutes::publishArticle);
		StubServer.route("/api/MobileCircle/GetAboutMeList.aspx", CircleRoutes::getAboutMeList);
		StubServer.route("/api/MobileCircle/GetRangeList.aspx", CircleRoutes::getRangeList);
		StubServer.route("/api/MobileCircle/GetFriendsAndFans.aspx", CircleRoutes::getFriendsAndFans);
		StubServer.route("/api/MobileCircle/SearchFriends.aspx", CircleRoutes::searchFriends);
		StubServer.route("/api/MobileCircle/Attention.aspx", CircleRoutes::attention);
		StubServer.route("/api/MobileCircle/GetRankList.aspx", CircleRoutes::getRankList);
		StubServer.route("/api/MobileCircle/GetRankItemList.aspx", CircleRoutes::getRankItemList);
		StubServer.route("/api/MobileCircle/GetShortcutMenu.aspx", CircleRoutes::getShortcutMenu);
		StubServer.route("/api/MobileCircle/SendRedPacket.aspx", CircleRoutes::sendRedPacket);
		StubServer.route("/api/MobileCircle/GetRedBagDetail.aspx", CircleRoutes::getRedBagDetail);
		StubServer.route("/api/MobileCircle/GetRecievedRedBagList.aspx", CircleRoutes::getRecievedRedBagList);
		StubServer.route("/api/MobileCircle/GetSendRedBagList.aspx", CircleRoutes::getSendRedBagList);
		StubServer.route("/api/MobileCircle/RecoveryRedBag.aspx", CircleRoutes::recoveryRedBag);
		StubServer.route("/api/DaLong/GetRechargeList.aspx", CircleRoutes::getRechargeList);
		StubServer.route("/api/FindFriend/SaveShake.aspx", CircleRoutes::saveShake);
		StubServer.route("/api/FindFriend/GetNearbyList.aspx", CircleRoutes::getNearbyList);
		StubServer.route("/api/FindFriend/FindDriftBottle.aspx", CircleRoutes::findDriftBottle);
		StubServer.route("/api/FindFriend/GetMyDriftBottle.aspx", CircleRoutes::getMyDriftBottle);
		StubServer.route("/api/FindFriend/PublishDriftBottle.aspx", CircleRoutes::publishDriftBottle);
		StubServer.route("/api/FindFriend/ThrowDriftBottle.aspx", CircleRoutes::throwDriftBottle);
		StubServer.route("/api/Note/GetNoteList.aspx", CircleRoutes::getNoteList);
		StubServer.route("/api/Note/DeleteNote.aspx", CircleRoutes::deleteNote);
		StubServer.route("/api/GetIEUrl.aspx", CircleRoutes::getIEUrl);
		StubServer.route("/api/SaveIEUrl.aspx", CircleRoutes::saveIEUrl);
		StubServer.route("/api/ClearIEUrl.aspx", CircleRoutes::clearIEUrl);
		StubServer.route("/api/GetCustomAdList.aspx", CircleRoutes::getCustomAdList);
		StubServer.route("/api/GetVideoAdList.aspx", CircleRoutes::getVideoAdList);
		StubServer.route("/api/SetVideoDownCount.aspx", CircleRoutes::setVideoDownCount);
		StubServer.route("/tools/GetHotNews.aspx", CircleRoutes::getHotNews);
		StubServer.route("/tools/GetHotSearchKey.aspx", CircleRoutes::getHotSearchKey);
		StubServer.route("/api/makemoney/GetMakeMoneyInfos.aspx", CircleRoutes::getMakeMoneyInfos);
		StubServer.route("/api/makemoney/GetInviteInfo.aspx", CircleRoutes::getInviteInfo);
		StubServer.route("/api/makemoney/GetApprenticeTributeInfos.aspx", CircleRoutes::getApprenticeTributeInfos);
		StubServer.route("/api/makemoney/GetCoinRankInfos.aspx", CircleRoutes::getCoinRankInfos);
		StubServer.route("/api/makemoney/GetMessages.aspx", CircleRoutes::getMessages);
		StubServer.route("/api/makemoney/GetAppRedPackageList.aspx", CircleRoutes::getAppRedPackageList);
		StubServer.route("/tools/UploadWallpaper.aspx", CircleRoutes::uploadWallpaper);
		StubServer.route("/tools/CollectStyle.aspx", CircleRoutes::collectStyle);
		StubServer.route("/tools/CancelCollectStyle.aspx", CircleRoutes::cancelCollectStyle);
		StubServer.route("/api/makemoney/CommitInviteCode.aspx", CircleRoutes::commitInviteCode);
		StubServer.route("/api/makemoney/GetInviteWndInfos.aspx", CircleRoutes::getInviteWndInfos);
		StubServer.route("/api/makemoney/BindAlipay.aspx", CircleRoutes::bindAlipay);
		StubServer.route("/api/makemoney/GetBindAlipay.aspx", CircleRoutes::getBindAlipay);
		StubServer.route("/api/makemoney/GetNewExchangeInfos.aspx", CircleRoutes::getNewExchangeInfos);
		StubServer.route("/api/makemoney/ExchangeNew.aspx", CircleRoutes::exchangeNew);
		StubServer.route("/api/DaLong/GetMemberPriceList.aspx", CircleRoutes::getMemberPriceList);
		StubServer.route("/api/DaLong/MemberUpgradeByCoins.aspx", CircleRoutes::memberUpgradeByCoins);
	}

	// ------------------------------------------------------------------ helpers

	private static User me(Request r) {
		return r.state().user(r.get("UserName"));
	}

	private static <T> List<T> page(List<T> all, Request r, int defaultSize) {
		int page = Math.max(0, r.getInt("Page", 0));
		int size = r.getInt("PageSize", defaultSize);
		if (size <= 0)
			size = defaultSize;
		int from = Math.min(all.size(), page * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static String nick(ServerState s, String userName) {
		User u = s.user(userName);
		return u == null ? userName : u.nickName;
	}

	private static String head(ServerState s, String userName) {
		User u = s.user(userName);
		return u == null ? "" : u.headImg;
	}

	/** A post's or reply's time as the circle's lists read it (MobileCircleTools.formatTime). */
	private static String publishTime(long millis) {
		return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(millis));
	}

	private static String replyXml(ServerState s, Reply rep) {
		return "<Reply>" + el("ID", rep.id) + el("UserName", rep.userName) + el("UserNick", nick(s, rep.userName))
				+ el("ToUserName", rep.toUserName)
				+ el("ToUserNick", rep.toUserName.isEmpty() ? "" : nick(s, rep.toUserName))
				+ el("Content", rep.content) + "</Reply>";
	}

	private static String articleXml(ServerState s, Article a, String viewer) {
		User author = s.user(a.userName);
		StringBuilder sb = new StringBuilder("<Article>");
		sb.append(el("ID", a.id)).append(el("InfoID", "")).append(el("InfoType", a.type))
				.append(el("UserName", a.userName)).append(el("NickName", nick(s, a.userName)))
				.append(el("HeadImg", head(s, a.userName))).append(el("PublishTime", publishTime(a.time)))
				.append(el("Relationship", s.relationship(viewer, a.userName))).append(el("Content", a.content))
				.append(el("AdInfo", "")).append(el("VisitCount", a.visitCount))
				.append(el("PraisedCount", a.praised.size())).append(el("ReplyCount", a.replies.size()))
				.append(el("MemberType", author == null ? 0 : author.memberType)).append(el("RangeType", a.rangeType))
				.append(el("Latitude", a.latitude)).append(el("Longitude", a.longitude))
				.append(el("Location", a.location)).append(el("IsPraised", a.praised.contains(viewer) ? 1 : 0))
				.append(el("IsFavorite", 0)).append(el("IsPublic", a.isPublic ? 1 : 0)).append(el("ExpireTime", ""));
		sb.append("<FileList>");
		for (String f : a.files)
			sb.append("<File>").append(el("Url", FILE_ROOT + f)).append(el("SmallUrl", FILE_ROOT + f))
					.append(el("FileSize", fileSize(s, f))).append(el("Ext", a.ext)).append("</File>");
		sb.append("</FileList><PraisedList>");
		for (String p : a.praised)
			sb.append("<Praised>").append(el("UserName", p)).append(el("UserNick", nick(s, p))).append("</Praised>");
		sb.append("</PraisedList><ReplyList>");
		for (Reply rep : a.replies)
			sb.append(replyXml(s, rep));
		sb.append("</ReplyList></Article>");
		return sb.toString();
	}

	private static int fileSize(ServerState s, String name) {
		byte[] data = s.files.get(name);
		return data == null ? 0 : data.length;
	}

	/** Whether viewer may see the article: public ones, or any of the author's own. */
	private static boolean visible(ServerState s, Article a, String viewer) {
		if (a.userName.equals(viewer))
			return true;
		if (!a.isPublic)
			return false;
		if (a.rangeType == 1)
			return s.relationship(viewer, a.userName).equals("3");
		return true;
	}

	// ------------------------------------------------------------------ articles

	/**
	 * Newest first. Type 5: the articles of the user named by ID; 8: of the users the viewer
	 * follows; 2: most praised first; 4: video posts; other types: every article the viewer may see.
	 */
	static String getArticleList(Request r) {
		ServerState s = r.state();
		String viewer = r.get("UserName");
		int type = r.getInt("Type", 1);
		User me = s.user(viewer);
		List<Article> list = new ArrayList<Article>();
		for (Article a : s.articles) {
			if (!visible(s, a, viewer))
				continue;
			if (type == 5 && !a.userName.equals(r.get("ID")))
				continue;
			if (type == 8 && (me == null || !me.following.contains(a.userName)))
				continue;
			if (type == 4 && a.type != 3)
				continue;
			list.add(a);
		}
		Collections.reverse(list);
		if (type == 2)
			list.sort(Comparator.comparingInt((Article a) -> a.praised.size()).reversed());
		StringBuilder sb = new StringBuilder("<ArticleList>");
		for (Article a : page(list, r, 10))
			sb.append(articleXml(s, a, viewer));
		return xml(r, 1, "", sb.append("</ArticleList>").toString());
	}

	static String getArticleDetail(Request r) {
		Article a = r.state().article(r.getInt("ArticleID", -1));
		if (a == null || !visible(r.state(), a, r.get("UserName")))
			return xml(r, 0, "The post no longer exists", null);
		a.visitCount++;
		return xml(r, 1, "", "<ArticleList>" + articleXml(r.state(), a, r.get("UserName")) + "</ArticleList>");
	}

	static String getReplyList(Request r) {
		Article a = r.state().article(r.getInt("ArticleID", -1));
		if (a == null)
			return xml(r, 0, "The post no longer exists", null);
		StringBuilder sb = new StringBuilder("<ReplyList>");
		for (Reply rep : page(a.replies, r, 10))
			sb.append(replyXml(r.state(), rep));
		return xml(r, 1, "", sb.append("</ReplyList>").toString());
	}

	/**
	 * Type 1 praise (again: take back), 2 reply to Para with Content, 3 delete (author only),
	 * 7 make private (author only), other types: move to the range of that number, paid in coins.
	 */
	static String articleOperate(Request r) {
		ServerState s = r.state();
		User u = me(r);
		Article a = s.article(r.getInt("ArticleID", -1));
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		if (a == null)
			return xml(r, 0, "The post no longer exists", null);
		int type = r.getInt("Type", 0);
		switch (type) {
			case 1:
				if (!a.praised.remove(u.userName))
					a.praised.add(u.userName);
				return xml(r, 1, "", el("PraisedCount", a.praised.size()));
			case 2: {
				String content = r.get("Content");
				if (content.trim().isEmpty())
					return xml(r, 0, "Write something first", null);
				Reply rep = new Reply();
				rep.id = s.nextId();
				rep.userName = u.userName;
				rep.toUserName = s.user(r.get("Para")) == null ? "" : s.user(r.get("Para")).userName;
				rep.content = content;
				rep.time = System.currentTimeMillis();
				a.replies.add(rep);
				return xml(r, 1, "", el("ReplyID", rep.id));
			}
			case 3:
				if (!a.userName.equals(u.userName))
					return xml(r, 0, "Only the author can delete a post", null);
				s.articles.remove(a);
				return xml(r, 1, "", null);
			case 7:
				if (!a.userName.equals(u.userName))
					return xml(r, 0, "Only the author can change a post", null);
				a.isPublic = false;
				return xml(r, 1, "", null);
			default: {
				Range range = null;
				for (Range g : s.ranges)
					if (g.type == type)
						range = g;
				if (range == null)
					return xml(r, 0, "Unknown operation", null);
				if (u.coins < range.beans)
					return xml(r, 0, "Not enough coins", null);
				u.coins -= range.beans;
				a.rangeType = range.type;
				s.articles.remove(a);
				s.articles.add(a);
				return xml(r, 1, "", el("CurrentCoins", u.coins));
			}
		}
	}

	/** Result 0 deleted, 1 no such reply, 2 neither the reply's nor the post's author. */
	static String deleteReply(Request r) {
		ServerState s = r.state();
		Article a = s.article(r.getInt("ArticleID", -1));
		String user = r.get("UserName");
		int replyId = r.getInt("ReplyID", -1);
		Reply found = null;
		if (a != null)
			for (Reply rep : a.replies)
				if (rep.id == replyId)
					found = rep;
		int result;
		if (found == null) {
			result = 1;
		} else if (!found.userName.equals(user) && !a.userName.equals(user)) {
			result = 2;
		} else {
			a.replies.remove(found);
			result = 0;
		}
		return xml(r, result == 0 ? 1 : 0, "", el("Result", result));
	}

	/** Keeps a new post with its uploaded files; a paid range costs its coins. */
	static String publishArticle(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		String content = r.get("Content");
		if (content.trim().isEmpty() && r.files.isEmpty())
			return xml(r, 0, "Nothing to publish", null);
		int rangeType = r.getInt("RangeType", 0);
		for (Range g : s.ranges)
			if (g.type == rangeType && g.beans > 0) {
				if (u.coins < g.beans)
					return xml(r, 0, "Not enough coins", null);
				u.coins -= g.beans;
			}
		Article a = s.addArticle(u.userName, content, System.currentTimeMillis());
		a.type = r.getInt("Type", 1);
		a.ext = r.get("Ext");
		a.rangeType = rangeType;
		a.location = r.get("Location");
		a.longitude = r.get("Longitude");
		a.latitude = r.get("Latitude");
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String name = a.id + "_" + f.getKey();
			s.files.put(name, f.getValue());
			a.files.add(name);
		}
		return xml(r, 1, "", el("ArticleID", a.id));
	}

	/** Replies to the user's posts and replies addressed to the user, newest first. */
	static String getAboutMeList(Request r) {
		ServerState s = r.state();
		String me = r.get("UserName");
		List<String[]> items = new ArrayList<String[]>();
		List<Article> sorted = new ArrayList<Article>(s.articles);
		for (Article a : sorted)
			for (Reply rep : a.replies)
				if (!rep.userName.equals(me) && (a.userName.equals(me) || rep.toUserName.equals(me)))
					items.add(new String[]{String.valueOf(rep.time), String.valueOf(a.id), String.valueOf(rep.id)});
		items.sort(Comparator.comparing((String[] i) -> Long.parseLong(i[0])).reversed());
		StringBuilder sb = new StringBuilder("<ArticleList>");
		for (String[] i : page(items, r, 10)) {
			Article a = s.article(Integer.parseInt(i[1]));
			Reply rep = null;
			for (Reply x : a.replies)
				if (String.valueOf(x.id).equals(i[2]))
					rep = x;
			sb.append("<Article>").append(el("ReplyID", rep.id)).append(el("ReplyContent", rep.content))
					.append(el("ReplyUserHeadImg", head(s, rep.userName))).append(el("ReplyUserName", rep.userName))
					.append(el("ReplyUserNick", nick(s, rep.userName))).append(el("ArticleContent", a.content))
					.append(el("ArticleId", a.id))
					.append(el("ArticleImageUrl", a.files.isEmpty() ? "" : FILE_ROOT + a.files.get(0)))
					.append(el("ArticType", a.type)).append(el("PublishTime", publishTime(rep.time)))
					.append(el("NickName", nick(s, a.userName))).append(el("UserName", a.userName))
					.append(el("ToNickName", rep.toUserName.isEmpty() ? "" : nick(s, rep.toUserName)))
					.append("<ReplyList>");
			for (Reply x : a.replies)
				sb.append(replyXml(s, x));
			sb.append("</ReplyList></Article>");
		}
		return xml(r, 1, "", sb.append("</ArticleList>").toString());
	}

	static String getRangeList(Request r) {
		StringBuilder sb = new StringBuilder();
		for (Range g : r.state().ranges)
			sb.append("<RangeInfo>").append(el("RangeType", g.type)).append(el("RangeContent", g.content))
					.append(el("BeanNumber", g.beans)).append(el("RangeTime", g.hours)).append("</RangeInfo>");
		return xml(r, 1, "", sb.toString());
	}

	// ------------------------------------------------------------------ friends and ranks

	private static String userInfoXml(ServerState s, User u, String viewer, String numTag, Object num) {
		return "<UserInfo>" + el("UserID", u.inviteCode) + el("UserName", u.userName) + el("NickName", u.nickName)
				+ el("HeadUrl", u.headImg) + el("ThemeNum", themeCount(s, u.userName)) + el("FansNum", s.fansCount(u.userName))
				+ el("Relationship", s.relationship(viewer, u.userName)) + el("Sign", u.intro)
				+ el("Modou", u.mobi) + el("RedbagId", "") + (numTag == null ? "" : el(numTag, num)) + "</UserInfo>";
	}

	/** Type 1 the users followed, 2 the fans, 3 suggestions (neither followed nor self). */
	static String getFriendsAndFans(Request r) {
		ServerState s = r.state();
		User me = me(r);
		if (me == null)
			return xml(r, 0, "Sign in first", null);
		int type = r.getInt("Type", 1);
		List<User> list = new ArrayList<User>();
		for (User u : s.users.values()) {
			if (u == me || u.disabled)
				continue;
			boolean follows = me.following.contains(u.userName);
			boolean fan = u.following.contains(me.userName);
			if ((type == 1 && follows) || (type == 2 && fan) || (type == 3 && !follows))
				list.add(u);
		}
		StringBuilder sb = new StringBuilder("<UserInfoList>");
		for (User u : page(list, r, 20))
			sb.append(userInfoXml(s, u, me.userName, null, null));
		return xml(r, 1, "", sb.append("</UserInfoList>").toString());
	}

	static String searchFriends(Request r) {
		ServerState s = r.state();
		String key = r.get("Key").toLowerCase();
		List<User> list = new ArrayList<User>();
		for (User u : s.users.values())
			if (!u.disabled && !key.isEmpty() && (u.userName.toLowerCase().contains(key)
					|| u.nickName.toLowerCase().contains(key) || u.phone.equals(key)))
				list.add(u);
		StringBuilder sb = new StringBuilder("<UserInfoList>");
		for (User u : page(list, r, 20))
			sb.append(userInfoXml(s, u, r.get("UserName"), null, null));
		return xml(r, 1, "", sb.append("</UserInfoList>").toString());
	}

	/** Type 1 follow, 4 stop following; success 1 when the relation changed. */
	static String attention(Request r) {
		ServerState s = r.state();
		User me = me(r);
		User other = s.user(r.get("ToUserName"));
		if (me == null || other == null || me == other)
			return xml(r, 0, "No such user", null);
		int type = r.getInt("Type", 1);
		boolean changed = type == 4 ? me.following.remove(other.userName) : me.following.add(other.userName);
		return xml(r, changed ? 1 : 0, "", el("Relationship", s.relationship(me.userName, other.userName)));
	}

	private static List<User> ranked(ServerState s, Comparator<User> by) {
		List<User> list = new ArrayList<User>();
		for (User u : s.users.values())
			if (!u.disabled)
				list.add(u);
		list.sort(by);
		return list;
	}

	private static Comparator<User> rankOrder(ServerState s, int type) {
		if (type == 2)
			return Comparator.comparingInt((User u) -> s.postCount(u.userName)).reversed();
		if (type == 3)
			return Comparator.comparingInt((User u) -> themeCount(s, u.userName)).reversed();
		return Comparator.comparingLong((User u) -> u.coins).reversed();
	}

	private static Object rankValue(ServerState s, User u, int type) {
		return type == 2 ? s.postCount(u.userName) : type == 3 ? themeCount(s, u.userName) : u.coins;
	}

	/** The themes the user made (the theme makers' board). */
	private static int themeCount(ServerState s, String userName) {
		int n = 0;
		for (DecorState.Theme t : s.decor.themes)
			if (t.author.equals(userName))
				n++;
		return n;
	}

	/** The three boards (coins, posts, themes) with the user's place on each, top five shown. */
	static String getRankList(Request r) {
		ServerState s = r.state();
		String me = r.get("UserName");
		String[][] boards = {{"StartList", "StartRank", "BeanNum"}, {"CircleList", "CircleRank", "PostNum"},
				{"ThemeList", "ThemeRank", "ThemeNum"}};
		StringBuilder sb = new StringBuilder();
		for (int b = 0; b < boards.length; b++) {
			List<User> list = ranked(s, rankOrder(s, b + 1));
			int place = 0;
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).userName.equals(me))
					place = i + 1;
			sb.append('<').append(boards[b][0]).append('>').append(el(boards[b][1], place));
			for (User u : list.subList(0, Math.min(5, list.size())))
				sb.append(userInfoXml(s, u, me, boards[b][2], rankValue(s, u, b + 1)));
			sb.append("</").append(boards[b][0]).append('>');
		}
		return xml(r, 1, "", sb.toString());
	}

	static String getRankItemList(Request r) {
		ServerState s = r.state();
		int type = r.getInt("Type", 1);
		StringBuilder sb = new StringBuilder("<UserList>");
		for (User u : page(ranked(s, rankOrder(s, type)), r, 20))
			sb.append(userInfoXml(s, u, r.get("UserName"), "Num", rankValue(s, u, type)));
		return xml(r, 1, "", sb.append("</UserList>").toString());
	}

	/** The square's shortcut channels, by the codes the app's channel grid opens. */
	static String getShortcutMenu(Request r) {
		String[][] channels = {{"TodayTask", "Today's tasks"}, {"Gifts", "Gifts"}, {"RedEnvelop", "Red packets"},
				{"MemberUpgrade", "Membership"}, {"ModouCharge", "Recharge"}, {"ActivitiesShareVideo", "Share videos"},
				{"RankList", "Ranks"}, {"EarnModou", "Income"}};
		StringBuilder sb = new StringBuilder();
		for (String[] c : channels)
			sb.append("<Shortcut>").append(el("Code", c[0])).append(el("Title", c[1])).append(el("Image", ""))
					.append(el("Isselected", 1)).append("</Shortcut>");
		return xml(r, 1, "", sb.toString());
	}

	// ------------------------------------------------------------------ red packets

	/**
	 * Takes bean from the sender's beans (mobi) and keeps the packets: with IsGiveType 1 bean is the
	 * total of num packets (the app multiplies before sending), else one packet of bean.
	 */
	static String sendRedPacket(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		int num = Math.max(1, r.getInt("Num", 1));
		int bean = r.getInt("Bean", 0);
		boolean group = r.getInt("IsGiveType", 0) == 1;
		int total = bean;
		if (bean <= 0)
			return xml(r, 0, "Enter an amount", null);
		if (u.mobi < total)
			return xml(r, 0, "Not enough coins", null);
		u.mobi -= total;
		RedBag b = new RedBag();
		b.id = s.nextId();
		b.sender = u.userName;
		b.message = r.get("Message");
		b.type = r.getInt("Type", 1);
		b.roomId = r.get("RoomId");
		b.total = group ? num : 1;
		b.totalBeans = total;
		for (int i = 0; i < b.total; i++)
			b.left.add(group ? bean / num + (i < bean % num ? 1 : 0) : total);
		b.time = System.currentTimeMillis();
		s.redBags.add(b);
		return xml(r, 1, "", el("RedBagId", b.id) + el("Coins", total) + el("CurrentCoins", u.mobi));
	}

	private static RedBag redBag(ServerState s, String id) {
		for (RedBag b : s.redBags)
			if (String.valueOf(b.id).equals(id))
				return b;
		return null;
	}

	/**
	 * The packet, opening one of its shares for the asking user when one is left for them. Success:
	 * 0 a share opened now, 1 none left for this user, 2 not for this user (or no such packet),
	 * 3 opened before, 4 taken back by its sender.
	 */
	static String getRedBagDetail(Request r) {
		ServerState s = r.state();
		RedBag b = redBag(s, r.get("RedBagId"));
		User u = me(r);
		if (b == null || u == null)
			return xml(r, 0, "No such red packet", el("Success", 2));
		int success;
		if (b.received.containsKey(u.userName))
			success = 3;
		else if (b.sender.equals(u.userName))
			success = 2;
		else if (b.recovered)
			success = 4;
		else if (b.left.isEmpty())
			success = 1;
		else {
			int got = b.left.remove(0);
			b.received.put(u.userName, got);
			b.receivedTime.put(u.userName, System.currentTimeMillis());
			u.mobi += got;
			success = 0;
		}
		Integer mine = b.received.get(u.userName);
		StringBuilder sb = new StringBuilder();
		sb.append(el("Success", success)).append(el("SendNickName", nick(s, b.sender)))
				.append(el("SendHeadUrl", head(s, b.sender))).append(el("SendUserName", b.sender))
				.append(el("BeanNum", mine == null ? 0 : mine)).append(el("TotalRedBag", b.total))
				.append(el("SurplusRedBag", b.left.size())).append(el("TotalBean", b.totalBeans))
				.append(el("SurplusBean", sum(b.left))).append("<RedbagInfo>");
		for (Map.Entry<String, Integer> e : b.received.entrySet())
			sb.append("<UserInfo>").append(el("UserNickName", nick(s, e.getKey())))
					.append(el("HeadUrl", head(s, e.getKey()))).append(el("GetBeanNum", e.getValue()))
					.append(el("DrawTime", ServerState.format(b.receivedTime.get(e.getKey()))))
					.append(el("UserName", e.getKey())).append("</UserInfo>");
		sb.append("</RedbagInfo>");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + el("FingerPrint", r.get("FingerPrint"))
				+ el("Message", b.message) + sb + "</root>";
	}

	private static int sum(List<Integer> l) {
		int n = 0;
		for (int i : l)
			n += i;
		return n;
	}

	static String getRecievedRedBagList(Request r) {
		ServerState s = r.state();
		String me = r.get("UserName");
		List<RedBag> list = new ArrayList<RedBag>();
		for (RedBag b : s.redBags)
			if (b.received.containsKey(me))
				list.add(b);
		Collections.reverse(list);
		StringBuilder sb = new StringBuilder("<RedbagList>");
		for (RedBag b : page(list, r, 20))
			sb.append("<RedbagInfo>").append(el("RedbagId", b.id)).append(el("Message", b.message))
					.append(el("RedbagType", b.type)).append(el("ReceivedTime", ServerState.format(b.receivedTime.get(me))))
					.append(el("SendNickName", nick(s, b.sender))).append(el("ReceivedBeannum", b.received.get(me)))
					.append("</RedbagInfo>");
		return xml(r, 1, "", sb.append("</RedbagList>").toString());
	}

	static String getSendRedBagList(Request r) {
		ServerState s = r.state();
		String me = r.get("UserName");
		List<RedBag> list = new ArrayList<RedBag>();
		for (RedBag b : s.redBags)
			if (b.sender.equals(me))
				list.add(b);
		Collections.reverse(list);
		StringBuilder sb = new StringBuilder("<RedbagList>");
		for (RedBag b : page(list, r, 20)) {
			String toWho = b.roomId.isEmpty() ? String.join(",", b.received.keySet()) : b.roomId;
			sb.append("<RedbagInfo>").append(el("RedbagId", b.id)).append(el("RecoveryBean", sum(b.left)))
					.append(el("ReceivedBean", b.totalBeans - sum(b.left))).append(el("RedbagType", b.type))
					.append(el("SendTime", ServerState.format(b.time))).append(el("ToWho", toWho))
					.append(el("canRecovery", b.recovered || b.left.isEmpty() ? 1 : 0)).append("</RedbagInfo>");
		}
		return xml(r, 1, "", sb.append("</RedbagList>").toString());
	}

	/** Result 0 taken back, 1 nothing left, 2 not the sender's, 3 no such packet. */
	static String recoveryRedBag(Request r) {
		ServerState s = r.state();
		RedBag b = redBag(s, r.get("RedBagId"));
		User u = me(r);
		int result;
		if (b == null || u == null)
			result = 3;
		else if (!b.sender.equals(u.userName))
			result = 2;
		else if (b.recovered || b.left.isEmpty())
			result = 1;
		else {
			u.mobi += sum(b.left);
			b.left.clear();
			b.recovered = true;
			result = 0;
		}
		return xml(r, result == 0 ? 1 : 0, "", el("Result", result));
	}

	/** The bean (mobi) packs on sale: price in yuan, ten beans a yuan; no banners. */
	static String getRechargeList(Request r) {
		StringBuilder list = new StringBuilder("[");
		int[] prices = { 6, 30, 98 };
		for (int i = 0; i < prices.length; i++)
			list.append(i > 0 ? "," : "").append(StubServer.json("OrgPrice", prices[i], "RealPrice", (double) prices[i],
					"Title", prices[i] * 10 + "", "Tips", "", "flag", 1));
		return StubServer.json("RechargeList", new StubServer.Raw(list.append("]").toString()), "AdList",
				new StubServer.Raw("[]"));
	}

	// ------------------------------------------------------------------ shake and bottles

	/** Records the shake and answers the other user who shook most recently (within a minute). */
	static String saveShake(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		long now = System.currentTimeMillis();
		u.lastShake = now;
		u.latitude = r.get("Latitude");
		u.longitude = r.get("Longitude");
		User match = null;
		for (User o : s.users.values())
			if (o != u && now - o.lastShake < 60000L && (match == null || o.lastShake > match.lastShake))
				match = o;
		if (match == null)
			return xml(r, 0, "Nobody else is shaking", null);
		return xml(r, 1, "", "<LocationInfo>" + el("UserName", match.userName) + el("NickName", match.nickName)
				+ el("HeadImg", match.headImg) + el("Latitude", match.latitude) + el("Lontitude", match.longitude)
				+ el("Radius", 0) + el("Country", "") + el("City", "") + el("District", "") + el("Street", "")
				+ el("Addr", "") + el("Location", "") + el("AddTime", ServerState.format(match.lastShake))
				+ "</LocationInfo>");
	}

	/** Whole metres between two points (haversine). */
	private static long metres(String lat1, String lon1, String lat2, String lon2) {
		double p1 = Math.toRadians(Double.parseDouble(lat1)), p2 = Math.toRadians(Double.parseDouble(lat2));
		double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** Keeps the asker's position and pages the other users with a position, nearest first. */
	static String getNearbyList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		if (r.get("Latitude").isEmpty() || r.get("Longitude").isEmpty())
			return xml(r, 0, "Position unknown", null);
		u.latitude = r.get("Latitude");
		u.longitude = r.get("Longitude");
		List<User> near = new ArrayList<User>();
		for (User o : s.users.values())
			if (o != u && !o.latitude.isEmpty() && !o.longitude.isEmpty())
				near.add(o);
		near.sort(Comparator.comparingLong(o -> metres(u.latitude, u.longitude, o.latitude, o.longitude)));
		StringBuilder sb = new StringBuilder("<LocationList>");
		for (User o : page(near, r, 10))
			sb.append("<LocationInfo>").append(el("UserName", o.userName)).append(el("NickName", o.nickName))
					.append(el("HeadImg", o.headImg)).append(el("Latitude", o.latitude))
					.append(el("Lontitude", o.longitude)).append(el("Radius", 0)).append(el("Country", ""))
					.append(el("City", "")).append(el("District", "")).append(el("Street", "")).append(el("Addr", ""))
					.append(el("Location", "")).append(el("Distance", metres(u.latitude, u.longitude, o.latitude, o.longitude)))
					.append(el("AddTime", o.lastShake > 0 ? ServerState.format(o.lastShake) : ""))
					.append(el("Relationship", s.relationship(u.userName, o.userName))).append("</LocationInfo>");
		return xml(r, 1, "", sb.append("</LocationList>").toString());
	}

	private static String bottleXml(ServerState s, Bottle b, String viewer) {
		return "<Bottle>" + el("ID", b.id) + el("UserName", b.userName) + el("NickName", nick(s, b.userName))
				+ el("HeadImg", head(s, b.userName)) + el("Content", b.content)
				+ el("File", b.file.isEmpty() ? "" : FILE_ROOT + b.file) + el("PublishTime", ServerState.format(b.time))
				+ el("Relationship", s.relationship(viewer, b.userName)) + "</Bottle>";
	}

	/** Gives the user a floating bottle thrown by someone else, if any. */
	static String findDriftBottle(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		for (Bottle b : s.bottles)
			if (b.holder.isEmpty() && !b.userName.equals(u.userName)) {
				b.holder = u.userName;
				return xml(r, 1, "", bottleXml(s, b, u.userName));
			}
		return xml(r, 0, "The sea is empty", null);
	}

	static String getMyDriftBottle(Request r) {
		ServerState s = r.state();
		String me = r.get("UserName");
		List<Bottle> list = new ArrayList<Bottle>();
		for (Bottle b : s.bottles)
			if (b.userName.equals(me) || b.holder.equals(me))
				list.add(b);
		StringBuilder sb = new StringBuilder("<BottleList>");
		for (Bottle b : page(list, r, 20))
			sb.append(bottleXml(s, b, me));
		return xml(r, 1, "", sb.append("</BottleList>").toString());
	}

	static String publishDriftBottle(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		Bottle b = new Bottle();
		b.id = s.nextId();
		b.userName = u.userName;
		b.type = r.getInt("Type", 1);
		b.content = r.get("Content");
		byte[] file = r.files.get("File");
		if (file != null) {
			b.file = "bottle_" + b.id;
			s.files.put(b.file, file);
		}
		if (b.content.isEmpty() && b.file.isEmpty())
			return xml(r, 0, "The bottle is empty", null);
		b.time = System.currentTimeMillis();
		s.bottles.add(b);
		return xml(r, 1, "", el("ID", b.id));
	}

	/** Puts a bottle the user holds back into the sea. */
	static String throwDriftBottle(Request r) {
		for (Bottle b : r.state().bottles)
			if (String.valueOf(b.id).equals(r.get("ID")) && b.holder.equals(r.get("UserName"))) {
				b.holder = "";
				return xml(r, 1, "", null);
			}
		return xml(r, 0, "You don't hold this bottle", null);
	}

	// ------------------------------------------------------------------ notes, favourites, search, ads

	static String getNoteList(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		StringBuilder sb = new StringBuilder("<NoteList>");
		for (Note n : u.notes)
			sb.append("<Note>").append(el("ID", n.id)).append(el("Message", n.message))
					.append(el("Time", ServerState.format(n.time))).append("</Note>");
		return xml(r, 1, "", sb.append("</NoteList>").toString());
	}

	/** Type 0 deletes all notes, 1 the one with ID; Result 0 done, 1 nothing deleted. */
	static String deleteNote(Request r) {
		User u = me(r);
		int result = 1;
		if (u != null) {
			if (r.getInt("Type", 1) == 0) {
				result = u.notes.isEmpty() ? 1 : 0;
				u.notes.clear();
			} else if (u.notes.removeIf(n -> String.valueOf(n.id).equals(r.get("ID")))) {
				result = 0;
			}
		}
		return xml(r, result == 0 ? 1 : 0, result == 0 ? "Deleted" : "Nothing to delete", el("Result", result));
	}

	static String getIEUrl(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		return xml(r, 1, "", el("Url", u.ieUrls));
	}

	/** Keeps the browser favourites text sent as Url; GetIEUrl gives it back. */
	static String saveIEUrl(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		u.ieUrls = r.get("Url");
		return xml(r, 1, "", null);
	}

	static String clearIEUrl(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		u.ieUrls = "";
		return xml(r, 1, "", null);
	}

	/** The app's own ads: no fill, every list empty. */
	static String getCustomAdList(Request r) {
		return xml(r, 1, "", el("WapsGiveBean", 0) + el("ContactUrl", "") + "<BannerAd></BannerAd><ListAd></ListAd>"
				+ "<SigleAd></SigleAd><HtmlAd></HtmlAd><SearchAd></SearchAd>");
	}

	/** Video wallpaper ads: no fill. */
	static String getVideoAdList(Request r) {
		return json("success", 1, "data", new StubServer.Raw("[]"));
	}

	static String setVideoDownCount(Request r) {
		Integer n = r.state().videoDownloads.get(r.get("ID"));
		r.state().videoDownloads.put(r.get("ID"), n == null ? 1 : n + 1);
		return xml(r, 1, "", el("DownCount", r.state().videoDownloads.get(r.get("ID"))));
	}

	/** The newest public posts as hot-news keywords. */
	static String getHotNews(Request r) {
		int size = r.getInt("PageSize", 4);
		List<Article> list = new ArrayList<Article>(r.state().articles);
		Collections.reverse(list);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		int n = 0;
		for (Article a : list) {
			if (!a.isPublic || n++ >= size)
				continue;
			String title = a.content.length() > 20 ? a.content.substring(0, 20) : a.content;
			sb.append("<keyword url=\"").append(x("http://api.launcher.example/article.aspx?id=" + a.id)).append("\">")
					.append(x(title)).append("</keyword>");
		}
		return sb.append("</root>").toString();
	}

	/** The users' nicknames, most followed first, as hot search keys. */
	static String getHotSearchKey(Request r) {
		ServerState s = r.state();
		List<User> list = ranked(s, Comparator.comparingInt((User u) -> s.fansCount(u.userName)).reversed());
		int size = r.getInt("PageSize", 10);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		for (User u : list.subList(0, Math.min(size, list.size())))
			sb.append("<keyword>").append(x(u.nickName)).append("</keyword>");
		return sb.append("</root>").toString();
	}

	// ------------------------------------------------------------------ make money

	static String getMakeMoneyInfos(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		return xml(r, 1, "", el("Coins", u.coins) + el("Money", String.format("%.2f", u.coins / 1000.0))
				+ el("HasInvite", apprentices(r.state(), u).isEmpty() ? 0 : 1) + el("HasNewNotify", 0)
				+ el("AlipayTips", "") + el("InviteTips", "") + el("UnloginTips", "")
				+ "<ExchangeTipsList></ExchangeTipsList><BannerList></BannerList>");
	}

	private static List<User> apprentices(ServerState s, User master) {
		List<User> list = new ArrayList<User>();
		for (User u : s.users.values())
			if (master.inviteCode.equals(u.invitedBy))
				list.add(u);
		return list;
	}

	static String getInviteInfo(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		return xml(r, 1, "", el("InviteCode", u.inviteCode) + el("Money", String.format("%.2f", u.coins / 1000.0))
				+ "<BannerList></BannerList>");
	}

	static String getApprenticeTributeInfos(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		List<User> list = apprentices(s, u);
		StringBuilder sb = new StringBuilder("<ApprenticeList>");
		for (User a : page(list, r, 20))
			sb.append("<Apprentice>").append(el("UserName", a.userName)).append(el("UserNick", a.nickName))
					.append(el("HeadUrl", a.headImg)).append(el("Coin", a.coins / 10)).append("</Apprentice>");
		sb.append("</ApprenticeList>");
		return xml(r, 1, "", el("TotayCoinTips", "") + el("ApprenticeCount", list.size()) + sb);
	}

	static String getCoinRankInfos(Request r) {
		ServerState s = r.state();
		List<User> list = ranked(s, rankOrder(s, 1));
		String me = r.get("UserName");
		int place = 0;
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).userName.equals(me))
				place = i + 1;
		StringBuilder sb = new StringBuilder("<RankList>");
		for (User u : page(list, r, 20))
			sb.append("<User>").append(el("UserName", u.userName)).append(el("UserNick", u.nickName))
					.append(el("HeadUrl", u.headImg)).append(el("Coin", u.coins)).append("</User>");
		return xml(r, 1, "", el("MyRank", place) + sb.append("</RankList>"));
	}

	/** The message center: Type 0 the notices to the user, 1 the announcements to all; newest first. */
	static String getMessages(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		boolean notices = r.getInt("Type", 0) == 0;
		List<ServerState.Notice> list = new ArrayList<ServerState.Notice>();
		for (ServerState.Notice n : r.state().notices)
			if (notices ? n.userName.equals(u.userName) : n.userName.isEmpty())
				list.add(0, n);
		StringBuilder sb = new StringBuilder("<MessageList>");
		for (ServerState.Notice n : page(list, r, 20))
			sb.append("<Message>").append(el("ID", n.id)).append(el("Title", n.title)).append(el("Describe", n.describe))
					.append(el("Date", ServerState.format(n.time))).append("</Message>");
		return xml(r, 1, "", sb.append("</MessageList>").toString());
	}

	/** Install an app for a red packet: who got the coins of the InstalledApp task, for the window's ticker. */
	static String getAppRedPackageList(Request r) {
		ServerState.Task t = r.state().task("InstalledApp");
		StringBuilder sb = new StringBuilder("<TaskApp>");
		for (User u : r.state().users.values())
			if (u.tasksDone.containsKey(t.code))
				sb.append("<Task>").append(el("NickName", u.nickName)).append(el("Coins", t.coins)).append("</Task>");
		return xml(r, 1, "", sb.append("</TaskApp>").toString());
	}

	// ------------------------------------------------------------------ decor

	/** Keeps the picture a theme maker uploads; success 1 with its FilePath, 2 when no file came. */
	static String uploadWallpaper(Request r) {
		ServerState s = r.state();
		byte[] data = r.files.get("File");
		if (data == null || data.length == 0)
			return xml(r, 2, "No file", null);
		String name = "wallpaper_" + s.nextId() + ".jpg";
		s.files.put(name, data);
		return xml(r, 1, "", el("FilePath", FILE_ROOT + name));
	}

	/** Adds a theme to the user's favourites; success 1 when added. */
	static String collectStyle(Request r) {
		User u = me(r);
		String id = r.get("StyleId");
		if (u == null || id.isEmpty())
			return xml(r, 0, "Sign in first", null);
		return xml(r, u.collectedStyles.add(id) ? 1 : 0, "", null);
	}

	/** Takes a theme out of the user's favourites; success 1 when it was there. */
	static String cancelCollectStyle(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		return xml(r, u.collectedStyles.remove(r.get("StyleId")) ? 1 : 0, "", null);
	}

	// ------------------------------------------------------------------ invitations, payouts, membership

	/**
	 * Binds the user as an apprentice of the invite code's owner: Success 1 bound, 2 the user has
	 * no phone bound yet, 0 refused (unknown or own code, or already invited).
	 */
	static String commitInviteCode(Request r) {
		ServerState s = r.state();
		User u = me(r);
		String code = r.get("InviteCode").trim();
		if (u == null)
			return xml(r, 0, "", el("Success", 0) + el("Tips", "Sign in first"));
		User master = null;
		for (User x : s.users.values())
			if (x.inviteCode.equals(code))
				master = x;
		String tips = null;
		if (master == null)
			tips = "No such invitation code";
		else if (master == u)
			tips = "This is your own invitation code";
		else if (!u.invitedBy.isEmpty())
			tips = "You have already entered an invitation code";
		if (tips != null)
			return xml(r, 0, tips, el("Success", 0) + el("Tips", tips));
		if (u.phone.isEmpty())
			return xml(r, 2, "", el("Success", 2) + el("Tips", "Bind your phone before entering an invitation code"));
		u.invitedBy = code;
		return xml(r, 1, "", el("Success", 1) + el("Tips", "You are now " + master.nickName + "'s apprentice"));
	}

	static String getInviteWndInfos(Request r) {
		return xml(r, 1, "", el("InviteCoinTips", "Enter the code of the friend who invited you")
				+ el("RecommendTips", "Your friend earns a share of your coins") + el("IconUrl", ""));
	}

	/** Keeps the user's Alipay payout account: Success 1, or 0 when account or name is missing. */
	static String bindAlipay(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "", el("Success", 0) + el("Tips", "Sign in first"));
		if (r.get("Account").trim().isEmpty() || r.get("Name").trim().isEmpty())
			return xml(r, 0, "", el("Success", 0) + el("Tips", "Enter the account and the name"));
		u.alipayAccount = r.get("Account").trim();
		u.alipayName = r.get("Name").trim();
		return xml(r, 1, "", el("Success", 1) + el("Tips", "Alipay account bound"));
	}

	static String getBindAlipay(Request r) {
		User u = me(r);
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		return xml(r, 1, "", el("Account", u.alipayAccount) + el("Name", u.alipayName));
	}

	/** Coins per yuan of balance (the balance is shown in yuan). */
	static final int COINS_PER_YUAN = 1000;
	/** Mobi (magic coins) given per yuan exchanged. */
	static final int MOBI_PER_YUAN = 10;
	private static final String[] WITHDRAW_MONEYS = {"1", "5", "10"};
	private static final String[] MOBI_MONEYS = {"1", "2"};

	private static StubServer.Raw priceList(String[] moneys, String unit) {
		StringBuilder sb = new StringBuilder("[");
		for (String m : moneys) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append(json("Money", m, "Title", m + unit, "Tips", ""));
		}
		return new StubServer.Raw(sb.append(']').toString());
	}

	/** The withdrawal page: balance in yuan, the bound payout accounts and the amounts on offer. */
	static String getNewExchangeInfos(Request r) {
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		String wechat = u.ssoBindings.containsKey(2) ? u.ssoBindings.get(2) : "";
		return json("success", 1, "CurrentCoins", u.coins / (double) COINS_PER_YUAN, "AlipayAccount", u.alipayAccount,
				"AlipayName", u.alipayName, "AlipayExchangeTips", "Withdraw to Alipay", "WeChatAccount", wechat,
				"WechatNickName", "", "WeChatName", "", "WeChatHeadUrl", "", "WechatExchangeTips", "Withdraw to WeChat",
				"MagicCoinsExchangeTips", MOBI_PER_YUAN + " mobi per yuan", "PriceInfoList", priceList(WITHDRAW_MONEYS, " yuan"),
				"MagicCoinsPriceInfoList", priceList(MOBI_MONEYS, " yuan"));
	}

	/**
	 * Withdraws Coins yuan to the payout account named by PayCode (Alipay, Wechat) or exchanges
	 * them for mobi (Coins): refused without a bound account or when the balance is short.
	 */
	static String exchangeNew(Request r) {
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		String payCode = r.get("PayCode");
		double money;
		try {
			money = Double.parseDouble(r.get("Coins"));
		} catch (NumberFormatException e) {
			return json("success", 0, "Message", "Choose an amount");
		}
		long cost = Math.round(money * COINS_PER_YUAN);
		if (money <= 0)
			return json("success", 0, "Message", "Choose an amount");
		if (payCode.equals("Alipay") && u.alipayAccount.isEmpty() || payCode.equals("Wechat") && !u.ssoBindings.containsKey(2))
			return json("success", 0, "Message", "Bind a payout account first");
		if (!payCode.equals("Alipay") && !payCode.equals("Wechat") && !payCode.equals("Coins"))
			return json("success", 0, "Message", "Unknown payout");
		if (u.coins < cost)
			return json("success", 0, "Message", "Your balance is too low");
		u.coins -= cost;
		if (payCode.equals("Coins"))
			u.mobi += (int) Math.round(money * MOBI_PER_YUAN);
		return json("success", 1, "Message", payCode.equals("Coins") ? "Exchanged for mobi"
				: "Your withdrawal of " + r.get("Coins") + " yuan is on its way");
	}

	/** Membership tiers: flag (the MemberType it gives), price in yuan and in mobi. */
	private static final Object[][] MEMBER_TIERS = {{1, "Member", 10.0, 100}, {6, "Golden member", 30.0, 300}};

	static String getMemberPriceList(Request r) {
		StringBuilder sb = new StringBuilder("[");
		for (Object[] t : MEMBER_TIERS) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append(json("flag", t[0], "Name", t[1], "Price", t[2], "Coins", t[3]));
		}
		return json("success", 1, "AdList", new StubServer.Raw("[]"), "MemberPriceList", new StubServer.Raw(sb.append(']').toString()));
	}

	/** Buys the tier named by Flag with mobi for 30 days; refused when the mobi fall short. */
	static String memberUpgradeByCoins(Request r) {
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		for (Object[] t : MEMBER_TIERS) {
			if ((Integer) t[0] != r.getInt("Flag", -1))
				continue;
			int price = (Integer) t[3];
			if (u.mobi < price)
				return json("success", 0, "Message", "Not enough mobi: " + price + " needed");
			u.mobi -= price;
			r.state().payMembership(u.userName, (Integer) t[0], 30);
			return json("success", 1, "Message", "You are now a " + t[1]);
		}
		return json("success", 0, "Message", "No such membership");
	}
}
