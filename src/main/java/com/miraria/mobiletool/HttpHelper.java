package com.miraria.mobiletool;

import android.content.Context;

import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NetworkUtils.NetworkFialEnum;
import com.garnetor.mobiletool.NetworkUtils.NetworkResult;

import java.util.Map;

/**
 * Request helper of the decor screens, built on {@link NetworkUtils}: the request runs on a
 * background thread and the {@link Callback} runs once on the main thread, with the converted
 * answer, or with null and the failure in the {@link Status}.
 */
public class HttpHelper {

	/** Called once per request: the answer (null on failure) and how the request ended. */
	public interface Callback<T> {
		void callback(String url, T result, Status status);
	}

	/** How a request ended: code 200 on success, else the failure and its message. */
	public static class Status {
		private final int code;
		private final NetworkFialEnum fail;
		private final String message;

		public Status(int code, NetworkFialEnum fail, String message) {
			this.code = code;
			this.fail = fail;
			this.message = message;
		}

		public int getCode() {
			return code;
		}

		public NetworkFialEnum getFail() {
			return fail;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * Sends the request (POST when there are parameters, multipart when one is a File).
	 *
	 * @param cache   keep the answer and use the kept copy as NetworkUtils does
	 * @param refresh ask the server even when a kept copy exists
	 */
	public static <T> void request(Context context, String url, Map params, Class<T> clazz, boolean cache,
			boolean refresh, final Callback<T> callback) {
		NetworkUtils.goNetWork(context, url, params, clazz, cache, refresh, new NetworkResult<T>() {
			@Override
			public void onStart(String u) {
			}

			@Override
			public void onSuccess(T result, String u) {
				if (callback != null)
					callback.callback(u, result, new Status(200, null, ""));
			}

			@Override
			public void onFail(NetworkFialEnum failEnum, String u, String message) {
				if (callback != null)
					callback.callback(u, null, new Status(-1, failEnum, message));
			}

			@Override
			public void onStop(String u) {
			}
		});
	}

	/** Mode -1 asks only the server, 0 keeps the answer as a fallback, 1 answers from a kept copy first. */
	public static <T> void requestWithMode(Context context, String url, Map params, Class<T> clazz, int mode,
			Callback<T> callback) {
		request(context, url, params, clazz, mode >= 0, mode != 1, callback);
	}

	/** Posts the parameters. */
	public static <T> void post(Context context, String url, Map params, Class<T> clazz, boolean cache,
			Callback<T> callback) {
		request(context, url, params, clazz, cache, true, callback);
	}

	/** Uploads the parameters; File values are sent as multipart parts. */
	public static <T> void upload(Context context, String url, Map<String, ?> params, Class<T> clazz, boolean cache,
			boolean refresh, Callback<T> callback) {
		request(context, url, params, clazz, cache, refresh, callback);
	}
}
