package com.jallaren.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.Setting;

@SuppressLint("DefaultLocale")
class ExplorerNaviBar extends AbsoluteLayout {
	private TextView txtComputer;
	private TextView txtDisk;
	private Setting.Rect rcWnd;
	private Context context;
	private EventPool.OperateEventListener operateListener;

	/**
	 * Builds a breadcrumb "Computer > disk > dir > ...", where each item's tag is the path fired
	 * on click ("" for Computer).
	 */
	ExplorerNaviBar(final Context context, String filePath,String rootPath, String diskName,LayoutParams lp) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		
		// rootPath is normalized to end with "/" so that prefix tests and substring cuts line up
		// on directory boundaries.
		if(rootPath==null)rootPath = "/";
		if(!rootPath.endsWith("/"))rootPath = rootPath + "/";
		
		txtComputer = Setting.AddTextView(context, this, Setting.GetText(context,"Computer"), 0, 0, Setting.GetTextViewWidth(context,Setting.GetText(context,"Computer"), 12.0f), rcWnd.height);
		txtComputer.setTextSize(Setting.RatioFont(12));

		txtComputer.setTag("");
		txtComputer.setTextColor(Color.BLACK);
		txtComputer.setSingleLine();
		Setting.Rect rcComputer = Setting.GetRect(txtComputer);
		txtComputer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				EventPool pool = new EventPool();
				EventPool.OperateManager operateManager = pool.new OperateManager();
				operateManager.addOperateListener(operateListener);
				operateManager.fireOperate(v.getTag());
			}
		});

		if (filePath.equals("")) {
		} else {
			if (!filePath.endsWith("/")) filePath = filePath + "/";
			int splitRight = DrawSplit(rcComputer.right);
			// A case-insensitive prefix match on rootPath marks the path as being on the SD card,
			// shown as diskName plus ":"; anything else is "C:" rooted at "/".
			boolean isSDCard = filePath.toLowerCase().startsWith(rootPath.toLowerCase());
						
			String disk = isSDCard?(diskName + ":"): "C:";
			String diskPath = isSDCard?rootPath:"/";

			txtDisk = Setting.AddTextView(context, this, disk, splitRight, 0, Setting.GetTextViewWidth(context,disk, 12.0f), rcWnd.height);
			txtDisk.setTextSize(Setting.RatioFont(12));
			txtDisk.setSingleLine();
			txtDisk.setTag(diskPath);
			txtDisk.setTextColor(Color.BLACK);
			Setting.Rect rcDisk = Setting.GetRect(txtDisk);
			txtDisk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventPool pool = new EventPool();
					EventPool.OperateManager operateManager = pool
							.new OperateManager();
					operateManager.addOperateListener(operateListener);
					operateManager.fireOperate(v.getTag());
				}
			});

			splitRight = rcDisk.right;
			// A separator follows the disk label only when deeper folders will follow.
			if (!(filePath.equals("/") || filePath.toLowerCase().equals(rootPath.toLowerCase()))) {
				splitRight = DrawSplit(rcDisk.right);
			}
			// The cut uses the disk path's length, so only the disk prefix is dropped; empty pieces
			// from "//" are skipped.
			String[] arrPath = filePath.substring(diskPath.length()).split("/");
			String path = isSDCard?rootPath: "/";
			for (int i = 0; i < arrPath.length; i++) {
				if (!arrPath[i].equals("")) {
					path = path + arrPath[i] + "/";
					TextView txtPath = Setting.AddTextView(context, this, arrPath[i], splitRight, 0, Setting.GetTextViewWidth(context,arrPath[i], 12.0f), rcWnd.height);
					txtPath.setTextSize(Setting.RatioFont(12));
					txtPath.setTag(path);
					txtPath.setSingleLine();
					txtPath.setTextColor(Color.BLACK);
					Setting.Rect rcPath = Setting.GetRect(txtPath);
					txtPath.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							EventPool pool = new EventPool();
							EventPool.OperateManager operateManager = pool
									.new OperateManager();
							operateManager.addOperateListener(operateListener);
							operateManager.fireOperate(v.getTag());
						}
					});
					// No separator is drawn after the last element. If the last piece is empty,
					// the trailing separator remains.
					if (i == arrPath.length - 1) {
						continue;
					} else {
						splitRight = DrawSplit(rcPath.right);
					}
				}
			}
		}
	}

	/**
	 * Adds a ">" label at startPos and returns its right edge as the x position for the next item.
	 */
	private int DrawSplit(int startPos) {
		TextView txtSplit = Setting.AddTextView(context, this, ">", startPos, 0, Setting.GetTextViewWidth(context,">", 12.0f), rcWnd.height);
		txtSplit.setTextSize(Setting.RatioFont(12));
		txtSplit.setTextColor(Color.BLACK);
		Setting.Rect rcSplit = Setting.GetRect(txtSplit);
		return rcSplit.right;
	}

	public void setOnNavigateBarClickListener(EventPool.OperateEventListener listener) {
		operateListener = listener;
	}
}
