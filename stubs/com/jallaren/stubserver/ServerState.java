// Stand-in for the app's own server: the in-memory state the stand-in server (StubServer) answers
// from — users with password, nick, coins and membership (unpaid unless a test pays), follows,
// articles and replies, tasks, red packets, drift bottles, notes, chat messages and the message
// center's notices and announcements.
package com.jallaren.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class ServerState {

	public static final class User {
		public String userName;
		public String password;
		public String nickName;
		public String sex = "男";
		public String birthday = "1990-01-01";
		public String intro = "";
		public String phone = "";
		public String headImg = "";
		public String registerTime;
		public String inviteCode;
		/** Invite code of the user who invited this one, or empty. */
		public String invitedBy = "";
		public long coins;
		public int mobi;
		/** 0 = no membership; set only by {@link ServerState#payMembership}. */
		public int memberType;
		public String expireTime = "";
		public boolean disabled;
		public boolean online;
		public final Set<String> following = new LinkedHashSet<String>();
		/** Task code to the day (yyyyMMdd) it was rewarded. */
		public final Map<String, String> tasksDone = new LinkedHashMap<String, String>();
		public final List<Note> notes = new ArrayList<Note>();
		public String ieUrls = "";
		public final Map<Integer, String> ssoBindings = new LinkedHashMap<Integer, String>();
		public String latitude = "";
		public String longitude = "";
		public long lastShake;
		/** Days (yyyyMMdd) of the daily sign-ins, oldest first. */
		public final List<String> signDays = new ArrayList<String>();
		/** The bound Alipay payout account and its holder's name, or empty. */
		public String alipayAccount = "";
		public String alipayName = "";
		/** Ids of the decor themes (styles) the user keeps as favourites. */
		public final Set<String> collectedStyles = new LinkedHashSet<String>();

		User(String userName, String password, String nickName) {
			this.userName = userName;
			this.password = password;
			this.nickName = nickName;
		}
	}

	public static final class Article {
		public int id;
		public String userName;
		public int type;
		public String content;
		public String ext = "";
		public int rangeType;
		public boolean isPublic = true;
		public long time;
		public String location = "";
		public String longitude = "";
		public String latitude = "";
		public int visitCount;
		public final List<String> files = new ArrayList<String>();
		public final Set<String> praised = new LinkedHashSet<String>();
		public final List<Reply> replies = new ArrayList<Reply>();
	}

	public static final class Reply {
		public int id;
		public String userName;
		public String toUserName = "";
		public String content;
		public long time;
	}

	public static final class Task {
		public final int id;
		public final String code;
		public final String name;
		public final int coins;
		/** Beginner tasks are rewarded once; the others once a day. */
		public final boolean beginner;

		Task(int id, String code, String name, int coins, boolean beginner) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.coins = coins;
			this.beginner = beginner;
		}
	}

	public static final class Range {
		public final int type;
		public final String content;
		public final int beans;
		public final int hours;

		Range(int type, String content, int beans, int hours) {
			this.type = type;
			this.content = content;
			this.beans = beans;
			this.hours = hours;
		}
	}

	public static final class Note {
		public int id;
		public String message;
		public long time;
	}

	public static final class RedBag {
		public int id;
		public String sender;
		public String message;
		public int type;
		public String roomId = "";
		public int total;
		public int totalBeans;
		public final List<Integer> left = new ArrayList<Integer>();
		public final Map<String, Integer> received = new LinkedHashMap<String, Integer>();
		public final Map<String, Long> receivedTime = new LinkedHashMap<String, Long>();
		public boolean recovered;
		public long time;
	}

	public static final class Bottle {
		public int id;
		public String userName;
		public int type;
		public String content;
		public String file = "";
		public long time;
		/** Who holds it now; empty while it floats. */
		public String holder = "";
	}

	/** A chat message kept until the receiver pulls it. */
	public static final class Message {
		public long id;
		public String packetId;
		public String from;
		public String to;
		/** 0 for a one-to-one message, else the group's topic id. */
		public long topicId;
		public String payload;
		public String bizType = "";
		public long time;
	}

	/** An entry of the circle's message center: a notice to one user, or an announcement to all (no user). */
	public static final class Notice {
		public int id;
		public String userName = "";
		public String title;
		public String describe;
		public long time;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Article> articles = new ArrayList<Article>();
	public final List<Task> tasks = new ArrayList<Task>();
	public final List<Range> ranges = new ArrayList<Range>();
	public final List<RedBag> redBags = new ArrayList<RedBag>();
	public final List<Bottle> bottles = new ArrayList<Bottle>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Notice> notices = new ArrayList<Notice>();
	/** Group topic id to its members. */
	public final Map<Long, Set<String>> groups = new LinkedHashMap<Long, Set<String>>();
	/** The messenger's friends, requests, rooms and history. */
	public final ImState im = new ImState();
	/** The pay site's WeChat orders (unpaid unless a test pays) and the About window's devices. */
	public final PayRoutes.State pay = new PayRoutes.State();
	final StatusRoutes.State status = new StatusRoutes.State();
	/** The casual games' results and the users' desktop pets. */
	public final GameState games = new GameState();
	/** The theme, wallpaper and font centers' items, purchases and files. */
	public final DecorState decor = new DecorState();
	public final AppState apps = new AppState();
	/** The newest version of the launcher (Version.aspx tells an older app of it; About shows it). */
	public String newestVersion = "1.1";
	/** Gift codes, delivery addresses and group-buy orders. */
	public final IncomeRoutes.State income = new IncomeRoutes.State();
	/** The weather service's forecasts by city. */
	public final WeatherRoutes.Forecasts weather = new WeatherRoutes.Forecasts();
	/** The music service's songs and their lyrics. */
	public final MusicRoutes.Catalogue music = new MusicRoutes.Catalogue();
	/** Uploaded files by name, served under /upload/. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** Video wallpaper id to its download count. */
	public final Map<String, Integer> videoDownloads = new LinkedHashMap<String, Integer>();
	/** Phone to the last verification code sent to it. */
	public final Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
	/** Phones whose code has been checked, allowed to set a password. */
	public final Set<String> verifiedPhones = new LinkedHashSet<String>();

	private int nextId = 1000;
	private final Random random = new Random();

	public synchronized int nextId() {
		return ++nextId;
	}

	public User user(String userName) {
		if (userName == null)
			return null;
		User u = users.get(userName);
		if (u == null) {
			for (User x : users.values())
				if (x.userName.equalsIgnoreCase(userName))
					return x;
		}
		return u;
	}

	public User userByPhone(String phone) {
		for (User u : users.values())
			if (!phone.isEmpty() && phone.equals(u.phone))
				return u;
		return null;
	}

	public User addUser(String userName, String password, String nickName) {
		User u = new User(userName, password, nickName);
		u.registerTime = format(System.currentTimeMillis());
		u.inviteCode = String.valueOf(100000 + nextId());
		users.put(userName, u);
		return u;
	}

	/** A test's own purchase: gives the user a membership of that type for some days. */
	public synchronized void payMembership(String userName, int memberType, int days) {
		User u = user(userName);
		if (u == null)
			throw new IllegalArgumentException("no user " + userName);
		u.memberType = memberType;
		u.expireTime = format(System.currentTimeMillis() + days * 86400000L);
	}

	/** 1 following, 2 fan, 3 mutual, 4 none — as seen by viewer. */
	public String relationship(String viewer, String other) {
		User v = user(viewer);
		User o = user(other);
		if (v == null || o == null)
			return "4";
		boolean follows = v.following.contains(o.userName);
		boolean followed = o.following.contains(v.userName);
		return follows && followed ? "3" : follows ? "1" : followed ? "2" : "4";
	}

	public int fansCount(String userName) {
		int n = 0;
		for (User u : users.values())
			if (u.following.contains(userName))
				n++;
		return n;
	}

	public int postCount(String userName) {
		int n = 0;
		for (Article a : articles)
			if (a.userName.equals(userName))
				n++;
		return n;
	}

	public Article article(int id) {
		for (Article a : articles)
			if (a.id == id)
				return a;
		return null;
	}

	public Task task(String code) {
		for (Task t : tasks)
			if (t.code.equals(code))
				return t;
		return null;
	}

	public String newCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	public static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/** Demo users, a few posts, the task catalogue and the publishing ranges. */
	void seed() {
		User demo = addUser("demo", "demo123", "Demo");
		demo.phone = "13800000001";
		demo.coins = 120;
		demo.mobi = 30;
		demo.intro = "Hello from the demo account";
		User alice = addUser("alice", "alice123", "Alice");
		alice.phone = "13800000002";
		alice.sex = "女";
		alice.birthday = "1995-06-15";
		alice.coins = 300;
		alice.mobi = 50;
		User bob = addUser("bob", "bob123", "Bob");
		bob.phone = "13800000003";
		bob.coins = 80;
		User locked = addUser("locked", "locked123", "Locked");
		locked.disabled = true;

		demo.following.add("alice");
		alice.following.add("demo");
		bob.following.add("alice");

		long now = System.currentTimeMillis();
		addArticle("alice", "First post on the circle", now - 3600000L);
		Article a = addArticle("bob", "Anyone up for a game tonight?", now - 1800000L);
		Reply r = new Reply();
		r.id = nextId();
		r.userName = "alice";
		r.content = "Count me in";
		r.time = now - 900000L;
		a.replies.add(r);
		a.praised.add("alice");

		int id = 1;
		tasks.add(new Task(id++, "ControlPanel", "Open the control panel", 10, true));
		tasks.add(new Task(id++, "MakeTheme", "Make a theme", 20, true));
		tasks.add(new Task(id++, "SendRedPacket", "Send a red packet", 20, true));
		tasks.add(new Task(id++, "FriendsAndFans", "Visit friends and fans", 10, true));
		tasks.add(new Task(id++, "new_VideoWallpaper", "Set a video wallpaper", 10, true));
		tasks.add(new Task(id++, "MobileFontCenter", "Visit the font center", 10, true));
		tasks.add(new Task(id++, "new_CircleOfFriends", "Share to the circle of friends", 5, false));
		tasks.add(new Task(id++, "new_WeixinGroup", "Share to a chat group", 5, false));
		tasks.add(new Task(id++, "new_ShareRevenue", "Share your income", 5, false));
		tasks.add(new Task(id++, "ThemeShare", "Share a theme", 5, false));
		tasks.add(new Task(id++, "InviteFriend", "Invite a friend", 10, false));
		tasks.add(new Task(id++, "InstalledApp", "Install the recommended app", 20, true));

		ranges.add(new Range(0, "Public", 0, 0));
		ranges.add(new Range(1, "Friends only", 0, 0));
		ranges.add(new Range(2, "Nearby", 0, 0));
		ranges.add(new Range(3, "Top of the square for 1 hour", 10, 1));
		ranges.add(new Range(4, "Top of the square for 1 day", 50, 24));

		addNotice("", "Welcome to the circle", "Post, follow and earn coins with the tasks", now - 7200000L);
		addNotice("demo", "Your account is ready", "Bind a phone to keep your coins safe", now - 600000L);

		Set<String> square = new LinkedHashSet<String>();
		square.add("demo");
		square.add("alice");
		square.add("bob");
		groups.put(1L, square);
		im.seed(this);
	}

	void addNotice(String userName, String title, String describe, long time) {
		Notice n = new Notice();
		n.id = notices.size() + 1;
		n.userName = userName;
		n.title = title;
		n.describe = describe;
		n.time = time;
		notices.add(n);
	}

	Article addArticle(String userName, String content, long time) {
		Article a = new Article();
		a.id = nextId();
		a.userName = userName;
		a.type = 1;
		a.content = content;
		a.time = time;
		articles.add(a);
		return a;
	}
}
