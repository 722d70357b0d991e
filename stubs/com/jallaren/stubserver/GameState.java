// Stand-in for the app's own server: the state behind the casual games and the desktop pets
// (GameRoutes) — every posted game result, PK results with their bean stake, and one pet per user.
package com.jallaren.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameState {

	/** One posted result of a game. */
	public static final class Score {
		public int id;
		public String userName;
		/** "MineClearance", "Tetris" or "2048", as the app sends it. */
		public String gameType;
		/** Seconds for minesweeper (-1 when lost), points for the others. */
		public int score;
		public String describe = "";
		public long time;
		/** The result this one was played against in a PK, or null. */
		public Score against;
		/** The challenger's beans won (positive) or lost (negative) in the PK. */
		public int coins;
	}

	/** A user's desktop pet; the four needs run from 0 to MAX. */
	public static final class Pet {
		public static final int MAX = 100;
		public int id;
		public String userName;
		public String name;
		public int type = 1;
		public int grade = 1;
		public int experience;
		public int hunger = 80;
		public int clean = 80;
		public int sleep = 80;
		public int happy = 80;
		public long birthday;

		/** Strength in the ranking: the level counts most, then how well the pet is kept. */
		public int ability() {
			return grade * 100 + (hunger + clean + sleep + happy) / 4;
		}
	}

	public final List<Score> scores = new ArrayList<Score>();
	public final Map<String, Pet> pets = new LinkedHashMap<String, Pet>();

	public Score score(int id) {
		for (Score s : scores)
			if (s.id == id)
				return s;
		return null;
	}

	/** Minesweeper: a won game beats a lost one and the shorter time wins; otherwise more points win. */
	public static boolean beats(String gameType, int a, int b) {
		if ("MineClearance".equals(gameType))
			return a > 0 && (b <= 0 || a < b);
		return a > b;
	}

	/** Each player's best result in a game, best first; lost minesweeper games and empty scores don't rank. */
	public List<Score> ranking(String gameType) {
		Map<String, Score> best = new LinkedHashMap<String, Score>();
		for (Score s : scores) {
			if (!s.gameType.equals(gameType) || s.score <= 0)
				continue;
			Score b = best.get(s.userName);
			if (b == null || beats(gameType, s.score, b.score))
				best.put(s.userName, s);
		}
		List<Score> list = new ArrayList<Score>(best.values());
		list.sort((x, y) -> beats(gameType, x.score, y.score) ? -1 : beats(gameType, y.score, x.score) ? 1 : 0);
		return list;
	}

	/** The user's pet, adopted the first time it is asked for. */
	public Pet pet(ServerState state, String userName) {
		Pet p = pets.get(userName);
		if (p == null) {
			p = new Pet();
			p.id = state.nextId();
			p.userName = userName;
			ServerState.User u = state.user(userName);
			p.name = (u == null ? userName : u.nickName) + "'s pet";
			p.birthday = System.currentTimeMillis();
			pets.put(userName, p);
		}
		return p;
	}
}
