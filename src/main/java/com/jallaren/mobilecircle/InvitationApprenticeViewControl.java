/*
 * Builds a launcher window with a banner carousel above two tabbed pages: an invitation page with
 * the user's invite code and share buttons, and a pull-to-refresh list of apprentices with their
 * earnings. The constructor inflates every view, wires the click handlers, then requests invite
 * info; that response fills the invite code, the money amount used by the show button, and the
 * banner list that showPageViews turns into carousel pages and indicator dots. The apprentice list
 * is fetched when the second tab is selected while nothing is loaded, and again on pull-down,
 * pull-up or a period choice from the menu. All of these requests share the data, page and
 * pageSize fields. FireCloseWindows drops the cached lists when the window closes.
 */
package com.jallaren.mobilecircle;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.ApprenticeViewAdapter;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.entity.Apprentice;
import com.jallaren.mobilecircle.entity.Banner;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.view.CommonTabScrollView;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SuperWindow so the launcher can place it with absolute layout params; AdjustPosition is
 * the hook the window uses when those params change.
 */
public class InvitationApprenticeViewControl extends SuperWindow {

    /**
     * Several click handlers cast this to Launcher, so those buttons need the window to be built
     * with the Launcher activity as its context, or the cast throws ClassCastException.
     */
    private Context context;

    private View mRootView;
    /**
     * The two tab pages, added to mViewList in this order, so tab index 0 is the invitation page
     * and index 1 is the apprentice list.
     */
    private View mRl1, mRl2;
    private TextView mTv_1, mTv_2, mTv_3, mTv_4, mTv_5, mTv_7, mTv_8, mTv_share1, mTv_share2, mTv_share3, mTv_share4, mTv_share5,
            mTv_10,
            mLine2, tv_position;
    private ImageView mIv_6;

    private ArrayList<View> mViewList;
    private MyPagerAdapter mPagerAdapter;

    /**
     * data selects the period: 0 today, 1 yesterday, 2 all, matching setTvPosition and the menu
     * keys. page is zero-based and changed before each request is sent; pageSize stays 10 for
     * every request.
     */
    private int data = 0, page = 0, pageSize = 10;
    private PullToRefreshListView mLv;
    private ApprenticeViewAdapter adapter;

    /**
     * Stays null until the first page-0 response arrives; the tab listener treats null or empty as
     * not yet loaded and fetches then.
     */
    private ArrayList<Apprentice> apprentices;
    /**
     * Filled from the latest responses: totayCoinTips and apprenticeCount are joined into mTv_10,
     * and money is passed to InComeShare when mTv_5 is clicked.
     */
    private String totayCoinTips, apprenticeCount, money;
    private RelativeLayout mRl_line;
    private LinearLayout mLl_share;
    private CommonTabScrollView tabview;
    /**
     * initView reads lp.width for the banner height and the tab width, so this must be assigned
     * before initView runs.
     */
    private AbsoluteLayout.LayoutParams lp;

    private ViewPager myGallery;
    private RadioGroup gallery_points;
    /**
     * One dot per banner page; each dot's id equals its index, so gallery_points.check(i) selects
     * dot i.
     */
    private RadioButton gallery_point[];
    private ArrayList<Banner> banners;

    /**
     * Null until getInviteInfo succeeds; mTv_3 copies whatever value it holds at click time.
     */
    private String inviteCode;

    private ArrayList<View> pageViews;

    /**
     * The order matters: lp is stored before initView reads it, initView finds the views that
     * initEvent attaches listeners to, and the invite request goes last so its callback can reach
     * mTv_2 and myGallery.
     */
    public InvitationApprenticeViewControl(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        setLayoutParams(lp);
        initView();
        initEvent();
        getInviteInfo(); //获取邀请信息
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        //重写方法，实现窗口更新布局后，更新子View布局，如 导航栏，顶部/底部 Tab等。
        setLayoutParams(lp);
        // rcWnd is recomputed from the new params, and the root view is resized to fill the window
        // from its origin.
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        // The tab strip gets the new width first so updateIndicator positions the indicator
        // against the new tab widths.
        tabview.updateWidth(lp.width);
        tabview.updateIndicator();
    }

