/*
 * Shows a floating window that lists incoming validation requests in two tabs: friend requests
 * (mType 1) and group requests (mType 2). Each tab has its own cached list and page counter.
 * getData fetches pages through QQNetworkAccess and files each reply under the tab that asked for
 * it. One adapter is always pointed at the list on screen. In normal mode the agree and reject
 * buttons act on every request through batchOperate after a confirm dialog. In edit mode, status-3
 * rows gain a checkbox and doAllFriends or doAllRoom send only the checked rows, with the current
 * mode read back from the buttons' label text.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Validation;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The window is its own pull-to-refresh listener: pulling down restarts the active tab at page 0,
 * and pulling up fetches that tab's next page.
 */
public class QQMessageValidationWnd extends SuperWindow implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private View mRootView;
	private MyImageView mIv_title_photo;
	private MyImageView mIv_close;
	private MyImageView mIv_hide;
	private TextView mTitle;
	private TextView mTab_friend_validation;
	private TextView mTab_room_validation;
	private PullToRefreshListView mLv_member;
	private Button mBtnAgreeAll;
	private Button mBtnRejectAll;
	private Button mBtnEdit;
	private Button mBtnCancel;
	private TextView emptyView;
	private ProgressBar mProgressBar;
	/**
	 * One adapter serves both tabs, and setList hands it the active tab's list together with
	 * mType. Every change to a row's flags or status is followed by a setList call so the rows
	 * redraw.
	 */
	private QQvalidationListAdapter validationListAdapter;
	/**
	 * Rows are cached per tab across tab switches, so going back to a tab shows its rows without a
	 * new request. Both lists are set to null in FireCloseWindows.
	 */
	private ArrayList<Validation> validationFriendList;
	private ArrayList<Validation> validationRoomList;
	private Context context;
	private RelativeLayout mRlTop;
	private RelativeLayout mRlBottom;
	private int mType = 0; // 1:好友验证消息 2:群验证消息 
	/**
	 * Next page to request for each tab. getData's success callback advances it, and pull-down
	 * resets it to 0. With mPageSize 10, a first load then one pull-up requests pages 0 and 1,
	 * holding up to 20 rows.
	 */
	private int mPageFriend = 0;
	private int mPageRoom = 0;
	private int mPageSize = 10;
	/**
	 * True while edit mode has every selectable row checked. It sets the Edit button's selectAll
	 * or choose_none label and the checked flag given to rows that arrive later in edit mode.
	 */
	private boolean isSelectAll = false;
	/**
	 * Built once in initView from the theme color, then swapped between the two tab labels by
	 * setTab.
	 */
	Drawable tabSelected;
	Drawable tabNormal;

	public QQMessageValidationWnd(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		// The layout params are set before inflating. Making the window clickable and focusable
		// lets it take its own touches.
		this.setLayoutParams(lp);
		// Inflating with this window as the root attaches the layout to it and returns the root,
		// so mRootView is the window itself.
		mRootView = View.inflate(context, R.layout.qq_message_validation, this);
		this.setClickable(true);
		this.setFocusable(true);
		// Touches on the whole window go to movingEventListener, which comes from SuperWindow.
		mRootView.setOnTouchListener(movingEventListener);
		initView();
	}
	
	/**
	 * Creates both lists, finds and sizes the views, applies the theme and registers every
	 * listener. It runs once from the constructor and starts no fetch itself; the first load comes
	 * from setTab, a pull gesture or an outside call to getData.
	 */
	private void initView() {
		validationFriendList = new ArrayList<Validation>();
		validationRoomList = new ArrayList<Validation>();
		mIv_title_photo = (MyImageView) mRootView.findViewById(R.id.iv_title_photo);
		mRlTop = (RelativeLayout) mRootView.findViewById(R.id.rl_title);
		mRlBottom = (RelativeLayout) mRootView.findViewById(R.id.rl_button);
		mTitle = (TextView) mRootView.findViewById(R.id.title);
		mTitle.setTextSize(Setting.RatioFont(14));
		mIv_close = (MyImageView) mRootView.findViewById(R.id.iv_close);
		mIv_hide = (MyImageView) mRootView.findViewById(R.id.iv_hide);
		mTab_friend_validation = (TextView) mRootView.findViewById(R.id.tab_friend_validation);
		mTab_room_validation = (TextView) mRootView.findViewById(R.id.tab_room_validation);
		mTab_friend_validation.setTextSize(Setting.RatioFont(14));
		mTab_room_validation.setTextSize(Setting.RatioFont(14));
		
		// The two tab labels and the header bar get fixed sizes from Setting's scaled values
		// instead of the layout file's.
		ViewGroup.LayoutParams params = mTab_friend_validation.getLayoutParams();
		params.width = Setting.int100;
		params.height = Setting.int45;
		mTab_friend_validation.setLayoutParams(params);
		ViewGroup.LayoutParams params2 = mTab_room_validation.getLayoutParams();
		params2.width = Setting.int100;
		params2.height = Setting.int45;
		mTab_room_validation.setLayoutParams(params2);
		ViewGroup.LayoutParams topRL = mRlTop.getLayoutParams();
		topRL.height = Setting.int100;
		mRlTop.setLayoutParams(topRL);
		
		// A theme color of 0 uses the bundled drawable resources. Any other value builds plain
		// GradientDrawables filled with that single color.
		if (Launcher.getInstance(context).getQQThemeColor() == 0) {
			mRlTop.setBackgroundResource(R.drawable.qqvalidationtop);
			mRlBottom.setBackgroundResource(R.drawable.add_friend_shape_bottom);
			tabNormal = context.getResources().getDrawable(R.drawable.qqmaintab);
			tabSelected = context.getResources().getDrawable(R.drawable.qqmaintab_over);
		} else {
			int themeColor = Launcher.getInstance(context).getQQThemeColor();
			int[] colors = {themeColor, themeColor, themeColor};
			// Eight-value radius arrays: the header's puts Setting.int6 in the first four slots
			// and the bottom bar's in the last four. The tabs get all zeros.
			float[] topRadio = {Setting.int6, Setting.int6, Setting.int6, Setting.int6,0,0,0,0};
			float[] bottomRadio = {0,0,0,0, Setting.int6, Setting.int6, Setting.int6, Setting.int6};
			mRlTop.setBackgroundDrawable(Execute.getGradientDrawable(colors, topRadio));
			mRlBottom.setBackgroundDrawable(Execute.getGradientDrawable(colors, bottomRadio));
			float[] tabRadio = {0,0,0,0,0,0,0,0};
			tabNormal = Execute.getGradientDrawable(colors, tabRadio);
			// With a theme color set, the selected tab fades from the theme color at the top to
			// white at the bottom.
			int[] tabColors = {themeColor, Color.WHITE};
			tabSelected = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, tabColors);
		}
		
		// The friend tab starts highlighted, but mType is still 0. The first setTab(1) therefore
		// still passes its mType != 1 check and loads the friend list.
		mTab_room_validation.setBackgroundDrawable(tabNormal);
		mTab_friend_validation.setBackgroundDrawable(tabSelected);
		
		mLv_member = (PullToRefreshListView)mRootView.findViewById(R.id.lv_member);
		mBtnAgreeAll = (Button)mRootView.findViewById(R.id.btn_agree);
		mBtnRejectAll = (Button)mRootView.findViewById(R.id.btn_reject);
		mBtnEdit = (Button)mRootView.findViewById(R.id.btn_edit);
		mBtnCancel = (Button)mRootView.findViewById(R.id.btn_cancel);
		mBtnAgreeAll.setTextSize(Setting.RatioFont(12));
		mBtnRejectAll.setTextSize(Setting.RatioFont(12));
		mBtnEdit.setTextSize(Setting.RatioFont(12));
		mBtnCancel.setTextSize(Setting.RatioFont(12));
		
		mRlBottom.setPadding(Setting.int10, Setting.int5, Setting.int10, Setting.int5);
		mBtnAgreeAll.setPadding(Setting.int10, Setting.int5, Setting.int10, Setting.int5);
		mBtnRejectAll.setPadding(Setting.int10, Setting.int5, Setting.int10, Setting.int5);
		mBtnEdit.setPadding(Setting.int10, Setting.int5, Setting.int10, Setting.int5);
		mBtnCancel.setPadding(Setting.int10, Setting.int5, Setting.int10, Setting.int5);
		
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_ProgressBar);
		mProgressBar.setVisibility(View.GONE);
		// Puts the four buttons in normal mode, where the Cancel button reads ButtonClose.
		initButtonShow();
		isSelectAll = false;
		// This placeholder starts with the loading tip. getData switches it to text_nodata when a
		// page comes back empty or the request fails, and each pull gesture sets the loading tip
		// again.
		emptyView = new TextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setText(R.string.DataLoadingTips);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(Setting.RatioFont(16));
		emptyView.setVisibility(View.GONE);
		mLv_member.setEmptyView(emptyView);
		
		validationListAdapter = new QQvalidationListAdapter(context);
		mLv_member.setAdapter(validationListAdapter);
		mLv_member.setOnRefreshListener(this);
		mLv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap flips the row's checked flag only when its checkbox is shown (showChecked
				// 0). Edit mode sets that flag for status-3 rows. While mType is 0, a tap changes
				// nothing.
				if (mType == 1 && validationFriendList != null && validationFriendList.get(position) != null) {
					Validation vInfo = validationFriendList.get(position);
					if (vInfo.getShowChecked() == 0) {
						vInfo.setChecked(!vInfo.isChecked());
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(
									context);
						}
						validationListAdapter.setList(validationFriendList, mType);
					}
				} else if (mType == 2 && validationRoomList != null && validationRoomList.get(position) != null) {
					Validation vInfo = validationRoomList.get(position);
					if (vInfo.getShowChecked() == 0) {
						vInfo.setChecked(!vInfo.isChecked());
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(
									context);
						}
						validationListAdapter.setList(validationRoomList, mType);
					}
				}
				
			}
		});
		
		// The close icon and the hide icon both run the same teardown through close().
		mIv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		mIv_hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		mTab_friend_validation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTab(1);
			}
		});
		
		mTab_room_validation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTab(2);
			}
		});

		mBtnAgreeAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label picks the action. agree_all (normal mode) asks for confirmation, then
				// batchOperate(1) agrees to every request of the tab. qq_validation_agree (edit
				// mode) sends only the tab's checked rows, and nothing happens if the list is
				// empty.
				if (mBtnAgreeAll.getText().toString().equals(context.getString(R.string.agree_all))) {
					new CommonDialog(context).setTitle(context.getString(R.string.Tips))
							.setMessage(mType == 1 ? context.getString(R.string.ensure_argree_friend) : context.getString(R.string.ensure_agree_room))
							.setPositiveButton(context.getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											batchOperate(1);
										}
									})
							.setNegativeButton(context.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
				} else if (mBtnAgreeAll.getText().toString().equals(context.getString(R.string.qq_validation_agree))) {
					if (mType == 1 && validationFriendList != null && validationFriendList.size() > 0) {
						doAllFriends(1);
					} else if (mType == 2 && validationRoomList != null && validationRoomList.size() > 0) {
						doAllRoom(1);
					}
				}
			}
		});

		mBtnRejectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same two-mode logic as the agree button, with status 2 for rejecting.
				if (mBtnRejectAll.getText().toString().equals(context.getString(R.string.reject_all))) {
					new CommonDialog(context).setTitle(context.getString(R.string.Tips))
							.setMessage(mType == 1 ? context.getString(R.string.ensure_reject_friend) : context.getString(R.string.ensure_reject_room))
							.setPositiveButton(context.getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											batchOperate(2);
										}
									})
							.setNegativeButton(context.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
				} else if (mBtnRejectAll.getText().toString().equals(context.getString(R.string.qq_validation_refuse))) {
					if (mType == 1 && validationFriendList != null && validationFriendList.size() > 0) {
						doAllFriends(2);
					} else if (mType == 2 && validationRoomList != null && validationRoomList.size() > 0) {
						doAllRoom(2);
					}
				} 
			}
		});

		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ButtonClose label means normal mode, so the window closes. The cancel label
				// means edit mode, which this branch leaves by restoring the normal labels and
				// setting showChecked 1 on every row of the active tab.
				if (mBtnCancel.getText().toString().equals(context.getString(R.string.ButtonClose))) {
					close();
				} else if (mBtnCancel.getText().toString().equals(context.getString(R.string.cancel))) {
					isSelectAll = false;
					mBtnCancel.setText(context.getString(R.string.ButtonClose));
					mBtnEdit.setText(context.getString(R.string.favorite_btn_edit));
					mBtnAgreeAll.setText(context.getString(R.string.agree_all));
					mBtnRejectAll.setText(context.getString(R.string.reject_all));
					// Only the active tab's rows lose their checkboxes here; their checked flags
					// are left as they were.
					if (mType == 1 && validationFriendList != null && validationFriendList.size() > 0) {
						for (int i = 0; i < validationFriendList.size(); i++) {
							validationFriendList.get(i).setShowChecked(1);
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationFriendList, mType);
					} else if (mType == 2 && validationRoomList != null && validationRoomList.size() > 0) {
						for (int i = 0; i < validationRoomList.size(); i++) {
							validationRoomList.get(i).setShowChecked(1);
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationRoomList, mType);
					}
				}
			}
		});

		mBtnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Cancel button's label serves as the mode flag. While it reads ButtonClose,
				// Edit enters edit mode; while it reads cancel, Edit toggles select-all.
				if (mBtnCancel.getText().toString().equals(context.getString(R.string.ButtonClose))) {
					isSelectAll = false;
					mBtnCancel.setText(context.getString(R.string.cancel));
					mBtnEdit.setText(context.getString(R.string.selectAll));
					mBtnAgreeAll.setText(context.getString(R.string.qq_validation_agree));
					mBtnRejectAll.setText(context.getString(R.string.qq_validation_refuse));
					// Entering edit mode shows a checkbox only on status-3 rows of the active tab.
					// Every other row is set to hide it, and the other tab's cached rows are not
					// touched.
					if (mType == 1 && validationFriendList != null && validationFriendList.size() > 0) {
						for (int i = 0; i < validationFriendList.size(); i++) {
							Validation vInfo = validationFriendList.get(i);
							if (vInfo.getStatus() == 3) {
								vInfo.setShowChecked(0);
							} else {
								vInfo.setShowChecked(1);
							}
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationFriendList, mType);
					} else if (mType == 2 && validationRoomList != null && validationRoomList.size() > 0) {
						for (int i = 0; i < validationRoomList.size(); i++) {
							Validation vInfo = validationRoomList.get(i);
							if (vInfo.getStatus() == 3) {
								vInfo.setShowChecked(0);
							} else {
								vInfo.setShowChecked(1);
							}
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationRoomList, mType);
					}
				} else if (mBtnCancel.getText().toString().equals(context.getString(R.string.cancel))) {
					// The first press checks every status-3 row whose checkbox is shown and
					// relabels the button choose_none. The next press unchecks them and restores
					// selectAll.
					isSelectAll = !isSelectAll;
					if (isSelectAll) {
						mBtnEdit.setText(context.getString(R.string.choose_none));
					} else {
						mBtnEdit.setText(context.getString(R.string.selectAll));
					}
					if (mType == 1 && validationFriendList != null && validationFriendList.size() > 0) {
						for (int i = 0; i < validationFriendList.size(); i++) {
							Validation validation = validationFriendList.get(i);
							if (validation.getStatus() == 3 && validation.getShowChecked() == 0) {
								validation.setChecked(isSelectAll);
							}
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationFriendList, mType);
					} else if (mType == 2 && validationRoomList != null && validationRoomList.size() > 0) {
						for (int i = 0; i < validationRoomList.size(); i++) {
							Validation validation = validationRoomList.get(i);
							if (validation.getStatus() == 3 && validation.getShowChecked() == 0) {
								validation.setChecked(isSelectAll);
							}
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationRoomList, mType);
					}
				}
			}
		});
	}

	/**
	 * 初始化按钮文字
	 */
	private void initButtonShow() {
		// The click handlers compare button text against these same strings to tell the modes
		// apart, so the labels set here must match those comparisons.
		mBtnAgreeAll.setText(context.getString(R.string.agree_all));
		mBtnRejectAll.setText(context.getString(R.string.reject_all));
		mBtnEdit.setText(context.getString(R.string.favorite_btn_edit));
		mBtnCancel.setText(context.getString(R.string.ButtonClose));
	}
	
	/**
	 * 批量操作：全部同意或全部拒绝
	 */
	private void batchOperate(final int status) {
		// groupId is filled only for the friend tab, from the first entry of the launcher's group
		// list. For the group tab, or when the launcher or its list is missing, an empty string is
		// sent.
		String groupId = "";
		if (Launcher.getInstance(context) != null && Launcher.getInstance(context).getGroupListInfos() != null) {
			if (mType == 1) { 
				QQGroupListInfo groupInfo = Launcher.getInstance(context).getGroupListInfos().get(0);
				groupId = groupInfo.getGroupID();
			}  
		}
		// status is 1 from the agree dialog and 2 from the reject dialog. The request carries only
		// the type and groupId, no row identifiers, so it covers the tab as a whole.
		QQNetworkAccess.batchOperation(context, status, mType, groupId, new MobileCircleDataHelper.Callback() {
			
			@Override
			public void onSuccess(Object obj) {
				// Here a result of 0 is success, unlike doAllRoom and doAllFriends, which test for
				// 1. Every row of the active tab then takes the new status, whether or not it was
				// checked.
				int s = (Integer) obj;
				if (s == 0) {
					if (mType == 1 && validationFriendList != null) {
						for (int i = 0; i < validationFriendList.size(); i++) {
							validationFriendList.get(i).setStatus(status);
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationFriendList, mType);
					} else if (mType == 2 && validationRoomList != null) {
						for (int i = 0; i < validationRoomList.size(); i++) {
							validationRoomList.get(i).setStatus(status);
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationRoomList, mType);
					}
				} else {
					// Any other result gives a tab-specific failure toast when that tab has rows,
					// and net_error otherwise.
					if (mType == 1 && validationFriendList != null && validationFriendList.size() > 0) {
						ToastUtils.showLongToast(R.string.batch_fail_friends);
					} else if (mType == 2 && validationRoomList != null && validationRoomList.size() > 0) {
						ToastUtils.showLongToast(R.string.batch_fail_room);
					} else {
						ToastUtils.showLongToast(R.string.net_error);
					}
				}
			}
			@Override
			public void onStop(String d) {
				// The progress bar is null after FireCloseWindows, so a callback arriving after
				// close skips it.
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onStart(String d) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFail(String errInfo) {
				ToastUtils.showLongToast(R.string.net_error);
			}
		});
	}
	
	/**
	 * 处理群批量操作
	 */
	private void doAllRoom(final int status) {
		// Checked status-3 rows add their user name and group id to two comma-terminated strings
		// in the same order. For example, rows (A, G1) and (B, G2) give "A,B," and "G1,G2,".
		StringBuffer requestSbuf = new StringBuffer();
		StringBuffer group = new StringBuffer();
		
		for (int i = 0; i < validationRoomList.size(); i++) {
			Validation vInfo = validationRoomList.get(i);
			if (vInfo.getStatus() == 3 && vInfo.isChecked()) {
				String source = vInfo.getUserName();
				String gid = vInfo.getGroupId();
				requestSbuf.append(source);
				requestSbuf.append(",");
				group.append(gid);
				group.append(",");
			}
		}
		
		// If no row is checked, both strings stay empty, no request is sent and batch_fail_room is
		// shown.
		if (!TextUtils.isEmpty(requestSbuf.toString()) && !TextUtils.isEmpty(group.toString())) {
			QQNetworkAccess.roomHandle(context, requestSbuf.toString(), group.toString(), "" + status, new MobileCircleDataHelper.Callback() {
				@Override
				public void onSuccess(Object success) {
					// Success is an Integer 1. Null or any other value shows reject_all_fail,
					// whichever action was chosen.
					if (success != null && (Integer) success == 1) {
						for (int i = 0; i < validationRoomList.size(); i++) {
							Validation vInfo = validationRoomList.get(i);
							// Only checked rows still pending (status 3) are updated, and their
							// checkbox is hidden afterwards.
							if (vInfo.getStatus() == 3 && vInfo.isChecked()) {
								vInfo.setStatus(status);
								vInfo.setShowChecked(1);
							}
						}
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationRoomList, mType);
					} else {
						ToastUtils.showLongToast(R.string.reject_all_fail);
					}
				}
				@Override
				public void onStop(String d) {
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
				}
				@Override
				public void onStart(String d) {
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onFail(String errInfo) {
					ToastUtils.showLongToast(R.string.net_error);
				}
			});
		} else {
			ToastUtils.showLongToast(R.string.batch_fail_room);
		}
	}
	
	/**
	 * 处理好友批量操作
	 */
	private void doAllFriends(final int status) {
		// Without the launcher or its group list, this returns with no message and no request.
		if (Launcher.getInstance(context) == null || Launcher.getInstance(context).getGroupListInfos() == null) {
			return;
		}
		StringBuffer requestSbuf = new StringBuffer();
		StringBuffer nick = new StringBuffer();
		StringBuffer group = new StringBuffer();
		for (int i = 0; i < validationFriendList.size(); i++) {
			Validation vInfo = validationFriendList.get(i);
			if (vInfo.getStatus() == 3 && vInfo.isChecked()) {
				String source = vInfo.getUserName();
				String nickName = vInfo.getNickName();
				String gid = vInfo.getGroupId();
				requestSbuf.append(source);
				requestSbuf.append(",");
				// Nicknames are terminated with '{' rather than ','. Rows named N1 and N2 give
				// "N1{N2{", while user names and group ids are comma-terminated in the same row
				// order.
				nick.append(nickName);
				nick.append("{");
				group.append(gid);
				group.append(",");
			}
		}
		// No checked status-3 row means all three strings are empty, so only the toast is shown.
		if (TextUtils.isEmpty(requestSbuf.toString()) || TextUtils.isEmpty(nick.toString()) || TextUtils.isEmpty(group.toString())) {
			ToastUtils.showLongToast(R.string.batch_fail_friends);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			return;
		}
		// This callback type has no onStart or onStop, so the progress bar is shown here and
		// hidden inside params.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		QQNetworkAccess.friendManage(context, requestSbuf.toString(), nick.toString(), group.toString(), "", status, false, "", new QQNetworkAccess.XmlCallback() {
			@Override
			public void params(XmlDom xml) {
				// The reply's success element is read as an int. 1 marks the checked status-3 rows
				// with the new status and hides their checkboxes; 2 hides the bar and shows
				// reject_all_fail.
				int is_success = StringUtil.toInt(xml.text("success"));
				if (is_success == 1) {
		    		for (int i = 0; i < validationFriendList.size(); i++) {
		    			Validation vInfo = validationFriendList.get(i);
		    			if (vInfo.getStatus() == 3 && vInfo.isChecked()) {
		    				vInfo.setStatus(status);
		    				vInfo.setShowChecked(1);
		    			}
		    		}
		    		if (validationListAdapter == null) {
		    			validationListAdapter = new QQvalidationListAdapter(context);
		    		}
		    		validationListAdapter.setList(validationFriendList, mType);
		    		if (mProgressBar != null) {
		    			mProgressBar.setVisibility(View.GONE);
		    		}
				} else if (is_success == 2) {
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					ToastUtils.showLongToast(R.string.reject_all_fail);
				}
			}
			@Override
			public void getData(Object data) {
				// This is the callback's non-XML path, which only shows send_add_request_fail.
				ToastUtils.showLongToast(R.string.send_add_request_fail);
			}
		});
	}

	/**
	 * start only decides whether the reply replaces the list (0 clears it first) or extends it.
	 * The page sent is the counter of the tab active at call time, which callers also pass as
	 * start. Example: fresh friend tab with mPageFriend 0 requests page 0, clears and fills the
	 * list, and moves the counter to 1. A pull-up then requests page 1 and appends it.
	 */
	public void getData(int start){
		// type is captured at call time, so the reply goes to the tab that asked for it even if
		// the user switched tabs meanwhile.
		int type = mType;
		QQNetworkAccess.getValidationlist(context, type, 
				type == 1 ? mPageFriend : mPageRoom, mPageSize, new MobileCircleDataHelper.Callback() {
			@Override
			public void onSuccess(Object data) {
				ArrayList<Validation> list = (ArrayList<Validation>) data;
				// FireCloseWindows sets this button to null, so a reply arriving after close is
				// dropped here.
				if (mBtnCancel == null) return;
				// If edit mode is on, new status-3 rows get a visible checkbox and the current
				// select-all state, matching the rows already shown.
				if (mBtnCancel.getText().toString().equals(context.getString(R.string.cancel))) {
					for (int i = 0; i < list.size(); i++) {
						Validation vInfo = list.get(i);
						if (vInfo.getStatus() == 3) {
							vInfo.setShowChecked(0);
							vInfo.setChecked(isSelectAll);
						}
					}
				}
				// If the tab changed while loading, the rows are stored and that tab's counter
				// advanced, but the adapter is left alone because it now shows the other tab's
				// list.
				if(type != mType) {
					if (type == 1) {
						if (start == 0) validationFriendList.clear();
						validationFriendList.addAll(list);
						mPageFriend++;
					} else {
						if (start == 0) validationRoomList.clear();
						validationRoomList.addAll(list);
						mPageRoom++;
					}
					return;
				}
				// An empty page neither clears the list nor advances the counter, even when start
				// is 0. The old rows stay, and the empty view text becomes text_nodata.
				if (list != null && list.size() > 0) {
					if (mType == 1) {
						if (start == 0) validationFriendList.clear();
						validationFriendList.addAll(list);
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationFriendList, mType);
						mPageFriend++;
					} else {
						if (start == 0) validationRoomList.clear();
						validationRoomList.addAll(list);
						if (validationListAdapter == null) {
							validationListAdapter = new QQvalidationListAdapter(context);
						}
						validationListAdapter.setList(validationRoomList, mType);
						mPageRoom++;
					}
				} else {
					emptyView.setText(R.string.text_nodata);
				}
			}
			@Override
			public void onStop(String d) {
				if (mLv_member != null) {
					// Ends the pull-to-refresh indicator after every request, whether it succeeded
					// or failed.
					mLv_member.onRefreshComplete();
				}
			}
			@Override
			public void onFail(String errInfo) {
				if (emptyView != null) {
					emptyView.setText(R.string.text_nodata);
				}
				ToastUtils.showLongToast(R.string.net_error);
			}
			@Override
			public void onStart(String d) {
			}
		});
	}
	
	/**
	 * Removes the window from the launcher's al container first, then runs the teardown in
	 * FireCloseWindows.
	 */
	private void close(){
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).al.removeView(this);
		}
		this.FireCloseWindows();
	}
	
	/**
	 * 好友验证消息与群验证消息切换
	 */
	public void setTab(int flag) {
		// Tapping the tab that is already active does nothing. A switch recolors the labels, swaps
		// backgrounds and points the adapter at the cached list. It fetches only when that list is
		// empty, passing the tab's counter so a counter of 0 clears before filling.
		switch (flag) {
		case 1: //好友验证消息
			if (mType != 1) { //由群验证消息切换到好友验证消息，才进行以下操作
				mTab_friend_validation.setTextColor(Color.parseColor("#2a85bc"));
				mTab_room_validation.setTextColor(Color.parseColor("#ffffff"));
				mTab_friend_validation.setBackgroundDrawable(tabSelected);
				mTab_room_validation.setBackgroundDrawable(tabNormal);
				mType = 1;
				if (validationListAdapter == null) {
					validationListAdapter = new QQvalidationListAdapter(context);
				}
				validationListAdapter.setList(validationFriendList, mType);
				if (validationFriendList.size() == 0) {
					getData(mPageFriend);
				}
			}
			break;
		case 2: // 群验证消息
			if (mType != 2) { //由好友验证消息切换到群验证消息，才进行以下操作
				mTab_friend_validation.setTextColor(Color.parseColor("#ffffff"));
				mTab_room_validation.setTextColor(Color.parseColor("#2a85bc"));
				mTab_friend_validation.setBackgroundDrawable(tabNormal);
				mTab_room_validation.setBackgroundDrawable(tabSelected);
				mType = 2;
				if (validationListAdapter == null) {
					validationListAdapter = new QQvalidationListAdapter(context);
				}
				validationListAdapter.setList(validationRoomList, mType);
				if (validationRoomList.size() == 0) {
					getData(mPageRoom);
				}
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the active tab's counter so getData requests page 0 and clears the list when the
		// reply arrives. The old rows stay on screen until then.
		emptyView.setText(R.string.DataLoadingTips);
		if (mType == 1) {
			mPageFriend = 0;
			getData(mPageFriend);
		} else {
			mPageRoom = 0;
			getData(mPageRoom);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the active tab's current counter. After a first successful load this is above
		// 0, so the reply is appended. If earlier loads came back empty the counter is still 0,
		// and the reply replaces the list.
		emptyView.setText(R.string.DataLoadingTips);
		if (mType == 1) {
			getData(mPageFriend);
		} else {
			getData(mPageRoom);
		}
	}
	
	@Override
	public void FireCloseWindows() {
		// The parent teardown runs first. The launcher is asked to refresh its main window only
		// when the adapter reports hasDoValidationFriend.
		super.FireCloseWindows();
		if (validationListAdapter != null && validationListAdapter.hasDoValidationFriend() && 
				Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).updataQQMainWnd();
		}
		// Lists are emptied and then every view, list and adapter field is set to null. Callbacks
		// still in flight depend on their null checks of mBtnCancel and mProgressBar.
		if (validationRoomList != null) {
			validationRoomList.clear();
		}
		if (validationFriendList != null) {
			validationFriendList.clear();
		}
		validationFriendList = null;
		validationRoomList = null;
		emptyView = null;
		mBtnAgreeAll = null;
		mBtnRejectAll = null;
		mBtnEdit = null;
		mBtnCancel = null;
		mIv_title_photo = null;
		mTitle = null;
		mIv_close = null;
		mIv_hide = null;
		mTab_friend_validation = null;
		mTab_room_validation = null;
		mLv_member = null;
		mProgressBar = null;
		mRootView = null;
		validationListAdapter = null;
	}
}
