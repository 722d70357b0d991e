/*
 * Shows the outcome of joining a group sale: it fetches the sale's detail from the server, picks
 * one of three layouts by the returned status, and handles the invite, share, navigation and
 * payment clicks. The constructor registers for EventBus, then inflates and binds the views before
 * the first request, because the async callback writes into those views. Every response is parsed
 * into groupSaleDetail, and setData renders from that shared object. A new fetch is started when
 * the countdown ends, when a "REFRESH_COLLAGE" event arrives, or when a pay attempt finds the sale
 * expired. FireCloseWindows ends the EventBus subscription.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.CollagePeopleAdapter;
import com.jallaren.mobilecircle.entity.GroupSaleDetail;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.AlipayManager;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.WechatManager;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.MobileTool.EventBusAction;
import com.garnetor.mobiletool.Execute;
import com.jallaren.widget.CustomDigitalClock;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollageResultWindow extends SuperWindow {

  @BindView(R.id.tv_common_title)
  FontedTextView tvCommonTitle;
  @BindView(R.id.ll_colage)
  LinearLayout llColage;
  @BindView(R.id.tv_coins_des)
  FontedTextView tvCoinsDes;
  @BindView(R.id.tv_coins)
  FontedTextView tvCoins;
  @BindView(R.id.tv_join_des_one)
  FontedTextView tvJoinDesOne;
  @BindView(R.id.line)
  View line;
  @BindView(R.id.tv_join_des_second)
  FontedTextView tvJoinDesSecond;
  @BindView(R.id.tv_join_invite)
  FontedTextView tvJoinInvite;
  @BindView(R.id.recharge_collage_success_layout)
  FrameLayout recharge_collage_success_layout;
  @BindView(R.id.iv_success)
  ImageView iv_success;
  @BindView(R.id.rl_join_collage)
  RelativeLayout rl_join_collage;
  @BindView(R.id.tv_join_collage_number)
  FontedTextView tv_join_collage_number;
  @BindView(R.id.remainTime)
  CustomDigitalClock remainTime;
  @BindView(R.id.tv_join_collage_coins_number)
  FontedTextView tv_join_collage_coins_number;
  @BindView(R.id.tv_join_collage_des_one)
  FontedTextView tv_join_collage_des_one;
  @BindView(R.id.tv_join_collage_des_second)
  FontedTextView tv_join_collage_des_second;
  @BindView(R.id.tv_join_collage_invite)
  FontedTextView tv_join_collage_invite;
  @BindView(R.id.recyclerview)
  RecyclerView recyclerview;
  @BindView(R.id.tv_collage_first_my_collage)
  FontedTextView tvCollageFirstMyCollage;
  @BindView(R.id.tv_collage_first_my_close)
  FontedTextView tvCollageFirstMyClose;
  @BindView(R.id.tv_collage_second_my_collage)
  FontedTextView tvCollageSecondMyCollage;
  @BindView(R.id.tv_collage_second_my_close)
  FontedTextView tvCollageSecondMyClose;
  @BindView(R.id.tv_jc_success_des)
  FontedTextView tv_jc_success_des;
  @BindView(R.id.tv_jc_people_number_des)
  FontedTextView tv_jc_people_number_des;
  @BindView(R.id.tv_jv_goods_des)
  FontedTextView tv_jv_goods_des;
  @BindView(R.id.tv_money)
  FontedTextView tv_money;
  @BindView(R.id.tv_repay)
  FontedTextView tv_repay;
  @BindView(R.id.tv_collage_end_success)
  FontedTextView tv_collage_end_success;
  @BindView(R.id.rl_left)
  RelativeLayout rlLeft;
  @BindView(R.id.ll_join)
  LinearLayout llJoin;
  @BindView(R.id.tv_share)
  FontedTextView tvShare;
  @BindView(R.id.rl_recharge_collage)
  RelativeLayout rlRechargeCollage;
  @BindView(R.id.tv_share_friend)
  FontedTextView tvShareFriend;
  @BindView(R.id.iv_collage_handbook)
  ImageView iv_collage_handbook;
  @BindView(R.id.ll_pay)
  LinearLayout ll_pay;
  @BindView(R.id.ll_collage_ing)
  LinearLayout ll_collage_ing;
  @BindView(R.id.iv_weixin)
  ImageView iv_weixin;
  @BindView(R.id.iv_alipay)
  ImageView iv_alipay;

  /**
   * Coins handed back on success, computed in setData as MoBi * Ratio / 100 in integer arithmetic,
   * so the fraction is dropped: MoBi 333 and Ratio 10 give 3330 / 100 = 33. It stays 0 until the
   * first successful computation.
   */
  private int returnMobi = 0;
  /**
   * Current layout params; adjustView reads its width to size the handbook image, so it must be
   * set before initView runs.
   */
  private AbsoluteLayout.LayoutParams lp;
  /**
   * Group sale id of the last request; the countdown refetch, the event refetch, the expiry
   * refetch and the share link all reuse it.
   */
  private String Id;
  /**
   * Selected payment channel, WeChat by default; only the two payment icons change it, and the
   * confirm button reads it.
   */
  private boolean is_weixin_pay = true;
  private View mRootView;
  /**
   * True until the first successful response. On that first response a sale that is no longer
   * running may close the window; on later responses the data is always shown.
   */
  private boolean isFirstIn = true;
  private CollagePeopleAdapter adapter;
  private GroupSaleDetail groupSaleDetail;
  private Context context;
  /**
   * When true, a sale that is not running on first load is still shown instead of closing the
   * window.
   */
  private boolean isLauncherIn;

  /**
   * Registration comes before initView so a "REFRESH_COLLAGE" event posted while the first request
   * is in flight is not missed.
   */
  public CollageResultWindow(Context context, AbsoluteLayout.LayoutParams lp, String id,boolean isLauncherIn) {
    super(context);
    this.context = context;
    this.lp = lp;
    Id = id;
    this.isLauncherIn=isLauncherIn;
    EventBus.getDefault().register(this);
    setLayoutParams(lp);
    initView();
  }


  /**
   * Keeps lp and rcWnd in step with the new bounds, stretches the inflated root to the full width
   * and height, then rescales the handbook image from the new width.
   */
  @Override
  public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
    this.setLayoutParams(lp);
    this.lp = lp;
    rcWnd = Setting.GetRect(lp);
    mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    adjustView();
  }

  /**
   * The registration check keeps a second close from trying to unregister a subscriber that is
   * already gone.
   */
  @Override
  public void FireCloseWindows() {
    super.FireCloseWindows();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Binding must come before both the request and adjustView, because the response callback and
   * the image scaling use the bound fields.
   */
  private void initView() {
    mRootView = View.inflate(context, R.layout.collage_result_window, null);
    addView(mRootView);
    ButterKnife.bind(this, mRootView);
    getCommitGroupSaleDetail(Id);
    adjustView();
  }

  public void setIsFirstIn(boolean isFirstIn) {
    this.isFirstIn = isFirstIn;
  }


  /**
   * The fingerprint covers only the id for guests, but the user name followed by the id for
   * logged-in users; the user name is also added to the query in that case. A failed request only
   * shows a toast, and groupSaleDetail keeps its previous value.
   */
  public void getCommitGroupSaleDetail(String id) {
    Id = id;
    String url;
    if (!Setting.IsLogin()) {
      url = Setting.WebRoot + "api/GroupSale/GetGroupAttendDetail.aspx?Id=" + id + "&FingerPrint=" + UserInfo.getFingerPrint(id);
    } else {
      url = Setting.WebRoot + "api/GroupSale/GetGroupAttendDetail.aspx?UserName=" + Setting.getUserInfo(context).getUserName() + "&Id=" + id
              + "&FingerPrint=" + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + id);
    }

    NetworkUtils.goNetWork(context, url, null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
      @Override
      public void onStart(String url) {

      }

      @Override
      public void onFail(NetworkUtils.NetworkFialEnum status, String failString, String url) {
        ToastUtils.showLongToast(context, context.getString(R.string.net_error));
      }

      @Override
      public void onStop(String url) {

      }

      @Override
      public void onSuccess(String object, String url) {
        // A non-zero status means the sale is no longer running. Every such response posts
        // "REFRESH_GROUP_SALE_LIST" so the list can update. On the first load only, the window
        // closes unless it was opened from the launcher.
        groupSaleDetail = Execute.parseJson(GroupSaleDetail.class, object);
        if (isFirstIn) {
          isFirstIn = false;
          if (groupSaleDetail.getStatus() != 0) {//判断状态的非（进行中）
            EventBus.getDefault().post("REFRESH_GROUP_SALE_LIST");
            if (!isLauncherIn){//非启动入口进入时，只要当前状态为非进行中状态，即关闭当前结果界面
              ToastUtils.showLongToast(context, "该拼团已失效");
              Close();
            } else {
              setData();
            }
          } else {
            setData();
          }

        }else {
          setData();
          if (groupSaleDetail.getStatus() != 0) {//判断状态的非（进行中）
            EventBus.getDefault().post("REFRESH_GROUP_SALE_LIST");
          }
        }

      }
    });
  }

  /**
   * Exceptions in the coin calculation are swallowed, so returnMobi keeps its previous value.
   * Status 1 shows the join-success layout, 3 shows the group-success layout, and every other
   * status, including 0 and 2, goes to the join-and-group layout.
   */
  private void setData() {
    try {
      returnMobi = groupSaleDetail.getMoBi() * groupSaleDetail.getRatio() / 100;
    } catch (Exception e) {

    }
    if (groupSaleDetail.getStatus() == 1) {
      setJoinSuccess();
    } else if (groupSaleDetail.getStatus() == 3) {
      setCollageSuccessView();
    } else {
      showJoinAndCollageView();
    }
  }

  /**
   * The title goes to the BaseWindow three parents up, so this view must sit exactly at that depth
   * or the cast fails.
   */
  private void setCollageSuccessView() {
    ((BaseWindow) this.getParent().getParent().getParent()).setTitle(context.getString(R.string.collage_success));
    recharge_collage_success_layout.setVisibility(View.VISIBLE);
    rl_join_collage.setVisibility(View.GONE);
    tvJoinDesOne.setVisibility(View.GONE);
    tvJoinDesSecond.setVisibility(View.GONE);
    tvJoinInvite.setVisibility(View.GONE);
    llJoin.setVisibility(View.GONE);
    tvCommonTitle.setVisibility(View.VISIBLE);
    tvCommonTitle.setText(context.getString(R.string.collage_success));
    iv_success.setVisibility(View.VISIBLE);
    llColage.setVisibility(View.VISIBLE);
    line.setVisibility(View.VISIBLE);
    rlRechargeCollage.setVisibility(View.VISIBLE);
  }

  /**
   * The coin amount is computed again inline instead of reading returnMobi, and the message
   * variant depends on whether any free places remain.
   */
  private void setJoinSuccess() {
    ((BaseWindow) this.getParent().getParent().getParent()).setTitle(context.getString(R.string.join_success));
    recharge_collage_success_layout.setVisibility(View.VISIBLE);
    rl_join_collage.setVisibility(View.GONE);
    llColage.setVisibility(View.GONE);
    rlRechargeCollage.setVisibility(View.GONE);
    tvCommonTitle.setVisibility(View.VISIBLE);
    tvCommonTitle.setText(context.getString(R.string.join_success));
    iv_success.setVisibility(View.VISIBLE);
    tvJoinDesOne.setVisibility(View.VISIBLE);
    tvJoinDesOne.setText(Html.fromHtml(context.getString(R.string.join_collage_des_one, groupSaleDetail.getFreeCount())));
    tvJoinDesSecond.setVisibility(View.VISIBLE);
    if (groupSaleDetail.getFreeCount() != 0) {
      tvJoinDesSecond.setText(Html.fromHtml(context.getString(R.string.join_collage_des_second, groupSaleDetail.getMoBi() * groupSaleDetail.getRatio() / 100, groupSaleDetail.getFreeCount())));
    } else {
      tvJoinDesSecond.setText(Html.fromHtml(context.getString(R.string.join_collage_des_second_nofree, groupSaleDetail.getMoBi() * groupSaleDetail.getRatio() / 100)));
    }
    tvJoinInvite.setVisibility(View.VISIBLE);
    line.setVisibility(View.VISIBLE);
    llJoin.setVisibility(View.VISIBLE);
  }

  /**
   * Status 0 shows payment and a countdown, and status 2 shows the failure text with a retry. Any
   * other status leaves those views as the layout defines them. The shared part then fills the
   * title, the attendee row and the descriptions.
   */
  private void showJoinAndCollageView() {
    ((BaseWindow) this.getParent().getParent().getParent()).setTitle(context.getString(R.string.join_collage));
    recharge_collage_success_layout.setVisibility(View.GONE);
    rl_join_collage.setVisibility(View.VISIBLE);
    tv_join_collage_coins_number.setText("" + groupSaleDetail.getMoBi());//购买金额
    tv_join_collage_des_one.setText(Html.fromHtml(context.getString(R.string.join_collage_success_one, returnMobi)));//退币数量
    if (groupSaleDetail.getStatus() == 0) {//详情可买
      ll_pay.setVisibility(View.VISIBLE);
      tv_join_collage_invite.setVisibility(View.VISIBLE);
      tv_repay.setVisibility(View.GONE);
      ll_collage_ing.setVisibility(View.VISIBLE);
      tv_collage_end_success.setVisibility(View.GONE);
      tv_join_collage_des_second.setText(Html.fromHtml(context.getString(R.string.surplus_quota_des, groupSaleDetail.getStillCount())));
      // When the end time passes, timeEnd requests the detail again so the server's final status
      // replaces the running layout.
      remainTime.setEndTime(Execute.dateToTimeMillis(groupSaleDetail.getEndDate()));//到计时后，需要去再请求一次服务器  判断是否成功或者失败
      remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
        @Override
        public void timeEnd() {
          getCommitGroupSaleDetail(Id);
        }

        @Override
        public void remainFiveMinutes() {

        }
      });
    } else if (groupSaleDetail.getStatus() == 2) {//团失败 展示信息
      ll_pay.setVisibility(View.GONE);
      tv_join_collage_invite.setVisibility(View.GONE);
      tv_repay.setVisibility(View.VISIBLE);
      ll_collage_ing.setVisibility(View.GONE);
      tv_collage_end_success.setVisibility(View.VISIBLE);
      tv_collage_end_success.setText(groupSaleDetail.getEndDate() + context.getString(R.string.collage_fail));//结束时间加描述
    }
    tv_join_collage_number.setText(groupSaleDetail.getTitle());//拼团的标题
    // Each call builds a new layout manager and adapter, so repeated refreshes replace the
    // attendee row instead of adding to it.
    LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    recyclerview.setLayoutManager(manager);
    adapter = new CollagePeopleAdapter(context);
    recyclerview.setAdapter(adapter);
    // Adds empty attendee entries to the parsed list until it holds PersonCount items, so unfilled
    // places show as blank slots. For example, 2 attendees of 5 gets 3 blanks. The list itself is
    // changed in place.
    if (groupSaleDetail!=null&&groupSaleDetail.getAttendUserInfoList().size() < groupSaleDetail.getPersonCount()) {
      for (int i = groupSaleDetail.getAttendUserInfoList().size(); i < groupSaleDetail.getPersonCount(); i++) {
        groupSaleDetail.getAttendUserInfoList().add(new GroupSaleDetail.AttendUserInfoListBean());
      }
    }
    adapter.setDatas(groupSaleDetail);
    tv_jc_people_number_des.setText(Html.fromHtml(context.getString(R.string.collage_people_number_des, groupSaleDetail.getPersonCount())));
    tv_jv_goods_des.setText(Html.fromHtml(context.getString(R.string.collage_mobi_number_des, groupSaleDetail.getMoBi())));//拼币数量
    if (groupSaleDetail.getFreeCount() != 0) {
      tv_jc_success_des.setText(Html.fromHtml(context.getString(R.string.collage_success_des, returnMobi, groupSaleDetail.getFreeCount())));//部分退款免单描述
    } else {
      tv_jc_success_des.setText(Html.fromHtml(context.getString(R.string.collage_success_des_nofree, returnMobi)));
    }
    tv_money.setText("￥"+groupSaleDetail.getPrice());//金额
  }

  /**
   * Guests share a link carrying the sale owner's user name from the detail, while logged-in users
   * share a link carrying their own name. The empty platform argument is passed as given.
   */
  private void inviteFriends() {
    String shareUrl;
    if (!Setting.IsLogin()) {
      shareUrl = "http://www.shop.example/Activity/GroupSale/Index.aspx?id=" + Id + "&UserName=" + groupSaleDetail.getUserName();
    } else {
      shareUrl = "http://www.shop.example/Activity/GroupSale/Index.aspx?id=" + Id + "&UserName=" + Setting.getUserInfo(context).getUserName();
    }
    MobileCircleTools.showShare(context, shareUrl, context.getString(R.string.share_collage_title),
            context.getString(R.string.share_collage_des), "", new CallBack() {
              @Override
              public void callBack(Object o) {
              }
            });
  }

  /**
   * Keeps the handbook banner at a 1019:72 width-to-height ratio. Width 720 gives 720 * 72 / 1019
   * = 50 after truncation.
   */
  private void adjustView() {
    Execute.setLayoutParams(iv_collage_handbook, lp.width, lp.width * 72 / 1019);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) // ThreadMode用来表示消息事件执行的线程
  public void message(String action) {
    if ("REFRESH_COLLAGE".equals(action)) {
      EventBusAction.Current_Action = null;
      EventBus.getDefault().post("RERESHUSERINFO");
      getCommitGroupSaleDetail(Id);
    }
  }


  /**
   * Finding a group, retrying, sharing to Moments and paying all send guests to login first;
   * inviting, closing, the handbook and choosing a payment channel work without login.
   */
  @OnClick({R.id.tv_join_invite, R.id.tv_collage_first_my_collage, R.id.tv_collage_first_my_close, R.id.tv_repay, R.id.tv_collage_second_my_collage,
          R.id.tv_collage_second_my_close, R.id.tv_join_collage_invite, R.id.tv_share, R.id.iv_collage_handbook, R.id.iv_weixin, R.id.iv_alipay, R.id.tv_pay_sure})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_join_invite://邀请好友
        inviteFriends();
        break;
      case R.id.tv_collage_first_my_collage://我要找拼团
        if (!Setting.IsLogin()) {
          MobileCircleTools.toLogin(context);
          return;
        }
        MenuBarBase.toNewGroupWindow(context, 1);
        break;
      case R.id.tv_repay://拼团失败，重新拼团
        if (!Setting.IsLogin()) {
          MobileCircleTools.toLogin(context);
          return;
        }
        MenuBarBase.toCommitGroupMBWindow(context);
        break;
      case R.id.tv_collage_second_my_collage://我要找拼团
        if (!Setting.IsLogin()) {
          MobileCircleTools.toLogin(context);
          return;
        }
        MenuBarBase.toNewGroupWindow(context, 1);
        break;
      case R.id.tv_collage_first_my_close://关闭
      case R.id.tv_collage_second_my_close:
        Close();
        break;
      case R.id.tv_join_collage_invite:
        inviteFriends();
        break;
      case R.id.tv_share:
        if (!Setting.IsLogin()) {
          MobileCircleTools.toLogin(context);
          return;
        }
        /************则分享到微信朋友圈*****************/
        MobileCircleTools.showShare(context, Execute.processUrl(context, "http://www.shop.example/api/makemoney/help/index.aspx"), context.getString(R.string.share_teacher_title),
                context.getString(R.string.share_teacher_text), WechatMoments.NAME, new CallBack() {

                  @Override
                  public void callBack(Object object) {
                    if (MobileCircleDataHelper.isCompleteToday(context, "new_CircleOfFriends")) {
                      MobileCircleDataHelper.addCoins(context, Setting.getUserInfo(context).UserName,
                              "new_CircleOfFriends");
                    }
                  }
                });
        break;
      case R.id.iv_collage_handbook:
        Execute.VisitUrl(context, "http://www.shop.example/help/GroupSale/index.html");
        break;
      // The two icons swap their selected and normal backgrounds, so exactly one looks chosen,
      // matching is_weixin_pay.
      case R.id.iv_weixin:
        iv_weixin.setBackgroundResource(R.drawable.bg_pay_select);
        iv_alipay.setBackgroundResource(R.drawable.bg_pay_normal);
        is_weixin_pay = true;
        break;
      case R.id.iv_alipay:
        iv_weixin.setBackgroundResource(R.drawable.bg_pay_normal);
        iv_alipay.setBackgroundResource(R.drawable.bg_pay_select);
        is_weixin_pay = false;
        break;
      case R.id.tv_pay_sure:
        if (!Setting.IsLogin()) {
          MobileCircleTools.toLogin(context);
          return;
        }
        // If the sale's end time has passed on the device clock, no payment starts; the detail is
        // fetched again so the layout moves to its final state.
        if (System.currentTimeMillis() >= Execute.dateToTimeMillis(groupSaleDetail.getEndDate())) {
          ToastUtils.showLongToast(context, "该拼团已结束");
          getCommitGroupSaleDetail(Id);
          return;
        }
        // Marks the pending action before starting payment; message clears it when
        // "REFRESH_COLLAGE" arrives.
        EventBusAction.Current_Action = "REFRESH_COLLAGE";
        // The price is sent as text, and the sale id must parse as an integer or parseInt throws
        // before any payment starts.
        String amount = groupSaleDetail.getPrice() + "";
        if (is_weixin_pay) {
          WechatManager wechatManager = new WechatManager(amount, "拼团充值:" + groupSaleDetail.getMoBi()
                  , Execute.getEncodeValue(context, "", groupSaleDetail.getId())
                  , com.jallaren.Setting.WebRootPayment + "api/weichat_notify_url.aspx"
                  , Integer.parseInt(groupSaleDetail.getId())
                  , context, 5);
          wechatManager.payByWeichat();
        } else {
          AlipayManager alipayPayment = new AlipayManager(amount, "拼团充值:" + groupSaleDetail.getMoBi()
                  , Execute.getEncodeValue(context, "", groupSaleDetail.getId())
                  , com.jallaren.Setting.WebRootPayment + "api/alipay/alipay_notify_url_GroupSale.aspx"
                  , Integer.parseInt(groupSaleDetail.getId())
                  , context);
          alipayPayment.PayByAlipay();
        }

    }
  }
}
