// Stand-in for the app's own server: the mobi and coin income lists, gift codes and the delivery
// address, payout accounts on the account list, and group-buy orders. Answers are computed from
// ServerState (and its IncomeRoutes.State) in the JSON the app's entities read.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.json;

import com.jallaren.stubserver.GameState.Score;
import com.jallaren.stubserver.ServerState.RedBag;
import com.jallaren.stubserver.ServerState.Task;
import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Raw;
import com.jallaren.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IncomeRoutes {

	private IncomeRoutes() {
	}

	/** A delivery address as the address window sends it. */
	static final class Address {
		String name = "";
		int sex;
		String phone = "";
		String address = "";
		String doorPlate = "";
		String postalCode = "";
	}

	/** A gift code: mobi it gives, or a parcel (mobi 0) sent to the delivery address. */
	static final class GiftCode {
		final String gift;
		final int mobi;
		String usedBy = "";

		GiftCode(String gift, int mobi) {
			this.gift = gift;
			this.mobi = mobi;
		}
	}

	/**
	 * A group-buy offer: pay price yuan for mobi; once count people joined, everyone gets ratio
	 * percent back and the first freeCount joiners pay nothing.
	 */
	static final class Offer {
		final int id;
		final String title;
		final double price;
		final int mobi;
		final int personCount;
		final int ratio;
		final int freeCount;

		Offer(int id, String title, double price, int mobi, int personCount, int ratio, int freeCount) {
			this.id = id;
			this.title = title;
			this.price = price;
			this.mobi = mobi;
			this.personCount = personCount;
			this.ratio = ratio;
			this.freeCount = freeCount;
		}
	}

	/** A started group: its starter first among the members. */
	static final class Group {
		int id;
		Offer offer;
		long start;
		long end;
		final List<String> members = new ArrayList<String>();
	}

	/** The state these routes keep beside the users. */
	public static final class State {
		final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
		final Map<String, GiftCode> codes = new LinkedHashMap<String, GiftCode>();
		final List<Offer> offers = new ArrayList<Offer>();
		final List<Group> groups = new ArrayList<Group>();

		State() {
			codes.put("MOBI-2026", new GiftCode("50 mobi", 50));
			codes.put("MUG-2026", new GiftCode("a launcher mug", 0));
			offers.add(new Offer(1, "3 people, 60 mobi", 6, 60, 3, 20, 1));
			offers.add(new Offer(2, "5 people, 300 mobi", 30, 300, 5, 30, 2));
			long now = System.currentTimeMillis();
			addGroup(offers.get(0), now - 3600000L, "bob");
			addGroup(offers.get(1), now - 7200000L, "demo", "alice");
			addGroup(offers.get(0), now - 3 * 86400000L, "alice", "demo", "bob");
			addGroup(offers.get(0), now - 2 * 86400000L, "alice");
		}

		private void addGroup(Offer o, long start, String... members) {
			Group g = new Group();
			g.id = 500 + groups.size() + 1;
			g.offer = o;
			g.start = start;
			g.end = start + GROUP_HOURS * 3600000L;
			for (String m : members)
				g.members.add(m);
			groups.add(g);
		}

		Group group(int id) {
			for (Group g : groups)
				if (g.id == id)
					return g;
			return null;
		}
	}

	/** Hours a group stays open. */
	static final int GROUP_HOURS = 24;

	static void register() {
		StubServer.route("/api/DaLong/GetMobileCoinsList.aspx", IncomeRoutes::getMobileCoinsList);
		StubServer.route("/api/DaLong/GetGoldenCoinsList.aspx", IncomeRoutes::getGoldenCoinsList);
		StubServer.route("/api/ExchangeCode.aspx", IncomeRoutes::exchangeCode);
		StubServer.route("/api/GetDeliveryInfo.aspx", IncomeRoutes::getDeliveryInfo);
		StubServer.route("/api/SetDeliveryInfo.aspx", IncomeRoutes::setDeliveryInfo);
		StubServer.route("/api/GroupSale/GetGroupSaleList.aspx", IncomeRoutes::getGroupSaleList);
		StubServer.route("/api/GroupSale/GetGroupAttendList.aspx", IncomeRoutes::getGroupAttendList);
		StubServer.route("/api/GroupSale/GetGroupAttendDetail.aspx", IncomeRoutes::getGroupAttendDetail);
		StubServer.route("/api/sso/DeBindSSoLogin.aspx", IncomeRoutes::deBindSSoLogin);
	}

	private static User me(Request r) {
		return r.state().user(r.get("UserName"));
	}

	private static Raw array(List<String> items) {
		return new Raw("[" + String.join(",", items) + "]");
	}

	// ------------------------------------------------------------------ income lists

	/** One record: flag, title, what, date and signed amount. */
	private static final class Record {
		final int flag;
		final String title;
		final String describe;
		final long time;
		final int amount;

		Record(int flag, String title, String describe, long time, int amount) {
			this.flag = flag;
			this.title = title;
			this.describe = describe;
			this.time = time;
			this.amount = amount;
		}
	}

	private static long dayMillis(String yyyyMMdd) {
		try {
			return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(yyyyMMdd).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** Answers one page of records (newest first) matching Flag (-2 all) with the query types. */
	private static String records(Request r, List<Record> all, String[][] types, Object... head) {
		all.sort((a, b) -> Long.compare(b.time, a.time));
		int flag = r.getInt("Flag", -2);
		List<Record> shown = new ArrayList<Record>();
		for (Record x : all)
			if (flag == -2 || x.flag == flag)
				shown.add(x);
		int size = Math.max(1, r.getInt("PageSize", 20));
		int from = Math.min(shown.size(), Math.max(0, r.getInt("Page", 0)) * size);
		List<String> rows = new ArrayList<String>();
		for (Record x : shown.subList(from, Math.min(shown.size(), from + size)))
			rows.add(json("Title", x.title, "Describe", x.describe, "AddDate", ServerState.format(x.time),
					"Amount", (x.amount > 0 ? "+" : "") + x.amount));
		List<String> typeList = new ArrayList<String>();
		for (String[] t : types)
			typeList.add(json("Title", t[0], "Flag", t[1]));
		Object[] kv = new Object[head.length + 4];
		System.arraycopy(head, 0, kv, 0, head.length);
		kv[head.length] = "QueryTypeList";
		kv[head.length + 1] = array(typeList);
		kv[head.length + 2] = "RecordsInfoList";
		kv[head.length + 3] = array(rows);
		return json(kv);
	}

	/** Mobi in and out: red packets sent and received (flag 1), PK games won and lost (flag 2). */
	static String getMobileCoinsList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		List<Record> all = new ArrayList<Record>();
		for (RedBag b : s.redBags) {
			if (b.sender.equals(u.userName))
				all.add(new Record(1, "Red packet sent", b.message, b.time, -b.totalBeans));
			Integer got = b.received.get(u.userName);
			if (got != null)
				all.add(new Record(1, "Red packet received", b.message, b.receivedTime.get(u.userName), got));
		}
		for (Score g : s.games.scores)
			if (g.userName.equals(u.userName) && g.coins != 0)
				all.add(new Record(2, "Game PK", g.gameType, g.time, g.coins));
		int consumed = 0;
		for (Record x : all)
			if (x.amount < 0)
				consumed -= x.amount;
		return records(r, all, new String[][] {{"All", "-2"}, {"Red packets", "1"}, {"Games", "2"}},
				"CurrentCoins", String.valueOf(u.mobi), "ConsumeCoins", String.valueOf(consumed));
	}

	/** Coins earned: tasks (flag 1) and daily sign-ins (flag 2), each sign-in paid by its run. */
	static String getGoldenCoinsList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		List<Record> all = new ArrayList<Record>();
		for (Map.Entry<String, String> e : u.tasksDone.entrySet()) {
			Task t = s.task(e.getKey());
			if (t != null)
				all.add(new Record(1, t.name, t.beginner ? "Beginner task" : "Daily task", dayMillis(e.getValue()), t.coins));
		}
		int run = 0;
		long last = 0;
		for (String day : u.signDays) {
			long d = dayMillis(day);
			run = last != 0 && Math.abs(d - last - 86400000L) < 7200000L ? run % AccountRoutes.SIGN_CYCLE + 1 : 1;
			last = d;
			all.add(new Record(2, "Daily sign-in", "Day " + run, d, AccountRoutes.signPrize(run)));
		}
		int income = 0;
		for (Record x : all)
			income += x.amount;
		return records(r, all, new String[][] {{"All", "-2"}, {"Tasks", "1"}, {"Sign-ins", "2"}},
				"CurrentCoins", String.valueOf(u.coins), "AllIncomeCoins", String.valueOf(income));
	}

	// ------------------------------------------------------------------ gift codes and address

	/**
	 * Redeems a gift code once: success 1 with what it gave, 0 unknown or used, 2 when the gift is
	 * a parcel and no delivery address is on file (the code stays unused).
	 */
	static String exchangeCode(Request r) {
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		GiftCode c = r.state().income.codes.get(r.get("Code").trim().toUpperCase(java.util.Locale.ROOT));
		if (c == null)
			return json("success", 0, "Message", "No such gift code");
		if (!c.usedBy.isEmpty())
			return json("success", 0, "Message", "This gift code has been used");
		Address a = r.state().income.addresses.get(u.userName);
		if (c.mobi == 0 && a == null)
			return json("success", 2, "Message", "Enter a delivery address first");
		c.usedBy = u.userName;
		u.mobi += c.mobi;
		return json("success", 1, "Message", c.mobi > 0 ? "You got " + c.gift
				: "We will send " + c.gift + " to " + a.address + " " + a.doorPlate);
	}

	static String getDeliveryInfo(Request r) {
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		Address a = r.state().income.addresses.get(u.userName);
		if (a == null)
			return json("success", 1);
		return json("success", 1, "DeliveryName", a.name, "DeliverySex", a.sex, "DeliveryPhone", a.phone,
				"DeliveryAddress", a.address, "DeliveryDoorPlate", a.doorPlate, "DeliveryPostalCode", a.postalCode);
	}

	/** Keeps the address; refused when a field is missing or the postal code is not 6 digits. */
	static String setDeliveryInfo(Request r) {
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		Address a = new Address();
		a.name = r.get("Name").trim();
		a.sex = r.getInt("Sex", 0);
		a.phone = r.get("Phone").trim();
		a.address = r.get("AddUress").trim();
		a.doorPlate = r.get("DoorPlate").trim();
		a.postalCode = r.get("PostalCode").trim();
		if (a.name.isEmpty() || a.phone.isEmpty() || a.address.isEmpty() || a.doorPlate.isEmpty())
			return json("success", 0, "Message", "Fill in every field");
		if (!a.postalCode.matches("\\d{6}"))
			return json("success", 0, "Message", "The postal code has 6 digits");
		r.state().income.addresses.put(u.userName, a);
		return json("success", 1, "Message", "Address saved");
	}

	// ------------------------------------------------------------------ payout accounts

	/** The payout accounts of the account list (PayList of GetSSoLoginList). */
	static Raw payList(User u) {
		List<String> list = new ArrayList<String>();
		list.add(json("Name", "Alipay", "PayType", "Alipay", "PayCode", "Alipay", "Account", u.alipayAccount,
				"NickName", u.alipayName, "HeadUrl", "", "Icon", "", "BindUrl", "", "hasBind", !u.alipayAccount.isEmpty()));
		String wechat = u.ssoBindings.containsKey(2) ? u.ssoBindings.get(2) : "";
		list.add(json("Name", "WeChat", "PayType", "WeChat", "PayCode", "Weichat", "Account", wechat, "NickName", "",
				"HeadUrl", "", "Icon", "", "BindUrl", "", "hasBind", !wechat.isEmpty()));
		return array(list);
	}

	/**
	 * Unbinds a sign-in (SSOType 1 the phone, else the platform) when OpenId is what is bound to
	 * it; refused otherwise.
	 */
	static String deBindSSoLogin(Request r) {
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		int type = r.getInt("SSOType", 0);
		String openId = r.get("OpenId");
		String bound = type == 1 ? u.phone : u.ssoBindings.get(type);
		if (bound == null || bound.isEmpty() || !bound.equals(openId))
			return json("success", 0, "Message", "This account is not bound");
		if (type == 1)
			u.phone = "";
		u.ssoBindings.remove(type);
		return json("success", 1, "Message", "Unbound");
	}

	// ------------------------------------------------------------------ group buy

	/** 0 open to join, 1 the viewer is in it and it runs, 2 ended short of people, 3 full. */
	private static int status(Group g, String viewer) {
		if (g.members.size() >= g.offer.personCount)
			return 3;
		if (g.end <= System.currentTimeMillis())
			return 2;
		return g.members.contains(viewer) ? 1 : 0;
	}

	private static Object[] groupFields(ServerState s, Group g, String viewer) {
		User starter = s.user(g.members.get(0));
		long left = Math.max(0, g.end - System.currentTimeMillis()) / 1000;
		return new Object[] {"Id", g.id, "NickName", starter == null ? g.members.get(0) : starter.nickName,
				"UserName", g.members.get(0), "HeadUrl", starter == null ? "" : starter.headImg, "Title", g.offer.title,
				"LeftMiscSeconds", left, "StillCount", Math.max(0, g.offer.personCount - g.members.size()),
				"StartDate", ServerState.format(g.start), "EndDate", ServerState.format(g.end),
				"Status", status(g, viewer)};
	}

	/** The recharge packs and the group offers a group can be started with (Flag: the prices, comma-wrapped). */
	static String getGroupSaleList(Request r) {
		if (me(r) == null)
			return json("success", 0, "Message", "Sign in first");
		List<String> packs = new ArrayList<String>();
		List<String> offers = new ArrayList<String>();
		for (Offer o : r.state().income.offers) {
			packs.add(json("Title", o.mobi + " mobi", "Tips", "", "MoBi", o.mobi, "Price", (int) o.price,
					"OrgPrice", (int) o.price, "flag", o.id));
			offers.add(json("Id", o.id, "Title", o.title, "Ratio", o.ratio, "FreeCount", o.freeCount,
					"Flag", "," + (int) o.price + ","));
		}
		return json("success", 1, "Tips", "Start a group and everyone gets free mobi", "RechargeList", array(packs),
				"GroupSaleList", array(offers));
	}

	/**
	 * Without Flag: the groups open to join. With Flag: the user's own groups, 0 all, 1 running,
	 * 2 full, 3 ended short.
	 */
	static String getGroupAttendList(Request r) {
		ServerState s = r.state();
		User u = me(r);
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		boolean mine = !r.get("Flag").isEmpty();
		int flag = r.getInt("Flag", 0);
		int[] wanted = {-1, 1, 3, 2};
		List<Group> found = new ArrayList<Group>();
		for (Group g : s.income.groups) {
			int st = status(g, u.userName);
			if (mine ? g.members.contains(u.userName) && (flag <= 0 || flag > 3 || st == wanted[flag]) : st <= 1)
				found.add(g);
		}
		found.sort((a, b) -> Long.compare(b.start, a.start)); // newest first
		int size = Math.max(1, r.getInt("PageSize", 20));
		int from = Math.min(found.size(), Math.max(0, r.getInt("Page", 0)) * size);
		List<String> rows = new ArrayList<String>();
		for (Group g : found.subList(from, Math.min(found.size(), from + size)))
			rows.add(json(groupFields(s, g, u.userName)));
		return json("success", 1, "Tips", found.size() + " groups waiting for you", "GroupInfoList", array(rows));
	}

	/** One group with its price, reward and the people in it. */
	static String getGroupAttendDetail(Request r) {
		ServerState s = r.state();
		Group g = s.income.group(r.getInt("Id", -1));
		if (g == null)
			return json("success", 0, "Message", "No such group");
		List<String> people = new ArrayList<String>();
		for (String m : g.members) {
			User p = s.user(m);
			people.add(json("NickName", p == null ? m : p.nickName, "UserName", m, "HeadUrl", p == null ? "" : p.headImg));
		}
		Object[] base = groupFields(s, g, r.get("UserName"));
		Object[] more = {"success", 1, "PersonCount", g.offer.personCount, "Price", g.offer.price, "MoBi", g.offer.mobi,
				"FreeCount", g.offer.freeCount, "Ratio", g.offer.ratio, "AttendUserInfoList", array(people)};
		Object[] all = new Object[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return json(all);
	}
}
