/*
 * Fills a calendar grid with MyDate cells, each showing a solar day and, unless the UI is English,
 * its lunar text. The cell at index 21 decides which month is current: dates in that month get
 * dark text and may be highlighted as today or as selected, and all other dates are greyed.
 * getView styles cells as the grid requests them and remembers the highlighted cells. updateItem
 * restyles one visible cell in place and needs setGridView to be called first.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.entity.MyDate;
import com.jallaren.Setting;

import java.util.List;

public class CalendarGrideViewAdapter extends MyBaseAdapter {

    private Context mContext;	
    
    private List<MyDate> myDateList;
    /**
     * mSelectView holds the selected cell, or today's cell when updateItem restyles it.
     * mSelectView2 holds today's cell as recorded by getView. getSelectView prefers mSelectView.
     */
    private View mSelectView;
    private View mSelectView2;
    private GridView mGridView;
    private int column;

    public CalendarGrideViewAdapter(Context c,
    		List<MyDate>myDateList
    		) {
        mContext = c;
    	this.myDateList=myDateList;
    	
    	column=1;
    }
    public void setGridView(GridView gridView) {
		mGridView = gridView;
	}
    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setCount(List<MyDate> dateList) {
    	myDateList=dateList;
		notifyDataSetChanged();
	}
    @Override
    public int getCount() {
    	if(myDateList == null) {
    		return 0;
    	}
    	
        return myDateList.size();
    }

    @Override
    public MyDate getItem(int position) {
    	
    	// Returns null for an empty or null list. Otherwise the position must be in range.
    	if(myDateList!=null&&myDateList.size()!=0)
    	{
    		return myDateList.get(position);
    	}
    	
		return null;
        
    }

    @Override
    public long getItemId(int position) {
    	return position;
        
    }
    public List<MyDate> getDateList(){
    	return myDateList;
    }
    public View getSelectView() {
    	return mSelectView!=null?mSelectView:mSelectView2;
    }
    
    public void updateItem(int position) {
    	if(mGridView == null) return;
    	if(position < 0) return;
    	// Child views exist only for visible cells, so the adapter position is shifted by the
    	// first visible one. With first visible 7, position 10 maps to child 3. Off-screen
    	// positions give null and the method returns.
    	int i = mGridView.getFirstVisiblePosition();
    	View v = mGridView.getChildAt(position - i);
    	if(v == null) return;

    	RelativeLayout ll_date = (RelativeLayout)v.findViewById(R.id.ll_date);
    	TextView tv_yanglitoday = (TextView)v.findViewById(R.id.tv_yanglitoday);//阳历
    	TextView tv_nonglitoday = (TextView)v.findViewById(R.id.tv_nonglitoday);//农历
	
        // Only colours and backgrounds are reset here. The day and lunar text stay as getView set
        // them.
        MyDate item = getItem(position);
        //重置字体颜色
		ll_date.setBackgroundColor(Color.parseColor("#00ffffff"));
		tv_nonglitoday.setTextColor(Color.parseColor("#B4B4B4"));
				  
		// The list needs at least 22 entries for this reference cell, and that cell's month is the
		// month the grid shows.
		if(getItem(21).getMonth().equals(item.getMonth())){
				//日期属于当月、不属于当月的日历文字色
				tv_yanglitoday.setTextColor(Color.parseColor("#565656"));
				if(item.getIsToday()){
					mSelectView = v;
					ll_date.setBackgroundResource(R.drawable.bg_calendar_cell_shape);
					//今天日期文字色
					tv_yanglitoday.setTextColor(Color.parseColor("#0062C9"));
					tv_nonglitoday.setTextColor(Color.parseColor("#0062C9"));
				}else if(item.getIsSelected()){
					mSelectView = v;
					ll_date.setBackgroundResource(R.drawable.bg_calendar_cell_shape2);
					
				}
			}else
			{
				tv_yanglitoday.setTextColor(Color.parseColor("#B4B4B4"));
				
			}
	
		
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
        	
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.calender_cell, null);
        	holder.ll_date=(RelativeLayout)convertView.findViewById(R.id.ll_date);
        	holder.tv_yanglitoday=(TextView)convertView.findViewById(R.id.tv_yanglitoday);
        	holder.tv_nonglitoday=(TextView)convertView.findViewById(R.id.tv_nonglitoday);
        	convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyDate item = getItem(position);
        if(item!=null)
        {
        	//重置字体颜色
			holder.ll_date.setBackgroundColor(Color.parseColor("#00ffffff"));
			holder.tv_nonglitoday.setTextColor(Color.parseColor("#B4B4B4"));
                
			// This is the same month test as in updateItem, applied to each cell the grid
			// requests.
			if(getItem(21).getMonth().equals(item.getMonth())){
				//日期属于当月、不属于当月的日历文字色
				holder.tv_yanglitoday.setTextColor(Color.parseColor("#565656"));
				if(item.getIsToday()){
					mSelectView2 = convertView;
					holder.ll_date.setBackgroundResource(R.drawable.bg_calendar_cell_shape);
					//今天日期文字色
					holder.tv_yanglitoday.setTextColor(Color.parseColor("#0062C9"));
					holder.tv_nonglitoday.setTextColor(Color.parseColor("#0062C9"));
				}else if(item.getIsSelected()){
					mSelectView = convertView;
					holder.ll_date.setBackgroundResource(R.drawable.bg_calendar_cell_shape2);
				}
			}else
			{
				holder.tv_yanglitoday.setTextColor(Color.parseColor("#B4B4B4"));
			}
				
			
			holder.tv_yanglitoday.setText(item.getDay());
			// Lunar text is set only when the UI is not English, so with English on, the lunar
			// view keeps its existing text.
			if(!Setting.IsEnglish)//英文隐藏农历
			holder.tv_nonglitoday.setText(item.getNongli());
        }
       
       return convertView;
    }
    static class ViewHolder{
    	RelativeLayout ll_date;
    	TextView tv_yanglitoday;
    	TextView tv_nonglitoday;
    	
    }
}
