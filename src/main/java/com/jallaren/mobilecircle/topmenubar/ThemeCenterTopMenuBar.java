/*
 * Builds a four-entry top bar for the theme center. getTitles and getListeners return arrays of
 * the same length, four each, that line up by index. The first two listeners pop up MenuPanel
 * menus, and the last two pass control to MenuBarBase navigation helpers. Each menu is described
 * by "label:key" strings and is attached to the Launcher's al view. Its click handler maps the
 * chosen key to a call on the bar's parent view, which must be a MobileThemeCenter. Nothing is
 * cached: listeners and panels are rebuilt on every call.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileThemeCenter;
import com.jallaren.control.EventPool;

public class ThemeCenterTopMenuBar extends CommonTopMenuBar 
{

	/**
	 * The layout params are applied after super(mContext), so the base view is fully constructed
	 * first; the caller decides where the bar sits in its AbsoluteLayout.
	 */
	public ThemeCenterTopMenuBar(Context mContext,AbsoluteLayout.LayoutParams layoutParams) {
		super(mContext);
		setLayoutParams(layoutParams);
	}

	/**
	 * Builds a new listener array on each call, and its order must match getTitles. Index 0
	 * (theme_library) opens showLibrary, 1 (mine_menu) opens showMine, 2 (font_library) calls
	 * toWordsCenter and 3 (wallpaper_library) calls toPaperCenter.
	 */
	private OnClickListener[] initEvent() {
		OnClickListener listenrs[]=new OnClickListener[4];
		listenrs[0]=new OnClickListener() {

			@Override
			public void onClick(View v) {
			       showLibrary();
			}
		};
		listenrs[1]=new OnClickListener() {

			@Override
			public void onClick(View v) {
			        showMine();
			}
		};
		listenrs[2]=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// context is the field inherited from CommonTopMenuBar and is read when the click
				// happens, not when the listener is built.
				MenuBarBase.toWordsCenter(context);
			}
		};
		listenrs[3]=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuBarBase.toPaperCenter(context);
			}
		};
		return listenrs;
	}
   /**
    * Five entries. Four keys set a type string on the parent (self, save, buy, friends), while
    * ThemeLocal calls changeToLocal instead.
    */
   protected void showMine() {
	   // Menu items are "label:key"; the key is what the click listener receives
	   Object values[]={
               context.getString(R.string.theme_ofme)+":ThemeMine",
               context.getString(R.string.my_collection)+":ThemeCollection",
               context.getString(R.string.theme_buy)+":ThemeBuy",
               context.getString(R.string.theme_local)+"-:ThemeLocal",
               context.getString(R.string.theme_friends)+":ThemeFriends",
       };
		// Any exception from building the panel or adding it to the launcher is caught and
		// dropped, so the menu just does not appear. The listener body runs later, outside this
		// try.
		try {
			MenuPanel menuPanel = new MenuPanel(context, values);
			menuPanel.setTag("MenuPanel_1");
			// OperateEventListener is an inner class of EventPool, so Java needs an enclosing
			// instance; a new EventPool is created only to construct it.
			menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent eventArgs) {
					// getPara() must be non-null here. The key is compared with exact,
					// case-sensitive equals, and a key with no branch does nothing.
					String sM = eventArgs.getPara().toString();
                    if(sM.equals("ThemeMine"))
                    {
                    	((MobileThemeCenter)getParent()).setType("self");
                    }else if(sM.equals("ThemeCollection"))
                    {
                    	((MobileThemeCenter)getParent()).setType("save");
                    }else if(sM.equals("ThemeBuy"))
                    {
                    	((MobileThemeCenter)getParent()).setType("buy");
                    }else if(sM.equals("ThemeLocal"))
                    {
                    	((MobileThemeCenter)getParent()).changeToLocal();
                    }else if(sM.equals("ThemeFriends"))
                    {
                    	((MobileThemeCenter)getParent()).setType("friends");
                    }
				}
			});
			// getInstance is called twice. If it returns null, the panel is built but never shown.
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).al.addView(menuPanel);
		} catch (Exception e) {
		}
		
	}
   /**
    * Items are "label:key" strings, and a nested Object[] pairs a parent entry with an array of
    * child entries. The handler has no branch for the parent key ThemeSorts, so only its ten
    * children act. A "-" before the colon stays with the label, so the keys compared below carry
    * no dash.
    */
   protected void showLibrary() {
		Object values[]={
	               context.getString(R.string.theme_new)+":ThemeNew",
	               context.getString(R.string.theme_hot)+":ThemeHot",
	               context.getString(R.string.theme_fine)+"-:ThemeFine",
	               new Object[]{
	            		   context.getString(R.string.theme_sorts)+"-:ThemeSorts",
	            		   new Object[]{
	            				   context.getString(R.string.emotion_mood)+":Emotion",
	            				   context.getString(R.string.cartoon)+":Cartoon",
	            				   context.getString(R.string.individuality)+":Individuality",
	            				   context.getString(R.string.scenery)+":Scenery",
	            				   context.getString(R.string.art_design)+"-:ArtDesign",
	            				   context.getString(R.string.sporty_cars)+":SportyCars",
	            				   context.getString(R.string.games)+":Games",
	            				   context.getString(R.string.audio_video)+":AudioVideo",
	            				   context.getString(R.string.handsome_guys)+":HandsomeGuys",
	            				   context.getString(R.string.animals)+":Animals",
	            		   }
	               },
	               context.getString(R.string.theme_make)+":ThemeMake",
	               context.getString(R.string.theme_search)+":ThemeSearch",
	               context.getString(R.string.theme_person)+":ThemePerson",
	       };
			try {
				MenuPanel menuPanel = new MenuPanel(context, values);
				menuPanel.setTag("MenuPanel_1");
				menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent eventArgs) {
						String sM = eventArgs.getPara().toString();
	                    // New, Hot and Fine set word types ("new", "hot", "best"). The ten
	                    // category keys send numeric strings 259 to 268 in menu order, e.g. Games,
	                    // the seventh child, sends "265". ThemeMake, ThemeSearch and ThemePerson
	                    // leave the center through MenuBarBase rather than changing the parent's
	                    // type.
	                    if(sM.equals("ThemeNew"))
	                    {
	                    	((MobileThemeCenter)getParent()).setType("new");
	                    }else if(sM.equals("ThemeHot"))
	                    {
	                    	((MobileThemeCenter)getParent()).setType("hot");
	                    }else if(sM.equals("ThemeFine"))
	                    {
	                    	((MobileThemeCenter)getParent()).setType("best");
	                    }else if(sM.equals("ThemeMake"))
	                    {
	                    	MenuBarBase.toMakeTheme(context);
	                    }else if(sM.equals("Emotion")){
	                    	((MobileThemeCenter)getParent()).setType("259");
	                    }else if(sM.equals("Cartoon")){
	                    	((MobileThemeCenter)getParent()).setType("260");
	                    }else if(sM.equals("Individuality")){
	                    	((MobileThemeCenter)getParent()).setType("261");
	                    }else if(sM.equals("Scenery")){
	                    	((MobileThemeCenter)getParent()).setType("262");
	                    }else if(sM.equals("ArtDesign")){
	                    	((MobileThemeCenter)getParent()).setType("263");
	                    }else if(sM.equals("SportyCars")){
	                    	((MobileThemeCenter)getParent()).setType("264");
	                    }else if(sM.equals("Games")){
	                    	((MobileThemeCenter)getParent()).setType("265");
	                    }else if(sM.equals("AudioVideo")){
	                    	((MobileThemeCenter)getParent()).setType("266");
	                    }else if(sM.equals("HandsomeGuys")){
	                    	((MobileThemeCenter)getParent()).setType("267");
	                    }else if(sM.equals("Animals")){
	                    	((MobileThemeCenter)getParent()).setType("268");
	                    }else if(sM.equals("ThemeSearch")){
	                    	MenuBarBase.toThemeSearch(context);
	                    }else if(sM.equals("ThemePerson")){
	                    	MenuBarBase.toThemePerson(context);
	                    }
					}
				});
				if (Launcher.getInstance(context) != null)
					Launcher.getInstance(context).al.addView(menuPanel);
			} catch (Exception e) {
			}
		
	}
   /**
    * Four titles, the same count as the listeners from initEvent, so each title at index i goes
    * with listener i.
    */
   @Override
public String[] getTitles() {
	return new String[]{
			context.getString(R.string.theme_library),
			context.getString(R.string.mine_menu),
			context.getString(R.string.font_library),
			context.getString(R.string.wallpaper_library),
    };
}
	/**
	 * Delegates to initEvent, so each call returns new listener objects rather than a shared
	 * array.
	 */
	@Override
	public OnClickListener[] getListeners() {
		return initEvent();
	}

}
