package com.jallaren.mobilecircle.tool;

import android.content.Context;

import com.fenravan.DecorCenter.DecorDetailInfo;
import com.fenravan.DecorCenter.DecorThemeInfo;
import com.fenravan.DecorCenter.PayInfo;
import com.jallaren.MobileTool.UrlEncode;

/**
 * Paying for a theme or font. The item is paid with the coins the user holds (buyTheme / buyFont
 * ask before charging and open the recharge when the coins don't reach), or with WeChat on the pay
 * site's page.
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
	 * Pays on the pay site's WeChat pay page (WebPayUtils), which hands the order to the WeChat
	 * app; once the page reports it paid, the pending EventBusAction is posted.
	 *
	 * @param attach the order's attach text ("code^flag^price")
	 * @param money  the price in the smallest unit
	 */
	public void payByWeichat(String attach, String title, int money, int flag) {
		new WebPayUtils(context).loadWebview(UrlEncode.encode("attach=" + UrlEncode.encode(attach) + "&body="
				+ UrlEncode.encode(title) + "&total_fee=" + money), null);
	}
}
