/*
 * String constants that name the actions of app-wide events, such as a recharge success, refreshes
 * after a theme or video download, an address submit and user-info or list refreshes. Senders and
 * receivers match an event by comparing these strings.
 */
package com.jallaren.MobileTool;

public class EventBusAction {
	//充值成功事件
	public static final String Pay_Recharge_MB_Success = "Pay_Recharge_MB_Success";

	//主题下载后刷新主题事件
	public static final String RERESHTHEME = "RERESHTHEME";
	/**
	 * The only non-final field: one mutable static slot shared by every caller. It is null until
	 * something assigns it.
	 */
	public static String Current_Action;
	//提交成功后刷新
	public static final String SUBMIT_ADDRESS="SUBMIT_ADDRESS";
	
	//超级视频下载后刷新视频事件
	public static final String RERESHVIDEO = "RERESHVIDEO";
	//存储QQ消息记录
	public static final String SAVE_QQ_MSG = "SAVE_QQ_MSG";
	
	//刷新用户信息
	public static final String RereshUserInfo = "RERESHUSERINFO";
	
	//刷新用户信息成功
	public static final String RereshUserInfoSuccess = "RERESHUSERINFO_SUCCESS";
	
    //刷新拼团列表显示
    public static final String RefreshCollage="REFRESH_COLLAGE";//拼团

    //刷新我的分销列表
    public static final String RefreshGroupSaleList="REFRESH_GROUP_SALE_LIST";

}
