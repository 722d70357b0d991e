/*
 * Provides a two-entry top bar for a video wallpaper detail screen. It holds the
 * MobileVedioWallpaperDetail passed in, so volume changes reach that screen directly rather than
 * through getParent. Entry 0 shows VedioUtil's voice seek bar and forwards the chosen value to
 * setVoice. Entry 1 opens a fixed help page address through Execute.VisitUrl.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.mobilecircle.MobileVedioWallpaperDetail;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.MobileTool.VedioUtil;
import com.garnetor.mobiletool.Execute;

public class WallPaperVedioDetailTopMenuBar extends CommonTopMenuBar {
    /**
     * Set once in the constructor and used only in the seek-bar callback; it must be non-null by
     * the time a value arrives.
     */
    private MobileVedioWallpaperDetail mMobileVedioWallpaperDetail;
	public WallPaperVedioDetailTopMenuBar(Context mContext,AbsoluteLayout.LayoutParams layoutParams,MobileVedioWallpaperDetail mMobileVedioWallpaperDetail) {
		super(mContext);
		this.mMobileVedioWallpaperDetail=mMobileVedioWallpaperDetail;
		setLayoutParams(layoutParams);
	}

	@Override
	public String[] getTitles() {
		return new String[]{context.getString(R.string.menu_voice),context.getString(R.string.menu_lockscreen)
				};
	}

	@Override
	public OnClickListener[] getListeners() {
		return initEvent();
	}
	/**
	 * Two listeners, matching the two titles: index 0 (menu_voice) shows the seek bar, and index 1
	 * (menu_lockscreen) opens the help page.
	 */
	private OnClickListener[] initEvent() {
      OnClickListener listenrs[]=new OnClickListener[2];
      listenrs[0]=new OnClickListener() {

		@Override
		public void onClick(View v) {
			showVoice();
		}
	};
	listenrs[1]=new OnClickListener() {

		@Override
		public void onClick(View v) {
			Execute.VisitUrl(context, "http://www.apphelp.example/API/help.aspx");
		}
	};
	return listenrs;
}
	
	/**
	 * The callback's argument is cast to Float, so VedioUtil must deliver a Float; any other type
	 * throws ClassCastException when the value arrives.
	 */
	protected void showVoice() {
		   VedioUtil.ShowVoiceSeekBar(context, new CallBack() {
		   @Override
		public void callBack(Object objs) {
			mMobileVedioWallpaperDetail.setVoice((Float)objs);
		}
		});
	  }
}
