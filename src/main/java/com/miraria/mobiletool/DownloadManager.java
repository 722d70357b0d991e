package com.miraria.mobiletool;

import android.content.Context;

import com.jallaren.control.EventPool;

/**
 * Takes the download requests of a window and hands each URL to the window's callback, which
 * fetches it. While not enabled, requests are dropped.
 */
public class DownloadManager {
	private boolean enabled;
	private EventPool.OperateEventListener callback;

	public void init(Context context, boolean enabled) {
		this.enabled = enabled;
	}

	public void setCallback(EventPool.OperateEventListener callback) {
		this.callback = callback;
	}

	public void download(String url) {
		if (!enabled || callback == null)
			return;
		EventPool.OperateManager manager = new EventPool().new OperateManager();
		manager.addOperateListener(callback);
		manager.fireOperate(url);
	}
}
