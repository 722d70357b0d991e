/*
 * Builds a three-entry top bar for the video wallpaper center. It calls the
 * MobileVedioWallpaperCenter given at construction instead of casting getParent. Entry 0 pops up a
 * MenuPanel of four "label:key" items whose handler calls setBuy or a list method on that center.
 * Entry 1 shows VedioUtil's voice seek bar with no callback, and entry 2 opens a fixed help
 * address.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileVedioWallpaperCenter;
import com.jallaren.MobileTool.VedioUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;

public class WallPaperVedioTopMenuBar extends CommonTopMenuBar {
    /**
     * Assigned once in the constructor and read only inside the menu handler, so it must be
     * non-null before a menu item is clicked.
     */
    private MobileVedioWallpaperCenter mMobileVedioWallpaperCenter;
	public WallPaperVedioTopMenuBar(Context mContext,AbsoluteLayout.LayoutParams layoutParams,MobileVedioWallpaperCenter mMobileVedioWallpaperCenter) {
		super(mContext);
		this.mMobileVedioWallpaperCenter=mMobileVedioWallpaperCenter;
		setLayoutParams(layoutParams);
	}

	@Override
	public String[] getTitles() {
		return new String[]{context.getString(R.string.mine_menu),context.getString(R.string.menu_voice),context.getString(R.string.menu_lockscreen)
				};
	}

	@Override
	public OnClickListener[] getListeners() {
		return initEvent();
	}
	/**
	 * Index order must follow getTitles: mine_menu opens showSuggest, menu_voice opens showVoice
	 * and menu_lockscreen opens the help page.
	 */
	private OnClickListener[] initEvent() {
      OnClickListener listenrs[]=new OnClickListener[3];
      listenrs[0]=new OnClickListener() {

		@Override
		public void onClick(View v) {
			showSuggest();
		}
	};
	listenrs[1]=new OnClickListener() {

		@Override
		public void onClick(View v) {
			showVoice();
		}
	};
	listenrs[2]=new OnClickListener() {

		@Override
		public void onClick(View v) {
			Execute.VisitUrl(context, "http://www.apphelp.example/API/help.aspx");
		}
	};
	return listenrs;
}
	
	/**
	 * Passing null as the callback means this class never receives the slider value, unlike the
	 * detail bar, which forwards it to setVoice.
	 */
	protected void showVoice() {
		   VedioUtil.ShowVoiceSeekBar(context, null);
	  }
	
	protected void showSuggest() {
		Object values[]={
               context.getString(R.string.menu_buy)+":menu_buy",
               context.getString(R.string.menu_download)+":menu_download",
               context.getString(R.string.my_uplode)+":my_uplode",
               context.getString(R.string.local_video)+":local_video",
       };
		try {
			MenuPanel menuPanel = new MenuPanel(context, values);
			menuPanel.setTag("MenuPanel_1");
			menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent eventArgs) {
					String sM = eventArgs.getPara().toString();
                    // menu_buy and my_uplode both go through setBuy, with argument 1 and 2
                    // respectively. The two list keys call separate show methods, and an unmatched
                    // key is ignored.
                    if(sM.equals("menu_buy"))
                    {
                    	mMobileVedioWallpaperCenter.setBuy(1);
                    }else if(sM.equals("menu_download"))
                    {
                    	mMobileVedioWallpaperCenter.showDownloadList();
                    }else if(sM.equals("local_video"))
                    {
                    	mMobileVedioWallpaperCenter.showLocalList();
                    }else if(sM.equals("my_uplode"))
                    {
                    	mMobileVedioWallpaperCenter.setBuy(2);
                    }
				}
			});
			// The panel appears only when a Launcher instance exists; otherwise it is built and
			// discarded, and exceptions above are swallowed.
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).al.addView(menuPanel);
		} catch (Exception e) {
		}
	}

}
