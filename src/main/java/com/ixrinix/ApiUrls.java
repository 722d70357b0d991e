package com.ixrinix;

import com.jallaren.Setting;

/**
 * Server addresses of the decor detail's download and apply requests.
 */
public class ApiUrls {
	/** Posts UserName, FingerPrint and StyleId; the answer echoes FingerPrint, success 1 grants it. */
	public static final String downloadThemeUrl = Setting.WebRoot + "api/decor/DownloadTheme.aspx";
	/** Same parameters and answer as downloadThemeUrl. */
	public static final String applyThemeUrl = Setting.WebRoot + "api/decor/ApplyTheme.aspx";
}
