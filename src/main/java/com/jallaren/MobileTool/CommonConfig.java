package com.jallaren.MobileTool;

import com.jallaren.Setting;

public class CommonConfig {
	public static final boolean DEBUG                        = false;
	public static final boolean DEBUG_FAKE_PAY               = false;
	public static final boolean LOGF                         = false;
	public static String sMobanRoot;
	public static String sWebRoot;
	public static final String sDesKEY="Password";	
	/**
	 * These URLs are joined when the class loads, so later changes to their roots don't reach
	 * them.
	 */
	public static final String sUrlAddTask=Setting.WebRoot+"tools/AddTask.aspx";	
	/**
	 * Built from Setting.WebRoot, like the other tool URLs.
	 */
	public static final String sURLGetUserCount=Setting.WebRoot+"tools/GetUserCount.aspx";
	public static final String sURLRemoteDesktop="http://www.apphome.example/help/remotedesktop.html";
	public static final String sMd5KEY = "WEiChong03_69";	
	/** Theme making: uploads the picture the user chose ("File"); the XML answer has success and FilePath. */
	public static final String sURLUploadWallpaper=Setting.WebRoot+"tools/UploadWallpaper.aspx";
	/** Theme favourites: UserName, StyleId, FingerPrint; the XML answer has success and the echoed FingerPrint. */
	public static final String sURLCollectStyle=Setting.WebRoot+"tools/CollectStyle.aspx";
	public static final String sURLCancelCollectStyle=Setting.WebRoot+"tools/CancelCollectStyle.aspx";
	/** Third-party login: the account's profile (headPath, NickName, PartID, ...) and LoginWay. */
	public static final String sURLSendThridLogin=Setting.WebRoot+"api/sso/ThridLogin.aspx";
	/** Magic beans a paid mood post costs. */
	public static final String sMood_Modou="10";
	/** Default voice speaker (VoiceSpeaker config) outside English. */
	public static final String sVoiceSpeaker="vixq";
	public static final String ACTION_UPDATE_DATA            = "COM.VELNENO.ACTION.FAVOR_ACTION_UPDATE_DATA";
	public static final String FLAG_UPDATE_DATA              = "FAVOR_FLAG_UPDATE_DATA";
}
