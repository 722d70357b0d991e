/*
 * Builds and drives the profile header shown for another user: the constructor inflates the
 * layout, sizes and binds its views, attaches click handlers, then starts an asynchronous fetch of
 * that user's info. The fetch callback hands the result to mHandle, which replaces mUserInfo and
 * repaints the name, signature, location, counters, member badge and follow button. mUserInfo is
 * the state every click handler reads, so until the first fetch lands they see the blank UserInfo
 * made in the constructor. Follow and unfollow actions change the relationship code and then fetch
 * again so the header matches the server.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.AttentationResultEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

/**
 * 朋友头部
 */
public class FriendlHeadViewControl implements MobileCircleBasePageInterface {
	private Context context;
	private View mView;
	private ImageView mIv_background;
	private ImageView mIv_head;
	private TextView mTv_head;
	private TextView mTv_name;
	private TextView tv_sex;
	private TextView mTv_sign;
	private TextView mTv_send_message;
	private TextView mTv_fans_number;
	private TextView tv_fans_title;
	private TextView mTv_attention_number;
	private TextView tv_attention_title;
	private TextView mTv_add_fllow;
	private RelativeLayout mRl_more_theme;
	private String userName;
	/**
	 * Profile of the displayed user. It starts as an empty UserInfo and each successful fetch
	 * replaces the whole object in mHandle, so handlers read its fields at click time.
	 */
	private UserInfo mUserInfo;
	private LinearLayout ll_one;
	private ImageView iv_active_windows;
	
	/**
	 * initView has to run before initEvent because the listeners are attached to the views it
	 * looks up. getUserData comes last and can use mHandle because field initializers run before
	 * the constructor body.
	 */
	public FriendlHeadViewControl(Context context,String userName) {
		this.context = context;
		this.userName = userName;
		mUserInfo = new UserInfo(context);
		mView = LayoutInflater.from(context)
				.inflate(R.layout.view_friend_head, null);
		initView();
		initEvent();
		getUserData();
	}

	@Override
	public View getView() {
		return mView;
	}
	@Override
	public void refreView(){
		getUserData();
	}

