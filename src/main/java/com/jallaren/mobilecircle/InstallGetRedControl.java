/*
 * Builds a floating panel that shows three install-for-reward app offers, a scrolling danmu banner
 * and an optional "more" link. The constructor copies offers from Setting.appDetailAds into
 * dataList, inflates the layout, starts a network request for the danmu list, sizes each child
 * view and fills the three slots. The change button refills the slots from the next offers. A
 * shared position counter walks dataList cyclically, so each refill continues where the previous
 * one stopped. Tapping a slot records the offer's package and id in Setting, then opens the app if
 * it is installed or downloads its APK. Closing the window hides the danmu view and removes all
 * children.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.download.DownloadUtil;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.entity.WebsiteInfo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataParser;
import com.jallaren.mobilecircle.tool.Clickable;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.jallaren.mobilecircle.view.XCDanmuView;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装领红包，应用市场悬浮的view
 */
public class InstallGetRedControl extends SuperWindow {
    private View mView;
    private Context context;
    /**
     * Index of the next offer to show. Only setRed increments it, and setInstallApp reduces it
     * modulo the list size, so it keeps growing and is never reset.
     */
    private int position = 0;
    private ImageView iv_applogo1, iv_applogo2, iv_applogo3;
    private TextView tv_appname1, tv_appname2, tv_appname3, tv_bean_num2, tv_bean_num1, tv_bean_num3,tv_more;
    private TextView tv_change;
    private XCDanmuView mDanmuView;
    private RelativeLayout rl_app1, rl_app2, rl_app3;

    public InstallGetRedControl(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        // Offers are taken once, here. If Setting.appDetailAds is null or empty, dataList stays
        // empty and setInstallApp leaves the three slots unfilled.
        if (Setting.appDetailAds != null && Setting.appDetailAds.size() != 0) {
            dataList.addAll(Setting.appDetailAds);
        }
        mView = LayoutInflater.from(context).inflate(R.layout.view_install_getred, null);
        setLayoutParams(lp);
        this.addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
        mDanmuView = (XCDanmuView) mView.findViewById(R.id.danmu);
        // Starts the request for the danmu list; the banner begins scrolling only once that
        // request returns a non-empty list.
        getdata();
        tv_change = (TextView) mView.findViewById(R.id.tv_change);
        MobileCircle.setViewSize2(tv_change, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});

