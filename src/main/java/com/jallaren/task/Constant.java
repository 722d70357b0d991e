package com.jallaren.task;

import android.os.Environment;

/**
 * Addresses of the task, help and agreement pages and of the WeChat bind call, and the folder
 * that downloaded apps are saved in.
 */
public class Constant {
	/** 用户服务条款 */
	public static final String sUrlLaws = "http://www.apphome.example/help/laws.html";
	/** 隐私权声明 */
	public static final String sUrlPrivate = "http://www.apphome.example/help/private.html";
	/** 支付说明 */
	public static final String sUrlPayTips = "http://www.apphome.example/help/paytips.html";
	/** 幸运转盘 */
	public static final String sTableRoll = "http://www.apphome.example/Activity/TableRoll/Index.aspx";
	/** 邀请好友 */
	public static final String sUrlInviteFriend = "http://www.apphome.example/Activity/InviteFriend/Index.aspx";
	/** 任务大厅 */
	public static final String sUrlHall = "http://www.apphome.example/Activity/TaskHall/Index.aspx";
	/** 绑定微信 */
	public static final String BindWechat = "http://www.apphome.example/api/makemoney/BindWechat.aspx";
	/** Downloaded apps are saved here, as PATH_DATA + "/" + file name. */
	public static final String PATH_DATA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
}
