/*
 * Builds a month calendar panel that pages endlessly through months with a ViewPager which reuses
 * only three GridViews. The constructor inflates the layout, fills the grids with the previous,
 * current and next month, and wires swipes, arrow buttons, cell taps and the today label. The page
 * listener moves showYear and showMonth one month per page change, then reloads a neighbouring
 * grid once scrolling settles. Both listeners mark the selected cell with a key made from the
 * shown year, month and day. A link row opens the system date settings or a clock and alarm menu
 * that is passed on to the Launcher.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.CalendarGrideViewAdapter;
import com.jallaren.mobilecircle.entity.MyDate;
import com.jallaren.mobilecircle.tool.CalendarViewUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历面板
 */

public class CalendarPanel extends AbsoluteLayout{

    private Context context;
    private View mView;
    private ViewPager vp_calender;
    private TextView tv_today;
    private TextView tv_showdate;
    private TextView tv_timesetting;
    private ImageView last_month;
    private ImageView next_month;


    private int currentYear;//系统日期
    /**
     * Month fields here and in showMonth are 1-based, converted from Calendar.MONTH by adding 1.
     */
    private int currentMonth;
    private int currentDay;

    /**
     * The month currently shown in the pager, plus the selected day; it can differ from the system
     * date once the user pages.
     */
    private int showYear;//显示日期
    private int showMonth;
    private int showDay;


    private List<GridView> mGrideViewList;//GrideView显示日历
    private MyPagerAdapter myPagerAdapter;
    /**
     * Raw pager position, starting at 15001; the grid for a position is position modulo the list
     * size (3).
     */
    private int currentPositionMonth;//ViewPage显示日历的当前位置
    /**
     * Updated only when scrolling settles to idle, so while a scroll is in progress it still holds
     * the last settled position.
     */
    private int lastPositionMonth;//ViewPage上一次位置

