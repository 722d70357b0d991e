/*
 * Builds a horizontally scrolling strip of TabButtons and reports the selected tab. Callers add
 * TabButtonData with AddTab, call Show to build the buttons and the bottom image, and set a
 * listener with setOnTabButtonClickListener. A click, SwitchTo or SwitchToNext presses one button,
 * releases the rest and fires that entry's wndName to the listener through EventPool.
 * SwitchToPageOnly changes only the look and scroll position.
 */
package com.jallaren.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.R;
import com.jallaren.Setting;

public class TabPage extends AbsoluteLayout  {
	
	private Context context;
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * Entries are keyed by TabButtonData.Name, and Show reads them back by position.
	 */
	private NoSortHashtable hsPage=new NoSortHashtable();
	private LinearLayout ll;
	private HorizontalScrollView  sv;
	/**
	 * Child index of the pressed button, set by SwitchTo and stepped by SwitchToNext.
	 */
	private int currentIndex=0;
	private Setting.Rect rcWnd;
	private ImageView imgBottom;
	public TabPage(Context context, LayoutParams lp) {
		super(context);
        this.context=context;
        this.lp=lp;
        this.setLayoutParams(lp);
        rcWnd=Setting.GetRect(lp);
    	sv = new HorizontalScrollView(context);
    	sv.setHorizontalScrollBarEnabled(false); 
        ll = new LinearLayout(context);
    	sv.addView(ll);
    	this.addView(sv,new AbsoluteLayout.LayoutParams(lp.width,lp.height,0,0));
	}
	 
	
	/**
	 * The buttons keep their sizes. imgBottom is created by Show, so Show must run first.
	 */
	public void AdjustPosition(LayoutParams lp){
		
		this.lp=lp;
		this.setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,lp.height,0,0));
        imgBottom.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, rcWnd.height));
		
	}
	public TabPage AddTab(TabButtonData tab){
		this.hsPage.put(tab.Name, tab); 
		return this;
	}
	
	public void Show(){
		// Each call adds another bottom image, while only ll's buttons are cleared and rebuilt.
		imgBottom=Setting.AddImageView(context,this,R.drawable.tab_bottom,0,0,rcWnd.width,rcWnd.height);
		int pos=0;
		ll.removeAllViews();
		for(int i=0;i<hsPage.size();i++){
			TabButtonData tab=(TabButtonData)hsPage.get(i);
			// The width is the text width at font 14 plus int20, plus the tab height for the icon
			// square TabButton draws. Text 60, int20 of 20 and height 40 with an icon give 120.
			int w=Setting.GetTextViewWidth(context, tab.Title, Setting.RatioFont(14))+Setting.int20;
			w+=(!tab.Img.equals("") && !tab.Title.equals("qqflag")) ? lp.height : 0;
			TabButton btn;
			
			btn=new TabButton(context,tab.Img,tab.Title,tab.wndName,new LayoutParams(w, lp.height, pos, 0));
			// SwitchTo matches this full tag, so callers pass "TabButton_" plus the name.
			btn.setTag("TabButton_"+tab.Name);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchTo(v.getTag().toString());
				}
			});
			ll.addView(btn);
			pos+=w;
		}
	}


	/**
	 * A name that matches no tag releases every button and fires nothing.
	 */
	public void SwitchTo(String currentName){
		
		for(int i=0;i<ll.getChildCount();i++){
			if(ll.getChildAt(i).getTag()==null)
				continue;
			String name=ll.getChildAt(i).getTag().toString();
			if(name.startsWith("TabButton_")){
				TabButton btn=(TabButton)ll.getChildAt(i);
				btn.SetPressed(currentName.equals(name));
				if(currentName.equals(name)){
					currentIndex=i;
					EventPool ep=new EventPool();
					EventPool.OperateManager om= ep.new OperateManager();
					om.addOperateListener(mic);
					om.fireOperate(btn.wndName); 
				}
			}
		}
	}
	
	/**
	 * Any other string keeps the index and fires the current tab again.
	 */
	public void SwitchToNext(String operate){
		if(operate.equals("left")){
			currentIndex--;
			if(currentIndex<0)
				currentIndex=0;
		}
		if(operate.equals("right")){
			currentIndex++;
			if(currentIndex>=ll.getChildCount())
				currentIndex=ll.getChildCount()-1;
		}
		int totalW = 0;
		for(int i=0;i<ll.getChildCount();i++){
			if(ll.getChildAt(i).getTag()==null)
				continue;
			String name=ll.getChildAt(i).getTag().toString();
			if(name.startsWith("TabButton_")){
				TabButton btn=(TabButton)ll.getChildAt(i);
				btn.SetPressed(currentIndex==i ? true : false);
				// The widths summed through the pressed tab decide the scroll. With a 300-wide
				// strip, int20 of 20, three 120-wide tabs and index 2, the sum is 360 > 280, so
				// the strip scrolls to its end. Widths read 0 before layout.
				totalW += btn.getMeasuredWidth();
				if(currentIndex==i){
					EventPool ep=new EventPool();
					EventPool.OperateManager om= ep.new OperateManager();
					om.addOperateListener(mic);
					om.fireOperate(btn.wndName);
					if(totalW > lp.width - Setting.int20)
						  scrollToEnd();
					else
						  scrollToStart();
				}
			}
		}
	}
	
	private void scrollToEnd(){
		// Posting delays the scroll until queued work on this thread has run. dw is how far the
		// content overhangs the viewport, or 0 if it fits.
		new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    int dw = ll.getMeasuredWidth() - sv.getWidth();
                    if(dw < 0)
                    	  dw = 0;
                    
                    sv.scrollTo(dw,0);
                } catch (Exception e) {
                }
            }
     });
	}
	private void scrollToPos(final int dw){
		new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    sv.scrollTo(dw,0);
                } catch (Exception e) {
                }
            }
     });
	}
	
	private void scrollToStart(){
		new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    sv.scrollTo(0, 0);
                } catch (Exception e) {
                }
            }
     });
	}
	
	
	
	/**
	 * currentIndex is left unchanged, so a later SwitchToNext steps from the earlier index.
	 */
	public void SwitchToPageOnly(String currentName){
		int totalW=0;
		for(int i=0;i<ll.getChildCount();i++){
			if(ll.getChildAt(i).getTag()==null)
				continue;
			String name=ll.getChildAt(i).getTag().toString();
			if(name.startsWith("TabButton_")){
				TabButton btn=(TabButton)ll.getChildAt(i);
				btn.SetPressed(currentName.equals(name));
				totalW += btn.getMeasuredWidth();
				if(currentName.equals(name)){
					if(totalW > lp.width - Setting.int20)
					  scrollToEnd();
					else
					  scrollToStart();
				}
			}
		}
	}

	public void setOnTabButtonClickListener(EventPool.OperateEventListener mic){
		this.mic=mic;
	}
	private EventPool.OperateEventListener mic;
	/**
	 * This is an inner class, so it is built through a page as page.new TabButtonData(...). Img is
	 * a drawable name or empty, and Title is the shown text or "qqflag".
	 */
	public class TabButtonData{
		public TabButtonData(String strName,String imgid,String strTitle,String wndName){
			this.Name=strName;
			this.Img=imgid;
			this.Title=strTitle;
			this.wndName=wndName;
		}
		public String Name;
		public String Img,Title;
		public String wndName;
	}
}