    @Override
    public void FireCloseWindows() {
        // The parent close runs before the lists are released; each list is cleared and then
        // nulled.
        super.FireCloseWindows();
        if (apprentices != null) {
            apprentices.clear();
            apprentices = null;
        }
        if (banners != null) {
            banners.clear();
            banners = null;
        }
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        if (mViewList != null) {
            mViewList.clear();
            mViewList = null;
        }
        if (gallery_point != null) {
            gallery_point = null;
        }
    }

    /**
     * Must run after initView, since every listener attaches to a view that initView looked up.
     * The first three share buttons open the same processed help page and differ only in the
     * target name and the coin task key.
     */
    private void initEvent() {
        mTv_share1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Execute.processUrl(context, "http://www.apphost.example/api/makemoney/help/index.aspx");
                String title = context.getString(R.string.share_teacher_title);
                String msg = context.getString(R.string.share_teacher_text);
                String name = WechatMoments.NAME;
                // Coins are added under the task key only when isCompleteToday returns true for
                // that same key.
                MobileCircleTools.showShare(context, url, title, msg, name, new CallBack() {
                    @Override
                    public void callBack(Object obj) {
                        if (MobileCircleDataHelper.isCompleteToday(context, "new_CircleOfFriends")) {
                            MobileCircleDataHelper.addCoins(context, Setting.getUserInfo(context).UserName, "new_CircleOfFriends");
                        }
                    }
                });
            }
        });
        mTv_share2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Execute.processUrl(context, "http://www.apphost.example/api/makemoney/help/index.aspx");
                String title = context.getString(R.string.share_teacher_title);
                String msg = context.getString(R.string.share_teacher_text);
                String name = Wechat.NAME;
                // Same flow as the button above, with Wechat.NAME as the target and
                // "new_WeixinGroup" as the coin task key.
                MobileCircleTools.showShare(context, url, title, msg, name, new CallBack() {
                    @Override
                    public void callBack(Object obj) {
                        if (MobileCircleDataHelper.isCompleteToday(context, "new_WeixinGroup")) {
                            MobileCircleDataHelper.addCoins(context, Setting.getUserInfo(context).UserName, "new_WeixinGroup");
                        }
                    }
                });
            }
        });
        mTv_share3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Execute.processUrl(context, "http://www.apphost.example/api/makemoney/help/index.aspx");
                String title = context.getString(R.string.share_teacher_title);
                String msg = context.getString(R.string.share_teacher_text);
                String name = QQ.NAME;
                // A null callback is passed here, so no coin step follows this share.
                MobileCircleTools.showShare(context, url, title, msg, name, null);
            }
        });
        mTv_share4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens InComeShare with an empty third argument; mTv_5 below opens the same
                // window with money and a different title.
                InComeShare inComeShare = new InComeShare(context, ((Launcher) context).getWindowLp(), "");
                ((Launcher) context).CreateWindow(inComeShare, "InComeShare", context.getString(R.string.facetoface), "");
            }
        });
        mTv_share5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the processed help page address rather than the invite code.
                clipboardManager.setText(Execute.processUrl(context, "http://www.apphost.example/api/makemoney/help/index.aspx"));
                ToastUtils.showLongToast(R.string.Click_Copy_tip);
            }
        });
        mTv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies inviteCode, which is still null if the invite info request has not
                // succeeded yet.
                clipboardManager.setText(inviteCode);
                ToastUtils.showLongToast(R.string.Click_Copy_tip);
            }
        });

        mTv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeShare inComeShare = new InComeShare(context, ((Launcher) context).getWindowLp(), money);
                ((Launcher) context).CreateWindow(inComeShare, "InComeShare", context.getString(R.string.show), "");
            }
        });

        mTv_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the processed problem page with the "nobar" option, as given.
                Execute.VisitUrl(context, Execute.processUrl(context, "http://www.apphost.example/api/makemoney/help/problem.aspx"), "nobar"); //常见问题

            }
        });

        // tv_position shows the current period; tapping it opens the period menu built in
        // showMenu.
        tv_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    private void initView() {
        // The null check makes the view tree build at most once per instance.
        if (mRootView == null) {
            mRootView = View.inflate(context, R.layout.view_invitation_apprentice, null);

            myGallery = (ViewPager) mRootView.findViewById(R.id.home_myGallery);
            gallery_points = (RadioGroup) mRootView.findViewById(R.id.home_galleryRaidoGroup);

            // The banner keeps a 3:1 ratio: a 1080-pixel-wide window gives a banner 360 pixels
            // high.
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) myGallery.getLayoutParams();
            margin.width = lp.width;
            margin.height = lp.width / 3;
            myGallery.setLayoutParams(margin);

            MobileCircle.setViewSize(gallery_points, 0, 0, 12, new int[]{0, 0, 0, 0}, new int[]{0, -15, 0, 0});

            tabview = mRootView.findViewById(R.id.tabview);

            mRl1 = View.inflate(context, R.layout.view_invitation, null);
            mTv_1 = (TextView) mRl1.findViewById(R.id.tv_1);
            MobileCircle.setViewSize(mTv_1, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 20, 0, 10});
            mTv_2 = (TextView) mRl1.findViewById(R.id.tv_2);
            MobileCircle.setViewSize(mTv_2, 30, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 10});
            mTv_3 = (TextView) mRl1.findViewById(R.id.tv_3);
            MobileCircle.setViewSize(mTv_3, 18, 0, 0, new int[]{10, 0, 10, 0}, new int[]{0, 0, 0, 10});
            mRl_line = (RelativeLayout) mRl1.findViewById(R.id.rl_line);
            mTv_4 = (TextView) mRl1.findViewById(R.id.tv_4);
            MobileCircle.setViewSize(mTv_4, 12, 0, 0, new int[]{10, 0, 10, 0}, new int[]{0, 0, 0, 0});

            mLl_share = (LinearLayout) mRl1.findViewById(R.id.ll_share);
            mTv_share1 = (TextView) mRl1.findViewById(R.id.tv_share1);
            mTv_share2 = (TextView) mRl1.findViewById(R.id.tv_share2);
            mTv_share3 = (TextView) mRl1.findViewById(R.id.tv_share3);
            mTv_share4 = (TextView) mRl1.findViewById(R.id.tv_share4);
            mTv_share5 = (TextView) mRl1.findViewById(R.id.tv_share5);
            MobileCircle.setViewSize(mTv_share1, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_share2, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_share3, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_share4, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_share5, 12, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});

            mTv_5 = (TextView) mRl1.findViewById(R.id.tv_5);
            MobileCircle.setViewSize(mTv_5, 16, 0, 70, new int[]{0, 0, 0, 0}, new int[]{30, 20, 30, 20});
            mIv_6 = (ImageView) mRl1.findViewById(R.id.iv_6);
            MobileCircle.setViewSize(mIv_6, 0, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 10});
            mTv_7 = (TextView) mRl1.findViewById(R.id.tv_7);
            MobileCircle.setViewSize(mTv_7, 15, 0, 0, new int[]{0, 0, 0, 0}, new int[]{20, 10, 20, 10});
            mTv_8 = (TextView) mRl1.findViewById(R.id.tv_8);
            MobileCircle.setViewSize(mTv_8, 12, 0, 0, new int[]{10, 10, 10, 20}, new int[]{0, 0, 0, 0});


            mRl2 = View.inflate(context, R.layout.view_invitation2, null);
            mTv_10 = (TextView) mRl2.findViewById(R.id.tv_10);
            MobileCircle.setViewSize(mTv_10, 15, 0, 0, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});
            tv_position = (TextView) mRl2.findViewById(R.id.tv_position);
            MobileCircle.setViewSize(tv_position, 15, 0, 0, new int[]{0, 0, 0, 0}, new int[]{10, 10, 10, 10});
            Drawable drawable = Execute.getCompoundDrawable(context, R.drawable.bg_down2, Setting.int15, Setting.int15);
            tv_position.setCompoundDrawables(null, null, drawable, null);
            // Called here, right after tv_position is found, so the label shows "today" from the
            // initial data value of 0.
            setTvPosition();
            mLine2 = (TextView) mRl2.findViewById(R.id.line2);
            mLv = (PullToRefreshListView) mRl2.findViewById(R.id.lv);
            // Built in code and starting hidden; it is handed to the list as its empty view and
            // carries the no_data text.
            TextView emptyView = new TextView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setText(R.string.no_data);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextSize(com.jallaren.Setting.RatioFont(16));
            emptyView.setVisibility(View.GONE);
            mLv.setEmptyView(emptyView);
            adapter = new ApprenticeViewAdapter(context);
            mLv.setAdapter(adapter);
            // The listener drives paging: pull-down resets page to 0 and pull-up advances it
            // before fetching.
            mLv.setOnRefreshListener(new MyOnRefreshListener());


            mViewList = new ArrayList<>();

            // Add order sets the tab index, which must match the order of the titles passed to
            // initTitle below.
            mViewList.add(mRl1);
            mViewList.add(mRl2);

            mPagerAdapter = new MyPagerAdapter(mViewList);
            tabview.initTitle(new String[]{context.getString(R.string.Invite_apprentice), context.getString(R.string.myApprentice)}, lp.width);
            tabview.getViewPager().setAdapter(mPagerAdapter);
            tabview.setTabChangeListener(new CommonTabScrollView.TabChangeListener() {
                @Override
                public void onTabSelected(int index) {
                    // Only the list tab triggers a fetch, and only while nothing is loaded, so
                    // switching tabs back and forth does not re-request a list that already has
                    // rows.
                    if (index == 1) {
                        if (apprentices == null || apprentices.size() == 0) {
                            getApprenticeTributeInfos(); //获取收益信息
                        }
                    }
                }
            });

            addView(mRootView);
        }
    }


    /**
     * Builds one image view per banner, then rebuilds the carousel adapter and its indicator dots;
     * returns at once if banners is still null.
     */
    private void showPageViews() {
        if (banners == null) return;
        // The same list object is reused across calls and refilled from the current banners.
        if (pageViews != null) {
            pageViews.clear();
        } else {
            pageViews = new ArrayList<View>();
        }
        for (int i = 0; i < banners.size(); i++) {
            MyImageView imageView = new MyImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Declared final inside the loop so each click listener keeps its own banner and opens
            // that banner's url.
            final Banner banner = banners.get(i);
            // Each image loads through GlideUtil with one resource while loading and another on
            // failure.
            GlideUtil.loadImage(context, banner.imgUrl, R.color.bg_line, R.drawable.icon_picture_fail, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Execute.VisitUrl(context, banner.url);
                }
            });
            pageViews.add(imageView);
        }
        // With zero banners the list is empty and this whole block is skipped, so the adapter,
        // listener and dots are left as they were.
        if (pageViews != null && pageViews.size() > 0) {
            myGallery.setAdapter(new MyPagerAdapter(pageViews));
            myGallery.requestLayout();


            myGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Maps the page to its dot; with three dots and pages 0 to 2, position 2 gives
                    // 2 % 3 = 2, the third dot.
                    gallery_points.check(
                            gallery_point[position % gallery_point.length].getId());
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            // Sized to the page count on every call, and the old dots are removed first so
            // repeated calls do not stack dots.
            gallery_point = new RadioButton[pageViews.size()];
            gallery_points.removeAllViews();
            for (int i = 0; i < gallery_point.length; i++) {
                //动态生成下面的小点View
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.gallery_icon, null);

                // Each dot is inflated inside a wrapper layout and then detached from it, because
                // Android will not add a view that still has a parent to another group.
                gallery_point[i] = (RadioButton) layout
                        .findViewById(R.id.gallery_radiobutton);
                gallery_point[i].setId(i);
                gallery_point[i].setBackgroundResource(R.drawable.gallery_icon_bg2);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Setting.int8, Setting.int8);
                gallery_point[i].setLayoutParams(params);
                // setMargins mutates the params object already set on the dot, and the margins
                // take effect when the dot is added to the group.
                params.setMargins(Setting.Ratio(4), 0, Setting.Ratio(4), 0);

                // Dots are not clickable; their selection follows only page changes from the
                // listener above.
                gallery_point[i].setClickable(false);
                layout.removeView(gallery_point[i]);
                gallery_points.addView(gallery_point[i]);
            }
            // A single banner hides the dots, since there is nothing to page between.
            if (pageViews.size() > 1) {
                gallery_points.setVisibility(View.VISIBLE);
            } else {
                gallery_points.setVisibility(View.GONE);
            }
            // Selects id 0, the first dot as numbered above, half a second after the dots are
            // built.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //  设置第一张图片 默认是选中的
                    gallery_points.check(0);
                }
            }, 500);
        }
    }

    private void getInviteInfo() {
        MobileCircleDataHelper.GetInviteInfo(context, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String msg) {

            }

            @Override
            public void onSuccess(Object obj) {
                // The helper hands back the parsed XML response; each text field passes through
                // StringUtil.none before use.
                XmlDom dom = (XmlDom) obj;
                inviteCode = StringUtil.none(dom.text("InviteCode")); //邀请码
                XmlDom bannerlist = dom.tag("BannerList");
                money = StringUtil.none(dom.text("Money")); //总赚金额

                // banners is replaced with a new list even when no BannerList tag is present, so
                // showPageViews then runs with an empty list and builds no pages.
                banners = new ArrayList<>();
                if (bannerlist != null) {
                    // Each TopBanner element becomes one Banner of image url and target url, kept
                    // in response order, which is also the carousel page order.
                    List<XmlDom> bannerdoms = bannerlist.tags("TopBanner");
                    if (bannerdoms != null) {
                        for (XmlDom bannerdom : bannerdoms) {
                            String imgUrl = StringUtil.none(bannerdom.text("imgUrl")); //imageUrl
                            String url = StringUtil.none(bannerdom.text("url")); //Url
                            banners.add(new Banner(imgUrl, url));
                        }
                    }
                }
                // The carousel is rebuilt before the invite code text is set; both run on every
                // successful response.
                showPageViews();

                mTv_2.setText(inviteCode);
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onStop(String msg) {

            }
        });
    }

    private void getApprenticeTributeInfos() {
        // Sends the current period, page and page size; all three are read when the request is
        // made, so callers set data and page first.
        MobileCircleDataHelper.GetApprenticeTributeInfos(context, data, page, pageSize, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String msg) {

            }

            @Override
            public void onSuccess(Object obj) {
                XmlDom dom = (XmlDom) obj;
                totayCoinTips = StringUtil.none(dom.text("TotayCoinTips"));
                apprenticeCount = StringUtil.none(dom.text("ApprenticeCount")); //徒弟人数
                XmlDom apprenticeList = dom.tag("ApprenticeList"); //徒弟列表

                // Rows from this response only; they are merged into apprentices below according
                // to page.
                ArrayList<Apprentice> apprenticeArrayList = new ArrayList<>();
                if (apprenticeList != null) {
                    List<XmlDom> taskListDoms = apprenticeList.tags("Apprentice");
                    if (taskListDoms != null) {
                        for (XmlDom taskDom : taskListDoms) {
                            // Each Apprentice element maps its Coin, UserName, UserNick and
                            // HeadUrl texts onto one Apprentice.
                            Apprentice apprentice = new Apprentice();
                            apprentice.setCoin(StringUtil.none(taskDom.text("Coin")));
                            apprentice.setUserName(StringUtil.none(taskDom.text("UserName")));
                            apprentice.setUserNick(StringUtil.none(taskDom.text("UserNick")));
                            apprentice.setHeadUrl(StringUtil.none(taskDom.text("HeadUrl")));
                            apprenticeArrayList.add(apprentice);
                        }
                    }
                }

                // The summary line is refreshed on every success: tips "T" and count "3" give "T",
                // four spaces, the apprentice_Count label, then "3".
                mTv_10.setText(totayCoinTips + "    " + context.getString(R.string.apprentice_Count) + apprenticeCount);
                // An empty later page returns before touching the list and leaves the page counter
                // already advanced; an empty page 0 still clears the list below.
                if (apprenticeArrayList.size() == 0 && page != 0) return;
                // Only page 0 resets the list; later pages append. If the list is still null here
                // (no page 0 response has arrived, then a later page arrives), addAll below
                // would throw, so page 0 must be the first response.
                if (page == 0) {
                    // Created here on the first page-0 response and cleared on later page-0
                    // responses, so a refresh or period change replaces the rows.
                    if (apprentices == null) {
                        apprentices = new ArrayList<>();
                    } else {
                        apprentices.clear();
                    }
                }
                apprentices.addAll(apprenticeArrayList);
                // The whole accumulated list is handed to the adapter each time, not just the new
                // page.
                adapter.setContent(apprentices, 1);
            }

            @Override
            public void onFail(String msg) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // page 0 is never decremented, so page cannot go below 0. Example: a failed
                // request for page 1 returns page to 0.
                if (page != 0) {
                    page--;
                }
                ToastUtils.showLongToast(R.string.net_error);
            }

            @Override
            public void onStop(String msg) {
                // Ends the list's refresh state so another pull can start.
                mLv.onRefreshComplete();
            }
        });
    }

    public void showMenu() {
        // Each entry joins a display label and a key with a colon; the listener below compares the
        // event parameter against those keys.
        Object[] obj = {new Object[]{
                context.getString(R.string.today) + ":" + "today",
                context.getString(R.string.yesterday) + ":" + "yesterday",
                context.getString(R.string.all) + ":" + "all"
        }};
        try {
            MenuPanel menuPanel = new MenuPanel(context, (Object[]) obj[0]);
            menuPanel.setTag("MenuPanel_1");
            menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    String para = event.getPara().toString();
                    // Each choice sets data, relabels tv_position, resets page to 0 and refetches,
                    // so the page-0 response replaces the current rows.
                    if (para.equals("today")) {
                        data = 0;
                        setTvPosition();
                        page = 0;
                        getApprenticeTributeInfos();
                    } else if (para.equals("yesterday")) {
                        data = 1;
                        setTvPosition();
                        page = 0;
                        getApprenticeTributeInfos();
                    } else if (para.equals("all")) {
                        data = 2;
                        setTvPosition();
                        page = 0;
                        getApprenticeTributeInfos();
                    }
                }
            });
            // The menu is attached to the launcher's al container only when a launcher instance
            // exists; any exception while building or attaching it is caught and dropped.
            if (Launcher.getInstance(context) != null)
                Launcher.getInstance(context).al.addView(menuPanel);
        } catch (Exception e) {
        }

    }

    /**
     * Values of data other than 0, 1 or 2 leave the label unchanged.
     */
    private void setTvPosition() {
        if (data == 0) {
            tv_position.setText(context.getString(R.string.today));
        } else if (data == 1) {
            tv_position.setText(context.getString(R.string.yesterday));
        } else if (data == 2) {
            tv_position.setText(context.getString(R.string.all));
        }
    }


    /**
     * Shares page with the outer window, so both pull directions and the menu work on the same
     * counter.
     */
    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        public MyOnRefreshListener() {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting to 0 makes the response replace the list instead of appending to it.
            page = 0;
            getApprenticeTributeInfos(); //获取徒弟列表
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incremented before the request, so the request asks for the next page; a failure
            // rolls it back in onFail.
            page++;
            getApprenticeTributeInfos(); //获取徒弟列表
        }

    }
}
