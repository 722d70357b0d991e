/*
 * Drives a page showing a user's coin and cash totals, a rotating announcement line, a banner
 * pager and a list of action rows. The constructor only inflates the layout. The first onResume
 * looks up and sizes the views, attaches click handlers and starts a fetch. Each successful fetch
 * fills shared fields from an XML result, and initData copies those fields into the views. A
 * Runnable on the Launcher handler steps the announcement and the pager every 5000 ms for as long
 * as isRunning is true. onDestroy stops the rotation and drops the lists, and pull-to-refresh or
 * refreView fetch the data again.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.entity.Banner;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.velneno.widget.AutoVerticalScrollTextView;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.StringUtil;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls must come in lifecycle order: onResume builds the views once, and only after that does
 * refreView reach the network. Most action rows ask for login when logged out; otherwise they open
 * another page through the Launcher's CreateWindow, passing the class name and a title string.
 */
public class WithdrawalsViewControl implements MobileCircleBasePageInterface {
    private Context context;
    private View mRootView;
    private TextView tv_center,tv_left,tv_reght;
    private TextView mTv_exchange,mTv_binding_Alipay,mTv_share_video,mTv_inviteapprentice,mTv_moneytalisman,mTv_Validation_code,mTv_Task_Center,mTv_Income_breakdown,mTv_Ranking_List;
    private AutoVerticalScrollTextView mTv_announcement;
    private ImageView iv_message,iv_dot,mIv_banner02;
    private ViewPager myGallery;
    private RadioGroup gallery_points;
    private RadioButton[] gallery_point;
    private PullToRefreshScrollView scrollView;
    private ArrayList<View> pageViews;
    private MyPagerAdapter mPagerAdapter;
    private ArrayList<String> tips;
    private ArrayList<Banner> banners;
    private Banner bottomBanner;
    private RelativeLayout mLl_binding_Alipay,mLl_share_video,mLl_inviteapprentice,mLl_moneytalisman,mLl_Validation_code,mLl_Task_Center,mLl_incomedetail,mLl_Ranking_List;
    private String money,unloginTips,inviteTips,alipayTips;
    private TextView mTv_binding_Alipay1,mTv_share_video1,mTv_inviteapprentice1,mTv_moneytalisman1,mTv_Validation_code1,mTv_Task_Center1,mTv_Income_breakdown1,mTv_Ranking_List1;
    /**
     * Layout params passed in at construction; only its width is read, to size the top pager and
     * the bottom banner.
     */
    private AbsoluteLayout.LayoutParams lp;
    private int coins;
    private int hasNewNotify;
    private boolean hasInvite;
    /**
     * True while the rotation Runnable keeps re-posting itself. It is set in initData and cleared
     * in onDestroy, and checking it stops a second refresh from starting a second chain of posts.
     */
    private boolean isRunning=false;
    /**
     * Tick counter shared by the announcement and the pager, each taking it modulo its own size.
     */
    private int number=0;
    /**
     * Each tick shows tip number%size, advances the text view, bumps the counter, then moves the
     * pager to the new counter modulo the page count. With 3 tips and 2 pages, successive ticks
     * show tips 0,1,2,0 while the pager goes to pages 1,0,1,0. With no tips the counter never
     * moves, so the pager stays put.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if(mTv_announcement!=null&&tips!=null&&tips.size() > 0){
                mTv_announcement.setText(Html.fromHtml(tips.get(number%tips.size())));
                mTv_announcement.next();
                number++;
            }
            if(myGallery!=null&&pageViews!=null&&pageViews.size()>0)
                myGallery.setCurrentItem(number%pageViews.size());
            // The Runnable re-posts itself for another 5000 ms while isRunning holds; once it is
            // false, this tick removes any pending copy and the chain ends.
            if (isRunning) {
                if(Launcher.getInstance(context).getHandler()!=null)
                    Launcher.getInstance(context).getHandler().postDelayed(runnable,5000);
            } else {
                if(Launcher.getInstance(context).getHandler()!=null)
                    Launcher.getInstance(context).getHandler().removeCallbacks(runnable);
            }
        }
    };

    /**
     * Only the root view is inflated here; the child lookups wait for initView, so the fields stay
     * null until the first onResume.
     */
    public WithdrawalsViewControl(Context context, AbsoluteLayout.LayoutParams lp) {
        this.context = context;
        this.lp=lp;
        mRootView=View.inflate(context, R.layout.view_head_withdrawals,null);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onResume() {
        // Safe to call on every resume, because initView does its work only on the first call.
        initView();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Clearing isRunning first means the next Runnable tick removes itself instead of
        // re-posting. Nulling myGallery makes a fetch result that arrives later return early in
        // onSuccess.
        isRunning=false;
        if(banners!=null){
            banners.clear();
            banners=null;
        }
        if(myGallery!=null){
            myGallery.removeAllViews();
            myGallery=null;
        }
        if(pageViews!=null){
            pageViews.clear();
            pageViews=null;
        }
        if(tips!=null){
            tips.clear();
            tips=null;
        }
        // The dot array is dropped along with the lists; showPageViews builds a new one on its
        // next run.
        gallery_point=null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void refreView() {
        // mTv_exchange is set only by initView, so a refresh requested before the first onResume
        // does nothing rather than touching views that are still null.
        if(mTv_exchange!=null){
            getData();
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams Lp) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean isBack() {
        return false;
    }

    /**
     * mTv_exchange serves as the "already built" marker; it is assigned inside this block, so the
     * lookups, handlers and first fetch run exactly once.
     */
    private void initView(){
        if(mTv_exchange==null) {
            scrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.scrollView);
            tv_center=(TextView) mRootView.findViewById(R.id.tv_center);
            MobileCircle.setViewSize(tv_center,14,0,0,new int[]{0,0,0,0},new int[]{0, 30, 0, 40});
            tv_left=(TextView) mRootView.findViewById(R.id.tv_left);
            tv_left.setTextSize(Setting.RatioFont(25));
            tv_reght=(TextView) mRootView.findViewById(R.id.tv_reght);
            tv_reght.setTextSize(Setting.RatioFont(25));
            mTv_exchange=(TextView) mRootView.findViewById(R.id.tv_exchange);
            MobileCircle.setViewSize(mTv_exchange,15,0,0,new int[]{15,5,15,5},new int[]{0,20,0,20});
            iv_message=(ImageView)mRootView.findViewById(R.id.iv_message);
            Execute.setLayoutParams(iv_message,Setting.int35,Setting.int35);
            iv_dot=(ImageView)mRootView.findViewById(R.id.iv_dot);
            Execute.setLayoutParams(iv_dot,Setting.int8,Setting.int8);
            mTv_announcement=(AutoVerticalScrollTextView)mRootView.findViewById(R.id.tv_announcement);
            myGallery=(ViewPager)mRootView.findViewById(R.id.home_myGallery);
            gallery_points= (RadioGroup) mRootView.findViewById(R.id.home_galleryRaidoGroup);
            // The pager takes the full supplied width and one sixth of it as height; a width of
            // 720 gives a height of 120.
            ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) myGallery.getLayoutParams();
            lp1.width=lp.width;
            lp1.height=lp.width/6;
            myGallery.setLayoutParams(lp1);
            MobileCircle.setViewSize(gallery_points,0,0,12,new int[]{0,0,0,0},new int[]{0, -15, 0, 0});
            mLl_inviteapprentice=(RelativeLayout)mRootView.findViewById(R.id.ll_inviteapprentice);
            mTv_inviteapprentice=(TextView)mRootView.findViewById(R.id.tv_inviteapprentice);
            mTv_inviteapprentice1=(TextView)mRootView.findViewById(R.id.tv_inviteapprentice1);
            // Each row's secondary text gets the guide_goods drawable on its right edge, sized
            // Setting.int15 on both sides.
            mTv_inviteapprentice1.setCompoundDrawables(null,null,Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_inviteapprentice,0,0,60,new int[]{0, 0, 0, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_inviteapprentice,15,0,0,new int[]{15, 0, 15, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_inviteapprentice1,12,0,0,new int[]{15, 0, 5, 0},new int[]{0, 0, 0, 0});
            mLl_Validation_code=(RelativeLayout)mRootView.findViewById(R.id.ll_Validation_code);
            mTv_Validation_code=(TextView)mRootView.findViewById(R.id.tv_Validation_code);
            mTv_Validation_code1=(TextView)mRootView.findViewById(R.id.tv_Validation_code1);
            mTv_Validation_code1.setCompoundDrawables(null,null,Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_Validation_code,0,0,60,new int[]{0, 0, 0, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_Validation_code,15,0,0,new int[]{15, 0, 15, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_Validation_code1,12,0,0,new int[]{15, 0, 5, 0},new int[]{0, 0, 0, 0});
            mLl_binding_Alipay=(RelativeLayout)mRootView.findViewById(R.id.ll_binding_Alipay);
            mTv_binding_Alipay=(TextView)mRootView.findViewById(R.id.tv_binding_Alipay);
            mTv_binding_Alipay1=(TextView)mRootView.findViewById(R.id.tv_binding_Alipay1);
            mTv_binding_Alipay1.setCompoundDrawables(null,null,Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_binding_Alipay,0,0,60,new int[]{0, 0, 0, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_binding_Alipay,15,0,0,new int[]{15, 0, 15, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_binding_Alipay1,12,0, 0,new int[]{15, 0, 5, 0},new int[]{0, 0, 0, 0});
            mLl_share_video=(RelativeLayout)mRootView.findViewById(R.id.ll_share_video);
            mTv_share_video=(TextView)mRootView.findViewById(R.id.tv_share_video);
            mTv_share_video1=(TextView)mRootView.findViewById(R.id.tv_share_video1);
            mTv_share_video1.setCompoundDrawables(null,null, Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_share_video,0,0,60,new int[]{0, 0, 0, 0},new int[]{0,0 , 0,  0});
            MobileCircle.setViewSize(mTv_share_video,15,0,0,new int[]{15,0,15,0},new int[]{0,0,0,0});
            MobileCircle.setViewSize(mTv_share_video1,12,0,0,new int[]{15,0,5,0},new int[]{0,0,0,0});
            mIv_banner02=(ImageView)mRootView.findViewById(R.id.iv_banner02);
            // The bottom banner uses the same width-to-height ratio of 6:1 as the top pager.
            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mIv_banner02.getLayoutParams();
            lp2.width=lp.width;
            lp2.height=lp.width/6;
            mIv_banner02.setLayoutParams(lp2);
            mLl_Task_Center=(RelativeLayout)mRootView.findViewById(R.id.ll_Task_Center);
            mTv_Task_Center=(TextView)mRootView.findViewById(R.id.tv_Task_Center);
            mTv_Task_Center1=(TextView)mRootView.findViewById(R.id.tv_Task_Center1);
            mTv_Task_Center1.setCompoundDrawables(null, null, Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_Task_Center,0,0,60,new int[]{0, 0, 0, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_Task_Center,15,0,0,new int[]{15, 0, 15, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_Task_Center1,12,0, 0,new int[]{15, 0, 5, 0},new int[]{0, 0, 0, 0});
            mLl_incomedetail=(RelativeLayout)mRootView.findViewById(R.id.ll_incomedetail);
            mTv_Income_breakdown=(TextView)mRootView.findViewById(R.id.tv_Income_breakdown);
            mTv_Income_breakdown1=(TextView)mRootView.findViewById(R.id.tv_Income_breakdown1);
            mTv_Income_breakdown1.setCompoundDrawables(null,null, Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_incomedetail,0,0,60,new int[]{0, 0, 0, 0},new int[]{0,0 , 0,  0});
            MobileCircle.setViewSize(mTv_Income_breakdown,15,0,0,new int[]{15,0,15,0},new int[]{0,0,0,0});
            MobileCircle.setViewSize(mTv_Income_breakdown1,12,0,0,new int[]{15,0,5,0},new int[]{0,0,0,0});
            mLl_moneytalisman=(RelativeLayout)mRootView.findViewById(R.id.ll_moneytalisman);
            mTv_moneytalisman=(TextView)mRootView.findViewById(R.id.tv_moneytalisman);
            mTv_moneytalisman1=(TextView)mRootView.findViewById(R.id.tv_moneytalisman1);
            mTv_moneytalisman1.setCompoundDrawables(null,null, Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_moneytalisman,0,0,60,new int[]{0, 0, 0, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_moneytalisman,15,0,0,new int[]{15, 0, 15, 0},new int[]{0, 0, 0, 0});
            MobileCircle.setViewSize(mTv_moneytalisman1,12,0, 0,new int[]{15, 0, 5, 0},new int[]{0, 0, 0, 0});
            mLl_Ranking_List=(RelativeLayout)mRootView.findViewById(R.id.ll_Ranking_List);
            mTv_Ranking_List=(TextView)mRootView.findViewById(R.id.tv_Ranking_List);
            mTv_Ranking_List1=(TextView)mRootView.findViewById(R.id.tv_Ranking_List1);
            mTv_Ranking_List1.setCompoundDrawables(null,null, Execute.getCompoundDrawable(context,R.drawable.guide_goods,Setting.int15,Setting.int15),null);
            MobileCircle.setViewSize(mLl_Ranking_List,0,0,60,new int[]{0, 0, 0, 0},new int[]{0,0 , 0,  0});
            MobileCircle.setViewSize(mTv_Ranking_List,15,0,0,new int[]{15,0,15,0},new int[]{0,0,0,0});
            MobileCircle.setViewSize(mTv_Ranking_List1,12,0,0,new int[]{15,0,5,0},new int[]{0,0,0,0});
            // Handlers are attached before the fetch starts, so the pull listener exists before
            // getData's onStop calls onRefreshComplete.
            initEvent();
            getData();
        }
    }

    private void initEvent(){
        // A pull gesture goes through refreView, which starts a new fetch; the spinner is stopped
        // by the fetch's onStop.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreView();
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens income detail without any login check, the same as the income-detail row
                // further down.
                MenuBarBase.toNewMobileIncomeDetail(context);
            }
        });
        tv_reght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and the exchange text handler below open the same
                // ExchangViewControl window for a logged-in user.
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ((Launcher)context).CreateWindow(new ExchangViewControl(context,((Launcher)context).getWindowLp()),"ExchangViewControl",context.getString(R.string.exchange_withdrawals),"");
                }
            }
        });
        mTv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ((Launcher)context).CreateWindow(new ExchangViewControl(context,((Launcher)context).getWindowLp()),"ExchangViewControl",context.getString(R.string.exchange_withdrawals),"");
                }
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ((Launcher)context).CreateWindow(new MobileMessageWnd(context,((Launcher)context).getWindowLp()),"MobileMessageWnd",context.getString(R.string.msg_center),"");
                    // The notify flag is cleared only locally, so the dot stays hidden until a
                    // later fetch reports a non-zero HasNewNotify.
                    hasNewNotify = 0;
                    iv_dot.setVisibility(View.GONE);
                }
            }
        });
        mLl_inviteapprentice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ((Launcher)context).CreateWindow(new InvitationApprenticeViewControl(context, ((Launcher)context).getWindowLp()), "InvitationApprenticeViewControl", context.getString(R.string.Invite_apprentice), "");
                }
            }
        });
        mLl_Validation_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ((Launcher)context).CreateWindow(new MobileCommitInvite(context, ((Launcher)context).getWindowLp()), "MobileCommitInvite", context.getString(R.string.Validation_code), "");
                }
            }
        });
        mLl_Task_Center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ((Launcher)context).CreateWindow(new MobilCircleReplyDetail(context, ((Launcher)context).getWindowLp(), 0), "MobilCircleReplyDetail", context.getString(R.string.Task_Center), "");
                }
            }
        });
        mLl_binding_Alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    // Unlike the other rows, this one reaches the Launcher through getInstance
                    // instead of casting the context, and skips the window if the instance is
                    // null.
                    if(Launcher.getInstance(context)!=null) {
                        Launcher.getInstance(context).CreateWindow(new AccountListControl(context,Launcher.getInstance(context).getWindowLp()), "AccountListControl",context.getString(R.string.account_bind), "");
                    }
                }
            }
        });
        mLl_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ShareVideoCenter pageInterface = new ShareVideoCenter(context,((Launcher)context).getWindowLp());
                    Launcher.getInstance(context).CreateWindow(pageInterface, "ShareVideoCenter", context.getString(R.string.share_video), "");
                }
            }
        });
        mLl_incomedetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBarBase.toNewMobileIncomeDetail(context);
            }
        });
        mLl_Ranking_List.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }else {
                    ((Launcher)context).CreateWindow(new WithdrawalsRankViewControl(context,((Launcher)context).getWindowLp()),"WithdrawalsRankViewControl",context.getString(R.string.mobilecircle_rank),"");
                }
            }
        });
        mIv_banner02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bottomBanner is null until a response has carried a MiddleBanner element, so
                // taps before that do nothing.
                if(bottomBanner!=null){
                    Execute.VisitUrl(context,bottomBanner.url);
                }
            }
        });
        mLl_moneytalisman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help row opens a fixed address and, unlike most rows, does not require
                // login.
                Execute.VisitUrl(context,"http://www.appmaker.example/api/makemoney/help/problem.aspx");
            }
        });
        tv_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a logged-in user a tap on the centre text does nothing.
                if(!Setting.IsLogin()){
                    MobileCircleTools.toLogin(context);
                }
            }
        });
    }

    /**
     * Runs after every successful fetch, once all response fields are assigned. It rewrites the
     * header for the current login state, then updates the announcement, pager and bottom banner.
     */
    private void initData(){
        if(Setting.isLogined(context)){
            tv_center.setText("");
            // Coins and money are each shown as a number line followed by a unit line, with the
            // unit sized by setGoldNumber.
            setGoldNumber(tv_left,coins+"\n",context.getString(R.string.gold_coin));
            setGoldNumber(tv_reght,money+"\n",context.getString(R.string.Change));
            if(hasNewNotify==0){
                iv_dot.setVisibility(View.GONE);
            }else {
                iv_dot.setVisibility(View.VISIBLE);
            }
            // Once hasInvite hides the validation row, nothing here shows it again, even if a
            // later response reports false.
            if (hasInvite) {
                mLl_Validation_code.setVisibility(View.GONE);
            }
        }else{
            // Logged out, only the centre prompt is shown and both totals are blanked.
            tv_center.setText(unloginTips);
            tv_left.setText("");
            tv_reght.setText("");
        }
        mTv_Validation_code1.setText(inviteTips);
        // The first tip is shown at once and the first tick is scheduled 5000 ms later. Later
        // fetches with tips only swap the list, which the running Runnable reads on its next tick.
        if(tips!=null&&tips.size()>0&&!isRunning){
            isRunning=true;
            mTv_announcement.setVisibility(View.VISIBLE);
            mTv_announcement.setText(Html.fromHtml(tips.get(0)));
            if(Launcher.getInstance(context).getHandler()!=null) {
                Launcher.getInstance(context).getHandler().postDelayed(runnable, 5000);
            }
        }else if(tips==null||tips.size()==0){
            mTv_announcement.setVisibility(View.GONE);
        }
        showPageViews();
        if(bottomBanner!=null){
            GlideUtil.loadImage(context,bottomBanner.imgUrl,R.color.bg_line,R.drawable.icon_picture_fail,mIv_banner02);
        }
    }

    /**
     * Builds "number\nunit" and applies a pixel-size span from the end of the number to the end of
     * the string. With gold "120\n" and unit "coins", the span covers indices 4 to 9, so only the
     * unit is resized.
     */
    private void setGoldNumber(TextView view, String gold, String unit) {
        String numStr = gold + unit;
        int textSize = Setting.RatioFont(25);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(numStr);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
        stringBuilder.setSpan(absoluteSizeSpan, gold.length(), numStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(stringBuilder);
    }

    @SuppressWarnings("deprecation")
    private void showPageViews(){
        if(banners==null){
            return;
        }
        if(pageViews!=null){
            pageViews.clear();
        }else{
            pageViews=new ArrayList<>();
        }
        for(int i=0;i<banners.size();i++){
            MyImageView mImageView=new MyImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The banner is captured as final so each page's click handler opens that page's own
            // url.
            final Banner banner=banners.get(i);
            GlideUtil.loadImage(context,banner.imgUrl,R.color.bg_line,R.drawable.icon_picture_fail,mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Execute.VisitUrl(context, banner.url);
                }
            });
            pageViews.add(mImageView);
        }
        // Adapter, listener and dots are replaced only when there is at least one page.
        if(pageViews!=null&&pageViews.size()>0){
            //数据适配器
            mPagerAdapter = new MyPagerAdapter(pageViews);
            myGallery.setAdapter(mPagerAdapter);
            myGallery.requestLayout();
            myGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    // Maps the selected page to its dot by position modulo the dot count, then
                    // checks that dot by its id.
                    int index = position % gallery_point.length;
                    gallery_points.check(gallery_point[index].getId());
                }
            });
            //小图标
            gallery_point = new RadioButton[pageViews.size()];
            gallery_points.removeAllViews();
            for (int i = 0; i < gallery_point.length; i++) {
                // Each dot is inflated from gallery_icon and then taken out of its wrapper,
                // because Android refuses to add a view that still has a parent.
                LinearLayout linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gallery_icon, null);
                gallery_point[i] = (RadioButton) linear.findViewById(R.id.gallery_radiobutton);
                gallery_point[i].setId(i);
                gallery_point[i].setBackgroundResource(R.drawable.gallery_icon_bg2);
                RadioGroup.LayoutParams layoutparam = new RadioGroup.LayoutParams(Setting.int8, Setting.int8);
                gallery_point[i].setLayoutParams(layoutparam);// 设置RadioButton的宽高
                // The margins are set on the same params object already attached to the button, so
                // they take effect when the button is added to the group.
                layoutparam.setMargins(Setting.Ratio(4), 0, Setting.Ratio(4), 0);// 设置RadioButton间的间隔
                // The dots only show the current page; they are not clickable, so they cannot
                // change the pager.
                gallery_point[i].setClickable(false);
                linear.removeView(gallery_point[i]);
                gallery_points.addView(gallery_point[i]);
            }
            // A single page shows no dots.
            if(pageViews.size()>1){
                gallery_points.setVisibility(View.VISIBLE);
            }else{
                gallery_points.setVisibility(View.GONE);
            }
            // Selecting the first dot is delayed 500 ms, after the new adapter and dots are in
            // place. Unlike the Runnable's posts, this call does not check the handler for null.
            Launcher.getInstance(context).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gallery_points.check(0);
                }
            }, 500);
        }
    }

    /**
     * Fetches the page data; onSuccess parses it and refreshes the views, and onStop always ends
     * the pull-to-refresh state.
     */
    private void getData(){
        MobileCircleDataHelper.GetMakeMoneyInfos(context, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String text) {

            }

            @Override
            public void onSuccess(Object object) {
                // The pager is released in onDestroy, so a result arriving after that is ignored.
                if(myGallery==null){
                    return;
                }
                // The result is read as an XmlDom and every field is assigned from it before
                // initData runs. The flags and counts go through StringUtil conversions; the text
                // fields go through StringUtil.none.
                XmlDom xmlDom = (XmlDom)object;
                coins=StringUtil.toInt(xmlDom.text("Coins"));
                money = StringUtil.none(xmlDom.text("Money"));
                hasInvite = StringUtil.toBool(xmlDom.text("HasInvite"));
                hasNewNotify=StringUtil.toInt(xmlDom.text("HasNewNotify"));
                XmlDom tipList=xmlDom.tag("ExchangeTipsList");
                // A new tip list is built on every success, each ExchangeTips element adding one
                // entry. A missing ExchangeTipsList leaves it empty, which hides the announcement.
                tips=new ArrayList<>();
                if(tipList!=null){
                    List<XmlDom> tipLists=tipList.tags("ExchangeTips");
                    if(tipLists!=null){
                        for (XmlDom tipDom:tipLists){
                            String content= StringUtil.none(tipDom.text());
                            tips.add(content);
                        }
                    }
                }
                XmlDom bannerLists=xmlDom.tag("BannerList");
                // banners is always reset to a new list, so showPageViews runs after every
                // success; each TopBanner element becomes one Banner from its imgUrl and url
                // children.
                banners=new ArrayList<>();
                if(bannerLists!=null){
                    List<XmlDom> bannerLists2=bannerLists.tags("TopBanner");
                    if(bannerLists2!=null){
                        for (XmlDom bannerDom:bannerLists2){
                            String imgUrl=StringUtil.none(bannerDom.text("imgUrl"));
                            String url=StringUtil.none(bannerDom.text("url"));
                            banners.add(new Banner(imgUrl, url));
                        }
                    }
                }
                unloginTips=StringUtil.none(xmlDom.text("UnloginTips"));
                inviteTips=StringUtil.none(xmlDom.text("InviteTips"));
                alipayTips=StringUtil.none(xmlDom.text("AlipayTips"));
                // A missing MiddleBanner keeps the bottom banner from the previous response rather
                // than clearing it.
                XmlDom bottomBanners=xmlDom.tag("MiddleBanner");
                if (bottomBanners!=null){
                    String imgUrl=StringUtil.none(bottomBanners.text("imgUrl"));
                    String url=StringUtil.none(bottomBanners.text("url"));
                    bottomBanner=new Banner(imgUrl,url);
                }
                // initData runs only after every field above has been assigned, so it always sees
                // one consistent response.
                initData();
            }

            @Override
            public void onFail(String text) {

            }

            @Override
            public void onStop(String text) {
                // Called at the end of every fetch, so the pull-to-refresh indicator stops after
                // both success and failure.
                scrollView.onRefreshComplete();
            }
        });
    }
}
