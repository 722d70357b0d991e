/*
 * Shows installed packages as a grid of icons with names; tapping one opens a menu to launch or
 * uninstall it, and uninstalling asks for confirmation first. The constructor fills the grid once
 * directly, then shows a progress dialog while a worker thread reloads the package list into
 * listApp. A handler on the constructing thread's looper then dismisses the dialog and swaps in an
 * adapter over that list. Launching and uninstalling go through Execute, and any failure shows a
 * localized message.
 */
package com.jallaren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;

public class UnInstalledApps extends SuperWindow {	
	/**
	 * Filled by the constructor's worker thread and read by the handler once that thread's message
	 * arrives.
	 */
	private NoSortHashtable listApp;
	private Context context; 
	private Setting.Rect rcWnd;
	private GridView gridview;
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);		
		// Uses integer division, e.g. 1080/96 gives 11 columns when int96 is 96.
		gridview.setNumColumns(Setting.ScreenWidth/Setting.int96);	
		gridview.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
	}
	public UnInstalledApps(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context=context;
		setLayoutParams(lp);
		rcWnd=Setting.GetRect(lp);
		gridview = new GridView(context);		
        // Gives the grid an adapter right away from a direct listPackages call; the background
        // load below replaces it when done.
        gridview.setAdapter(new ImageAdapter(context,SystemInfo.listPackages(context)));  
        gridview.setNumColumns(Setting.ScreenWidth/Setting.int96);   
        // Stores the raw press position before notifying the launcher, whose failure is ignored.
        // Returning false keeps the grid's own click and scroll handling.
        gridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
	            	Setting.MouseY = (int) event.getRawY();
	            	try{Setting.GetLauncher(context).DesktopClick();}catch (Exception e) {}
				}
				return false;
			}
		});
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View v, final int position,long id) {
    				// The listener below matches getPara() against ExecuteApp and UninstallApp,
    				// the names after the colons.
    				Object[] menuArr={Setting.GetText(context,"MenuExecuteApp")+":ExecuteApp",
							Setting.GetText(context,"MenuUninstallApp")+"-:UninstallApp"};
    				final MenuPanel mp=new MenuPanel(context,menuArr);
    				mp.setTag("MenuPanel_1");
    				mp.data=(SystemInfo.PInfo)parent.getItemAtPosition(position);
    				EventPool ep=new EventPool();
    				// Captured as final for the listener; the same item is also stored in mp.data.
    				final SystemInfo.PInfo item=(SystemInfo.PInfo)parent.getItemAtPosition(position);
    				mp.setOnMenuItemClickListener(ep.new OperateEventListener() {						
    						@Override
    						public void Operate(EventPool.OperateEvent event) {
    							String menuName=event.getPara().toString();
    		        			// A launch failure of any kind shows the OpenAppError text
    		        			// instead.
    		        			if(menuName.equals("ExecuteApp"))
    		        			{    		    			    				
    		    			    try {
    								Execute.ExcuteApp(context, item.pname, item.cname);
    							} catch (Exception e) {
    								Setting.ShowMessage(context, Setting.GetText(context, "OpenAppError"));
    							}    			    			    
    		        			}else if(menuName.equals("UninstallApp")){
    		        				// Uninstalling starts only from the dialog's confirm button;
    		        				// Cancel just dismisses the dialog.
    		        				CommonDialog d=new CommonDialog(context);
    		        				d.setTitle(Setting.GetText(context, "Alarm"))
    		        				.setMessage(Setting.GetText(context, "ConfirmUninstallApp"))
    		        				.setIconId(R.drawable.icon_question)
    		        				.setPositiveButton(Setting.GetText(context, "Confirm"), new android.content.DialogInterface.OnClickListener() {
    		    						@Override
    		    						public void onClick(DialogInterface dialog, int whichButton) {
    		    							try {
    											Execute.UnInstallApp(context, item.pname);
    										} catch (Exception e) {
    											Setting.ShowMessage(context, Setting.GetText(context, "UninstallAppFailure"));
    										}			    							
    		    						}
    		    					}).setNegativeButton(Setting.GetText(context, "Cancel"), new android.content.DialogInterface.OnClickListener() {
    		    						@Override
    		    						public void onClick(DialogInterface dialog, int whichButton) {
    		    							dialog.cancel();
    		    						}
    		    					}).show();    		    		                
    		        			}else if(menuName.equals("ShowAppDetail")){
    		        				try {
										Execute.ShowAppDetail(context, item.pname);
									} catch (Exception e) {
										Setting.ShowMessage(context, Setting.GetText(context, "OpenAppError"));
									}
    		        			}     						
    						}
    					});
    				// Shows the panel by adding it to the launcher's al container. If the launcher
    				// can't be reached, the exception is ignored and no menu appears.
    				try{Setting.GetLauncher(context).al.addView(mp);}catch (Exception e) {}
    		}        
    	});	
        addView(gridview,new AbsoluteLayout.LayoutParams(rcWnd.width,rcWnd.height,0,0));
        // An indeterminate dialog (the true argument) that stays up until the handler runs.
        final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context,"Tips"),   
        		Setting.GetText(context,"CollectInstallApps"),true);
        // The no-argument Handler binds to the constructing thread's looper, so the dialog is
        // dismissed and the adapter swapped there, not on the worker.
        final Handler handler = new Handler() {      
            @Override  
            public void handleMessage(Message msg) {      
                dialog.dismiss();
                gridview.setAdapter(new ImageAdapter(context,listApp));                      
            }      
        };      
        new Thread(){      
            public void run() {      
                // Runs off the constructing thread; the handler reads listApp only after this
                // message is sent.
                listApp=SystemInfo.listPackages(context);        
                handler.sendEmptyMessage(0);      
            }      
        }.start();     	            		   
	}
	/**
	 * Binds each NoSortHashtable entry, fetched by position and cast to SystemInfo.PInfo, to an
	 * icon above its name.
	 */
	public class ImageAdapter extends BaseAdapter {   
		
		private class ViewHolder {        	
			TextView txtName;
			ImageView icon;
			
		}
		private NoSortHashtable list;
        public ImageAdapter(Context context,NoSortHashtable list)	        
        {	        	
        	this.list=list;	            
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
	        // Builds a vertical cell only when nothing is recycled: an int85-square icon padded by
	        // int8, above a centered white label.
	        if (convertView == null) {        
                LinearLayout myLayout=new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.VERTICAL);
            	holder = new ViewHolder();
                holder.icon=new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int85,Setting.int85));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8,Setting.int8, Setting.int8);
                holder.txtName=new TextView(context);
                holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.txtName.setTextColor(Color.WHITE);                        
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(Setting.int85,Setting.int25));
                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);
                convertView=myLayout;
                convertView.setTag(holder);    
	        } else {  
	                holder = (ViewHolder) convertView.getTag();  
	            }
	        SystemInfo.PInfo dp = (SystemInfo.PInfo)list.get(position);
	        // The icon is fetched again on every bind, including for recycled cells.
	        holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));  
	        holder.txtName.setText(dp.appname);
	        return convertView;  
	   }  
    }
}