        rl_app1 = (RelativeLayout) mView.findViewById(R.id.rl_app1);
        MobileCircle.setViewSize2(rl_app1, 0, 100, 170, new int[]{0, 0, 0, 0}, new int[]{10, 0, 10, 0});
        ImageView appimg1 = (ImageView) mView.findViewById(R.id.iv_app1);
        MobileCircle.setViewSize2(appimg1, 0, 100, 120, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        ImageView appimg2 = (ImageView) mView.findViewById(R.id.iv_app2);
        MobileCircle.setViewSize2(appimg2, 0, 100, 120, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        ImageView appimg3 = (ImageView) mView.findViewById(R.id.iv_app3);
        MobileCircle.setViewSize2(appimg3, 0, 100, 120, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
        iv_applogo1 = (ImageView) mView.findViewById(R.id.iv_applogo1);
        MobileCircle.setViewSize2(iv_applogo1, 0, 45, 45, new int[]{0, 0, 0, 0}, new int[]{0, 20, 0, 0});
        tv_appname1 = (TextView) mView.findViewById(R.id.tv_appname1);
        tv_more = (TextView) mView.findViewById(R.id.tv_more);
        tv_more.setTextSize(Setting.RatioFont(16));
        tv_more.setVisibility(View.INVISIBLE);
        MobileCircle.setViewSize2(tv_appname1, 14, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});
        tv_bean_num1 = (TextView) mView.findViewById(R.id.tv_bean_num1);
        MobileCircle.setViewSize2(tv_bean_num1, 12, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});
        tv_bean_num2 = (TextView) mView.findViewById(R.id.tv_bean_num2);
        MobileCircle.setViewSize2(tv_bean_num2, 12, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});
        tv_bean_num3 = (TextView) mView.findViewById(R.id.tv_bean_num3);
        MobileCircle.setViewSize2(tv_bean_num3, 12, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});

        rl_app2 = (RelativeLayout) mView.findViewById(R.id.rl_app2);
        MobileCircle.setViewSize2(rl_app2, 0, 100, 170, new int[]{0, 0, 0, 0}, new int[]{10, 0, 10, 0});
        iv_applogo2 = (ImageView) mView.findViewById(R.id.iv_applogo2);
        MobileCircle.setViewSize2(iv_applogo2, 0, 45, 45, new int[]{0, 0, 0, 0}, new int[]{0, 20, 0, 0});
        tv_appname2 = (TextView) mView.findViewById(R.id.tv_appname2);
        MobileCircle.setViewSize2(tv_appname2, 14, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});

        rl_app3 = (RelativeLayout) mView.findViewById(R.id.rl_app3);
        MobileCircle.setViewSize2(rl_app3, 0, 100, 170, new int[]{0, 0, 0, 0}, new int[]{10, 0, 10, 0});
        iv_applogo3 = (ImageView) mView.findViewById(R.id.iv_applogo3);
        MobileCircle.setViewSize2(iv_applogo3, 0, 45, 45, new int[]{0, 0, 0, 0}, new int[]{0, 20, 0, 0});
        tv_appname3 = (TextView) mView.findViewById(R.id.tv_appname3);
        MobileCircle.setViewSize2(tv_appname3, 14, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});

        // First fill of the three slots. It must come after all slot views above are found,
        // because setRed writes into them.
        setInstallApp();
        TextView tv_method = (TextView) mView.findViewById(R.id.tv_method);
        MobileCircle.setViewSize2(tv_method, 14, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});
        TextView tv_step2 = (TextView) mView.findViewById(R.id.tv_step2);
        MobileCircle.setViewSize2(tv_step2, 12, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});
        TextView tv_step1 = (TextView) mView.findViewById(R.id.tv_step1);
        MobileCircle.setViewSize2(tv_step1, 12, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});
        TextView tv_step3 = (TextView) mView.findViewById(R.id.tv_step3);
        MobileCircle.setViewSize2(tv_step3, 12, 0, 0, new int[]{10, 10, 10, 10}, new int[]{0, 0, 0, 0});

        // Each tap shows the next three offers. With 5 offers, the constructor shows offers 0, 1
        // and 2, and a tap then shows 3, 4 and 0.
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInstallApp();
            }
        });
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
        rcWnd = Setting.GetRect(params);
        mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, params.width,
                params.height));
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * constructor adds to it.
     */
    private List<ArticleEntity> dataList = new ArrayList<>();

    // 设置天天领红包刷新
    private void setInstallApp() {
        // With no offers the slots keep their layout defaults and position stays 0.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Each slot reads position again because setRed advances it. A null WebsiteInfo skips the
        // slot without advancing, so the next slot tries the same offer again.
        WebsiteInfo websiteInfo = dataList.get(position % dataList.size()).getWebsiteInfo();
        if (websiteInfo != null) {
            setRed(websiteInfo, iv_applogo1, tv_appname1, tv_bean_num1, rl_app1);
        }
        websiteInfo = dataList.get(position % dataList.size()).getWebsiteInfo();
        if (websiteInfo != null) {
            setRed(websiteInfo, iv_applogo2, tv_appname2, tv_bean_num2, rl_app2);
        }
        websiteInfo = dataList.get(position % dataList.size()).getWebsiteInfo();
        if (websiteInfo != null) {
            setRed(websiteInfo, iv_applogo3, tv_appname3, tv_bean_num3, rl_app3);
        }
    }

    /**
     * Fills one slot. The logo loads through Glide only when its URL is non-empty; otherwise the
     * previous image stays. The slot gets a two-line title and size, a coin label, and a new click
     * listener bound to this offer that replaces the old one.
     */
    private void setRed(final WebsiteInfo w, ImageView logo, TextView appname, TextView coins, RelativeLayout getredapp) {
        String logo_app = w.getImageUrl();
        if (!TextUtils.isEmpty(logo_app)) {
            GlideUtil.loadImage(context, logo_app, R.color.bg_line, R.drawable.icon_picture_fail, logo);
        }
        // Example: title "Maps" and size "12MB" give "Maps\n12MB". The first 5 characters,
        // including the newline, get the larger size and the rest get the normal size, both in
        // white.
        String str = w.getTitle() + "\n" + w.getSize();
        SpannableString sp = new SpannableString(str);
        int normalsize = Setting.RatioFont(20);
        int bigsize = Setting.RatioFont(24);
        setSpannable(sp, null, 0, (w.getTitle() + "\n").length(), Color.WHITE, bigsize);
        setSpannable(sp, null, (w.getTitle() + "\n").length(), str.length(), Color.WHITE, normalsize);
        appname.setText(sp);
        // For example, 50 coins yields "+50" followed by the gold_coin string.
        coins.setText("+" + w.getCoins() + context.getString(R.string.gold_coin));
        // Advancing here, rather than in setInstallApp, is what makes the three slots show
        // consecutive offers.
        position++;
        getredapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd(w.getUrl(), w.getPkg(), w.getId());
                // The same listener code serves all three slots, so the tapped view decides which
                // analytics event is sent.
                if (v == rl_app1) {
                    MobclickAgent.onEvent(context, "Download_Application_btn1");
                } else if (v == rl_app2) {
                    MobclickAgent.onEvent(context, "Download_Application_btn2");
                } else if (v == rl_app3) {
                    MobclickAgent.onEvent(context, "Download_Application_btn3");
                }
            }
        });
    }

    /**
     * Acts only on links ending in ".apk"; any other URL is ignored. The package name (id) and the
     * reward id are stored in Setting before the launch or download, so other code can match the
     * install to this offer. If the package is already installed, the app is opened instead of
     * downloaded.
     */
    private void openAd(String url, String id, String getRed_AppID) {
        if (url.endsWith(".apk")) {
            Setting.installAppPkg = id;
            Setting.getRed_AppID = getRed_AppID;
            if (id != null && Execute.hasInstalled(context, id)) {
                Execute.ExcuteApp(context, id);
            } else {
                DownloadUtil.downloadGGapk(url, context);
            }
        }
    }

    /**
     * With a listener, the range becomes clickable and takes the bg_titlebar colour without
     * underline, and color is ignored. Without a listener, the range only gets color. In both
     * cases the absolute size span covers start to end.
     */
    private void setSpannable(SpannableString sp, View.OnClickListener clickListener, int start, int end, int color, int textSize) {
        if (clickListener != null) {
            sp.setSpan(new Clickable(clickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new NoUnderlineSpan(context.getResources().getColor(R.color.bg_titlebar)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            sp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sp.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public void FireCloseWindows() {
        // Calls destory after the base close so the danmu animation stops and the children are
        // detached when the window closes.
        super.FireCloseWindows();
        destory();
    }

    @Override
    public void destory() {
        mDanmuView.hide();
        this.removeAllViews();
    }

    private void getdata() {
        getAppRedList(context, new MobileCircleDataHelper.Callback() {
            @Override
            public void onSuccess(Object result) {
                // The result is whatever parseAppRedList returned. Only a non-empty list starts
                // the banner; failures leave it idle.
                ArrayList danmuList= (ArrayList) result;
                if (danmuList!=null&&danmuList.size()>0){
                    mDanmuView.initDanmuItemViews(danmuList);
                    mDanmuView.start();
                }
            }

            @Override
            public void onFail(String error) {
            }

            @Override
            public void onStart(String msg) {
            }

            @Override
            public void onStop(String msg) {
            }
        });
    }

    /**
     * Fetches an XML list from the red package endpoint. It shows or hides tv_more based on
     * MoreTips and MoreUrl, then passes the parsed list to callback.onSuccess. Start, stop and
     * failure events are forwarded to the callback when it is non-null.
     */
    public void getAppRedList(final Context context, final MobileCircleDataHelper.Callback callback) {
        NetworkUtils.goNetWork(context, "http://www.launcher.example/api/makemoney/GetAppRedPackageList.aspx", null,
                String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String msg) {
                if (callback != null) {
                    callback.onStart(msg);
                }
            }

            @Override
            public void onStop(String msg) {
                if (callback != null) {
                    callback.onStop(msg);
                }
            }

            @Override
            public void onSuccess(String result, String msg) {
                // Any exception from XML parsing, view updates or the callback is only printed;
                // onFail is not called in that case.
                try {
                    XmlDom dom = new XmlDom(result);
                    // With a null callback the response is parsed, but neither tv_more nor the
                    // callback is updated.
                    if (callback != null) {
                        String moreTips = dom.text("MoreTips");
                        final String moreUrl = dom.text("MoreUrl");
                        // 有提示文字和链接时才显示“更多”入口
                        if (!TextUtils.isEmpty(moreTips) && !TextUtils.isEmpty(moreUrl)) {
                            tv_more.setVisibility(View.VISIBLE);
                            tv_more.setText(moreTips);
                            // setFlags sets the paint's whole flag set to the underline flag
                            // rather than adding it to the existing flags.
                            tv_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            tv_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Execute.VisitUrl(context, moreUrl);
                                }
                            });
                        } else {
                            tv_more.setVisibility(View.INVISIBLE);
                        }
                        callback.onSuccess(MobileCircleDataParser.parseAppRedList(context, dom));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String msg, String error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

}
