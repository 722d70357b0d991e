/*
 * Displays one group-sale (collage) entry fetched by id. init inflates the layout and starts an
 * asynchronous fetch. The success callback parses the result, computes the coin return and calls
 * initView. initView fills the texts, switches views and the parent window's title by status, and
 * pads the attendee list for the horizontal RecyclerView. When the countdown ends, the same fetch
 * runs again, so initView can run several times on one window. The clicks cover inviting friends
 * by share link, paying the balance (login first if needed) and opening the help page.
 */
package com.jallaren;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.control.BaseWindow;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.CollagePeopleAdapter;
import com.jallaren.mobilecircle.entity.GroupSaleDetail;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.jallaren.widget.CustomDigitalClock;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

public class MyCollageDetailWindow extends SuperWindow {
    private View mRootView;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    @BindView(R.id.rl_join_collage)
    RelativeLayout rlJoinCollage;
    @BindView(R.id.remainTime)
    CustomDigitalClock remainTime;
    @BindView(R.id.tv_join_collage_number)
    FontedTextView tvJoinCollageNumber;
    @BindView(R.id.tv_join_collage_des_one)
    FontedTextView tvJoinCollageDesOne;
    @BindView(R.id.tv_join_collage_invite)
    FontedTextView tvJoinCollageInvite;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_jc_people_number_des)
    FontedTextView tvJcPeopleNumberDes;
    @BindView(R.id.tv_jv_goods_des)
    FontedTextView tvJvGoodsDes;
    @BindView(R.id.tv_jc_success_des)
    FontedTextView tvJcSuccessDes;
    @BindView(R.id.tv_join_collage_des_second)
    FontedTextView tvJoinCollageDesSecond;
    @BindView(R.id.iv_collage_handbook)
    ImageView ivCollageHandbook;
    @BindView(R.id.tv_repay)
    FontedTextView tvRepay;
    @BindView(R.id.ll_collage_ing)
    LinearLayout llCollageIng;
    @BindView(R.id.tv_collage_end_success)
    FontedTextView tvCollageEndSuccess;
    @BindView(R.id.tv_join_collage_coins_number)
    FontedTextView tvJoinCollageCoinsNumber;
    private CollagePeopleAdapter adapter;
    /**
     * Stays null until the first successful fetch. initView dereferences it throughout, so
     * initView must run only from the fetch callback.
     */
    private GroupSaleDetail groupSaleDetail;
    private String Id;
    /**
     * The number of coins returned, shown in two descriptions. It is recomputed on each successful
     * fetch.
     */
    private int returnMobi=0;

    public MyCollageDetailWindow(Context context, AbsoluteLayout.LayoutParams lp, String detailId) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.Id=detailId;
        this.setLayoutParams(lp);
        init();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.lp = lp;
        this.rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        adjustView();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
    }

    /**
     * The fetch is asynchronous, so adjustView runs before any data arrives. The views are only
     * filled later, when initView runs from onSuccess.
     */
    private void init() {
        this.addView(mRootView = View.inflate(context, R.layout.join_collage, null));
        ButterKnife.bind(this, mRootView);
        rlJoinCollage.setVisibility(VISIBLE);
        getCommitGroupSaleDetail(Id);

        adjustView();
    }

    private void initView(){
        tvJoinCollageCoinsNumber.setText(groupSaleDetail.getMoBi()+"");
        tvJoinCollageDesOne.setText(Html.fromHtml(context.getString(R.string.join_collage_success_one,returnMobi)));
        // Status 0 or 1 shows the in-progress state with the invite button and the countdown.
        // Status 2 and 3 show the ended state with the repay button: 2 uses the fail title and 3
        // the success title. For any other value, no visibility or title changes are made.
        if (groupSaleDetail.getStatus()==0||groupSaleDetail.getStatus()==1){
            //拼团中
            ((BaseWindow) getParent().getParent().getParent()).setTitle(context.getString(R.string.groupsale_on));
            tvJoinCollageInvite.setVisibility(VISIBLE);
            tvRepay.setVisibility(GONE);
            llCollageIng.setVisibility(VISIBLE);
            tvCollageEndSuccess.setVisibility(GONE);
            tvJoinCollageDesSecond.setText(Html.fromHtml(context.getString(R.string.surplus_quota_des,groupSaleDetail.getStillCount())));
            // When the countdown ends, the detail is refetched and initView runs again with the
            // new status, which can move the view to the ended state.
            remainTime.setEndTime(Execute.dateToTimeMillis(groupSaleDetail.getEndDate()));
            remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
                @Override
                public void timeEnd() {
                    getCommitGroupSaleDetail(Id);
                }
                @Override
                public void remainFiveMinutes() {

                }
            });
        }else if (groupSaleDetail.getStatus()==2||groupSaleDetail.getStatus()==3){
            tvJoinCollageInvite.setVisibility(GONE);
            tvRepay.setVisibility(VISIBLE);
            llCollageIng.setVisibility(GONE);
            tvCollageEndSuccess.setVisibility(VISIBLE);
            //拼团已结束
            if (groupSaleDetail.getStatus()==2){
                //拼团失败
                ((BaseWindow) getParent().getParent().getParent()).setTitle(context.getString(R.string.groupsale_fail));
                tvCollageEndSuccess.setText(groupSaleDetail.getEndDate()+context.getString(R.string.collage_fail));
            }else{
                //拼团成功
                ((BaseWindow) getParent().getParent().getParent()).setTitle(context.getString(R.string.groupsale_success));
                tvCollageEndSuccess.setText(groupSaleDetail.getEndDate()+context.getString(R.string.groupsale_success));
            }
        }
        tvJoinCollageNumber.setText(groupSaleDetail.getTitle());

        // A new layout manager and adapter are created on every initView call, replacing those
        // from earlier fetches.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new CollagePeopleAdapter(context);
        recyclerview.setAdapter(adapter);

        // Empty beans are appended until the list length equals PersonCount, so the adapter gets
        // one entry per seat. For example, 2 attendees with PersonCount 5 get 3 placeholders. A
        // list already at or above PersonCount is left as is.
        if (groupSaleDetail!=null&&groupSaleDetail.getAttendUserInfoList().size()<groupSaleDetail.getPersonCount()){
            for (int i = groupSaleDetail.getAttendUserInfoList().size();i<groupSaleDetail.getPersonCount();i++){
                groupSaleDetail.getAttendUserInfoList().add(new GroupSaleDetail.AttendUserInfoListBean());
            }
        }
        adapter.setDatas(groupSaleDetail);
        tvJcPeopleNumberDes.setText(Html.fromHtml(context.getString(R.string.collage_people_number_des,groupSaleDetail.getPersonCount())));
        tvJvGoodsDes.setText(Html.fromHtml(context.getString(R.string.collage_mobi_number_des,groupSaleDetail.getMoBi())));
        // A FreeCount of 0 selects the text without a free-count argument. Otherwise the free
        // count is added as a second value.
        if (groupSaleDetail.getFreeCount()==0) {
            tvJcSuccessDes.setText(Html.fromHtml(context.getString(R.string.collage_success_des_nofree, returnMobi)));
        }else{
            tvJcSuccessDes.setText(Html.fromHtml(context.getString(R.string.collage_success_des, returnMobi,groupSaleDetail.getFreeCount())));
        }
    }

    private void adjustView(){
        // The handbook image keeps a 1019:72 shape with integer division. For example, a width of
        // 1080 gives 1080*72/1019 = 76.
        Execute.setLayoutParams(ivCollageHandbook,lp.width,lp.width*72/1019);
    }

    /**
     * A logged-out user sends only Id, with the fingerprint over detailId. A logged-in user also
     * sends UserName, with the fingerprint over the user name followed by detailId. The id is
     * stored first, so a later invite or refetch uses the same one.
     */
    public void getCommitGroupSaleDetail(String detailId){
        Id = detailId;
        String url;
        if (!Setting.IsLogin()){
            url=Setting.WebRoot+"api/GroupSale/GetGroupAttendDetail.aspx?Id="+detailId+"" +
                    "&FingerPrint="+ UserInfo.getFingerPrint(detailId);
        }else{
            url=Setting.WebRoot+"api/GroupSale/GetGroupAttendDetail.aspx?UserName="+Setting.getUserInfo(context).getUserName()+"&Id=" +detailId+
                    "&FingerPrint="+ UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName()+detailId);
        }
        NetworkUtils.goNetWork(context, url, null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onSuccess(String result, String url) {
                groupSaleDetail= Execute.parseJson(GroupSaleDetail.class,result);
                try {
                    // Integer arithmetic truncates the result. For example, MoBi 255 and Ratio 30
                    // give 7650/100 = 76. If the computation throws, returnMobi keeps its previous
                    // value, which is 0 on the first fetch.
                    returnMobi=(groupSaleDetail.getMoBi()*groupSaleDetail.getRatio())/100;
                }catch (Exception e){}
                initView();
            }

            @Override
            public void onStop(String url) {

            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum error, String url, String extra) {
                ToastUtils.showLongToast(context, context.getString(R.string.net_error));
            }
        });
    }

    private void inviteFriends(){
        //分享好友
        String shareUrl;
        if (!Setting.IsLogin()){
            // A logged-out user shares a link carrying the detail's owner name. A logged-in user
            // shares a link carrying their own name. Both links use the current Id.
            shareUrl = "http://www.apphome.example/Activity/GroupSale/Index.aspx" + "?id=" + Id+"&UserName="+ groupSaleDetail.getUserName();
        }else{
            shareUrl = "http://www.apphome.example/Activity/GroupSale/Index.aspx" + "?id=" + Id+"&UserName="+ Setting.getUserInfo(context).getUserName();
        }
        MobileCircleTools.showShare(context, shareUrl, context.getString(R.string.share_collage_title), context.getString(R.string.share_collage_des), "", new CallBack() {
            @Override
            public void callBack(Object o) {

            }
        });
    }

    @OnClick({R.id.tv_join_collage_invite, R.id.tv_repay,R.id.iv_collage_handbook})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_join_collage_invite:
                //邀请好友
                inviteFriends();
                break;
            case R.id.tv_repay:
                //立即补款
                if (!Setting.IsLogin()) {
                    MobileCircleTools.toLogin(context);
                }else{
                    MenuBarBase.toCommitGroupMBWindow(context);
                }
                break;
            case R.id.iv_collage_handbook:
                //拼团手册
                Execute.VisitUrl(context,"http://www.apphome.example/help/GroupSale/index.html");
                break;
        }
    }
}
