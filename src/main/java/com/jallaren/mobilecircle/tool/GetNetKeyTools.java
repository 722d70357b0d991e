/*
 * Turns a downloaded web search results page into a short list of suggested keywords. SearchKey
 * builds the query URL, downloads the page into one cache file, reads it back with getXmlString
 * and passes the text to getKey. getKey cuts the page at each related-search marker and lets
 * getKeyWords pull link texts out of each part. getKeyWords strips markup with outTag and drops
 * numeric, navigation and code-like texts, keeping up to 20 per part. Results reach the caller
 * only through the callback, and only on an HTTP 200 response.
 */
package com.jallaren.mobilecircle.tool;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetNetKeyTools {
    /**
     * 按“相关搜索”分段提取关键字
     */
    public static List<String> getKey(String mAllString) {
        List<String> keys = new ArrayList<String>();
        // Text before the first marker is skipped, so only links after a related-search heading
        // count; with no marker the whole page is scanned instead.
        if (mAllString.contains("相关搜索")) {
            // split drops trailing empty pieces: "A相关搜索B相关搜索C" yields [A, B, C] and only B and C
            // are scanned, while "A相关搜索" yields just [A] and gives an empty list.
            String[] mStringList = mAllString.split("相关搜索");
            if (mStringList != null && mStringList.length > 1) {
                for (int i = 1; i < mStringList.length; i++) {
                    // Each piece is capped at 20 on its own, so the combined list can exceed 20
                    // and may hold the same word found in two pieces.
                    keys.addAll(getKeyWords(mStringList[i]));
                }
            }
        } else {
            keys.addAll(getKeyWords(mAllString));
        }
        return keys;
    }


    public static List<String> getKeyWords(String mAllString) {
        List<String> mStringList = new ArrayList<>();
        // Matches one anchor element whose href is double-quoted, single-quoted or bare; DOTALL
        // lets the tag and its text span lines, and the lazy body stops at the first closing
        // anchor tag.
        Pattern mPattern = Pattern.compile("<a[^>]*href=(\"([^\"]*)\"|'([^']*)'|([^\\s>]*))[^>]*>(.*?)</a>", Pattern.DOTALL);
        Matcher mMatcher = mPattern.matcher(mAllString);
        while (mMatcher.find()) {
            Pattern.compile("<a[^>]*href=(\"([^\"]*)\"|'([^']*)'|([^\\s>]*))[^>]*>(.*?)</a>");
            // Running the same pattern over the single matched anchor finds that anchor again, so
            // this inner loop runs once per outer match.
            Matcher mTempMatcher = mPattern.matcher(mMatcher.group());
            while (mTempMatcher.find()) {
                // Link text with inner tags removed, e.g. <a href="/s?wd=x"><em>foo</em> bar</a>
                // becomes "foo bar".
                String styleTitle = outTag(mTempMatcher.group());
                styleTitle = styleTitle.trim();
                // The cap and the duplicate test use the trimmed text; the pagination labels are
                // compared in their raw HTML-escaped form.
                if (mStringList.size() < 20
                        && !mStringList.contains(styleTitle)
                        && !styleTitle.equals("下一页&gt;")
                        && !styleTitle.equals("上一页&gt;")) {
                    // Rejects pure digits such as page numbers, the empty string (which isNumeric
                    // also accepts), fixed site navigation labels, and any text carrying URL,
                    // script or markup fragments or a line break.
                    if (!isNumeric(styleTitle)
                            && !styleTitle.equals("帮助")
                            && !styleTitle.equals("给百度提建议")
                            && !styleTitle.equals("举报")
                            && !styleTitle.equals("百度首页")
                            && !styleTitle.equals("登录")
                            && !styleTitle.equals("注册")
                            && !styleTitle.equals("设置")
                            && !styleTitle.equals("更多产品")
                            && !styleTitle.equals("关闭")
                            && !styleTitle.equals("贴吧")
                            && !styleTitle.equals("手写")
                            && !styleTitle.contains("更多")
                            && !styleTitle.equals("地图")
                            && !styleTitle.equals("新闻")
                            && !styleTitle.equals("音乐")
                            && !styleTitle.equals("文库")
                            && !styleTitle.equals("图片")
                            && !styleTitle.equals("视频")
                            && !styleTitle.equals("拼音")
                            && !styleTitle.equals("立即播放")
                            && !styleTitle.equals("hao123")
                            && !styleTitle.equals("糯米")
                            && !styleTitle.equals("知道")
                            && !styleTitle.contains("href")
                            && !styleTitle.contains("http")
                            && !styleTitle.contains("www.")
                            && !styleTitle.contains("quot")
                            && !styleTitle.contains("百度快照")
                            && !styleTitle.contains(".com")
                            && !styleTitle.contains("&nbsp")
                            && !styleTitle.contains("\n")
                            && !styleTitle.contains("\r")
                            && !styleTitle.contains("result.")
                            && !styleTitle.contains(".subByte")
                            && !styleTitle.contains("#")
                            && !styleTitle.contains("{")
                            && !styleTitle.contains("title")
                            && !styleTitle.contains("我来出题")
                            && !styleTitle.contains("true")
                            && !styleTitle.contains("html")
                            && !styleTitle.contains("&gt")
                            && !styleTitle.contains("+=")
                    ) {
                        mStringList.add(outTag(mTempMatcher.group()));
                    }
                }
            }
        }
        return mStringList;
    }


    public static List<String> getCSS(String mAllString) {
        List<String> mStringList = new ArrayList<String>();
        // Each match keeps the opening and closing style tags, and the lazy body ends at the first
        // closing tag.
        Pattern mPattern = Pattern.compile("<style.*?</style>", Pattern.DOTALL);
        Matcher mMatcher = mPattern.matcher(mAllString);
        while (mMatcher.find()) {
            mStringList.add(mMatcher.group());
        }
        return mStringList;
    }

    public static boolean isNumeric(String str) {
        // [0-9]* also matches the empty string, so "" counts as numeric; "123" gives true and
        // "12a" false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 去掉标签
     */
    public static String outTag(String inputString) {
        // Removes each tag lazily, e.g. "<b>hi</b>" gives "hi"; without DOTALL a tag broken across
        // lines stays in the text.
        return inputString.replaceAll("<.*?>", "");
    }


    private static final String SEARCH_URL = "http://www.baidu.com/s";

    /**
     * 搜索关键字
     */
    public static void SearchKey(final Context mContext, String mKey, final MobileCircleDataHelper.Callback callback) {
        // The keyword is URL-encoded into the wd query parameter.
        String mUrl = SEARCH_URL + "?wd=" + Setting.UrlEncode(mKey);
        AQuery mAQuery = new AQuery(mContext);
        // Every search downloads into this one file, so a later search overwrites the page of an
        // earlier one.
        File cacheFile = new File(Setting.SDCardDir + "searchcache");
        mAQuery.download(mUrl, cacheFile, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                super.callback(url, file, status);
                // Any other status, failures included, ends here without calling the callback.
                if (status.getCode() == 200) {
                    String mStringUrl = getXmlString(file);
                    List<String> mKeys = getKey(mStringUrl);
                    if (callback != null) {
                        callback.onSuccess(mKeys);
                    }
                }
            }
        });

    }

    public static String getXmlString(File f) {
        InputStream instream = null;
        byte[] data = null;
        try {
            instream = new FileInputStream(f);
            // The whole file is read in one call into an array sized from its length, then decoded
            // with the platform default charset.
            int length = (int) f.length();
            data = new byte[length];
            instream.read(data, 0, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(data);
    }
}
