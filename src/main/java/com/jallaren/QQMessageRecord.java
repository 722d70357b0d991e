/*
 * Shows a floating window with the message history for one conversation, split into four tabs that
 * messageType numbers 0 (all), 1 (pictures), 2 (video) and 3 (files). Each tab keeps its own
 * cached list and page counter. A tab click fetches only when that tab's list is still null;
 * otherwise it shows the cached rows again. Server replies go from initData to parseDate, which
 * picks a fill method by the current tab; that method replaces or appends rows and then either
 * builds a new adapter or updates the existing one. Pull-down reloads page 0, pull-up fetches the
 * next page, and long-press opens a delete menu that reloads the tab when the delete succeeds.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.control.MenuPanel;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.catalogue.QQMsgAdapter;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QQMessageRecord extends SuperWindow {
	private View mRootView;
	private Context context;

	private TextView mTvTypeAll;
	private TextView mTvTypePic;
	private TextView mTvTypeVideo;
	private TextView mTvTypeFile;

	private TextView mTvEmpty;

	private PullToRefreshListView mPlContentAll;
	private QQMsgAdapter adapter;
	private View rl_title;
	private TextView title;
	private MyImageView imageClose;
	private MyImageView imageHide;

	/**
	 * A null list means the tab has never received a non-empty first page. The tab click handlers
	 * read null as "fetch from the server" and a non-null list as "show the cache".
	 */
	private List<QQMsg> listAll;
	private List<QQMsg> listPic;
	private List<QQMsg> listVideo;
	private List<QQMsg> listFile;

	/**
	 * Page counters are zero-based and kept per tab. A pull-up raises a counter before its request
	 * is sent, and a failed request lowers it again.
	 */
	private int allPage = 0;
	private int picPage = 0;
	private int videoPage = 0;
	private int filePage = 0;

	private int pageSize = 20;
	/**
	 * Holds the selected tab (0 to 3). It also goes to the server as the record kind and picks
	 * which cache a reply fills.
	 */
	private int messageType = 0;
	int indexPostion = -1;
	public boolean isPlaying = false;

	private String toUserName;
	/**
	 * Passed to the server unchanged. In setAdapter the value 1 builds a QQUserInfo from the first
	 * message, and any other value builds a QQGroupListInfo.
	 */
	private int type;

	private ProgressBar mProgressBar;

	/**
	 * initView must run before initData, because the request callbacks use the list view and
	 * progress bar it looks up. The first request loads page 0 of the "all" tab, and the root view
	 * is attached last.
	 */
	public QQMessageRecord(Context con, AbsoluteLayout.LayoutParams param, String toUserName, int type) {
		super(con);
		this.context = con;
		this.toUserName = toUserName;
		this.type = type;
		setLayoutParams(param);
		initView();
		initData(messageType, allPage);
		initEvent();
		this.addView(mRootView);

	}

	/**
	 * Recomputes rcWnd from the new params and sizes the root view to fill the window from its
	 * origin.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams param) {
		rcWnd = Setting.GetRect(param);
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, param.width, param.height));
	}

	private void initView() {
		mRootView = RelativeLayout.inflate(context, R.layout.message_record, null);
		rl_title = mRootView.findViewById(R.id.rl_title);

		// A theme color of 0 selects the default drawable. Any other color is passed three times
		// to a gradient with eight radii: the first four are Setting.int6 and the last four are 0.
		if (Launcher.getInstance(context).getQQThemeColor() == 0) {
			rl_title.setBackgroundResource(R.drawable.add_friend_shape_top);
		} else {
			int mColor = Launcher.getInstance(context).getQQThemeColor();
			rl_title.setBackgroundDrawable(Execute.getGradientDrawable(new int[] { mColor, mColor, mColor },
					new float[] { Setting.int6, Setting.int6, Setting.int6, Setting.int6, 0, 0, 0, 0 }));
		}

		title = (TextView) mRootView.findViewById(R.id.title);
		imageClose = (MyImageView) mRootView.findViewById(R.id.iv_close);
		imageHide = (MyImageView) mRootView.findViewById(R.id.iv_hide);

		mTvTypeAll = (TextView) mRootView.findViewById(R.id.tv_type_all);
		mTvTypePic = (TextView) mRootView.findViewById(R.id.tv_type_picture);
		mTvTypeFile = (TextView) mRootView.findViewById(R.id.tv_type_file);
		mTvTypeVideo = (TextView) mRootView.findViewById(R.id.tv_type_video);

		mPlContentAll = (PullToRefreshListView) mRootView.findViewById(R.id.pl_content_all);
		mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
		title.setText(context.getString(R.string.message_record));
		// The disabled tab marks the current selection, so the "all" tab starts selected and its
		// own click cannot fire again.
		mTvTypeAll.setEnabled(false);
		mTvTypeFile.setEnabled(true);
		mTvTypeVideo.setEnabled(true);
		mTvTypePic.setEnabled(true);
		// Until the first reply arrives, the window shows the empty text and the spinner and hides
		// the list.
		mTvEmpty.setVisibility(View.VISIBLE);
		mPlContentAll.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);

		// Making the window clickable lets it take touches itself, so they do not reach the views
		// beneath it.
		this.setClickable(true);
		this.setFocusable(true);
	}

	private void initEvent() {
		// Touches on the root view go to movingEventListener, which this class inherits from
		// SuperWindow.
		mRootView.setOnTouchListener(movingEventListener);

		imageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		});
		imageHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		});
		// Each tab handler enables the other three tabs, disables its own and sets messageType. On
		// the cached path the page counter is not reset, so a later pull-up carries on from where
		// that tab stopped.
		mTvTypeAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvTypeAll.setEnabled(false);
				mTvTypeFile.setEnabled(true);
				mTvTypeVideo.setEnabled(true);
				mTvTypePic.setEnabled(true);

				messageType = 0;
				// The fetch uses the tab's stored counter. A first page that comes back empty
				// never creates the list, so each later visit to that tab asks the server again.
				if (listAll==null) {
					mProgressBar.setVisibility(View.VISIBLE);
					initData(messageType, allPage);
				}else{
					// An empty but non-null list means the tab once had rows and a later page-0
					// reload returned none.
					if (listAll.size()==0) {
						setEmpty();
					}else{
						mPlContentAll.setVisibility(View.VISIBLE);
						mTvEmpty.setVisibility(View.GONE);
						setAdapter(listAll);
					}
				}
			}
		});
		mTvTypePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvTypeAll.setEnabled(true);
				mTvTypeFile.setEnabled(true);
				mTvTypeVideo.setEnabled(true);
				mTvTypePic.setEnabled(false);

				messageType = 1;
				if (listPic==null) {
					mProgressBar.setVisibility(View.VISIBLE);
					initData(messageType, picPage);
				}else{
					if (listPic.size()==0) {
						setEmpty();
					}else{
						mPlContentAll.setVisibility(View.VISIBLE);
						mTvEmpty.setVisibility(View.GONE);
						setAdapter(listPic);
					}
				}
			}
		});
		mTvTypeVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvTypeAll.setEnabled(true);
				mTvTypeFile.setEnabled(true);
				mTvTypeVideo.setEnabled(false);
				mTvTypePic.setEnabled(true);

				messageType = 2;
				if (listVideo==null) {
					mProgressBar.setVisibility(View.VISIBLE);
					initData(messageType, videoPage);
				}else{
					if (listVideo.size()==0) {
						setEmpty();
					}else{
						mPlContentAll.setVisibility(View.VISIBLE);
						mTvEmpty.setVisibility(View.GONE);
						setAdapter(listVideo);
					}
				}
			}
		});
		mTvTypeFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvTypeAll.setEnabled(true);
				mTvTypeFile.setEnabled(false);
				mTvTypeVideo.setEnabled(true);
				mTvTypePic.setEnabled(true);

				messageType = 3;
				if (listFile==null) {
					mProgressBar.setVisibility(View.VISIBLE);
					initData(messageType, filePage);
				}else{
					if (listFile.size()==0) {
						setEmpty();
					}else{
						mPlContentAll.setVisibility(View.VISIBLE);
						mTvEmpty.setVisibility(View.GONE);
						setAdapter(listFile);
					}
				}
			}
		});

		mPlContentAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: allPage is 2, a pull-up makes it 3 and asks for page 3. If that request
				// fails, onFail sets it back to 2, so the next pull asks for page 3 again.
				switch (messageType) {
				case 0:
					allPage++;
					initData(messageType, allPage);
					break;
				case 1:
					picPage++;
					initData(messageType, picPage);
					break;
				case 2:
					videoPage++;
					initData(messageType, videoPage);
					break;
				case 3:
					filePage++;
					initData(messageType, filePage);
					break;
				}

			}
		});

		// Clicks act only on the file tab. The data index is position - 1, one behind the list
		// view's position.
		mPlContentAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (messageType==3) {
					if (listFile==null||position-1>=listFile.size()||listFile.get(position-1)==null) {
						return;
					}
					// This local variable hides the field and refers to the clicked row's own
					// progress bar, which starts hidden.
					final ProgressBar mProgressBar=(ProgressBar)view.findViewById(R.id.progressbar);
					mProgressBar.setVisibility(View.GONE);
					String mContent=listFile.get(position-1).getContent();
					//本地的文件直接打开
					if (!TextUtils.isEmpty(mContent)&&mContent.startsWith(Setting.SDCardDir)&&(!mContent.endsWith("amr")||!mContent.endsWith(".jpg")||!mContent.endsWith(".png"))) {
						if(new File(mContent).exists()){
							com.garnetor.mobiletool.Execute.openFile(context, new File(mContent));
						}
					//网络地址下载到本地文件打开
					}else if(!TextUtils.isEmpty(mContent)&&mContent.startsWith("http")&&(!mContent.endsWith("amr")||!mContent.endsWith(".jpg")||!mContent.endsWith(".png"))&&isValueUrl(mContent)){
						final String path=Setting.SDCardDir+"jallaren/files";
						final String ext=mContent.substring(mContent.lastIndexOf("/"));
						if(new File(path+ext).exists()){
							com.garnetor.mobiletool.Execute.openFile(context, new File(path+ext));
						}else{
							mProgressBar.setVisibility(View.VISIBLE);
							// When the download finishes, the spinner is hidden and a dialog names
							// the folder. "Yes" opens the saved file and "no" cancels the dialog.
							new Download(context, mContent, "", path+ext).setOnDownloadedListener(new EventPool().new OperateEventListener() {
								@Override
								public void Operate(EventPool.OperateEvent event) {
									mProgressBar.setVisibility(View.GONE);
									new CommonDialog(context)
											.setTitle(context.getString(R.string.Alarm))
											.setMessage(String.format(context.getString(R.string.ConfirmOpenFile), "/jallaren/files"))
											.setIconId(R.drawable.icon_question)
											.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												    com.garnetor.mobiletool.Execute.openFile(context, new File(path+ext));
												}
											})
											.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											})
											.show(); 
								}
							});
						}
					//下载视频到本地播放
					}else if (!TextUtils.isEmpty(mContent)&&mContent.startsWith("http")&&(mContent.endsWith(".mp4")||mContent.endsWith(".3gp")||mContent.endsWith(".rmvb"))&&isValueUrl(mContent)) {
						final String path=Setting.SDCardDir+"jallaren/files";
						final String ext=mContent.substring(mContent.lastIndexOf("/"));
						if(new File(path+ext).exists()){
							com.garnetor.mobiletool.Execute.openFile(context, new File(path+ext));
						}else{
							mProgressBar.setVisibility(View.VISIBLE);
							new Download(context, mContent, "", path+ext).setOnDownloadedListener(new EventPool().new OperateEventListener() {
								@Override
								public void Operate(EventPool.OperateEvent event) {
									mProgressBar.setVisibility(View.GONE);
									com.garnetor.mobiletool.Execute.openFile(context, new File(path+ext));
								}
							});
						}
					}
				}
				
				
			}
		});
		
		// The long-click listener is set on the inner ListView. Each tab branch does the same
		// thing with its own list, and the method returns false on every path.
		mPlContentAll.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				if (messageType == 0) {
					if (listAll == null) {
						return false;
					}
					// Only the upper bound of position - 1 is checked before the list is read.
					if (position-1 < listAll.size()) {
						QQMsg qqmsg = listAll.get(position-1);
						if (qqmsg != null) {
							showDeleteMenu(context,qqmsg);
						}
					}
				} else if (messageType == 1) {
					if (listPic == null) {
						return false;
					}
					if (position-1 < listPic.size()) {
						QQMsg qqmsg = listPic.get(position-1);
						if (qqmsg != null) {
							showDeleteMenu(context,qqmsg);
						}
					}
				} else if (messageType == 2) {
					if (listVideo == null) {
						return false;
					}
					if (position-1 < listVideo.size()) {
						QQMsg qqmsg = listVideo.get(position-1);
						if (qqmsg != null) {
							showDeleteMenu(context, qqmsg);
						}
					}
				} else if (messageType == 3) {
					if (listFile == null) {
						return false;
					}
					if (position-1 < listFile.size()) {
						QQMsg qqmsg = listFile.get(position-1);
						if (qqmsg != null) {
							showDeleteMenu(context, qqmsg);
						}
					}
				}
				return false;
			}
		});

	}

	/** Resets the current tab's page counter and loads its page 0 again. */
	private void reloadFirstPage() {
		switch (messageType) {
		case 0:
			allPage = 0;
			break;
		case 1:
			picPage = 0;
			break;
		case 2:
			videoPage = 0;
			break;
		case 3:
			filePage = 0;
			break;
		}
		// A literal 0 is passed, which equals the counter just reset. A messageType outside 0 to 3
		// resets no counter but still sends the request.
		initData(messageType, 0);
	}

	/**
	 * 获取通讯记录
	 * 
	 * @param messageType
	 * @param page
	 */
	private void initData(final int messageType, final int page) {
		// The messageType and page parameters hide the fields of the same name. They shape the
		// request and tell the callbacks which tab and page asked.
		QQNetworkAccess.getMessageRecord(context, Setting.getUserInfo(context).UserName, type, messageType, toUserName,
				page, pageSize, new MobileCircleDataHelper.Callback() {

					@Override
					public void onSuccess(Object result) {
						final List<QQMsg> list = (List<QQMsg>) result;
						// The parameter names the tab that asked and the field names the tab shown
						// now. Example: a picture request (1) that returns after the user picked
						// video (2) is dropped, and listPic stays unchanged.
						if (messageType != QQMessageRecord.this.messageType) {
							return;
						}
						parseDate(list);
					}

					// onStop clears the pull-to-refresh indicator and hides the spinner that the
					// tab click or the initial load showed.
					@Override
					public void onStop(String tag) {
						mPlContentAll.onRefreshComplete();
						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onStart(String tag) {

					}

					@Override
					public void onFail(String failMsg) {
						// A failed page 0 changes no counter. A failed later page undoes the
						// pull-up increment so the same page can be asked for again.
						if (page == 0) {
							return;
						}
						switch (QQMessageRecord.this.messageType) {
						case 0:
							allPage--;
							break;
						case 1:
							picPage--;
							break;
						case 2:
							videoPage--;
							break;
						case 3:
							filePage--;
							break;
						}
					}
				});
	}

	/**
	 * 根据type来解析数据
	 * @param list
	 */
	protected void parseDate(List<QQMsg> list) {
		if (list == null) {
			return;
		}
		// This dispatches on the field. Replies for a tab that is no longer selected are dropped
		// before this point.
		if (messageType == 0) {
			fillDataAll(list);
		} else if (messageType == 1) {
			fillDataPic(list);
		} else if (messageType == 2) {
			fillDataVideo(list);
		} else if (messageType == 3) {
			fillDataFile(list);
		}
	}

	/**
	 * 填充file数据
	 * @param list
	 */
	private void fillDataFile(List<QQMsg> list) {
		// Here an empty page 0 clears any cache and shows the empty text. An empty later page
		// appends nothing and keeps the existing rows. Page 0 replaces the rows and builds a fresh
		// adapter, while later pages append to the list and reuse the adapter. Example: filePage 2
		// with 20 rows grows listFile from 40 to 60.
		if (list.size() == 0 && filePage == 0) {
			if (listFile != null) {
				listFile.clear();
			}
			setEmpty();
			return;
		}
		mPlContentAll.setVisibility(View.VISIBLE);
		mTvEmpty.setVisibility(View.GONE);
		if (listFile == null) {
			listFile = new ArrayList<QQMsg>();
		}
		if (filePage == 0) {
			listFile.clear();
		}
		listFile.addAll(list);

		if (adapter != null&&filePage!=0) {
			adapter.updataList(listFile);
		} else {
			setAdapter(listFile);
		}
	}

	/**
	 * 填充video数据
	 * @param list
	 */
	private void fillDataVideo(List<QQMsg> list) {
		// Follows the same replace-or-append and adapter rules as the file tab, using videoPage
		// and listVideo.
		if (list.size() == 0 && videoPage == 0) {
			if (listVideo != null) {
				listVideo.clear();
			}
			setEmpty();
			return;
		}
		mPlContentAll.setVisibility(View.VISIBLE);
		mTvEmpty.setVisibility(View.GONE);
		if (listVideo == null) {
			listVideo = new ArrayList<QQMsg>();
		}
		if (videoPage == 0) {
			listVideo.clear();
		}
		listVideo.addAll(list);

		if (adapter != null&&videoPage!=0) {
			adapter.updataList(listVideo);
		} else {
			setAdapter(listVideo);
		}
	}

	/**
	 * 设置适配器
	 * @param list
	 */
	private void setAdapter(List<QQMsg> list) {
		// With type 1 this reads the first message's nickname and friend, so the list must then
		// hold at least one element. Each call makes a new adapter, passing this window, and
		// replaces the one in the list view.
		QQBaseInfo userInfo=null;
		if(type==1){
			userInfo= new QQUserInfo();
			((QQUserInfo) userInfo).setNickName(list.get(0).getNickName());
			((QQUserInfo) userInfo).setUserName(list.get(0).getFriend());
		}else{
			userInfo=new QQGroupListInfo();
		}
		adapter = new QQMsgAdapter(this, context, list,userInfo,true);
		mPlContentAll.setAdapter(adapter);
	}

	/**
	 * 填充pic数据
	 * @param list
	 */
	private void fillDataPic(List<QQMsg> list) {
		// Follows the same replace-or-append and adapter rules as the file tab, using picPage and
		// listPic.
		if (list.size() == 0 && picPage == 0) {
			if (listPic != null) {
				listPic.clear();
			}
			setEmpty();
			return;
		}
		mPlContentAll.setVisibility(View.VISIBLE);
		mTvEmpty.setVisibility(View.GONE);
		if (listPic == null) {
			listPic = new ArrayList<QQMsg>();
		}
		if (picPage == 0) {
			listPic.clear();
		}
		listPic.addAll(list);

		if (adapter != null&&picPage!=0) {
			adapter.updataList(listPic);
		} else {
			setAdapter(listPic);
		}
	}

	/**
	 * 填充all数据
	 * @param list
	 */
	private void fillDataAll(List<QQMsg> list) {
		// Follows the same replace-or-append and adapter rules as the file tab, using allPage and
		// listAll.
		if (list.size() == 0 && allPage == 0) {
			if (listAll != null) {
				listAll.clear();
			}
			setEmpty();
			return;
		}
		mPlContentAll.setVisibility(View.VISIBLE);
		mTvEmpty.setVisibility(View.GONE);
		if (listAll == null) {
			listAll = new ArrayList<QQMsg>();
		}
		if (allPage == 0) {
			listAll.clear();
		}
		listAll.addAll(list);
		
		if (adapter != null&&allPage!=0) {
			adapter.updataList(listAll);
		} else {
			setAdapter(listAll);
		}
	}

	/**
	 * 加载对应空
	 */
	private void setEmpty(){
		// Hides the list and shows a message for the current tab. A messageType outside 0 to 3
		// leaves the previous text in place.
		mPlContentAll.setVisibility(View.GONE);
		mTvEmpty.setVisibility(View.VISIBLE);
		switch (messageType) {
		case 0:
			mTvEmpty.setText(context.getString(R.string.no_message_record));
			break;
		case 1:
			mTvEmpty.setText(context.getString(R.string.no_message_record_pic));
			break;
		case 2:
			mTvEmpty.setText(context.getString(R.string.no_message_record_video));
			break;
		case 3:
			mTvEmpty.setText(context.getString(R.string.no_message_record_file));
			break;
		}
	}
	/**
	 * 菜单面板
	 * */
	public void showDeleteMenu(Context context,final QQMsg qqmsg) {
		// The menu has one row of two entries, each written as "label:Mark". The listener below
		// matches the event's parameter against the mark after the colon.
		Object[][] appMenu = {
				{context.getString(R.string.delete_selected) + ":DeleteSelected",
						context.getString(R.string.delete_all) + ":DeleteAll"},
		};
		try {
			final MenuPanel MenuPanelObject = new MenuPanel(context, appMenu[0]);
			MenuPanelObject.setTag("MenuPanel_1");

			MenuPanelObject
					.setOnMenuItemClickListener(new EventPool()
							.new OperateEventListener() {
						@Override
						public void Operate(EventPool.OperateEvent event) {
							String buttonMark = event.getPara().toString();
							// "DeleteSelected" maps to delType 0 and "DeleteAll" maps to delType
							// 1, both for the long-pressed message.
							if (buttonMark.equals("DeleteSelected")) {
								doDeleteMsg(0, qqmsg);
							} else if (buttonMark.equals("DeleteAll")) {
								doDeleteMsg(1, qqmsg);
							}
						}
					});
			// The panel is added to the launcher's al container. Any exception while building it
			// is swallowed, so no menu appears.
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(MenuPanelObject);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 0：删除选中 1：删除所有
	 * @param delType
	 * @param qqmsg
	 */
	private void doDeleteMsg(final int delType, QQMsg qqmsg) {
		if (qqmsg == null)
			return;
		String delKey = "";
		// delType 0 deletes by the message id turned into a string. delType 1 deletes by
		// toUserName.
		if (delType == 0) {
			delKey = qqmsg.getId() + "";
		} else if (delType == 1) {
			delKey = toUserName;
		}
		QQNetworkAccess.DeleteMsgRecord(context, com.jallaren.Setting.getUserInfo(context).UserName, delKey, delType, new MobileCircleDataHelper.Callback() {
			@Override
			public void onSuccess(Object data) {
				// The server reply is cast to Integer. A 0 shows success and reloads the tab, a 1
				// shows failure, and any other value is ignored.
				int flag  = (Integer) data;
				if (flag==0) {
					ToastUtils.showLongToast(context.getString(R.string.delete_success));
					// The reload starts the tab over from page 0, as a pull-down does.
					reloadFirstPage();
				}else if (flag==1) {
					ToastUtils.showLongToast(context.getString(R.string.delete_fail));
				}
			}
			@Override
			public void onStop(String desc) {
				
			}
			@Override
			public void onStart(String desc) {
				
			}
			@Override
			public void onFail(String failMsg) {
				
			}
		});
	}
	private boolean isValueUrl(String url){
		// The address is lowercased with the default locale only for the prefix check. Callers
		// keep and use the original string.
		return url.toLowerCase(Locale.getDefault()).startsWith("http://www.appfiles.example/");
	}
	private void close() {
		// Removes this window from the launcher container. Lists and counters stay in the object,
		// and nothing is reset.
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).al.removeView(this);
		}
	}
}
