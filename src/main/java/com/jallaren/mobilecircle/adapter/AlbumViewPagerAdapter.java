/*
 * Pages through wallpaper album entries in a ViewPager, with one prebuilt view per album.
 * albumInfos and pageViews are read in parallel by position, so pageViews must hold at least
 * getCount entries and each page view must be an ImageView. instantiateItem attaches the page,
 * loads its image through GlideUtil and installs a click handler that may open the theme center
 * window. destroyItem detaches the page again.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileThemeCenter;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.fenravan.DecorCenter;
import com.garnetor.lib.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {
	private ArrayList<DecorCenter.DecorAlbumInfo> albumInfos;
	private List<View> pageViews;
	private Context context;
	private int albumWidth;
	public ArrayList<DecorCenter.DecorAlbumInfo> getAlbumInfos() {
		return albumInfos;
	}
	
	/**
	 * Replaces both lists together and refreshes, so that they stay aligned by index.
	 */
	public void setAlbumInfos(ArrayList<DecorCenter.DecorAlbumInfo> albumInfos,List<View> pageViews) {
		this.albumInfos = albumInfos;
		this.pageViews=pageViews;
		notifyDataSetChanged();
	}
	public AlbumViewPagerAdapter(List<View> pageViews,ArrayList<DecorCenter.DecorAlbumInfo> albumInfos,Context context,int albumWidth,int width) {
		this.albumInfos = albumInfos;
		this.pageViews=pageViews;
		this.context=context;
		this.albumWidth=albumWidth;
	}
	@Override
	public int getCount() {
		if(albumInfos==null)
			return 0;
		return albumInfos.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removes the page view that instantiateItem returned for this page, if there is one.
		if (object != null) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View v=pageViews.get(position);
		((ViewPager) container).addView(v);
		if(albumInfos != null) {
			final DecorCenter.DecorAlbumInfo info = albumInfos.get(position);
			if(info != null) {
				ImageView iv_img = (ImageView) v;
				// Uses the album's own image URL when present and otherwise builds one from its
				// dir, with fos_dc_none passed as the default drawable.
				GlideUtil.loadImage(context, info.imgUrl != null ? info.imgUrl : DecorCenter.DectorTool.getWallpaperAlbumURL(info.dir), iv_img, R.drawable.fos_dc_none);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only albums without a dir whose style is null, windows or android react
						// to a tap. Any open theme center is closed first, then a new
						// MobileThemeCenter window is created with that style and key. The context
						// must be the Launcher for the cast.
						if(info.dir ==null &&(info.style==null || info.style.equals("windows") || info.style.equals("android"))) {
							MobileCircleTools.closeThemeCenter(context);
							Launcher.getInstance(context).CreateWindow(new MobileThemeCenter(context,((Launcher)context).getWindowLp(),info.style,null,info.key,null), "MobileThemeCenter", context.getString(R.string.theme_center), "");
						}
					}
				});
			}
		}
		return v;
	}

	@Override
	public int getIconResId(int index) {
		// Every page uses the same indicator icon.
		return R.drawable.fos_common_indicator;
	}
}
