package com.miraria.control;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page client that keeps every followed link inside the same browser.
 */
public class WebClientBase extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
