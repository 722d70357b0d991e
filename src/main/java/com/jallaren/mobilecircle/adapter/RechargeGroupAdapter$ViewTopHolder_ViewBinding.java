/*
 * Binds the one image view of a RechargeGroupAdapter.ViewTopHolder by id during ButterKnife.bind,
 * throwing if it is missing or not an ImageView; unbind nulls it and throws if the bindings were
 * already cleared.
 */
package com.jallaren.mobilecircle.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;

public class RechargeGroupAdapter$ViewTopHolder_ViewBinding implements Unbinder {
  private RechargeGroupAdapter.ViewTopHolder target;

  public RechargeGroupAdapter$ViewTopHolder_ViewBinding(RechargeGroupAdapter.ViewTopHolder target,
      View source) {
    this.target = target;

    target.iv_collage_handbook = Utils.findRequiredViewAsType(source, R.id.iv_collage_handbook, "field 'iv_collage_handbook'", ImageView.class);
  }

  @Override
  public void unbind() {
    RechargeGroupAdapter.ViewTopHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_collage_handbook = null;
  }
}
