/*
 * Builds a header bar with the user's avatar, a coin count and a help link, sized from Setting's
 * scaled dimensions, and exposes it through getView. The constructor inflates and sizes the views,
 * fills the login-dependent content through initData, and then wires the help link. refreshView
 * reruns initData after the login state changes. The coin text is set only by setCurrentConis or
 * to the not-logged-in label.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;

public class HeaderView {
    private Context mContext;
    private ImageView mIvHead;
    private TextView mTvBeanNum;
    private TextView mTvWantMore;
    public static int TASKCENTER = 1000;
    public static int SHOPPINGCENTER = 1001;
    private UserInfo userInfo;
    private int type;
    private View view;

    public HeaderView(Context context, int type) {
        this.mContext = context;
        this.type = type;
        initView();
        initEvent();
    }

    private void initEvent() {
        mTvWantMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里是一定要登陆的。
                if (Setting.IsLogin()) {
                    // A logged-in user gets the help page opened through Execute.VisitUrl; anyone
                    // else is sent to the login flow instead.
                    String url = "http://www.sharehub.example/api/makemoney/help/problem.aspx";
                    Execute.VisitUrl(mContext, url);
                } else {
                    MobileCircleTools.toLogin(mContext);
                }
            }
        });
    }

    private void initView() {
        this.view = LinearLayout.inflate(mContext, R.layout.head_shop_and_task, null);
        RelativeLayout mRlHead = view.findViewById(R.id.rl_head);
        mIvHead = (ImageView) view.findViewById(R.id.iv_head);
        mTvBeanNum = (TextView) view.findViewById(R.id.tv_beannum_head);
        mTvWantMore = (TextView) view.findViewById(R.id.tv_want_more_head);
        // 设置文字大小
        mTvBeanNum.setTextSize(Setting.RatioFont(14));
        // The header row spans the full width at Setting.int60 high. The avatar is fixed at
        // Setting.int40 square and centered vertically inside Setting.int10 padding.
        ViewGroup.LayoutParams layoutParams = mRlHead.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = Setting.int60;
        mRlHead.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) mIvHead
                .getLayoutParams();
        headParams.width = Setting.int40;
        headParams.height = Setting.int40;
        headParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvHead.setLayoutParams(headParams);
        mRlHead.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
        mTvWantMore.setTextSize(Setting.RatioFont(14));

        initData();
    }

    private void initData() {
        // When logged in, only the avatar is refreshed; the coin label keeps its current text
        // until setCurrentConis supplies a value. A null user info leaves the avatar untouched.
        if (Setting.IsLogin()) {
            userInfo = Setting.getUserInfo(mContext);
            if (userInfo != null) {
                GlideUtil.loadImage(mContext, userInfo.HeadIMG, R.drawable.icon, mIvHead);
            }
        } else {
            mTvBeanNum.setText(mContext.getString(R.string.unlogin));
        }
    }


    public void setCurrentConis(String points) {
        // Ignores null or empty points and calls made while logged out, so this method never
        // overwrites the not-logged-in label. For example, "120" shows as the my_coin string
        // followed by ":120".
        if (!TextUtils.isEmpty(points) && Setting.IsLogin()) {
            mTvBeanNum.setText(mContext.getString(R.string.my_coin) + ":" + points);
        }
    }

    public void refreshView() {
        initData();
    }

    public View getView() {
        return view;
    }
}
