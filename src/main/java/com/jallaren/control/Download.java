/*
 * Downloads a URL to a local file through Async, optionally showing a spinner dialog, then passes
 * the local path to one listener. BeginDownload picks the path, builds the dialog, starts the task
 * and attaches progress and completion handlers. Those handlers read the progressBar and
 * operateListener fields when they run.
 */
package com.jallaren.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.MobileTool.Async;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;

public class Download {
	private ProgressDialog progressBar = null;
	private Async asyncTask = null;
	private EventPool.OperateEventListener operateListener;
	
	public Download(Context context,String urlstr, String tips) {
		BeginDownload(context,urlstr, tips, "");
	}

	public Download(Context context, String urlstr, String tips, String savePath) {
		BeginDownload(context, urlstr, tips, savePath);
	}

	private void BeginDownload(final Context context,final String urlstr, final String tips, String savePath){
		try {
			final String localfile;
			if (savePath.equals("")) {
				String ext = urlstr.substring(urlstr.lastIndexOf("."));
				File cacheDir = context.getCacheDir();
				String tmpDir = cacheDir.getAbsolutePath();
				localfile = tmpDir + Setting.GenerateCheckCode(6) + ext;
			} else {
				localfile = savePath;
			}
			// Empty tips means no dialog: progressBar stays null, and both handlers check for
			// that.
			if (!tips.equals("")) {
				progressBar = new ProgressDialog(context);
				progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressBar.setTitle(context.getString(R.string.ex_download_tips));
				progressBar.setIndeterminate(true);
				progressBar.setCancelable(false);
				progressBar.setButton(context.getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								// Cancel interrupts the task and closes the dialog.
								asyncTask.cancel(true);
								dialog.cancel();
							}
						});
				if (progressBar != null) {
					progressBar.show();
				}
			}
			asyncTask = new Async(urlstr, localfile);
			asyncTask.execute("0");
			asyncTask.setOnProgressUpdateListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent event) {
					// The event's para is a whole percentage as text, so "42" is shown as "42%".
					String p = java.lang.Integer.parseInt(event.getPara().toString()) + "%";
					try {
						if (progressBar != null) {
							progressBar.setProgress(Integer.parseInt(event.getPara().toString()));
							progressBar.setMessage(tips + context.getString(R.string.ex_download_message,p));
						}
					} catch (Exception e) {}
				}
			});

			asyncTask.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent arg0) {
					try {
						if (progressBar != null) {
							progressBar.dismiss();
						}
					} catch (Exception e) {}
					
					// A fresh manager forwards localfile to the listener set through
					// setOnDownloadedListener. If none was set, the null entry is skipped.
					EventPool pool = new EventPool();
					EventPool.OperateManager operateManager = pool.new OperateManager();
					operateManager.addOperateListener(operateListener);
					operateManager.fireOperate(localfile);
				}
			});
		}catch(Exception ex){
		}
	}
	/**
	 * The listener is read only at completion, so it can be set after construction while the
	 * download is still running.
	 */
	public void setOnDownloadedListener(EventPool.OperateEventListener operateListener) {
		this.operateListener = operateListener;
	}
}
