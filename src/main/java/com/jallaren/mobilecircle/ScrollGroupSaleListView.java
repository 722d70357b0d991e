/*
 * Shows a strip of group-sale entries inside a host layout and scrolls it down by one row every
 * four seconds. The constructor inflates the layout, subscribes to EventBus strings and calls
 * getData. getData posts the user name and a fingerprint, asking for page 0 with ten entries. The
 * first reply with a non-empty list starts a Timer running TimeTaskScroll and attaches the view to
 * rootView; later replies only refresh that task's adapter. The owner forwards onPause and
 * onResume, and calls destroy to unsubscribe and stop the Timer.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.adapter.ScrollGroupSaleListAdapter;
import com.jallaren.mobilecircle.entity.GroupSaleList;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScrollGroupSaleListView {

    private Context context;
    View mView;
    ListView mListView;
    private LinearLayout rootView;
    private final TextView tv_more;
    private final TextView tv_tips;

    public ScrollGroupSaleListView(final Context context, LinearLayout rootView) {
        this.context = context;
        mView = View.inflate(context, R.layout.scroll_groupsale_list_view, null);
        // Stays subscribed until destroy unregisters it, so any "REFRESH_GROUP_SALE_LIST" post
        // reloads the list while this object is alive.
        EventBus.getDefault().register(this);
        this.rootView = rootView;
        mListView = (ListView) mView.findViewById(R.id.list_view);
        tv_tips = (TextView) mView.findViewById(R.id.tv_tips);
        tv_more = (TextView) mView.findViewById(R.id.tv_more);

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBarBase.toNewGroupWindow(context);
            }
        });

        Drawable drawable = Execute.getCompoundDrawable(context, R.drawable.icon_groupsale_on, Setting.int25, Setting.int25);
        tv_tips.setCompoundDrawables(drawable, null, null, null);

        mListView.setDividerHeight(0);
        // The view is not added to rootView here; it is attached only after a reply with at least
        // one entry, so an empty result leaves nothing on screen.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String s) {
        // Any other string posted on the bus is ignored.
        if ("REFRESH_GROUP_SALE_LIST".equals(s)) {
            getData();
        }
    }

    /**
     * Null until the first non-empty reply; whether it is null decides between starting the scroll
     * and refreshing the data.
     */
    private TimeTaskScroll mTimeTaskScroll;
    private Timer mTimer;
    /**
     * Set by destroy so that replies arriving afterwards are dropped; getData clears it again.
     */
    private boolean isDestory;

    public void getData() {
        isDestory = false;
        Map<String, Object> values = new HashMap<String, Object>();
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName + "0");

        values.put("UserName", Setting.getUserInfo(context).UserName);
        values.put("fingerPrint", fingerPrint);
        values.put("Page", 0);
        values.put("PageSize", "10");
        String url = Setting.WebRoot + "api/GroupSale/GetGroupAttendList.aspx";
        NetworkUtils.goNetWork(context, url, values, String.class, false,
                new NetworkUtils.NetworkResult<String>() {
                    @Override
                    public void onStart(String requestUrl) {

                    }

                    @Override
                    public void onStop(String requestUrl) {

                    }

                    @Override
                    public void onSuccess(String requestUrl, String t) {
                        if (isDestory) {
                            return;
                        }

                        GroupSaleList groupSaleList = Execute.parseJson(GroupSaleList.class, t);
                        if (groupSaleList == null) {
                            return;
                        }
                        // An empty or missing list changes nothing, including the tips text.
                        if (groupSaleList.getGroupInfoList() == null || groupSaleList.getGroupInfoList().size() <= 0) {
                        } else {
                            if (mTimeTaskScroll == null) {
                                mTimer = new Timer();
                                mTimeTaskScroll = new TimeTaskScroll(context, ScrollGroupSaleListView.this, mListView,groupSaleList.getGroupInfoList());
                                // The first step runs after 4000 ms, then one step every 4000 ms.
                                mTimer.schedule(mTimeTaskScroll, 4000, 4000);
                                if (mView.getParent() == null) {
                                    // A width of -1 is MATCH_PARENT; the height comes from a
                                    // dimension resource. The parent check avoids adding the same
                                    // view twice.
                                    rootView.addView(mView, -1
                                            , context.getResources().getDimensionPixelSize(R.dimen.scroll_groupsale_height));
                                }

                            } else {
                                mTimeTaskScroll.refresh(groupSaleList.getGroupInfoList());
                            }

                            // Highlight the digits contained in the tips text
                            String tips = groupSaleList.getTips();
                            // Removing every non-digit joins all the digits into one string, which
                            // is then wrapped in red, big, bold markup where it occurs in the
                            // text. For example, "3 joined" gives "3", so the 3 is highlighted.
                            Pattern p = Pattern.compile("[^0-9]");
                            Matcher m = p.matcher(tips);
                            if (m.find()) {
                                String tip = m.replaceAll("");
                                if (!tip.isEmpty())
                                    tips = tips.replace(tip, "<font color= '#f6344c'><big><b>" + tip + "</b></big></font>");
                            }

                            tv_tips.setText(Html.fromHtml(tips));
                        }
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum failEnum, String requestUrl, String errStr) {

                    }
                });
    }

    /**
     * Holds the adapter and scroll state for the list; Timer calls run on its own thread, and each
     * call hands one scroll step to the Handler.
     */
    public class TimeTaskScroll extends TimerTask {

        private ListView listView;
        ScrollGroupSaleListAdapter adapter;
        int distance;
        boolean isPause = false;

        public TimeTaskScroll(final Context context, ScrollGroupSaleListView parent, ListView listView, List<GroupSaleList.GroupInfoListBean> list) {
            this.listView = listView;
            adapter = new ScrollGroupSaleListAdapter(context, parent);
            adapter.addAllData(list, true);
            listView.setAdapter(adapter);
            // The scroll step in pixels, read from the row-height dimension so that each step
            // moves one row.
            distance = context.getResources().getDimensionPixelSize(R.dimen.scroll_groupsale_list_height);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Status 1 opens the group detail window; any other status opens the result
                    // window. Both receive the id as a string.
                    GroupSaleList.GroupInfoListBean bean = (GroupSaleList.GroupInfoListBean) adapter.getItem(position);
                    if (bean.getStatus() == 1) {
                        //跳转到组团详情页
                        MenuBarBase.toMyCollageDetailWindow(context,bean.getId()+"");
                    } else {
                        //跳转到参团结果页
                        MenuBarBase.toCollageResultWindow(context,bean.getId()+"");
                    }
                }
            });
        }

        public void refresh(List<GroupSaleList.GroupInfoListBean> list) {
            adapter.addAllData(list, true);
        }

        /**
         * Estimates the list's scroll offset from the first visible child, assuming all rows share
         * that child's height. With rows 100 px tall, first visible position 2 and a top of -30,
         * the result is 30 + 200 = 230.
         */
        public int getScrollY() {
            View c = listView.getChildAt(0);
            if (c == null) {
                return 0;
            }
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = c.getTop();
            return -top + firstVisiblePosition * c.getHeight();
        }


        /**
         * A Handler created with the no-argument constructor is bound to the looper of the thread
         * that builds the task, so the scroll runs there rather than on the Timer thread.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Scrolls only as far as the next row boundary. With distance 100 and an offset of
                // 230, mod is 30 and the list moves 70; with an offset of 200 it moves a full 100.
                int mod = getScrollY() % distance;
                if (mod == 0) {
                    listView.smoothScrollBy(distance, 500);
                } else {
                    listView.smoothScrollBy(distance - mod, 500);
                }
            }

        };

        @Override
        public void run() {
            // While paused, this loop holds the Timer thread and checks the flag once a second, so
            // no step is posted. Interrupts are ignored and the loop keeps going.
            while (isPause) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }

        public void onResume() {
            isPause = false;
        }

        public void onPause() {
            isPause = true;
        }

    }

    public View getView() {
        return mView;
    }

    /**
     * After this, late replies are ignored and no further steps are scheduled. The Timer cannot be
     * reused, but mTimeTaskScroll stays set, so a later getData only refreshes the adapter.
     */
    public void destroy() {
        isDestory = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTimer != null) {
            // purge removes cancelled tasks from the queue; cancel then stops the Timer thread.
            mTimer.purge();
            mTimer.cancel();
        }
    }

    /**
     * Does nothing before the first non-empty reply, because the task does not exist yet.
     */
    public void onPause() {
        if (mTimeTaskScroll != null) {
            mTimeTaskScroll.onPause();
        }
    }

    public void onResume() {
        if (mTimeTaskScroll != null) {
            mTimeTaskScroll.onResume();
        }
    }
}
