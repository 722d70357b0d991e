/*
 * Builds the 42-cell grid for one calendar month, tracks which cell is selected, and does small
 * date arithmetic and formatting. getMydateOfMonth lays out six Sunday-first weeks using
 * getWeekDayFromDate, which in turn parses a date from getDateFromString. The selection helpers
 * flip the selected flag on MyDate items and tell the grid adapter which two cells to redraw.
 * Months are passed 1-based throughout and converted to Calendar's 0-based MONTH inside each
 * method.
 */
package com.jallaren.mobilecircle.tool;

import android.widget.GridView;

import com.jallaren.mobilecircle.adapter.CalendarGrideViewAdapter;
import com.jallaren.mobilecircle.entity.MyDate;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarViewUtils {

    /**
     * Static, so one map is shared by every user of this class for the life of the process.
     */
    public static HashMap<String, Boolean> mPlanMap = new HashMap<>();

    public static List<MyDate> getMydateOfMonth(int year, int month) {
        List<MyDate> dateList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Today's date is read before c is moved, so the today flag compares each cell against the
        // real current day.
        int t_year = c.get(Calendar.YEAR);
        int t_month = c.get(Calendar.MONTH) + 1;
        int t_day = c.get(Calendar.DAY_OF_MONTH);

        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.YEAR, year);
        // Steps back to the Sunday on or before the 1st: if the 1st is a Wednesday the offset is
        // 3. At most 6 leading days plus 31 days fit in 42 cells, so the grid always covers the
        // whole month.
        c.add(Calendar.DAY_OF_MONTH, -getWeekDayFromDate(year, month));
        for (int i = 0; i < 42; i++) {
            MyDate date = new MyDate();
            if (t_year == c.get(Calendar.YEAR) && t_month == c.get(Calendar.MONTH) + 1 && t_day == c.get(Calendar.DAY_OF_MONTH)) {
                date.setToday(true);
            }
            date.setYear(c.get(Calendar.YEAR) + "");
            date.setMonth((c.get(Calendar.MONTH) + 1) + "");
            date.setDay(c.get(Calendar.DAY_OF_MONTH) + "");
            date.setNongli(CalendarUtil.getInstance().getNongli(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
            dateList.add(date);
            c.add(Calendar.DATE, 1);
        }
        return dateList;
    }



    /**
     * 设置选中的Item
     */
    public static void setSelsectedItem(List<GridView> views, int position, String selsectedItem) {
        // The modulo maps a position onto a reused pool of grids, e.g. position 5 with 3 views
        // picks view 2.
        int curPosition = position % views.size();
        CalendarGrideViewAdapter adapter = (CalendarGrideViewAdapter) views.get(curPosition).getAdapter();
        adapter.setGridView(views.get(curPosition));
        int[] index = setMydateIsSelested(adapter.getDateList(), selsectedItem);
        // Redraws the newly selected cell first, then the previously selected one.
        adapter.updateItem(index[0]);
        adapter.updateItem(index[1]);
    }



    /**
     * 设置选中的Item
     */
    public static void setSelsectedItem2(GridView gv, CalendarGrideViewAdapter adapter, List<MyDate> myDateList, String selsectedItem) {
        adapter.setGridView(gv);
        int[] index = setMydateIsSelested(myDateList, selsectedItem);
        adapter.updateItem(index[0]);
        adapter.updateItem(index[1]);
    }

    public static int[] setMydateIsSelested
            (List<MyDate> myDateList, String selsectedItem) {
        int[] index = {-1, -1};
        for (int i = 0; i < myDateList.size(); i++) {
            MyDate md = myDateList.get(i);
            // Checked before the flag is reset below, so index[1] ends up as the last cell that
            // was selected before this call.
            if (md.getIsSelected()) {
                index[1] = i;
            }
            // Keys are the three strings joined with no separator and no padding, so year 2024,
            // month 3, day 5 must be passed as 202435; index[0] stays -1 if no cell matches.
            if (selsectedItem.equals(md.getYear() + md.getMonth() + md.getDay())) {
                md.setSelected(true);
                index[0] = i;
            } else {
                md.setSelected(false);
            }
        }
        return index;
    }

    public static List<MyDate> setMydateIsSelested2
            (List<MyDate> myDateList, int selsectedItem) {
        for (MyDate md : myDateList) {
            md.setSelected(false);
        }
        // A negative position only clears every selection.
        if (selsectedItem >= 0) {
            myDateList.get(selsectedItem).setSelected(true);
        }
        return myDateList;
    }



    /**
     * 取得month下个（或上个）月
     */
    public static Calendar getNextMonth(int year, int month, int addValue) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time and leaves day 1, and add rolls over the year: 2024, 12, +1
        // gives January 2025.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.add(Calendar.MONTH, addValue);
        return c;
    }

    /**
     * 取得指定日期加减若干天后的日期
     */
    public static Calendar getNextWeek(int year, int month, int day, int addValue) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        // Example: 2024, 2, 27 plus 7 gives March 5, because February 2024 has 29 days.
        c.add(Calendar.DAY_OF_MONTH, addValue);
        return c;
    }

    public static int getWeekDayFromDate(int year, int month) {
        int mydate = 0;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateFromString(year, month));
            // Sunday maps to 0 through Saturday to 6; any exception in this block leaves the
            // result at 0.
            mydate = cal.get(Calendar.DAY_OF_WEEK) - 1;
            //把周日如果阻止为第一天的话需要减1,否则不需要
            mydate = mydate >= 0 ? mydate : 0;
        } catch (Exception e) {

        }
        return mydate;
    }

    public static Date getDateFromString(int year, int month) {
        String dateString = year + "-" + (month > 9 ? month : ("0" + month)) + "-01";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date myDate = null;
        try {
            // On a parse failure the message is printed and null is returned.
            myDate = dateFormat.parse(dateString);
        } catch (ParseException e1) {
            System.out.println(e1.getMessage());
        }
        return myDate;
    }



    /**
     * 输入类似于2007-3-4格式的日期，返回 2001-01-01类型的
     */
    public static String myChangeDate(int years, int month, int day) {
        String result;
        DecimalFormat df = new DecimalFormat("00");
        // Example: 2024, 3, 5 becomes 2024-03-05.
        result = years + "-" + df.format(month) + "-" + df.format(day);
        return result;
    }

    /***
     * 根据日期返回星期
     */
    public static int dayForWeek(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int d = 0;
        // Turns Calendar's Sunday-first 1 to 7 numbering into Monday 1 through Sunday 7. If
        // parsing fails, c still holds the current time, so today's weekday is returned.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            d = 7;
        } else {
            d = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return d;
    }


}
