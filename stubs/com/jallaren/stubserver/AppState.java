// Stand-in for the app's own server: the state behind the app sorting (AppRoutes) — the sorts the
// server files apps under by words in their package and app names, each user's uploaded sort list
// (one per language type), the apps it recommends for download, and the icons of its icon picker.
package com.jallaren.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppState {

	/** A sort: its name, as the app names its sorts in every language, and the words that file an app under it. */
	public static final class Sort {
		public final String name;
		public final String[] words;

		Sort(String name, String... words) {
			this.name = name;
			this.words = words;
		}
	}

	/** An app the server recommends for download. */
	public static final class Recommended {
		public final String packageName;
		public final String title;

		Recommended(String packageName, String title) {
			this.packageName = packageName;
			this.title = title;
		}
	}

	/** An icon of the online icon picker: its name and the colour of its 16x16 PNG. */
	public static final class Icon {
		public final String name;
		public final int rgb;

		Icon(String name, int rgb) {
			this.name = name;
			this.rgb = rgb;
		}

		public byte[] png() {
			return DecorState.png(rgb);
		}
	}

	/** The sort name for apps that fit no sort (the app skips it). */
	public static final String OTHER = "其他";

	public final List<Sort> sorts = new ArrayList<Sort>();
	/** User name + "|" + type (AppConfig or AppConfig_english) to the uploaded AppList string. */
	public final Map<String, String> saved = new LinkedHashMap<String, String>();
	public final List<Recommended> recommended = new ArrayList<Recommended>();
	public final List<Icon> icons = new ArrayList<Icon>();

	AppState() {
		sorts.add(new Sort("游戏", "game", "chess", "puzzle", "poker"));
		sorts.add(new Sort("社交", "chat", "social", "message", "messenger"));
		sorts.add(new Sort("影音", "music", "video", "player", "camera", "photo"));
		sorts.add(new Sort("工具", "tool", "clock", "calc", "file", "note", "browser"));
		sorts.add(new Sort("阅读", "read", "news", "book"));
		recommended.add(new Recommended("org.example.notes", "Notes"));
		recommended.add(new Recommended("org.example.weather", "Weather"));
		recommended.add(new Recommended("org.example.reader", "Reader"));
		icons.add(new Icon("blue", 0x2060C0));
		icons.add(new Icon("green", 0x20A040));
	}

	/** The sort whose words occur in a part of the package name or a word of the app name, or null. */
	public Sort sortOf(String packageName, String appName) {
		List<String> parts = new ArrayList<String>();
		for (String p : packageName.toLowerCase(Locale.ROOT).split("\\."))
			parts.add(p);
		for (String p : appName.toLowerCase(Locale.ROOT).split("\\s+"))
			parts.add(p);
		for (Sort s : sorts)
			for (String w : s.words)
				for (String p : parts)
					if (p.contains(w))
						return s;
		return null;
	}

	/** The icon of that name, or null. */
	public Icon icon(String name) {
		for (Icon i : icons)
			if (i.name.equals(name))
				return i;
		return null;
	}

	/** The list a user uploaded for the type, or null. */
	public String savedList(String userName, String type) {
		return saved.get(userName + "|" + type);
	}
}
