/*
 * Builds the web addresses the app fetches from: query URLs for the server's list pages (themes,
 * subjects, wallpapers, keywords, fonts, comments, function calls) and fixed-path URLs for theme
 * thumbnails, APKs, wallpaper images and font files, rooted at Setting.WebRootTools or
 * Setting.WebRoot. Each list builder collects name=value pairs in order, skipping null strings and
 * negative numbers, then joins them with '?' before the first pair and '&' before the rest. It
 * also copies keyword titles from an XmlDom response into a caller's list and strips angle-bracket
 * tags from text. All members are static and hold no mutable state.
 */
package com.garnetor.mobiletool;
import com.jallaren.Setting;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DectorTool {

	public final static String THEME_HOT = "hot";
	public final static String THEME_BEST = "best";
	public final static String THEME_DIY = "diy";
	public final static String FUNCTIONS_THEMEDOWNLOADNUM = "AddThemeDownloadNum";

	public final static String FUNCTIONS_COMMENT = "AddThemeComment";
	public final static String FUNCTIONS_SURPPORTNUM = "AddThemeSurpportNum";
	public final static String FUNCTIONS_WALLDOWNLOADNUM = "AddWallDownloadNum";

	public final static int THEME_BASE = 259;

	/**
	 * Same as the seven-argument form with username null, so no userName pair is added.
	 */
	public static String getThemeListURL(String type, String color, String key,
			int page, int pagesize, String style) {
		return getThemeListURL(type, color, key, page, pagesize, style, null);
	}

	/**
	 * String arguments go through Setting.UrlEncode; page and pagesize are written as plain
	 * decimals and left out when negative, so -1 omits them while 0 is sent. Pairs are added with
	 * userName before style, although style comes first in the signature.
	 */
	public static String getThemeListURL(String type, String color, String key,
			int page, int pagesize, String style, String username) {
		List<String> params = new ArrayList<String>();
		if (type != null) {
			params.add("type=" + Setting.UrlEncode(type));
		}
		if (color != null) {
			params.add("color=" + Setting.UrlEncode(color));
		}
		if (key != null) {
			params.add("key=" + Setting.UrlEncode(key));
		}
		if (page >= 0) {
			params.add("page=" + page);
		}
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		if (username != null) {
			params.add("userName=" + Setting.UrlEncode(username));
		}
		if (style != null) {
			params.add("style=" + Setting.UrlEncode(style));
		}
		// With only page 0 and pagesize 20 the result is the list path followed by
		// ?page=0&pagesize=20; with no pairs the bare path is returned with no '?'.
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetThemeList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Same pattern for the subject list: style is encoded, and the paging pairs are dropped when
	 * negative.
	 */
	public static String getThemeAlbumListURL(String style, int page,
			int pagesize) {
		List<String> params = new ArrayList<String>();
		if (style != null) {
			params.add("style=" + Setting.UrlEncode(style));
		}
		if (page >= 0) {
			params.add("page=" + page);
		}
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetThemeSubjectList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Paging only; getWallpaperAlbumListURL(-1, -1) returns the bare path.
	 */
	public static String getWallpaperAlbumListURL(int page, int pagesize) {
		List<String> params = new ArrayList<String>();
		if (page >= 0) {
			params.add("page=" + page);
		}
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetWallPaperSubjectList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Only pagesize is sent, and only when it is zero or more.
	 */
	public static String getKeywordListURL(int pagesize) {
		List<String> params = new ArrayList<String>();
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetKeywordList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	public static String getWallpaperListURL(String key, int page, int pagesize) {
		List<String> params = new ArrayList<String>();
		if (key != null) {
			// The key argument is sent under the name type, not key.
			params.add("type=" + Setting.UrlEncode(key));
		}
		if (page >= 0) {
			params.add("page=" + page);
		}
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetWallpaperList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	public static String getGetWallPaperSubjectImageListURL(String dir,
			int page, int pagesize) {
		List<String> params = new ArrayList<String>();
		if (dir != null) {
			// dir is appended as given, without Setting.UrlEncode, so the caller must pass text
			// already fit for a query string.
			params.add("dir=" + dir);
		}
		if (page >= 0) {
			params.add("page=" + page);
		}
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetWallPaperSubjectImageList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Small thumbnail s_01.jpg in the theme's Thumb folder; the two preview builders below use
	 * 01.jpg and 03.jpg in the same folder. id is concatenated unencoded.
	 */
	public static String getThemeImageURL(String id) {
		return Setting.WebRoot + "ThemeFile/" + id + "/Thumb/s_01.jpg";
	}

	public static String getPreviewImageURL(String id) {
		return Setting.WebRoot + "ThemeFile/" + id + "/Thumb/01.jpg";
	}

	public static String getPreviewImage1URL(String id) {
		return Setting.WebRoot + "ThemeFile/" + id + "/Thumb/03.jpg";
	}

	/**
	 * For dir d, subject s and id 7 this gives Resource/d/s/small/hh_7.jpg, while
	 * getWallpaperImage1URL gives the full image Resource/d/s/7.jpg.
	 */
	public static String getWallpaperImageURL(String dir, String subject,
			String id) {
		return Setting.WebRoot + "Resource/" + dir + "/" + subject
				+ "/small/hh_" + id + ".jpg";
	}

	public static String getWallpaperImage1URL(String dir, String subject,
			String id) {
		return Setting.WebRoot + "Resource/" + dir + "/" + subject + "/" + id
				+ ".jpg";
	}

	/**
	 * Same small/hh_ naming as getWallpaperImageURL, with the directory fixed to WallPaperSubject.
	 */
	public static String getWallpaperAlbumItemImageURL(String subject, String id) {
		return Setting.WebRoot + "Resource/WallPaperSubject/" + subject
				+ "/small/hh_" + id + ".jpg";
	}
	
	public static String getWallpaperAlbumItemImage1URL(String subject, String id) {
		return Setting.WebRoot + "Resource/WallPaperSubject/" + subject
				+ "/" + id + ".jpg";
	}

	/**
	 * One preview.png per subject folder, independent of any item id.
	 */
	public static String getWallpaperAlbumURL(String subject) {
		return Setting.WebRoot + "Resource/WallPaperSubject/" + subject
				+ "/preview.png";
	}

	/**
	 * Paging only, with the same rule that negative values leave a pair out.
	 */
	public static String getFontListURL(int page, int pagesize) {
		List<String> params = new ArrayList<String>();
		if (page >= 0) {
			params.add("page=" + page);
		}
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetFontList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	/**
	 * The preview image and the .ttf from getFontTTFURL share the base name Resource/Fonts/<id>.
	 */
	public static String getFontImageURL(String id) {
		return Setting.WebRoot + "Resource/Fonts/" + id + ".jpg";
	}

	public static String getFontTTFURL(String id) {
		return Setting.WebRoot + "Resource/Fonts/" + id + ".ttf";
	}

	/**
	 * The APK is named after the id inside the theme's own folder, ThemeFile/<id>/<id>.apk.
	 */
	public static String getThemeApkURL(String id) {
		return Setting.WebRoot + "ThemeFile/" + id + "/" + id + ".apk";
	}

	public static String getReviewURL(String id, int page, int pagesize) {
		List<String> params = new ArrayList<String>();
		if (id != null) {
			// id is appended without encoding.
			params.add("id=" + id);
		}
		if (page >= 0) {
			params.add("page=" + page);
		}
		if (pagesize >= 0) {
			params.add("pagesize=" + pagesize);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/GetCommentList.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	public static String getFunctionsURL(String function, String para1,
			String para2, String para3, String para4) {
		// function and para1 to para4 are appended unencoded in that order, each skipped when
		// null.
		List<String> params = new ArrayList<String>();
		if (function != null) {
			params.add("function=" + function);
		}
		if (para1 != null) {
			params.add("para1=" + para1);
		}
		if (para2 != null) {
			params.add("para2=" + para2);
		}
		if (para3 != null) {
			params.add("para3=" + para3);
		}
		if (para4 != null) {
			params.add("para4=" + para4);
		}
		StringBuffer buf = new StringBuffer();
		buf.append(Setting.WebRootTools + "tools/Functions.aspx");
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				buf.append("?" + (String) params.get(i));
			} else {
				buf.append("&" + (String) params.get(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Carries the same keys as getFunctionsURL in a map instead of a query string, but has no
	 * para4; null arguments leave their key absent, and HashMap keeps no key order.
	 */
	public static Map<String, Object> getFunctionsParams(String function,
			String para1, String para2, String para3) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (function != null) {
			params.put("function", function);
		}
		if (para1 != null) {
			params.put("para1", para1);
		}
		if (para2 != null) {
			params.put("para2", para2);
		}
		if (para3 != null) {
			params.put("para3", para3);
		}
		return params;
	}

	/**
	 * Clears the list first, so afterwards it holds only the title text of this document's keyword
	 * elements, in document order.
	 */
	public static void parserKeywordList(XmlDom xmlDom,
			ArrayList<String> keywordList) {
		List<XmlDom> keywords = xmlDom.tags("keyword");
		keywordList.clear();
		for (XmlDom keyword : keywords) {
			try {
				String name = keyword.text("title");
				keywordList.add(name);
			} catch (NumberFormatException e) {

			}
		}
	}

	/**
	 * 过滤掉html
	 */

	private static final String regxpForHtml = "<([^>]*)>"; // regular expression

	public static String filterHtml(String str) {
		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(regxpForHtml);

		Matcher matcher = pattern.matcher(str);

		StringBuffer sb = new StringBuffer();

		// Each match of '<', then any non-'>' characters, then '>' is replaced with nothing; for
		// "<p>a<br/>b</p>" the result is "ab".
		boolean result1 = matcher.find();

		while (result1) {

			matcher.appendReplacement(sb, "");

			result1 = matcher.find();

		}

		// Copies the text after the last tag; a lone '<' with no later '>' is kept, but in "1<2
		// and 3>2" everything from '<' to '>' is removed, giving "12".
		matcher.appendTail(sb);

		return sb.toString();

	}

}
