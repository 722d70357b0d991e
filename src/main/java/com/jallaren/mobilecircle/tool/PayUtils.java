package com.jallaren.mobilecircle.tool;

import android.content.Context;

import com.fenravan.DecorCenter.DecorDetailInfo;
import com.fenravan.DecorCenter.DecorThemeInfo;
import com.fenravan.DecorCenter.PayInfo;
import com.jallaren.ad.ToastUtils;

/**
 * Paying for a theme or font. The item is paid with the coins the user holds (buyTheme / buyFont
 * ask before charging and open the recharge when the coins don't reach); WeChat in-app payment
 * can't be had here, so it never pays: the user is told and the item stays unpaid.
 */
public class PayUtils {
	/** The item being paid for (a DecorThemeInfo or DecorDetailInfo); cleared once it is paid. */
	public static Object obj;

	private Context context;
	private Object info;

	public PayUtils(Context context) {
		this.context = context;
	}

	public PayUtils(Context context, Object info) {
		this.context = context;
		this.info = info;
	}

	/**
	 * Holds the item in obj and asks for its coin payment: a font through buyFont, a theme through
	 * buyTheme.
	 */
	public void showPayDialog() {
		obj = info;
		if (info instanceof DecorThemeInfo) {
			DecorThemeInfo themeInfo = (DecorThemeInfo) info;
			if (MobileCircleTools.isFont(themeInfo.status)) {
				MobileCircleTools.buyFont(context, themeInfo);
			} else {
				MobileCircleTools.buyTheme(context, new PayInfo(themeInfo), themeInfo.title);
			}
		} else if (info instanceof DecorDetailInfo) {
			DecorDetailInfo detailInfo = (DecorDetailInfo) info;
			MobileCircleTools.buyTheme(context, new PayInfo(detailInfo), detailInfo.title);
		}
	}

	/**
	 * @param attach the order's attach text ("code^flag^price")
	 * @param money  the price in the smallest unit
	 */
	public void payByWeichat(String attach, String title, int money, int flag) {
		ToastUtils.showLongToast(context, "您尚未安装微信客户端，请安装后重试");
	}
}
