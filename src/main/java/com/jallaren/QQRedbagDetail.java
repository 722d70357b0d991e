/*
 * Shows the details of one red bag in a window: the constructor shows a progress indicator, builds
 * the views, requests the bag's data by id, then wires pull-to-refresh and click handlers. The
 * request callback passes the returned entity to parseData. parseData picks the status views from
 * the entity's success code, fills in the sender, message and counts, and attaches a list adapter
 * that reads the shared drawInfo list. Pull-to-refresh reruns the same request, and a tap on a
 * list row looks up drawInfo by position to open that user's homepage.
 */
package com.jallaren;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.entity.RedBagDetail;
import com.jallaren.mobilecircle.entity.RedBagEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.fenravan.AdnNameLengthFilter;
import com.jallaren.Setting;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 红包详情
 */

public class QQRedbagDetail extends SuperWindow {


    private View mRootView;
    private PullToRefreshScrollView mPsContent;
    private ImageView mIvHead;
    private TextView mTvFrom;
    private TextView mTvMessage;
    private TextView mTvEmpty;
    private TextView mTvCoin;
    private RelativeLayout mRlGetCoin;
    private TextView mTvTip;
    private TextView mTvContent;
    private ListView mLvDetail;
    private MyAdapter adapter;
    /**
     * List of draw records behind the list view; each parseData call replaces it, and the adapter
     * and the row click handler both index into it by position.
     */
    private ArrayList<RedBagDetail> drawInfo;
    /**
     * When empty, initData sends no request at all.
     */
    private String rebBagId;
    /**
     * Created in the constructor and set to null in the first onStop, so later refreshes show no
     * progress dialog, only the pull-to-refresh indicator.
     */
    private ProgressHelper mProgressHelper;

    /**
     * initView must run before initData and initEvent because both use the views it looks up; the
     * root view is added to this window last.
     */
    public QQRedbagDetail(Context context, AbsoluteLayout.LayoutParams lp, String rebBagId) {
        super(context);
        this.context = context;
        this.rebBagId = rebBagId;
        setLayoutParams(lp);
        if (mProgressHelper == null) {
            mProgressHelper = new ProgressHelper();
        }
        mProgressHelper.showProgress(context, true);
        initView();
        initData();
        initEvent();
        addView(mRootView);
    }


    /**
     * Resizes both this window and its root view, placing the root at 0,0 with the new width and
     * height, and recomputes rcWnd from the same params.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));

    }


    private void initView() {

        // Inflated without a parent, so it only becomes visible when the constructor calls
        // addView, and AdjustPosition sets its size.
        mRootView = LinearLayout.inflate(context, R.layout.qq_red_detail, null);
        mPsContent = mRootView.findViewById(R.id.ps_content);
        mIvHead = (ImageView) mRootView.findViewById(R.id.iv_head);
        mTvFrom = (TextView) mRootView.findViewById(R.id.tv_red_from);
        mTvMessage = (TextView) mRootView.findViewById(R.id.tv_message);
        mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
        mTvCoin = (TextView) mRootView.findViewById(R.id.tv_coin);
        mRlGetCoin = (RelativeLayout) mRootView.findViewById(R.id.rl_get_coin);
        mTvTip = (TextView) mRootView.findViewById(R.id.tv_tip);
        mTvContent = (TextView)mRootView.findViewById(R.id.tv_content);
        mLvDetail = (ListView) mRootView.findViewById(R.id.lv_detail);
    }

    private void initEvent() {
        // A pull repeats the whole request; the request's onStop calls onRefreshComplete to end
        // the pull animation.
        mPsContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }
        });
        mTvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击查看小豆记录
                if (Setting.IsLogin()) {
                    MenuBarBase.toNewMobileIncomeDetail(context,0);

                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });

        mLvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes drawInfo directly, so rows must be in the same order as
                // drawInfo, as getItem also assumes.
                RedBagDetail redDetail = drawInfo.get(position);

                //打开个人中心
                if (Setting.IsLogin()) {


                    // Opens no homepage when the tapped drawer is the logged-in user or has an
                    // empty user name. Context is cast to Launcher here, so it must be a Launcher
                    // instance.
                    if (!Setting.getUserInfo(context).UserName.equals(redDetail.getUserName()) && !TextUtils.isEmpty(redDetail.getUserName())) {

                        FriendViewControl fvc = new FriendViewControl(
                                context, redDetail.getUserName(),
                                ((Launcher) context).getWindowLp());
                        Launcher.getInstance(context).CreateWindow(fvc,
                                "FriendViewControl",
                                context.getString(R.string.personal_homepage),
                                "");
                    }
                } else {
                    MobileCircleTools.toLogin(context);
                }


            }
        });
    }



    /**
     * Identifies the user by UserName, falling back to ID; if both are empty, or rebBagId is
     * empty, it returns without sending a request.
     */
    private void initData() {
        String loginName;
        if (!TextUtils.isEmpty(Setting.getUserInfo(context).UserName)) {
            loginName = Setting.getUserInfo(context).UserName;
        } else {
            loginName = Setting.getUserInfo(context).ID;
        }

        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        if (!TextUtils.isEmpty(rebBagId)) {
            // onFail does nothing, so the views keep whatever the last successful response put
            // there.
            MobileCircleDataHelper.redbagDetail(context, loginName, rebBagId, new MobileCircleDataHelper.Callback() {
                @Override
                public void onStart(String tag) {

                }

                @Override
                public void onSuccess(Object object) {
                    // The result is cast to RedBagEntity, so the helper must deliver that type for
                    // this request.
                    RedBagEntity redBagEntity = (RedBagEntity) object;

                    parseData(redBagEntity);
                }

                @Override
                public void onFail(String tag) {

                }

                @Override
                public void onStop(String tag) {
                    // The helper is hidden and dropped only once; the refresh is marked complete
                    // on every stop.
                    if (mProgressHelper != null) {
                        mProgressHelper.hideProgress();
                        mProgressHelper = null;
                    }
                    mPsContent.onRefreshComplete();
                }
            });
        }

    }

