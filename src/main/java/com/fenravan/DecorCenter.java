/*
 * Builds the request and resource URLs for the decor catalogue, parses XmlDom responses into plain
 * info objects, and inflates item layouts. The catalogue covers themes, wallpapers, albums, fonts,
 * keywords, comments and server functions. List and query URLs point at tools pages under
 * Setting.WebRootTools. Image and download URLs are path concatenations under Setting.WebRoot.
 * Each parser takes an XmlDom, clears and refills the caller's list or fills the caller's object,
 * and derives image URLs through the same URL helpers; the list parsers return the raw count text.
 * PayInfo copies a theme or detail record so that downTheme can pass its package name and id to
 * Execute.InstallTheme.
 */
package com.fenravan;
import com.jallaren.Setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecorCenter {

	/**
	 * Computes a two-column preview cell. The width is half the screen width after removing the
	 * decor padding on both sides, and the height is that width times 1.6666666, truncated to int.
	 * With ScreenWidth 720 and padding 10, (720 - 20) / 2 = 350 and (int)(350 * 1.6666666) = 583,
	 * so the result is {350, 583}. Index 0 holds the width and index 1 the height.
	 */
	public static int[] getPreviewSize(Context context) {
        int[] size = new int[2];
        int padding = context.getResources().getDimensionPixelSize(
                R.dimen.decor_padding);
        size[0] = (Setting.ScreenWidth - 2 * padding) / 2;
        size[1] = (int) (size[0] * 1.6666666F);
        return size;
    }
	
	public static class DecorAlbumHolder {
	
	    MyImageView imageView;
	    TextView titleView;
	    TextView cueView;
	    View view;
	}
	
	public static class DecorThemeHolder {
	    MyImageView imageView;
	    TextView titleView;
	    View view;
	}
	
	/**
	 * The fields are package-private, so only classes in com.fenravan can set or read them
	 * directly.
	 */
	public static class DecorReviewInfo {
	    String nickName;
	    String contentText;
	    String commentDate;
	    String id;
	
	}
	
	/**
	 * parserDetailList fills this object field by field. mobi and isFavorites keep their previous
	 * values, 0 for a new object, when the response leaves those elements empty.
	 */
	public static class DecorDetailInfo {
	    public String title;
	    public String cue;
	    public String packageName;
	    public String userName;
	    public String nickName;
	    public String headerUrl;
	    public String keyword;
	    public String downloadNum;
	    public String status;
	    public String id;
	    public String price;
	    public String favorablePrice;
	    public String goldRatio;
	    public String diamondsRatio;
	    public String ding;
	    public String publishDate;
	    public String fileSize;
	    public int mobi;
	    public int favorablemobi;
	    public String path;
	    public int isFavorites;
	}
	
	public static class DecorFunctionInfo {
	    public String result;
	}
	
	/**
	 * sImageUrl holds the small image URL and oImageUrl the full image URL. parserWallpaperList
	 * derives both from the directory and photo names.
	 */
	public static class DecorWallpaperInfo {
	    public String parentDirName;
	    public String dirName;
	    public String photoName;
	    public String downloadNum;
	    public String sImageUrl;
	    public String oImageUrl;
	}
	
	/**
	 * Built by parserAlbumList. style is not read from the response; it is copied from the
	 * caller's argument.
	 */
	public static class DecorAlbumInfo {
	    public String title;
	    public String cue;
	    public String imgUrl;
	    
	    public String dir;
	    public String key;
	    public String style;
	}
	
	public static class DecorStyleInfo {
	    String style;
	    String text;
	    int id;
	    int img;
	    String secId;
	}
	
	/**
	 * Used by both theme and font lists. parserFontList stores fonts in this type with status set
	 * to font_flag and leaves packageName, id and path null.
	 */
	public static class DecorThemeInfo {
	    public String title;
	    public String packageName;
	    public String status;
	    public String imgUrl;
	    public String id;
	    public String price;
	    public String favorablePrice;
	    public String goldRatio;
	    public String diamondsRatio;
	    public int mobi;
	    public int favorablemobi;
	    public String path;
	}
	
	/**
	 * Stateless helpers. List URLs take optional filters and append only those that are set,
	 * resource URLs are plain string concatenation, and parsers write into objects the caller
	 * supplies.
	 */
	public static class DectorTool {
	
		public static final String THEME_BEST = "best";
		public static final String THEME_HOT = "hot";
		public static final String THEME_DIY = "diy";
		
		public static final int THEME_BASE = 0x103;
		
		public static final String FUNCTIONS_THEMEDOWNLOADNUM = "AddThemeDownloadNum";
        public static final String FUNCTIONS_WALLDOWNLOADNUM = "AddWallDownloadNum";
        public static final String FUNCTIONS_SURPPORTNUM = "AddThemeSurpportNum";
        public static final String FUNCTIONS_COMMENT = "AddThemeComment";
        
	    /**
	     * 房间布局
	     */
	    public static LinearLayout createAlbumView(Context context) {
	        // The layout is inflated without a parent, so the caller must add it to a container.
	        // Any inflation or cast failure is caught and turned into a null return, which callers
	        // have to check.
	        LinearLayout linearLayout = null;
	        try {
	            linearLayout = (LinearLayout) LayoutInflater.from(context)
	                    .inflate(R.layout.fos_decor_item_album, null);
	            return linearLayout;
	        } catch (Exception ex) {
	            return null;
	        }
	
	    }
	    
	    public static LinearLayout createAlbumViewWithHideTitle(Context context) {
            LinearLayout linearLayout = null;
            try {
                linearLayout = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.fos_decor_item_album, null);
                // GONE removes album_bottom from layout entirely, so it takes no space, unlike
                // INVISIBLE. A missing album_bottom view also ends in the null return.
                linearLayout.findViewById(R.id.album_bottom).setVisibility(View.GONE);
                return linearLayout;
            } catch (Exception ex) {
                return null;
            }
    
        }
	
	    /**
	     * 加载Theme布局
	     */
	    public static FrameLayout createThemeView(Context context) {
	        // Same null-on-failure contract as createAlbumView, here for the theme item layout.
	        FrameLayout frameLayout = null;
	        try {
	            frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(
	                    R.layout.fos_decor_item_theme, null);
	            return frameLayout;
	        } catch (Exception ex) {
	            return null;
	        }
	
	    }
	    
	    /**
	     * Same null-on-failure contract, for the wallpaper item layout.
	     */
	    public static FrameLayout createWallpaperView(Context context) {
            FrameLayout frameLayout = null;
            try {
                frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(
                        R.layout.fos_decor_item_wallpaper, null);
                return frameLayout;
            } catch (Exception ex) {
                return null;
            }
    
        }
	
	    /**
	     * 加载StyleItem
	     */
	    public static ViewGroup createStyleItemView(Context context) {
	        // Declared as a plain ViewGroup, so any container type at the root of the icon item
	        // layout is accepted.
	        ViewGroup linearLayout = null;
	        try {
	            linearLayout = (ViewGroup) LayoutInflater.from(context).inflate(
	            		R.layout.fos_common_icon_item_s, null);
	            return linearLayout;
	        } catch (Exception ex) {
	            return null;
	        }
	
	    }
		    /**
	     * 获取主题列表
	     * 
	     * @param type
	     *            获得主题的类型(best:精选,hot:最热,diy:达人秀)
	     * @param color
	     *            主题颜色
	     * @param key
	     *            主题关键词搜索
	     * @param page
	     *            请求页
	     * @param pageSize
	     *            请求页行数
	     * @param style
	     *            风格标识符
	     */
        public static String getThemeListURL(String type, String color,
	            String key, int page, int pageSize, String style, String userName) {
	        // Each filter is added only when it is set. Strings must be non-empty, because
	        // TextUtils.isEmpty skips both null and "". page and pageSize must be zero or more, so
	        // -1 drops them. String values go through Setting.UrlEncode, and numbers are appended
	        // as is.
	        ArrayList<String> list = new ArrayList<String>();
	        if (!TextUtils.isEmpty(type)) {
	            list.add("type=" + Setting.UrlEncode(type));
	        }
	        if (!TextUtils.isEmpty(color)) {
	            list.add("color=" + Setting.UrlEncode(color));
	        }
	        if (!TextUtils.isEmpty(key)) {
	            list.add("key=" + Setting.UrlEncode(key));
	        }
	        if (page >= 0) {
	            list.add("page=" + page);
	        }
	        if (pageSize >= 0) {
	            list.add("pagesize=" + pageSize);
	        }
            if (!TextUtils.isEmpty(userName)) {
                list.add("userName=" + Setting.UrlEncode(userName));
            }
	        if (!TextUtils.isEmpty(style)) {
	            list.add("style=" + Setting.UrlEncode(style));
	        }
	        StringBuffer sBuffer = new StringBuffer();
	        // The tools pages hang off Setting.WebRootTools, while the image and file URLs further
	        // down use Setting.WebRoot.
	        sBuffer.append(Setting.WebRootTools + "tools/GetThemeList.aspx");
	        // The first collected pair is joined with '?' and the rest with '&'. With nothing
	        // collected, the bare endpoint is returned. Pairs keep the order in which they were
	        // added: type, color, key, page, pagesize, userName, style. For type hot, page 1 and
	        // pageSize 20, the query is ?type=<encoded hot>&page=1&pagesize=20.
	        for (int i = 0; i < list.size(); i++) {
	            if (i == 0) {
	                sBuffer.append("?" + list.get(i));
	            } else {
	                sBuffer.append("&" + list.get(i));
	            }
	        }
           Log.d("jdoe", "ThemeListURL = " + sBuffer.toString());
	        return sBuffer.toString();
	    }
	    
	    public static String getThemeListURL(String type, String color,
                String key, int page, int pageSize, String style) {
	        // Delegates with userName null, so no userName parameter is sent.
	        return getThemeListURL(type, color, key, page, pageSize, style, null);
	    }
	    
	    /**
	     * 获取房间列表
	     * 
	     */
	    public static String getThemeAlbumListURL(String style,
	            int page, int pageSize) {
	        ArrayList<String> list = new ArrayList<String>();
	        // Only null skips style here. An empty string still produces style= with an empty
	        // value, unlike getThemeListURL.
	        if (style != null) {
	            list.add("style=" + Setting.UrlEncode(style));
	        }
	        if (page >= 0) {
	            list.add("page=" + page);
	        }
	        if (pageSize >= 0) {
	            list.add("pagesize=" + pageSize);
	        }
	        StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append(Setting.WebRootTools + "tools/GetThemeSubjectList.aspx");
	        for (int i = 0; i < list.size(); i++) {
	            if (i == 0) {
	                sBuffer.append("?" + list.get(i));
	            } else {
	                sBuffer.append("&" + list.get(i));
	            }
	        }
	        return sBuffer.toString();
	    }
	    
	    /**
	     * Only paging values are sent. Passing negative numbers for both returns the bare
	     * endpoint.
	     */
	    public static String getWallpaperAlbumListURL(int page, int pageSize) {
            ArrayList<String> list = new ArrayList<String>();
            if (page >= 0) {
                list.add("page=" + page);
            }
            if (pageSize >= 0) {
                list.add("pagesize=" + pageSize);
            }
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(Setting.WebRootTools + "tools/GetWallPaperSubjectList.aspx");
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sBuffer.append("?" + list.get(i));
                } else {
                    sBuffer.append("&" + list.get(i));
                }
            }
            return sBuffer.toString();
        }
	    
	    /**
	     * 热门搜索数据
	     */
	    public static String getKeywordListURL(int pageSize) {
	        ArrayList<String> list = new ArrayList<String>();
	        // With a negative pageSize the request carries no query string at all.
	        if (pageSize >= 0) {
	            list.add("pagesize=" + pageSize);
	        }
	        StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append(Setting.WebRootTools + "tools/GetKeywordList.aspx");
	        for (int i = 0; i < list.size(); i++) {
	            if (i == 0) {
	                sBuffer.append("?" + list.get(i));
	            } else {
	                sBuffer.append("&" + list.get(i));
	            }
	        }
	        return sBuffer.toString();
	    }
	    
	    public static String getWallpaperListURL(String type, int page, int pageSize) {
            ArrayList<String> list = new ArrayList<String>();
            // type is skipped only when null, and its value is URL-encoded.
            if (type != null) {
                list.add("type=" + Setting.UrlEncode(type));
            }
            if (page >= 0) {
                list.add("page=" + page);
            }
            if (pageSize >= 0) {
                list.add("pagesize=" + pageSize);
            }
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(Setting.WebRootTools + "tools/GetWallpaperList.aspx");
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sBuffer.append("?" + list.get(i));
                } else {
                    sBuffer.append("&" + list.get(i));
                }
            }
            return sBuffer.toString();
        }
	    
        public static String getGetWallPaperSubjectImageListURL(String dir,
                int page, int pageSize) {
            ArrayList<String> list = new ArrayList<String>();
            // dir is appended without UrlEncode, so it must already be in URL form.
            if (dir != null) {
                list.add("dir=" + dir);
            }
            if (page >= 0) {
                list.add("page=" + page);
            }
            if (pageSize >= 0) {
                list.add("pagesize=" + pageSize);
            }
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(Setting.WebRootTools
                    + "tools/GetWallPaperSubjectImageList.aspx");
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sBuffer.append("?" + list.get(i));
                } else {
                    sBuffer.append("&" + list.get(i));
                }
            }
            return sBuffer.toString();
        }
        
	    /**
	     * 主题的压缩预览图
	     */
	    public static String getThemeImageURL(String packageName) {
	        // Returns the small thumbnail s_01.jpg in the package's Thumb folder. parserThemeList
	        // stores this URL as imgUrl.
	        return Setting.WebRoot + "ThemeFile/" + packageName + "/Thumb/s_01.jpg";
	    }
	    
	    /**
	     * 主题的预览图
	     */
	    public static String getPreviewImageURL(String packageName) {
	        // Returns 01.jpg from the same Thumb folder. getPreviewImage1URL returns 03.jpg from
	        // that folder.
	        return Setting.WebRoot + "ThemeFile/" + packageName + "/Thumb/01.jpg";
	    }
	
	    /**
	     * 主题的预览图
	     */
	    public static String getPreviewImage1URL(String packageName) {
	        return Setting.WebRoot + "ThemeFile/" + packageName + "/Thumb/03.jpg";
	    }
	    
	    /**
	     * 获取图片路径
	     */
	    public static String getWallpaperImageURL(String parentDirName, String dirName, String photoName) {
	        // Parent a, dir b and photo c give WebRoot + Resource/a/b/small/hh_c.jpg.
	        // getWallpaperImage1URL gives the same path without small/hh_.
	        return Setting.WebRoot + "Resource/" + parentDirName + "/" + dirName + "/small/hh_" + photoName + ".jpg";
	    }
	    
	    public static String getWallpaperImage1URL(String parentDirName, String dirName, String photoName) {
            return Setting.WebRoot + "Resource/" + parentDirName + "/" + dirName + "/" + photoName + ".jpg";
        }
	    
	    /**
         * 获取壁纸房间小图片路径
         */
        public static String getWallpaperAlbumItemImageURL(String dirName, String photoName) {
            // Album items live under the fixed WallPaperSubject folder, so only the directory and
            // photo name are needed. The 1URL variant drops small/hh_ in the same way as the
            // wallpaper pair.
            return Setting.WebRoot + "Resource/WallPaperSubject/" + dirName + "/small/hh_" + photoName + ".jpg";
        }

        public static String getWallpaperAlbumItemImage1URL(String dirName, String photoName) {
            return Setting.WebRoot + "Resource/WallPaperSubject/" + dirName + "/" + photoName + ".jpg";
        }
        
	    /**
         * 获取壁纸房间封面路径
         */
        public static String getWallpaperAlbumURL(String dirName) {
            // The cover image is a fixed preview.png inside the album directory.
            return Setting.WebRoot + "Resource/WallPaperSubject/" + dirName + "/preview.png";
        }
        
	    /**
	     * 获取Font列表
	     */
	    public static String getFontListURL(Context context, int page, int pageSize, String type) {
	        // Unlike the other list builders, type is appended without UrlEncode. The user name is
	        // read from Setting.getUserInfo on each call and sent as UserName only when it is
	        // non-empty.
	        ArrayList<String> list = new ArrayList<String>();
	        if (page >= 0) {
	            list.add("page=" + page);
	        }
	
	        if (pageSize >= 0) {
	            list.add("pagesize=" + pageSize);
	        }
	        
	        if (!TextUtils.isEmpty(type)) {
	            list.add("type=" + type);
	        }
	        
	        if (!TextUtils.isEmpty(Setting.getUserInfo(context).UserName)) {
                list.add("UserName=" + Setting.getUserInfo(context).UserName);
            }
	
	        StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append(Setting.WebRootTools + "tools/GetFontList.aspx");
	        for (int i = 0; i < list.size(); i++) {
	            if (i == 0) {
	                sBuffer.append("?" + list.get(i));
	            } else {
	                sBuffer.append("&" + list.get(i));
	            }
	        }
	        return sBuffer.toString();
	    }
	    
	    /**
	     * 获取Font预览图
	     */
	    public static String getFontImageURL(String fontName) {
            // Each '+' becomes %20, so a name whose spaces were form-encoded as '+' gets a
            // path-style escape. parserFontList passes a UrlEncode result here.
            return Setting.WebRoot + "Resource/Fonts/" + fontName.replace("+", "%20") + ".jpg";
        }
	    
	    /**
         * 获取FontTTF下载路径
         */
        public static String getFontTTFURL(String fontName) {
            // Uses the same name conversion as getFontImageURL, so the preview and the font file
            // share one base name.
            return Setting.WebRoot + "Resource/Fonts/" + fontName.replace("+", "%20") + ".ttf";
        }
        
	    /**
	     * 主题的下载路径
	     */
	    public static String getThemeApkURL(String packageName) {
	        // The APK sits in the package's own folder and is named after the package. Package p
	        // gives ThemeFile/p/p.apk.
	        return Setting.WebRoot + "ThemeFile/" + packageName + "/" + packageName + ".apk";
	    }
	
	    /**
	     * 主题详细信息URL
	     */
	    public static String getDetailURL(String id, Context context) {
	        ArrayList<String> list = new ArrayList<String>();
	        // id is sent as given, without encoding.
	        if (id != null) {
	            list.add("id=" + id);
	        }
	        // UserName is added whenever getUserInfo returns an object; unlike getFontListURL, the
	        // name itself is not checked for emptiness.
	        if(Setting.getUserInfo(context) != null){
	        	list.add("UserName=" + Setting.getUserInfo(context).getUserName());
	        }
	        StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append(Setting.WebRootTools + "tools/GetThemeDetail.aspx");
	        for (int i = 0; i < list.size(); i++) {
	            if (i == 0) {
	                sBuffer.append("?" + list.get(i));
	            } else {
	                sBuffer.append("&" + list.get(i));
	            }
	        }
	        return sBuffer.toString();
	    }
	
	    /**
	     * 获取评论列表
	     */
	    public static String getReviewURL(String id, int page, int pageSize) {
	        ArrayList<String> list = new ArrayList<String>();
	        // id is sent unencoded. A negative page or pageSize leaves that value out.
	        if (id != null) {
	            list.add("id=" + id);
	        }
	        if (page >= 0) {
	            list.add("page=" + page);
	        }
	        if (pageSize >= 0) {
	            list.add("pagesize=" + pageSize);
	        }
	        StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append(Setting.WebRootTools + "tools/GetCommentList.aspx");
	        for (int i = 0; i < list.size(); i++) {
	            if (i == 0) {
	                sBuffer.append("?" + list.get(i));
	            } else {
	                sBuffer.append("&" + list.get(i));
	            }
	        }
	        return sBuffer.toString();
	    }
	    
	    /**
	     * Builds a URL carrying the function name and up to four arguments. Each non-null value is
	     * appended raw, so callers must encode them. getFunctionsURL(FUNCTIONS_COMMENT, "5", null,
	     * null, null) gives the endpoint plus ?function=AddThemeComment&para1=5.
	     */
	    public static String getFunctionsURL(String function, String para1, String para2, String para3, String para4) {
	        ArrayList<String> list = new ArrayList<String>();
	        if (function != null) {
	            list.add("function=" + function);
	        }
	        if (para1 != null) {
	            list.add("para1=" + para1);
	        }
	        if (para2 != null) {
	            list.add("para2=" + para2);
	        }
	        
	        if (para3 != null) {
	            list.add("para3=" + para3);
	        }
	        if (para4 != null) {
	            list.add("para4=" + para4);
	        }
	        
	        StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append(Setting.WebRootTools + "tools/Functions.aspx");
	        for (int i = 0; i < list.size(); i++) {
	            if (i == 0) {
	                sBuffer.append("?" + list.get(i));
	            } else {
	                sBuffer.append("&" + list.get(i));
	            }
	        }
	        return sBuffer.toString();
	    }
	    
	    /**
	     * Holds the same pairs as getFunctionsURL, but as a map and without para4. Null values are
	     * left out rather than stored as null keys' values.
	     */
	    public static Map<String, Object> getFunctionsParams(String function, String para1, String para2, String para3) {
	    	Map<String, Object> map = new HashMap<String, Object>();
	        if (function != null) {
	        	map.put("function", function);
	        }
	        if (para1 != null) {
	        	map.put("para1", para1);
	        }
	        if (para2 != null) {
	        	map.put("para2", para2);
	        }
	        if (para3 != null) {
	        	map.put("para3", para3);
	        }
	        return map;
	    }
	
	    /**
	     * 解析主题列表
	     * 
	     * @return count
	     */
	    public static String parserThemeList(XmlDom dom,
	            ArrayList<DecorThemeInfo> themeInfoList) {
	        // count is the raw text of the count element, not the number of themes parsed. The
	        // list is cleared first, so the caller's list holds only this response's themes.
	        String count = dom.text("count");
	        List<XmlDom> listXmlDom = dom.tags("theme");
	        themeInfoList.clear();
	        for (XmlDom subDom : listXmlDom) {
	            DecorThemeInfo themeInfo = new DecorThemeInfo();
	            themeInfo.title = subDom.text("title");
	            themeInfo.packageName = subDom.text("package");
	            themeInfo.status = subDom.text("status");
	            themeInfo.id = subDom.text("id");
	            themeInfo.path = subDom.text("resource");
	            String mobi = subDom.text("mobi");
	            themeInfo.price = StringUtil.none(subDom.text("Price"));
	            // mobi is parsed strictly. Empty text leaves 0, but non-numeric text throws
	            // NumberFormatException out of the method, and the list then holds only the themes
	            // parsed before it.
	            if(!TextUtils.isEmpty(mobi)){
	            	themeInfo.mobi = Integer.parseInt(mobi);
	            }
	            themeInfo.favorablemobi = StringUtil.toInt(subDom.text("Favorablemobi"));
	            themeInfo.favorablePrice = StringUtil.none(subDom
	                    .text("FavorablePrice"));
	            themeInfo.goldRatio = StringUtil.none(subDom.text("GoldRatio"));
	            themeInfo.diamondsRatio = StringUtil.none(subDom
	                    .text("DiamondsRatio"));
	            // imgUrl is derived from the package name, not read from the response.
	            themeInfo.imgUrl = getThemeImageURL(themeInfo.packageName);
	            themeInfoList.add(themeInfo);
	        }
	        return count;
	    }
	    
	    /**
	     * 解析房间列表
	     */
        public static void parserAlbumList(XmlDom dom,
                ArrayList<DecorAlbumInfo> albumInfoList, String style) {
	        // Replaces the list's contents. Every album receives the caller's style, because style
	        // is not read from the response.
	        List<XmlDom> listXmlDom = dom.tags("subject");
	        albumInfoList.clear();
	        for (XmlDom subDom : listXmlDom) {
	            try {
	                DecorAlbumInfo albumInfo = new DecorAlbumInfo();
	                albumInfo.title = subDom.text("title");
	                albumInfo.cue = subDom.text("content");
	                albumInfo.imgUrl = subDom.text("imgurl");
	                albumInfo.dir = subDom.text("dir");
	                albumInfo.key = subDom.text("key");
	                albumInfo.style = style;
	                albumInfoList.add(albumInfo);
	            } catch (NumberFormatException e) {
	                continue;
	            }
	        }
	    }
	    
	    /**
	     * 解析热门搜索
	     */
	    public static void parserKeywordList(XmlDom dom,
	            ArrayList<String> keywordList) {
	        // Each keyword element contributes its title text, in response order, after the old
	        // contents are cleared.
	        List<XmlDom> listXmlDom = dom.tags("keyword");
	        keywordList.clear();
	        for (XmlDom subDom : listXmlDom) {
	            try {
	                keywordList.add(subDom.text("title"));
	            } catch (NumberFormatException e) {
	                continue;
	            }
	        }
	    }
	    
	    /**
	     * 解析主题详情信息
	     */
	    public static void parserDetailList(XmlDom dom, DecorDetailInfo detailInfo) {
	        // Writes into the caller's object without resetting it first, so each field is
	        // overwritten one by one.
	        detailInfo.title = dom.text("title");
	        detailInfo.cue = dom.text("content");
	        detailInfo.packageName = dom.text("package");
	        detailInfo.id = dom.text("id");
	        detailInfo.nickName = dom.text("NickName");
	        detailInfo.userName = dom.text("UserName");
	        detailInfo.headerUrl = dom.text("FilePath");
	        detailInfo.keyword = dom.text("Keyword");
	        detailInfo.downloadNum = dom.text("DownloadNum");
	        detailInfo.status = dom.text("status");
	        detailInfo.ding = dom.text("Attention");
	        detailInfo.publishDate = dom.text("PublishDate");
	        detailInfo.fileSize = dom.text("FileSize");
	        detailInfo.price = StringUtil.none(dom.text("Price"));
	        detailInfo.favorablemobi = StringUtil.toInt(dom.text("Favorablemobi"));
	        detailInfo.favorablePrice = StringUtil.none(dom.text("FavorablePrice"));
	        detailInfo.goldRatio = StringUtil.none(dom.text("GoldRatio"));
	        detailInfo.diamondsRatio = StringUtil.none(dom.text("DiamondsRatio"));
	        String mobi = dom.text("mobi");
	        detailInfo.path = dom.text("resource");
	        String isFavorites = dom.text("IsFavorites");
	        // mobi and isFavorites change only when their element is non-empty; otherwise the
	        // earlier value stays. Non-numeric text throws NumberFormatException after the string
	        // fields have already been set.
	        if(!TextUtils.isEmpty(mobi)){
	        	detailInfo.mobi = Integer.parseInt(mobi);
	        }
	        if(!TextUtils.isEmpty(isFavorites)){
	        	detailInfo.isFavorites = Integer.parseInt(isFavorites);
	        }
	    }
	
	    /**
	     * 解析Function
	     * 
	     */
	    public static void parserFunction(XmlDom dom, DecorFunctionInfo info) {
	        // Stores the whole text of the given element as the call's result.
	        info.result = dom.text();
	    }
	
	    /**
	     * 去掉html标签
	     */
	    private static final String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签
	
	    /**
	     * Removes every span from '<' to the next '>', brackets included, and keeps the text
	     * between them. "a<b>bold</b>c" becomes "aboldc". A '<' with no later '>' is left in
	     * place.
	     */
	    public static String filterHtml(String str) {
	        Pattern pattern = Pattern.compile(regxpForHtml);
	        Matcher matcher = pattern.matcher(str);
	        StringBuffer sb = new StringBuffer();
	        // Each find is followed by appendReplacement with "", which copies the text before the
	        // match and drops the match. appendTail then adds whatever follows the last tag.
	        boolean result1 = matcher.find();
	        while (result1) {
	            matcher.appendReplacement(sb, "");
	            result1 = matcher.find();
	        }
	        matcher.appendTail(sb);
	        return sb.toString();
	    }
	
	    /**
	     * Returns what follows the first underscore, so "x_y_z" gives "y_z". With no underscore,
	     * indexOf returns -1 and substring(0) returns the whole text.
	     */
	    private static String getContent(String text) {
	        return text.substring(text.indexOf("_") + 1);
	    }
	
	    /**
	     * Returns what precedes the first underscore, so "x_y_z" gives "x". With no underscore,
	     * the whole text is returned.
	     */
	    private static String getEmojiChar(String text) {
	        return text.split("_")[0];
	    }
	    
        /**
         * A non-null parentDirName or dirName overrides the per-item value. With dirName null,
         * URLs come from Resource/<parent>/<dir>. With dirName set, they come from the
         * WallPaperSubject folder, and parentDirName is stored but not used in the URLs.
         */
        public static String parserWallpaperList(XmlDom dom,
                ArrayList<DecorWallpaperInfo> wallpaperInfoList,
                String parentDirName, String dirName) {
            String count = dom.text("count");
            List<XmlDom> listXmlDom = dom.tags("wallpaper");
            wallpaperInfoList.clear();
            for (XmlDom subDom : listXmlDom) {
                DecorWallpaperInfo wallpaperImageInfo = new DecorWallpaperInfo();
                if (parentDirName == null) {
                    wallpaperImageInfo.parentDirName = subDom
                            .text("ParentDirName");
                } else {
                    wallpaperImageInfo.parentDirName = parentDirName;
                }
                // photoName must be set before either URL pair is built, because both pairs use
                // it.
                wallpaperImageInfo.photoName = subDom.text("PhotoName");
                if (dirName == null) {
                    wallpaperImageInfo.dirName = subDom.text("DirName");
                    wallpaperImageInfo.sImageUrl = getWallpaperImageURL(
                            wallpaperImageInfo.parentDirName,
                            wallpaperImageInfo.dirName,
                            wallpaperImageInfo.photoName);
                    wallpaperImageInfo.oImageUrl = getWallpaperImage1URL(
                            wallpaperImageInfo.parentDirName,
                            wallpaperImageInfo.dirName,
                            wallpaperImageInfo.photoName);
                } else {
                    wallpaperImageInfo.dirName = dirName;
                    wallpaperImageInfo.sImageUrl = getWallpaperAlbumItemImageURL(
                            wallpaperImageInfo.dirName,
                            wallpaperImageInfo.photoName);
                    wallpaperImageInfo.oImageUrl = getWallpaperAlbumItemImage1URL(
                            wallpaperImageInfo.dirName,
                            wallpaperImageInfo.photoName);
                }
                wallpaperImageInfo.downloadNum = subDom.text("DownloadNum");
                wallpaperInfoList.add(wallpaperImageInfo);
            }
            return count;
        }
        
	    /**
	     * 解析壁纸列表
	     */
        public static String parserWallpaperList(XmlDom dom,
                ArrayList<DecorWallpaperInfo> wallpaperInfoList) {
            // Null for both names makes every item take its directory names from the response.
            return parserWallpaperList(dom, wallpaperInfoList, null, null);
        }
        
        /**
         * 解析字体列表
         */
        public static String parserFontList(XmlDom dom,
                ArrayList<DecorThemeInfo> themeInfoList) {
            // Fonts are mapped onto DecorThemeInfo: FontName becomes title, and status gets the
            // fixed value font_flag. As with themes, the list is cleared first and the raw count
            // text is returned.
            String count = dom.text("count");
            List<XmlDom> listXmlDom = dom.tags("font");
            themeInfoList.clear();
            for (XmlDom subDom : listXmlDom) {
                DecorThemeInfo themeInfo = new DecorThemeInfo();
                themeInfo.title = subDom.text("FontName");
                // The title is URL-encoded first, then getFontImageURL turns any '+' in the result
                // into %20.
                themeInfo.imgUrl = getFontImageURL(Setting.UrlEncode(themeInfo.title));
                themeInfo.price = StringUtil.none(subDom.text("Price"));
                themeInfo.favorablemobi = StringUtil.toInt(subDom.text("Favorablemobi"));
                themeInfo.favorablePrice = StringUtil.none(subDom
                        .text("FavorablePrice"));
                themeInfo.goldRatio = StringUtil.none(subDom.text("GoldRatio"));
                themeInfo.diamondsRatio = StringUtil.none(subDom
                        .text("DiamondsRatio"));
                // Unlike parserThemeList, mobi goes through StringUtil.toInt instead of
                // Integer.parseInt.
                themeInfo.mobi = StringUtil.toInt(subDom.text("mobi"));
                themeInfo.status = "font_flag";
                themeInfoList.add(themeInfo);
            }
            return count;
        }
	}
	
    public static class ThemearserInfo {
    }

    /**
     * Passes the package name with a trailing '|' and the theme id to Execute.InstallTheme.
     */
    public static void downTheme(Context mContext, PayInfo info) {
        Execute.InstallTheme(mContext, info.packageName + "|", info.id);
    }
    
    /**
     * Same call, also forwarding the background flag and the title.
     */
    public static void downTheme(Context mContext, PayInfo info,
            boolean background, String title) {
        Execute.InstallTheme(mContext, info.packageName + "|", info.id,
                background, title);
    }
    
    /**
     * A snapshot of one theme, copied from either a list item or a detail record.
     */
    public static class PayInfo {
        
        public String title;
        public String packageName;
        public String id;
        public int mobi;
        public String userName;
        public String status;
        public String imgUrl;
        
        /**
         * A null source leaves every field at its default, null or 0. mobi is taken from
         * favorablemobi, not from mobi.
         */
        public PayInfo(DecorThemeInfo detailInfo) {
            if (detailInfo == null) {
                return;
            }
            title = detailInfo.title;
            packageName = detailInfo.packageName;
            id = detailInfo.id;
            mobi = detailInfo.favorablemobi;
            status = detailInfo.status;
            imgUrl = detailInfo.imgUrl;
        }
        
        /**
         * Copies userName, which the list-item constructor does not, but leaves imgUrl null. mobi
         * again comes from favorablemobi.
         */
        public PayInfo(DecorDetailInfo detailInfo) {
            title = detailInfo.title;
            packageName = detailInfo.packageName;
            id = detailInfo.id;
            mobi = detailInfo.favorablemobi;
            userName = detailInfo.userName;
            status = detailInfo.status;
        }
    }
}
