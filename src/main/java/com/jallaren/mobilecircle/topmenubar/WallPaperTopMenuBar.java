/*
 * Builds a three-entry top bar for the wallpaper center. getTitles and getListeners return
 * index-aligned arrays of length three. The first two entries pop up MenuPanel menus, and the
 * third defers to MenuBarBase.showMoreMenu. Each menu's click handler turns the selected key into
 * a call on the parent view, cast to MobileWallpaperCenter. A panel is added to the Launcher's al
 * only when a Launcher instance exists, and an exception while building one is swallowed.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileWallpaperCenter;
import com.jallaren.control.EventPool;

public class WallPaperTopMenuBar extends CommonTopMenuBar 
{

	public WallPaperTopMenuBar(Context mContext,AbsoluteLayout.LayoutParams layoutParams) {
		super(mContext);
		setLayoutParams(layoutParams);
	}

	/**
	 * Order matters: recommend_menu goes with showSuggest, sorts_menu with showSort and more_menu
	 * with showMoreMenu, matching initEvent's indexes 0, 1 and 2.
	 */
	@Override
	public String[] getTitles() {
		return new String[]{context.getString(R.string.recommend_menu),context.getString(R.string.sorts_menu),context.getString(R.string.more_menu)};
	}

	@Override
	public OnClickListener[] getListeners() {
		return initEvent();
	}
	/**
	 * A new array is created on each call; its length of three must stay equal to the number of
	 * titles.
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
			showSort();
		}
	};
	listenrs[2]=new OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuBarBase.showMoreMenu(context);
		}
	};
	return listenrs;
}
	
   /**
    * Twelve entries. Car and Fresh have a "-" before the colon in their label part, but their keys
    * are still plain "Car" and "Fresh", as the handler expects.
    */
   protected void showSort() {
		Object values[]={
                context.getString(R.string.scenic)+":Scenic",
                context.getString(R.string.art)+":Art",
                context.getString(R.string.pet)+":Pet",
                context.getString(R.string.girl_qq)+":BeautifulGirl",
                context.getString(R.string.womenfaso)+":Womenfaso",
                context.getString(R.string.car)+"-:Car",
                context.getString(R.string.movie)+":Movie",
                context.getString(R.string.cartoon2)+":Cartoon",
                context.getString(R.string.fresh)+"-:Fresh",
                context.getString(R.string.love)+":Love",
                context.getString(R.string.classic)+":Classic",
                context.getString(R.string.personality)+":Personality",
        };
		// A failure while constructing or attaching the panel is caught silently; errors inside
		// the click handler happen later and are not covered here.
		try {
			MenuPanel menuPanel = new MenuPanel(context, values);
			menuPanel.setTag("MenuPanel_1");
			menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent eventArgs) {
					String sM = eventArgs.getPara().toString();
                    // Each key sends a fixed literal to setType, passed verbatim. The literals
                    // start with letters a to l, whose order differs from menu order: Personality,
                    // last in the menu, sends the c-prefixed value, and Cartoon, eighth, sends the
                    // f-prefixed one.
                    if(sM.equals("Scenic"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("a风景");
                    }else if(sM.equals("Art"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("b艺术");
                    }else if(sM.equals("Pet"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("g宠物");
                    }else if(sM.equals("BeautifulGirl"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("i美女");
                    }else if(sM.equals("Womenfaso"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("j型男");
                    }else if(sM.equals("Car"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("k汽车");
                    }else if(sM.equals("Movie"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("l影视");
                    }else if(sM.equals("Cartoon"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("f卡通");
                    }else if(sM.equals("Fresh"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("e清新");
                    }else if(sM.equals("Love"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("d爱情");
                    }else if(sM.equals("Classic"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("h经典");
                    }else if(sM.equals("Personality"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("c个性");
                    }
				}
			});
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).al.addView(menuPanel);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Six entries. Only Newest and Hot change the type ("new", "hot"); the other four call their
	 * own parent methods: changeToAlbum, changeToLocal, getAlbum and takePicture.
	 */
	protected void showSuggest() {
		Object values[]={
                context.getString(R.string.newest)+":Newest",
                context.getString(R.string.hot)+":Hot",
                context.getString(R.string.album)+"-:Album",
                context.getString(R.string.local)+":Local",
                context.getString(R.string.lancher_set_headpic_album)+":PhotoAlbum",
                context.getString(R.string.update_take_photo)+":UpdatePhoto",
        };
		try {
			MenuPanel menuPanel = new MenuPanel(context, values);
			menuPanel.setTag("MenuPanel_1");
			menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent eventArgs) {
					// getPara() must be non-null. Matching is exact and case-sensitive, and an
					// unmatched key is ignored.
					String sM = eventArgs.getPara().toString();
                    if(sM.equals("Newest"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("new");
                    }else if(sM.equals("Hot"))
                    {
                    	((MobileWallpaperCenter)getParent()).setType("hot");
                    }else if(sM.equals("Album"))
                    {
                    	((MobileWallpaperCenter)getParent()).changeToAlbum();
                    }else if(sM.equals("Local"))
                    {
                    	((MobileWallpaperCenter)getParent()).changeToLocal();
                    }else if(sM.equals("PhotoAlbum"))
                    {
                    	((MobileWallpaperCenter)getParent()).getAlbum();
                    }else if(sM.equals("UpdatePhoto"))
                    {
                    	((MobileWallpaperCenter)getParent()).takePicture();
                    }
				}
			});
			// With no Launcher instance, the built panel is dropped without being displayed.
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).al.addView(menuPanel);
		} catch (Exception e) {
		}
	}

}
