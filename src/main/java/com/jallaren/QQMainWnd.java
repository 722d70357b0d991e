package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.QQStatus;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.QQMsgDB;
import com.jallaren.launcher.catalogue.QQGroupListAdapter;
import com.jallaren.mobilecircle.adapter.RecordMsgAdapter;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.PushCallBack;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.newmobiletool.ThreadManager;
import com.fenravan.AdnNameLengthFilter;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedEditText;
import com.miraria.control.FontedTextView;
import com.jallaren.control.ImageButtonEx;
import com.garnetor.control.MyImageView;
import com.jallaren.control.WebTransfer;
import com.garnetor.data.UserInfo;
import com.jallaren.Alipay.Base64;
import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.ad.ToastUtils;
import com.jallaren.MobileTool.UrlEncode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QQMainWnd extends SuperWindow implements PushCallBack
{
	public static NoSortHashtable nsWndFlag = new NoSortHashtable();
	private ImageButtonEx btnQQMenu;// QQ菜单
	private ImageButtonEx btnMessage;// 消息开关
	private ImageButtonEx btnAlertGroupMessage;// 群信息提示
	private FontedTextView btnFindContact;// 查找联系人
	private com.jallaren.Setting.Rect rcFindContact;// 查找联系人按钮区域
	private ImageButtonEx btnHelp;// 在线帮助
	private com.jallaren.Setting.Rect rcBtnHelp;// 在线帮助
	private TextView txtMessage;// 搜索栏
	private MyImageView imgQQ;// QQ头像
	private MyImageView imgWeather;// 天气标签
	private EditText txtStatusTxt;// 状态文字
	private MyImageView imgTools;// 功能
	private MyImageView imgTheme;
	private ImageButtonEx btnQuery;// 查询
	private MyImageView imgBottomBg;// 底部背景
	private Vibrator vibrator;
	private TextView txtNickName;// 昵称
	private ImageButtonEx closeBtn;
	private ImageButtonEx btnMax;
	private ImageButtonEx closeMin;
	private ImageButtonEx closeConfig;
	private QQContentManager mQQContentManager;
	private View mQQContactListWnd;
	private List<QQGroupListInfo> groupListInfos;// 联系人分组
	public List<QQGroupListInfo> roomList = new ArrayList<QQGroupListInfo>();// 群
	private QQGroupListAdapter mGroupListAdapter;
	private QQMsgDB msgDB;
	private ExpandableListViewAdapter mQQExpandableAdapterAdapter;
	private ListView groupListView, recordListView;
	public static final int ROOM_NORMAL = 0, ROOM_MASTER = 1, ROOM_CREATE = 2;
	private com.jallaren.Setting.Rect rcTp;
	private ListView searchListView;
	private TextView emptyView;
	private MyImageView mivPerson;
	private MyImageView mivRecord;
	private MyImageView mivRoom;
	private com.jallaren.Setting.Rect rcSearchBar,
			rcLogo;
	private AbsoluteLayout.LayoutParams lp;
	private MyImageView lockscreen_logo;
	private Bitmap qqLoginImg;
	private ImageButtonEx statusBtn;
	private MyImageView imgStatus;
	private WebTransfer wtUpdate;
	private static boolean IsAlertGroupMessage = true;// 群信息提醒
	public static String ACTION_ADD_FRIEND_TIP = "android.action.addfriend_tip";
	public static String ACTION_ACCESS_FRIEND_TIP = "android.action.accessfriend_tip";
	public static String ACTION_REFUSE_FRIEND_TIP = "android.action.refusefriend_tip";
	public static String ACTION_DELETE_FRIEND_TIP = "android.action.deletefriend_tip";
	public static String ACTION_UPDATENICKNAME = "android.action.updatenickname";
	public static String ACTION_ONLINE_FRIEND = "android.action.online";
	public static String ACTION_OFFLINE_FRIEND = "android.action.offline";
	public static String ACTION_ADDROOM_FRIEND = "android.action.ADDROOM_FRIEND";
	public static String ACTION_LEAVEROOM_FRIEND = "android.action.LEAVEROOM_FRIEND";
	public static String ACTION_ROOM_MSG = "android.action.ACTION_ROOM_MSG";// 动态群消息
	public static String ACTION_UPDATE_ROOM = "android.action.update_Room";// 更新群列表
	public static String ACTION_ROOMVERIFY = "android.action.RoomVerify";// 群审核消息
	public static int WHAT_ROOM_MSG = 8;
	public static int WHAT_UPDATENICKNAME_FRIEND = 0x3;
	private static int WHAT_ADDROOM = 6, WHAT_LEAVEROOM = 7,
			WHAT_REFUSE_FRIEND = 0x1, WHAT_DELETE_FRIEND = 0x2,
			WHAT_ONLINE = 0x4,
			WHAT_OFFLINE = 0x5, WHAT_ACCESS_FRIEDN = 0x9;

	private static int WHAT_UPDATE_EXPANDABLE=11;
	private static int WHAT_RECORD=12;

	private void AddGroupContact()
	{
	}

	/**
	 * 刷新群数据
	 * 
	 * @param isCache
	 */
	public void refreshRoomList(final boolean isCache) {
		if (!com.jallaren.Setting.IsLogin()) {
			return;
		}
		if (isRefreshRoomList) {
			return;
		}
		isRefreshRoomList = true;
		ThreadManager.getThreadProxyPool().execute(new Runnable() {

			@Override
			public void run() {
				QQNetworkAccess.getRoomList(context, 1, "", "", isCache,
						new QQNetworkAccess.XmlCallback() {

							@Override
							public void params(XmlDom entity) {
							}

							@Override
							public void getData(Object obj) {
								if (obj == null) {
									return;
								}
								if (obj instanceof String
										&& ((String) obj).equals("Stop")) {
									isRefreshRoomList = false;
									return;
								}
								startGroupMessage();
								final Object object = obj;
								handler.post(new Runnable() {

									@Override
									public void run() {
										try {
											if (object instanceof List) {
												roomList = (List<QQGroupListInfo>) object;
												mGroupListAdapter
														.setList(roomList);
												mGroupListAdapter
														.notifyDataSetChanged();
											}

										} catch (Exception e) {
										}
									}
								});
							}
						});
			}
		});

	}

	private List<QQMsg> recordList = new ArrayList<QQMsg>();
	private List<QQMsg> recordListTemp = new ArrayList<QQMsg>();
	private RecordMsgAdapter recordMsgAdapter;
	private FrameLayout mCreateRoom;

	/**
	 * 增加群
	 * 
	 * @param info
	 */
	public void addRoom(QQGroupListInfo info) {
		if (roomList == null) {
			roomList = new ArrayList<QQGroupListInfo>();
			mGroupListAdapter.setList(roomList);
		}
		roomList.add(info);
		mGroupListAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换QQ
	 */
	public void switchQQ(boolean createRoom) {
		switchQQ(createRoom, true);
	}

	/**
	 * 切换QQ
	 */
	private void switchQQ(boolean createRoom, boolean isToBar) {
		if (createRoom) {
			txtTitle.setText("QQ");
			btnQQMenu.setVisibility(View.INVISIBLE);
			btnMessage.setVisibility(View.INVISIBLE);
			btnHelp.setVisibility(View.INVISIBLE);
			btnFindContact.setVisibility(View.INVISIBLE);
			imgWeather.setVisibility(View.INVISIBLE);
			txtStatusTxt.setVisibility(View.INVISIBLE);
		} else {
			txtTitle.setText("QQ");
			btnQQMenu.setVisibility(View.VISIBLE);
			btnMessage.setVisibility(View.VISIBLE);
			btnHelp.setVisibility(View.VISIBLE);
			btnFindContact.setVisibility(View.VISIBLE);
			imgWeather.setVisibility(View.VISIBLE);
			txtStatusTxt.setVisibility(View.VISIBLE);
		}
		imgWeather.bringToFront();
	}

	/**
	 * 刷新昵称、签名和头像
	 */
	public void refreshStatus() {
		try {
			txtNickName.setText(com.jallaren.Setting.IsLogin() ? com.jallaren.Setting.LoginNick
					: context.getString(R.string.AnoyLogin));
			UserInfo userInfo = com.jallaren.Setting.getUserInfo(context);
			int unloginResId = R.drawable.qq_unlogin;
			int resId;
			if (userInfo != null) {
				boolean isMan = userInfo.getSex().equals(context.getString(R.string.comm_man));
				boolean isGolden = userInfo.isGoldenMember();
				resId = isMan ? R.drawable.qq_login : R.drawable.qq_login_girl;
				if (isGolden) {
					resId = isMan ? R.drawable.g_qq_login : R.drawable.g_qq_login_girl;
				}
			} else {
				resId = R.drawable.qq_login;
			}
			if (!TextUtils.isEmpty(userInfo.Signature)) {
				txtStatusTxt.setText(userInfo.Signature);
			}
			if (com.jallaren.Setting.IsLogin()) {
				String headImg = com.jallaren.Setting.getUserInfo(context).HeadIMG;
				if (TextUtils.isEmpty(headImg)) {
					imgQQ.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
							com.jallaren.Setting.int12,
							com.jallaren.Setting.Ratio(30) + com.jallaren.Setting.int20,
							com.jallaren.Setting.int66, com.jallaren.Setting.int66));
					GlideUtil.loadImageRound(context, Setting.isQQActive(context) ? resId : unloginResId,
							R.drawable.qq_login, imgQQ);
				} else {
					lockscreen_logo.setVisibility(View.VISIBLE);
					lockscreen_logo.bringToFront();
					imgQQ.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
							rcLogo.left + com.jallaren.Setting.int1,
							rcLogo.top + com.jallaren.Setting.int1,
							com.jallaren.Setting.Ratio(64), com.jallaren.Setting.Ratio(64)));
					GlideUtil.loadImageRound(context, headImg, R.drawable.qq_login, imgQQ);
				}
			}
		} catch (Exception e) {
		}
	}

	public QQMainWnd(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		setLayoutParams(lp);
		msgDB = QQMsgDB.getInstance(context);
		cornerWidth = com.jallaren.Setting.int6;
		IsAlertGroupMessage = com.jallaren.Setting.GetConfig(context, "IsAlertGroupMessage", "true").equals("true");

		UserInfo userInfo = com.jallaren.Setting.getUserInfo(context);
		
		int resId = 0;
		if(userInfo!=null){
			boolean isMan = userInfo.getSex().equals(context.getString(R.string.comm_man));
			boolean isGolden = userInfo.isGoldenMember();
			resId = R.drawable.qq_login;
			if(!isMan){
				resId = R.drawable.qq_login_girl;
			}
			if(isGolden){
				if(isMan){
					resId =  R.drawable.g_qq_login;
				}else{
					resId = R.drawable.g_qq_login_girl;
				}
			}
		}else{
			resId = R.drawable.qq_login;
		}
		qqLoginImg = com.jallaren.Setting.toRoundCorner(context, resId, cornerWidth,
				com.jallaren.Setting.int60, com.jallaren.Setting.int60);
		imgBottomBg = com.jallaren.Setting.AddImageView(context, this, R.drawable.clearbg, 0, 0,
				lp.width, lp.height, ImageView.ScaleType.FIT_XY);
		imgBottomBg.setFocusable(true);
		imgBottomBg.setFocusableInTouchMode(true);
		imgBottomBg.setOnTouchListener(movingEventListener);

		
		txtTitle = com.jallaren.Setting.AddTextView(context, this, context.getString(R.string.ex_qq_mobile),
				com.jallaren.Setting.int12, cornerWidth, lp.width, com.jallaren.Setting.int24);
		txtTitle.setTextColor(Color.WHITE);
		Drawable drawable = context.getResources().getDrawable(R.drawable.qq_login);
		drawable.setBounds(0, 0, com.jallaren.Setting.int20, com.jallaren.Setting.int20);
		txtTitle.setCompoundDrawables(drawable, null, null, null);
		txtTitle.setCompoundDrawablePadding(com.jallaren.Setting.int3);
		txtTitle.setTextSize(com.jallaren.Setting.RatioFont(10));
		// 搜索
		txtMessage = com.jallaren.Setting.AddTextView(context, this, "",
				0, com.jallaren.Setting.int120, lp.width, com.jallaren.Setting.int30);
		txtMessage.setPadding(com.jallaren.Setting.int5, 2, 2, 2);
		txtMessage.setText(context.getString(R.string.SearchQQTips));
		txtMessage.setTextColor(Color.WHITE);
		txtMessage.setBackgroundColor(Color.parseColor("#20000000"));
		txtMessage.setTextSize(com.jallaren.Setting.RatioFont(10));
		txtMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtMessage.setSingleLine();
		txtMessage.setFocusable(false);
		txtMessage.setFocusableInTouchMode(true);
		rcSearchBar = com.jallaren.Setting.GetRect(txtMessage);
		btnQuery = new ImageButtonEx(context, R.drawable.qqmainsearch,
				R.drawable.qqmainsearch, new AbsoluteLayout.LayoutParams(
						com.jallaren.Setting.int20, com.jallaren.Setting.int20,
						rcSearchBar.right - com.jallaren.Setting.int30,
						rcSearchBar.top + com.jallaren.Setting.int6));
		btnQuery.GetImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		btnQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).ShowQQAddFriendsWnd();

			}
		});
		txtMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).ShowQQAddFriendsWnd();
			}
		});
		addView(btnQuery);
		
		lockscreen_logo = new MyImageView(context);
		lockscreen_logo.setBackgroundResource(R.drawable.qq_logo_bottom);
		addView(lockscreen_logo, new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int66,
				com.jallaren.Setting.int66, com.jallaren.Setting.int12,
				com.jallaren.Setting.int20 + com.jallaren.Setting.Ratio(30)));
		rcLogo = com.jallaren.Setting.GetRect(lockscreen_logo);
		lockscreen_logo.setVisibility(View.INVISIBLE);
		imgQQ = com.jallaren.Setting.AddImageView(context, this, qqLoginImg,
				com.jallaren.Setting.int12,
				com.jallaren.Setting.int20 + com.jallaren.Setting.Ratio(30),
				com.jallaren.Setting.int66, com.jallaren.Setting.int66,
				ImageView.ScaleType.FIT_XY);
		imgQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Launcher.getInstance(context) == null) {
					return;
				}
				Launcher.getInstance(context).ShowQQMainMenu();
			}
		});
		imgQQ.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					com.jallaren.Setting.MouseX = (int) event.getRawX();
					com.jallaren.Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		// 天气标签
		com.jallaren.Setting.Rect rcImg = com.jallaren.Setting.GetRect(imgQQ);
		imgWeather = com.jallaren.Setting.AddImageView(context, this, R.drawable.weather_qing,
				lp.width - com.jallaren.Setting.int100, rcImg.top - com.jallaren.Setting.int12,
				com.jallaren.Setting.int100, (com.jallaren.Setting.int100
						* com.jallaren.Setting.Ratio(89) / com.jallaren.Setting.Ratio(130)));
		int wea = context.getResources().getIdentifier(
				context.getPackageName()
						+ ":drawable/"
						+ Setting.WeatherImage.toLowerCase(Locale
								.getDefault()), null, null);
		imgWeather
				.setImageBitmap(com.jallaren.Setting.readBitMap(context, wea));
		com.jallaren.Setting.Rect rcImgStatus;
		rcImgStatus = com.jallaren.Setting.GetRect(imgStatus = com.jallaren.Setting.AddImageView(
				context, this, R.drawable.qqstatusonline, rcImg.right + com.jallaren.Setting.int15,
				rcImg.top, com.jallaren.Setting.int15, com.jallaren.Setting.int15));
		imgStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		statusBtn = new ImageButtonEx(context, R.drawable.qqmaindown,
				R.drawable.qqmaindown, new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int15,
						com.jallaren.Setting.int15, rcImgStatus.right, rcImgStatus.top));
		statusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		addView(statusBtn);
		com.jallaren.Setting.Rect rcStatusBtn = com.jallaren.Setting.GetRect(statusBtn);
		wtUpdate = new WebTransfer(context,	context.getString(R.string.UpdateInfoTips));
		wtUpdate.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			
			@Override
			public void Operate(EventPool.OperateEvent e) {
				String cmd = e.getPara().toString().replace("<title>", "").replace("</title>", "");
				if(cmd.startsWith("cmd:"))
				{
					cmd = cmd.substring("cmd:".length());
					if(cmd.equals("1"))
					{
						ToastUtils.showLongToast(R.string.update_sign_success);
						com.jallaren.Setting.getUserInfo(context).setmSign(txtStatusTxt.getText().toString());
						com.jallaren.Setting.getUserInfo(context).setSignature(txtStatusTxt.getText().toString());
						if(Launcher.getInstance(context)!=null){
							Launcher.getInstance(context).UpdateUserStatus();
						}
						if(Launcher.getInstance(context)!=null){
							Launcher.getInstance(context).refreshMobileCircle(2);
						}
					}
				}else{
					ToastUtils.showLongToast(R.string.update_sign_fail);
				}
				
			}
		});
		txtStatusTxt = new FontedEditText(context);
		txtStatusTxt.setText(context.getString(R.string.no_sign));
		txtStatusTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtStatusTxt.setSingleLine();
		txtStatusTxt.setTextColor(Color.WHITE);
		txtStatusTxt.setTextSize(com.jallaren.Setting.RatioFont(10));
		txtStatusTxt.setBackgroundColor(Color.parseColor("#00000000"));
		txtStatusTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (txtStatusTxt != null) {
						txtStatusTxt
								.setBackgroundColor(Color.parseColor("#ffffffff"));
						txtStatusTxt.setTextColor(Color.DKGRAY);
					}
				} else {
					if (txtStatusTxt != null) {
						txtStatusTxt
								.setBackgroundColor(Color.parseColor("#00000000"));
						Editable ba = txtStatusTxt.getText();
						updateSign(ba);
						txtStatusTxt.setTextColor(Color.WHITE);
					}
				}
			}

		});
		txtStatusTxt.setPadding(0, 0, 0, 0);
		addView(txtStatusTxt, new AbsoluteLayout.LayoutParams(lp.width
				- rcImgStatus.left, com.jallaren.Setting.int24, rcImgStatus.left, rcImgStatus.bottom
				+ com.jallaren.Setting.int6));
		com.jallaren.Setting.Rect rcStatusTxt;
		rcStatusTxt = com.jallaren.Setting.GetRect(txtStatusTxt);

		//在线工具
		imgTools = com.jallaren.Setting.AddImageView(context, this, R.drawable.qqmaintool,
				rcStatusTxt.left, rcStatusTxt.bottom + com.jallaren.Setting.int6,
				com.jallaren.Setting.Ratio(174), com.jallaren.Setting.int15);
		imgTools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuBarBase.toMobileCircle(context, 1);
			}
		});// 主题图标
		imgTheme = com.jallaren.Setting.AddImageView(context, this, R.drawable.icon_qqtheme,
				lp.width - com.jallaren.Setting.int40, rcStatusTxt.bottom + com.jallaren.Setting.int4,
				com.jallaren.Setting.int25, com.jallaren.Setting.int25);
		imgTheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeThemeMenu();
			}
		});

		txtNickName= com.jallaren.Setting.AddTextView(context,this,
				com.jallaren.Setting.IsLogin()?com.jallaren.Setting.LoginNick:context.getString(R.string.AnoyLogin),
				rcStatusBtn.right+com.jallaren.Setting.int6,rcStatusBtn.top-com.jallaren.Setting.int4,
				lp.width-rcStatusBtn.right, com.jallaren.Setting.int24);
		txtNickName.setTextColor(Color.WHITE);
		txtNickName.setTextSize(com.jallaren.Setting.RatioFont(12));
		btnQQMenu = new ImageButtonEx(context, R.drawable.qqmainmenu,R.drawable.qqmainmenu,
				new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20, com.jallaren.Setting.int20,
						com.jallaren.Setting.int10 , lp.height - com.jallaren.Setting.int32));
		btnQQMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Launcher.getInstance(context) == null) {
					return;
				}
				Launcher.getInstance(context).ShowQQMainMenu();
			}
		});
		addView(btnQQMenu);
		com.jallaren.Setting.Rect rcQQMenu = com.jallaren.Setting.GetRect(btnQQMenu);
		btnMessage = new ImageButtonEx(context,
				QQStatus.IsPlayQQSound ? R.drawable.qqmainmessage
						: R.drawable.qqmainmessage1,
				!QQStatus.IsPlayQQSound ? R.drawable.qqmainmessage1
						: R.drawable.qqmainmessage,
				new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20, com.jallaren.Setting.int20,
						rcQQMenu.right + com.jallaren.Setting.int10,
						lp.height - com.jallaren.Setting.int32));
		btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQStatus.IsPlayQQSound = !QQStatus.IsPlayQQSound;
				com.jallaren.Setting.SetConfig(context, "IsPlayQQSound",
						QQStatus.IsPlayQQSound);
				btnMessage.setImageRes(
						context,
						QQStatus.IsPlayQQSound ? R.drawable.qqmainmessage
								: R.drawable.qqmainmessage1);
				com.jallaren.Setting.ShowMessage(
	                        context,
	                        QQStatus.IsPlayQQSound ? context
	                                .getString(R.string.ex_qq_yq_sound_enable)
	                                : context
	                                        .getString(R.string.ex_qq_yq_sound_disable));

			}
		});
		addView(btnMessage);
		com.jallaren.Setting.Rect rcQQMessage = com.jallaren.Setting.GetRect(btnMessage);
		btnAlertGroupMessage = new ImageButtonEx(context,
				IsAlertGroupMessage ? R.drawable.qqchatmes
						: R.drawable.qqchatmes1,
				!IsAlertGroupMessage ? R.drawable.qqchatmes1
						: R.drawable.qqchatmes,
				new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20, com.jallaren.Setting.int20,
						rcQQMessage.right + com.jallaren.Setting.int10,
						lp.height - com.jallaren.Setting.int32));
		btnAlertGroupMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsAlertGroupMessage = !IsAlertGroupMessage;
				com.jallaren.Setting.SetConfig(context, "IsAlertGroupMessage",
						IsAlertGroupMessage);
				btnAlertGroupMessage.setImageRes(
						context,
						IsAlertGroupMessage ? R.drawable.qqchatmes
								: R.drawable.qqchatmes1);
				com.jallaren.Setting.ShowMessage(
	                        context,
	                        IsAlertGroupMessage ? context
	                                .getString(R.string.ex_qq_yq_msg_enable)
	                                : context
	                                        .getString(R.string.ex_qq_yq_msg_disable));
				if (IsAlertGroupMessage) {

					startGroupMessage();

				} else {

					stopGroupMessage();
				}
			}
		});

		addView(btnAlertGroupMessage);
		com.jallaren.Setting.Rect rcQQGroupMessage = com.jallaren.Setting
				.GetRect(btnAlertGroupMessage);
		btnHelp = new ImageButtonEx(context, R.drawable.qqhelp,
				R.drawable.qqhelp, new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20,
						com.jallaren.Setting.int20, rcQQGroupMessage.right + com.jallaren.Setting.int10,
						lp.height - com.jallaren.Setting.int32));
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.jallaren.Setting.ShowMessage(
						context,
						context.getString(R.string.QQHelpTips),
						com.jallaren.Setting.WorkSpaceHeight * 2 / 3);
			}
		});
		addView(btnHelp);
		rcBtnHelp = com.jallaren.Setting.GetRect(btnHelp);
		btnFindContact = new FontedTextView(context);
		Drawable fd = context.getResources().getDrawable(R.drawable.search_normal);
		fd.setBounds(0, 0, com.jallaren.Setting.int20, com.jallaren.Setting.int20);
		btnFindContact.setCompoundDrawables(fd, null, null, null);
		btnFindContact.setCompoundDrawablePadding(com.jallaren.Setting.int2);
		btnFindContact.setLayoutParams(new AbsoluteLayout.LayoutParams(
				com.jallaren.Setting.Ratio(105), com.jallaren.Setting.Ratio(32),
				rcBtnHelp.right + com.jallaren.Setting.int10,
				rcQQGroupMessage.top-com.jallaren.Setting.int6));
		btnFindContact.setTextColor(Color.DKGRAY);

		btnFindContact.setGravity(Gravity.CENTER_VERTICAL);
		btnFindContact.setText(R.string.BtnQQFindFriends);
		btnFindContact.setTextSize(com.jallaren.Setting.RatioFont(10));
		rcFindContact = com.jallaren.Setting.GetRect(btnFindContact);
		addView(btnFindContact);
		btnFindContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnFindContact.getText().equals(
						context.getString(R.string.BtnQQFindFriends))) {
					if (Launcher.getInstance(context) != null) {
						Launcher.getInstance(context).ShowQQAddFriendsWnd();
					}
				} else {
					if (Launcher.getInstance(context) != null) {
						Launcher.getInstance(context).ShowQQAddRoomsWnd();
					}
				}
			}
		});

		closeBtn = new ImageButtonEx(context, R.drawable.qqwndclose,
				R.drawable.qqwndclose_over, new AbsoluteLayout.LayoutParams(
						com.jallaren.Setting.Ratio(39), com.jallaren.Setting.Ratio(20),
						lp.width - com.jallaren.Setting.Ratio(39) - com.jallaren.Setting.int9,
						com.jallaren.Setting.int5));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((View) v.getParent()).setVisibility(View.INVISIBLE);
				com.jallaren.Setting.closeBoard(context, QQMainWnd.this);
			}
		});
		addView(closeBtn);
		com.jallaren.Setting.Rect rcCloseBtn = com.jallaren.Setting.GetRect(closeBtn);
		btnMax = new ImageButtonEx(context, R.drawable.qqwndmax,
				R.drawable.qqwndmax_over, new AbsoluteLayout.LayoutParams(
						com.jallaren.Setting.Ratio(28), rcCloseBtn.height, rcCloseBtn.left
								- com.jallaren.Setting.Ratio(28), rcCloseBtn.top));
		btnMax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.jallaren.Setting.Rect rc = com.jallaren.Setting.GetRect((QQMainWnd) btnMax.getParent());
				int height=com.jallaren.Setting.Ratio(680)>=com.jallaren.Setting.WorkSpaceHeight
						?com.jallaren.Setting.WorkSpaceHeight-com.jallaren.Setting.int50
						:com.jallaren.Setting.Ratio(680),
						width=com.jallaren.Setting.Ratio(350);
				if(rc.width==com.jallaren.Setting.Ratio(350))
				{
					height=com.jallaren.Setting.WorkSpaceHeight;
					width=com.jallaren.Setting.ScreenWidth;
				}
				
				
				AdjustPosition(new AbsoluteLayout.LayoutParams(width, height,
						(com.jallaren.Setting.ScreenWidth-width)/2,
						(com.jallaren.Setting.WorkSpaceHeight - height) / 2
								+ com.jallaren.Setting.StatusBarHeight));
			}
		});
		addView(btnMax);
		com.jallaren.Setting.Rect rcBtnMax = com.jallaren.Setting.GetRect(btnMax);
		closeMin = new ImageButtonEx(context, R.drawable.qqwndmini,
				R.drawable.qqwndmini_over, new AbsoluteLayout.LayoutParams(
						com.jallaren.Setting.Ratio(28), rcCloseBtn.height, rcBtnMax.left
								- com.jallaren.Setting.Ratio(28), rcCloseBtn.top));
		closeMin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((View) v.getParent()).setVisibility(View.INVISIBLE);
				com.jallaren.Setting.closeBoard(context, QQMainWnd.this);
			}
		});
		addView(closeMin);
		com.jallaren.Setting.Rect rcComin = com.jallaren.Setting.GetRect(closeMin);
		closeConfig = new ImageButtonEx(context, R.drawable.qqwndconfig,
				R.drawable.qqwndconfig_over, new AbsoluteLayout.LayoutParams(
						com.jallaren.Setting.Ratio(28), rcComin.height,
						rcComin.left - com.jallaren.Setting.Ratio(28), rcComin.top));
		closeConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Launcher.getInstance(context) == null) {
					return;
				}
				Launcher.getInstance(context).ShowQQMainMenu();
			}
		});
		closeConfig.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					com.jallaren.Setting.MouseX = (int) event.getRawX();
					com.jallaren.Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		addView(closeConfig);
		setClickable(true);
		setFocusable(true);

		addTabPage();
		btnQQMenu.setClickable(true);
		btnQQMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					com.jallaren.Setting.MouseX = (int) event.getRawX();
					com.jallaren.Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		refreshStatus();
		updateWeatherIcon();
		ReceiveQQWhenOffScreen();

		Launcher.getInstance(context).setPushCallBack(this);

		bgPath = com.jallaren.Setting.GetConfig(context, "QQ_theme_path", "");

		if (com.jallaren.Setting.hasPayed) {
			Launcher.getInstance(context).initRgb(new CallBack() {
				@Override
				public void callBack(Object obj) {
					setBackground(context);
				}
			});
		} else {
			setBackground(context);
		}

		setListBg();
	}

	private String bgPath;

	public QQContentManager getQQContentManager() {
		return mQQContentManager;
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams p) {
		setLayoutParams(p);
		this.rcWnd = com.jallaren.Setting.GetRect(p);
		lp = p;
		imgBottomBg.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
				0, 0, p.width, p.height));// 底部背景

		txtTitle.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(com.jallaren.Setting.int12,
				com.jallaren.Setting.int6, lp.width, com.jallaren.Setting.int24));// 标题
		
		txtMessage.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0,
				com.jallaren.Setting.int120, p.width, com.jallaren.Setting.int30));// 中间搜索条
		btnQuery.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20,
				com.jallaren.Setting.int20, rcSearchBar.right - com.jallaren.Setting.int30,
				rcSearchBar.top + com.jallaren.Setting.int6));

		lockscreen_logo.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
				com.jallaren.Setting.int12,
				com.jallaren.Setting.int20 + com.jallaren.Setting.Ratio(30),
				com.jallaren.Setting.int66, com.jallaren.Setting.int66));
		if (TextUtils.isEmpty(com.jallaren.Setting.getUserInfo(context).HeadIMG)) {
			lockscreen_logo.setVisibility(View.INVISIBLE);

			imgQQ.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(com.jallaren.Setting.int12,
					com.jallaren.Setting.int20 + com.jallaren.Setting.Ratio(30),
					com.jallaren.Setting.int66, com.jallaren.Setting.int66));
		} else {
			
			lockscreen_logo.setVisibility(View.VISIBLE);
			imgQQ.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rcLogo.left
					+ com.jallaren.Setting.int1, rcLogo.top + com.jallaren.Setting.int1,
					com.jallaren.Setting.Ratio(64), com.jallaren.Setting.Ratio(64)));
			lockscreen_logo.bringToFront();
		}
		com.jallaren.Setting.Rect rc = com.jallaren.Setting.GetRect(lockscreen_logo);

		imgWeather.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
				p.width - com.jallaren.Setting.int100,
				rc.top - com.jallaren.Setting.int12, com.jallaren.Setting.int100,
				(com.jallaren.Setting.int100 * com.jallaren.Setting.Ratio(89)
						/ com.jallaren.Setting.Ratio(130))));// 天气
		imgStatus.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
				rc.right + com.jallaren.Setting.int15,
				rc.top, com.jallaren.Setting.int15, com.jallaren.Setting.int15));
		com.jallaren.Setting.Rect rect;

		rect =	com.jallaren.Setting.GetRect(imgStatus);
		statusBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int15,
				com.jallaren.Setting.int15, rect.right, rect.top));

		com.jallaren.Setting.Rect rcStatusBtn = com.jallaren.Setting.GetRect(statusBtn);
		txtStatusTxt.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rect.left, rect.bottom
													+ com.jallaren.Setting.int6, p.width - rect.left,
				com.jallaren.Setting.int24));

		rect =	com.jallaren.Setting.GetRect(txtStatusTxt);
		imgTools.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(rect.left, rect.bottom
									+ com.jallaren.Setting.int6, com.jallaren.Setting.Ratio(174),
				com.jallaren.Setting.int15));
		imgTheme.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
				lp.width - com.jallaren.Setting.int40, rect.bottom + com.jallaren.Setting.int4,
				com.jallaren.Setting.int20, com.jallaren.Setting.int20));
		txtNickName.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(
				rcStatusBtn.right+com.jallaren.Setting.int6, rcStatusBtn.top-com.jallaren.Setting.int4,
				lp.width-rcStatusBtn.right, com.jallaren.Setting.int24));
		btnQQMenu.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20,
				com.jallaren.Setting.int20, com.jallaren.Setting.int10,
				lp.height - com.jallaren.Setting.int32));

		
		rect = com.jallaren.Setting.GetRect(btnQQMenu);
		
		btnMessage.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20,
				com.jallaren.Setting.int20, rect.right+com.jallaren.Setting.int10 ,
				lp.height - com.jallaren.Setting.int32));
		
		rect = com.jallaren.Setting.GetRect(btnMessage);
		
		btnAlertGroupMessage.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20,
				com.jallaren.Setting.int20, rect.right+com.jallaren.Setting.int10 ,
				lp.height - com.jallaren.Setting.int32));
		
		
		
		rect = com.jallaren.Setting.GetRect(btnAlertGroupMessage);
		btnHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int20,
				com.jallaren.Setting.int20, rect.right+com.jallaren.Setting.int10 ,
				lp.height - com.jallaren.Setting.int32));
		rcBtnHelp = com.jallaren.Setting.GetRect(btnHelp);

		btnFindContact.setLayoutParams(new AbsoluteLayout.LayoutParams(
				com.jallaren.Setting.Ratio(94), com.jallaren.Setting.Ratio(32),
				rcBtnHelp.right + com.jallaren.Setting.int10, rect.top
						- com.jallaren.Setting.int6));
		rcFindContact = com.jallaren.Setting.GetRect(btnFindContact);

		closeBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.Ratio(39),
				com.jallaren.Setting.Ratio(20),
				p.width - com.jallaren.Setting.Ratio(39) - com.jallaren.Setting.int9,
				com.jallaren.Setting.int3));
		rect = com.jallaren.Setting.GetRect(closeBtn);
		
		btnMax.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.Ratio(28),
				rect.height, rect.left - com.jallaren.Setting.Ratio(28), rect.top));
		rect = com.jallaren.Setting.GetRect(btnMax);
		
		closeMin.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.Ratio(28),
				rect.height, rect.left - com.jallaren.Setting.Ratio(28), rect.top));
		rect = com.jallaren.Setting.GetRect(closeMin);
		closeConfig.setLayoutParams(new AbsoluteLayout.LayoutParams(
				com.jallaren.Setting.Ratio(28), rect.height,
				rect.left - com.jallaren.Setting.Ratio(28), rect.top));

		rcTp = com.jallaren.Setting.GetRect(txtMessage);

		if (mQQContactListWnd != null) {
			mQQContactListWnd
					.setLayoutParams(new AbsoluteLayout.LayoutParams(p.width,
							rcFindContact.top - rcSearchBar.bottom, 0,
							rcSearchBar.bottom + 1));
		}

	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	private int cornerWidth;

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility == View.VISIBLE) {
			if (Setting.isQQOnline) {
				com.jallaren.Setting.SetConfig(context, "qqIsOnline", true);
				this.refreshStatus();
				updateWeatherIcon();
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}




	/**
	 * 添加联系人内容页
	 */
	private void addTabPage() {
		rcTp = com.jallaren.Setting.GetRect(txtMessage);
		mQQContentManager = new QQContentManager(this.context,
				new AbsoluteLayout.LayoutParams(this.lp.width, rcFindContact.top
						- rcSearchBar.bottom, 0, rcSearchBar.bottom + 1));
		mQQContactListWnd = mQQContentManager.getView();
		mQQExpandableAdapterAdapter = mQQContentManager.getContactAdapter();
		mGroupListAdapter = mQQContentManager.getRoomAdapter();
		addView(mQQContactListWnd, new AbsoluteLayout.LayoutParams(this.lp.width,
				rcFindContact.top - rcSearchBar.bottom, 0, rcSearchBar.bottom + 1));
		rcTp = com.jallaren.Setting.GetRect(mQQContactListWnd);

	}

	private void updateWeatherIcon() {
		try {
			int wea = context.getResources().getIdentifier(
					context.getPackageName()
							+ ":drawable/"
							+ Setting.WeatherImage.toLowerCase(Locale
									.getDefault()), null, null);
			imgWeather.setImageBitmap(com.jallaren.Setting.readBitMap(context,
					wea));
		} catch (Exception ex) {
			imgWeather.setImageBitmap(com.jallaren.Setting.readBitMap(context,
					R.drawable.weather_qing));
		}
	}

	public List<QQGroupListInfo> getGroupListInfos() {
		return groupListInfos;
	}

	public List<QQGroupListInfo> getRoomListInfos() {
		return roomList;
	}

	public void setRoomListInfos(List<QQGroupListInfo> roomListInfos) {
		this.roomList = roomListInfos;
	}

	public void setGroupListInfos(List<QQGroupListInfo> groupListInfos) {
		this.groupListInfos = groupListInfos;
	}

	
	
	/**
	 * 删除好友
	 * 
	 * @param userName
	 */
	public void deleteFriend(String userName) {
		if (groupListInfos != null && groupListInfos.size() > 0) {
			for (int i = 0; i < groupListInfos.size(); i++) {
				QQGroupListInfo g = groupListInfos.get(i);
				if (g.getUserInfos() != null && g.getUserInfos().size() > 0) {
					for (int k = 0; k < g.getUserInfos().size(); k++) {
						QQBaseInfo base = (QQBaseInfo) g.getUserInfos().get(k);
						if (base instanceof QQUserInfo) {
							QQUserInfo user = (QQUserInfo) base;
							if (user.getUserName().equals(userName)) {
								g.getUserInfos().remove(k);
								mQQExpandableAdapterAdapter
										.notifyDataSetChanged();
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 添加好友
	 * 
	 * @param u
	 */
	public void addFriend(QQUserInfo u) {
		if (u.getUserName().equals(com.jallaren.Setting.getUserInfo(context).UserName)) {
			return;
		}
		if (groupListInfos != null && groupListInfos.size() > 0) {
			for (int i = 0; i < groupListInfos.size(); i++) {
				QQGroupListInfo g = groupListInfos.get(i);
				if (g.getGroupID().equals(u.getGroupID())) {
					List<QQBaseInfo> list = g.getUserInfos();
					if (list == null) {
						list = new ArrayList<QQBaseInfo>();
					}
					for (int k = 0; k < list.size(); k++) {
						if (((QQUserInfo) list.get(k)).getUserName().equals(u.getUserName())) {
							return;
						}
					}
					list.add(0, u);
					g.setUserInfos(list);
					mQQExpandableAdapterAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * 修改好友名
	 */
	public void renameFriend(QQUserInfo uu) {
		if (groupListInfos != null && groupListInfos.size() > 0) {
			for (int i = 0; i < groupListInfos.size(); i++) {
				QQGroupListInfo g = groupListInfos.get(i);
				if (g.getUserInfos() != null && g.getUserInfos().size() > 0) {
					for (int k = 0; k < g.getUserInfos().size(); k++) {
						QQBaseInfo base = (QQBaseInfo) g.getUserInfos().get(k);
						if (base instanceof QQUserInfo) {
							QQUserInfo user = (QQUserInfo) base;
							if (user.getUserName().equals(uu.getUserName())) {
								user.setNickName(uu.getNickName());
								user.setTitle(uu.getNickName());
								mQQExpandableAdapterAdapter
										.notifyDataSetChanged();
								return;
							}
						}
					}
				}
			}
		}
	}
	
	private boolean isUpdateGroupContact;
	/**
	 * 更新分组联系人
	 * @param isCache TRUE 使用缓存
	 */
	public void updateGroupContact(final boolean isCache){
		if (isUpdateGroupContact) {
			return;
		}
		isUpdateGroupContact = true;
		 ThreadManager.getThreadProxyPool().execute(new Runnable() {
				
				@Override
				public void run() {
					QQNetworkAccess.getGroupList(context, "", 0, isCache, new QQNetworkAccess.XmlCallback() {
						
						@Override
						public void params(XmlDom entity) {
						}
						
						@Override
						public void getData(Object obj) {
							if(obj==null){
								return;
							}
							if (obj instanceof String
									&& ((String) obj).equals("Stop")) {
								isUpdateGroupContact = false;
								return;
							}
							isUpdateGroupContact = false;
							if (QQMainWnd.this.groupListInfos != null) {
								QQMainWnd.this.groupListInfos.clear();
							}
							mQQExpandableAdapterAdapter.RemoveAll();
							setGroupListInfos((ArrayList<QQGroupListInfo>) obj);
							List<ExpandableListViewAdapter.TreeNode> list = mQQExpandableAdapterAdapter.GetTreeNode();
							for (int i = 0; i < getGroupListInfos().size(); i++) {
								ExpandableListViewAdapter.TreeNode node=new ExpandableListViewAdapter.TreeNode();
								node.parent=getGroupListInfos()
								.get(i);
								list.add(node);
							}
							mQQExpandableAdapterAdapter.UpdateTreeNode(list);
							handler.post(new Runnable() {
								@Override
								public void run() {
									mQQExpandableAdapterAdapter.notifyDataSetChanged();
								}
							});
						}
					});
					
				}
			});
	}

	public ExpandableListView getListView() {
		return null;
	}

	private QQListAdapter mSearchAdapter;
	private String mSearchText;
	private List<QQBaseInfo> searchList = new ArrayList<QQBaseInfo>();
	private PinYinCharacterParser characterParser;

	private void filterData(String filterStr) {
		if(filterStr!=null){
			filterStr=filterStr.replace(" ",""); 				
			filterStr=filterStr.replaceAll("\\s*", "");
		}		
		List<QQBaseInfo> filterDateList = new ArrayList<QQBaseInfo>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = searchList;
		} else {
			if (searchList != null) {
				for (int i = 0; i < searchList.size(); i++) {
					QQBaseInfo info = searchList.get(i);
					String name = null;
					String titleName = null;
					if (info.getTitle() != null) {
						titleName = info.getTitle().toString().trim();
					}
					if (titleName != null && filterStr != null
							&& titleName.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(titleName).indexOf(characterParser.getSelling(filterStr)) != -1) {
						filterDateList.add(info);
					} else if (info instanceof QQUserInfo) {
						name = ((QQUserInfo) info).getUserName();
						if (name != null) {
							name = name.toString().trim();
						}
						if (filterStr != null && name != null
								&& name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).indexOf(characterParser.getSelling(filterStr)) != -1) {
							filterDateList.add(info);
						}

					}

				}
			}
		}


		mSearchAdapter.setList(filterDateList);
	}

	/**
	 * 添加搜索内容
	 * 
	 * @param search
	 */
	private void AddSearchView(String search) {
		if (searchListView == null) {
			searchListView = new ListView(context);
			searchListView.setSelector(new ColorDrawable(0));
			searchListView.setDivider(new ColorDrawable(0));
			searchListView.setCacheColorHint(0);
			searchListView.setVisibility(View.INVISIBLE);
			searchListView.setBackgroundColor(Color.WHITE);
			this.mSearchAdapter = new QQListAdapter(context);
			// 汉字转换成拼音的类
			characterParser = PinYinCharacterParser.getInstance();
			searchListView.setAdapter(mSearchAdapter);

			searchListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							com.jallaren.Setting.MouseX = (int) event.getRawX();
							com.jallaren.Setting.MouseY = (int) event.getRawY();
						}
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context).CloseMenu();
						}
					}
					return false;
				}
			});
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mSearchAdapter.getList() != null
							&& mSearchAdapter.getList().size() > position) {
						QQBaseInfo info = (QQBaseInfo) mSearchAdapter.getList()
								.get(position);
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context).ShowQQChatWnd(
									com.jallaren.Setting.LoginUser, info);
						}
					}

				}
			});

			addView(searchListView, new AbsoluteLayout.LayoutParams(this.lp.width,
					rcFindContact.top - rcTp.bottom, 0, rcTp.bottom + 1));

			emptyView = new TextView(context);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			emptyView.setVisibility(View.GONE);
			emptyView.setTextColor(0xff999999);
			emptyView.setBackgroundColor(Color.WHITE);
			emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
			emptyView.setText(R.string.qq_no_search_result);
			((ViewGroup) searchListView.getParent()).addView(emptyView, new AbsoluteLayout.LayoutParams(lp.width,
					rcFindContact.top - rcTp.bottom, 0, rcTp.bottom));
			searchListView.setEmptyView(emptyView);
		}
		if (TextUtils.isEmpty(search)) {
			searchListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			return;
		}
		searchListView.setVisibility(View.VISIBLE);
		if (searchList != null) {
			searchList.clear();
		} else {
			searchList = new ArrayList<QQBaseInfo>();
		}
		if (groupListInfos != null) {
			for (QQGroupListInfo g : groupListInfos) {
				if (g.getQQUserinfos() != null) {
					searchList.addAll(g.getQQUserinfos());
				}
			}
		}
		this.filterData(search);
	}

	/**
	 * 显示分组菜单
	 * 
	 * @param group
	 */
	private void ShowGroupMenu(int group) {
		if (mQQExpandableAdapterAdapter == null) {
			return;
		}
		final QQGroupListInfo gu = mQQExpandableAdapterAdapter.getGroup(group);
		boolean isMore = gu.getTitle().equals(
				context.getString(R.string.my_friends));
		Object[] items = new Object[] {
				context.getString(R.string.qq_add_group) + ":ADD_GROUP",
				gu.getTitle().equals(context.getString(R.string.my_friends)) ? ""
						: context.getString(R.string.qq_delete_group)
								+ ":DELETE_GROUP",
				gu.getTitle().equals(context.getString(R.string.my_friends)) ? ""
						: context.getString(R.string.qq_rename_group)
								+ ":RENAME_GROUP"

		};
		try {
			MenuPanel menu = new MenuPanel(context, items);
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void Operate(EventPool.OperateEvent e) {
					String cmd = e.getPara().toString();
					if (cmd.equals("DELETE_GROUP")) {
						QQNetworkAccess.subGroup(context, gu.getGroupID(),gu.getTitle(), 1, false, new QQNetworkAccess.XmlCallback() {
										@Override
										public void params(XmlDom entity) {

										}
										
										@Override
										public void getData(Object obj) {
											ToastUtils.showLongToast(R.string.qq_delete_group_success);
											deleteGroup(gu.getGroupID());
										}
									});

					} else if (cmd.equals("RENAME_GROUP")) {
						final EditText et = new EditText(context);
						et.setHint(R.string.qq_rename_group_hint);
						et.setFilters(new InputFilter[] { new AdnNameLengthFilter(
								20) });
						CommonDialog tempAlert = new CommonDialog(context)
								.setIconId(R.drawable.icon_alert)
						.setPositiveButton(
								context.getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										final String groupName = et.getText().toString();
										for(QQGroupListInfo info : groupListInfos){
											if(info.getTitle().equals(groupName)){
												ToastUtils.showLongToast(R.string.qq_create_group_fail);
												return;
											}
										}
										if(TextUtils.isEmpty(groupName)){
											ToastUtils.showLongToast(R.string.qq_input_group_null);
											return;
										}
										if(groupName.equals(getResources().getString(R.string.my_friends)))
										{
											ToastUtils.showToast(R.string.rename_warning);
											return;
										}

										QQNetworkAccess.subGroup(context, gu.getGroupID(), groupName, 2, false,
												new QQNetworkAccess.XmlCallback() {
											
											@Override
											public void params(XmlDom entity) {
												
											}
											
											@Override
											public void getData(Object obj) {
												ToastUtils.showLongToast(gu
														.getTitle()
														+ context
																.getString(R.string.qq_rename_group_success)
														+ groupName);
												gu.setTitle(groupName);
												renameGroup(gu);
											}
										});
										dialog.cancel();
									}
								}).setNegativeButton(
										context.getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						tempAlert.setTitle(context.getString(R.string.qq_rename_group));
						tempAlert.setView(et);
						tempAlert.SetAutoCloseMode(false);
						tempAlert.show();

					} else if (cmd.equals("ADD_GROUP")) {
						final EditText nameEdit = new EditText(context);
						nameEdit.setFilters(new InputFilter[] { new AdnNameLengthFilter(
								20) });
						CommonDialog tempAlert = new CommonDialog(context)
								.setIconId(R.drawable.icon_alert)
								.setTitle(
										context.getString(R.string.InputNewGroup))
								.setMessage(
										context.getString(R.string.InputNewShortcut))
								.setPositiveButton(
										context.getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													final DialogInterface dialog,
													int which) {
												final String groupName = nameEdit.getText()
														.toString();
												if(mQQExpandableAdapterAdapter.GetTreeNode().size()>10){
													ToastUtils.showToast(R.string.add_group_max);
													return;
												}
												for(QQGroupListInfo info : groupListInfos){
													if(info.getTitle().equals(groupName)){
														ToastUtils.showLongToast(R.string.qq_create_group_fail);
														return;
													}
												}
												QQNetworkAccess
														.subGroup(
																context,
																"",
																groupName,
																0,
																false,
																new QQNetworkAccess.XmlCallback() {
																	@Override
																	public void params(XmlDom entity) {

																	}
																	
																	@Override
																	public void getData(Object obj) {
																		if (obj != null) {
																			ToastUtils.showLongToast(R.string.qq_add_group_successful);
																			QQGroupListInfo info = new QQGroupListInfo();
																			info.setTitle(groupName);
																			info.setGroupID((String) obj);
																			info.setUserInfos(new ArrayList<>());
																			addGroup(info);
																			dialog.cancel();
																		} 
																	}
																});
											}
										})
								.setNegativeButton(
										context.getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						tempAlert.setView(nameEdit);
						tempAlert.SetAutoCloseMode(false);
						tempAlert.show();
					}
				}
			});
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(menu);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 增加分组
	 * 
	 * @param obj
	 */
	private void addGroup(QQGroupListInfo obj) {
		if (groupListInfos != null && groupListInfos.size() > 0) {
			groupListInfos.add(obj);
			notifyDataSetChangedToGroup();
		}
	}

	


	private void notifyDataSetChangedToGroup() {
		mQQExpandableAdapterAdapter.RemoveAll();
		List<ExpandableListViewAdapter.TreeNode> list = mQQExpandableAdapterAdapter.GetTreeNode();
		for (int i = 0; i < getGroupListInfos().size(); i++) {
			ExpandableListViewAdapter.TreeNode node = new ExpandableListViewAdapter.TreeNode();
			node.parent = getGroupListInfos().get(i);
			list.add(node);
		}
		mQQExpandableAdapterAdapter.UpdateTreeNode(list);
		mQQExpandableAdapterAdapter.notifyDataSetChanged();
	}

	/**
	 * 修改分组
	 * 
	 * @param obj
	 */
	private void renameGroup(QQGroupListInfo obj) {
		if (groupListInfos != null && groupListInfos.size() > 0) {
			for (int i = 0; i < groupListInfos.size(); i++) {
				QQGroupListInfo g = groupListInfos.get(i);
				if (g.getGroupID().equals(obj.getGroupID())) {
					g.setTitle(obj.getTitle());
					mQQExpandableAdapterAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * 删除分组
	 * 
	 * @param groupID
	 */
	private void deleteGroup(String groupID) {
		if (TextUtils.isEmpty(groupID)) {
			return;
		}
		if (groupListInfos != null && groupListInfos.size() > 1) {
			for (int i = 0; i < groupListInfos.size(); i++) {
				QQGroupListInfo g = groupListInfos.get(i);
				if (g.getGroupID().equals(groupID)) {
					g = groupListInfos.remove(i);
					if(g.getQQUserinfos()!=null){
						QQGroupListInfo add =groupListInfos.get(0);
						List<QQBaseInfo> list = add.getUserInfos();
						if(list==null){
							list=new ArrayList<QQBaseInfo>();
						}
						list.addAll(g.getUserInfos());
					}
					notifyDataSetChangedToGroup();
					return;
				}
			}
		}
	}

	private TextView txtTitle;

	@Override
	public void FireCloseWindows() {
		try {
			Launcher.getInstance(context).setPushCallBack(null);
			handler.removeCallbacksAndMessages(null);
			if(mQQContentManager != null){
				mQQContentManager.destory();
				mQQContentManager = null;
			}
		} catch (Exception e) {}
	}

	public void update(int type) {
		mQQContentManager.refresh(type);
	}

	public View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{

			case MotionEvent.ACTION_DOWN:
				setFocusable(true);
				setFocusableInTouchMode(true);
				requestFocus();
				bringToFront();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int l = getLeft() + dx;
				int t = getTop() + dy;

				// 全屏时不允许拖动
				if (getWidth() != com.jallaren.Setting.ScreenWidth) {
					setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,
							lp.height, l, t));
				}

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			return true;
		}

	};
	
	protected void updateSign(Editable ba) {
		UserInfo user = com.jallaren.Setting.getUserInfo(context);
		if(user==null){
			return;
		}
		String _email = user.Email;
		String _mobile = user.UserName;
		String _nick = user.NickName;
		String _sex = TextUtils.isEmpty(user.Sex)?context.getString(R.string.Sir):user.Sex;
		String _birth = TextUtils.isEmpty(user.Birthday)?"1900/01/01":user.Birthday;
		String _intro = ba.toString().trim();
		String _sysinfo = com.jallaren.Setting.GetSystemInfo(context);
		String url = com.jallaren.Setting.WebRootTools + "Tools/UpdateInfomation.aspx?"
				+ "mobile="
				+ UrlEncode.encode(com.jallaren.Setting.GetPhoneNumber(context))
				+ "&email=" + UrlEncode.encode(_email) + "&user="
				+ UrlEncode.encode(_mobile) + "&pass="
				+ UrlEncode.encode(Base64.encode(com.jallaren.Setting.LoginPass.getBytes()))
				+ "&sex=" + UrlEncode.encode(_sex) + "&nick="
				+ UrlEncode.encode(_nick) + "&birth="
				+ UrlEncode.encode(_birth) + "&intro="
				+ UrlEncode.encode(_intro) + "&sysinfo="
				+ UrlEncode.encode(_sysinfo);
		wtUpdate.VisitUrl(url);
	}

	
	public void ReceiveQQWhenOffScreen() {
		com.jallaren.Setting.isReceiveQQWhenOffScreen = com.jallaren.Setting.GetConfig(context,
				"isReceiveQQWhenOffScreen", false).equals("true");
		com.jallaren.Setting.setMenuStatus("LockScreenNoMsg",
				com.jallaren.Setting.isReceiveQQWhenOffScreen);
	}
	

	/**
	 * 切换主题
	 */
	private void showChangeThemeMenu() {

		Object[] menuitems = new Object[] {
				context.getString(R.string.qqmain_changetheme) + ":qqmain_changetheme",
				context.getString(R.string.MenuRestoreToDefault) + ":RestoreToDefault",
		};

		MenuPanel menu = new MenuPanel(context,menuitems);
		menu.setTag("MenuPanel_2");
		menu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent e) {
				String cmd = e.getPara().toString();
				if (cmd.equals("qqmain_changetheme")) {
					if (!com.jallaren.Setting.hasPayed) {
						CommonDialog tempAlert = new CommonDialog(context).setTitle(
								context.getString(R.string.Tips)).setMessage(
								context.getString(R.string.qq_theme_nopay_tips))
								.setIconId(R.drawable.icon_question)
								.setPositiveButton(
										context.getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												Launcher.getInstance(context)
														.toUserCenter(
																true,
																context.getString(R.string.UpgradeCenter));
											}
										}).setNegativeButton(
										context.getString(R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});
						tempAlert.show();
					} else {
						Launcher.getInstance(context).setCallback(new CallBack() {
							@Override
							public void callBack(Object obj) {
								bgPath = (String) obj;
								com.jallaren.Setting.SetConfig(context,"QQ_theme_path",bgPath);
								GlideUtil.loadImageRound(context, bgPath, R.drawable.bg_qq_buttom_roundcorner,
										com.jallaren.Setting.int3, imgBottomBg);
								setListBg();
							}
						});

						Launcher.getInstance(context).choosePictrue(true,lp.width,lp.height);
					}
				} else if (cmd.equals("RestoreToDefault")) {
					bgPath = null;
					com.jallaren.Setting.SetConfig(context,"QQ_theme_path","");
					imgBottomBg.setImageResource(R.drawable.bg_qq_buttom_roundcorner);
					setListBg();
				}
			}
		});
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).al.addView(menu);
		}

	}
	
	public void updateRoomList(){
		if(mGroupListAdapter!=null){
			mGroupListAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 群设置弹出框
	 * @param info
	 */
	public void showMenuItem(final QQGroupListInfo info) {

		final Object[] items = new Object[] {
				String.format(
						context.getString(R.string.new_message_remind),
						!info.isNotify() ? context
								.getString(R.string.new_message_open)
								: context
										.getString(R.string.new_message_close))
						+ ":MESSAGE_REMIND",
				String.format(
						context.getString(R.string.new_message_alert),
						!QQStatus.IsPlayQQSound ? context
								.getString(R.string.new_message_open)
								: context
										.getString(R.string.new_message_close))
						+ ":MESSAGE_ALERT",
				info.getIdEntity() == ROOM_CREATE ? "" : context
						.getString(R.string.exit_room) + ":EXIT_ROOM",
				info.getTotalCount() == 0 ? "" : context
						.getString(R.string.detail_room) + ":DETAIL_ROOM"

		};
		MenuPanel menu = new MenuPanel(context, items);
		menu.setTag("MenuPanel_2");
		menu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent e) {
				String cmd = e.getPara().toString();
				// 退出圈子
				if (cmd.equals("EXIT_ROOM")) {
					QQNetworkAccess.RoomManager(context,1,info.getGroupID(), false,  new QQNetworkAccess.XmlCallback() {
						
						@Override
						public void params(XmlDom entity) {
							
						}
						
						@Override
						public void getData(Object obj) {
							roomList.remove(info);
							mGroupListAdapter.notifyDataSetChanged();
						}
					});
				} else if (cmd.equals("MESSAGE_REMIND")) {
					String groupID = "," + info.getGroupID() + ",";
					String mutedGroupIds = com.jallaren.Setting.GetConfig(context,
							"IsAlertGroupMessageId", "");
					if (mutedGroupIds.contains(groupID)) {
							mutedGroupIds = mutedGroupIds.replace(groupID, "");
							com.jallaren.Setting.SetConfig(context,
									"IsAlertGroupMessageId", mutedGroupIds);
						info.setNotify(true);
					} else {
							mutedGroupIds += groupID;
							com.jallaren.Setting.SetConfig(context,
									"IsAlertGroupMessageId", mutedGroupIds);
						info.setNotify(false);
					}
					mGroupListAdapter.notifyDataSetChanged();
				} else if (cmd.equals("MESSAGE_ALERT")) {
					QQStatus.IsPlayQQSound = !QQStatus.IsPlayQQSound;
					com.jallaren.Setting.SetConfig(context, "IsPlayQQSound",
							QQStatus.IsPlayQQSound);
					btnMessage.setImageRes(
							context,
							QQStatus.IsPlayQQSound ? R.drawable.qqmainmessage
									: R.drawable.qqmainmessage1);
					com.jallaren.Setting.ShowMessage(context,
									QQStatus.IsPlayQQSound ? context.getString(R.string.ex_qq_yq_sound_enable)
											: context.getString(R.string.ex_qq_yq_sound_disable));

				} else if (cmd.equals("DETAIL_ROOM")) {
					if(Launcher.getInstance(context)!=null){
						Launcher.getInstance(context).goRoomDetail(info);
					}
				}
			}
		});
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).al.addView(menu);
		}

	}
	
	
	public void startGroupMessage() {
		
	}
	
	private void getLineMsgUserList() {
		QQNetworkAccess.getMessageUserlist(context,com.jallaren.Setting.getUserInfo(context).UserName,2, 0,10,new MobileCircleDataHelper.Callback() {
			@Override
			public void onSuccess(Object data) {
				List<QQUserInfo> list = (List<QQUserInfo>) data;
				getRecordFromDb(list,null);
			}
			
			@Override
			public void onStop(String msg) {
			}
			
			@Override
			public void onStart(String msg) {
			}
			
			@Override
			public void onFail(String msg) {
			}
		});
	}

	private synchronized void getRecordFromDb(final List<QQUserInfo> list, final CallBack callBack){
		getRecordData(list,callBack);
	}

	private synchronized void getRecordData(List<QQUserInfo> list, CallBack callBack) {
		if(list==null||list.size()==0){
			return;
		}
		recordListTemp.clear();
		for(int i= 0;i<list.size();i++){
			QQUserInfo info = list.get(i);
			QQMsg msg = new QQMsg();
			msg.setNickName(info.getNickName());
			msg.setIcon_url(info.getIcon());
			msg.setFriend(info.getUserName());
			msg.setType(info.getType());
			QQMsg msgDbq = null;
			// 1 单聊，0 群聊
			if(info.getType() == 1){
				msgDbq = msgDB.queryNearstMsg(info.getUserName() + "_"+ com.jallaren.Setting.getUserInfo(context).UserName);
			}else if(info.getType() == 0){
				msgDbq = msgDB.queryNearstByTag(info.getUserName());
			}
			if (msgDbq != null) {
				if (msgDbq.getType() == 7) {
					msg.setContent("[红包]");
				}else if (msgDbq.getContent() != null && (msgDbq.getContent().startsWith("http") || msgDbq.getContent().startsWith(com.jallaren.Setting.SDCardDir)) && msgDbq.getContent().endsWith("amr")) {
					msg.setContent("[语音]");
				}  else if (msgDbq.getContent() != null &&(msgDbq.getContent().startsWith("http") || msgDbq.getContent().startsWith(com.jallaren.Setting.SDCardDir)) && (msgDbq.getContent().endsWith("jpg") || msgDbq.getContent().endsWith("png"))) {
					msg.setContent("[图片]");
				} else if (msgDbq != null && msgDbq.getContent() != null && (msgDbq.getContent().toLowerCase(Locale.getDefault()).startsWith("http://www.files-host.example/")) && (!msgDbq.getContent().endsWith("jpg")&&!msgDbq.getContent().endsWith("png"))) {
					msg.setContent("[文件]");
				} else if (msgDbq.getContent() != null && msgDbq.getContent().startsWith(com.jallaren.Setting.SDCardDir)) {
					msg.setContent("[文件]");
				}else if ((msgDbq.getContent() != null) && (msgDbq.getContent().startsWith("RedBag"))) {
					msg.setContent("[红包]");
				}else {
					msg.setContent(msgDbq.getContent());
				}
				String time = msgDbq.getTime();
				if(!TextUtils.isEmpty(time)){
					try {
						Calendar mCal = Calendar.getInstance();
						mCal.set(Calendar.HOUR_OF_DAY, 0);
						mCal.set(Calendar.SECOND, 0);
						mCal.set(Calendar.MINUTE, 0);
						mCal.set(Calendar.MILLISECOND, 0);
						long date = mCal.getTimeInMillis();

						Date d =new java.util.Date(Long.parseLong( time));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String[] split = sdf.format(d).split(" ");
						if(split.length==2){
							// 今天之前的消息显示日期，今天的显示时间
							if(date>Long.parseLong( time)){
								String[] dateParts = split[0].split("-");
								if(dateParts!=null){
									if(dateParts.length==3){
										String monthDay = dateParts[1]+"-"+dateParts[2];
										msg.setTime(monthDay);
									}
								}
							}else{
								if(split!=null&&split.length>=2){
									msg.setTime(split[1]);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			recordListTemp.add(msg);
		}
		handler.sendEmptyMessage(WHAT_RECORD);
		if(callBack!=null){
			callBack.callBack(null);
		}
		}


	@Override
	public void callBack(Object obj) {
		
	}
	public void stopGroupMessage() {
	}
	
	
	private boolean isRefreshRoomList;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean isDestroyed = Launcher.mDestroyed;
		}
	};

	private void setListBg(){
	if(TextUtils.isEmpty(bgPath)){
		if(recordListView != null){
			recordListView.setBackgroundColor(-1379075);
			recordListView.setDivider(context.getResources().getDrawable(R.color.bg_line_qq));
			recordListView.setDividerHeight(1);
		}
		if(groupListView != null){
			groupListView.setBackgroundColor(-1379075);
			groupListView.setDivider(context.getResources().getDrawable(R.color.bg_line_qq));
			groupListView.setDividerHeight(1);
		}
	}else{
		if(groupListView != null){
			groupListView.setBackgroundColor(-1427442435);
			groupListView.setDivider(context.getResources().getDrawable(R.color.bg_line_qq_80));
			groupListView.setDividerHeight(1);
		}
		if(recordListView != null){
			recordListView.setBackgroundColor(-1427442435);
			recordListView.setDivider(context.getResources().getDrawable(R.color.bg_line_qq_80));
			recordListView.setDividerHeight(1);
		}
	}
}

	/**
	 * 设置背景
	 * @param context
	 */
	public void setBackground(Context context) {

		bgPath = com.jallaren.Setting.GetConfig(context, "QQ_theme_path", "");
		if(!TextUtils.isEmpty(bgPath) && com.jallaren.Setting.hasPayed){
			GlideUtil.loadImageRound(context, bgPath, R.drawable.bg_qq_buttom_roundcorner,
					com.jallaren.Setting.int3, imgBottomBg);
		}else{
			if(Launcher.getInstance(context).getQQThemeColor()!=0){
				int startColor = Launcher.getInstance(context).getQQThemeColor();
				int endColor = Launcher.getInstance(context).getQQThemeColor();
				int centerColor = Launcher.getInstance(context).getQQThemeColor();
				int[] colors = new int[] {startColor, endColor,
						centerColor };
				float radius  = com.jallaren.Setting.int6;
				float[] radiusOutlayer = new float[] { radius, radius, radius, radius,
						radius, radius, radius, radius };
				imgBottomBg.setImageDrawable(Execute.getGradientDrawable(colors, radiusOutlayer));
			}else{
				imgBottomBg.setImageResource(R.drawable.bg_qq_buttom_roundcorner);
			}
		}

	}
	
}
