package com.miraria.control;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.control.DownloadProcessBar;
import com.jallaren.control.EventPool;

/**
 * Downloads a URL to a file under a progress dialog; the listener gets the file's path when the
 * download is done.
 */
public class DownloadProgressView extends DownloadProcessBar {

	public DownloadProgressView(Context context, String url, String localFile, AbsoluteLayout.LayoutParams lp) {
		super(context, url, localFile, lp);
	}

	public void setOnDownloadListener(EventPool.OperateEventListener listener) {
		setOnDownloadCompleteListener(listener);
	}
}
