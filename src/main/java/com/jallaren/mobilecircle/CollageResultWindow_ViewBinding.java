package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.jallaren.widget.CustomDigitalClock;
import com.miraria.control.FontedTextView;

/**
 * Binds the group-buy result window's views and routes clicks on its buttons to one onViewClicked
 * handler, which tells them apart by the clicked view.
 */
public class CollageResultWindow_ViewBinding implements Unbinder {
  private CollageResultWindow target;

  private View viewTvJoinInvite;
  private View viewTvCollageFirstMyCollage;
  private View viewTvCollageFirstMyClose;
  private View viewTvRepay;
  private View viewTvCollageSecondMyCollage;
  private View viewTvCollageSecondMyClose;
  private View viewTvJoinCollageInvite;
  private View viewTvShare;
  private View viewIvCollageHandbook;
  private View viewIvWeixin;
  private View viewIvAlipay;
  private View viewTvPaySure;

  public CollageResultWindow_ViewBinding(CollageResultWindow target) {
    this(target, target);
  }

  public CollageResultWindow_ViewBinding(final CollageResultWindow target, View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", FontedTextView.class);
    target.llColage = Utils.findRequiredViewAsType(source, R.id.ll_colage, "field 'llColage'", LinearLayout.class);
    target.tvCoinsDes = Utils.findRequiredViewAsType(source, R.id.tv_coins_des, "field 'tvCoinsDes'", FontedTextView.class);
    target.tvCoins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'tvCoins'", FontedTextView.class);
    target.tvJoinDesOne = Utils.findRequiredViewAsType(source, R.id.tv_join_des_one, "field 'tvJoinDesOne'", FontedTextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", View.class);
    target.tvJoinDesSecond = Utils.findRequiredViewAsType(source, R.id.tv_join_des_second, "field 'tvJoinDesSecond'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_join_invite, "field 'tvJoinInvite' and method 'onViewClicked'");
    target.tvJoinInvite = Utils.castView(view, R.id.tv_join_invite, "field 'tvJoinInvite'", FontedTextView.class);
    viewTvJoinInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recharge_collage_success_layout = Utils.findRequiredViewAsType(source, R.id.recharge_collage_success_layout, "field 'recharge_collage_success_layout'", FrameLayout.class);
    target.iv_success = Utils.findRequiredViewAsType(source, R.id.iv_success, "field 'iv_success'", ImageView.class);
    target.rl_join_collage = Utils.findRequiredViewAsType(source, R.id.rl_join_collage, "field 'rl_join_collage'", RelativeLayout.class);
    target.tv_join_collage_number = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_number, "field 'tv_join_collage_number'", FontedTextView.class);
    target.remainTime = Utils.findRequiredViewAsType(source, R.id.remainTime, "field 'remainTime'", CustomDigitalClock.class);
    target.tv_join_collage_coins_number = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_coins_number, "field 'tv_join_collage_coins_number'", FontedTextView.class);
    target.tv_join_collage_des_one = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_des_one, "field 'tv_join_collage_des_one'", FontedTextView.class);
    target.tv_join_collage_des_second = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_des_second, "field 'tv_join_collage_des_second'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_join_collage_invite, "field 'tv_join_collage_invite' and method 'onViewClicked'");
    target.tv_join_collage_invite = Utils.castView(view, R.id.tv_join_collage_invite, "field 'tv_join_collage_invite'", FontedTextView.class);
    viewTvJoinCollageInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_collage_first_my_collage, "field 'tvCollageFirstMyCollage' and method 'onViewClicked'");
    target.tvCollageFirstMyCollage = Utils.castView(view, R.id.tv_collage_first_my_collage, "field 'tvCollageFirstMyCollage'", FontedTextView.class);
    viewTvCollageFirstMyCollage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collage_first_my_close, "field 'tvCollageFirstMyClose' and method 'onViewClicked'");
    target.tvCollageFirstMyClose = Utils.castView(view, R.id.tv_collage_first_my_close, "field 'tvCollageFirstMyClose'", FontedTextView.class);
    viewTvCollageFirstMyClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collage_second_my_collage, "field 'tvCollageSecondMyCollage' and method 'onViewClicked'");
    target.tvCollageSecondMyCollage = Utils.castView(view, R.id.tv_collage_second_my_collage, "field 'tvCollageSecondMyCollage'", FontedTextView.class);
    viewTvCollageSecondMyCollage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collage_second_my_close, "field 'tvCollageSecondMyClose' and method 'onViewClicked'");
    target.tvCollageSecondMyClose = Utils.castView(view, R.id.tv_collage_second_my_close, "field 'tvCollageSecondMyClose'", FontedTextView.class);
    viewTvCollageSecondMyClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_jc_success_des = Utils.findRequiredViewAsType(source, R.id.tv_jc_success_des, "field 'tv_jc_success_des'", FontedTextView.class);
    target.tv_jc_people_number_des = Utils.findRequiredViewAsType(source, R.id.tv_jc_people_number_des, "field 'tv_jc_people_number_des'", FontedTextView.class);
    target.tv_jv_goods_des = Utils.findRequiredViewAsType(source, R.id.tv_jv_goods_des, "field 'tv_jv_goods_des'", FontedTextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_repay, "field 'tv_repay' and method 'onViewClicked'");
    target.tv_repay = Utils.castView(view, R.id.tv_repay, "field 'tv_repay'", FontedTextView.class);
    viewTvRepay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_collage_end_success = Utils.findRequiredViewAsType(source, R.id.tv_collage_end_success, "field 'tv_collage_end_success'", FontedTextView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.llJoin = Utils.findRequiredViewAsType(source, R.id.ll_join, "field 'llJoin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", FontedTextView.class);
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlRechargeCollage = Utils.findRequiredViewAsType(source, R.id.rl_recharge_collage, "field 'rlRechargeCollage'", RelativeLayout.class);
    target.tvShareFriend = Utils.findRequiredViewAsType(source, R.id.tv_share_friend, "field 'tvShareFriend'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_collage_handbook, "field 'iv_collage_handbook' and method 'onViewClicked'");
    target.iv_collage_handbook = Utils.castView(view, R.id.iv_collage_handbook, "field 'iv_collage_handbook'", ImageView.class);
    viewIvCollageHandbook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ll_pay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'll_pay'", LinearLayout.class);
    target.ll_collage_ing = Utils.findRequiredViewAsType(source, R.id.ll_collage_ing, "field 'll_collage_ing'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'iv_weixin' and method 'onViewClicked'");
    target.iv_weixin = Utils.castView(view, R.id.iv_weixin, "field 'iv_weixin'", ImageView.class);
    viewIvWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alipay, "field 'iv_alipay' and method 'onViewClicked'");
    target.iv_alipay = Utils.castView(view, R.id.iv_alipay, "field 'iv_alipay'", ImageView.class);
    viewIvAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay_sure, "method 'onViewClicked'");
    viewTvPaySure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CollageResultWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.llColage = null;
    target.tvCoinsDes = null;
    target.tvCoins = null;
    target.tvJoinDesOne = null;
    target.line = null;
    target.tvJoinDesSecond = null;
    target.tvJoinInvite = null;
    target.recharge_collage_success_layout = null;
    target.iv_success = null;
    target.rl_join_collage = null;
    target.tv_join_collage_number = null;
    target.remainTime = null;
    target.tv_join_collage_coins_number = null;
    target.tv_join_collage_des_one = null;
    target.tv_join_collage_des_second = null;
    target.tv_join_collage_invite = null;
    target.recyclerview = null;
    target.tvCollageFirstMyCollage = null;
    target.tvCollageFirstMyClose = null;
    target.tvCollageSecondMyCollage = null;
    target.tvCollageSecondMyClose = null;
    target.tv_jc_success_des = null;
    target.tv_jc_people_number_des = null;
    target.tv_jv_goods_des = null;
    target.tv_money = null;
    target.tv_repay = null;
    target.tv_collage_end_success = null;
    target.rlLeft = null;
    target.llJoin = null;
    target.tvShare = null;
    target.rlRechargeCollage = null;
    target.tvShareFriend = null;
    target.iv_collage_handbook = null;
    target.ll_pay = null;
    target.ll_collage_ing = null;
    target.iv_weixin = null;
    target.iv_alipay = null;

    viewTvJoinInvite.setOnClickListener(null);
    viewTvJoinInvite = null;
    viewTvCollageFirstMyCollage.setOnClickListener(null);
    viewTvCollageFirstMyCollage = null;
    viewTvCollageFirstMyClose.setOnClickListener(null);
    viewTvCollageFirstMyClose = null;
    viewTvRepay.setOnClickListener(null);
    viewTvRepay = null;
    viewTvCollageSecondMyCollage.setOnClickListener(null);
    viewTvCollageSecondMyCollage = null;
    viewTvCollageSecondMyClose.setOnClickListener(null);
    viewTvCollageSecondMyClose = null;
    viewTvJoinCollageInvite.setOnClickListener(null);
    viewTvJoinCollageInvite = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewIvCollageHandbook.setOnClickListener(null);
    viewIvCollageHandbook = null;
    viewIvWeixin.setOnClickListener(null);
    viewIvWeixin = null;
    viewIvAlipay.setOnClickListener(null);
    viewIvAlipay = null;
    viewTvPaySure.setOnClickListener(null);
    viewTvPaySure = null;
  }
}
