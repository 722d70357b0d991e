package com.miraria.control;

import android.content.Context;

import com.ixrinix.onekeyshare.ShareBuilder;
import com.miraria.R;

import cn.sharesdk.framework.ShareSDK;

/**
 * Shares the app through the share panel.
 */
public class ShareHelper {
	public static void share(Context context) {
		ShareSDK.initSDK(context);
		ShareBuilder builder = new ShareBuilder();
		builder.prepare();
		builder.setTitle(context.getString(R.string.share_title));
		builder.setText(context.getString(R.string.share_text));
		builder.setSite(context.getString(R.string.ProductName));
		builder.show(context);
	}
}
