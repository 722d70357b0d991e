/*
 * Shows one ranking board in a closable launcher window: the top three entries appear on a podium
 * and the remaining entries appear in a list inside a pull-to-refresh scroll view. The type given
 * to the constructor selects the title image, the adapter mode and which count the podium
 * displays. Building the view starts a first fetch of page 0. Each network success stores the page
 * in mRankList and posts SUCCESS to the handler. The handler then either replaces both lists and
 * refreshes the podium, or appends the page to the list. Closing nulls the lists, so the handler
 * stops at its first check for any later response.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.RankViewAdapter;
import com.jallaren.mobilecircle.entity.UserEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * A back press first shows a toast, and only the following back press closes the window.
 */
public class RankSecondViewControl extends SuperWindow {
    private View mView;
    private PullToRefreshScrollView mSvContent;
    private ImageView mIv_mobile_stars;
    private ListView mLv_mobilestars;
    private ImageView mIv_head_second;
    private TextView mTv_name_second;
    private TextView mTv_beannumber_second;
    private ImageView mIv_head_frist;
    private TextView mTv_name_frist;
    private TextView mTv_beannumber_frist;
    private ImageView mIv_head_third;
    private TextView mTv_name_third;
    private TextView mTv_beannumber_third;
    private RankViewAdapter mRankViewAdapter;
    /**
     * Holds the most recent page returned by the network callback, which the handler reads.
     */
    private ArrayList<UserEntity> mRankList;
    /**
     * Holds the rows shown in the ListView: every fetched entry except the podium's three, so row
     * 0 is the fourth-ranked entry once a first page has at least three entries.
     */
    private ArrayList<UserEntity> mAdapterist=new ArrayList<>();
    /**
     * Holds the first three entries of page 0, or stays empty when that page had fewer than three.
     */
    private ArrayList<UserEntity> mTopThreeList=new ArrayList<>();
    private Context context;
    private String mUserName;
    /**
     * Zero-based page counter: pull-down resets it to 0, pull-up increments it, and a failed
     * request decrements it.
     */
    private int datePage=0;
    private int type;
    private static final int SUCCESS = 0;
    private static final int PULLDOWN = 201;
    private static final int PULLUP = 202;
    /**
     * PULLUP is the default, but the first load still takes the replace path because datePage is
     * 0.
     */
    private int refreshType = PULLUP;
    private ProgressHelper mProgressHelper;
    /**
     * The type should be 1, 2 or 3. Any other value uses the type-3 title and adapter, but
     * changePerson then leaves the podium counts blank.
     */
    public  RankSecondViewControl(Context context, AbsoluteLayout.LayoutParams lp, int type) {
        super(context);
        this.context=context;
        this.type=type;
        this.setIsBackClose(true);
        this.setLayoutParams(lp);
        if (mAdapterist == null) {
            mAdapterist = new ArrayList<>();
        }
        if (mTopThreeList == null){
            mTopThreeList =new ArrayList<>();
        }
        if (mRankList == null) {
            mRankList = new ArrayList<>();
        }
        if (mProgressHelper == null) {
            mProgressHelper = new ProgressHelper();
        }
        // The progress indicator is shown before initViews, because initViews starts the first
        // fetch (isshow true) and that fetch's onStop hides the indicator.
        mProgressHelper.showProgress(context, true);
        initViews();
        this.addView(mView,new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
    }

    /**
     * Recomputes the window rectangle and stretches the inflated view to fill the new size from
     * the origin.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.rcWnd = Setting.GetRect(lp);
        mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }
    /**
     * Fills the podium from mTopThreeList only when it holds three entries; with fewer, the podium
     * views keep whatever they showed before.
     */
    protected  void changePerson(){
        if (mTopThreeList!=null&&mTopThreeList.size()>=3){
            UserEntity fristUserEntity=mTopThreeList.get(0);
            UserEntity secondUserEntity=mTopThreeList.get(1);
            UserEntity thirdUserEntity=mTopThreeList.get(2);
            // All three count labels share one icon drawable. Its bounds are set to its minimum
            // size because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws
            // nothing without bounds.
            if (type==1){
                Drawable drawable= context.getResources().getDrawable(R.drawable.magic_bean_brown);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_beannumber_frist.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_second.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_third.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_frist .setText(""+fristUserEntity.getBeanNum());
                mTv_beannumber_second.setText(""+secondUserEntity.getBeanNum());
                mTv_beannumber_third.setText(""+thirdUserEntity.getBeanNum());
            }
            else if (type==2){
                Drawable drawable= context.getResources().getDrawable(R.drawable.post_glod);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_beannumber_frist.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_second.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_third.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_frist.setText(""+fristUserEntity.getPostNum());
                mTv_beannumber_second.setText(""+secondUserEntity.getPostNum());
                mTv_beannumber_third.setText(""+thirdUserEntity.getPostNum());
            } else if (type==3){
                Drawable drawable= context.getResources().getDrawable(R.drawable.theme_glod);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_beannumber_frist.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_second.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_third.setCompoundDrawables(drawable,null,null,null);
                mTv_beannumber_frist.setText(""+fristUserEntity.getThemeNum());
                mTv_beannumber_second.setText(""+secondUserEntity.getThemeNum());
                mTv_beannumber_third.setText(""+thirdUserEntity.getThemeNum());
            }
            // An empty head URL skips the load, so the ImageView keeps its previous image rather
            // than the placeholder icon.
            if (!StringUtil.isEmpty(fristUserEntity.getHeadUrl())){
                 GlideUtil.loadImage(context,  fristUserEntity.getHeadUrl(), R.drawable.icon,mIv_head_frist);

            }
            if (!StringUtil.isEmpty(secondUserEntity.getHeadUrl())){
                GlideUtil.loadImage(context,  secondUserEntity.getHeadUrl(), R.drawable.icon,mIv_head_second);
            }
            if (!StringUtil.isEmpty(thirdUserEntity.getHeadUrl())){
                GlideUtil.loadImage(context,  thirdUserEntity.getHeadUrl(), R.drawable.icon,mIv_head_third);
            }
            // Falls back to the account name when the nickname is empty.
            if (StringUtil.isEmpty(fristUserEntity.getNickName())){
                mTv_name_frist.setText(fristUserEntity.getName());
            }else {
                mTv_name_frist.setText(fristUserEntity.getNickName());
            }
            if (StringUtil.isEmpty(secondUserEntity.getNickName())){
                mTv_name_second.setText(secondUserEntity.getName());
            }else {
                mTv_name_second.setText(secondUserEntity.getNickName());
            }
            if (StringUtil.isEmpty(thirdUserEntity.getNickName())){
                mTv_name_third.setText(thirdUserEntity.getName());
            }else {
                mTv_name_third.setText(thirdUserEntity.getNickName());
            }

        }
    }
    /**
     * Inflates the layout, binds every view and the adapter, reads the logged-in user name used in
     * the request, and then starts the first fetch and wires the listeners.
     */
    private void initViews() {
        mView = LayoutInflater.from(context).inflate(R.layout.view_rank_second, null);
        mSvContent = (PullToRefreshScrollView) mView.findViewById(R.id.sv_content);
        mIv_mobile_stars = (ImageView) mView.findViewById(R.id.iv_mobile_stars);
        mIv_head_second = (ImageView) mView.findViewById(R.id.iv_head_second);
        mTv_name_second = (TextView) mView.findViewById(R.id.tv_name_second);
        mTv_beannumber_second = (TextView) mView.findViewById(R.id.tv_beannumber_second);
        mIv_head_frist= (ImageView) mView.findViewById(R.id.iv_head_frist);
        mTv_name_frist= (TextView) mView.findViewById(R.id.tv_name_frist);
        mTv_beannumber_frist = (TextView) mView.findViewById(R.id.tv_beannumber_frist);
        mIv_head_third= (ImageView) mView.findViewById(R.id.iv_head_third);
        mTv_name_third= (TextView) mView.findViewById(R.id.tv_name_third);
        mTv_beannumber_third= (TextView) mView.findViewById(R.id.tv_beannumber_third);
        mLv_mobilestars = (ListView) mView.findViewById(R.id.lv_mobilestars);


        // 不同的人群类型对应不同的排行榜标题
        switch (type) {
            case 1:
                mIv_mobile_stars.setImageResource(R.drawable.mobile_stars);
                mRankViewAdapter = new RankViewAdapter(context,1,1);
                break;
            case 2:
                mIv_mobile_stars.setImageResource(R.drawable.mobilecircle_mastars);
                mRankViewAdapter = new RankViewAdapter(context,2,1);
                break;
            default:
                mIv_mobile_stars.setImageResource(R.drawable.theme_master);
                mRankViewAdapter = new RankViewAdapter(context,3,1);
                break;
        }
        mLv_mobilestars.setAdapter(mRankViewAdapter);
        // When no user is logged in, mUserName stays null and is sent as null in the request.
        UserInfo userInfo = Setting.getUserInfo(context);
        if (userInfo != null) {
            mUserName = userInfo.UserName;
        }
        // initData runs before initEvent, so the first fetch is already under way when the
        // listeners are attached.
        initData();
        initEvent();
    }

    private void initEvent() {
        // The click position is used directly as an index into mAdapterist, which holds only the
        // entries below the podium.
        mLv_mobilestars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row without a name opens nothing.
                if (mAdapterist == null||mAdapterist.get(position)==null||mAdapterist.get(position).getName()==null){
                    return;
                }
                String username = mAdapterist.get(position).getName();
                // Tapping your own entry does nothing, and so does any tap while logged out.
                if (Setting.getUserInfo(context) == null || Setting.getUserInfo(context).UserName.equals(username)) {
                    return;
                }
                FriendViewControl friendViewControl = new FriendViewControl(context, username, ((Launcher) context).getWindowLp());
              Launcher.getInstance(context).CreateWindow(friendViewControl,"FriendViewControl",context.getString(R.string.personal_homepage),"");
            }
        });
        // Both directions request 10 entries. Only the page number and refreshType differ, and the
        // handler uses these to choose between replacing and appending.
        mSvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Because datePage becomes 0, the handler's first branch handles the result before
                // the PULLDOWN branch is reached.
                refreshType =PULLDOWN;
                datePage=0;
                getDataFromNet(datePage, 10,false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: after the first load datePage is 0, so a pull-up requests page 1 and
                // appends its 10 entries below the list.
                refreshType=PULLUP;
                datePage++;
                getDataFromNet(datePage, 10,false);

            }
        });
        // Index 1 in mTopThreeList is the second place. The same size, null, self and logged-out
        // checks as the list rows apply before a friend window opens.
        mIv_head_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTopThreeList == null||mTopThreeList.size()<=1||mTopThreeList.get(1)==null||mTopThreeList.get(1).getName()==null){
                    return;
                }
                String username = mTopThreeList.get(1).getName();
                if (Setting.getUserInfo(context) == null || Setting.getUserInfo(context).UserName.equals(username)) {
                    return;
                }
                FriendViewControl friendViewControl = new FriendViewControl(context, username, ((Launcher) context).getWindowLp());
               Launcher.getInstance(context).CreateWindow(friendViewControl,"FriendViewControl",context.getString(R.string.personal_homepage),"");
            }
        });
        // Index 0 is first place. The size check returns when the podium is empty.
        mIv_head_frist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTopThreeList == null||mTopThreeList.size()<=0||mTopThreeList.get(0)==null||mTopThreeList.get(0).getName()==null){
                    return;
                }
                String username = mTopThreeList.get(0).getName();
                if (Setting.getUserInfo(context) == null || Setting.getUserInfo(context).UserName.equals(username)) {
                    return;
                }
                FriendViewControl friendViewControl = new FriendViewControl(context, username, ((Launcher) context).getWindowLp());
                Launcher.getInstance(context).CreateWindow(friendViewControl,"FriendViewControl",context.getString(R.string.personal_homepage),"");
            }
        });
        // Index 2 is third place. The podium has this entry only when page 0 held at least three
        // entries.
        mIv_head_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTopThreeList == null||mTopThreeList.size()<=2||mTopThreeList.get(2)==null||mTopThreeList.get(2).getName()==null){
                    return;
                }
                String username = mTopThreeList.get(2).getName();
                if (Setting.getUserInfo(context) == null || Setting.getUserInfo(context).UserName.equals(username)) {
                    return;
                }
                FriendViewControl friendViewControl = new FriendViewControl(context, username, ((Launcher) context).getWindowLp());
              Launcher.getInstance(context).CreateWindow(friendViewControl,"FriendViewControl",context.getString(R.string.personal_homepage),"");
            }
        });
    }

    /**
     * The first page is requested with the progress flag set, unlike the pull refreshes, which
     * pass false.
     */
    private void initData() {
        getDataFromNet(0, 10,true);
    }

    /**
     * 返回积分排行榜
     *
     * @param page     当前页数第1页为0，第2页为1，第3页为2，以此类推
     * @param pagesize 每页大小
     */
    private void getDataFromNet(int page, int pagesize, boolean isshow) {
        // The callback's results are handed to the handler through a Message rather than applied
        // to the views inside onSuccess.
        MobileCircleDataHelper.getRankItemList(context, mUserName, type, page, pagesize,isshow, new MobileCircleDataHelper.Callback() {
            @Override
            public void onSuccess(Object list) {
                // The unchecked cast assumes the helper delivers an ArrayList of UserEntity for
                // ranking requests.
                mRankList = (ArrayList<UserEntity>) list;
                Message msg = new Message();
                msg.what = SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(String reason) {
                    // Stepping back lets the next pull-up ask again for the page that failed. For
                    // example, failing on page 2 leaves datePage at 1, so the next pull-up
                    // requests 2 again.
                    datePage--;
            }

            @Override
            public void onStart(String reason) {

            }

            // The progress helper is hidden and nulled on the first stop, so later refreshes never
            // touch it. Ending the refresh here also stops the pull animation when no branch in
            // the handler runs.
            @Override
            public void onStop(String reason) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
                if (mSvContent != null) {
                    mSvContent.onRefreshComplete();
                }
            }
        });
    }
    /**
     * The handler is created without a Looper argument, so it runs on the thread that built this
     * window. All list and view updates happen there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The lists are null only after FireSpecialOperate has closed the window, so a
                    // response that arrives late is dropped here.
                    if (mAdapterist == null) {
                        break;
                    }
                    // 适配器为空或加载第一页时，清空适配器并重新填充
                    if ((mAdapterist == null || datePage == 0) && mRankList != null && mRankList.size() > 0) {
                        // The podium is cleared together with the rows so that a new first page
                        // fully replaces the old ranking.
                        mAdapterist.clear();
                        mTopThreeList.clear();
                        mAdapterist.addAll(mRankList);
                        // The first three entries are removed in descending index order (2, 1, 0)
                        // so that each index is still valid when it is removed. Example: a page of
                        // 10 leaves 3 on the podium and 7 in the list.
                        if (mRankList.size()>=3){
                             for (int i=0;i<3;i++){
                                 mTopThreeList.add(mRankList.get(i));
                             }
                            mAdapterist.remove(2);
                            mAdapterist.remove(1);
                            mAdapterist.remove(0);
                        }
                        mRankViewAdapter.setContent(mAdapterist);
                        changePerson();
                        mSvContent.onRefreshComplete();
                    } else if (PULLDOWN == refreshType && mRankList != null && mRankList.size() > 0) {
                        mAdapterist.clear();
                        mTopThreeList.clear();
                        mAdapterist.addAll(mRankList);
                        if (mRankList.size()>=3){
                            for (int i=0;i<3;i++){
                                mTopThreeList.add(mRankList.get(i));
                            }
                            mAdapterist.remove(2);
                            mAdapterist.remove(1);
                            mAdapterist.remove(0);
                        }
                        mRankViewAdapter.setContent(mAdapterist);
                        changePerson();
                        mSvContent.onRefreshComplete();
                    } else if (PULLUP == refreshType && mRankList != null && mRankList.size() > 0) {
                        // 加载下一页
                        mAdapterist.addAll(mRankList);
                        // Appended pages are never split, so the podium stays as page 0 set it. An
                        // empty page leaves both lists unchanged.
                        mRankViewAdapter.setContent(mAdapterist);
                        mSvContent.onRefreshComplete();
                    }
                    break;
            }
        }
    };
    /**
     * Runs the superclass close handling and then destory, whose body is empty.
     */
    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        destory();
    }

    /**
     * Acts as a two-step back press: the first call shows a toast and arms isCanclose, and a later
     * call closes the window.
     */
    @Override
    public void FireSpecialOperate() {
        // After Close, every view, the adapter and all three lists are set to null. The handler's
        // null check on mAdapterist depends on this when a response arrives afterwards.
        if (isCanclose) {
            this.Close();
            mView=null;
            if (mRankViewAdapter!=null){
                mRankViewAdapter=null;
            }
            if (mRankList!=null){
                mRankList.clear();
                mRankList=null;
            }
            if (mAdapterist!=null){
                mAdapterist.clear();
                mAdapterist=null;
            }
            if (mTopThreeList!=null){
                mTopThreeList.clear();
                mTopThreeList=null;
            }
            mIv_mobile_stars=null;
            mIv_head_second=null;
            mTv_name_second=null;
            mTv_beannumber_second=null;
            mIv_head_frist=null;
            mTv_name_frist=null;
            mTv_beannumber_frist=null;
            mIv_head_third=null;
            mTv_name_third=null;
            mTv_beannumber_third=null;
            mLv_mobilestars=null;
            mSvContent=null;
            if (mProgressHelper != null) {
                mProgressHelper.hideProgress();
                mProgressHelper=null;
            }
        } else {
            // Arms the flag so that the next back press closes the window.
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }


    /**
     * Called from FireCloseWindows. The body is empty, so closing through that path leaves the
     * lists and views set.
     */
    @Override
    public void destory() {

    }
}
