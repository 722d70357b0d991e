package com.jallaren.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.launcher.Launcher;
import com.jallaren.Setting;

/**
 * Base for app windows: optional data-pass listener, child windows found by tag, and drag-to-move
 * support.
 */
public class SuperWindow extends AbsoluteLayout {
	private View vp; 
	public Context context;
	private EventPool.OperateEventListener micData=null;
	public boolean hasSetBackground=false;
	protected Setting.Rect rcWnd=new Setting.Rect();
	
	public SuperWindow(Context context) {
		super(context);
		this.context=context;
		vp = this;
	}
	 
	
	public void AdjustPosition(LayoutParams lp){
		
	}
	
	/**
	 * A fresh manager is built per call, so only the one listener set by setOnDataPassListener
	 * receives the data.
	 */
	public void FireEvent(Object data){
		if(micData != null){
			EventPool ep=new EventPool();
			EventPool.OperateManager om= ep.new OperateManager();
			om.addOperateListener(micData);
			om.fireOperate(data); 
		}
	}

	public void setOnDataPassListener(EventPool.OperateEventListener mic){
		micData=mic;
	}
	public void CloseWindow(String wndName){
		
		// Children with no tag are skipped; after removeViewAt(i) the next child shifts into i and
		// is not checked in this pass.
		for(int i=0;i<getChildCount();i++){
			if(getChildAt(i).getTag()==null)
				continue;
				String name=getChildAt(i).getTag().toString();
				if(name.equals(wndName)){
					try{
					FireCloseWindows();
					this.removeViewAt(i);}catch(Exception e){}
				}
			}
		}
	public void CloseWindowNoFire(String wndName){
		
		for(int i=0;i<getChildCount();i++){
			if(getChildAt(i).getTag()==null)
				continue;
				String name=getChildAt(i).getTag().toString();
				if(name.equals(wndName)){
					try{
					this.removeViewAt(i);}catch(Exception e){}
				}
			}
		}
    public void CloseWindow(SuperWindow wnd,String wndName){
		
		for(int i=0;i<getChildCount();i++){
			if(getChildAt(i).getTag()==null)
				continue;
				String name=getChildAt(i).getTag().toString();
				if(name.equals(wndName)){
					try{
					wnd.FireCloseWindows();
					this.removeViewAt(i);}catch(Exception e){}
				}
			}
		}
	public void FireCloseWindows(){
		
	}

	public void FireSpecialOperate(){
		
	}

	/**
	 * Set by windows whose back press is handled in two steps (first a hint, then close).
	 */
	protected boolean isCanclose = false;
	private boolean isBackClose = true;
	private boolean isButtonClose = true;

	/**
	 * Whether the back key closes the window directly; when false, back goes to FireSpecialOperate.
	 */
	public void setIsBackClose(boolean backClose){
		isBackClose = backClose;
	}

	public boolean isBackClose(){
		return isBackClose;
	}

	/**
	 * Whether the title bar's close button closes the window; when false, it calls cancelClickClose.
	 */
	public void setButtonClose(boolean buttonClose){
		isButtonClose = buttonClose;
	}

	public boolean isButtonClose(){
		return isButtonClose;
	}

	/**
	 * Called when the close button is clicked on a window whose button close is turned off.
	 */
	public void cancelClickClose(){
		
	}

	/**
	 * Releases what the window holds; subclasses override it.
	 */
	public void destory(){
		
	}

	/**
	 * Called when the launcher pauses and resumes; windows that hold players or timers override them.
	 */
	public void onPause(){
		
	}

	public void onResume(){
		
	}

	/**
	 * Whether the window's frame may be maximized and restored; windows with a fixed layout turn it off.
	 */
	private boolean canResize = true;

	public void setCanResize(boolean canResize){
		this.canResize = canResize;
	}

	public boolean isCanResize(){
		return canResize;
	}

	/**
	 * The layout params the window's frame takes; by default the window's own.
	 */
	public LayoutParams getRootLayoutParams(){
		return (LayoutParams) getLayoutParams();
	}

	/**
	 * AQuery on the window's content, set by initAQuery once the window has made its views.
	 */
	protected com.androidquery.AQuery aq;

	public void initAQuery(View view){
		aq = new com.androidquery.AQuery(view);
	}

	/**
	 * Items per page of the decor grids (wallpapers, themes, fonts), fitted by getColumn.
	 */
	protected int wllpaperPageSize = 9;
	protected int themePageSize = 9;
	protected int fontPageSize = 9;

	/**
	 * How many items of imageWidth fit across the screen; sizes the decor pages to that column count
	 * as the local decor grids do (com.jallaren.mobilecircle.local.BaseLocal).
	 */
	public int getColumn(int imageWidth){
		int padding = context.getResources().getDimensionPixelSize(com.jallaren.R.dimen.decor_padding) * 2;
		int column = (Setting.ScreenWidth - padding) / imageWidth;
		wllpaperPageSize = column * (column >= 4 ? 6 : 5);
		themePageSize = column * (column == 3 ? 3 : 4);
		fontPageSize = column * (column < 3 ? 5 : 6);
		return column;
	}
    public void CloseByView(View view){
    	Launcher.getInstance(context).al.removeView((View)view.getParent());
    }
	public String getWndTag(View view){
		// Assumes the view sits three levels below a BaseWindow; any other nesting throws
		// ClassCastException.
		Object tag=((BaseWindow)view.getParent().getParent().getParent()).getTag();
		return tag==null ? null : tag.toString();
		
	}
	public void Close(){
		try{
			Launcher.getInstance(context).CloseWindow(this.getTag().toString());
		}catch(Exception e){}
	}
	public void Open(String className,String Title){
		try{
			Launcher.getInstance(context).CreateWindow(className, Title, "");
		}catch(Exception e){}
	}


	/**
	 * Drag handler: moves the whole window by the raw finger delta and raises it to the front on
	 * press.
	 */
	public OnTouchListener movingEventListener = new OnTouchListener(){
		int lastX,lastY;
		@Override
		public boolean onTouch(View view, MotionEvent e) {
			switch (e.getAction()){
			case MotionEvent.ACTION_DOWN:
				vp.bringToFront();
				lastX = (int)e.getRawX();
				lastY = (int)e.getRawY();
				
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int)e.getRawX() - lastX;
				int dy = (int)e.getRawY() - lastY;
				int dleft = vp.getLeft() + dx;
				int dtop = vp.getTop() + dy;
				// Full-screen-width windows are not moved.
				if (vp.getWidth() != Setting.ScreenWidth)
					vp.setLayoutParams(new LayoutParams(vp.getWidth(), vp.getHeight(), dleft, dtop));
			
				lastX = (int) e.getRawX();
				lastY = (int) e.getRawY();
				break;
			}
			// Consumes all events so the drag is not interrupted by child handlers.
			return true;
		}
		
		
	};
}
