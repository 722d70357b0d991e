package com.jallaren.control;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.jallaren.QQBaseChatWnd;
import com.jallaren.QQBaseInfo;
import com.jallaren.QQGroupListInfo;
import com.jallaren.QQMainWnd;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserManager;
import com.jallaren.WebQQWnd;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.QQMsgDB;
import com.jallaren.mimc.Constant;
import com.jallaren.mobilecircle.SearchCacheUtil;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.MessageLists;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.jallaren.control.WebTransfer;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQStatus extends AbsoluteLayout implements
		UserManager.OnHandleMIMCMsgListener {
	private Context context;
	private ViewGroup menuWnd;
	private MyImageView qqImg;
	private WebTransfer wt;
	private File file;
	public static CopyOnWriteArrayList<QQMsg> mQQMsgs = new CopyOnWriteArrayList<>();
	Notification notification;
	public static boolean qqmsg_no;
	private boolean isCanBeep = true;
	private int memberMsgNotifyCount = 0;

	public static boolean IsPlayQQSound;

	QQStatus(Context context, AbsoluteLayout.LayoutParams lay, ViewGroup menuWnd) {
		super(context);
		this.menuWnd = menuWnd;
		this.context = context;
		setLayoutParams(lay);
		IsPlayQQSound = Setting
				.GetConfig(context, "IsPlayQQSound", true)
				.equals("true");
		Setting.isQQOnline = Setting
				.GetConfig(context, "isQQOnline", true)
				.equals("true");
		qqImg = Setting.AddImageView(context, this, -1, 0, 0, lay.width,
				lay.height);
        GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_unlogin, qqImg);
		setClickable(true);
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					Launcher.getInstance(context).Upandroidvista();
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					break;
				}
				}

				return false;
			}
		});
		qqImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Launcher.getInstance(context) != null && Setting.IsLogin()) {
					Launcher.getInstance(context).showQQGuideDialog();
				}
				if (Launcher.getInstance(context) != null && Launcher.getInstance(context).checkQQLogin()) {
					QQCommand();
				}
				try {
					Launcher.getInstance(context).mNotificationManager.cancel(NOTIFICATION_ID);
				} catch (Exception e) {
				}
			}
		});

		qqImg.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (Launcher.getInstance(context) != null) {
					setMousePosition(v);
					Launcher.getInstance(context).ShowQQMainMenu();
				}
				return true;
			}
		});

		this.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (Setting.IsLogin()) {
					if (Launcher.getInstance(context) != null) {
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context).ShowQQMainMenu();
						}
						if (Launcher.getInstance(context) != null) {
							Launcher.getInstance(context).HideFloatBarStartMenu(
									menuWnd);
						}
					}
				}
				return true;
			}
		});
		if (Setting.IsLogin())
			checkQQInfo();

		try {
			wt = new WebTransfer(context, context.getString(R.string.QueryQQFriends));
		} catch (Exception e) {
			return;
		}
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent event) {
				String title = event.getPara().toString();
				if (title.contains("|f!!g|")) {
					String[] mFriends = title.split("\\|f\\!\\!g\\|");
					for (String mONe : mFriends) {
						if (mONe.contains("|f!g|")) {
							return;
						}
					}

				} else {
					// 没有查询到QQ好友列表
					Setting.ShowMessage(context, context
							.getString(R.string.NoQueryQQFriend));
					return;
				}

			}
		});
		qqImg.bringToFront();

		if (null == UserManager.getInstance().getHandleMIMCMsgListener()) {
			UserManager.getInstance().setHandleMIMCMsgListener(this);
			Execute.joinLTS();
		}
		qqmsg_no = StringUtil.toBool(Setting.GetConfig(context, "qqmsg_no", false));

	}

	void AdjustPosition(AbsoluteLayout.LayoutParams lay) {
		setLayoutParams(lay);
		qqImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lay.width,
				lay.height));
	}

	private void setMousePosition(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Setting.MouseX = location[0] + Setting.int4;
		Setting.MouseY = location[1] + view.getHeight() + Setting.int8;
	}

	public void QQCommand() {
		memberMsgNotifyCount = 0;
		isCanBeep = true;
		if (Launcher.getInstance(context) != null && Setting.IsLogin()) {
			if (!Setting.isQQOnline) {
				Setting.isQQOnline = true;
				Setting.SetConfig(context, "isQQOnline", Setting.isQQOnline);
				Setting.ShowHintMessage(context, context.getString(R.string.qq_is_online));

                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
			}
			if (Setting.isQQActive(context)) {
                Enumeration<String> keys = MessageLists.unreadMessages
                        .keys();
                if (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    QQMsg qqMsg = MessageLists.unreadMessages.get(key);

                    MessageLists.unreadMessages.remove(key);
                    if (qqMsg.getType() == 8 || qqMsg.getType() == 9) {
                        Launcher.getInstance(context)
                                .showQQValidationWnd(qqMsg.getType() == 8 ? 1 : 2);
                    } else {
                        if (TextUtils.isEmpty(qqMsg.getTag())) {
                            String f = qqMsg.getFriend().split("_")[0];
                            String nickName = f;
                            if (!TextUtils.isEmpty(qqMsg.getNickName())) {
                                nickName = qqMsg.getNickName();
                            } else if (Launcher.getInstance(context) != null) {
                                List<QQGroupListInfo> mGroups = Launcher
                                        .getInstance(context).getGroupListInfos();
                                if (null != mGroups) {
                                    for (int i = 0; i < mGroups.size(); i++) {
                                        List<? extends QQBaseInfo> mUsers = mGroups.get(
                                                i).getUserInfos();
                                        for (int j = 0; j < mUsers.size(); j++) {
                                            QQUserInfo oneUser = (QQUserInfo) mUsers
                                                    .get(j);
                                            if (oneUser.getUserName().equals(f)) {
                                                nickName = oneUser.getNickName();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            QQUserInfo quInfo = new QQUserInfo();
                            quInfo.setUserName(f);
                            quInfo.setNickName(nickName);
                            quInfo.setTitle(nickName);
                            quInfo.setId(f);
                            quInfo.setIcon(qqMsg.getIcon_url());
                            if (Launcher.getInstance(context) != null)
                                wantShowQQ(Setting.LoginUser, quInfo);
                            checkQQInfo();

                        } else {
                            QQGroupListInfo qqGroup = new QQGroupListInfo();
                            qqGroup.setGroupID(qqMsg.getTag());
                            qqGroup.setTitle(qqMsg.getRoomName());
                            qqGroup.setId(qqMsg.getTag());
                            if (Launcher.getInstance(context) != null)
                                wantShowQQ(Setting.LoginUser, qqGroup);
                            checkQQInfo();
                        }
                    }
                } else {
                    if (Launcher.getInstance(context) != null)
                        wantShowQQ("", null);
                    return;
                }
			} else {
				if (Launcher.getInstance(context) != null)
					wantShowQQ("", null);
				return;
			}
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).HideFloatBarStartMenu(menuWnd);
			}
		}
	}

	private ArrayList<QQBaseInfo> qqMsgList = new ArrayList<>();

	private void initQQMsgList() {
		if (qqMsgList == null || qqMsgList.size() == 0) {
			if (null == file) {
				file = new File(Setting.decorConfigPath + ".qqmsg_list"
						+ Setting.LoginUser);
			}
			if (file.exists()) {
				ArrayList<QQBaseInfo> cacheMsgList = (ArrayList<QQBaseInfo>) SearchCacheUtil.getToLocalFile(file);
				if (cacheMsgList != null) {
					qqMsgList = cacheMsgList;
				}
			}
		}
	}

	public void wantShowQQ(String curId, QQBaseInfo info) {
		String appPkgName = context.getPackageName();
        if (appPkgName.equals(appPkgName)) {
			if (TextUtils.isEmpty(curId) && info == null) {
				if (qqMsgList == null || qqMsgList.size() == 0) {
					if (null == file) {
						file = new File(Setting.decorConfigPath + ".qqmsg_list"
								+ Setting.LoginUser);
					}
					if (file.exists()) {
						initQQMsgList();
						updateQQMsgList();
					}
				}
				Launcher.getInstance(context).ShowQQWindow();
			}
            if (!TextUtils.isEmpty(curId) && info != null) {
                Launcher.getInstance(context).ShowQQChatWnd(curId, info);
            }
            String isFirstOpenQQ = Setting.GetConfig(context, "isFirstOpenQQ", "true");
            if (Setting.getUserInfo(context).NotifiedOthersCount < 5 &&
                    isFirstOpenQQ.equals("true") &&
                    Setting.IsLogin()) {
                Launcher.getInstance(context).showSuggestFriend();
            }
        } else {
            new CommonDialog(context).setTitle(context.getString(R.string.Tips))
                    .setMessage(context.getString(R.string.update_mobile))
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Execute.VisitUrl(context, "http://www.vendor.example");
                        }
                    })
                    .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    public static final int NOTIFICATION_ID = 120;

    public synchronized void checkQQInfo() {
        if (Launcher.mDestroyed) return;

        if (qqImg == null || !Setting.isQQOnline) {
            if (qqImg != null) {
                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
            }
            return;
        }
        if (!Setting.IsLogin()) {
            setQQStatus(WebQQWnd.isQQAlive);
            return;
        }
        if (!Setting.IsShowQQ) {
            return;
        }
        boolean isActive = false;
        if (Setting.isQQActive(context)) {

            if (MessageLists.unreadMessages.size() > 0) {
                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login_msg, qqImg);
                return;
            } else {
                if (qqImg != null) {
                    GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
                }
                isActive = true;
            }
        } else {
            if (qqImg != null) {
                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
            }
        }

        if (!WebQQWnd.isQQAlive) {
            if (!isActive) {
                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_unlogin, qqImg);
            } else {
                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
            }
        } else {
            GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
        }
    }

    private void showNotify(boolean isPlaySound) {
        if (MessageLists.unreadMessages.size() > 0) {
            Notification.Builder builder = new Notification.Builder(context);
            Intent intent = new Intent(context, Launcher.class);
            intent.putExtra("isQQMessage", true);
            PendingIntent pend = PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(context.getString(R.string.notify_qq_title))
                    .setContentText(String.format(context.getString(R.string.notify_qq_content),
                            MessageLists.unreadMessages.size() + "", memberMsgNotifyCount + ""))
                    .setContentIntent(pend)
                    .setTicker(context.getString(R.string.notify_qq_title))
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icon);
            builder.setDefaults(8);
            builder.setVibrate(new long[]{0});
            //设置锁屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setFullScreenIntent(null, true);
            }
            notification = builder.build();
            Launcher.getInstance(context).mNotificationManager.notify(NOTIFICATION_ID, notification);
        }

    }

    public void setQQStatus(boolean islogin) {
        if (Launcher.mDestroyed) {
            return;
        }
        WebQQWnd.isQQAlive = islogin;
        Setting.SetConfig(context, "qqIsOnline", islogin);
        if (islogin) {
            GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
        } else {
            GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_unlogin, qqImg);
        }
        if (!islogin) {
            if (qqImg != null) {
                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login, qqImg);
            }
        }
    }

	private void addUnreadMessages(String key, QQMsg qqMsg) {
		if (!MessageLists.unreadMessages.contains(key))
			MessageLists.unreadMessages.put(key, qqMsg);
	}

    @Override
    public void onHandleMessage(final MIMCMessage miMessage) {
        String msg = new String(miMessage.getPayload());
		if (Setting.IsShowQQ && Setting.isQQOnline) {
            final String fromUser = miMessage.getFromAccount();

            if (Setting.LoginUser.equals(fromUser))
                return;
            synchronized (this) {
                String content = null;
                String email = null;
				String nickName = null;
				String bubbleTag = null;
                String iconUrl = null;
				try {
                    JSONObject msgJs = new JSONObject(msg);
                    JSONObject objMsg = msgJs.getJSONObject("msg");
                    email = objMsg.optString("Email");
					nickName = objMsg.optString("NickName");
					bubbleTag = objMsg.optString("MessageBubble");
					iconUrl = objMsg.optString("HeadUrl");
					content = objMsg.optString("Content");

				} catch (Exception e) {
				}
				if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(fromUser)) {

                    final QQMsg qqMsg = saveUserMsgToDB(fromUser, email, nickName, bubbleTag, content, iconUrl);
                            addMsgToQQMsgList(fromUser, nickName, content, qqMsg.getTime(), iconUrl);
                            Launcher.getInstance(context).runOnUiThread(new Runnable() {
					@Override
                            public void run() {
							if (!refreshCurQQChatWnd(fromUser, qqMsg)) {
								memberMsgNotifyCount++;
								addUnreadMessages(qqMsg.getFriend(), qqMsg);
								if (!qqmsg_no)
									showNotify(true);

								if (Launcher.getInstance(context) != null)
									Launcher.getInstance(context).updateStatusBar();
								if (!qqmsg_no && (MessageLists.unreadMessages.size() > 0 || nshInvateData.size() > 0)) {
                                    GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login_msg, qqImg);
									if (isCanBeep && IsPlayQQSound)
										Setting.playSound(context, "msg");
									isCanBeep = false;
								}
							}

						}

					});
                }
            }
		}
	}

    @Override
    public void onHandleCreateGroup(String topicId, boolean isSuccess) {

    }

    @Override
    public void onHandleDismissGroup(String groupId, boolean isSuccess) {

    }

    @Override
    public void onHandleJoinGroup(String groupId, boolean isSuccess) {

    }

    @Override
    public void onHandleQuitGroup(String groupId, boolean isSuccess) {

    }

	@Override
	public void onHandleJoinUnlimitedGroup(long topicId, int code, String errorMsg) {
        if (code == 0) {
			if (Setting.getInstance() == null) {
				return;
			}
			String key = Setting.LoginUser + "onHandleJoinUnlimitedGroup";

			if (Setting.GetConfig(Setting.getInstance(), key, "").equals("join")) {
				Launcher.mLauncher.getHandler().post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showLongToast("加入官方交流群成功");
					}
				});
			}
			Constant.isJoinUnlimitedGroup = true;
			Setting.SetConfig(context, Setting.LoginUser + "onHandleJoinUnlimitedGroup", "true");
			EventBus.getDefault().post("onHandleJoinUnlimitedGroup");
		}
	}

	@Override
	public void onHandleQuitUnlimitedGroup(long topicId, int code, String errorMsg) {
        Constant.isJoinUnlimitedGroup = false;
		Setting.SetConfig(context, Setting.LoginUser + "onHandleJoinUnlimitedGroup", "false");
		EventBus.getDefault().post("onHandleJoinUnlimitedGroup");
		Launcher.mLauncher.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showLongToast("您已退出官方交流群");
			}
		});
	}

    @Override
    public void onHandleDismissUnlimitedGroup(String topicId, boolean isSuccess) {

    }

    private boolean refreshCurQQChatWnd(String key, QQMsg qqMsg) {
		QQBaseChatWnd qqChatWnd = Launcher.getInstance(context).getQQChatWnd();
		if (qqChatWnd != null) {
			qqChatWnd.getQQChatWnd().putQQmsg(key, qqMsg);
			if (key.equals(qqChatWnd.getCurId()))
				return true;
		}
		return false;
	}

	private String getTimeString(String time) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = dfs.format(new Date(StringUtil.toLong(time)));
		return dateString;
	}

	private void setType(QQBaseInfo info) {
		String msg = info.getNearestMsg();
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (msg.endsWith(".jpg") || msg.endsWith(".gif") || msg.endsWith(".png") || msg.endsWith(".jpeg")) {
			info.setNearestMsg(context.getString(R.string.msg_image));
		} else if (msg.endsWith(".mp4") || msg.endsWith(".3gp")
                || msg.endsWith(".rmvb")) {
            info.setNearestMsg(context.getString(R.string.msg_vedio));
        } else {
            if (msg.endsWith("amr")) {
                info.setNearestMsg(context.getString(R.string.msg_voice));
            } else {
                if (msg.contains("RedBag^@^"))
                    info.setNearestMsg(context.getString(R.string.msg_regpak));
            }
        }
    }

	public void addMsgToQQMsgList(String f, String nickName, String msg, String time, String iconUrl) {
        boolean isFind = false;
        for (int i = 0; i < qqMsgList.size(); i++) {
            QQBaseInfo qqBase = qqMsgList.get(i);
            if (qqBase instanceof QQUserInfo && qqBase != null
                    && qqBase.getId() != null
                    && qqBase.getId().equals(f)) {
                QQUserInfo q = (QQUserInfo) qqBase;
                q.setNearestMsg(msg);
                q.setIcon(iconUrl);
                q.setNickName(nickName);
                setType(qqBase);
                qqMsgList.remove(qqBase);
                qqMsgList.add(0, qqBase);
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            QQUserInfo q = new QQUserInfo();
            q.setUserName(f);
            q.setNickName(nickName);
            q.setIcon(iconUrl);
            q.setNearestMsg(msg);
            setType(q);
            q.setTitle(!TextUtils.isEmpty(nickName) ? nickName : f);
            q.setTime(getTimeString(time));
            qqMsgList.add(q);
        }
        updateQQMsgList();
    }

    public void addGroupMsgToQQMsgList(QQMsg qqMsg) {
        boolean isFind = false;
        for (int i = 0; i < qqMsgList.size(); i++) {
            QQBaseInfo qqBase = qqMsgList.get(i);
            if (qqBase instanceof QQGroupListInfo && qqBase != null
                    && qqBase.getId() != null
                    && qqBase.getId().equals(qqMsg.getTag())) {
                if (!TextUtils.isEmpty(qqMsg.getRoomName()))
                    qqBase.setTitle(qqMsg.getRoomName());
                qqBase.setNearestMsg(qqMsg.getContent());
                setType(qqBase);
                qqMsgList.remove(qqBase);
                qqMsgList.add(0, qqBase);
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            QQGroupListInfo q = new QQGroupListInfo();
            q.setNearestMsg(qqMsg.getContent());
            setType(q);
            q.setGroupID(qqMsg.getTag());
            q.setTitle(qqMsg.getRoomName());
            q.setTime(getTimeString(qqMsg.getTime()));
            qqMsgList.add(q);
        }
        updateQQMsgList();
    }

	public void saveMsgList() {
		if (null == file) {
			file = new File(Setting.decorConfigPath + ".qqmsg_list"
					+ Setting.LoginUser);
		}
		SearchCacheUtil.saveToLocalFile(file, qqMsgList);
	}

	private void updateQQMsgList() {
		Launcher.getInstance(context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QQMainWnd qqMain = Launcher.getInstance(context).getQQmainWnd();
				if (qqMain != null) {
                    qqMain.update(0);
				}
			}
		});
	}

	public ArrayList<QQBaseInfo> getQQMsgList() {
		return qqMsgList;
	}

	private QQMsg saveUserMsgToDB(String f, String email, String nickName, String bubbleTag, String content, String iconUrl) {
		QQMsg qqMsg = new QQMsg();
		qqMsg.setFriend(f + "_" + Setting.LoginUser);
		qqMsg.setTime(System.currentTimeMillis() + "");
		qqMsg.setContent(content);
		if (null != content && content.startsWith("RedBag^@^")) {
			qqMsg.setType(7);
        } else if (isQQText(content)) {
            qqMsg.setType(13);
        } else {
            qqMsg.setType(-1);
        }
        qqMsg.setEmail(email);
        qqMsg.setIcon_url(iconUrl);
        qqMsg.setNickName(nickName);
        qqMsg.setMessageBubble(bubbleTag);
        mQQMsgs.add(qqMsg);
        return qqMsg;
    }

    public static boolean isQQText(String content) {
        if (content.endsWith(".jpg") || content.endsWith(".gif") || content.endsWith(".png") || content.endsWith(".jpeg") 
                || content.endsWith(".mp4") || content.endsWith(".3gp")
                || content.endsWith(".rmvb")) {
            return false;
        } else {
            if (content.endsWith("amr")) {
                return false;
            } else {
                if (content.contains("RedBag^@^"))
                    return false;
				if (content.contains("^_^"))
					return false;
            }
        }
        return true;
    }

    private QQMsg getGroupMsg(String single, String email, String nickName, String msgBubble,
                              String content, String iconUrl,
                              String groupId, String roomName) {
        QQMsg qqMsg = new QQMsg();
        qqMsg.setFriend(single);
        qqMsg.setTime(System.currentTimeMillis() + "");
        if (null != content && content.startsWith("RedBag^@^"))
            qqMsg.setType(7);
        else if (isQQText(content))
            qqMsg.setType(13);
		else {
			qqMsg.setType(-1);
		}
        qqMsg.setContent(content);
        qqMsg.setEmail(email);
        qqMsg.setIcon_url(iconUrl);
        qqMsg.setNickName(nickName);
        qqMsg.setTag(groupId);
        if (TextUtils.isEmpty(roomName)
                && groupId.equals("15554341675491593")) {
            qqMsg.setRoomName(context.getString(R.string.authority_group));
        } else {
            qqMsg.setRoomName(roomName);
        }
        qqMsg.setMessageBubble(msgBubble);
        mQQMsgs.add(qqMsg);
        return qqMsg;
    }


    @Override
	public void onHandleGroupMessage(final MIMCGroupMessage miMessage) {
		String msg = new String(miMessage.getPayload());
		String email = null;
		String nickName = null;
		String bubbleTag = null;
		String iconUrl = null;
		String content = null;
		String groupId = null;
		String roomName = null;
		final String FromGroupMsg = miMessage.getFromAccount();
		try {
			JSONObject msgJs = new JSONObject(msg);
			JSONObject objMsg = msgJs.getJSONObject("msg");
			email = objMsg.optString("Email");
			nickName = objMsg.optString("NickName");
			iconUrl = objMsg.optString("HeadUrl");
			bubbleTag = objMsg.optString("MessageBubble");
			content = objMsg.optString("Content");
			roomName = objMsg.optString("Name");
			groupId = objMsg.optString("GroupId");
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(FromGroupMsg)
				&& !TextUtils.isEmpty(groupId)) {
			final QQMsg qqMsg = getGroupMsg(FromGroupMsg, email, nickName, bubbleTag, content, iconUrl, groupId, roomName);
			addGroupMsgToQQMsgList(qqMsg);
			final String finalGroupId = groupId;
			Launcher.getInstance(context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!refreshCurQQChatWnd(finalGroupId, qqMsg)) {
						memberMsgNotifyCount++;
						addUnreadMessages(finalGroupId, qqMsg);
						boolean bool = StringUtil.toBool(Setting.GetConfig(context, "qqmsg_notify"+finalGroupId, true));
						boolean isPlayVoice = StringUtil.toBool(Setting.GetConfig(context, "qqmsg_voice"+finalGroupId, false));
						if (!qqmsg_no && bool)
							showNotify(isPlayVoice);

						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).updateStatusBar();
						if (!qqmsg_no && isPlayVoice) {
							if (MessageLists.unreadMessages.size() > 0 || nshInvateData.size() > 0) {
                                GlideUtil.loadImage(context.getApplicationContext(), R.drawable.qq_login_msg, qqImg);
								if (isCanBeep && IsPlayQQSound)
									Setting.playSound(context, "msg");
								isCanBeep = false;
							}
						}
					}
				}
			});
		}
	}

    public void save() {

		saveMsgList();
		if (null != mQQMsgs && mQQMsgs.size() > 0) {
			for (QQMsg qqMsg : mQQMsgs) {
				if (qqMsg == null)
					continue;
				QQMsgDB.getInstance(context).insert(qqMsg);
			}
			mQQMsgs.clear();
		}
	}

	private static NoSortHashtable nshInvateData = new NoSortHashtable();

	@Override
	public void onHandleServerAck(MIMCServerAck miMsgRespAck) {

	}

    @Override
    public void onHandlePullP2PHistory(String account, boolean isSuccess) {

    }

    @Override
    public void onHandleUpdateGroup(String groupId, boolean isSuccess) {

    }

    @Override
    public void onHandleQueryGroupInfo(String groupId, boolean isSuccess) {

    }

    @Override
    public void onHandleQueryGroupsOfAccount(String account, boolean isSuccess) {

    }

    @Override
    public void onHandlePullP2THistory(String groupId, boolean isSuccess) {

    }

    @Override
    public void onHandleStatusChanged(int status) {

    }

    @Override
    public void onHandleKickGroup(String groupId, boolean isSuccess) {

    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage message) {

    }

    @Override
    public void onHandleSendGroupMessageTimeout(MIMCGroupMessage message) {

    }
}
