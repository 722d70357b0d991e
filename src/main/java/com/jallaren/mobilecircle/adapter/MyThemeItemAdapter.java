/*
 * Fills a grid of theme cards from DecorThemeInfo entries, each with a preview image and a title,
 * using the item width and image height given to the constructor. Tapping the card opens the
 * theme's detail page. Tapping the bottom bar first requires login. It then installs the theme if
 * its package is present, runs the local-file steps when the theme's zip already exists locally,
 * or otherwise calls getThmemPrice and records a Buy_Theme analytics event.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.download.DownloadUtil;
import com.jallaren.mobilecircle.MobileDecorThemeDetail;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.fenravan.DecorCenter;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.SystemInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MyThemeItemAdapter extends MyBaseAdapter implements View.OnClickListener{

	Context context;
	ArrayList<DecorCenter.DecorThemeInfo> themeInfo;
	int itemWidth;
	int itemHeight;
	final AQuery uiQuery;
	public MyThemeItemAdapter(Context context,ArrayList<DecorCenter.DecorThemeInfo> themeInfo,int itemWidth,int itemHeight) {
		super();
		this.context = context;
		this.themeInfo = themeInfo;
		this.itemWidth = itemWidth;
		this.itemHeight= itemHeight;
		uiQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero cards.
		if(themeInfo != null){
			return themeInfo.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Entries are not exposed through the adapter, and every id is 0, so callers read
		// themeInfo by position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {

		if (view == null) {
			FrameLayout rootView = DecorCenter.DectorTool.createThemeView(context);
			// When createThemeView gives no view, null is returned for this position.
			if(rootView==null){
				return null;
			}
			view = rootView;
			View rl_toutieitem = view
					.findViewById(R.id.theme_image);
			// Only the image's height is fixed to itemHeight. The card is itemWidth wide and wraps
			// its content, so the title bar adds to itemHeight.
			ViewGroup.LayoutParams params_image = rl_toutieitem.getLayoutParams();
			params_image.height = itemHeight;
			rl_toutieitem.setLayoutParams(params_image);
			// Children of a list or grid need AbsListView.LayoutParams. Other kinds of params are
			// not accepted there.
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
			ThemeHolder holder = new ThemeHolder();

			holder.iView = (MyImageView) view.findViewById(R.id.theme_image);
			holder.idView = (MyImageView) view.findViewById(R.id.theme_download);
			holder.tView = (TextView) view.findViewById(R.id.theme_name);
			holder.lView = (LinearLayout) view.findViewById(R.id.bottom);
			holder.imageAdView = (ImageView) view.findViewById(R.id.imageAdView);
			holder.layoutAd = (ViewGroup) view.findViewById(R.id.layoutAd);
			holder.txtVideoInfo = (ViewGroup) view.findViewById(R.id.theme_allFrm);
			holder.txtAdTitle = (TextView) view.findViewById(R.id.txtAdTitle);
			view.setTag(holder);
			view.setClickable(true);
		}
		
		// recycle points the shared AQuery at this card, so the id(...) calls below act on its
		// views.
		AQuery query = uiQuery.recycle(view);
		final DecorCenter.DecorThemeInfo info = themeInfo.get(pos);
		
		ThemeHolder holder = (ThemeHolder)view.getTag();
		
		// Ad parts are hidden and the info frame and download icon are shown on every bind, which
		// resets whatever state a recycled card had.
		holder.layoutAd.setVisibility(View.GONE);
		holder.txtVideoInfo.setVisibility(View.VISIBLE);
		holder.idView.setVisibility(View.VISIBLE);
		GlideUtil.loadImage(context, info.imgUrl, holder.iView);
		query.id(holder.tView).text(info.title);
		// Listeners are set on every bind so they capture this position's info rather than that of
		// the card's first use.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobileDecorThemeDetail.go_Detail(context,info.id);
			}
		});
		query.id(holder.lView).clickable(true).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!Setting.isLogined(context)){
					MobileCircleTools.toLogin(context);
				}else {

					// The path is WebRoot followed by "themefile/<pkg>/<pkg>.zip". For example,
					// package "a.b" gives "themefile/a.b/a.b.zip". Its local counterpart from
					// getLocalFile under "theme" decides which branch runs.
					String s = Setting.WebRoot+"themefile/"+info.packageName+"/"+info.packageName+".zip";
					Log.e("========>",s );
					File downFile = new File(
							DownloadUtil.getLocalFile(context, s, "theme"));
					// The installed-package check comes first, so a local zip is ignored while the
					// package is installed. The package name is passed with a trailing "|".
					if(SystemInfo.hasInstalled(context,info.packageName)){
						Execute.InstallTheme(context,info.packageName+"|", info.title);
					}else {
						// With the local file present, deleteFile, zipApk and applyTransTheme run
						// in that order on its path.
						if(downFile.exists()){
							Execute.deleteFile(downFile.getAbsolutePath());
							Execute.zipApk(downFile.getAbsolutePath());
							Execute.applyTransTheme(context, info.title);

						}else {
							//收费
							MobileCircleTools.getThmemPrice(context,info);
							MobclickAgent.onEvent(context, "Buy_Theme");
						}
					}

				}

			}
		});
		return view;
	}
	/**
	 * Views cached once per card. Several of them are used only to reset visibility on each bind.
	 */
	private class ThemeHolder{
		MyImageView iView;
		MyImageView idView;
		TextView tView;
		LinearLayout lView;
		ImageView imageAdView;
		ViewGroup layoutAd;
		ViewGroup txtVideoInfo;
		TextView txtAdTitle;
	}
	@Override
	public void onClick(View view) {

	}

}