	@Override
	public boolean isBack() {
		return false;
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void AdjustPosition(final AbsoluteLayout.LayoutParams lp) {

	}
	
	@Override
	public void onCreate() {
	}
	
	@Override
	public void onDestroy() {
	}
	
	@Override
	public void onPause() {
        
	}
	
	@Override
	public void onResume() {
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_one=(LinearLayout) mView.findViewById(R.id.ll_one);
		mIv_background = (ImageView) mView.findViewById(R.id.iv_background);
		MobileCircle.setViewSize2(mIv_background, 0, 0, 250, new int[]{0,0,0,0}, new int[]{0,0,0,0});
		mIv_head = (ImageView) mView.findViewById(R.id.iv_head);
		MobileCircle.setViewSize2(mIv_head, 0, 70, 70, new int[]{0,0,0,0}, new int[]{0,0,0,0});
		mTv_head = (TextView) mView.findViewById(R.id.tv_head);
		MobileCircle.setViewSize2(mTv_head, 14, 0, 0, new int[]{10,0,10,0}, new int[]{0,-12,0,0});
		mTv_name = (TextView) mView.findViewById(R.id.tv_name);
		tv_sex = (TextView) mView.findViewById(R.id.tv_sex);
		MobileCircle.setViewSize2(mTv_name, 16, 0, 0, new int[]{0,0,0,0}, new int[]{10,0,0,0});
		MobileCircle.setViewSize2(tv_sex, 12, 0, 0, new int[]{0,0,0,0}, new int[]{10,0,0,0});
		mTv_sign = (TextView) mView.findViewById(R.id.tv_sign);
		MobileCircle.setViewSize2(mTv_sign, 12, 0, 0, new int[]{0,0,0,0}, new int[]{10,0,20,0});
		// In Android layout params -1 means MATCH_PARENT, so this row is requested full width at
		// the fixed Setting.int60 height.
		Execute.setLayoutParams(ll_one, -1, Setting.int60);
		mTv_sign.setCompoundDrawables(
				Execute.getCompoundDrawable(context,
						R.drawable.icon_location, Setting.int18, Setting.int18),
				null, null, null);
		mTv_send_message = (TextView) mView
				.findViewById(R.id.tv_send_message);
		mTv_send_message.setCompoundDrawables(Execute.getCompoundDrawable(context,
				R.drawable.send_message,Setting.int25, Setting.int25), null, null, null);
		MobileCircle.setViewSize2(mTv_send_message, 15, 0, 0, new int[]{10,5,10,5}, new int[]{0,20,20,0});
		mTv_fans_number = (TextView) mView.findViewById(R.id.tv_fans_number);
		tv_fans_title = (TextView) mView.findViewById(R.id.tv_fans_title);
		tv_attention_title = (TextView) mView.findViewById(R.id.tv_attention_title);
		// Counter titles and numbers are sized through Setting.RatioFont rather than setViewSize2:
		// titles from 12 and numbers from 16.
		tv_attention_title.setTextSize(Setting.RatioFont(12));
		tv_fans_title.setTextSize(Setting.RatioFont(12));
		mTv_fans_number.setTextSize(Setting.RatioFont(16));
		mTv_attention_number = (TextView) mView
				.findViewById(R.id.tv_attention_number);
		mTv_attention_number.setTextSize(Setting.RatioFont(16));
		mTv_add_fllow = (TextView) mView.findViewById(R.id.tv_add_fllow);
		mTv_add_fllow.setCompoundDrawables(null, null,Execute.getCompoundDrawable(context,
				R.drawable.red_packets,Setting.int18, Setting.int18), null);
		MobileCircle.setViewSize(mTv_add_fllow, 14, 0, 0, new int[]{10,5,10,5}, new int[]{0,0,0,0});
		mRl_more_theme = (RelativeLayout) mView.findViewById(R.id.re_more_theme);
		MobileCircle.setViewSize2(mRl_more_theme, 0, 0, 0, new int[]{15,15,15,15}, new int[]{0,0,0,0});
		MobileCircle.setViewSize2((TextView) mView.findViewById(R.id.tv_more_theme), 15, 0, 0, new int[]{0,0,0,0}, new int[]{0,0,0,0});
		// Shows the bundled default cover straight away; mHandle swaps in the user's CoverIMG only
		// when it is non-empty.
		GlideUtil.loadImage(context, R.drawable.sd_bg, mIv_background);
		iv_active_windows = (ImageView) mView.findViewById(R.id.iv_active_windows);
	}

	/**
	 * 获取用户数据
	 */
	private void getUserData() {
		// Only onSuccess acts. It posts the result to mHandle so the views are updated on the
		// handler's looper thread, and a failed or stopped request leaves the header as it was.
		MobileCircleDataHelper.getUserInfo(context, userName,
				new MobileCircleDataHelper.Callback() {

					@Override
					public void onStop(String message) {

					}

					@Override
					public void onStart(String message) {

					}

					@Override
					public void onSuccess(Object data) {
						Message msg = mHandle.obtainMessage(WHAT_GETUSERIOFOR,
								data);
						mHandle.sendMessage(msg);
					}

					@Override
					public void onFail(String message) {

					}
				});
	}



	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mTv_send_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A chat opens only for a logged-in viewer, a non-empty target name and a target
				// who is not the viewer. A logged-out viewer is sent to login instead, and the
				// other cases do nothing.
				if (Setting.IsLogin()) {
					if (!TextUtils.isEmpty(userName)) {
						if (!Setting.getUserInfo(context).UserName
								.equals(userName)) {
							// Nickname and icon come from the last fetched profile; before the
							// first fetch they are whatever the blank UserInfo holds.
							QQUserInfo friend = new QQUserInfo();
							friend.setUserName(userName);
							if (mUserInfo != null) {
								friend.setNickName(mUserInfo.NickName);
								friend.setIcon(mUserInfo.HeadIMG);
							}
							if (context != null && Launcher.getInstance(context)!= null) {
								Launcher.getInstance(context).ShowQQChatWnd(
										Setting.LoginUser, friend);
							}
						}
					}
				} else {
					MobileCircleTools.toLogin(context);
				}
			}
		});
		
		mIv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the head image from the current profile; the background handler below does
				// the same with CoverIMG.
				Launcher.getInstance(context).showImageOne(mUserInfo.HeadIMG);
			}
		});
		
		mIv_background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).showImageOne(mUserInfo.CoverIMG);
			}
		});


		mRl_more_theme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The cast requires the context to be the Launcher; the theme window receives the
				// "self" mode string and the displayed user's name.
				MobileThemeCenter mine = new MobileThemeCenter(context,
						((Launcher) context).getWindowLp(), "self",userName);
				Launcher.getInstance(context).CreateWindow(mine,
						"MobileThemeCenter",context.getString(R.string.his_themes), "");
			}
		});
		
		mTv_add_fllow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same login and not-self checks as the message button, then the
				// relationship code picks the action: 2 or 4 follows via addFriend, 1 or 3 asks to
				// unfollow, and an empty or other code does nothing. These pairs match the labels
				// set by setAddFllow.
				if (Setting.IsLogin()) {
					if (!TextUtils.isEmpty(userName)) {
						if (!Setting.getUserInfo(context).UserName
								.equals(userName)) {
							if (mUserInfo!=null && 
									! TextUtils.isEmpty(mUserInfo.Relationship)) {
								if("2".equals(mUserInfo.Relationship)||("4".equals(mUserInfo.Relationship))){
									addFriend();
								}else if("1".equals(mUserInfo.Relationship)||("3".equals(mUserInfo.Relationship))){
									cancleAttention();
								}
							}
						}
					}
				} else {
					MobileCircleTools.toLogin(context);
				}
			}
		});
		
		mTv_sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "";
				// The marker title falls back to UserName when NickName is empty.
				title = TextUtils.isEmpty(mUserInfo.NickName) ? mUserInfo.UserName : mUserInfo.NickName;
				// Opens a map marker page built from the stored latitude, longitude, title and
				// Location, passing the nobar option to Execute.VisitUrl.
				Execute.VisitUrl(context, "http://apis.map.qq.com/tools/poimarker?type=0&marker=coord:"+mUserInfo.Latitude+","+mUserInfo.Lontitude+";title:"+title+";addr:"+mUserInfo.Location+"&key=YOUR_MAP_KEY&referer=\u88c5\u9177\u795e\u5668","nobar");
			}
		});
	}

	/**
	 * 取消关注
	 */
	protected void cancleAttention() {
		// Name for the confirmation text: NickName, else UserName, else an empty string so the
		// format call never receives null.
		String name = mUserInfo.NickName;
		if(TextUtils.isEmpty(name)){
			name = mUserInfo.UserName;
			if(TextUtils.isEmpty(name)){
				name = "";
			}
		}
		String message =StringUtil.stringFormat(context, R.string.cancle_attention_ensure, name);
		CommonDialog mDialog = new CommonDialog(context);
		mDialog.setTitle(context.getString(R.string.Tips))
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button sends the request; the negative one just closes
						// the dialog.
						doCancle();
					}
				})
				.setNegativeButton(context.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
				}).show();
	}

	private void doCancle() {
		// Unfollows on behalf of the logged-in user toward the displayed user; the 4 is passed
		// straight to the data helper.
		MobileCircleDataHelper.cancleAttention(context,
				Setting.getUserInfo(context).UserName, mUserInfo.UserName, 4,
				new MobileCircleDataHelper.Callback() {

					@Override
					public void onStop(String message) {

					}

					@Override
					public void onStart(String message) {

					}

					@Override
					public void onSuccess(Object data) {
						AttentationResultEntity mResult = (AttentationResultEntity) data;
						// Only a success flag of 1 changes anything; other results and failures
						// leave the header untouched.
						if (1 == mResult.getSuccess()) {
							ToastUtils.showLongToast(R.string.cancle_attention_success);
							// The local code is changed before the refetch so the button updates
							// at once: 1 becomes 4 and 3 becomes 2, both codes that setAddFllow
							// labels as follow again.
							if (mUserInfo.Relationship.equals("1")) {
								mUserInfo.Relationship = "4";
								setAddFllow("4");
							} else if (mUserInfo.Relationship.equals("3")) {
								mUserInfo.Relationship = "2";
								setAddFllow("2");
							}
							// The fresh fetch then overwrites mUserInfo with the server's copy,
							// including its relationship code.
							getUserData();
							//通知微社区刷新数据
							MobileCircleTools.refreshCancleData(context);
						}
					}

					@Override
					public void onFail(String message) {

					}
				});
	}


	/**
	 * 添加好友
	 */
	private void addFriend() {
		// Whatever object the callback receives, the profile is fetched again so the follow button
		// and counters reflect the new relationship.
		Execute.addFriend(context, userName,new CallBack() {
			
			@Override
			public void callBack(Object obj) {
				getUserData();
			}
		});
	}
    
	@SuppressWarnings("deprecation")
	private void setAddFllow(String type) {
		if ("1".equals(type) || "3".equals(type)) {
			mTv_add_fllow.setText(context.getString(R.string.cancle_attention));
			mTv_add_fllow.setTextColor(Color.parseColor("#17bc1b"));
			mTv_add_fllow.setCompoundDrawables(null, null, null, null);
		} else if ("2".equals(type) || "4".equals(type)) {
			mTv_add_fllow.setText(context.getString(R.string.attention_add));
			mTv_add_fllow.setTextColor(Color.parseColor("#ff5353"));
			mTv_add_fllow.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Message code shared by the fetch callback and the handler's switch; the two only have to
	 * agree.
	 */
	private static final int WHAT_GETUSERIOFOR = 566123;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this control and runs the repaint there.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case WHAT_GETUSERIOFOR:
				// A null result is dropped before mUserInfo is touched, so the previous profile
				// and follow button stay as they were.
				if (msg.obj == null) {
					return;
				}
				mUserInfo = (UserInfo) msg.obj;
				if (!TextUtils.isEmpty(mUserInfo.CoverIMG)) {
					GlideUtil.loadImage(context.getApplicationContext(), mUserInfo.CoverIMG,
							R.drawable.sd_bg, R.drawable.sd_bg,
							mIv_background);
				}
				if (!TextUtils.isEmpty(mUserInfo.HeadIMG)) {
					GlideUtil.loadImage(context.getApplicationContext(), mUserInfo.HeadIMG,
							R.drawable.icon, mIv_head);
				}
				String name = "";
				// The display name prefers NickName and falls back to UserName.
				if(!StringUtil.isEmpty(mUserInfo.NickName)){
					name = mUserInfo.NickName;
				}else{
					name = mUserInfo.UserName;
				}
				String sex = "";
				// tv_sex holds two lines: a sex line, present only when the value is non-empty and
				// not "0", then the signature or the no_sign text. With sex "0" and signature "hi"
				// the text is a line break followed by hi.
				if (!TextUtils.isEmpty(mUserInfo.getSex())&&!mUserInfo.getSex().equals("0")) {
					sex = context.getString(R.string.qq_sex) + mUserInfo.getSex();
				}
				if(TextUtils.isEmpty(mUserInfo.Signature)){
					sex += "\n"+context.getString(R.string.no_sign);
				}else{
					sex += "\n"+mUserInfo.Signature;
				}
				mTv_name.setText(name);
				tv_sex.setText(sex);
				
				// Without a location the sign row is made INVISIBLE with a height of 1 instead of
				// being removed with GONE; -2 is WRAP_CONTENT for the visible case.
				if (!TextUtils.isEmpty(mUserInfo.Location)) {
					mTv_sign.setText(mUserInfo.Location);
					mTv_sign.setVisibility(View.VISIBLE);
					Execute.setLayoutParams(mTv_sign, -2, -2);
				} else {
					Execute.setLayoutParams(mTv_sign, -2, 1);
					mTv_sign.setVisibility(View.INVISIBLE);
				}
				
				if(mUserInfo.isGoldenMember()){
					iv_active_windows.setVisibility(View.VISIBLE);
				}else{
					iv_active_windows.setVisibility(View.GONE);
				}
				
				// NotifiedMeCount fills the fans counter and NotifiedOthersCount the attention
				// counter.
				mTv_fans_number.setText(mUserInfo.NotifiedMeCount + "");
				mTv_attention_number
						.setText(mUserInfo.NotifiedOthersCount + "");
		
				// MemberType picks one drawable, used both right of the name and left of tv_head,
				// plus the matching label. Type 1 and any unlisted value share the iron badge, and
				// 2 to 5 give copper, silver, gold and diamonds.
				switch (mUserInfo.MemberType){
				case 1:
				default:
					//设置姓名右侧的VIP图标
					mTv_name.setCompoundDrawables(null, 
							null, 
							Execute.getCompoundDrawable(context,
									R.drawable.iron, Setting.int20,
									Setting.int20), 
							null);
					
					//设置显示头像VIP图标
					mTv_head.setCompoundDrawables(
							Execute.getCompoundDrawable(context,
									R.drawable.iron, Setting.int20,
									Setting.int20), 
									null, null, null);
					//设置显示VIP类型
					mTv_head.setText(context.getString(R.string.iron) + context.getString(R.string.member));
					break;
				case 2:
					//设置姓名右侧的VIP图标
					mTv_name.setCompoundDrawables(null, 
							null, 
							Execute.getCompoundDrawable(context,
									R.drawable.copper, Setting.int20,
									Setting.int20), 
							null);
					
					//设置显示头像VIP图标
					mTv_head.setCompoundDrawables(Execute.getCompoundDrawable(context,
							R.drawable.copper, Setting.int20,
							Setting.int20), 
							null, null, null);
					//设置显示VIP类型
					mTv_head.setText(context.getString(R.string.copper) + context.getString(R.string.member));
					break;
				case 3:
					//设置姓名右侧的VIP图标
					mTv_name.setCompoundDrawables(null, 
							null, 
							Execute.getCompoundDrawable(context,
									R.drawable.silver, Setting.int20,
									Setting.int20), 
							null);
					
					//设置显示头像VIP图标
					mTv_head.setCompoundDrawables(Execute.getCompoundDrawable(context,
							R.drawable.silver, Setting.int20,
							Setting.int20), 
							null, null, null);
					//设置显示VIP类型
					mTv_head.setText(context.getString(R.string.silver) + context.getString(R.string.member));
					break;
				case 4:
					//设置姓名右侧的VIP图标
					mTv_name.setCompoundDrawables(null, 
							null, 
							Execute.getCompoundDrawable(context,
									R.drawable.gold, Setting.int20,
									Setting.int20), 
							null);
					
					//设置显示头像VIP图标

					mTv_head.setCompoundDrawables(Execute.getCompoundDrawable(context,
							R.drawable.gold, Setting.int20,
							Setting.int20), 
							null, null, null);
					//设置显示VIP类型
					mTv_head.setText(context.getString(R.string.gold) + context.getString(R.string.member));
					break;
				case 5:
					//设置姓名右侧的VIP图标
					mTv_name.setCompoundDrawables(null, 
							null, 
							Execute.getCompoundDrawable(context,
									R.drawable.diamonds, Setting.int20,
									Setting.int20), 
							null);
					
					//设置显示头像VIP图标
					mTv_head.setCompoundDrawables(Execute.getCompoundDrawable(context,
							R.drawable.diamonds, Setting.int20,
							Setting.int20), 
							null, null, null);
					//设置显示VIP类型
					mTv_head.setText(context.getString(R.string.diamonds) + context.getString(R.string.member));
					break;
				
				}
			}
			// Runs after every handled message except a dropped null result, syncing the follow
			// button with the relationship code just received.
			setAddFllow(mUserInfo.Relationship);
		}
	};
}
