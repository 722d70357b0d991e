package com.jallaren.task;

import android.app.Activity;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shares through the share service; the share stand-in answers cancelled.
 */
public class ShareUtil {

	/** Shares a picture (a file path) of one's invitation to the named platform. */
	public static void shareInvitationImage(Activity activity, String platform, String imagePath) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(platform);
		oks.setImagePath(imagePath);
		oks.show(activity);
	}
}
