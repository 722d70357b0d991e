// Stand-in for the app's own server: the casual games (a result posted after a game, PK against
// another player's result for a bean stake, the ranking of each game and a player's own results) and
// the desktop pet pages (the pet, the pets' ability ranking, the coin income list). Answers are
// computed from ServerState.games and the users, in the XML that GameUtil, GameRankControl,
// GameMineControl and MobileIncomeDetail read.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.el;
import static com.jallaren.stubserver.StubServer.xml;

import com.jallaren.stubserver.GameState.Pet;
import com.jallaren.stubserver.GameState.Score;
import com.jallaren.stubserver.ServerState.Task;
import com.jallaren.stubserver.ServerState.User;
import com.jallaren.stubserver.StubServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GameRoutes {

	/** What a won PK pays per bean staked (shown in the stake dialog as "Multiple"). */
	static final int MULTIPLE = 2;

	private GameRoutes() {
	}

	static void register() {
		StubServer.route("/api/DaLong/CommitMessageGame.aspx", GameRoutes::commitGame);
		StubServer.route("/tools/game/RinkGame.aspx", GameRoutes::rankGame);
		StubServer.route("/tools/game/GameDetails.aspx", GameRoutes::gameDetails);
		StubServer.route("/api/makemoney/GetPetDetail.aspx", GameRoutes::petDetail);
		StubServer.route("/api/makemoney/GetAbilityRankList.aspx", GameRoutes::abilityRank);
		StubServer.route("/api/makemoney/GetIncomeDetail.aspx", GameRoutes::incomeDetail);
	}

	/**
	 * Keeps a result. With OtherUserId naming another result it is a PK: the better score wins the
	 * stake (Coins, at most the beans the player has) times MULTIPLE, the worse loses it.
	 * Answer: Status 1/0, curModou (the player's beans now) and Tips (what to tell the player).
	 */
	static String commitGame(Request r) {
		ServerState s = r.state();
		User u = s.user(r.get("UserName"));
		String type = r.get("GameType");
		if (u == null)
			return answer(r, 0, 0, "Sign in to keep your score");
		if (type.isEmpty())
			return answer(r, 0, u.mobi, "Unknown game");
		Score g = new Score();
		g.id = s.nextId();
		g.userName = u.userName;
		g.gameType = type;
		g.score = r.getInt("Score", 0);
		g.describe = r.get("describe");
		g.time = System.currentTimeMillis();
		String other = r.get("OtherUserId");
		Score against = other.equals("-1") ? null : s.games.score(r.getInt("OtherUserId", 0));
		String tips = "Score saved";
		if (against != null && against.gameType.equals(type)) {
			int stake = Math.max(0, Math.min(r.getInt("Coins", 0), u.mobi));
			g.against = against;
			User o = s.user(against.userName);
			String name = o == null ? against.userName : o.nickName;
			if (GameState.beats(type, g.score, against.score)) {
				g.coins = stake * MULTIPLE;
				tips = "You won the PK against " + name + " and gain " + g.coins + " beans";
			} else {
				g.coins = -stake;
				tips = "You lost the PK against " + name + " and lose " + stake + " beans";
			}
			u.mobi += g.coins;
		}
		s.games.scores.add(g);
		return answer(r, 1, u.mobi, tips);
	}

	private static String answer(Request r, int status, int beans, String tips) {
		return xml(r, status, tips, el("Status", status) + el("curModou", beans) + el("Tips", tips));
	}

	/** The ranking page: each player's best result, best first, with the asking player's own standing. */
	static String rankGame(Request r) {
		ServerState s = r.state();
		String type = r.get("GameType");
		List<Score> ranking = s.games.ranking(type);
		int size = Math.max(1, r.getInt("PageSize", 10));
		int from = Math.max(0, r.getInt("PageIndex", 0)) * size;
		StringBuilder sb = new StringBuilder("<ScoreList>");
		for (int i = from; i < ranking.size() && i < from + size; i++) {
			Score g = ranking.get(i);
			User u = s.user(g.userName);
			StringBuilder names = new StringBuilder();
			StringBuilder nicks = new StringBuilder();
			for (Score c : s.games.scores) {
				if (c.against == g) {
					User cu = s.user(c.userName);
					names.append(names.length() == 0 ? "" : ",").append(c.userName);
					nicks.append(nicks.length() == 0 ? "" : ",").append(cu == null ? c.userName : cu.nickName);
				}
			}
			sb.append("<ScoreInfo>").append(el("id", g.id)).append(el("Ranking", i + 1))
					.append(el("UserName", g.userName)).append(el("NickName", u == null ? "" : u.nickName))
					.append(el("UserHead", u == null ? "" : u.headImg)).append(el("OtherTime", ServerState.format(g.time)))
					.append(el("Score", g.score)).append(el("Coins", g.coins))
					.append(el("OtherUserNameList", names)).append(el("OtherNickNameList", nicks))
					.append(el("Describe", g.describe)).append(el("Multiple", MULTIPLE)).append("</ScoreInfo>");
		}
		sb.append("</ScoreList>");
		return xml(r, 1, "", standing(s, r.get("UserName"), type, ranking) + sb);
	}

	/** The player's own results in a game, newest first: games played and PKs others played against them. */
	static String gameDetails(Request r) {
		ServerState s = r.state();
		String userName = r.get("UserName");
		String type = r.get("GameType");
		List<Score> mine = new ArrayList<Score>();
		for (Score g : s.games.scores) {
			if (g.gameType.equals(type) && (g.userName.equalsIgnoreCase(userName)
					|| g.against != null && g.against.userName.equalsIgnoreCase(userName)))
				mine.add(0, g);
		}
		int size = Math.max(1, r.getInt("PageSize", 10));
		int from = Math.max(0, r.getInt("PageIndex", 0)) * size;
		StringBuilder sb = new StringBuilder("<CurUserScoreList>");
		for (int i = from; i < mine.size() && i < from + size; i++) {
			Score g = mine.get(i);
			User u = s.user(g.userName);
			Score o = g.against;
			User ou = o == null ? null : s.user(o.userName);
			sb.append("<ScoreInfo>").append(el("id", g.id)).append(el("UserName", g.userName))
					.append(el("NickName", u == null ? "" : u.nickName)).append(el("UserHead", u == null ? "" : u.headImg))
					.append(el("AddTime", ServerState.format(g.time)))
					.append(el("OtherAddTime", o == null ? "" : ServerState.format(o.time)))
					.append(el("Score", g.score)).append(el("OtherScore", o == null ? "" : o.score))
					.append(el("Describe", g.describe)).append(el("Coins", g.coins))
					.append(el("OtherUserName", o == null ? "" : o.userName))
					.append(el("OtherNickName", ou == null ? "" : ou.nickName))
					.append(el("OtherUserHead", ou == null ? "" : ou.headImg)).append("</ScoreInfo>");
		}
		sb.append("</CurUserScoreList>");
		return xml(r, 1, "", standing(s, userName, type, s.games.ranking(type)) + sb);
	}

	/** BestRanking (0 when unranked), BestScore and Count (games played) of a player. */
	private static String standing(ServerState s, String userName, String type, List<Score> ranking) {
		int rank = 0;
		String best = "0";
		for (int i = 0; i < ranking.size(); i++) {
			if (ranking.get(i).userName.equalsIgnoreCase(userName)) {
				rank = i + 1;
				best = String.valueOf(ranking.get(i).score);
			}
		}
		int count = 0;
		for (Score g : s.games.scores)
			if (g.gameType.equals(type) && g.userName.equalsIgnoreCase(userName))
				count++;
		return el("BestRanking", rank) + el("BestScore", best) + el("Count", count);
	}

	/** The user's pet, with the fields of the app's PetInfo. */
	static String petDetail(Request r) {
		ServerState s = r.state();
		User u = s.user(r.get("UserName"));
		if (u == null)
			return xml(r, 0, "No such user", null);
		Pet p = s.games.pet(s, u.userName);
		String inner = el("Id", p.id) + el("name", p.name) + el("Type", p.type) + el("Grade", p.grade)
				+ el("TotalExperience", p.grade * 100) + el("CurrentExperience", p.experience)
				+ el("CurrentHunger", p.hunger) + el("MaxHunger", Pet.MAX) + el("CurrentClean", p.clean)
				+ el("MaxClean", Pet.MAX) + el("CurrentSleep", p.sleep) + el("MaxSleep", Pet.MAX)
				+ el("CurrentHappy", p.happy) + el("MaxHappy", Pet.MAX) + el("Ability", p.ability())
				+ el("Birthday", ServerState.format(p.birthday));
		return xml(r, 1, "", "<Pet>" + inner + "</Pet>");
	}

	/** Every user's pet by ability, strongest first, paged (Page from 0), with the fields of PetRankInfo. */
	static String abilityRank(Request r) {
		ServerState s = r.state();
		List<Pet> pets = new ArrayList<Pet>();
		for (User u : s.users.values())
			if (!u.disabled)
				pets.add(s.games.pet(s, u.userName));
		pets.sort((a, b) -> b.ability() - a.ability());
		int size = Math.max(1, r.getInt("PageSize", 20));
		int from = Math.max(0, r.getInt("Page", 0)) * size;
		StringBuilder sb = new StringBuilder("<RankList>");
		for (int i = from; i < pets.size() && i < from + size; i++) {
			Pet p = pets.get(i);
			User u = s.user(p.userName);
			sb.append("<PetRank>").append(el("Ranking", i + 1)).append(el("UserName", p.userName))
					.append(el("NickName", u.nickName)).append(el("Head", u.headImg)).append(el("Name", p.name))
					.append(el("Type", p.type)).append(el("Ability", p.ability())).append("</PetRank>");
		}
		return xml(r, 1, "", sb.append("</RankList>").toString());
	}

	/**
	 * The user's coin income from rewarded tasks: Date 1 today, 2 yesterday, 0 all; totals in
	 * TotalCoin (the coins held), TodayCoin and YesterdayCoin.
	 */
	static String incomeDetail(Request r) {
		ServerState s = r.state();
		User u = s.user(r.get("UserName"));
		if (u == null)
			return xml(r, 0, "No such user", null);
		String today = ServerState.today();
		String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
		int date = r.getInt("Date", 0);
		int todayCoins = 0;
		int yesterdayCoins = 0;
		List<String> rows = new ArrayList<String>();
		for (Map.Entry<String, String> e : u.tasksDone.entrySet()) {
			Task t = s.task(e.getKey());
			if (t == null)
				continue;
			if (e.getValue().equals(today))
				todayCoins += t.coins;
			if (e.getValue().equals(yesterday))
				yesterdayCoins += t.coins;
			if (date == 1 && !e.getValue().equals(today) || date == 2 && !e.getValue().equals(yesterday))
				continue;
			rows.add(0, "<Income>" + el("Title", t.name) + el("Describe", t.beginner ? "Beginner task" : "Daily task")
					+ el("Date", e.getValue()) + el("Coin", t.coins) + "</Income>");
		}
		int size = Math.max(1, r.getInt("PageSize", 20));
		int from = Math.max(0, r.getInt("Page", 0)) * size;
		StringBuilder sb = new StringBuilder("<IncomeList>");
		for (int i = from; i < rows.size() && i < from + size; i++)
			sb.append(rows.get(i));
		sb.append("</IncomeList>");
		return xml(r, 1, "", el("TotalCoin", u.coins) + el("TodayCoin", todayCoins) + el("YesterdayCoin", yesterdayCoins) + sb);
	}
}
