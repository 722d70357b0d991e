/*
 * A zero-sized layout whose construction starts a download with a cancelable progress dialog that
 * shows the file path, both sizes and the percentage. On completion it dismisses the dialog and
 * passes the local path to the registered listener. Clicks on the view go to the launcher's
 * DesktopClick.
 */
package com.jallaren.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.MobileTool.Async;
import com.jallaren.MobileTool.MemoryStatus;
import com.jallaren.R;
import com.jallaren.Setting;

public class DownloadProcessBar extends AbsoluteLayout {
	private ProgressDialog progressBar;
	Async asyncTask = null;
	private EventPool.OperateEventListener operateListener;
	private Context context;	
	
	/**
	 * The lp argument is unused and the view is given zero width, height and position. The
	 * download starts here, so the completion listener must be set before it finishes.
	 */
	public DownloadProcessBar(final Context mainContext,String urlstr,final String localfile, LayoutParams lp) {
		super(mainContext);
		context = mainContext;
		this.setLayoutParams(new LayoutParams(0, 0, 0, 0));
		download(urlstr, localfile);
		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View sender) {
				try {
					// Any failure reaching the launcher is ignored.
					Setting.GetLauncher(context).DesktopClick();
				} catch (Exception ex) {}
			}
		});
	}

	/**
	 * lp is ignored again, and the view is reset to a zero-sized box at the origin.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(new LayoutParams(0, 0, 0, 0));
	}
	public void setOnDownloadCompleteListener(EventPool.OperateEventListener operateListener) {
		this.operateListener = operateListener;
	}
	public void download(final String urlstr,final String localfile){
		progressBar = new ProgressDialog(context);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setTitle(Setting.GetText(context, "Tips"));
		progressBar.setMessage(String.format(Setting.GetText(context, "DownloadBarTips"), urlstr,localfile));
		progressBar.setIcon(R.drawable.menu_go_to);
		progressBar.setIndeterminate(true);
		// The back key can close this dialog, but only the Cancel button also cancels the task.
		progressBar.setCancelable(true);
		progressBar.setButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				asyncTask.cancel(true);
				dialog.cancel();
			}
		});
		progressBar.show();
		asyncTask = new Async(urlstr,localfile);
		asyncTask.execute("0");
		asyncTask.setOnProgressUpdateListener(new EventPool().new OperateEventListener(){
			public void Operate(EventPool.OperateEvent event) {
				// The format arguments are, in order: the local path, the total length, the bytes
				// received so far (both run through MemoryStatus.formatSize), and the percentage
				// text.
				String p = java.lang.Integer.parseInt(event.getPara().toString())+"%";
				progressBar.setProgress(java.lang.Integer.parseInt(event.getPara().toString()));
				progressBar.setMessage(String.format(Setting.GetText(context, "DownloadProcessDesc"),
						localfile,
						MemoryStatus.formatSize(asyncTask.length, 3),
						MemoryStatus.formatSize(asyncTask.curSize, 3),
						p
						));
			}
		});
		
		asyncTask.setOnDownloadCompleteListener(new EventPool().new OperateEventListener(){
			@Override
			public void Operate(EventPool.OperateEvent arg0) {
				// The dialog is dismissed before the path is handed on.
				progressBar.dismiss();
				EventPool pool = new EventPool();
				EventPool.OperateManager operateManager = pool.new OperateManager();
				operateManager.addOperateListener(operateListener);
				operateManager.fireOperate(localfile);
			}
		});
	}
}