    /**
     * 解析数据
     */
    protected void parseData(RedBagEntity redBagEntity) {
        // A null entity leaves every view and drawInfo unchanged.
        if (redBagEntity == null) {
            return;
        }
        // drawInfo is replaced before the adapter is set below, so the list binds the new records.
        drawInfo = redBagEntity.getDrawInfo();

        int success = redBagEntity.getSuccess();
        // Codes 1, 2 and 4 hide the tip and coin row and show only a status text. Codes 0 and 3
        // show the tip and the coin row, and 3 also shows the already-received text. For example,
        // success 3 gives a visible tip, a visible coin row and the red_bag_had_get text. Any
        // other code leaves these three views as they were.
        if (success==1 || success==2 || success==4){

            mTvTip.setVisibility(View.GONE);
            mRlGetCoin.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
            if (success==1){
                mTvEmpty.setText(context.getString(R.string.red_bag_get_latter));
            }else if (success==2){
                mTvEmpty.setText(context.getString(R.string.red_bag_get_fail));
            }else if (success==4){
                mTvEmpty.setText(context.getString(R.string.red_bag_cannot_get));
            }
        }else if (success==0 || success==3){//success=0，可领取的红包；success=3,已领取过的红包

            if (success==0){//可领取的红包
                mTvEmpty.setVisibility(View.GONE);
            }else {
                mTvEmpty.setVisibility(View.VISIBLE);
                mTvEmpty.setText(context.getString(R.string.red_bag_had_get));
            }

            mTvTip.setVisibility(View.VISIBLE);
            mRlGetCoin.setVisibility(View.VISIBLE);
            mTvCoin.setText(redBagEntity.getMyGetCoin());

        }

        GlideUtil.loadImage(context,redBagEntity.getSendHeadUrl(), R.drawable.icon, mIvHead);
        mTvMessage.setText(redBagEntity.getMessage());
        // The sender's nickname fills the red_bag_from format string.
        mTvFrom.setText(String.format(context.getString(R.string.red_bag_from),redBagEntity.getSendNickName()));
        // The claimed values are total minus surplus. For example, 10 bags with 3 left and 100
        // beans with 40 left format as 7, 10, 60 and 100.
        mTvContent.setText(String.format(context.getString(R.string.red_bag_detail),
                redBagEntity.getTotalBagNum()-redBagEntity.getSurplusBagNum(),redBagEntity.getTotalBagNum(),
                redBagEntity.getTotalBean()-redBagEntity.getSurplusBean(),redBagEntity.getTotalBean()));


        // One adapter is reused across refreshes; setting it again makes the list rebind to the
        // new drawInfo.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        mLvDetail.setAdapter(adapter);

    }

    /**
     * Every method reads the outer drawInfo at call time, so the adapter always reflects the list
     * stored by the latest parseData.
     */
    private class MyAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {

            return drawInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return drawInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate the item layout and keep their four views in a Holder tag; recycled
            // rows read the Holder back instead of looking the views up again.
            Holder holder;
            View view;
            if (convertView == null) {
                holder = new Holder();
                view = RelativeLayout.inflate(context, R.layout.qq_red_detail_item, null);
                holder.mIcon = (ImageView) view.findViewById(R.id.iv_icon_red);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name_red);
                holder.mTvData = (TextView) view.findViewById(R.id.tv_data_red);
                holder.mTvReward = (TextView) view.findViewById(R.id.tv_get_coin_red);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (Holder) view.getTag();

            }

            // The filter is set before setText, so it applies to the name set below. The limit
            // passed is 8 * 2 + 4 = 20.
            holder.mTvName.setFilters(new InputFilter[]{new AdnNameLengthFilter(8 * 2 + 4)});
            if (drawInfo != null) {
                if (drawInfo.get(position) != null) {
                    RedBagDetail redBagDetail = drawInfo.get(position);
                    // The head image is loaded only when the record has a non-null URL, with
                    // R.drawable.icon as the placeholder.
                    if (redBagDetail.getHeadUrl() != null) {
                        GlideUtil.loadImage(context,redBagDetail.getHeadUrl(), R.drawable.icon, holder.mIcon);
                    }
                    String userName;
                    // The nickname is preferred; the user name is used when the nickname is empty.
                    if (!TextUtils.isEmpty(redBagDetail.getUserNickName())) {
                        userName = redBagDetail.getUserNickName();
                    } else {
                        userName = redBagDetail.getUserName();
                    }

                    holder.mTvName.setText(userName);
                    holder.mTvData.setText(redBagDetail.getDrawTime());
                    // The coin count is followed by the magicbean string.
                    holder.mTvReward.setText(redBagDetail.getGetCoinNum()+context.getString(R.string.magicbean));

                }
            }
            return view;
        }


    }


    /**
     * Caches the four views of one list row so a recycled row can be rebound without searching its
     * view tree.
     */
    static class Holder {
        ImageView mIcon;
        TextView mTvName;
        TextView mTvData;
        TextView mTvReward;

    }
}
