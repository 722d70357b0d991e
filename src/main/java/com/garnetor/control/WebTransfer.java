/*
 * Fetches a URL's content as text through AQuery without showing it, and passes the response, run
 * through Setting.DealNull, to the title listener.
 */
package com.garnetor.control;

import android.content.Context;
import android.webkit.URLUtil;

import com.jallaren.Setting;

public class WebTransfer {
	private EventPool.OperateEventListener mic;
	private com.androidquery.AQuery aq;

	public void setOnGetTitleListener(EventPool.OperateEventListener amic) {
		mic = amic;
	}

	public WebTransfer(Context context, String url) {
		aq = new com.androidquery.AQuery(context);
	}

	public void SetTips(String tips) {

	}

	/**
	 * Non-network addresses are ignored silently. The constructor does not keep its url, so the
	 * address must be given here, and the listener is called only when the request completes.
	 */
	public void VisitUrl(String url) {
		try {
			if (URLUtil.isNetworkUrl(url)) {

				aq.ajax(url, String.class, new com.androidquery.callback.AjaxCallback<String>() {
					@Override
					public void callback(String url, String html,
							com.androidquery.callback.AjaxStatus status) {
						super.callback(url, html, status);

						EventPool ep = new EventPool();
						EventPool.OperateManager opm = ep.new OperateManager();
						opm.addOperateListener(mic);
						opm.fireOperate(Setting.DealNull(html));

					}

				});

			}
		} catch (Exception e) {
		}
	}
}
