/*
 * Connects MobileBindWeiChat to its layout. The constructor looks up three required views and
 * stores them in the target's fields. It also wraps the WeChat row and the confirm button in
 * debouncing click listeners that forward to onViewClicked. The two clickable views are kept so
 * that unbind can detach their listeners and clear every reference.
 */
package com.jallaren;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miraria.control.FontedTextView;

public class MobileBindWeiChat_ViewBinding implements Unbinder {
  private MobileBindWeiChat target;

  private View rlWechatView;

  private View tvEnsureView;

  public MobileBindWeiChat_ViewBinding(MobileBindWeiChat target) {
    this(target, target);
  }

  public MobileBindWeiChat_ViewBinding(final MobileBindWeiChat target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvWeichatName = Utils.findRequiredViewAsType(source, R.id.tv_weichat_name, "field 'tvWeichatName'", FontedTextView.class);
    target.img_user_head = Utils.findRequiredViewAsType(source, R.id.img_user_head, "field 'img_user_head'", ImageView.class);
    View view;
    // The lookup fails with the given description if the id is missing from the source view.
    view = Utils.findRequiredView(source, R.id.rl_wechat, "method 'onViewClicked'");
    rlWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ensure, "method 'onViewClicked'");
    tvEnsureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MobileBindWeiChat target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields and
    // listeners are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.tvWeichatName = null;
    target.img_user_head = null;

    rlWechatView.setOnClickListener(null);
    rlWechatView = null;
    tvEnsureView.setOnClickListener(null);
    tvEnsureView = null;
  }
}
