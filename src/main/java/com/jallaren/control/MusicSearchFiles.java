/*
 * Builds a search window with a directory field, an extension field, an info area and Find and
 * Cancel buttons, and gets audio files from the device's media store. Clicking Find checks the
 * input and asks for confirmation. It then starts a pooled worker that reads every external audio
 * row and keeps paths under the chosen folder whose extension is listed. The worker and the UI
 * thread share listApp, findCount, msg, findDir and strFileFormat. The worker posts to a Handler
 * created on the UI thread, and that Handler passes the list to the listener set by
 * setOnFilesSearchFinishedListener.
 */
package com.jallaren.control;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.jallaren.control.TextEditView;
import com.jallaren.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索文件用户界面
 *
 */
public class MusicSearchFiles extends SuperWindow {
	private Context context;
	private TextEditView textDir, textKeyword;
	private com.jallaren.control.WindowButton buttonDir, buttonFind,
			buttonCancel;
	private TextView txtInfo;
	/**
	 * Decoded once in the constructor and tiled as the info area's background; both cleanup paths
	 * detach it from txtInfo.
	 */
	private Bitmap bitmap;
	/**
	 * 窗口尺寸
	 */
	private Setting.Rect rcWnd;

	/**
	 * 搜索文件用户界面
	 * 
	 * @param initialDir
	 *            初始路径
	 * @param fileExt
	 *            文件扩展名
	 */
	public MusicSearchFiles(Context context, AbsoluteLayout.LayoutParams lpWnd,
			String initialDir, String fileExt) {
		super(context);
		this.context = context;
		setLayoutParams(lpWnd);
		rcWnd = com.jallaren.Setting.GetRect(lpWnd);
		setBackgroundColor(Color.WHITE);
		// 选择目录
		buttonDir = com.jallaren.Setting.AddWindowButton(context, this,
				R.drawable.btn_folder,
				context.getString(R.string.BtnSelectFindDir),
				0, com.jallaren.Setting.int6);
		// The folder button is created at x 0 and then moved to the right edge, leaving
		// Setting.int5 of margin.
		buttonDir.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				SelectFindDir();
			}
		});
		Setting.Rect rcBtn = com.jallaren.Setting.GetRect(buttonDir);
		buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtn.width, rcBtn.height,
				lpWnd.width - rcBtn.width - com.jallaren.Setting.int5, rcBtn.top));
		rcBtn = com.jallaren.Setting.GetRect(buttonDir);
		// 加载以前设置路径
		String lastDir = com.jallaren.Setting.GetConfig(context, "SelectFindDir",
				com.jallaren.Setting.SDCardDir);
		// A non-empty initialDir takes priority over the folder saved under the "SelectFindDir"
		// config key, which itself defaults to Setting.SDCardDir.
		if (!initialDir.equals(""))
			lastDir = initialDir;
		// The directory field spans from x 0 up to the folder button's left edge, so its width
		// depends on the button having been moved first.
		textDir = com.jallaren.Setting.AddTextEditView(context, this,
				context.getString(R.string.InitialDirLable),
				lastDir,
				context.getString(R.string.InitialDirHint), 0,
				rcBtn.top, rcBtn.left, com.jallaren.Setting.int60);
		textDir.GetEditText().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// On the first touch the field's input type becomes TYPE_NULL, so the text is not
				// typed in and comes from the folder picker. Returning false lets the touch carry
				// on to the view.
				textDir.GetEditText().setInputType(InputType.TYPE_NULL); // disable
				return false;
			}

		});
		// 搜索关键字
		Setting.Rect rcText = com.jallaren.Setting.GetRect(textDir);
		textKeyword = com.jallaren.Setting.AddTextEditView(context, this,
				context.getString(R.string.FileExt), fileExt,
				context.getString(R.string.FileExtHint),
				rcText.left, rcText.bottom, rcText.width, rcText.height);

		// 提示信息
		Setting.Rect rcText2 = com.jallaren.Setting.GetRect(textKeyword);
		txtInfo = com.jallaren.Setting.AddTextView(context, this,
				context.getString(R.string.FileExtTips),
				rcText2.left, rcText2.bottom, lpWnd.width, rcText2.bottom);
		txtInfo.setTextColor(Color.BLACK);
		bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tab_pressed_middle);
		// 背景平铺
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		bitmapDrawable.setDither(true);// 防抖动
		txtInfo.setBackgroundDrawable(bitmapDrawable);
		txtInfo.setGravity(Gravity.TOP);
		txtInfo.setPadding(0, com.jallaren.Setting.int20, 0, com.jallaren.Setting.int20);

		buttonFind = com.jallaren.Setting
				.AddWindowButton(context, this, R.drawable.btn_find,
						context.getString(R.string.BtnFindDirQuery), 0,
						rcText.bottom);
		buttonFind.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				QueryFiles();

			}
		});
		Setting.Rect rcBtnFiles = com.jallaren.Setting.GetRect(buttonFind);

		buttonCancel = com.jallaren.Setting.AddWindowButton(context, this,
				R.drawable.btn_close, context.getString(R.string.Cancel),
				rcBtnFiles.width + 10, rcBtnFiles.top);
		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				// Cancel fires the same listener as a finished search, but with a null parameter
				// instead of the result list.
				EventPool.OperateManager operManager = new EventPool().new OperateManager();
				operManager.addOperateListener(mic);
				operManager.fireOperate(null);// 触发事件
			}
		});
		// 需要根据窗口大小自动调整按钮大小
		Setting.Rect rcFindFiles = com.jallaren.Setting.GetRect(buttonCancel);
		// Centres Find and Cancel as a pair along the bottom edge. For example, with a window
		// width of 480, both buttons 100 wide and int10 = 10, Find goes at (480-100-100-10)/2 =
		// 135 and Cancel at 235+10 = 245.
		buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBtnFiles.width,
				rcBtnFiles.height,
				(lpWnd.width - rcFindFiles.width - rcBtnFiles.width - com.jallaren.Setting.int10) / 2,
				rcWnd.height - rcBtnFiles.height));
		rcBtnFiles = com.jallaren.Setting.GetRect(buttonFind);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFindFiles.width,
				rcFindFiles.height, rcBtnFiles.right + com.jallaren.Setting.int10,
				rcBtnFiles.top));
		// The info area fills the gap between the keyword field and the buttons. It starts int10
		// below the field and is int20 shorter than that gap.
		txtInfo.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, rcBtnFiles.top
				- rcText2.bottom - com.jallaren.Setting.int20, rcText.left,
				rcText2.bottom + com.jallaren.Setting.int10));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the tiled drawable from txtInfo when the window leaves the screen.
		if (bitmap != null)
			txtInfo.setBackgroundDrawable(null);
		super.onDetachedFromWindow();
	}

	/**
	 * 调整窗口位置
	 * 
	 * @param lpWnd
	 *            窗口尺寸位置
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lpWnd) {
		// Repeats the constructor's layout for a new window size. Any child whose tag starts with
		// "SelectDir" is also resized to cover the whole window.
		setLayoutParams(lpWnd);
		rcWnd = com.jallaren.Setting.GetRect(lpWnd);
		// 选择目录
		Setting.Rect rcBtn = com.jallaren.Setting.GetRect(buttonDir);
		buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtn.width, rcBtn.height,
				lpWnd.width - rcBtn.width - com.jallaren.Setting.int5, rcBtn.top));
		rcBtn = com.jallaren.Setting.GetRect(buttonDir);
		textDir.AdjustPosition(com.jallaren.Setting.CreateLayoutParams(0, rcBtn.top,
				rcBtn.left, com.jallaren.Setting.int60));
		// 搜索关键字
		Setting.Rect rcText = com.jallaren.Setting.GetRect(textDir);
		textKeyword
				.AdjustPosition(com.jallaren.Setting.CreateLayoutParams(rcText.left,
						rcText.bottom + com.jallaren.Setting.int10, rcText.width,
						rcText.height));

		Setting.Rect rcText2 = com.jallaren.Setting.GetRect(textKeyword);
		Setting.Rect rcBtnFiles = com.jallaren.Setting.GetRect(buttonFind);
		Setting.Rect rcFindFiles = com.jallaren.Setting.GetRect(buttonCancel);
		// 需要根据窗口大小自动调整按钮大小
		buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBtnFiles.width,
				rcBtnFiles.height,
				(lpWnd.width - rcFindFiles.width - rcBtnFiles.width - com.jallaren.Setting.int10) / 2,
				rcWnd.height - rcBtnFiles.height));
		rcBtnFiles = com.jallaren.Setting.GetRect(buttonFind);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFindFiles.width,
				rcFindFiles.height, rcBtnFiles.right + com.jallaren.Setting.int10,
				rcBtnFiles.top));
		txtInfo.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, rcBtnFiles.top
				- rcText2.bottom - com.jallaren.Setting.int20, rcText.left,
				rcText2.bottom + com.jallaren.Setting.int10));

		// 调整其它组件
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null
					&& getChildAt(i).getTag().toString().startsWith("SelectDir")) {

				((SelectDir) getChildAt(i)).AdjustPosition(new AbsoluteLayout.LayoutParams(
						rcWnd.width, rcWnd.height, 0, 0));
			}
		}
	}

	/**
	 * Receives a List<String> of paths when a search finishes, or null when Cancel is clicked; it
	 * can be null until a listener is set.
	 */
	private EventPool.OperateEventListener mic;

	/**
	 * 设置搜索文件完成事件监听
	 * 
	 * @param moel
	 *            文件搜索完成发出事件
	 */
	public void setOnFilesSearchFinishedListener(EventPool.OperateEventListener moel) {
		mic = moel;
	}

	/**
	 * 关闭窗口时触发该事件，做清理工作
	 */
	@Override
	public void FireCloseWindows() {
		if (bitmap != null)
			txtInfo.setBackgroundDrawable(null);
	}

	/**
	 * 选择查找目录
	 */
	private void SelectFindDir() {
		// 弹出文件夹选择窗口
		try {
			// The picker is tagged "SelectDir" so that Launcher.CloseWindow and AdjustPosition can
			// find it. It is added only when a Launcher instance exists, and any exception quietly
			// leaves no picker shown.
			SelectDir sd = new SelectDir(context, "SelectFindDir",
					context.getString(R.string.InitialDirHint),
					com.jallaren.Setting.SDCardDir == "/" ? "" : com.jallaren.Setting.SDCardDir,
					SelectDir.SelectMode.Dir,
					new AbsoluteLayout.LayoutParams(com.jallaren.Setting.ScreenWidth,
							com.jallaren.Setting.WorkSpaceHeight, 0, 0));
			sd.bringToFront();
			sd.setTag("SelectDir");

			sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {

				public void Operate(EventPool.OperateEvent event) {
					String sDir = event.getPara().toString();
					if (Launcher.getInstance(context) != null)
						Launcher.getInstance(context).CloseWindow("SelectDir");
					// "CloseEvent" means the picker was closed without a choice, so the field
					// keeps its text.
					if (sDir.equals("CloseEvent")) {
						return;
					}
					// Adds a trailing slash, so "/sdcard/music" becomes "/sdcard/music/".
					if (!sDir.endsWith("/")) {
						sDir += "/";
					}

					textDir.SetText(sDir);
				}

			});
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).al.addView(sd);
		} catch (Exception ex) {
		}
	}

	private List<String> listApp = new ArrayList<String>();
	private String key = "";
	private int findCount = 0;
	private String msg = "";
	private Handler handler;
	/**
	 * Sets txtInfo to whatever progress text is in msg on any message it receives; the message
	 * code is ignored.
	 */
	private Handler handlerUI = new Handler() {

		@Override
		public void handleMessage(Message message) {
			txtInfo.setText(msg);
			switch (message.what) {
			default:
				break;
			}
		}

	};
	private boolean isNeedCancel = false;
	private String strFileFormat = "";
	private String findDir = "";

	/**
	 * 执行查询文件
	 */
	private void QueryFiles() {
		// Lower-cased so it matches the lower-cased extensions in _getsearch. Keys of zero or one
		// character, such as "a", are rejected.
		key = textKeyword.GetText().trim().toLowerCase(Locale.getDefault());
		if (key.length() <= 1) {
			com.jallaren.Setting.ShowMessage(context, context.getString(R.string.KeywordLessTwo));
			return;
		}
		String dir = textDir.GetText().trim();
		if (dir.equals("")) {
			com.jallaren.Setting.ShowMessage(context, context.getString(R.string.InitialDirHint));
			return;
		}
		File f = new File(dir);
		// listFiles returns null when the path is not a readable directory, and that case gets the
		// same hint as an empty path.
		File[] fs = f.listFiles();
		if (fs == null) {
			com.jallaren.Setting.ShowMessage(context, context.getString(R.string.InitialDirHint));
			return;

		}

		CommonDialog cDialog = new CommonDialog(context);
		cDialog.setTitle(context.getString(R.string.Alarm))
				.setMessage(context.getString(R.string.FileExtSearchTips))
				.setIconId(R.drawable.icon_question)
				.setPositiveButton(context.getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Resets the state shared with the worker before each search, so
								// results from an earlier run are dropped.
								findCount = 0;
								listApp.clear();
								isNeedCancel = false;
								// Turns the key into a comma-delimited set. For example, "mp3 ,
								// wma" becomes ",mp3,wma,", so a file matches only on a whole
								// extension, and "mp" does not match "mp3".
								strFileFormat = "," + key.replaceAll("\\s*,\\s*", ",") + ",";
								findDir = textDir.GetText().trim();
								// The trailing slash keeps the prefix test inside the folder:
								// "/sdcard/music/" does not match "/sdcard/musicold/a.mp3".
								if (!findDir.endsWith("/"))
									findDir += "/";
								final ProgressDialog dialog = ProgressDialog
										.show(context,
												context.getString(R.string.Tips),
												context.getString(R.string.FindFilesProcess), true);
								dialog.setCancelable(true);
								dialog.setIndeterminate(true);
								// Backing out of the progress dialog only sets isNeedCancel.
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

									public void onCancel(DialogInterface dialog) {
										isNeedCancel = true;
									}
								});

								// Created inside the click callback on the UI thread, so
								// handleMessage runs there. It is assigned before the worker
								// starts, so it is ready when the worker posts to it.
								handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										try {
											dialog.dismiss();
										} catch (Exception ex) {

										}
										txtInfo.setText(String
												.format(context.getString(R.string.FindFilesRes),
														findCount, key));
										EventPool.OperateManager operManager = new EventPool().new OperateManager();
										operManager
												.addOperateListener(mic);
										operManager.fireOperate(listApp);
									}

								};
								ThreadManager.getThreadProxyPool().execute(new Runnable() {

									public void run() {
										_getsearch();
									}

								});
							}
						}).setNegativeButton(context.getString(R.string.no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}

						}).show();
	}

	private void _getsearch() {
		ThreadManager.getThreadProxyPool().execute(new Runnable() {

			public void run() {
				try {
					ContentResolver contentResolver = context.getContentResolver();
					Cursor cursor = null;
					// This reads every external audio entry; rows outside the chosen directory or
					// without one of the listed extensions are skipped in the loop.
					cursor = contentResolver.query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
							null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
					while (cursor.moveToNext()) {
						String songFile = cursor
								.getString((int) cursor
										.getColumnIndex(MediaStore.Audio.Media.DATA));
						// Takes the extension from after the last dot, so "/sdcard/music/A.MP3"
						// gives "mp3" and is checked as ",mp3,". A path with no dot is checked as
						// a whole.
						if (!songFile.startsWith(findDir)
								|| !strFileFormat.contains("," + songFile.substring(
										songFile.lastIndexOf('.') + 1).toLowerCase(
										Locale.getDefault()) + ","))
							continue;
						// findCount counts every matching row, including files that are skipped
						// because they are missing or lie under the recycle-bin path.
						findCount++;
						File f = new File(songFile);
						if(f.exists() && !f.getAbsolutePath().contains(com.jallaren.Setting.decorRecycleBinPath))
						{
						listApp.add(songFile); 
						msg = " * "
								+ context.getString(R.string.FindFileProcessTips)
								+ songFile
								+ "\n\n"
								+ " * "
								+ String.format(
										context.getString(R.string.FindFilesRes),
										findCount, key);
						}
					}
					try {
						cursor.close();
					} catch (Exception ex) {
					}
					// Runs only when the query and the loop finish without an exception; otherwise
					// the progress dialog stays open and no listener is called.
					handler.sendEmptyMessage(0);
				} catch (Exception ex) {

				}
			}
		});
	}
}
