/*
 * Builds request URLs for the tools web service under Setting.WebRootTools and parses its XML
 * replies into keyword lists and AppInfoEx lists. The URL builders collect "name=value" pairs,
 * leaving out null or negative arguments, and join them with "?" for the first pair and "&" after.
 * Each parser clears the caller's list or table before filling it, so a call replaces earlier
 * contents rather than adding to them. parserAppGroupList reuses parserAppList once per group, and
 * the class also holds timeout constants and a dp-to-pixel helper.
 */
package com.garnetor.control;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.androidquery.util.XmlDom;
import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.Setting;

import java.util.ArrayList;
import java.util.List;

public class Common
{
	public static final String DISABLE_RESTART = "ScreenLoader.DISABLE_RESTART";
	/**
	 * Timeouts are in milliseconds: 30 seconds here, 180 and 600 seconds for the two below.
	 */
	public static final int CONFIG_CHECK_TIMEOUT = 30 * 1000;
	public static final int DATA_UPDATE_WIFI_TIMEOUT = 180 * 1000;
	public static final int DATA_UPDATE_MOBILE_TIMEOUT = 600 * 1000;

	public static final int NOW_EXPIRE = -1;
	public static final int LAST_EXPIRE = 0;
	public static final int INIT_EXPIRE = 0;

	public static final int PAGE_SIZE_KEYWORKD = 21;

	public static String getSearchKeyList(int pageSize)
	{
		ArrayList<String> keys = new ArrayList<String>();

		// A negative page size adds no query part, so the bare page address is returned.
		if (pageSize >= 0)
			keys.add("pagesize=" + pageSize);

		StringBuffer URL = new StringBuffer();
		URL.append(Setting.WebRootTools + "tools/GetSearchKeyList.aspx");
		for (int i = 0; i < keys.size(); i++)
		{
			if (i == 0)
			{
				URL.append("?" + keys.get(i));
			}
			else
				URL.append("&" + keys.get(i));
		}

		return URL.toString();
	}

	public static String getAppSort()
	{
		StringBuffer URL = new StringBuffer();
		URL.append(Setting.WebRootTools + "tools/GetSortedAppsList.aspx");
		return URL.toString();
	}

	public static String getAppList(String sort, String key, int pagesize, int page)
	{
		ArrayList<String> keys = new ArrayList<String>();

		if (sort != null)
			keys.add("sort=" + Setting.UrlEncode(sort));

		if (key != null)
			keys.add("key=" + Setting.UrlEncode(key));

		if (pagesize >= 0)
			keys.add("pagesize=" + pagesize);

		if (page >= 0)
			keys.add("page=" + page);

		// Example: sort "a", key null, pagesize 10, page -1 gives
		// "...GetRecommendAppsList.aspx?sort=a&pagesize=10".
		return getURL(Setting.WebRootTools + "tools/GetRecommendAppsList.aspx", keys);
	}

	public static void parserSearchList(XmlDom xml, ArrayList<String> list)
	{
		List<XmlDom> keywords = xml.tags("keyword");
		list.clear();

		for (XmlDom d : keywords)
		{
			list.add(d.text());
		}
	}

	/**
	 * Appends the pairs in list order; an empty list returns rootURL unchanged.
	 */
	public static String getURL(String rootURL, ArrayList<String> keys)
	{
		StringBuffer URL = new StringBuffer();
		URL.append(rootURL);
		for (int i = 0; i < keys.size(); i++)
		{
			if (i == 0)
			{
				URL.append("?" + keys.get(i));
			}
			else
				URL.append("&" + keys.get(i));
		}

		return URL.toString();
	}

