/*
 * Shows the installed app-widget providers in a grid, one row per provider with an icon, a
 * checkbox and a shortened label, and adds the chosen one to the launcher. The constructor lays
 * out a title, the grid and two buttons at fixed pixel positions and then calls UpdateData.
 * UpdateData has a worker thread post an empty message to a handler on the calling looper, and
 * that handler queries AppWidgetManager and builds the adapter. The checkbox listener keeps at
 * most one box checked across cbsSelect and stores its position in defaultApp. Confirm hands the
 * provider at that position to the launcher and closes the window.
 */
package com.jallaren;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.control.CustomCheckBox;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.WindowButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's warning about MessageHandler being a non-static inner Handler that holds a
 * reference to this window.
 */
@SuppressLint("HandlerLeak")
public class SettingWidget extends SuperWindow {
	private Context context;
	private GridView lvApp;
	private TextView labelTitle;
	private WindowButton buttonLogin,buttonCancel;
	/**
	 * Holds row positions as decimal strings and is read when a row is bound; because the elements
	 * are Strings, remove(pos) removes by value rather than by index.
	 */
	private List<String> cbsApplicaton=new ArrayList<>();
	/**
	 * Holds each checkbox the adapter has created; row views are recycled, so each checkbox is
	 * added once. The single-selection listener walks this list to uncheck them all.
	 */
	private List<CheckBox> cbsSelect=new ArrayList<>();
	/**
	 * Adapter position of the chosen provider, or -1 while nothing is checked; SaveDesktopInfo
	 * reads it.
	 */
	private int defaultApp=-1;
	private Setting.Rect rcWnd;
	private int listHeight;	
	public SettingWidget(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		// The grid's height is the window height minus int60, a 5-pixel gap and the int30-high
		// title strip; a 600-high window leaves 595 minus int60 and int30.
		listHeight=lp.height-Setting.int60-5-Setting.int30;
		labelTitle=Setting.AddTextView(context, this, Setting.GetText(context, "SelectDesktopIconTips"), 0, 0,lp.width, Setting.int30);
    	labelTitle.setTextColor(Color.BLACK);
    	labelTitle.setTextSize(Setting.RatioFont(16));
    	Setting.Rect rcTitle=Setting.GetRect(labelTitle);    	    	
    	lvApp = new GridView(context);
        lvApp.setBackgroundColor(Color.LTGRAY);
        // Uses integer division, so a 1080-wide screen with ListColsWidth 300 gives 3 columns and
        // the remainder is dropped.
        lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
        // On each press, tells the launcher of a desktop click (any failure is ignored) and stores
        // the raw screen coordinates in Setting.MouseX/MouseY. Returning false leaves scrolling
        // and row handling to the grid.
        lvApp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try{Setting.GetLauncher(context).DesktopClick();}catch (Exception e) {}
					Setting.MouseX = (int) event.getRawX();
	            	Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
        lvApp.setTag("lvApp");
        addView(lvApp,new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight,0,rcTitle.bottom));
        Setting.Rect rcApp=Setting.GetRect(lvApp);
        // This position is only provisional, so the button's size can be read with GetRect. Cancel
        // is also placed provisionally, and both are repositioned once both widths are known.
        buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_save,Setting.GetText(context, "Confirm"), 10,rcApp.bottom+5);
    	Setting.Rect rcLogin = Setting.GetRect(buttonLogin);    	
    	buttonLogin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SaveDesktopInfo();
			}
		});
    	buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), rcLogin.width*3 + 10, rcLogin.top);
    	Setting.Rect rcCancel = Setting.GetRect(buttonCancel);            
        buttonCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Setting.CloseWindowInButton(context, v);
			}
		});
        // Centers the pair horizontally, counting int30 as spacing, and pins it to the bottom
        // edge. With width 800, two 120-wide buttons and an int30 of 30, Confirm's x is
        // (800-120-120-30)/2 = 265.
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int30) / 2, lp.height - rcLogin.height));
    	// Re-read after the move so Cancel can sit 10 pixels right of Confirm, at the same top and
    	// height.
    	rcLogin = Setting.GetRect(buttonLogin);
    	buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + 10, rcLogin.top));
    	UpdateData();
	}
	/**
	 * Repeats the constructor's layout arithmetic for new window bounds; button sizes are read
	 * back from their current layout instead of being recreated.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		listHeight=lp.height-Setting.int60-5-Setting.int30;
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0,0,lp.width, Setting.int30));
    	Setting.Rect rcTitle=Setting.GetRect(labelTitle); 
		lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
        lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,listHeight,0,rcTitle.bottom));
        Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int30) / 2, lp.height - rcLogin.height));
    	rcLogin = Setting.GetRect(buttonLogin);
    	buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + 10, rcLogin.top));
	}
    private MessageHandler messageHandler;
    private List<AppWidgetProviderInfo> list;
    /**
     * Runs on the looper given in UpdateData. It fetches the installed providers, stores them in
     * list (which SaveDesktopInfo indexes by defaultApp) and installs a fresh adapter.
     */
    private class MessageHandler extends Handler {
        private MessageHandler(Looper looper) {
            super(looper);
        }
        public void handleMessage(Message msg) {
        	AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        	list = mAppWidgetManager.getInstalledProviders();
            lvApp.setAdapter(new ApplicationListAdapter(context,list));
        }
	}
    /**
     * The handler is bound to the calling thread's looper, so the worker thread only sends an
     * empty message. All AppWidgetManager and view work then happens back on that looper.
     */
    private void UpdateData()
    {
    	Looper looper=Looper.myLooper();
    	messageHandler = new MessageHandler(looper);
    	new Thread()
    	{
			@Override
			public void run() {
				messageHandler.sendMessage(Message.obtain()); 
			}
    	}.start();
    }
    private class ApplicationListAdapter extends BaseAdapter {
    	private class ViewHolder {        	
            TextView txtName;
            ImageView icon;
            CheckBox cbSelect;
        }
        private List<AppWidgetProviderInfo> list;
        private ApplicationListAdapter(Context context,List<AppWidgetProviderInfo> list) {            
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is built only when no recycled view is offered; its widgets are kept in a
            // ViewHolder tag so later binds can reuse them directly.
            if (convertView == null) {
                LinearLayout myLayout=new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.HORIZONTAL);
            	holder = new ViewHolder();
                holder.cbSelect=new CustomCheckBox(context);
                // Not focusable, so the checkbox does not take focus from the grid's rows.
                holder.cbSelect.setFocusable(false);
                holder.cbSelect.setFocusableInTouchMode(false);
                holder.cbSelect.setTextColor(Color.BLACK);
                holder.cbSelect.setSingleLine();
                holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30,Setting.int50));
                // Added only when a new row is built, so the list grows to the number of row views
                // the grid creates, not the number of providers.
                cbsSelect.add(holder.cbSelect);
                holder.txtName=new TextView(context);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                // The name takes the window width left after subtracting int60 and the int45 icon.
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcWnd.width-Setting.int60-Setting.int45,Setting.int50));
                holder.icon=new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45,Setting.int45));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myLayout.addView(holder.icon);
                myLayout.addView(holder.cbSelect);
                myLayout.addView(holder.txtName);                
                convertView=myLayout;
                convertView.setTag(holder);            
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cbSelect.setTag(""+position);
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					final String pos=((CheckBox) v).getTag().toString();
					if(((CheckBox) v).isChecked())
					{
						cbsApplicaton.add(pos); 
					}
					else
					{
						cbsApplicaton.remove(pos);
					}
				}
			});
            // The tag carries the row position as text, so the listener knows which provider a
            // recycled checkbox currently shows.
            holder.cbSelect.setTag(""+position);
            // Only one widget can be selected at a time
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					try{Setting.GetLauncher(context).DesktopClick();}catch (Exception e) {}
					final String pos=((CheckBox) v).getTag().toString();
					final boolean checkStatus=((CheckBox) v).isChecked();
					// Unchecks every box, then restores the clicked one's state, so at most one
					// stays checked; unchecking clears defaultApp back to -1.
					for(CheckBox cb:cbsSelect)
					{
						cb.setChecked(false);
					}
					((CheckBox) v).setChecked(checkStatus);
					defaultApp=-1;
					if(((CheckBox) v).isChecked())
					{
						// Setting.parseInt turns the tag back into the adapter position; for
						// example, tag "3" selects list entry 3 for SaveDesktopInfo.
						defaultApp=Setting.parseInt(pos);
					}					
				}
			});
            AppWidgetProviderInfo dp = list.get(position);
            // The checked state is taken from cbsApplicaton for this position, not from the row
            // the recycled checkbox showed before.
            holder.cbSelect.setChecked(cbsApplicaton.contains(""+position));
            holder.txtName.setText( Setting.Substring(dp.label, 10, ".."));
            // The provider's icon id belongs to its own package, so it is resolved through that
            // package's Resources. If the lookup fails, the stack trace is printed and the icon
            // view keeps whatever drawable it had.
            try {
            	PackageManager pm= context.getPackageManager();
            	Resources resources = pm.getResourcesForApplication(dp.provider.getPackageName());
    			holder.icon.setImageDrawable(resources.getDrawable(dp.icon));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            return convertView;
        }
    }
    private void SaveDesktopInfo()
    {
    	// -1 means no box is checked, so a prompt is shown and the window stays open.
    	if(defaultApp==-1)
    	{
    		Setting.ShowMessage(context, "请先选择你要添加到桌面的小工具");
    	}else{
	    	try{
	    		// defaultApp is only set by a row click, which needs the adapter the handler
	    		// built, so list is filled by then. A failure while adding is ignored and the
	    		// window still closes.
	    		Setting.GetLauncher(context).AddWidget(list.get(defaultApp));
	    	}catch (Exception e) {
			}
	    	Close();
    	}
    }
}
