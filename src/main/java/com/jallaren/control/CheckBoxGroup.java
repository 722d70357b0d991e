/*
 * Lays out labelled check boxes, each tagged "CheckBox" plus its key, either in a three-column
 * grid or in one row. SetData rebuilds the boxes from an ordered key-to-label table and a
 * comma-separated list of checked keys. Clicks either collect every checked box or enforce a
 * single choice, then pass a key-to-label map of the selection to the listener given to
 * setOnMenuItemClickListener. GetValue reads the same map on demand.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.Setting;

public class CheckBoxGroup extends AbsoluteLayout {

	/**
	 * Always uses the three-column grid, with rows int50 high and columns a third of the new
	 * width, even when SetData used the single-row layout.
	 */
	public void AdjustPosition(LayoutParams lpNew){
		setLayoutParams(lpNew);
		int colWidth = 3;
		wndRect = Setting.GetRect(lpNew);
		int ibt = -1;
		int j = 0;
		int intBtnLeft = 0;
		int intBtnTop = 0;

		int iconWidth = wndRect.width / 3;
		int iconHeight = Setting.int50;
		for(int ii = 0; ii < this.getChildCount(); ii ++){			
			if(this.getChildAt(ii).getTag() != null && this.getChildAt(ii).getTag().toString().startsWith("CheckBox")){
				ibt++;

				// ibt counts only tagged children, so untagged children take no grid cell; j
				// restarts at column 0 every third box.
				if (ibt % colWidth == 0) j = 0;
				int p = ibt / colWidth;

				intBtnTop = (iconHeight * p);

				intBtnLeft = iconWidth * j;
				j ++;
				((CustomCheckBox)getChildAt(ii)).setLayoutParams(
						Setting.CreateLayoutParams(intBtnLeft, intBtnTop, iconWidth, Setting.int50));
			}
		}
	}

	private Context context;
	private Setting.Rect wndRect;
	public CheckBoxGroup(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		wndRect = Setting.GetRect(lp);
	}
	/**
	 * Maps each checked box's key (its tag minus the "CheckBox" prefix) to its label, in child
	 * order.
	 */
	public NoSortHashtable GetValue(){
		NoSortHashtable nshSideBars = new NoSortHashtable();
		for(int ii = 0; ii < this.getChildCount(); ii ++){
			if(getChildAt(ii).getTag() != null){
				String wndName = getChildAt(ii).getTag().toString();
				if(wndName.startsWith("CheckBox")){
					CheckBox cb1 = (CheckBox)this.getChildAt(ii);
					if(cb1.isChecked()){
		    			nshSideBars.put(wndName.substring("CheckBox".length()), cb1.getText());
		    		}
				}
			}
		}
		
		return nshSideBars;
	}
	public void SetData(NoSortHashtable hsCheckbox, String strCheckedValue, boolean isEnable){
		// Defaults to multi-select with the single-row layout.
		SetData(hsCheckbox, strCheckedValue, isEnable, true, false);
	}
	public void SetData(NoSortHashtable hsCheckbox, String strCheckedValue, boolean isEnable, boolean isMultiSelect){
		SetData(hsCheckbox, strCheckedValue, isEnable, isMultiSelect, false);
	}
	public void SetData(NoSortHashtable hsCheckbox, String strCheckedValue, boolean isEnable, boolean isMultiSelect, boolean isAutoLayout){
		// Wrapping the list and each key in commas makes the match exact. For "1,12", key 1
		// matches ",1,", while key 2 is not found inside ",12,".
		String s = "," + strCheckedValue + ",";
		// Earlier boxes and their listeners are discarded, so each call fully replaces the group.
		this.removeAllViews();
		int colWidth = 3;
		int ibt = -1;
		int j = 0;
		int intBtnLeft = 0;
		int intBtnTop = 0;

		// Uses the width from the constructor or the latest AdjustPosition.
		int iconWidth = wndRect.width / 3;
		int iconHeight = Setting.int50;
		CustomCheckBox cb = null;
		Setting.Rect rcCb = null;
		for(int idx = 0; idx < hsCheckbox.size(); idx ++){
			String key = hsCheckbox.getKey(idx).toString();
			String value = hsCheckbox.get(idx).toString();
			ibt++;
			
			if (ibt % colWidth == 0) j = 0;
			int p = 0;
			// With auto layout, box index 4 gets row 4/3 = 1 and column 1, so it sits at left
			// iconWidth and top int50. Without it, every box stays in row 0.
			if(isAutoLayout){
				p = ibt / colWidth;
			}
			intBtnTop = (iconHeight * p);

			intBtnLeft = iconWidth * j;
			j ++;
			// without auto layout the boxes are placed one after another in a single row
			if(!isAutoLayout){
				intBtnLeft = 0;
				if(rcCb != null)
					intBtnLeft = rcCb.right;
			}
			cb = Setting.AddCheckBox(context, this, value, key, intBtnLeft, intBtnTop, 0, Setting.int50);
			rcCb = Setting.GetRect(cb);
			cb.setTag("CheckBox" + key);
			cb.setTextColor(Color.BLACK);
			cb.setEnabled(isEnable);
			cb.setChecked(s.indexOf("," + key + ",") != -1);
			cb.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
	            	NoSortHashtable nshSideBars = new NoSortHashtable();
					if(isMultiSelect){//多选
	            		for(int ii = 0; ii < CheckBoxGroup.this.getChildCount(); ii ++){
	            			if(getChildAt(ii).getTag() != null){
		            			String wndName = getChildAt(ii).getTag().toString();
		            			if(wndName.startsWith("CheckBox")){
		            				CheckBox cb1 = (CheckBox)CheckBoxGroup.this.getChildAt(ii);
		            	    		if(cb1.isChecked()){
		            	    			nshSideBars.put(wndName.substring("CheckBox".length()), cb1.getText());
		            	    		}
		            			}
	            			}
	            		}
	            	}else{
	            		// Forcing the clicked box back on keeps it chosen when it is clicked
	            		// again, so the map always holds exactly that one box.
	            		CheckBox cb = (CheckBox)v;
	            		for(int ii = 0; ii < CheckBoxGroup.this.getChildCount(); ii ++){
	            			if(getChildAt(ii).getTag() != null){
		            			String wndName = getChildAt(ii).getTag().toString();
		            			if(wndName.startsWith("CheckBox")){
		            				CheckBox cb1 = (CheckBox)CheckBoxGroup.this.getChildAt(ii);
		            				if(!cb.getTag().toString().equals(wndName)){
		            					cb1.setChecked(false);
		            				}
		            			}
	            			}
	            		}
	            		cb.setChecked(true); 
	            		nshSideBars.put(cb.getTag().toString().substring("CheckBox".length()), cb.getText());
	            	}
	            	
	            	 EventPool ep=new EventPool(); //初始化EventPool
	            	 EventPool.OperateManager manager = ep.new OperateManager(); //初始化事件管理器
	            	 // mic is read at click time, so setOnMenuItemClickListener may be called
	            	 // before or after SetData.
	            	 manager.addOperateListener(mic); //向事件管理器里添加鼠标事件
	            	 manager.fireOperate(nshSideBars); //激活绑定的鼠标事件
				}
			});
		}
	}
	private EventPool.OperateEventListener mic;
	public void setOnMenuItemClickListener(EventPool.OperateEventListener l){
		mic = l;
	}
}
