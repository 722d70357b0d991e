/*
 * Shows one task's icon, name, details and coin reward in a window, and routes its complete button
 * to the screen or action for that task. The constructor stores the TaskEntity, inflates the
 * layout, fills it from the entity and wires both buttons. A click first requires login, then
 * branches on the task sort: newer tasks open a matching window and finish in toCompleteNewTask,
 * while daily tasks ask for confirmation in showDig and then run toCompleteTodayTask. Sharing
 * paths award coins through MobileCircleDataHelper from their completion callbacks, after checking
 * isCompleteToday.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.fenravan.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jallaren.MobileBindAlipay;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.TaskEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.InstalApplHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.util.HashMap;

public class TaskDetail extends SuperWindow {
	private Context context;
	private View mRootView;
	private ImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvDetail;
	private TextView mTvReward;
	private Button mBtnToComplete;
	private Button mBtnCancel;
	
	private TaskEntity taskEntity;


	/**
	 * Task codes compared with taskEntity.getTaskCode() in showDig and toCompleteTodayTask; most
	 * are also passed to Setting.setWndTask when their action starts.
	 */
	public final static String PUBLISHARTICLE="PublishArticle";
	public final static String THEMESHARE="ThemeShare";
	public final static String INVITEFRIEND="InviteFriend";
	public final static String INSTALLAPP="InstallApp";
	public final static String SEARCH="Search";
	public final static String ADDFRIEND="AddFriend";	
	
	/**
	 * Task sort values compared with taskEntity.getTaskSort() in the complete button handler; a
	 * logged-in user with any other sort gets no action on click.
	 */
	public final static String NEWERTASK="NewerTask";
	public final static String DAILYTASK="DailyTask";
	
	
	
	/**
	 * Compared with the task code in the newer-task branch, where it opens the MakeTheme window.
	 */
	public final static String MAKETHEME="MakeTheme";
	public final static String ControlPanel="ControlPanel";
	
	
	
	/**
	 * taskEntity must be assigned before initView, because initData reads it; mRootView only
	 * exists after initView, so addView has to come after it.
	 */
	public TaskDetail(Context context, AbsoluteLayout.LayoutParams lp,TaskEntity taskEntity) {
		super(context);
		this.context=context;
		this.taskEntity=taskEntity;
		setIsBackClose(true);
		this.setLayoutParams(lp);
		initView();
		this.addView(mRootView);
		
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		rcWnd = Setting.GetRect(lp);
		mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0,lp.width, lp.height));
	}

	private void initView(){
		mRootView = LinearLayout.inflate(context, R.layout.task_detail_layout, null);
		mIvIcon = (ImageView) mRootView.findViewById(R.id.iv_icon);
		mTvName = (TextView) mRootView.findViewById(R.id.tv_describe);
		mTvDetail = (TextView) mRootView.findViewById(R.id.tv_content);
		mTvReward = (TextView) mRootView.findViewById(R.id.tv_reward_bean);
		mBtnToComplete = (Button) mRootView.findViewById(R.id.btn_tocomplete);
		mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
		
		// Padding and text sizes come from Setting so they scale with the screen; RatioFont(14)
		// gives the scaled size for a 14 base.
		mBtnToComplete.setPadding(Setting.int20, Setting.int10, Setting.int20,Setting.int10);
		mBtnCancel.setPadding(Setting.int20, Setting.int10, Setting.int20,Setting.int10);
		
		mTvName.setTextSize(Setting.RatioFont(14));
		mTvDetail.setTextSize(Setting.RatioFont(14));
		mTvReward.setTextSize(Setting.RatioFont(14));
		mBtnToComplete.setTextSize(Setting.RatioFont(14));
		mBtnCancel.setTextSize(Setting.RatioFont(14));
		
		// Both calls need the views found above, so they must stay after the findViewById lines.
		initData();
		initEvent();
		
	}
	
	private void initData() {
		GlideUtil.loadImage(context,taskEntity.getIconUrl(),
				R.drawable.bind_phone_task,mIvIcon);
		mTvName.setText(taskEntity.getTaskName());
		mTvDetail.setText(taskEntity.getDetail());
		// For a reward of 50 this shows "+50" followed by the gold_coin string.
		mTvReward.setText("+"+taskEntity.getRewardBean()+context.getString(R.string.gold_coin));
		// Status 0 gets a blue stroke and the to_complete label, status 1 a gray stroke, gray
		// background and the finished label; any other status keeps the layout defaults. Both
		// branches leave the button enabled, so the click handler runs in either state.
		int status = taskEntity.getStatus();
		if(status == 0){
			int color = Color.parseColor("#01a8f0");
			// The cast requires the layout to give this button a GradientDrawable background; any
			// other drawable type throws ClassCastException here.
			GradientDrawable drawable=(GradientDrawable) mBtnToComplete.getBackground();
            drawable.setStroke(2, color);
            mBtnToComplete.setClickable(true);
            mBtnToComplete.setEnabled(true);
			mBtnToComplete.setText(context.getString(R.string.to_complete));
		}else if(status == 1){
			mBtnToComplete.setClickable(true);
            mBtnToComplete.setEnabled(true);
            int color = Color.parseColor("#808080");
            GradientDrawable drawable=(GradientDrawable) mBtnToComplete.getBackground();
            drawable.setStroke(2, color);
            mBtnToComplete.setBackgroundColor(color);
            mBtnToComplete.setText(context.getString(R.string.finished));
		}
	}

	private void initEvent(){
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Close();
			}
		});
		mBtnToComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String taskSort = taskEntity.getTaskSort();
				// Without a login nothing else runs; the user is sent to the login screen and the
				// window stays open.
				if(Setting.IsLogin()) {
               	    // Every newer-task code, matched or not, ends in toCompleteNewTask, which
               	    // records the code and closes the window, so branches without their own Close
               	    // (new_FirstSearch, new_VideoWallpaper) are still closed there.
               	    if(NEWERTASK.equals(taskSort)) {
               	    	// The casts to Launcher require the window's context to be the Launcher
               	    	// activity; any other context throws ClassCastException.
               	    	if ("new_VerificatioCode".equals(taskEntity.getTaskCode())) {
               	    		((Launcher) context).CreateWindow(new MobileCommitInvite(
               	    				context, ((Launcher) context).getWindowLp())
               	    				,"MobileCommitInvite", context.getString(R.string.Validation_code), "");
               	    		Close();
               	    	}else if ("new_EnterTheAccount".equals(taskEntity.getTaskCode())) {
               	    		((Launcher) context).CreateWindow(new MobileBindAlipay(
               	    				context, ((Launcher) context).getWindowLp())
               	    				,"MobileBindAlipay", context.getString(R.string.binding_Alipay), "");
               	    		Close();
               	    	}else if ("new_CompleteApprentice".equals(taskEntity.getTaskCode())) {
               	    		((Launcher) context).CreateWindow(new InvitationApprenticeViewControl(
               	    				context, ((Launcher) context).getWindowLp())
               	    				,"InvitationApprenticeViewControl", context.getString(R.string.Invite_apprentice), "");
               	    		Close();
               	    	}else if ("new_FirstReading".equals(taskEntity.getTaskCode())) {
								       Execute.ShowIEMenu(context);
                        Close();
                    }else if ("new_FirstSearch".equals(taskEntity.getTaskCode())) {
						            MobileCircleTools.openSearchCenter(context);
						        }else if ("new_VideoWallpaper".equals(taskEntity.getTaskCode())) {
						        	MenuBarBase.toVedioWallpaperCenter(context);
						        }else if (MAKETHEME.equals(taskEntity.getTaskCode())) {
						        	((Launcher) context).CreateWindow(new MakeTheme(
                           context, ((Launcher) context).getWindowLp())
                           ,"MakeTheme", context.getString(R.string.DeskThemeDiy), "");
                     Close();
               	    	}else if ("MobileThemeCenter".equals(taskEntity.getTaskCode())) {
								         MenuBarBase.toThemeCenter(context);
								         Close();
               	    	}else if ("MobileWallpaperCenter".equals(taskEntity.getTaskCode())) {
 								        MenuBarBase.toImageWallPaper(context);
 								        Close();
               	    	}else if ("MobileFontCenter".equals(taskEntity.getTaskCode())) {
                        MenuBarBase.toWordsCenter(context);
  								      Close();
               	    	} 
               	    	
                        toCompleteNewTask();
               	    }else if (DAILYTASK.equals(taskSort)) {
               	    	// The share-video task skips the confirmation dialog and opens its window
               	    	// directly, leaving this window open; every other daily code goes through
               	    	// showDig.
               	    	if ("new_ShareVideo".equals(taskEntity.getTaskCode())) {
               		        ShareVideoCenter windows = new ShareVideoCenter(context,((Launcher)context).getWindowLp());
               		        Launcher.getInstance(context).CreateWindow(windows,"ShareVideoCenter",context.getString(R.string.share_video),"");
               	    	}else {
               	    		String code = taskEntity.getTaskCode();
               	    		showDig(code);
                        }
               	    } 
				}else{
					MobileCircleTools.toLogin(context);
				}       
				
			}
		});
	}
	
	/**
	 * Builds the prompt by formatting to_complete_task with a label chosen by code, then shows a
	 * yes/no dialog; a code with no match leaves msg without text but still shows the dialog.
	 */
	private void showDig(final String code) {
		String msg = "";
		
		 if (PUBLISHARTICLE.equals(code)) {
				msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.publish_dynamic));
		 } else if (THEMESHARE.equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.theme_center));
		 } else if (INVITEFRIEND.equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.invite_friends));
		 } else if (INSTALLAPP.equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.install_app));
		 } else if (SEARCH.equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.search));
		 } else if (ADDFRIEND.equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.MenuContactAdd));
		 }
		
		 else if ("new_Reading".equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.DeskIE));
		 }else if ("new_CircleOfFriends".equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.ssdk_wechatmoments));
		 }else if ("new_WeixinGroup".equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.ssdk_wechat));
		 }else if ("new_ShareRevenue".equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task,context.getString(R.string.share));
		 }else if ("new_InstalledApp".equals(code)) {
			 msg = StringUtil.stringFormat(context, R.string.to_complete_task, context.getString(R.string.comm_btn_downloading_fail));
		 }


		 new CommonDialog(context)
         .setTitle(context.getString(R.string.Tips))
         .setMessage(msg)
         .setPositiveButton(context.getString(R.string.yes),
                                            new android.content.DialogInterface.OnClickListener() {
     // On yes, a floating hint with the task name, reward and detail is shown only while the task
     // is unfinished (status 0); toCompleteTodayTask runs for any status.
     public void onClick(DialogInterface dialog,
             int which) {
    	 if (Launcher.getInstance(context) != null) {
    			if (taskEntity.getStatus() == 0) {
    				Launcher.getInstance(context).showSuspensionWnd(taskEntity.getTaskName()+",完成可得"+taskEntity.getRewardBean()+context.getString(R.string.gold_coin), taskEntity.getDetail());
    			}
    		}
         toCompleteTodayTask(code);
     }
}).setNegativeButton(context.getString(R.string.no),
                                            new android.content.DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog,
             int which) {
         // No just dismisses the dialog; no task code is recorded and this window stays open.
         dialog.cancel();
     }
}).show();
}

		

		/**
		 * Starts the action for a daily task code; most branches record the code with
		 * Setting.setWndTask first and then close this window. SEARCH and the new_ codes record
		 * nothing, and new_ShareRevenue and new_InstalledApp leave the window open.
		 */
		protected void toCompleteTodayTask(String code) {
			final String sTask = code;
			 if (PUBLISHARTICLE.equals(sTask)) {
				 Setting.setWndTask(PUBLISHARTICLE);
				 // The publish window is only created when a Launcher instance exists, but Close
				 // runs either way.
				 if (Launcher.getInstance(context) != null) {
					 Launcher.getInstance(context).CreateWindow(
							 new PublishViewControl(context,
									 ((Launcher) context).getWindowLp(),
									 false), "PublishViewControl",
							 context.getString(R.string.publish_dynamic),
							 "");
				 }
					Close();
		     } else if (THEMESHARE.equals(sTask)) {
		    	 Setting.setWndTask(THEMESHARE);
		    	 MenuBarBase.toThemeCenter(context);
				 Close();
		     } else if (INVITEFRIEND.equals(sTask)) {
		    	 Setting.setWndTask(INVITEFRIEND);  
		    	 // The share sheet is started before Close; coins for this task are granted later
		    	 // from the share callback through doTodayTask.
		    	 showShare();
					Close();
		     } else if (INSTALLAPP.equals(sTask)) {
		    	 Setting.setWndTask(INSTALLAPP);
		    	 ((Launcher)context).showBaiduWall("YOUR_BAIDU_WALL_ID",true);
					Close();
		     } else if (SEARCH.equals(sTask)) {
		    	 MobileCircleTools.openSearchCenter(context);
					Close();
		     } else if (ADDFRIEND.equals(sTask)) {
		    	 Setting.setWndTask(ADDFRIEND);
			     ((Launcher) context).CreateWindow(new FriendsAndFans(
							context, ((Launcher) context).getWindowLp(),FriendsAndFans.SUGGEST_FIRENDS),
							"FriendsAndFans", context.getString(R.string.MenuContactAdd), "");
					Close();
		     }
		     else if ("new_Reading".equals(sTask)) {
					       Execute.ShowIEMenu(context);
                 Close();
               }else if ("new_CircleOfFriends".equals(sTask)) {
              	   // Shares the help page to the WechatMoments platform; the callback grants coins
              	   // only when isCompleteToday returns true for new_CircleOfFriends, and Close
              	   // runs right after starting the share rather than waiting for it.
              	   MobileCircleTools.showShare(context,Execute.processUrl(context,"http://www.vista-share.example/api/makemoney/help/index.aspx"),
              			   context.getString(R.string.share_teacher_title),context.getString(R.string.share_teacher_text),WechatMoments.NAME, new CallBack() {
							public void callBack(Object o) {
								if (MobileCircleDataHelper.isCompleteToday(context, "new_CircleOfFriends")) {
				                    MobileCircleDataHelper.addCoins(context,
				                    Setting.getUserInfo(context).UserName, "new_CircleOfFriends");
				                }
							}
						});
                    Close();
               }
               else if ("new_WeixinGroup".equals(sTask)) {
            	   // Same flow as the moments share but aimed at the Wechat platform and keyed on
            	   // new_WeixinGroup, so the two tasks are checked and credited separately.
            	   MobileCircleTools.showShare(context,Execute.processUrl(context,"http://www.vista-share.example/api/makemoney/help/index.aspx"),
            			   context.getString(R.string.share_teacher_title),context.getString(R.string.share_teacher_text),Wechat.NAME, new CallBack() {
							public void callBack(Object o) {
								if (MobileCircleDataHelper.isCompleteToday(context, "new_WeixinGroup")) {
				                    MobileCircleDataHelper.addCoins(context,
				                    Setting.getUserInfo(context).UserName, "new_WeixinGroup");
				                }
							}
						});
                    Close();
               }
               else if ("new_ShareRevenue".equals(sTask)) {
            	   ((Launcher) context).CreateWindow(new InvitationApprenticeViewControl(
							context, ((Launcher) context).getWindowLp())
							,"InvitationApprenticeViewControl", context.getString(R.string.Invite_apprentice), "");
               }else if ("new_InstalledApp".equals(sTask)) {
            	   // Shows the install progress from a fresh InstalApplHelper; this branch does
            	   // not close the window.
            	   new InstalApplHelper().showProgress(context);
            	   
               }
               
			 }
			       
	/**
	 * Records the task code with Setting.setMenuTask, shows the floating hint only for an
	 * unfinished task, then always closes. For a task named X with a reward of 20 the hint reads
	 * X, two spaces, the fixed literal, 20 and the gold_coin string.
	 */
	protected void toCompleteNewTask() {
		    final String code = taskEntity.getTaskCode();
		    Setting.setMenuTask(code);
        if (Launcher.getInstance(context) != null) {
            if (taskEntity.getStatus() == 0) {
                Launcher.getInstance(context).showSuspensionWnd(taskEntity.getTaskName()+"  "+"完成可得"+taskEntity.getRewardBean()+context.getString(R.string.gold_coin), taskEntity.getDetail());
            }
        }
        Close();
	}

	@Override
	public void FireSpecialOperate() {
		// Two-step back handling: the first call shows a toast and sets isCanclose, so the next
		// call closes the window.
		if (isCanclose) {
			Close();
		} else {
				ToastUtils.showLongToast(R.string.wnd_back_again);
				isCanclose = true;
		}
	}
		
			  
			
	
	/**
	 * Opens the share sheet for the invite task; when isDeaultLauncher returns true it returns at
	 * once and nothing is shared, though the caller still closes the window.
	 */
	public void showShare() {
        if (MobileCircleTools.isDeaultLauncher(context)) {
            return;
        }
        
        // The floating task hint is closed before the share sheet so it does not cover it.
        if (Launcher.getInstance(context) != null) {
            Launcher.getInstance(context).closeSuspensionWmd();
        }

        // 复制分享图标到分享目录
        String dir = Setting.SDCardDir + "shareDir/";
        // mkdirs creates the share directory and any missing parents, so the icon copy below has a
        // place to write.
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // The copy must finish before setImagePath and show, because the share reads the icon from
        // this exact path.
        Setting.copyImage2Data(context, R.drawable.icon, dir + "shareicon.png");
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(context.getString(R.string.share_title));
        // titleUrl 标题链接
        oks.setTitleUrl("http://www.vista-share.example/share_windows.htm");
        oks.setText(context.getString(R.string.share_text));
        // 本地图片
        oks.setImagePath(dir + "shareicon.png");
        oks.setUrl("http://www.vista-share.example/share_windows.htm");

        oks.setComment(context.getString(R.string.share_text));
        oks.setSite(context.getString(R.string.share_app));
        oks.setSiteUrl("http://www.vista-share.example/share_windows.htm");
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // The platform name picks the title: the moments share gets share_text as its
                // title, every other platform gets share_title.
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(context.getString(R.string.share_text));
                } else {
                    paramsToShare.setTitle(context.getString(R.string.share_title));
                }
            }
        });

        // 分享结果的回调函数
        oks.setCallback(new PlatformActionListener() {

            // Errors and cancels are ignored, so coins are only granted through onComplete.
            @Override
            public void onError(Platform platform, int action, Throwable error) {

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
               // Runs on each completed share; doTodayTask decides whether coins are actually
               // added.
               doTodayTask();
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        oks.show(context);

    }

	/**
	 * Adds INVITEFRIEND coins for the logged-in user's UserName only when isCompleteToday returns
	 * true for that code; otherwise nothing is sent.
	 */
	protected void doTodayTask() {
        if (MobileCircleDataHelper.isCompleteToday(context,
                INVITEFRIEND)){
            	MobileCircleDataHelper.addCoins(context,
                Setting.getUserInfo(context).UserName, INVITEFRIEND);
        }
	}
	}
