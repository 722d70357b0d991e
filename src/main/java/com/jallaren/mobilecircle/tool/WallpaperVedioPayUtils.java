package com.jallaren.mobilecircle.tool;

import android.content.Context;

import com.garnetor.data.VideoInfo;
import com.jallaren.R;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;

/**
 * Buys a video wallpaper with Mobi through the app's resource purchase: too little Mobi opens
 * recharge, otherwise the user confirms and the server charges; the callback hears a purchase.
 */
public class WallpaperVedioPayUtils {
	/** The video being bought; cleared when a detail window opens. */
	public static String sVideoUrl = "";
	/** The resource kind of a video wallpaper for BuyResource (1 theme, 3 font). */
	private static final int FLAG_VIDEO = 2;

	private Context context;
	private VideoInfo.VideoBean data;
	private MobileCircleDataHelper.Callback callback;

	public WallpaperVedioPayUtils(Context context, VideoInfo.VideoBean data, MobileCircleDataHelper.Callback callback) {
		this.context = context;
		this.data = data;
		this.callback = callback;
	}

	public void showPayDialog() {
		sVideoUrl = data.getVideo();
		MobileCircleTools.buyResources(context, data.mobi, String.valueOf(data.getID()), FLAG_VIDEO,
				R.string.ex_style_need_buy, callback);
	}
}
