// Stand-in for the app's own server: the music player's song and lyrics search pages, which SearchSong
// and SearchSongWord open in a web control (Tools/SongSearch.aspx, Tools/LrcSearch.aspx; the name comes as
// n, the Base64 of its GBK bytes). A page lists the catalogue's songs whose title or singer holds the name;
// picking one sets the page title to what the app reads: "cmd:" + address + "," + file name for a song,
// "cmd:" + address for lyrics. The files themselves are served from the catalogue (Tools/SongFile.aspx and
// Tools/LrcFile.aspx with the song's id); an unknown id is an error (500).
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.x;

import com.jallaren.stubserver.StubServer.Request;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

public final class MusicRoutes {

	/** One song the service offers, with its lyrics. */
	public static final class Song {
		public final int id;
		public final String title;
		public final String singer;
		public final String lyrics;

		Song(int id, String title, String singer, String lyrics) {
			this.id = id;
			this.title = title;
			this.singer = singer;
			this.lyrics = lyrics;
		}

		/** The song file's content: a short text naming the song, so a test can check what arrived. */
		public String content() {
			return "song " + id + ": " + title + " - " + singer;
		}
	}

	/** The songs the service knows. */
	public static final class Catalogue {
		public final List<Song> songs = new ArrayList<Song>();

		Catalogue() {
			add("Moonlight", "Anna", "[00:01.00]moon over the bay\n[00:04.00]light on the water\n");
			add("Moonlight Dance", "Ben", "[00:02.00]dance in the moonlight\n");
			add("月亮代表我的心", "邓丽君", "[00:10.00]你问我爱你有多深\n[00:15.00]我爱你有几分\n");
		}

		public Song add(String title, String singer, String lyrics) {
			Song s = new Song(songs.size() + 1, title, singer, lyrics);
			songs.add(s);
			return s;
		}

		Song get(int id) {
			for (Song s : songs)
				if (s.id == id)
					return s;
			throw new IllegalArgumentException("no song " + id);
		}

		/** The songs whose title or singer holds the name, ignoring case. */
		List<Song> find(String name) {
			String n = name.trim().toLowerCase(Locale.ROOT);
			List<Song> out = new ArrayList<Song>();
			for (Song s : songs)
				if (s.title.toLowerCase(Locale.ROOT).contains(n) || s.singer.toLowerCase(Locale.ROOT).contains(n))
					out.add(s);
			return out;
		}
	}

	private MusicRoutes() {
	}

	static void register() {
		StubServer.route("/Tools/SongSearch.aspx", r -> page(r, false));
		StubServer.route("/Tools/LrcSearch.aspx", r -> page(r, true));
		StubServer.route("/Tools/SongFile.aspx", r -> r.state().music.get(r.getInt("id", -1)).content());
		StubServer.route("/Tools/LrcFile.aspx", r -> r.state().music.get(r.getInt("id", -1)).lyrics);
	}

	/** The name the app sent: n is Base64 of the name's GBK bytes. */
	static String name(Request r) {
		return new String(Base64.getDecoder().decode(r.get("n").trim()), Charset.forName("GBK"));
	}

	static String page(Request r, boolean lyrics) {
		String name = name(r);
		List<Song> found = r.state().music.find(name);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(lyrics ? "Lyrics search" : "Song search").append("</title></head><body><h1>")
				.append(x(name)).append("</h1>");
		if (found.isEmpty())
			return sb.append("<p>Nothing found.</p></body></html>").toString();
		sb.append("<ul>");
		for (Song s : found) {
			String cmd = "cmd:http://" + r.host + (lyrics ? "/Tools/LrcFile.aspx?id=" + s.id
					: "/Tools/SongFile.aspx?id=" + s.id + "," + s.title + ".mp3");
			sb.append("<li><a href=\"#\" onclick=\"document.title='").append(x(cmd).replace("'", "\\'"))
					.append("';return false;\">").append(x(s.title)).append(" - ").append(x(s.singer)).append("</a></li>");
		}
		return sb.append("</ul></body></html>").toString();
	}
}
