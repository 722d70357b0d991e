/*
 * Runs a six-tab task-manager window. initViews builds three application-list pages (modes 0, 1,
 * 2), a performance page, a memory page and a user page, and feeds them to a ViewPager. Tab clicks
 * and swipes both end in switchTab, which pauses and resumes pages and highlights the tab. A Timer
 * samples network, memory and CPU every second on its own thread, stores the results in shared
 * fields, and posts message 1 to mHandler. mHandler then pushes the values into pages 3 and 4 and
 * the three bottom labels. destory() stops the timer, destroys every page and nulls the lists,
 * which the handler checks before updating.
 */
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.control.RuleViewPager;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MobileTaskManager extends SuperWindow {
    private View mView;
    /**
     * Status labels for process count, CPU usage and physical-memory percentage, refreshed on
     * every timer tick.
     */
    private TextView tv_bottom1, tv_bottom2, tv_bottom3;
    private Context context;
    private TextView mTv_tab1, mTv_tab2, mTv_tab3, mTv_tab4, mTv_tab5, mTv_tab6, mTv_desksetting, mTv_systemsetting, mTv_menuhelp;
    private RuleViewPager mPager;// 页卡内容
    private MyPagerAdapter mPagerAdapter;
    /**
     * Page views in pager order. Each index matches the same index in viewControlContainter.
     */
    private ArrayList<View> viewContainter = new ArrayList<View>();
    //子控件管理接口
    private ArrayList<MobileCircleBasePageInterface> viewControlContainter = new ArrayList<>();
    /**
     * Index of the page last passed to switchTab, which is paused when another page is chosen.
     */
    private int curIndex = 0;
    private List<ResolveInfo> mResolveInfoList;
    /**
     * Fields below are written on the Timer thread by task and read on the main thread by
     * mHandler.
     */
    Timer timer = new Timer();
    /**
     * Network counter from the previous sample; 0 means no sample has been taken yet.
     */
    long lastNetUsed = 0;
    /**
     * Raw counter difference since the previous sample. On the first tick it equals the whole
     * counter value.
     */
    long netUsedcha = 0;
    /**
     * Network usage ratio, always clamped into 0.01 to 0.99 before it is read.
     */
    float network = 0.00f;
    /**
     * Read once: it stays fixed after the first non-zero reading.
     */
    long totalMemory = 0;
    long freeMemory = 0;
    String mCUP = "0";
    /**
     * Two fraction digits at most, and no forced integer digit; 75.0 formats as "75".
     */
    DecimalFormat df = new DecimalFormat(".##");

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that builds the
     * window and moves timer results onto that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // After destory() the list is null, so a message still queued when the window
                // closes changes nothing.
                if (viewControlContainter != null) {
                    ((MemoryControl) viewControlContainter.get(4)).updateView(network, netUsedcha);
                    ((PerformanceControl) viewControlContainter.get(3)).updateView(freeMemory, totalMemory, mCUP);
                    // Index 1 must be the ApplicationListControl created with mode 1, as initViews
                    // arranges.
                    tv_bottom1.setText(context.getString(R.string.process_number) + ((ApplicationListControl) viewControlContainter.get(1)).taskSize);
                    tv_bottom2.setText(context.getString(R.string.CPU_number) + StringUtil.toFloat(mCUP) + "%");
                    try {
                        // Used share is (total − free) / total × 100. For example, total 8000 and
                        // free 2000 give 6000 / 8000 × 100 = 75, shown as "75%". A failure here
                        // leaves the label unchanged.
                        tv_bottom3.setText(context.getString(R.string.physical_memory) + df.format(((float) (totalMemory - freeMemory)) / totalMemory * 100f) + "%");
                    } catch (Exception e) {

                    }
                }
            }
        }
    };


    TimerTask task = new TimerTask() {
        public void run() {
            long net = MobileCircleTools.getNetUsed();
            // The ratio divides the byte difference by 3072. For example, 1536 gives 0.5, while
            // 6144 gives 2.0, which is clamped to 0.99.
            netUsedcha = net - lastNetUsed;
            network = (float) (netUsedcha / 3072.0);
            // Tiny deltas and the first sample, which has no earlier counter, both report the
            // floor of 0.01.
            if (network < 0.01 || lastNetUsed == 0) {
                network = 0.01f;
            }
            if (network > 1f) {
                network = 0.99f;
            }
            lastNetUsed = net;
            // Total memory is fetched only while it is still 0, so later ticks read only free
            // memory and CPU.
            if (totalMemory == 0) {
                totalMemory = MobileCircleTools.getTotalMemory2(context);
            }
            freeMemory = MobileCircleTools.getFreeMemory2(context);
            mCUP = MobileCircleTools.getCPUUsage(context);
            Message msg = new Message();
            msg.what = 1;
            // The UI is updated through the handler because the Timer thread must not touch views.
            mHandler.sendMessage(msg);
        }
    };


    public MobileTaskManager(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        mView = LayoutInflater.from(context).inflate(R.layout.view_task_manager, null);
        tv_bottom1 = (TextView) mView.findViewById(R.id.tv_bottom1);
        MobileCircle.setViewSize(tv_bottom1, 10, 0, 0, new
                int[]{5, 5, 5, 5}, new int[]{0, 0, 0, 0});

        tv_bottom2 = (TextView) mView.findViewById(R.id.tv_bottom2);
        MobileCircle.setViewSize(tv_bottom2, 10, 0, 0, new
                int[]{5, 5, 5, 5}, new int[]{0, 0, 0, 0});

        tv_bottom3 = (TextView) mView.findViewById(R.id.tv_bottom3);
        MobileCircle.setViewSize(tv_bottom3, 10, 0, 0, new
                int[]{5, 5, 5, 5}, new int[]{0, 0, 0, 0});

        mTv_tab1 = (TextView) mView.findViewById(R.id.tv_tab1);
        MobileCircle.setViewSize(mTv_tab1, 14, 90, 32, new
                int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_tab2 = (TextView) mView.findViewById(R.id.tv_tab2);
        MobileCircle.setViewSize(mTv_tab2, 14, 50, 32, new
                int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

        mTv_tab3 = (TextView) mView.findViewById(R.id.tv_tab3);
        MobileCircle.setViewSize(mTv_tab3, 14, 50, 32, new
                int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

        mTv_tab4 = (TextView) mView.findViewById(R.id.tv_tab4);
        MobileCircle.setViewSize(mTv_tab4, 14, 50, 32, new
                int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

        mTv_tab5 = (TextView) mView.findViewById(R.id.tv_tab5);
        MobileCircle.setViewSize(mTv_tab5, 14, 50, 32, new
                int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

        mTv_tab6 = (TextView) mView.findViewById(R.id.tv_tab6);
        MobileCircle.setViewSize(mTv_tab6, 14, 50, 32, new
                int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

        mPager = (RuleViewPager) mView.findViewById(R.id.pager);

        mTv_desksetting = (TextView) mView.findViewById(R.id.tv_desksetting);
        MobileCircle.setViewSize(mTv_desksetting, 14, 0, 32, new
                int[]{0, 0, 0, 0}, new int[]{10, 0, 0, 0});

        mTv_systemsetting = (TextView) mView.findViewById(R.id.tv_systemsetting);
        MobileCircle.setViewSize(mTv_systemsetting, 14, 0, 32, new
                int[]{0, 0, 0, 0}, new int[]{10, 0, 0, 0});

        mTv_menuhelp = (TextView) mView.findViewById(R.id.tv_menuhelp);
        MobileCircle.setViewSize(mTv_menuhelp, 14, 0, 32, new
                int[]{0, 0, 0, 0}, new int[]{10, 0, 0, 0});

        mTv_desksetting.setText(context.getString(R.string.MenuDesktopSetting) + "(D)");
        mTv_systemsetting.setText(context.getString(R.string.MenuSystemSetting) + "(S)");
        mTv_menuhelp.setText(context.getString(R.string.MenuHelp));



        // Must run before the pager adapter and the timer. It fills viewContainter, which the
        // adapter receives next, and viewControlContainter, which the handler and switchTab index
        // into.
        initViews(lp);

        setIsBackClose(false);
        mPagerAdapter = new MyPagerAdapter(viewContainter);
        mPager.setAdapter(mPagerAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The tab highlight and page resume/pause follow the page the pager settles on
                // (no offset left), so tapping a tab and swiping both go through switchTab.
                if (positionOffsetPixels == 0) {
                    switchTab(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        // The tab click only moves the pager; the highlight and page resume then happen when
        // onPageScrolled reports the settled page.
        mTv_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(0);
            }
        });

        mTv_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(1);
            }
        });

        mTv_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(2);
            }
        });
        mTv_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(3);
            }
        });
        mTv_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(4);
            }
        });
        mTv_tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(5);
            }
        });
        // Setting.MouseX/MouseY are set from the button first, and the launcher menu is shown only
        // when a Launcher instance exists.
        mTv_desksetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMousePosition(view);
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).showSystemMenu(Launcher.getInstance(context).getSettingMenu());
                }
            }
        });
        mTv_systemsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMousePosition(view);
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).showSystemMenu(Launcher.getInstance(context)
                            .getSystemMenu());
                }
            }
        });

        mTv_menuhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMousePosition(view);
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).showSystemMenu(Launcher.getInstance(context)
                            .getHelpMenu(), false);
                }
            }
        });

        // The first sample runs at once, then every 1000 ms on the Timer thread. A TimerTask can
        // be scheduled only once, and the Timer cannot be reused after cancel().
        timer.schedule(task, 0, 1000);

    }

    /**
     * 调整窗体位置的方法
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // Resizes the window, recomputes rcWnd, then re-attaches the content at the new size after
        // removing it so it is never added twice.
        this.setLayoutParams(lp);
        this.rcWnd = Setting.GetRect(lp);
        if (mView != null) {
            this.removeAllViews();
            this.addView(mView, new AbsoluteLayout.LayoutParams(lp.width,
                    lp.height, 0, 0));
        }
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = lp.height;
        params.width = lp.width;
        // Each page gets the new layout and is given the full window size inside the pager. The
        // loop is skipped after destory() has nulled the list.
        if (viewControlContainter != null && viewControlContainter.size() > 0) {
            for (int i = 0; i < viewControlContainter.size(); i++) {
                MobileCircleBasePageInterface iface = viewControlContainter.get(i);
                iface.AdjustPosition(lp);
                iface.getView().setLayoutParams(params);
            }
        }
    }

    /**
     * Pauses the previous page before resuming the new one, so the page shown ends resumed even
     * when both are the same; curIndex always holds the last index passed here.
     */
    private void switchTab(int index) {
        viewControlContainter.get(curIndex).onPause();
        viewControlContainter.get(index).onResume();
        curIndex = index;
        setTabBg(index);
    }

    /**
     * All six tabs are reset to the plain background before the selected one is highlighted. An
     * index outside 0 to 5 leaves none highlighted.
     */
    private void setTabBg(int index) {
        mTv_tab1.setBackgroundResource(R.drawable.bg_tab_shape2);
        mTv_tab2.setBackgroundResource(R.drawable.bg_tab_shape2);
        mTv_tab3.setBackgroundResource(R.drawable.bg_tab_shape2);
        mTv_tab4.setBackgroundResource(R.drawable.bg_tab_shape2);
        mTv_tab5.setBackgroundResource(R.drawable.bg_tab_shape2);
        mTv_tab6.setBackgroundResource(R.drawable.bg_tab_shape2);
        if (index == 0) {
            mTv_tab1.setBackgroundResource(R.drawable.bg_tab_shape1);
        } else if (index == 1) {
            mTv_tab2.setBackgroundResource(R.drawable.bg_tab_shape1);
        } else if (index == 2) {
            mTv_tab3.setBackgroundResource(R.drawable.bg_tab_shape1);
        } else if (index == 3) {
            mTv_tab4.setBackgroundResource(R.drawable.bg_tab_shape1);
        } else if (index == 4) {
            mTv_tab5.setBackgroundResource(R.drawable.bg_tab_shape1);
        } else if (index == 5) {
            mTv_tab6.setBackgroundResource(R.drawable.bg_tab_shape1);
        }
    }

    /**
     * Page order is fixed: 0 to 2 are application lists in modes 0, 1 and 2, 3 is performance, 4
     * is memory, and 5 is the user page. mHandler and refreshView rely on these positions.
     */
    private void initViews(AbsoluteLayout.LayoutParams lp) {
        MobileCircleBasePageInterface iface = null;
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                iface = new ApplicationListControl(context, lp, 0);
                iface.onCreate();
            } else if (i == 1) {
                iface = new ApplicationListControl(context, lp, 1);
                iface.onCreate();
                // Only the mode-1 list is refreshed at creation; it supplies the process count
                // shown in tv_bottom1.
                iface.refreView();
            } else if (i == 2) {
                iface = new ApplicationListControl(context, lp, 2);
                iface.onCreate();
            } else if (i == 3) {
                iface = new PerformanceControl(context, lp);
                iface.onCreate();
            } else if (i == 4) {
                iface = new MemoryControl(context, lp);
                iface.onCreate();
            } else if (i == 5) {
                iface = new UserViewControl(context, lp);
                iface.onCreate();
            }
            // Each branch assigns iface, so every iteration adds exactly one view and one control,
            // keeping the two lists aligned.
            if (iface != null) {
                viewContainter.add(iface.getView());
                viewControlContainter.add(iface);

            }
        }
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        destory();
    }

    @Override
    public void destory() {
        // Every page is told to destroy itself before the lists are cleared and nulled.
        if (viewControlContainter != null && viewControlContainter.size() > 0) {
            for (int i = 0; i < viewControlContainter.size(); i++) {
                MobileCircleBasePageInterface iface = viewControlContainter.get(i);
                iface.onDestroy();
            }
        }
        if (viewControlContainter != null) {
            viewControlContainter.clear();
            viewControlContainter = null;
        }
        if (viewContainter != null) {
            viewContainter.clear();
            viewContainter = null;
        }
        removeAllViews();
        // Cancelling the Timer stops further ticks; the null check stops a second destory() call
        // from failing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void FireSpecialOperate() {
        // Closing needs two back actions: the first shows a toast and arms isCanclose, and the
        // second calls Close().
        if (isCanclose) {
            Close();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;

        }
    }

    /**
     * Index 0 refreshes the three application-list pages together, and index 5 refreshes the user
     * page. Any other index does nothing.
     */
    public void refreshView(int index) {
        if (index == 0) {
            viewControlContainter.get(0).refreView();
            viewControlContainter.get(1).refreView();
            viewControlContainter.get(2).refreView();
        } else if (index == 5) {
            viewControlContainter.get(5).refreView();
        }
    }

    private void SetMousePosition(View v) {
        try {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            //在屏幕中的绝对位置。
            Setting.MouseX = location[0] + Setting.int4;
            // MouseY is the view's bottom edge on screen, moved up by Setting.Ratio(25) when the
            // status menu is shown. For example, a view at y 100 with height 32 gives 132 when the
            // status menu is hidden.
            Setting.MouseY = location[1] + v.getHeight() - (Setting.IsShowStatusMenu ? Setting.Ratio(25) : 0);
        } catch (Exception ex) {

        }

    }

}
