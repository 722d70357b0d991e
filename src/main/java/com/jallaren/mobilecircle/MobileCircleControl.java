/*
 * Shows one of four circle pages inside fl_content and switches between them from a popup menu.
 * position picks the page (1, 2, 4 or 5) and is saved under the "mobilecirclePosition" preference,
 * so the first onResume restores the last choice. Every switch goes through setTvposition, which
 * destroys the old page before building, creating, adding and resuming the new one. onResume must
 * run once before refreView does anything, since it is the call that finds fl_content.
 */
package com.jallaren.mobilecircle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.MyFrameLayout;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.show.MobanShowListControl;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.fenravan.SharedPreferencesUtils;
import com.jallaren.control.EventPool;
import com.bumptech.glide.Glide;

public class MobileCircleControl implements MobileCircleBasePageInterface {
    private MobileCircleBasePageInterface mobileCircleList;
    private Context context;
    private View mRootView;
    private AbsoluteLayout.LayoutParams lp;
    private MyFrameLayout fl_content;
    /**
     * Stays at 1 until the first onResume reads the saved value.
     */
    private int position = 1;

    public MobileCircleControl(Context context, AbsoluteLayout.LayoutParams lp) {
        this.context = context;
        this.lp = lp;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_circle_filter, null);
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // Only stored. Pages built later get it, but the page already shown is not resized.
        this.lp = lp;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Only the first call does any work, because initView returns once fl_content is set;
        // later resumes are not passed on to the current page.
        initView();
    }

    @Override
    public void onDestroy() {
        // Clears Glide's memory cache, then destroys the page and drops it; fl_content and
        // position are kept.
        Glide.get(context).clearMemory();
        if (mobileCircleList != null) {
            mobileCircleList.onDestroy();
            mobileCircleList = null;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void refreView() {
        // Rebuilds the current page from scratch rather than refreshing it. Before the first
        // onResume, fl_content is null and nothing happens.
        if (fl_content != null) {
            setTvposition(position);
        }
    }

    private void initView() {
        if (fl_content == null) {
            fl_content = (MyFrameLayout) mRootView.findViewById(R.id.fl_content);
            // The saved string must be a decimal integer, or Integer.valueOf throws. A number with
            // no matching case, such as 3, leaves fl_content empty.
            String position = SharedPreferencesUtils.GetConfig(context, "mobilecirclePosition", "1");
            this.position = Integer.valueOf(position);
            setTvposition(this.position);
        }
    }

    private void setTvposition(int position) {
        // Maps position to a page: 1 is list type 1, 2 is list type 8, 4 is list type 5 for the
        // current user's name, and 5 is the show list. Each case clears fl_content and destroys
        // the old page, then builds the new one and calls onCreate, adds its view and calls
        // onResume, in that order. Any other value changes nothing and keeps the old page.
        switch (position) {
            case 1:
                fl_content.removeAllViews();
                if (mobileCircleList != null) {
                    mobileCircleList.onDestroy();
                }
                mobileCircleList = new MobileCircleListViewControl(context, 1, "", lp);
                mobileCircleList.onCreate();
                fl_content.addView(mobileCircleList.getView());
                mobileCircleList.onResume();

                break;
            case 2:
                fl_content.removeAllViews();
                if (mobileCircleList != null) {
                    mobileCircleList.onDestroy();
                }
                mobileCircleList = new MobileCircleListViewControl(context, 8, "", lp);
                mobileCircleList.onCreate();
                fl_content.addView(mobileCircleList.getView());
                mobileCircleList.onResume();

                break;

            case 4:
                fl_content.removeAllViews();
                if (mobileCircleList != null) {
                    mobileCircleList.onDestroy();
                }
                mobileCircleList = new MobileCircleListViewControl(context,
                        5,
                        Setting.getUserInfo(context).UserName, lp);
                mobileCircleList.onCreate();
                fl_content.addView(mobileCircleList.getView());
                mobileCircleList.onResume();

                break;

            case 5:
                fl_content.removeAllViews();
                if (mobileCircleList != null) {
                    mobileCircleList.onDestroy();
                }
                mobileCircleList = new MobanShowListControl(context, lp);
                mobileCircleList.onCreate();
                fl_content.addView(mobileCircleList.getView());
                mobileCircleList.onResume();

                break;
        }

    }

    public int getPosition() {
        return position;
    }

    public void showMenu() {
        // Each item is a label joined to a key by a colon; the listener below compares the chosen
        // item's para with these keys.
        Object[] menuItem = {
                new Object[]{
                        context.getString(R.string.all) + ":mobilecircle_all",
                        context.getString(R.string.Buddy_trends) + ":mobilecircle_my",
                        context.getString(R.string.article_ofme) + ":mobilecircle_article_ofme",
                        context.getString(R.string.mobilecircle_media) + ":mobilecircle_media"
                }
        };
        try {
            MenuPanel menuPanel = new MenuPanel(
                    context, (Object[]) menuItem[0]);
            menuPanel.setTag("MenuPanel_1");
            menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent EventArgs) {

                    // Picking the page already shown returns without a rebuild. The second and
                    // third items need Setting.IsLogin(); without it, toLogin is called and
                    // position stays as it was. Otherwise position is saved to the preference
                    // before the page is rebuilt, e.g. choosing the media item sets 5 and stores
                    // "5".
                    String Result = EventArgs.getPara().toString();
                    if (Result.equals("mobilecircle_all")) {
                        if (position == 1) {
                            return;
                        }

                        position = 1;
                        SharedPreferencesUtils.SetConfig(context, "mobilecirclePosition", "1");
                        setTvposition(position);
                    } else if (Result.equals("mobilecircle_my")) {
                        if (Setting.IsLogin()) {
                            if (position == 2) {
                                return;
                            }

                            position = 2;
                            SharedPreferencesUtils.SetConfig(context, "mobilecirclePosition", "2");
                            setTvposition(position);
                        } else {
                            MobileCircleTools.toLogin(context);
                        }
                    } else if (Result.equals("mobilecircle_article_ofme")) {
                        if (Setting.IsLogin()) {
                            if (position == 4) {
                                return;
                            }
                            position = 4;
                            SharedPreferencesUtils.SetConfig(context, "mobilecirclePosition", "4");
                            setTvposition(position);
                        } else {
                            MobileCircleTools.toLogin(context);
                        }
                    } else if (Result.equals("mobilecircle_media")) {
                        if (position == 5) {
                            return;
                        }
                        position = 5;
                        SharedPreferencesUtils.SetConfig(context, "mobilecirclePosition", "5");
                        setTvposition(position);
                    }
                }
            });
            // The panel is added only when a Launcher instance exists. Any exception while
            // building or adding it is swallowed, and no menu appears.
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).al.addView(menuPanel);
            }

        } catch (Exception e) {
        }
    }

    ValueAnimator backTopAni = null;
    boolean isShow = false;

    @Override
    public boolean isBack() {
        return false;
    }
}