    public CalendarPanel(Context context, AbsoluteLayout.LayoutParams params) {
        super(context);
        this.context = context;
        //常规控件布局
        setLayoutParams(params);
        mView = LayoutInflater.from(context).inflate(R.layout.view_calendar_panel, null);
        this.addView(mView);
        mView.setLayoutParams(new AbsoluteLayout.LayoutParams(params.width, params.height, 0, 0));
        vp_calender = (ViewPager) mView.findViewById(R.id.vp_calender);
        tv_today = (TextView) mView.findViewById(R.id.tv_today);
        tv_showdate = (TextView) mView.findViewById(R.id.tv_showdate);
        last_month = (ImageView) mView.findViewById(R.id.last_month);
        next_month = (ImageView) mView.findViewById(R.id.next_month);
        tv_timesetting = (TextView) mView.findViewById(R.id.tv_timesetting);

        //日期设置
        String date_set_text= context.getString(R.string.time_setting)+"  ";
        // The two strings are concatenated, so the second span's range starts at the first
        // string's length, which includes the two trailing spaces.
        String date_more_set_text= context.getString(R.string.MenuMoreSetting);
        SpannableString spannableString = new SpannableString(date_set_text+date_more_set_text);
        // First span covers the time setting label and its spaces: blue, not underlined, and opens
        // the system date settings screen.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0062C9"));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                Execute.OpenSettingDlg(context, android.provider.Settings.ACTION_DATE_SETTINGS);
            }
        }, 0, date_set_text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);



        // Second span covers the more settings label: blue and underlined, and opens the clock and
        // alarm menu instead of the system screen.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0062C9"));
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(View widget) {
                showDateSettingMenu();
            }

        }, date_set_text.length(), (date_set_text+date_more_set_text).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_timesetting.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // neither link would respond.
        tv_timesetting.setMovementMethod(LinkMovementMethod.getInstance());

        //日历列表
        if(mGrideViewList == null){
            mGrideViewList = new ArrayList<>();
        }else {
            mGrideViewList.clear();
        }

       //获取当前日期
        Calendar calendar = Calendar.getInstance();

        showYear = currentYear = calendar.get(Calendar.YEAR);
        showMonth =  currentMonth = calendar.get(Calendar.MONTH) + 1;
        showDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // English shows numeric dash-separated dates; other languages append the localized year,
        // month and day suffix strings after each number.
        if(Setting.IsEnglish) {
            tv_today.setText(currentYear + "-" + currentMonth + "-" + currentDay);
            tv_showdate.setText(showYear + "-" + showMonth);
        }else {
            tv_today.setText(currentYear + context.getString(R.string.date_year) + currentMonth + context.getString(R.string.date_month) + currentDay + context.getString(R.string.date_day));
            tv_showdate.setText(showYear + context.getString(R.string.date_year) + showMonth + context.getString(R.string.date_month));
        }

        //获取过去第一个月
        calendar.add(Calendar.MONTH, -1);

        //获取三个月的数据
        for(int i = 0; i < 3; i++){
            // After the loop, grid 0 holds the previous month, grid 1 the current month and grid 2
            // the next month.
            mGrideViewList.add(getMonthGridView(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
            calendar.add(Calendar.MONTH, 1);//每次循环递增一个月
        }

        //设置当前显示为第二个
        myPagerAdapter = new MyPagerAdapter(mGrideViewList);
        vp_calender.setAdapter(myPagerAdapter);
        // 3 * 5000 + 1 = 15001, and 15001 % 3 = 1, so the pager opens on grid 1 (the current
        // month) with thousands of pages available in both directions.
        lastPositionMonth = currentPositionMonth = mGrideViewList.size() * 5000 + 1;//设置当前显示日期

        vp_calender.setCurrentItem(currentPositionMonth);

        vp_calender.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int scrollState = ViewPager.SCROLL_STATE_IDLE;//ViewPage状态
            private boolean isFlingScroll = false;//是否是快速滑动翻页

            @Override
            public void onPageSelected(int position) {
                currentPositionMonth = position;
                Calendar calendar = null;
                // Each selection moves the shown month one step in the direction of the new
                // position relative to the last settled one; an equal position leaves it
                // unchanged.
                if(position > lastPositionMonth){//往右滑动
                    //当前显示月加一
                    calendar = CalendarViewUtils.getNextMonth(showYear, showMonth, 1);
                }else if(position < lastPositionMonth){//往左滑动
                    //当前显示月减一
                    calendar = CalendarViewUtils.getNextMonth(showYear, showMonth, -1);
                }
                if (calendar != null){
                    //设置当前显示月年
                    showYear = calendar.get(Calendar.YEAR);
                    showMonth = calendar.get(Calendar.MONTH) + 1;
                    //设置当前显示时间
                    setTextShowDate();
                }

                // The selected day resets to the 1st of the newly shown month; a cell tap that
                // caused the page change overwrites it afterwards.
                showDay = 1;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
             //页面滚动之后触发

            }

            @Override
            public void onPageScrollStateChanged(int status) {
                if (status == ViewPager.SCROLL_STATE_IDLE){//页面滑动停止
                    //当前位置等于上一个位置 return
                    if (currentPositionMonth == lastPositionMonth) return;
                    // After a fast repeated swipe the neighbouring grids may not match the shown
                    // month, so all three are reloaded around it before selecting.
                    if (isFlingScroll){
                        //刷新数据
                        refreshCalendarGridView(showYear, showMonth, showDay);


                        //设置当前日期为选中状态
                        CalendarViewUtils.setSelsectedItem(mGrideViewList, currentPositionMonth, showYear+""+
                                showMonth+showDay);

                    } else {
                        if (currentPositionMonth != lastPositionMonth){
                            //保证CurrentPositionMonth != LastPositionMonth 并且取消上一次位置的选中状态
                            GridView gridView = mGrideViewList.get(currentPositionMonth % mGrideViewList.size());
                            CalendarGrideViewAdapter adapter = (CalendarGrideViewAdapter) gridView.getAdapter();
                            CalendarViewUtils.setSelsectedItem2(gridView, adapter, adapter.getDateList(), showYear+""+
                                    showMonth+showDay);
                            CalendarViewUtils.setSelsectedItem(mGrideViewList, lastPositionMonth, "");


                        }
                        //更新前一个页面或者后一个页面的数据
                        if (currentPositionMonth > lastPositionMonth){//往右滑动
                            // Swiping right from 15001 to 15002 puts grid 2 in view; (15002 + 1) %
                            // 3 = 0, so grid 0 becomes the next page and is loaded with the month
                            // after the shown one.
                            int index = (currentPositionMonth+1) % mGrideViewList.size();
                            setGridViewChange(index, 1);
                        }else if (currentPositionMonth < lastPositionMonth){//往左滑动
                            // (position + 2) % 3 equals (position - 1) % 3, the grid to the left,
                            // which is loaded with the month before the shown one.
                            int index = (currentPositionMonth+2) % mGrideViewList.size();
                            setGridViewChange(index, -1);
                        }

                    }
                    lastPositionMonth = currentPositionMonth;
                } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING && status == ViewPager.SCROLL_STATE_DRAGGING){//快速滑动
                    isFlingScroll = true;
                }
                // Kept so that the next state change can detect the settling-to-dragging
                // transition above.
                scrollState = status;
            }
        });

        //GridView 点击时间监听
        for(GridView gridView : mGrideViewList){
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CalendarGrideViewAdapter adapter = (CalendarGrideViewAdapter) parent.getAdapter();
                    // The grid's date list includes cells from adjacent months, so the tapped
                    // item's year and month decide which of the three branches applies.
                    MyDate item = (MyDate) adapter.getDateList().get(position);

                    if (item != null){
                        // Compares as strings, so the item's year and month must be text equal to
                        // the plain decimal numbers.
                        if ((showYear+"").equals(item.getYear()) && (showMonth+"").equals(item.getMonth())){
                            //点击当月
                            showDay = Integer.valueOf(item.getDay());
                            CalendarViewUtils.setSelsectedItem(mGrideViewList, currentPositionMonth, showYear+""+
                                    showMonth+showDay);

                        }else if (showYear > Integer.valueOf(item.getYear()).intValue() || (showYear == Integer.valueOf(item.getYear()).intValue() &&
                                showMonth > Integer.valueOf(item.getMonth()).intValue())){

                            //点击上一个月
                            vp_calender.setCurrentItem(currentPositionMonth - 1);
                            showDay = Integer.valueOf(item.getDay());
                            CalendarViewUtils.setSelsectedItem(mGrideViewList, currentPositionMonth, showYear+""+showMonth+""+showDay);

                        }else if (showYear < Integer.valueOf(item.getYear()).intValue() ||
                                (showYear == Integer.valueOf(item.getYear()).intValue() && showMonth < Integer.valueOf(item.getMonth())
                                        .intValue())){

                            //点击下一个月
                            vp_calender.setCurrentItem(currentPositionMonth + 1);
                            showDay = Integer.valueOf(item.getDay());
                            CalendarViewUtils.setSelsectedItem(mGrideViewList, currentPositionMonth, showYear+""+showMonth+""+showDay);

                        }

                    }



                }
            });
        }

        // The arrows move exactly one page, so they go through the same listener path as a swipe.
        last_month.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_calender.setCurrentItem(currentPositionMonth - 1);
            }
        });

        next_month.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_calender.setCurrentItem(currentPositionMonth + 1);
            }
        });

        tv_today.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toToday();
            }
        });

        mView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch on the panel's root view keeps taps on empty areas from
                // reaching views beneath the panel.
                return true;
            }
        });
    }

    private void hideWindow(){
        if (Launcher.getInstance(context)!=null){
            Launcher.getInstance(context).closeWifiAndAudioPannel();
        }
    }

    /**
     * 设置当月的时间
     *
     */
    private void setTextShowDate() {
        if (Setting.IsEnglish)
            tv_showdate.setText(showYear + "-"
                    + showMonth);
        else
        tv_showdate.setText(showYear + context.getString(R.string.date_year) + showMonth + context.getString(R.string.date_month));
    }

    //返回“今天”刷新
    public void toToday(){
        // Resets both the system date fields and the shown date to now, without moving the pager;
        // the three grids are reloaded around the current position instead.
        Calendar calendar = Calendar.getInstance();
        showYear = currentYear = calendar.get(Calendar.YEAR);
        showMonth = currentMonth = calendar.get(Calendar.MONTH)+1;
        showDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        refreshCalendarGridView(currentYear, currentMonth, currentDay);
        CalendarViewUtils.setSelsectedItem(mGrideViewList, currentPositionMonth,
                showYear+""+showMonth+""+showDay);

        tv_showdate.setText(showYear + context.getString(R.string.date_year) + showMonth + context.getString(R.string.date_month));
    }


    /**
     * 初始化对应月的gridview
     */
    private GridView getMonthGridView(int year, int month){
        // Builds a fresh GridView for one month; its adapter's date list is what the click and
        // selection code later reads back.
        List<MyDate> myDateList = CalendarViewUtils.getMydateOfMonth(year, month);
        GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.calendar_gridview, null);
        CalendarGrideViewAdapter mGrideViewAdapter = new CalendarGrideViewAdapter(context, myDateList);
        gridView.setAdapter(mGrideViewAdapter);
        return gridView;
    }


    /**
     * 更新GridView数据
     */
    private void setGridViewChange(int position, int direction){
        //获取MonthGridViewAdapter，并获取显示月的数据更新adapter
        CalendarGrideViewAdapter adapter = (CalendarGrideViewAdapter) mGrideViewList.get(position).getAdapter();
        // The neighbour month is derived from showYear and showMonth, so this must run after
        // onPageSelected has updated them.
        Calendar calendar = CalendarViewUtils.getNextMonth(showYear, showMonth, direction);
        List<MyDate> nextList = CalendarViewUtils.getMydateOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        // Replaces the adapter's data in place instead of creating a new GridView, so the pager
        // keeps the same three views.
        adapter.setCount(nextList);
    }

    /**
     * 刷新当前所有月的GridView
     */
    private void refreshCalendarGridView(int year, int month, int day){
        //获取新的日历，并设置到前一个月
        Calendar calendar = Calendar.getInstance();
        // Day is forced to 1 before the month is subtracted, so a month with fewer days than the
        // current day-of-month does not roll over into the following month.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);

        //更新前一个，当前，后一个的数据
        int index = (currentPositionMonth - 1) % mGrideViewList.size();
        for(int i = 0; i < 3; i++){
            List<MyDate> list = CalendarViewUtils.getMydateOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            ((CalendarGrideViewAdapter)mGrideViewList.get((index+i)%3).getAdapter()).setCount(list);
            calendar.add(calendar.MONTH, 1);
        }
    }

    /**
     * 显示日期与闹钟设置菜单
     */
    private void showDateSettingMenu()

    {
        // Each entry is "label:key"; a nested Object[] pairs a parent entry with its submenu. The
        // listener below compares the event parameter against these keys.
        Object[] MyMenuItem =
                {
                        new Object[]
                                {context.getString(R.string.MenuClockAlarmSetting)+":ClockAlarmSetting", new Object[]
                                {context.getString(R.string.MenuNoClock)+":NoClock",context.getString(R.string.MenuHalfClock)+":HalfClock",context.getString(R.string.MenuOClock)+":OClock"}
                                },
                        new Object[]
                                {context.getString(R.string.MenuCloseShowSetting)+":CloseShowSetting", new Object[]
                                {context.getString(R.string.MenuHMS)+":HMS",context.getString(R.string.MenuHM)+":HM",context.getString(R.string.MenuYMD)+":YMD",
                                        context.getString(R.string.MenuLuner)+":Luner",context.getString(R.string.MenuWeek)+":Week",context.getString(R.string.MenuAlternate)+":Alternate"
                                }
                                },
                        context.getString(R.string.MenuAlarmHoursSet)+"..:AlarmHoursSet",
                        context.getString(R.string.MenuClockSetting)+"-:ClockSetting",
                        context.getString(R.string.MenuAddWebRing)+":AddWebRing",
                        context.getString(R.string.MenuRestoreDefaultRing)+":RestoreDefaultRing"
                };

        try
        {
            final MenuPanel tempMenuPanel = new MenuPanel(context, MyMenuItem);
            // The tag is set before the panel is added to the Launcher's container.
            tempMenuPanel.setTag("MenuPanel" + "_1");
            tempMenuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener()
            {
                @Override
                public void Operate(EventPool.OperateEvent e)
                {
                    // The key string for the chosen item, such as "HM" or "ClockSetting", selects
                    // the branch below.
                    final String tempMenu = e.getPara().toString();

                    // Each Launcher action is guarded by a null check, so with no Launcher
                    // instance the selection does nothing.
                    if (tempMenu.equals("NoClock")||tempMenu.equals("HalfClock")||tempMenu.equals("OClock"))
                    {
                        if ( Launcher.getInstance(context)!=null)
                        {
                            Launcher.getInstance(context).setAlarmMode(tempMenu);
                        }
                    }
                    else if (tempMenu.equals("VoiceAlarm")||tempMenu.equals("MusicAlarm"))
                    {
                        if ( Launcher.getInstance(context)!=null)
                        {
                            Launcher.getInstance(context).setAlarmBeep(tempMenu);
                        }
                    }
                    else if (tempMenu.equals("HMS")||tempMenu.equals("HM")||tempMenu.equals("YMD")||tempMenu.equals("Luner")||tempMenu.equals("Week")||tempMenu.equals("Alternate"))
                    {
                        if ( Launcher.getInstance(context)!=null)
                        {
                            Launcher.getInstance(context).setTimeFormat(tempMenu);
                        }
                    }
                    else if (tempMenu.equals("TimeAnsy")||tempMenu.equals("ViewCalendar"))
                    {

                    }
                    else if (tempMenu.equals("ClockSetting"))
                    {
                        Execute.OpenSettingDlg(context, android.provider.Settings.ACTION_DATE_SETTINGS);
                    }
                    else if (tempMenu.equals("AlarmSetting"))
                    {
                        Execute.OpenSettingDlg(context, android.provider.Settings.ACTION_DATE_SETTINGS);
                    }
                    else if (tempMenu.equals("AddWebRing"))
                    {
                        if ( Launcher.getInstance(context)!=null)
                        {
                            Launcher.getInstance(context).AddWebRing();
                        }
                    }
                    else if (tempMenu.equals("RestoreDefaultRing"))
                    {
                        Setting.RestoreDefaultRing(context);
                    }
                    else if (tempMenu.equals("AlarmHoursSet"))
                    {
                        if ( Launcher.getInstance(context)!=null)
                        {
                            Launcher.getInstance(context).AlarmHoursSet();
                        }
                    }
                }
            });
            // The menu only appears when a Launcher instance exists, because it is hosted in that
            // Launcher's al container rather than in this panel.
            if ( Launcher.getInstance(context)!=null)
            {
                Launcher.getInstance(context).al.addView(tempMenuPanel);
            }
        }
        catch (Exception e)
        {
            ;
        }


    }
    /**
     * ViewPager适配器，循环显示三个GridView
     */
    class MyPagerAdapter extends PagerAdapter{


        /**
         * The argument is not stored; pages always come from the enclosing panel's mGrideViewList.
         */
        public MyPagerAdapter(List<GridView> mList){


        }

        public void listChange(List<GridView> mList){
            mGrideViewList = mList;
        }
        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages, combined with the 15001 start, let the user page in either
            // direction without reaching an end.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are never removed here because the same three grids are reused; instantiateItem
         * detaches a grid before re-adding it.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ViewPager keeps neighbouring pages attached, so the grid for this position may
            // still have a parent; adding it again without removing it would throw
            // IllegalStateException.
            if(mGrideViewList.get(position % mGrideViewList.size()).getParent() != null){
                vp_calender.removeView(mGrideViewList.get(position % mGrideViewList.size()));
            }
            container.addView(mGrideViewList.get(position % mGrideViewList.size()));
            return mGrideViewList.get(position % mGrideViewList.size());
        }
    }

    /**
     * Leaves mGrideViewList null, so the pager and refresh methods must not run after this call.
     */
    public void destroy(){
        this.removeAllViews();
        if (mGrideViewList!=null)
        {
            mGrideViewList.clear();
            mGrideViewList=null;
        }
    }



}
