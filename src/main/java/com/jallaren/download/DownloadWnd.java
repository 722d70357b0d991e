/*
 * Shows the download tasks stored in a local database and lets the user pause, resume, restart,
 * delete and open them. Construction inflates the layout, wires the buttons, starts a background
 * database read and binds to DownLoadService. Both results come back to the UI thread through
 * mHandler: message 1 after the read and message 0 after binding. Each message reconciles task
 * statuses and passes the current list and service to the adapter. Buttons open a popup whose rows
 * call back into onClick, where the row's label text picks the action; closing the window detaches
 * the service's download listener.
 */
package com.jallaren.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the bottom buttons and for every popup row, and as the item
 * click listener for the task list.
 */
public class DownloadWnd extends SuperWindow implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context context;
	private View mRootView;
	private AbsoluteLayout.LayoutParams lp;
	private View contentView;
	/**
	 * Assigned in onCreate just before binding, so it is null until the window has been built.
	 */
	public ServiceConnection connection;
	private ListView listView;
	/**
	 * Replaced on a worker thread by initData; the adapter only receives the new instance when
	 * message 1 passes it through updateService.
	 */
	private List<FileInfo> list = new ArrayList<FileInfo>();
	private DownloadManageAdapter mAdapter;
	private Button clear_all;
	private Button btn_godir;
	private Button delete;
	DownloadManageDB db;
	/**
	 * Holds the most recent popup; every showPopUpWindow call replaces it, and popup row actions
	 * dismiss it.
	 */
	PopupWindow dialog;
	/**
	 * Toggled by the edit button and forced to true by a long press; each change is copied into
	 * the adapter through setEditMode.
	 */
	boolean isEdit = false;
	/**
	 * Stays null until onServiceConnected runs, which is why most calls on it are guarded.
	 */
	DownLoadService bindService = null;
	private FrameLayout mBottom;
	private Button edit;
	private TextView emptyView;
	private View line;
	/**
	 * Building the view runs onCreate, which starts the database read and the service bind. Those
	 * callbacks can therefore arrive as soon as the constructor returns. The root view is pinned
	 * at (0,0) and filled to the window's width and height.
	 */
	public DownloadWnd(Context mContext, AbsoluteLayout.LayoutParams layoutParams) {
		super(mContext);
		this.context = mContext;
		setLayoutParams(layoutParams);
		lp = layoutParams;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View rootView = onCreateView(layoutInflater);
		AbsoluteLayout.LayoutParams params = Setting.CreateLayoutParams(0, 0, lp.width, lp.height);
	 	addView(rootView, params);
		
	}

	/**
	 * Resizes the window and its root view to the new size; the root stays at the window's origin.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
		lp = layoutParams;
		this.setLayoutParams(layoutParams);
		AbsoluteLayout.LayoutParams params = Setting.CreateLayoutParams(0, 0, lp.width, lp.height);
		mRootView.setLayoutParams(params);
	}
	
	/**
	 * Does nothing until the service is bound. Any task recorded as running whose URL the service
	 * reports as not downloading is marked paused. It is then re-sent to the service with that
	 * paused status through download(), which also shows the floating download window.
	 */
	private synchronized void resetStatus(){
		if (bindService != null){
			for (FileInfo info : list) {
				if(info.getStatus().equals(CommonDownload.DOWNLOAD_RUNNING)) {
					if(!DownLoadService.isDownloading(info.getUrl())) {
						info.setStatus(CommonDownload.DOWNLOAD_PAUSE);
						download(info.getUrl(), info.getType(),info.getStatus());
					}
				}
			}
		}
	}
	
	/**
	 * Either message can arrive first, so both call resetStatus once the adapter exists. Message 1
	 * also hands over the freshly loaded list and refreshes the bottom buttons.
	 * super.dispatchMessage runs first.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what==0){
				if (mAdapter != null){
					resetStatus();
					mAdapter.updateService(bindService);
				}
			} else if (msg.what==1){
				if (mAdapter != null){
					resetStatus();
					mAdapter.updateService(list, bindService);
					updateButtom();
				}
			}
		}
	};

	/**
	 * mRootView must be set before onCreate, because every findViewById in onCreate reads it.
	 */
	public View onCreateView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.download_manage_layout, null);
		onCreate();
		return mRootView;
	}

	/**
	 * The database object is created before initData uses it. The database read is asynchronous,
	 * so updateButtom here still sees the initial empty list and disables editing; message 1 calls
	 * updateButtom again once data arrives.
	 */
	private void onCreate() {
		edit = (Button) mRootView.findViewById(R.id.edit);
		mBottom = (FrameLayout) mRootView.findViewById(R.id.fl_bottom);
		listView = (ListView) mRootView.findViewById(R.id.download_listView);
		listView.setOnItemClickListener(this);
		clear_all = (Button) mRootView.findViewById(R.id.clearALL);
		btn_godir = (Button) mRootView.findViewById(R.id.btn_godir);
		
		clear_all.setOnClickListener(this);
		delete = (Button) mRootView.findViewById(R.id.delete);
		line = mRootView.findViewById(R.id.line);
		delete.setOnClickListener(this);
		
		// Fonts are scaled through Setting.RatioFont and padding uses Setting's size units, so the
		// buttons follow the screen ratio.
		clear_all.setTextSize(Setting.RatioFont(14));
		btn_godir.setTextSize(Setting.RatioFont(14));
		delete.setTextSize(Setting.RatioFont(14));
		edit.setTextSize(Setting.RatioFont(14));
		clear_all.setPadding(Setting.int10, Setting.int3, Setting.int10, Setting.int3);
		btn_godir.setPadding(Setting.int10, Setting.int3, Setting.int10, Setting.int3);
		delete.setPadding(Setting.int10, Setting.int3, Setting.int10, Setting.int3);
		edit.setPadding(Setting.int10, Setting.int3, Setting.int10, Setting.int3);

		db = new DownloadManageDB(context);
		initData();
		updateButtom();
		
		emptyView = (TextView) mRootView.findViewById(R.id.text_empty);
		emptyView.setVisibility(View.GONE);
		emptyView.setTextSize(Setting.RatioFont(12));
		listView.setEmptyView(emptyView);
		
		// The bottom bar is int50 tall. The divider line is lifted by the same amount so it sits
		// on the bar. The list's margin is one unit more, so the list ends above the line.
		android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mBottom.getLayoutParams();
		layoutParams.height = Setting.int50;
		mBottom.setLayoutParams(layoutParams);
		
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)line.getLayoutParams();
		layoutParams2.bottomMargin = Setting.int50;
		line.setLayoutParams(layoutParams2);
		
		android.widget.FrameLayout.LayoutParams layoutParams3 = (android.widget.FrameLayout.LayoutParams)listView.getLayoutParams();
		layoutParams3.bottomMargin = Setting.int50 + Setting.int1;
		listView.setLayoutParams(layoutParams3);
		

		// bindService is normally still null at this point because binding has not completed; the
		// service reaches the adapter later through updateService.
		mAdapter = new DownloadManageAdapter(context, list,
				new DownloadManageAdapter.StatechangeCallback() {

					@Override
					public void change(boolean isChecked, FileInfo info) {
						updateUIAtEditMode(isChecked, info);
					}
				},bindService,listView);
		listView.setAdapter(mAdapter);
		listView.setOverScrollMode(OVER_SCROLL_NEVER);

		// The button labels also serve as mode state, since onClick compares them to decide what
		// to do. Entering edit mode shows restart and turns delete into "delete", both in grey
		// #dedede because nothing is selected yet. Leaving edit mode hides restart and turns
		// delete back into "clear all".
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = !isEdit;
				if (isEdit) {
					edit.setText(context.getString(R.string.complete));
					clear_all.setVisibility(View.VISIBLE);
					delete.setText(context
							.getString(R.string.favorite_btn_delete));
					delete.setTextColor(Color.parseColor("#dedede"));
					clear_all.setText(context
							.getString(R.string.re_download));
					clear_all.setTextColor(Color.parseColor("#dedede"));
				} else {
					edit.setText(context.getString(R.string.favorite_btn_edit));
					clear_all.setVisibility(View.GONE);
					delete.setText(context
							.getString(R.string.clear_all));
					delete.setTextColor(Color.parseColor("#52585c"));
				}
				mAdapter.setEditMode(isEdit);
			}
		});
		
		// Hands off to the launcher's ShowMyComputerMenu with argument 1.
		btn_godir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).ShowMyComputerMenu(1);
			}
		});
		// 长按进入编辑模式
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the first entry with the same name is selected. Returning true keeps the
				// item click handler from running as well.
				FileInfo mFavoriteFileInfor = list.get(position);
				// For example, if rows 2 and 5 have the same name and row 5 is long-pressed, row 2
				// becomes selected and row 5 does not.
				for (int i = 0; i < list.size(); i++) {
					FileInfo favoriteFileInfor = list.get(i);
					if (favoriteFileInfor.getName().equals(mFavoriteFileInfor.getName())) {
						favoriteFileInfor.setSelected(true);
						break;
					}
				}

				// Enters edit mode the same way as the edit button. The grey colours are then
				// overridden with dark #52585c, because one item is already selected and both
				// actions are usable.
				isEdit = true;
				edit.setText(context.getString(R.string.complete));
				clear_all.setVisibility(View.VISIBLE);
				delete.setText(context
						.getString(R.string.favorite_btn_delete));
				delete.setTextColor(Color.parseColor("#dedede"));
				clear_all.setText(context
						.getString(R.string.re_download));
				clear_all.setTextColor(Color.parseColor("#dedede"));
				delete.setTextColor(Color.parseColor("#52585c"));
				clear_all.setTextColor(Color.parseColor("#52585c"));
				mAdapter.setEditMode(isEdit);
				return true;
			}

		});

		Intent intent = new Intent(context,
				DownLoadService.class);
		connection = new ServiceConnection() {

			// Only a DownLoadService.MyBind binder is accepted; any other binder leaves
			// bindService null. Message 0 moves the status reconciliation onto the handler.
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null){
					if (service instanceof DownLoadService.MyBind) {
						DownLoadService.MyBind bind = (DownLoadService.MyBind) service;
						bindService = bind.getService();
						mHandler.sendEmptyMessage(0);
					}
				}
			}

			// Leaves bindService pointing at the last service instance.
			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
			
		};
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Checking an item darkens both action buttons and marks every list entry with the same path
	 * as selected. Unchecking counts the entries still selected and returns to grey only when none
	 * remain. For example, with two selected and one unchecked, the count is 1 and the colours
	 * stay dark.
	 */
	private void updateUIAtEditMode(boolean isChecked, FileInfo info) {
		int checkedCount = 0;
		if (isChecked) {
			delete.setTextColor(Color.parseColor("#52585c"));
			clear_all.setTextColor(Color.parseColor("#52585c"));
			int size = list.size();
			for (int i = 0; i < size; i++) {
				FileInfo tempInfo = list.get(i);
				if (tempInfo.getPath().equals(info.getPath()))
					tempInfo.setSelected(isChecked);
			}
		} else {
			for (FileInfo file : list)
				if (file.isSelected())
					checkedCount++;
			if (checkedCount == 0) {
				delete.setTextColor(Color.parseColor("#dedede"));
				clear_all.setTextColor(Color.parseColor("#dedede"));
			}
		}
		return;
	}
	
	/**
	 * An empty list dims edit and delete to 0.8 alpha and disables edit and restart. The delete
	 * button itself stays enabled here.
	 */
	private void updateButtom(){
		if (list.size() == 0){
			ViewCompat.setAlpha(edit, 0.8f);
			ViewCompat.setAlpha(delete, 0.8f);
			edit.setEnabled(false);
			clear_all.setEnabled(false);
		} else {
			ViewCompat.setAlpha(edit, 1.0f);
			ViewCompat.setAlpha(delete, 1.0f);
			edit.setEnabled(true);
			clear_all.setEnabled(true);
		}
	}
	

	/**
	 * The database read and the size parsing run on the ThreadManager pool. When the loop ends,
	 * message 1 is sent to bring the result back to the UI thread.
	 */
	public void initData() {
		
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				list = db.query();
				if (list != null){
					for (FileInfo info : list) {
						// 文件大小
						String cur = DownloadUtil.getFileSize(context, info.getPath());
						info.setCurrentSize(cur);
						// 文件总大小
						if (info.getSize() != null) {
							info.setTotalSize(info.getSize());
						}

						// Both sizes are strings with "MB" stripped before parsing. A value that
						// fails to parse counts as 0, and a zero total gives 0 progress. For
						// example, "12.5MB" of "50MB" gives 0.25, which becomes progress 25.
						if (info.getCurrentSize() != null && info.getSize() != null) {
							cur = info.getCurrentSize();
							String total = info.getSize();
							cur = cur.replace("MB", "");
							total = total.replace("MB", "");
							int progress = 0;
							float current = 0;
							float totalSize = 0;
							try{
								current = Float.valueOf(cur);
							}catch (Exception e) {
							}
							try {
								totalSize = Float.valueOf(total);
							} catch (Exception e) {
							}
							
							float percent = 0 ;
							if (totalSize != 0){
								percent = current/totalSize ;
							} 
							progress = (int) (percent * 100);
							info.setProgress(progress);
						}

						// Types beginning with theme or font carry '|'-separated fields: index 1
						// becomes the title and index 2 the image URL. For example, "theme|A|B"
						// gives title A and image B; missing fields are skipped.
						if (info.getType().startsWith("theme") || info.getType().startsWith("font")) {
							String[] resArr = info.getType().split("\\|");
							// 标题
							if (resArr.length > 1) {
								String title = info.getType().split("\\|")[1];
								info.setTitle(title);
							}
							// 图片地址
							if (resArr.length > 2) {
								String img = info.getType().split("\\|")[2];
								info.setImgUrl(img);
							}
						}
					}
				}
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Exceptions from the service are swallowed so that closing the window cannot fail here.
	 */
	public void onDestroy() {
		try {
			if (bindService != null){
				bindService.clearDownloadListener();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The parent's close handling runs first, then the service listener is detached.
	 */
	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		onDestroy();
	}

	/**
	 * taskSize is captured before any removal, so the reverse loops below start from the original
	 * last index. Popup rows reach this method too, and the text that showPopUpWindow put in their
	 * first or second TextView decides the action.
	 */
	@Override
	public void onClick(View v) {
		int taskSize = list.size();
		switch (v.getId()) {
		// Only acts while the button reads re_download, which is its edit-mode label.
		case R.id.clearALL:
			if (clear_all.getText().equals(
					context.getString(R.string.re_download))) {
				showPopUpWindow(null, context.getString(R.string.sure_to_redownload), "");
			}
			break;
		// Outside edit mode the label is "clear all" and the popup offers clearing tasks with or
		// without files. In edit mode it offers deleting the selected tasks.
		case R.id.delete:
			if (delete.getText().equals(
					context.getString(R.string.clear_all))) {
				showPopUpWindow(null, context.getString(R.string.clear_task), context.getString(
						R.string.clear_task_and_file));

			} else if (delete.getText().equals(
					context.getString(R.string.favorite_btn_delete))) {
				showPopUpWindow(null, context.getString(R.string.delete_task), context
						.getString(R.string.delete_task_and_file));

			}
			break;
		case R.id.delete_task:
			if (((TextView) v.findViewById(R.id.first)).getText().equals(
					context.getString(R.string.clear_task))) {
				// 清空列表
				for (FileInfo info : list){
					if (info.getStatus().equals(CommonDownload.DOWNLOAD_RUNNING)){
						if (bindService != null){
							bindService.onPauseDownload(info.getUrl());
							bindService.deleteDownloadTask(info.getUrl());
						}
					} 
				}
				list.clear();
				db.clear();
				checkDownload();
				mAdapter.notifyDataSetChanged();

			} else if (((TextView) v.findViewById(R.id.first)).getText()
					.equals(context.getString(R.string.delete_task))) {
				// 删除选中的任务
				for (int i = taskSize - 1; i >= 0; i--) {
					FileInfo info = list.get(i);
					if (info.isSelected()) {
						if (info.getStatus().equals(CommonDownload.DOWNLOAD_RUNNING)) {
							if (bindService != null)
								bindService.onPauseDownload(info.getUrl());
						}
						list.remove(info);
						db.clear(info.getPath());
						if (bindService != null)
							bindService.deleteDownloadTask(info.getUrl());
						
						checkNextDownload();
						checkDownload();
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if(((TextView) v.findViewById(R.id.first)).getText()
					.equals(context.getString(R.string.sure_to_redownload))){
				// The first pass deletes each selected task's partial file and its service task.
				// The second pass restarts the selected tasks.
				for (int i = 0; i < list.size(); i++) {
					FileInfo info = list.get(i);
					if (info.isSelected()) {
						File file = new File(info.getPath());
						if (file.exists()) {
							file.delete();
						}
						bindService.deleteDownloadTask(info.getUrl());
					}
				}
				int count= 0;
				for (int i = 0; i < list.size(); i++) {
					FileInfo info = list.get(i);
					if (info.isSelected()) {
						// at most 3 tasks run at once, the rest wait
						if (bindService.getDownloadTaskCount() + count < 3) {
							count++;
							download(info.getUrl(), info.getType(), CommonDownload.DOWNLOAD_RUNNING);
							info.setCurrentSize("0MB");
							info.setProgress(0);
							info.setStatus(CommonDownload.DOWNLOAD_RUNNING);
							mAdapter.updateDB(info);
							mAdapter.updateSingleRow(info.getUrl(), CommonDownload.DOWNLOAD_RUNNING);
						}else{
							bindService.setWaitting(info.getUrl(), true);
							download(info.getUrl(), info.getType(), CommonDownload.DOWNLOAD_WAIT);
							info.setStatus(CommonDownload.DOWNLOAD_WAIT);
							info.setCurrentSize("0MB");
							info.setProgress(0);
							mAdapter.updateDB(info);
							mAdapter.updateSingleRow(info.getUrl(), CommonDownload.DOWNLOAD_WAIT);
						}
					}	
				}
			} else if (((TextView) v.findViewById(R.id.first)).getText()
					.equals(context.getString(R.string.re_download))) {
				// Single restart offered from onItemClick; the row's tag is the FileInfo passed to
				// showPopUpWindow.
				if (v.getTag() != null){
					FileInfo info = (FileInfo)v.getTag();
					File file = new File(info.getPath());
					if (file.exists()) {
						file.delete();
					}
					info.setCurrentSize("0MB");
					info.setProgress(0);
					info.setStatus(CommonDownload.DOWNLOAD_RUNNING);
					download(info.getUrl(), info.getType(), CommonDownload.DOWNLOAD_RUNNING);
					mAdapter.updateDB(info);
					mAdapter.updateSingleRow(info.getUrl(), CommonDownload.DOWNLOAD_RUNNING);
				}
			}
			// After any first-row action that empties the list, the bottom bar returns to its
			// non-edit labels, and edit and delete are disabled.
			if (list.size() == 0){
				edit.setText(context.getString(R.string.favorite_btn_edit));
				ViewCompat.setAlpha(edit, 0.8f);
				edit.setEnabled(false);
				
				if (clear_all.getVisibility() == View.VISIBLE){
					clear_all.setVisibility(View.GONE);
				}
				
				delete.setText(context.getString(R.string.clear_all));
				ViewCompat.setAlpha(clear_all, 0.8f);
				delete.setEnabled(false);
			}
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.delete_task_and_file:
			if (((TextView) v.findViewById(R.id.second)).getText().equals(
					context.getString(R.string.clear_task_and_file))) {
				// 清空列表及文件
				for (int i = taskSize - 1; i >= 0; i--) {
					FileInfo info = list.get(i);
					if (info.getStatus().equals(CommonDownload.DOWNLOAD_RUNNING)) {
						if (bindService != null){
							bindService.onPauseDownload(info.getUrl());
							bindService.deleteDownloadTask(info.getUrl());
						}
							
					}
					File file = new File(info.getPath());
					if (file.exists()) {
						file.delete();
					} 
					
				}
				list.clear();
				db.clear();
				checkDownload();
				mAdapter.notifyDataSetChanged();
			} else if (((TextView) v.findViewById(R.id.second)).getText()
					.equals(context.getString(R.string.delete_task_and_file))) {
				// 删除选中的任务及文件
				for (int i = taskSize - 1; i >= 0; i--) {
					FileInfo info = list.get(i);
					if (info.isSelected()) {
						if (info.getStatus().equals(CommonDownload.DOWNLOAD_RUNNING)) {
							if (bindService != null){
								bindService.onPauseDownload(info.getUrl());
								bindService.deleteDownloadTask(info.getUrl());
							}
						}
						File file = new File(info.getPath());
						if (file.exists()) {
							file.delete();
						}
						list.remove(info);
						db.clear(info.getPath());
					}
				}
				checkDownload();
				mAdapter.notifyDataSetChanged();
			}
			if (dialog != null)
				dialog.dismiss();
			if (list.size() == 0){
				edit.setText(context.getString(R.string.favorite_btn_edit));
				ViewCompat.setAlpha(edit, 0.8f);
				edit.setEnabled(false);
				
				if (clear_all.getVisibility() == View.VISIBLE){
					clear_all.setVisibility(View.GONE);
				}
				
				delete.setText(context.getString(R.string.clear_all));
				ViewCompat.setAlpha(clear_all, 0.8f);
				delete.setEnabled(false);
			}
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}
	
	/**
	 * The floating window closes when the list is empty, or when the bound service reports no
	 * tasks. The empty view is only switched on here; the ListView controls it from then on.
	 */
	public void checkDownload(){
		if (list == null || list.size() == 0){
			Launcher.getInstance(context).CloseDownloadSuspensionWnd();
		} else {
			if (bindService != null && bindService.getDownloadTaskCount() <= 0) {
				Launcher.getInstance(context).CloseDownloadSuspensionWnd();
			}
		}
		
		if (list == null || list.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Asks the service to advance its queue, then marks the row of the URL it reports as running,
	 * if there is one.
	 */
	private void checkNextDownload() {
		if (bindService != null && mAdapter != null){
			bindService.nextDownload();
			String nextDownload = bindService.getNextDownloadUrl();
			if (nextDownload != null){
				mAdapter.updateSingleRow(nextDownload, CommonDownload.DOWNLOAD_RUNNING);
			}
		}
	}

	/**
	 * Used for every start, restart, wait and pause reconciliation. It sends the URL, type and
	 * status to DownLoadService with isShowWnd set, then shows the launcher's floating download
	 * window.
	 */
	public void download(String url,String type,String status){
		Intent intent = new Intent();
		intent.setClass(context, DownLoadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("type", type);
		bundle.putString("status", status);
		bundle.putBoolean("isShowWnd", true);
		intent.putExtras(bundle);
		context.startService(intent);
		Launcher.getInstance(context).showDownloadSuspensionWnd();
	}

	/**
	 * A new popup is built on each call. An empty second string hides the second row and uses two
	 * thirds of pop_height; for example, 180px becomes 120px. A non-null file is tagged on the
	 * first row for the single-restart case.
	 */
	public void showPopUpWindow(FileInfo file, String firstStr, String secondStr) {
		contentView = LayoutInflater.from(context).inflate(R.layout.download_delete_pop_layout, null);
		dialog = new PopupWindow(contentView, lp.width, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				true);
		dialog.setContentView(contentView);
		dialog.setOutsideTouchable(true);
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.setBackgroundDrawable(new BitmapDrawable());
		dialog.setAnimationStyle(R.style.dialog);

		RelativeLayout delete_task = (RelativeLayout) contentView
				.findViewById(R.id.delete_task);
		RelativeLayout delete_task_and_file = (RelativeLayout) contentView
				.findViewById(R.id.delete_task_and_file);
		RelativeLayout cancel = (RelativeLayout) contentView
				.findViewById(R.id.cancel);

		int height = 0;
		if (TextUtils.isEmpty(secondStr)) {
			delete_task_and_file.setVisibility(View.GONE);
			height = context.getResources().getDimensionPixelSize(R.dimen.pop_height) * 2 / 3;
		} else {
			height = context.getResources().getDimensionPixelSize(R.dimen.pop_height);
			delete_task_and_file.setVisibility(View.VISIBLE);
		}
		TextView first = (TextView) contentView.findViewById(R.id.first);
		TextView second = (TextView) contentView.findViewById(R.id.second);
		first.setText(firstStr);
		second.setText(secondStr);
		if (file != null){
			delete_task.setTag(file);
		}
		dialog.setHeight(height);
		delete_task.setOnClickListener(this);
		delete_task_and_file.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The negative offset of bar height plus popup height moves the popup up from below the
		// bottom bar, so its lower edge meets the bar's top.
		dialog.showAsDropDown(mBottom, 0,-(mBottom.getHeight()+height));
	}

	/**
	 * In edit mode a tap toggles the row's selection and its checkbox image. Otherwise the task's
	 * status decides the action. Running tasks are paused. Paused tasks run if the service allows
	 * another download, or else are shown as waiting. Waiting tasks run only if allowed. Any other
	 * status opens the file if it exists, or offers a re-download.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter.isEditMode()) {
			FileInfo mFavoriteFileInfor = list.get(position);
			boolean isSelected = mFavoriteFileInfor.isSelected();
			ImageView checkBox = (ImageView) view.findViewById(R.id.check);
			mFavoriteFileInfor.setSelected(!isSelected);
			if (mFavoriteFileInfor.isSelected()){
				checkBox.setImageResource(R.drawable.bg_selected);
			} else {
				checkBox.setImageResource(R.drawable.bg_unselected);
			}
			updateUIAtEditMode(mFavoriteFileInfor.isSelected(), mFavoriteFileInfor);
		} else {
			if (list != null){
				
				FileInfo info = list.get(position);
				if (!mAdapter.isEditMode()){
					if (info.getStatus().equals(CommonDownload.DOWNLOAD_RUNNING)) {
						if (bindService != null){
							bindService.onPauseDownload(info.getUrl());
						}
						info.setStatus(CommonDownload.DOWNLOAD_PAUSE);
						mAdapter.updateDB(info);
						mAdapter.updateSingleRow(info.getUrl(),CommonDownload.DOWNLOAD_PAUSE);}
					else if(info.getStatus().equals(CommonDownload.DOWNLOAD_PAUSE)){
						if (bindService != null && bindService.isAllowDownloadNext()) {
							info.setStatus(CommonDownload.DOWNLOAD_RUNNING);
							// A task the service still holds is resumed in place; otherwise a
							// fresh start command is sent to the service.
							if (bindService!= null && DownLoadService.isDownloading(info.getUrl())){
								bindService.onResumeDownload(info.getUrl());	
							}else{
								download(info.getUrl(), info.getType(), CommonDownload.DOWNLOAD_RUNNING);
							}
							
							mAdapter.updateDB(info);
							mAdapter.updateSingleRow(info.getUrl(),CommonDownload.DOWNLOAD_RUNNING);}
						else {
							if (bindService != null)
								bindService.setWaitting(info.getUrl(), true);
							mAdapter.updateSingleRow(info.getUrl(),CommonDownload.DOWNLOAD_WAIT);
						}
					}else if(info.getStatus().equals(CommonDownload.DOWNLOAD_WAIT)){
						if (bindService != null && bindService.isAllowDownloadNext()) {
							info.setStatus(CommonDownload.DOWNLOAD_RUNNING);
							if (bindService!= null && DownLoadService.isDownloading(info.getUrl())){
								bindService.onResumeDownload(info.getUrl());	
							}else{
								download(info.getUrl(), info.getType(), CommonDownload.DOWNLOAD_RUNNING);
							}
							
							mAdapter.updateDB(info);
							mAdapter.updateSingleRow(info.getUrl(),CommonDownload.DOWNLOAD_RUNNING);}
					} else {
						File file = new File(info.getPath());
						if (file.exists()){
							DownloadUtil.openFile(info, context);
						} else {
							if (info.getUrl() != null){
								showPopUpWindow(info, context.getString(R.string.re_download), "");
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns whether the directory /data/data/ followed by packageName exists.
	 */
	private boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
}
