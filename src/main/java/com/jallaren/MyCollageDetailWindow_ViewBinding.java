package com.jallaren;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.widget.CustomDigitalClock;
import com.miraria.control.FontedTextView;

/**
 * Binds the group-buy detail window's views and routes clicks on its buttons to one onViewClicked
 * handler, which tells them apart by the clicked view.
 */
public class MyCollageDetailWindow_ViewBinding implements Unbinder {
  private MyCollageDetailWindow target;

  private View viewTvJoinCollageInvite;
  private View viewTvRepay;
  private View viewIvCollageHandbook;

  public MyCollageDetailWindow_ViewBinding(MyCollageDetailWindow target) {
    this(target, target);
  }

  public MyCollageDetailWindow_ViewBinding(final MyCollageDetailWindow target, View source) {
    this.target = target;

    View view;
    target.rlJoinCollage = Utils.findRequiredViewAsType(source, R.id.rl_join_collage, "field 'rlJoinCollage'", RelativeLayout.class);
    target.remainTime = Utils.findRequiredViewAsType(source, R.id.remainTime, "field 'remainTime'", CustomDigitalClock.class);
    target.tvJoinCollageNumber = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_number, "field 'tvJoinCollageNumber'", FontedTextView.class);
    target.tvJoinCollageDesOne = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_des_one, "field 'tvJoinCollageDesOne'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_join_collage_invite, "field 'tvJoinCollageInvite' and method 'onViewClicked'");
    target.tvJoinCollageInvite = Utils.castView(view, R.id.tv_join_collage_invite, "field 'tvJoinCollageInvite'", FontedTextView.class);
    viewTvJoinCollageInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tvJcPeopleNumberDes = Utils.findRequiredViewAsType(source, R.id.tv_jc_people_number_des, "field 'tvJcPeopleNumberDes'", FontedTextView.class);
    target.tvJvGoodsDes = Utils.findRequiredViewAsType(source, R.id.tv_jv_goods_des, "field 'tvJvGoodsDes'", FontedTextView.class);
    target.tvJcSuccessDes = Utils.findRequiredViewAsType(source, R.id.tv_jc_success_des, "field 'tvJcSuccessDes'", FontedTextView.class);
    target.tvJoinCollageDesSecond = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_des_second, "field 'tvJoinCollageDesSecond'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_collage_handbook, "field 'ivCollageHandbook' and method 'onViewClicked'");
    target.ivCollageHandbook = Utils.castView(view, R.id.iv_collage_handbook, "field 'ivCollageHandbook'", ImageView.class);
    viewIvCollageHandbook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repay, "field 'tvRepay' and method 'onViewClicked'");
    target.tvRepay = Utils.castView(view, R.id.tv_repay, "field 'tvRepay'", FontedTextView.class);
    viewTvRepay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llCollageIng = Utils.findRequiredViewAsType(source, R.id.ll_collage_ing, "field 'llCollageIng'", LinearLayout.class);
    target.tvCollageEndSuccess = Utils.findRequiredViewAsType(source, R.id.tv_collage_end_success, "field 'tvCollageEndSuccess'", FontedTextView.class);
    target.tvJoinCollageCoinsNumber = Utils.findRequiredViewAsType(source, R.id.tv_join_collage_coins_number, "field 'tvJoinCollageCoinsNumber'", FontedTextView.class);
  }

  @Override
  public void unbind() {
    MyCollageDetailWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlJoinCollage = null;
    target.remainTime = null;
    target.tvJoinCollageNumber = null;
    target.tvJoinCollageDesOne = null;
    target.tvJoinCollageInvite = null;
    target.recyclerview = null;
    target.tvJcPeopleNumberDes = null;
    target.tvJvGoodsDes = null;
    target.tvJcSuccessDes = null;
    target.tvJoinCollageDesSecond = null;
    target.ivCollageHandbook = null;
    target.tvRepay = null;
    target.llCollageIng = null;
    target.tvCollageEndSuccess = null;
    target.tvJoinCollageCoinsNumber = null;

    viewTvJoinCollageInvite.setOnClickListener(null);
    viewTvJoinCollageInvite = null;
    viewTvRepay.setOnClickListener(null);
    viewTvRepay = null;
    viewIvCollageHandbook.setOnClickListener(null);
    viewIvCollageHandbook = null;
  }
}
