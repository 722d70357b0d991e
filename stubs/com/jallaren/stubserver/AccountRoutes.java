// Stand-in for the app's own server: sign-in, user info, verification codes, account bindings,
// tasks and coin rewards. One handler method per path; answers are computed from ServerState.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.el;
import static com.jallaren.stubserver.StubServer.json;
import static com.jallaren.stubserver.StubServer.xml;

import com.jallaren.stubserver.ServerState.Task;
import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class AccountRoutes {

	private AccountRoutes() {
	}

	static void register() {
		StubServer.route("/Tools/Login.aspx", AccountRoutes::login);
		StubServer.route("/Tools/GetUserInfo.aspx", AccountRoutes::getUserInfoPage);
		StubServer.route("/Tools/UpdateInfomation.aspx", AccountRoutes::updateInformation);
		StubServer.route("/api/MobileCircle/GetUserInfo.aspx", AccountRoutes::getUserInfoJson);
		StubServer.route("/tools/qq/GetUserInfo.aspx", AccountRoutes::getQQUserInfo);
		StubServer.route("/api/sms/SendVerifyCode.aspx", AccountRoutes::sendVerifyCode);
		StubServer.route("/api/sms/VerifyCode.aspx", AccountRoutes::verifyCode);
		StubServer.route("/api/sms/SetPassword.aspx", AccountRoutes::setPassword);
		StubServer.route("/api/sso/BindSSoLogin.aspx", AccountRoutes::bindSSoLogin);
		StubServer.route("/api/sso/GetSSoLoginList.aspx", AccountRoutes::getSSoLoginList);
		StubServer.route("/api/AddCoins.aspx", AccountRoutes::addCoins);
		StubServer.route("/api/makemoney/GetTaskList.aspx", AccountRoutes::getTaskList);
		StubServer.route("/api/makemoney/GetSignInfo.aspx", AccountRoutes::getSignInfo);
		StubServer.route("/api/makemoney/Sign.aspx", AccountRoutes::sign);
	}

	/** The password as the page forms send it: Base64 of the text. */
	private static String decodePass(String pass) {
		try {
			return new String(Base64.getDecoder().decode(pass.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The user whose Base64 password matches, or null. */
	private static User signedIn(Request r) {
		User u = r.state().user(r.get("user"));
		String pass = decodePass(r.get("pass"));
		return u != null && !u.disabled && u.password.equals(pass) ? u : null;
	}

	/**
	 * Page title "cmd:status|nick": 1 signed in, 2 no such user, 3 wrong password, 4 account disabled;
	 * a failed sign-in gives the user name as sent where the nick goes (UserLogin reads both fields).
	 */
	static String login(Request r) {
		User u = r.state().user(r.get("user"));
		String status;
		String nick = r.get("user");
		if (u == null) {
			status = "2";
		} else if (!u.password.equals(decodePass(r.get("pass")))) {
			status = "3";
		} else if (u.disabled) {
			status = "4";
		} else {
			status = "1";
			nick = u.nickName;
			u.online = true;
			if (!r.get("mobile").isEmpty() && u.phone.isEmpty())
				u.phone = r.get("mobile");
		}
		return "<title>cmd:" + status + "|" + nick + "</title>";
	}

	/** Page title "cmd:nick|1|birthday|intro|sex", or status 0 when the sign-in doesn't hold. */
	static String getUserInfoPage(Request r) {
		User u = signedIn(r);
		if (u == null)
			return "<title>cmd:|0|||</title>";
		return "<title>cmd:" + u.nickName + "|1|" + u.birthday + "|" + u.intro + "|" + u.sex + "</title>";
	}

	/** Page title "cmd:1" after the profile is saved, "cmd:0" when the sign-in doesn't hold. */
	static String updateInformation(Request r) {
		User u = signedIn(r);
		if (u == null)
			return "<title>cmd:0</title>";
		u.nickName = r.get("nick");
		u.sex = r.get("sex");
		u.birthday = r.get("birth").replace('/', '-');
		u.intro = r.get("intro");
		return "<title>cmd:1</title>";
	}

	/** The profile fields the app's UserInfo reads, as JSON, seen by viewer (may be empty). */
	static String userJson(ServerState s, User u, String viewer, Object... extra) {
		Object[] base = {
				"UserName", u.userName, "NickName", u.nickName, "Sex", u.sex, "Birthday", u.birthday,
				"Signature", u.intro, "CellphoneNum", u.phone, "HeadIMG", u.headImg,
				"CoinsCurrentNum", u.coins, "MoBi", u.mobi, "MemberType", u.memberType,
				"ExpireTime", u.expireTime, "InviteCode", u.inviteCode, "RegisterTime", u.registerTime,
				"mPeopleCount", s.fansCount(u.userName), "Relationship", s.relationship(viewer, u.userName),
				"NotifiedMeCount", s.fansCount(u.userName), "NotifiedOthersCount", u.following.size()};
		Object[] all = new Object[base.length + extra.length];
		System.arraycopy(extra, 0, all, 0, extra.length);
		System.arraycopy(base, 0, all, extra.length, base.length);
		return json(all);
	}

	/** JSON profile of ToUserName as UserName sees it. */
	static String getUserInfoJson(Request r) {
		User u = r.state().user(r.get("ToUserName"));
		if (u == null)
			return json("success", 0, "Message", "no such user");
		return userJson(r.state(), u, r.get("UserName"), "success", 1, "FingerPrint", r.get("FingerPrint"));
	}

	/** XML profile for the chat windows. */
	static String getQQUserInfo(Request r) {
		User u = r.state().user(r.get("UserName"));
		if (u == null)
			return xml(r, 0, "no such user", null);
		return xml(r, 1, "", el("UserName", u.userName) + el("NickName", u.nickName) + el("Sex", u.sex)
				+ el("Age", age(u.birthday)) + el("Region", "") + el("Icon", u.headImg) + el("Location", "")
				+ el("Latitude", u.latitude) + el("Lontitude", u.longitude));
	}

	private static int age(String birthday) {
		try {
			int year = Integer.parseInt(birthday.substring(0, 4));
			return Integer.parseInt(ServerState.today().substring(0, 4)) - year;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Keeps a new code for the phone; pageType 4 (bind) wants a free phone, 2 and 3 a known one. */
	static String sendVerifyCode(Request r) {
		String phone = r.get("Phone");
		int pageType = r.getInt("PageType", 0);
		if (!phone.matches("\\d{11}"))
			return json("success", 0, "Message", "Invalid phone number");
		User owner = r.state().userByPhone(phone);
		if (pageType == 4 && owner != null)
			return json("success", 0, "Message", "This phone is already bound");
		if ((pageType == 2 || pageType == 3) && owner == null)
			return json("success", 0, "Message", "No account uses this phone");
		r.state().verifyCodes.put(phone, r.state().newCode());
		return json("success", 1, "Message", "The code has been sent");
	}

	/** Checks the last code sent to the phone; for binding, binds the phone to the signed-in user. */
	static String verifyCode(Request r) {
		String phone = r.get("Phone");
		String expected = r.state().verifyCodes.get(phone);
		if (expected == null || !expected.equals(r.get("Code")))
			return json("success", 0, "Message", "Wrong verification code");
		r.state().verifyCodes.remove(phone);
		r.state().verifiedPhones.add(phone);
		if (r.getInt("PageType", 0) == 4) {
			User u = r.state().user(r.get("UserName"));
			if (u == null)
				return json("success", 0, "Message", "Sign in first");
			u.phone = phone;
		}
		return json("success", 1, "Message", "Verified");
	}

	/** Sets the password of the phone's account (made on first use) once the phone is verified. */
	static String setPassword(Request r) {
		String phone = r.get("Phone");
		String pwd = r.get("PassWord");
		if (!r.state().verifiedPhones.contains(phone))
			return json("success", 0, "Message", "Verify the phone first");
		if (pwd.length() < 6)
			return json("success", 0, "Message", "The password needs at least 6 characters");
		User u = r.state().userByPhone(phone);
		if (u == null) {
			u = r.state().addUser(phone, pwd, phone);
			u.phone = phone;
		}
		u.password = pwd;
		r.state().verifiedPhones.remove(phone);
		return userJson(r.state(), u, u.userName, "success", 1, "Message", "Password set");
	}

	/** Binds a login to the user: platform 1 a phone (with its account's password), others an open id. */
	static String bindSSoLogin(Request r) {
		User u = r.state().user(r.get("UserName"));
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		int platform = r.getInt("Platform", 0);
		String openId = r.get("OpenId");
		if (openId.isEmpty())
			return json("success", 0, "Message", "Nothing to bind");
		if (platform == 1) {
			User owner = r.state().userByPhone(openId);
			if (owner != null && owner != u)
				return json("success", 0, "Message", "This phone is already bound");
			if (!r.get("PassWord").isEmpty())
				u.password = r.get("PassWord");
			u.phone = openId;
		}
		u.ssoBindings.put(platform, openId);
		return json("success", 1, "Message", "Bound");
	}

	/** Platform number, name shown, and the code the app's account list compares. */
	private static final String[][] PLATFORMS = {{"1", "Phone", "Phone"}, {"2", "WeChat", "Wechat"}, {"3", "QQ", "QQ"},
			{"4", "Weibo", "Weibo"}};

	/** The user's logins with their bound state, as the LoginDate JSON. */
	static String getSSoLoginList(Request r) {
		User u = r.state().user(r.get("UserName"));
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		StringBuilder list = new StringBuilder("[");
		for (String[] p : PLATFORMS) {
			int code = Integer.parseInt(p[0]);
			boolean bound = code == 1 ? !u.phone.isEmpty() : u.ssoBindings.containsKey(code);
			if (list.length() > 1)
				list.append(',');
			list.append(json("Name", p[1], "Icon", "", "Code", p[2], "HasBind", bound));
		}
		list.append(']');
		return json("success", 1, "LoginList", new StubServer.Raw(list.toString()), "PayList",
				IncomeRoutes.payList(u));
	}

	/**
	 * Rewards a task: success 1 rewarded, 2 already rewarded (today, or ever for a beginner task),
	 * 3 no such task, 0 no such user.
	 */
	static String addCoins(Request r) {
		User u = r.state().user(r.get("UserName"));
		if (u == null)
			return json("success", 0, "Message", "Sign in first");
		Task t = r.state().task(r.get("TaskCode"));
		if (t == null)
			return json("success", 3, "CurrentCoins", u.coins, "Message", "No such task");
		String done = u.tasksDone.get(t.code);
		if (done != null && (t.beginner || done.equals(ServerState.today())))
			return json("success", 2, "CurrentCoins", u.coins, "Message", "Already done",
					"TaskType", t.beginner ? 1 : 2);
		u.tasksDone.put(t.code, ServerState.today());
		u.coins += t.coins;
		return json("success", 1, "CurrentCoins", u.coins, "Coins", t.coins, "Message", "+" + t.coins,
				"TaskType", t.beginner ? 1 : 2);
	}

	/** The task center: beginner and daily tasks with their state for the user, and the coins. */
	static String getTaskList(Request r) {
		User u = r.state().user(r.get("UserName"));
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		StringBuilder beginner = new StringBuilder();
		StringBuilder today = new StringBuilder();
		for (Task t : r.state().tasks) {
			String done = u.tasksDone.get(t.code);
			boolean complete = done != null && (t.beginner || done.equals(ServerState.today()));
			String item = el("ID", t.id) + el("Name", t.name) + el("Detail", t.name) + el("Coins", t.coins)
					+ el("TaskCode", t.code) + el("Icon", "") + el("TaskSort", t.beginner ? "NewerTask" : "DailyTask") + el("Status", complete ? 1 : 0);
			if (t.beginner)
				beginner.append("<BeginnerTask>").append(item).append("</BeginnerTask>");
			else
				today.append("<TodayTask>").append(item).append("</TodayTask>");
		}
		return xml(r, 1, "", el("IsOtherDoTask", 0) + "<BeginnerTaskList>" + beginner + "</BeginnerTaskList>"
				+ "<TodayTaskList>" + today + "</TodayTaskList>" + el("CurrentCoins", u.coins));
	}

	/** Coins of the n-th day (1..SIGN_CYCLE) of a run of daily sign-ins. */
	static int signPrize(int day) {
		return 5 * day;
	}

	static final int SIGN_CYCLE = 7;

	/** Days in the user's current run of sign-ins that ends today or yesterday, within the cycle. */
	private static int signRun(User u) {
		String today = ServerState.today();
		String yesterday = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
				.format(new java.util.Date(System.currentTimeMillis() - 86400000L));
		int n = u.signDays.size();
		if (n == 0 || !u.signDays.get(n - 1).equals(today) && !u.signDays.get(n - 1).equals(yesterday))
			return 0;
		int run = 1;
		java.util.Calendar c = java.util.Calendar.getInstance();
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
		for (int i = n - 1; i > 0; i--) {
			try {
				c.setTime(f.parse(u.signDays.get(i)));
			} catch (java.text.ParseException e) {
				break;
			}
			c.add(java.util.Calendar.DATE, -1);
			if (!f.format(c.getTime()).equals(u.signDays.get(i - 1)))
				break;
			run++;
		}
		return (run - 1) % SIGN_CYCLE + 1;
	}

	/** The sign-in panel: whether the user signed today, the run so far and the prize of each day. */
	static String getSignInfo(Request r) {
		User u = r.state().user(r.get("UserName"));
		if (u == null)
			return xml(r, 0, "Sign in first", null);
		boolean today = !u.signDays.isEmpty() && u.signDays.get(u.signDays.size() - 1).equals(ServerState.today());
		int run = signRun(u);
		StringBuilder list = new StringBuilder("<SignList>");
		for (int d = 1; d <= SIGN_CYCLE; d++)
			list.append("<Sign>").append(el("Day", "Day " + d)).append(el("Prize", "+" + signPrize(d)))
					.append(el("isSign", d <= run ? 1 : 0)).append("</Sign>");
		list.append("</SignList>");
		return xml(r, 1, "", el("isSignToday", today ? 1 : 0) + el("ResumeTips", "Signed in " + run + " days in a row")
				+ el("StatusTips", today ? "Signed in today" : "Sign in today for " + signPrize(run % SIGN_CYCLE + 1) + " coins")
				+ list);
	}

	/** Signs the user in for today and pays the day's prize; a second sign-in the same day is refused. */
	static String sign(Request r) {
		User u = r.state().user(r.get("UserName"));
		if (u == null)
			return xml(r, 0, "Sign in first", el("Success", 0) + el("Tips", "Sign in first"));
		String today = ServerState.today();
		if (!u.signDays.isEmpty() && u.signDays.get(u.signDays.size() - 1).equals(today))
			return xml(r, 0, "", el("Success", 0) + el("Tips", "You have already signed in today"));
		u.signDays.add(today);
		int prize = signPrize(signRun(u));
		u.coins += prize;
		return xml(r, 1, "", el("Success", 1) + el("Tips", "Signed in: +" + prize + " coins") + el("CurrentCoins", u.coins));
	}
}
