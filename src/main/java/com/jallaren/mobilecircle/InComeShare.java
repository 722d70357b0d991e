/*
 * Shows a full-window web page with a share button laid over it near the bottom, in one of two
 * modes chosen by whether money is empty. With a money value it shows the income share page and
 * shares a second page with the amount formatted into the text, adding coins through the share
 * callback. Without one it shows and shares the QR code page with fixed texts. AdjustPosition
 * reapplies the same geometry as the constructor, so the two must change together.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.WebControl;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;

public class InComeShare extends SuperWindow {
    private WebControl wc;
    private FontedTextView tvShare;
    private String money;

    public InComeShare(Context context, AbsoluteLayout.LayoutParams lp, String money) {
        super(context);
        this.context = context;
        this.money = money;
        // The web control fills the window from its origin; the button added after it draws on
        // top.
        wc = new WebControl(context, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0), "");
        addView(wc);
        wc.bringToFront();
        // Null or empty money selects the QR code mode, both here and in the click handler.
        if (!TextUtils.isEmpty(money)) {
            String url = "http://www.sharehub.example/api/makemoney/help/shareOne.aspx";
            wc.wv.loadUrl(Execute.processUrl(context, url));
        } else {
            String url = "http://www.sharehub.example/api/makemoney/help/qrcode.aspx";
            wc.wv.loadUrl(Execute.processUrl(context, url));
        }
        tvShare = new FontedTextView(context);
        tvShare.setTextColor(Color.parseColor("#ffffff"));
        tvShare.setBackgroundResource(R.drawable.bg_btn_circle_red);
        tvShare.setGravity(Gravity.CENTER);
        tvShare.setTextSize(Setting.RatioFont(20));
        tvShare.setText(context.getString(R.string.share_friend_button));
        // The button is as wide as the window minus Setting.int80 and sits Setting.int40 from the
        // left. Its top edge is Setting.int100 above the window's bottom.
        addView(tvShare, new AbsoluteLayout.LayoutParams(lp.width - Setting.int80, Setting.int60, Setting.int40, lp.height - Setting.int100));
        initevent();
    }

    private void initevent() {
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(money)) {
                    MobileCircleTools.showShare(context, Execute.processUrl(context, "http://www.sharehub.example/api/makemoney/help/shareTwo.aspx"), context.getString(R.string.share_income_title), String.format(context.getString(R.string.share_income_text), money), "", new CallBack() {
                        @Override
                        public void callBack(Object obj) {
                            // Coins for the "new_ShareRevenue" task are added only when
                            // isCompleteToday returns true for it.
                            if (MobileCircleDataHelper.isCompleteToday(context, "new_ShareRevenue")) {
                                MobileCircleDataHelper.addCoins(context, Setting.getUserInfo(context).UserName, "new_ShareRevenue");
                            }
                        }
                    });
                } else {
                    // The QR code mode passes no callback, so sharing from it adds no coins here.
                    MobileCircleTools.showShare(context, Execute.processUrl(context, "http://www.sharehub.example/api/makemoney/help/qrcode.aspx"), context.getString(R.string.share_teacher_title), context.getString(R.string.share_teacher_text), "", null);
                }
            }
        });
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        wc.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
        tvShare.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int80, Setting.int60, Setting.int40, lp.height - Setting.int100));
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
    }
}
