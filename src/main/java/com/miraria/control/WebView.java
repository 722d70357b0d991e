package com.miraria.control;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

/**
 * A page view placed by absolute layout parameters: it holds the browser filling it and the
 * browser's settings.
 */
public class WebView extends AbsoluteLayout {
	public android.webkit.WebView browser;
	public WebSettings settings;

	/**
	 * @param url        first page to load; an empty one loads nothing
	 * @param javaScript whether the pages may run scripts
	 */
	public WebView(Context context, AbsoluteLayout.LayoutParams layoutParams, String url, boolean javaScript) {
		super(context);
		setLayoutParams(layoutParams);
		browser = new android.webkit.WebView(context);
		settings = browser.getSettings();
		settings.setJavaScriptEnabled(javaScript);
		addView(browser, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
		if (url != null && url.length() > 0)
			loadPage(url);
	}

	public void setClient(WebViewClient client) {
		browser.setWebViewClient(client);
	}

	public void loadPage(String url) {
		browser.loadUrl(url);
	}
}
