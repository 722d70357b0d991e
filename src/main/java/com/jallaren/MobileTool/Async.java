package com.jallaren.MobileTool;

import android.os.AsyncTask;

import com.jallaren.control.EventPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a local file in the background. While it runs, length holds the total
 * size (0 when the server gives none) and curSize the bytes written so far. The progress
 * listener gets the percent (an Integer) whenever it changes; the complete listener gets the
 * local path once the whole file is written. A failed or cancelled download fires neither and
 * removes the partial file.
 */
public class Async extends AsyncTask<String, Integer, Boolean> {
	public long length = 0;
	public long curSize = 0;
	private final String url;
	private final String localFile;
	private EventPool.OperateListener progressListener;
	private EventPool.OperateListener completeListener;

	public Async(String url, String localFile) {
		this.url = url;
		this.localFile = localFile;
	}

	public void setOnProgressUpdateListener(EventPool.OperateListener listener) {
		this.progressListener = listener;
	}

	public void setOnDownloadCompleteListener(EventPool.OperateListener listener) {
		this.completeListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection conn = null;
		File file = new File(localFile);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			length = Math.max(0, conn.getContentLength());
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				int lastPercent = -1;
				while ((len = in.read(buffer)) != -1) {
					if (isCancelled()) {
						break;
					}
					out.write(buffer, 0, len);
					curSize += len;
					if (length > 0) {
						int percent = (int) (curSize * 100 / length);
						if (percent != lastPercent) {
							lastPercent = percent;
							publishProgress(percent);
						}
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (isCancelled() || (length > 0 && curSize < length)) {
				file.delete();
				return false;
			}
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progressListener != null && values.length > 0) {
			fire(progressListener, values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success != null && success && completeListener != null) {
			fire(completeListener, localFile);
		}
	}

	private void fire(EventPool.OperateListener listener, Object para) {
		EventPool.OperateManager manager = new EventPool().new OperateManager();
		manager.addOperateListener(listener);
		manager.fireOperate(para);
	}
}
