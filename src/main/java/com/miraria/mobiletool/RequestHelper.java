package com.miraria.mobiletool;

import android.content.Context;

import java.util.Map;

/**
 * The decor detail and font screens' request call; the same request as
 * {@link HttpHelper#request}, with its {@link HttpHelper.Callback}.
 */
public class RequestHelper {

	public static <T> void request(Context context, String url, Map params, Class<T> clazz, boolean cache,
			boolean refresh, HttpHelper.Callback<T> callback) {
		HttpHelper.request(context, url, params, clazz, cache, refresh, callback);
	}
}
