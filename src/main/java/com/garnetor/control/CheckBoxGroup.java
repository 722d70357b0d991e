/*
 * A panel with absolute positioning that builds one CustomCheckBox per key/value pair. Each box is
 * tagged "CheckBox" plus its key and placed in columns derived from the panel width. SetData
 * rebuilds all children and wires click handlers that send a table of checked key/text pairs to
 * the listener. GetValue reads the same tags back, and AdjustPosition re-lays the boxes after the
 * bounds change. The listener field is read at click time, so it can be set before or after
 * SetData.
 */
package com.garnetor.control;
import com.jallaren.control.CustomCheckBox;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.Setting;

public class CheckBoxGroup extends AbsoluteLayout
{	
	/**
	 * The number of columns per row, which defaults to 3; the panel width is divided by it, so it
	 * must not be zero.
	 */
	private int iconsLine=3;
	private EventPool.OperateEventListener menuItemClickListener;
	
	/**
	 * Stores the new params and bounds, then places each "CheckBox"-tagged child row by row, with
	 * rows Setting.int50 apart. With 3 columns, the fifth box (indexPos 4) gets colIndex 1 and row
	 * 4/3=1.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams AParams) 
	{
		this.setLayoutParams(AParams);
		wndRect=Setting.GetRect(AParams);
		int Y_INTERVAL=Setting.int50;
		// Integer division: a width of 320 over 3 columns gives 106-pixel columns and leaves 2
		// pixels unused.
		int ioxWidth=wndRect.width/iconsLine;
		int indexPos=-1;
		int colIndex=0;
		for(int i=0;i<this.getChildCount();i++)
		{
			// Children with a null tag or another tag do not use a grid slot.
			if(this.getChildAt(i).getTag() == null)continue;
			if(this.getChildAt(i).getTag().toString().startsWith("CheckBox")) {
			indexPos++;
			if(indexPos%iconsLine==0)colIndex=0;
			int top=(indexPos/iconsLine)*Y_INTERVAL;
			int left=(colIndex)*ioxWidth;	
			colIndex++;
			((CustomCheckBox)getChildAt(i)).setLayoutParams(Setting.CreateLayoutParams(left, top, ioxWidth, Setting.int50));			
			}
		}
	}
	

	private Context context;
	private Setting.Rect wndRect;
	/**
	 * Keeps the bounds taken from the params so later layouts can derive column widths; the column
	 * count stays 3.
	 */
	public CheckBoxGroup(Context AContext, AbsoluteLayout.LayoutParams AParams)
	{
		super(AContext);
		this.context=AContext;
		this.setLayoutParams(AParams);
		wndRect=Setting.GetRect(AParams);
	}
	public CheckBoxGroup(Context AContext, AbsoluteLayout.LayoutParams AParams,int iconsLine)
	{
		super(AContext);
		this.iconsLine=iconsLine;
		this.context=AContext;
		this.setLayoutParams(AParams);
		wndRect=Setting.GetRect(AParams);
	}
	
	
	/**
	 * Returns a new table in child order that maps each checked box's key (its tag minus the
	 * 8-character "CheckBox" prefix) to its text; the table is empty when nothing is checked.
	 */
	public NoSortHashtable GetValue() 
	{
	     NoSortHashtable nsht=new NoSortHashtable();
	     for(int i=0;i<this.getChildCount();i++)
	   	 {
	    	if(this.getChildAt(i).getTag() == null)continue;
		    String CurTag=this.getChildAt(i).getTag().toString();
		    if(CurTag.startsWith("CheckBox")) {
		         CheckBox cb=(CheckBox)getChildAt(i);
		         if(cb.isChecked()) { 
			         nsht.put(CurTag.substring(8),cb.getText());		
		         }	 
		    }     
	   	 }	
	   	 return nsht;		
	}
	public void SetData(NoSortHashtable nsht,String SelectedValue,boolean enabled)
	{
		SetData(nsht,SelectedValue,enabled,true,false);
	}
	public void SetData(NoSortHashtable nsht,String SelectedValue,boolean enabled,boolean isMultiSelect)
	{
		SetData(nsht,SelectedValue,enabled,isMultiSelect,false);
	}
	/**
	 * SelectedValue is a comma-separated key list. Wrapping it in commas makes keys match only
	 * whole entries: "2,10" becomes ",2,10,", so key "10" matches ",10," but key "1" finds no
	 * ",1,".
	 */
	public void SetData(NoSortHashtable nsht,String SelectedValue,boolean enabled,final boolean isMultiSelect,boolean isLocation)
	{
		SelectedValue=","+SelectedValue+",";
	    // Every earlier child and its click handler is dropped before the rebuild.
	    this.removeAllViews();
	    int Y_INTERVAL=Setting.int50;
	    // Single-column rows are Setting.int75 tall instead of Setting.int50.
	    if(this.iconsLine==1)Y_INTERVAL=Setting.int75;
	    int ioxWidth=wndRect.width/iconsLine;	    
	    CustomCheckBox cb=null;
	    Setting.Rect curRect=null;
	    // A null table leaves the panel empty.
	    if(nsht!=null)
	    {	
	    	int indexPos=-1;
		    int colIndex=0;
		    int arrayLen=nsht.size();
		    for (int i=0;i<arrayLen;i++)
		    {			    	
		    	// Entries with a null key or value are skipped and do not use a slot.
		    	if(nsht.getKey(i)==null||nsht.get(i)==null)continue;
		    	String keyString=nsht.getKey(i).toString();
		    	String valueString=nsht.get(i).toString();
            	indexPos++;
            	if(indexPos%iconsLine==0)colIndex=0;
            	int h=0;
            	// Only location mode moves boxes down by row; otherwise every box has h=0 and sits
            	// on one row. In single-column mode h=indexPos, which gives one box per row.
            	if(isLocation) {
            		h=(indexPos/iconsLine);
            	}
            	if(iconsLine==1)h=indexPos;
				int top=h*Y_INTERVAL;
				int left=0;
				if(isLocation)
				{
					left=(colIndex)*ioxWidth;
				}else
				{
					// Outside location mode, each box starts at the right edge Setting.GetRect
					// reports for the previous box, so boxes flow left to right.
					if(curRect==null)
					{
						left=0;
					}else
					{
						left=curRect.right;
					}
				}
				colIndex++;		    
				if(this.iconsLine==1)left=0;
		        cb=Setting.AddCheckBox(context, this, valueString,keyString, 
					   left, top, ioxWidth, 
					   Y_INTERVAL, iconsLine==1?false:true);
		        curRect=Setting.GetRect(cb);		          		                 			         	      	         
	         	// GetValue, AdjustPosition and the click handler all find boxes by this prefix and
	         	// recover the key by cutting off its first 8 characters.
	         	cb.setTag("CheckBox"+keyString);        
	         	cb.setTextColor(Color.BLACK);
		        cb.setTextSize(com.jallaren.Setting.RatioFont(12));	        
		        // Single-column boxes may wrap their text and get a left padding of Setting.int10.
		        if(this.iconsLine==1)
		        {
		        	cb.setSingleLine(false);
		        	cb.setPadding(Setting.int10, 0, 0, 0);
		        }	        	        
		        cb.setEnabled(enabled);
		        cb.setChecked(SelectedValue.indexOf(","+keyString+",")==-1?false:true);
		        // CompoundButton toggles its checked state before calling this listener, so the
		        // state read here already includes the click.
		        cb.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) {	
						NoSortHashtable result=new NoSortHashtable();
						// Multi-select reports every box that is currently checked.
						if(isMultiSelect)
						{
							for(int i=0;i<CheckBoxGroup.this.getChildCount();i++)
						   	 {
								if(CheckBoxGroup.this.getChildAt(i).getTag() == null)continue;
							    String CurTag=CheckBoxGroup.this.getChildAt(i).getTag().toString();
							    if(CurTag.startsWith("CheckBox")) {
							         CheckBox cb=(CheckBox)getChildAt(i);
							         if(cb.isChecked()) {
							        	 result.put(CurTag.substring(8), cb.getText());
							         }
							    }     
						   	 }
						}else
						{
							// Single-select unchecks every other tagged box and forces the clicked
							// one checked, so clicking the checked box cannot clear it; the result
							// holds only that one entry.
							CheckBox cb=(CheckBox)v;
							for(int i=0;i<CheckBoxGroup.this.getChildCount();i++)
						   	 {
								if(CheckBoxGroup.this.getChildAt(i).getTag() == null)continue;
							    String CurTag=CheckBoxGroup.this.getChildAt(i).getTag().toString();
							    if(CurTag.startsWith("CheckBox")) {
							         CheckBox CurCheckBox=(CheckBox)getChildAt(i);
							         if(cb.getTag().toString().equals(CurTag)==false)
							         {
							        	 CurCheckBox.setChecked(false);
							         }
							    }     
						   	 }
				        	cb.setChecked(true);
				        	result.put(cb.getTag().toString().substring(8),cb.getText());
						}
						// Each click creates a fresh EventPool and OperateManager that register
						// only the current listener, then fire the result through them.
						EventPool mEventPool=new EventPool();
						EventPool.OperateManager mOperateManage= mEventPool.new OperateManager();
						mOperateManage.addOperateListener(menuItemClickListener);
						mOperateManage.fireOperate(result);
					}
				});	        	          
		    }
	    }
	    
	    
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnMenuItemClickListener(EventPool.OperateEventListener lisenter)
	{
		this.menuItemClickListener= lisenter;
	}
}