	/**
	 * Each sort element's text is a comma-separated package list; every package becomes an
	 * AppInfoEx whose group is the element's name attribute.
	 */
	public static void parserSortAppList(XmlDom xml, NoSortHashtable list)
	{
		List<XmlDom> sorts = xml.tags("sort");
		list.clear();

		for (XmlDom d : sorts)
		{
			ArrayList<AppInfoEx> apps = new ArrayList<AppInfoEx>();
			String sortname = d.attr("name");
			// Sort names containing this character sequence are skipped entirely.
			if (sortname.contains("\ufffd\ufffd\ufffd\ufffd"))
				continue;

			String pnames = d.text();
			if (pnames != null)
			{
				String pna[] = pnames.split(",");
				if (pna != null && pna.length > 0)
				{
					for (String pn : pna)
					{
						AppInfoEx appinfo = new AppInfoEx();
						appinfo.group = sortname;
						appinfo.pname = pn;
						apps.add(appinfo);
					}
				}
			}
			// Groups that produced no apps are not added to the table.
			if (apps.size() > 0)
				list.put(sortname, apps);
		}
	}

	public static void parserAppGroupList(XmlDom xml, NoSortHashtable list)
	{
		list.clear();
		List<XmlDom> sorts = xml.tags("SortList");

		for (XmlDom d : sorts)
		{
			String sortname = d.text("SortName");
			ArrayList<AppInfoEx> apps = new ArrayList<AppInfoEx>();

			// Each group keeps at most its first 7 App entries.
			parserAppList(d.tag("AppList"), apps, sortname, 7);
			list.put(sortname, apps);
		}
	}

	public static void parserAppList(XmlDom xml, ArrayList<AppInfoEx> list, String group)
	{
		parserAppList(xml, list, group, -1);
	}

	/**
	 * A maxCount of zero or below keeps every App tag; otherwise the count is capped, e.g. 10 tags
	 * with maxCount 7 yields 7 entries.
	 */
	public static void parserAppList(XmlDom xml, ArrayList<AppInfoEx> list, String group, int maxCount)
	{
		List<XmlDom> tags = xml.tags("App");
		list.clear();

		int dcount = tags.size();
		int icount = dcount;
		if (maxCount > 0 && maxCount < dcount)
			icount = maxCount;

		for (int i = 0; i < icount; i++)
		{
			XmlDom d = tags.get(i);
			AppInfoEx appinfo = new AppInfoEx();
			appinfo.pname = d.text("packagename");
			appinfo.cname = d.text("classname");
			appinfo.appname = d.text("title");
			appinfo.summary = d.text("tips");
			appinfo.modou = d.text("corns");
			appinfo.fileSize = d.text("filesize");
			appinfo.downURL = d.text("downurl");
			appinfo.iconURL = d.text("iconurl");
			appinfo.downCount = d.text("formateddowncount");
			appinfo.verCode = d.text("version");

			// A null group leaves each entry's group field as AppInfoEx sets it by default.
			if (group != null)
				appinfo.group = group;

			list.add(appinfo);
		}
	}

	/**
	 * Every non-null argument is appended in the fixed order function, para1 to para4, and the
	 * values are added exactly as passed.
	 */
	public static String getFunctionsURL(String function, String para1, String para2, String para3, String para4)
	{
		ArrayList<String> keys = new ArrayList<String>();

		if (function != null)
			keys.add("function=" + function);
		if (para1 != null)
			keys.add("para1=" + para1);
		if (para2 != null)
			keys.add("para2=" + para2);
		if (para3 != null)
			keys.add("para3=" + para3);
		if (para4 != null)
			keys.add("para4=" + para4);

		StringBuffer URL = new StringBuffer();
		URL.append(Setting.WebRootTools + "tools/Functions.aspx");
		for (int i = 0; i < keys.size(); i++)
		{
			if (i == 0)
			{
				URL.append("?" + keys.get(i));
			}
			else
				URL.append("&" + keys.get(i));
		}

		return URL.toString();
	}

	/**
	 * Converts density-independent pixels to whole pixels using the display density, e.g. 10 dp at
	 * density 1.5 rounds to 15.
	 */
	public static int pxFromDp(float dp, DisplayMetrics dm)
	{
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
	}
}
