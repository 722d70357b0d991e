/*
 * AdInfoEx holds the details of one ad: icon bitmap, name, id, package, type and URL. The static
 * methods are called with a Context or Activity. getAdInfoList returns null, so any caller must
 * check for null before iterating. showAdDetail, ShowInterAd, CloseAd, init, showOffers, FeedBack,
 * RecommendAd and RotateAd all have empty bodies, so calling them has no effect.
 */
package com.garnetor.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import java.util.List;

public class AdControl {
	/**
	 * This is a non-static inner class, so an instance needs an enclosing AdControl object, as in
	 * new AdControl().new AdInfoEx(); every field starts null until its setter is called.
	 */
	public class AdInfoEx
	{
		private Bitmap _adIcon;
		private String _adName;
		private String _adId;
		private String _adPackage;
		private String _adType;
		/**
		 * setAdUrl and getAdUrl read and write this field.
		 */
		private String _adAdUrl;
		
		
		public void setAdIcon(Bitmap adIcon) {
			_adIcon = adIcon;
		}
		public Bitmap getAdIcon() {
			return _adIcon;
		}
		public void setAdName(String adName) {
			_adName = adName;
		}
		public String getAdName() {
			return _adName;
		}
		public void setAdId(String adId) {
			_adId = adId;
		}
		public String getAdId() {
			return _adId;
		}
		public void setAdPackage(String adPackage) {
			_adPackage = adPackage;
		}
		public String getAdPackage() {
			return _adPackage;
		}
		public void setAdType(String adType) {
			_adType = adType;
		}
		public String getAdType() {
			return _adType;
		}
		public void setAdUrl(String adUrl) {
			_adAdUrl = adUrl;
		}
		public String getAdUrl() {
			return _adAdUrl;
		}
	}
	public static List<AdInfoEx> getAdInfoList(Context context)
	{
		return null;
	}
	public static void showAdDetail(Context context,AdInfoEx adInfo)
	{
		
	}
	public static void ShowInterAd(Context context,LinearLayout lineAdLayout) {
		
	}
	public static void CloseAd(Activity activity) {		
		
	}
	public static void init(Activity activity)
	{
		
	}
	public static void showOffers(Context context)
	{
		
	}
	public static void FeedBack(Context context)
	{
		
	}
	public static void RecommendAd(Context context,MyImageView mImageView)
	{
		
	}
	public static void RotateAd(Activity activity)
	{

	}
}
