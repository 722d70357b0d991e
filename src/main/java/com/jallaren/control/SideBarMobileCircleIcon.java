/*
 * Renders the sidebar entry to the mobile circle: an avatar, a display name, a member-grade badge
 * and an optional task tip bubble, all inflated from one layout. `initData` fills these views from
 * the stored user info when logged in, or shows a placeholder avatar and an "unlogged" label
 * otherwise; `refresh` reruns it so the panel tracks login changes. The tip bubble is rate-limited
 * to once per day through a `yyyymmdd` number saved under "TaskTipTimeNew": `showTask` compares it
 * with today and `onClick` writes today's value.
 */
package com.jallaren.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.fenravan.SharedPreferencesUtils;
import com.jallaren.control.RootWiget;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.Calendar;

public class SideBarMobileCircleIcon extends AbsoluteLayout implements RootWiget {
    private Context context;
    private View mView;
    private TextView mTv_pop;
    private ImageView mIv_head;
    private TextView mTv_name;
    private ImageView mIv_grade;
    private ImageView iv_index;
    private AbsoluteLayout.LayoutParams lp;
    private RelativeLayout mRl_sidbar_mobilecircle;

    /**
     * 手机圈入口
     *
     * @param context
     */
    public SideBarMobileCircleIcon(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.setLayoutParams(lp);

        initView();
        initData();
        adjustEffect();
    }

    private void initView() {
        // Inflated with no parent, so the root's layout params from XML are not applied; the view
        // is attached to this layout at the end of `initView`.
        mView = LayoutInflater.from(context).inflate(R.layout.view_sidebar_mobilecircle, null);
        mRl_sidbar_mobilecircle = (RelativeLayout) mView.findViewById(R.id.rl_sidbar_mobilecircle);
        LinearLayout ll_name = (LinearLayout) mView.findViewById(R.id.ll_name);
        iv_index = (ImageView) mView.findViewById(R.id.iv_index);
        mIv_grade = (ImageView) mView.findViewById(R.id.iv_grade);
        mIv_head = (ImageView) mView.findViewById(R.id.iv_head);
        mTv_pop = (TextView) mView.findViewById(R.id.tv_pop);
        mTv_pop.setTextSize(Setting.RatioFont(10));
        mTv_name = (TextView) mView.findViewById(R.id.tv_name);

        // The cast holds only while the grade badge's parent in the layout XML is a
        // `LinearLayout`; its size is forced to a square of `Setting.int10`.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIv_grade.getLayoutParams();
        layoutParams.width = Setting.int10;
        layoutParams.height = Setting.int10;
        mIv_grade.setLayoutParams(layoutParams);

        MobileCircle.setViewSize(ll_name, 0, 0, 15, new int[]{0, 0, 0, 0}, new int[]{2, 0, 2, 3});
        MobileCircle.setViewSize(mIv_grade, 0, 8, 8, new int[]{0, 0, 0, 0}, new int[]{2, 0, 0, 0});
        MobileCircle.setViewSize(mTv_name, 8, 0, 15, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

        Execute.setLayoutParams(iv_index, Setting.int35, Setting.int35);

        this.addView(mView);
    }

    private void initData() {

        if (Setting.IsLogin()) {
            UserInfo userInfo = Setting.getUserInfo(context);
            // Types 0 and 1 both get the iron badge; any other value leaves the badge's visibility
            // and background as they were before this call.
            switch (userInfo.MemberType) {
                case 0:
                    mIv_grade.setVisibility(View.VISIBLE);
                    mIv_grade.setBackgroundResource(R.drawable.iron);
                    break;
                case 1:
                    mIv_grade.setVisibility(View.VISIBLE);
                    mIv_grade.setBackgroundResource(R.drawable.iron);
                    break;
                case 2:
                    mIv_grade.setVisibility(View.VISIBLE);
                    mIv_grade.setBackgroundResource(R.drawable.copper);
                    break;
                case 3:
                    mIv_grade.setVisibility(View.VISIBLE);
                    mIv_grade.setBackgroundResource(R.drawable.silver);
                    break;
                case 4:
                    mIv_grade.setVisibility(View.VISIBLE);
                    mIv_grade.setBackgroundResource(R.drawable.gold);
                    break;
                case 5:
                    mIv_grade.setVisibility(View.VISIBLE);
                    mIv_grade.setBackgroundResource(R.drawable.diamonds);
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(userInfo.HeadIMG)) {
                // The app icon drawable serves as both placeholder and error image while the
                // remote avatar loads.
                GlideUtil.loadImage(context, userInfo.HeadIMG, R.drawable.icon, R.drawable.icon, mIv_head);
            } else {
                // This cast requires the context passed to the constructor to be an `Activity`;
                // the logged-out branch below relies on the same.
                GlideUtil.loadImage((Activity) context, R.drawable.album_nopic2, mIv_head);
            }

            mTv_name.setTextColor(Color.parseColor("#ffffff"));
            // Falls back to the account name when no nickname is set.
            if (!TextUtils.isEmpty(userInfo.NickName)) {
                mTv_name.setText(userInfo.NickName);
            } else {
                mTv_name.setText(userInfo.UserName);
            }
            // The tip needs both non-empty text and a last-dismissal day earlier than today, so it
            // shows at most once per calendar day after a tap.
            if (!TextUtils.isEmpty(userInfo.ExTips) && showTask()) {
                mTv_pop.setVisibility(View.VISIBLE);
                mTv_pop.setText(userInfo.ExTips);
            } else {
                mTv_pop.setVisibility(View.GONE);
            }

        } else {
            // Hides the badge and tip explicitly so a refresh after logout clears what the
            // logged-in branch made visible.
            mTv_pop.setVisibility(View.GONE);
            mIv_grade.setVisibility(View.GONE);
            GlideUtil.loadImage((Activity) context, R.drawable.album_nopic2, mIv_head);
            mTv_name.setText(context.getString(R.string.unlogin));
            mTv_name.setTextColor(Color.parseColor("#ffffff"));
        }


    }

    @Override
    public void refresh() {
        initData();
    }

    @Override
    public void adjustEffect() {

    }

    @Override
    public void onLongClick() {
        ToastUtils.showToast(context.getString(R.string.recycle_delete_icon));
    }

    @Override
    public void onClick() {

        // Saving today's date both hides the bubble now and keeps `showTask` false until the date
        // changes.
        if (Setting.IsLogin()) {
            mTv_pop.setVisibility(View.GONE);
            SharedPreferencesUtils.SetConfig(context, "TaskTipTimeNew", getTime() + "");
        }
        MenuBarBase.toMobileCircle(context, 0);
    }

    private boolean showTask() {
        // The stored value is today's number from an earlier tap, so a strict less-than is true on
        // any later day and false for the rest of the same day.
        return StringUtil.toLong(SharedPreferencesUtils.GetConfig(context, "TaskTipTimeNew")) < getTime();

    }

    private long getTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, so one is added to get 1 to 12.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Packs the date as `yyyymmdd`; month times 100 is at most 1200 and the day is below 100,
        // so the fields never overlap and later days always give larger numbers, e.g. month 12,
        // day 5 adds 1205 to `year * 10000`.
        return year * 10000 + month * 100 + day;
    }
}
