// Stand-in for the app's own server: the state behind the theme, wallpaper and font centers
// (DecorRoutes) — the themes with their price, likes, downloads and comments, who bought what,
// the wallpapers and their albums, the fonts, and the files these name (theme zips, previews,
// wallpaper pictures, font files), made here as small real PNG pictures and zip archives.
package com.jallaren.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class DecorState {

	public static final class Theme {
		public int id;
		public String title;
		public String pkg;
		public String style = "windows";
		public String color = "";
		public String keywords = "";
		public String content = "";
		public String author = "alice";
		/** "best", "diy" or "" (a plain new theme). */
		public String kind = "";
		/** Price in money and in coins; 0 for a free theme. */
		public int price;
		public int mobi;
		public int downloads;
		public final Set<String> supporters = new LinkedHashSet<String>();
		public final List<Comment> comments = new ArrayList<Comment>();
		public String publishDate = "2024/05/01 10:00:00";
	}

	public static final class Comment {
		public int id;
		public String userName;
		public String nickName;
		public String content;
		public String date;
	}

	public static final class Wallpaper {
		public String parentDir;
		/** The album dir for album pictures (they live under WallPaperSubject/dir), else the category dir. */
		public String dir;
		public String photo;
		public boolean album;
		public int downloads;
	}

	public static final class Album {
		public String title;
		public String content;
		public String dir;
		public String key;
		public String style = "windows";
	}

	public static final class Font {
		public String name;
		public int price;
		public int mobi;
	}

	/** A video wallpaper of a category (Code), with its preview picture and video files. */
	public static final class Video {
		public int id;
		public String name;
		public String category;
		public String uploader = "alice";
		/** Price in money and in coins; 0 for a free video. */
		public int price;
		public int mobi;
	}

	/** Video wallpaper categories: code to name, in order. */
	public final Map<String, String> videoCategories = new LinkedHashMap<String, String>();
	public final List<Video> videos = new ArrayList<Video>();
	public final List<Theme> themes = new ArrayList<Theme>();
	public final List<String> keywords = new ArrayList<String>();
	public final List<Album> themeAlbums = new ArrayList<Album>();
	public final List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
	public final List<Album> wallpaperAlbums = new ArrayList<Album>();
	public final List<Font> fonts = new ArrayList<Font>();
	/** "flag:id" entries (1 theme, 2 video wallpaper, 3 font) each user has bought. */
	public final Map<String, Set<String>> bought = new LinkedHashMap<String, Set<String>>();
	/** Files by lower-case path ("/themefile/p/p.zip"). */
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private int nextId = 1;

	DecorState() {
		theme("Blue Sky", "windowsstyle_bluesky", "best", "#0000ff", "blue sky", 0, 0);
		theme("Autumn Leaves", "windowsstyle_autumn", "best", "#ff8000", "autumn leaves", 2, 30);
		theme("Night City", "windowsstyle_night", "diy", "#000000", "night city", 0, 0);
		comment(themes.get(0), "bob", "Bob", "Lovely blue colours", "2024/05/02 09:00:00");
		comment(themes.get(0), "alice", "Alice", "Thanks, glad you like it", "2024/05/02 10:00:00");
		keywords.add("sky");
		keywords.add("night");
		Album a = new Album();
		a.title = "Landscapes";
		a.content = "Sky and leaves";
		a.dir = "landscapes";
		a.key = "sky";
		themeAlbums.add(a);
		wallpaper("Scenery", "lake", "lake1", false);
		wallpaper("Scenery", "lake", "lake2", false);
		wallpaper(null, "flowers", "rose", true);
		Album w = new Album();
		w.title = "Flowers";
		w.content = "Roses";
		w.dir = "flowers";
		wallpaperAlbums.add(w);
		font("Roundhand", 0, 0);
		font("Brushwork", 3, 40);
		videoCategories.put("scenery", "Scenery");
		videoCategories.put("animals", "Animals");
		video("Waves", "scenery", 0, 0);
		video("Rain", "scenery", 2, 20);
		video("Cats", "animals", 0, 0);
	}

	private void video(String name, String category, int price, int mobi) {
		Video v = new Video();
		v.id = nextId++;
		v.name = name;
		v.category = category;
		v.price = price;
		v.mobi = mobi;
		videos.add(v);
		String base = "/videos/" + name.toLowerCase(Locale.ROOT);
		files.put(base + ".jpg", png(0x40a040));
		files.put(base + "_preview.mp4", ("preview " + name).getBytes());
		files.put(base + ".mp4", ("video " + name).getBytes());
	}

	public Video video(String id) {
		for (Video v : videos)
			if (String.valueOf(v.id).equals(id))
				return v;
		return null;
	}

	private void theme(String title, String pkg, String kind, String color, String keywords, int price, int mobi) {
		Theme t = new Theme();
		t.id = nextId++;
		t.title = title;
		t.pkg = pkg;
		t.kind = kind;
		t.color = color;
		t.keywords = keywords;
		t.content = "The " + title + " theme";
		t.price = price;
		t.mobi = mobi;
		themes.add(t);
		files.put("/themefile/" + pkg + "/" + pkg + ".zip", zip(pkg));
		files.put("/themefile/" + pkg + "/thumb/s_01.jpg", png(0x336699));
		files.put("/themefile/" + pkg + "/thumb/01.jpg", png(0x336699));
		files.put("/themefile/" + pkg + "/thumb/03.jpg", png(0x669933));
	}

	private void comment(Theme t, String userName, String nick, String text, String date) {
		Comment c = new Comment();
		c.id = nextId++;
		c.userName = userName;
		c.nickName = nick;
		c.content = text;
		c.date = date;
		t.comments.add(c);
	}

	private void wallpaper(String parentDir, String dir, String photo, boolean album) {
		Wallpaper w = new Wallpaper();
		w.parentDir = parentDir;
		w.dir = dir;
		w.photo = photo;
		w.album = album;
		wallpapers.add(w);
		String base = album ? "/resource/wallpapersubject/" + dir + "/" : "/resource/" + parentDir.toLowerCase(Locale.ROOT) + "/" + dir + "/";
		files.put(base + photo + ".jpg", png(0x80c0ff + wallpapers.size()));
		files.put(base + "small/hh_" + photo + ".jpg", png(0x80c0ff));
		if (album)
			files.put(base + "preview.png", png(0xff8080));
	}

	private void font(String name, int price, int mobi) {
		Font f = new Font();
		f.name = name;
		f.price = price;
		f.mobi = mobi;
		fonts.add(f);
		files.put("/resource/fonts/" + name.toLowerCase(Locale.ROOT) + ".ttf", ("font " + name).getBytes());
		files.put("/resource/fonts/" + name.toLowerCase(Locale.ROOT) + ".jpg", png(0x202020));
	}

	public Theme theme(String id) {
		for (Theme t : themes)
			if (String.valueOf(t.id).equals(id))
				return t;
		return null;
	}

	public Font font(String name) {
		for (Font f : fonts)
			if (f.name.equals(name))
				return f;
		return null;
	}

	public Set<String> bought(String userName) {
		Set<String> s = bought.get(userName);
		if (s == null) {
			s = new LinkedHashSet<String>();
			bought.put(userName, s);
		}
		return s;
	}

	/** The file at a request path (any case), or null. */
	public byte[] file(String path) {
		return files.get(path.toLowerCase(Locale.ROOT));
	}

	/** A 16x16 PNG of one colour. */
	static byte[] png(int rgb) {
		try {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++)
				for (int y = 0; y < 16; y++)
					img.setRGB(x, y, new Color(rgb).getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A theme archive: its wallpaper picture and a name file. */
	static byte[] zip(String pkg) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(out);
			z.putNextEntry(new ZipEntry("wallpaper.jpg"));
			z.write(png(0x4060a0));
			z.closeEntry();
			z.putNextEntry(new ZipEntry("theme.txt"));
			z.write(pkg.getBytes());
			z.closeEntry();
			z.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
