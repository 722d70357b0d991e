/*
 * Shows a group's files in a movable window: it fetches the group's message records one page at a
 * time, fills a pull-to-refresh list, and opens, downloads or uploads a file when the user taps.
 * The views must be built before the first fetch, because the fetch callbacks use mProgressBar,
 * mPlContent and mTvEmpty. page and listData are shared by the refresh listeners, the fetch
 * callbacks and parseData. Pulling down resets page to 0 so parseData replaces the list, and
 * pulling up advances page so parseData appends to it. Tapping a row turns its stored content
 * string into a local file, downloading it into the files folder first when it is a remote URL.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.catalogue.QQMsgAdapter;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QQRoomFile extends SuperWindow {
	private RelativeLayout mRlBottom;
	private MyImageView imageClose;
	private MyImageView imageHide;
	private View mRootView;
	private Context context;
	private TextView title;
	private ProgressBar mProgressBar;
	private PullToRefreshListView mPlContent;
	private TextView mTvEmpty;
	private QQGroupListInfo groupListInfo;
	/**
	 * Zero-based page index sent with every fetch; 0 means the next result replaces listData
	 * instead of being appended.
	 */
	private int page = 0;
	private int pageSize = 20;
	/**
	 * Shared with the adapter, which is given this same list, so rows follow what parseData adds
	 * or clears.
	 */
	private List<QQMsg> listData = new ArrayList<QQMsg>();
	private QQMsgAdapter adapter;

	private Button mBtnUpload;
  private View rl_top;

	/**
	 * The order matters: initView creates the widgets that initData's callbacks touch, and
	 * initEvent attaches listeners to those widgets.
	 */
	public QQRoomFile(Context context, AbsoluteLayout.LayoutParams params, QQGroupListInfo groupListInfo) {
		super(context);
		this.context = context;
		this.groupListInfo = groupListInfo;
		this.setLayoutParams(params);
		initView();
		initData();
		initEvent();
		this.addView(mRootView);

	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
		rcWnd = Setting.GetRect(params);// 得到控件的Rect
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, params.width, params.height));
	}

	private void initEvent() {
		mRootView.setOnTouchListener(movingEventListener);
		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		imageHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mPlContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes parseData clear listData before adding, so a pull-down
				// reloads the list from the start.
				page = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves forward one page; if the fetch fails, onFail steps page back so the next
				// pull asks for the same page again.
				page++;
				initData();
			}

		});
		// 点击打开或下载群文件
		mPlContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (listData == null || listData.size() == 0)
					return;
				final ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
				mProgressBar.setVisibility(View.GONE);
				// The list position is offset by one from the listData index, so row 1 maps to
				// listData.get(0).
				String remotePath = listData.get(position - 1).getContent();

				// Content that starts with the SD card directory is treated as a file that is
				// already local and is opened only if it exists.
				if (!TextUtils.isEmpty(remotePath) && remotePath.startsWith(Setting.SDCardDir) && (!remotePath.endsWith("amr") || !remotePath.endsWith(".jpg") || !remotePath.endsWith(".png"))) {
					File f = new File(remotePath);
					if (f.exists()) {
						Execute.openFile(context, f);
					}
				} else if (!TextUtils.isEmpty(remotePath) && remotePath.startsWith("http") && (!remotePath.endsWith("amr") || !remotePath.endsWith(".jpg") || !remotePath.endsWith(".png")) && isValueUrl(remotePath)) {
					final String path = Setting.SDCardDir + "jallaren/files";
					// Keeps the last slash, so for a URL ending in "/a/b.pdf" ext is "/b.pdf" and
					// the target is SDCardDir + "jallaren/files/b.pdf".
					final String ext = remotePath.substring(remotePath.lastIndexOf("/"));
					File f = new File(path + ext);
					// A file that was downloaded earlier under the same name is opened directly,
					// so the same file is not downloaded twice.
					if (f.exists()) {
						Execute.openFile(context, f);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
						// The row's own progress bar stays visible until the download listener
						// fires and hides it.
						Download down = new Download(context, remotePath, "", path + ext);
						down.setOnDownloadedListener(new EventPool().new OperateEventListener() {

							@Override
							public void Operate(EventPool.OperateEvent event) {
								mProgressBar.setVisibility(View.GONE);
								// After the download finishes, the user is asked before the file
								// is opened, and the message shows the folder it was saved to.
								new CommonDialog(context).setTitle(context.getString(R.string.Alarm)).setMessage(
										String.format(context.getString(R.string.ConfirmOpenFile), "/jallaren/files")).setIconId(R.drawable.icon_question).setPositiveButton(
										context.getString(R.string.yes), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Execute.openFile(context, new File(path + ext));
											}
										}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();
							}
						});
					}
				} else if (!TextUtils.isEmpty(remotePath) && remotePath.startsWith("http") && (remotePath.endsWith(".mp4") || remotePath.endsWith(".3gp") || remotePath.endsWith(".rmvb")) && isValueUrl(remotePath)) {
					// Remote video URLs go through the same save path as other files, but open as
					// soon as the download completes, with no confirmation.
					final String path = Setting.SDCardDir + "jallaren/files";
					final String ext = remotePath.substring(remotePath.lastIndexOf("/"));
					File f = new File(path + ext);
					if (f.exists()) {
						Execute.openFile(context, f);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
						Download down = new Download(context, remotePath, "", path + ext);
						down.setOnDownloadedListener(new EventPool().new OperateEventListener() {

							@Override
							public void Operate(EventPool.OperateEvent event) {
								mProgressBar.setVisibility(View.GONE);
								Execute.openFile(context, new File(path + ext));
							}
						});
					}
				}
			}
		});

		mBtnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current room is recorded and the user name cleared so that the file chosen
				// in Launcher is tied to this group; then the window closes.
				if (Launcher.getInstance(context) != null) {
					Launcher.getInstance(context).chooseFile();
					Launcher.mCurrentRoom = groupListInfo.getGroupID();
					Launcher.mCurrentUserName = "";
					close();
				}
			}
		});
	}

	private void initView() {
		mRootView = RelativeLayout.inflate(context, R.layout.room_file, null);

		rl_top = mRootView.findViewById(R.id.rl_title);
		mRlBottom = (RelativeLayout)mRootView.findViewById(R.id.rl_bottom);
		// A theme colour of 0 means the default shaped backgrounds are used; any other value
		// builds solid gradients instead.
		if (Launcher.getInstance(context).getQQThemeColor() == 0) {
			rl_top.setBackgroundResource(R.drawable.add_friend_shape_top);
			mRlBottom.setBackgroundResource(R.drawable.add_friend_shape_bottom);
		} else {
			int color = Launcher.getInstance(context).getQQThemeColor();
			int[] colors = {color,color,color};
			// The radii come in pairs for the top-left, top-right, bottom-right and bottom-left
			// corners, so the title bar rounds only its top corners and the bottom bar only its
			// bottom ones.
			float[] r = new float[] { Setting.int6, Setting.int6, Setting.int6, Setting.int6, 0, 0, 0, 0 };
			rl_top.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(colors, r));
			mRlBottom.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(colors,new float[]{0,0,0,0,Setting.int6,Setting.int6,Setting.int6,Setting.int6}));
		}
		title = (TextView) mRootView.findViewById(R.id.title);
		imageClose = (MyImageView) mRootView.findViewById(R.id.iv_close);
		imageHide = (MyImageView) mRootView.findViewById(R.id.iv_hide);
		mBtnUpload = (Button) mRootView.findViewById(R.id.btn_update_file);
		mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
		mPlContent = (PullToRefreshListView) mRootView.findViewById(R.id.pl_content_file);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
		// The spinner shows and the list and empty text stay hidden until the first fetch's onStop
		// or parseData changes them.
		mProgressBar.setVisibility(View.VISIBLE);
		title.setText(groupListInfo.getTitle() + "-" + context.getString(R.string.file_managemant));
		mTvEmpty.setVisibility(View.GONE);
		mPlContent.setVisibility(View.GONE);
	}

	private void initData() {
		// Requests pageSize records for the current page; onStop hides the spinner and ends the
		// pull gesture, whatever the result.
		QQNetworkAccess.getMessageRecord(context,Setting.getUserInfo(context).UserName, 0, 3, groupListInfo.getGroupID(), page, pageSize,
				new MobileCircleDataHelper.Callback() {

					@Override
					public void onSuccess(Object data) {
						List<QQMsg> tmpListData = (List<QQMsg>) data;
						parseData(tmpListData);
					}

					@Override
					public void onStop(String msg) {
						mProgressBar.setVisibility(View.GONE);
						mPlContent.onRefreshComplete();
					}

					@Override
					public void onStart(String msg) {

					}

					@Override
					public void onFail(String msg) {
						// Undoes the page++ made by a pull-up: a failed page 2 sets page back to
						// 1. The empty state is shown only if nothing has loaded yet.
						if (page > 0)
							page--;
						if (page == 0 && listData.size() == 0) {
							setEmpty();
						}
					}
				});
	}

	protected void parseData(List<QQMsg> data) {
		// A null result on the first page shows the empty message; on later pages it leaves the
		// loaded rows as they are.
		if (data == null) {
			if (page == 0)
				setEmpty();
			return;
		}
		// Page 0 replaces the contents of listData and later pages append to it; for example, two
		// pages of 20 leave 40 rows.
		if (data != null && data.size() > 0) {
			if (page == 0)
				listData.clear();
			listData.addAll(data);
			if (listData.size()==0){
				setEmpty();
			}else{
				mTvEmpty.setVisibility(View.GONE);
				mPlContent.setVisibility(View.VISIBLE);
				// The adapter is created on the first non-empty result and reused after that, so
				// later fetches only pass it the updated list.
				if (adapter == null){
					adapter = new QQMsgAdapter(this, context, listData, groupListInfo,true);
					mPlContent.setAdapter(adapter);
				}else{
					adapter.updataList(listData);
				}
			}
		} else {
			if (listData.size() == 0) {
				setEmpty();
			}
		}
	}

	private void setEmpty() {
		mPlContent.setVisibility(View.GONE);
		mTvEmpty.setVisibility(View.VISIBLE);
		mTvEmpty.setText(context.getString(R.string.no_room_file));
	}

	/**
	 * Accepts only URLs that begin with one fixed host prefix; the URL is lower-cased first, so
	 * the comparison ignores case.
	 */
	private boolean isValueUrl(String url) {

		return url.toLowerCase(Locale.getDefault()).startsWith("http://www.filehost.example/");
	}

	/**
	 * Removes this window from the Launcher's layout; nothing else is released here.
	 */
	private void close() {
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).al.removeView(this);
		}
	}
}
