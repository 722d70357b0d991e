/*
 * Drives the personal information page. It inflates a layout with three buttons, four info labels
 * and a head image, sizes them through MobileCircle, and routes button clicks to the Launcher for
 * login, registration and logoff. initData redraws the page from Setting's login state and runs on
 * onResume and refreView, so a change of login state shows only after one of those calls. Logged
 * in, the first two buttons are dimmed, the third is highlighted and the user's details are filled
 * in; logged out, the styles flip and the details are blanked. onDestroy clears Glide's memory
 * cache.
 */
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserLogin;
import com.jallaren.UserReg;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.bumptech.glide.Glide;

/**
 * 个人信息界面
 */

public class UserViewControl implements MobileCircleBasePageInterface {
    /**
     * This root view is what getView returns for the host to attach.
     */
    private View mView;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.lp=lp;
    }

    private TextView mTv_console, mTv_status, mTv_sign, mTv_user;
    private ImageView mIv_head;

    private TextView mTv_btn1, mTv_btn2, mTv_btn3;

    public UserViewControl(Context context,AbsoluteLayout.LayoutParams lp) {
        this.context=context;
        this.lp=lp;
        // The layout is inflated with no parent, so its root layout params apply only once the
        // host attaches it.
        mView = LayoutInflater.from(context).inflate(R.layout.view_taskmanager_user, null);

        mTv_btn1 = (TextView) mView.findViewById(R.id.tv_btn1);
        MobileCircle.setViewSize(mTv_btn1, 14, 0, 40, new int[]{5, 5, 5, 5}, new int[]{0, 0, 10, 0});
        mTv_btn2 = (TextView) mView.findViewById(R.id.tv_btn2);
        MobileCircle.setViewSize(mTv_btn2, 14, 0, 40, new int[]{5, 5, 5, 5}, new int[]{0, 0, 10, 0});
        mTv_btn3 = (TextView) mView.findViewById(R.id.tv_btn3);
        MobileCircle.setViewSize(mTv_btn3, 14, 0, 40, new int[]{5, 5, 5, 5}, new int[]{0, 0, 10, 0});

        mTv_console = (TextView) mView.findViewById(R.id.tv_console);
        MobileCircle.setViewSize2(mTv_console, 14, 60, 32, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_status = (TextView) mView.findViewById(R.id.tv_status);
        MobileCircle.setViewSize2(mTv_status, 14, 60, 32, new int[]{10, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_sign = (TextView) mView.findViewById(R.id.tv_sign);
        MobileCircle.setViewSize2(mTv_sign, 14, 60, 32, new int[]{10, 0, 0, 0}, new int[]{0, 0, 0, 0});
        mTv_user = (TextView) mView.findViewById(R.id.tv_user);
        MobileCircle.setViewSize2(mTv_user, 14, 60, 32, new int[]{10, 0, 0, 0}, new int[]{0, 0, 0, 0});

        mIv_head = (ImageView) mView.findViewById(R.id.iv_head);
        MobileCircle.setViewSize2(mIv_head, 0, 25, 25, new int[]{0, 0, 0, 0}, new int[]{5, 5, 5, 5});
        /**
         * 固定宽高
         */
        MobileCircle.setViewSize2((TextView) mView.findViewById(R.id.tv_title1), 14, 60, 32, new int[]{10, 0, 0, 0}, new int[]{0, 0, 0, 0});
        MobileCircle.setViewSize2((TextView) mView.findViewById(R.id.tv_title2), 14, 60, 32, new int[]{10, 0, 0, 0}, new int[]{0, 0, 0, 0});
        MobileCircle.setViewSize2((TextView) mView.findViewById(R.id.tv_title3), 14, 60, 32, new int[]{10, 0, 0, 0}, new int[]{0, 0, 0, 0});
        MobileCircle.setViewSize2((TextView) mView.findViewById(R.id.tv_title4), 14, 0, 32, new int[]{10, 0, 0, 0}, new int[]{0, 0, 0, 0});

        // Button one opens the login window only while logged out; when logged in a click does
        // nothing, which matches the dimmed style initData gives it. The null check skips the
        // action when no Launcher instance exists.
        mTv_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Setting.IsLogin()) {
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).CreateWindow(new UserLogin(context,Launcher.getInstance(context).getWindowLp()), "UserLogin", context.getString(R.string.WndUserLogin), "");
                    }
                }
            }
        });
        // Button two opens the registration window under the same rule: only while logged out and
        // only if a Launcher instance exists.
        mTv_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Setting.IsLogin()) {
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).CreateWindow(new UserReg(context,Launcher.getInstance(context).getWindowLp()), "UserReg", context.getString(R.string.RegistTips), "");
                    }
                }
            }
        });
        // Button three calls Logoff without checking login state. initData only changes its look
        // when logged out; the click still reaches Logoff.
        mTv_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).Logoff();
                }
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Running initData on every resume lets the page pick up a login or registration made in
        // another window once it comes back.
        initData();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // This clears Glide's shared memory cache for the whole app, not just the images loaded by
        // this page.
        Glide.get(context).clearMemory();
    }

    @Override
    public boolean isBack() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void refreView() {
        initData();
    }

    /**
     * Each call reads the login state again. Backgrounds and colours are set in both branches, so
     * a change of state fully replaces the previous look.
     */
    private void initData() {
        if (Setting.IsLogin()) {
            mTv_btn1.setBackgroundResource(R.drawable.bg_btn_shape2);
            mTv_btn2.setBackgroundResource(R.drawable.bg_btn_shape2);
            mTv_btn3.setBackgroundResource(R.drawable.bg_btn_shape1);
            mTv_btn1.setTextColor(Color.parseColor("#93979F"));
            mTv_btn2.setTextColor(Color.parseColor("#93979F"));
            mTv_btn3.setTextColor(Color.parseColor("#000000"));


            mIv_head.setVisibility(View.VISIBLE);
            // The returned user info is dereferenced directly, so it must not be null while
            // Setting reports a login.
            UserInfo lastUser = Setting.getUserInfo(context);
            // With an empty HeadIMG no load is started, and the image view keeps whatever drawable
            // it already had.
            if (!TextUtils.isEmpty(lastUser.HeadIMG)) {
                GlideUtil.loadImage(context, lastUser.HeadIMG, R.drawable.icon, R.drawable.icon, mIv_head);
            }
            // The nickname is shown when present; otherwise the page falls back to the user name.
            if (!StringUtil.isEmpty(lastUser.NickName)) {
                mTv_user.setText(lastUser.NickName);
            } else {
                mTv_user.setText(lastUser.UserName);
            }
            // MemberType 0 and 1 both map to level "1" and the same status text. Values outside
            // 0–5 match no case and leave sign and status as they were.
            switch (lastUser.MemberType) {
                case 0:
                    mTv_sign.setText("1");
                    mTv_status.setText(context.getString(R.string.iron));
                    break;
                case 1:
                    mTv_sign.setText("1");
                    mTv_status.setText(context.getString(R.string.iron));
                    break;
                case 2:
                    mTv_sign.setText("2");
                    mTv_status.setText(context.getString(R.string.copper));
                    break;
                case 3:
                    mTv_sign.setText("3");
                    mTv_status.setText(context.getString(R.string.silver));
                    break;
                case 4:
                    mTv_sign.setText("4");
                    mTv_status.setText(context.getString(R.string.gold));
                    break;
                case 5:
                    mTv_sign.setText("5");
                    mTv_status.setText(context.getString(R.string.diamonds));
                    break;
            }
            mTv_console.setText("Console");
        } else {
            mTv_btn1.setBackgroundResource(R.drawable.bg_btn_shape1);
            mTv_btn2.setBackgroundResource(R.drawable.bg_btn_shape1);
            mTv_btn3.setBackgroundResource(R.drawable.bg_btn_shape2);
            mTv_btn1.setTextColor(Color.parseColor("#000000"));
            mTv_btn2.setTextColor(Color.parseColor("#000000"));
            mTv_btn3.setTextColor(Color.parseColor("#93979F"));

            // When logged out, every text is blanked and the head image is set to GONE, which also
            // removes its space from the layout.
            mTv_console.setText("");
            mTv_status.setText("");
            mTv_sign.setText("");
            mTv_user.setText("");
            mIv_head.setVisibility(View.GONE);
        }
    }
}
