/*
 * Wraps the cn.waps AppConnect advertising SDK behind static helpers for the launcher: startup
 * preloading, pop-up and banner ads, feedback, an offers wall, point balance changes, and ad
 * detail handling. Each helper gets the AppConnect instance for the given context and forwards to
 * it. Every method catches and discards any Exception, so SDK failures never reach callers. Call
 * init before the other helpers so that the preload step has run.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import cn.waps.AdInfo;
import cn.waps.AppConnect;
import cn.waps.AppListener;

import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.R;
import com.jallaren.Setting;

import java.util.List;

public class AdControl {
	/**
	 * The instance is fetched before the Wi-Fi check, so it is obtained even off Wi-Fi. Ad info
	 * and the pop-up ad are preloaded only when Setting.isWifiConnected returns true.
	 */
	public static void init(final Launcher context) {
	    try {
		    AppConnect.getInstance(context);
		    if(Setting.isWifiConnected(context))
		    {
			    AppConnect.getInstance(context).initAdInfo();
				AppConnect.getInstance(context).initPopAd(context);
				AppConnect.getInstance(context).setPopAdBack(true);
		    }
	    } catch (Exception ex) { }
	}
	public static void GuessApp(Context context,Execute exe) {
		try {
			AppConnect.getInstance(context).initPopAd(context);
			// The no-data listener is registered before showPopAd runs, so it is already in place
			// when the pop-up is shown.
			AppConnect.getInstance(context).setPopAdNoDataListener(new AppListener() {
				@Override
				public void onPopNoData() {
				}
			});
			AppConnect.getInstance(context).showPopAd(context);
		} catch (Exception ex) {}
	}
	public static void ShowInterAd(Context context,LinearLayout la_inter) {
		try {
			AppConnect.getInstance(context).showBannerAd(context, la_inter);
		} catch (Exception ex) {}
	}
	public static void CloseAd(Activity context) {
		try {
			AppConnect.getInstance(context).close();
		} catch (Exception ex) {}
	}
	public static void getPoints(Launcher context) {
		try {
			AppConnect.getInstance(context).getPoints(context);
		} catch (Exception ex) {}
	}
	/**
	 * The amount is passed to the SDK unchanged; this helper does no range or sign check.
	 */
	public static void spendPoints(Launcher context,int money) {
		try {
			AppConnect.getInstance(context).spendPoints(money,context);
		} catch (Exception ex) {}
	}
	public static void awardPoints(Launcher context,int money) {
		try {
			AppConnect.getInstance(context).awardPoints(money,context);
		} catch (Exception ex) {}
	}
	public static void FeedBack(Context context) {
		try {
			AppConnect.getInstance(context).showFeedback(context);
		} catch (Exception ex) {}
	}
	public static void showOffers(final Launcher context) {
		try {
			AppConnect.getInstance(context).showOffers(context);
			// The listener is set right after the offers wall opens. When the wall closes,
			// getPoints runs again to refresh the point balance.
			AppConnect.getInstance(context).setActPointsListener(new AppListener() { 
			@Override
			   public void onOffersClose() {
			      AppConnect.getInstance(context).getPoints(context);
			      super.onOffersClose();
			   }
			});
		} catch (Exception ex) {}
	}	 
	@SuppressWarnings("static-access")
	public static void showAdDetail(final Context context,final AdInfo adInfo) {
		// A null adInfo does nothing.
		if (adInfo!=null) {
			try {
				// If the package is installed, it is launched directly. Otherwise a confirm dialog
				// is shown, and Confirm downloads the ad by its id.
				if (SystemInfo.hasInstalled(context, adInfo.getAdPackage()))
					Execute.ExcuteApp(context, adInfo.getAdPackage());
				else
					new CommonDialog(context)
					.setTitle(Setting.GetText(context, "Alarm"))
					.setMessage(context.getString(R.string.recommend_tips, adInfo.getAdName()))
					.setIconId(R.drawable.icon_question)
					.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	AppConnect.getInstance(context).downloadAd(context, adInfo.getAdId());
					    }
					})
					.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).show();
			} catch (Exception e) {}
		}
	}
	public static List<AdInfo> getAdInfoList(Context context)
	{
		// Returns null if the SDK call throws, so callers must handle a null list.
		List<AdInfo> infoList = null;
		try {
			infoList = AppConnect.getInstance(context).getAdInfoList();
		} catch (Exception ex) {}
		return infoList;
	}
}
