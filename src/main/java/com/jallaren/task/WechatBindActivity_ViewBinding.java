/*
 * Connects the activity's annotated fields and click handler to the layout: each required view is
 * looked up by id and cast, and the three clickable views forward debounced clicks to
 * onViewClicked. unbind undoes this by clearing the fields and listeners, and it can run only
 * once.
 */
package com.jallaren.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.miraria.control.FontedTextView;

public class WechatBindActivity_ViewBinding implements Unbinder {
  private WechatBindActivity target;

  private View topBackView;

  private View rlWechatView;

  private View tvEnsureView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set, as onCreate
   * does before calling ButterKnife.bind.
   */
  public WechatBindActivity_ViewBinding(WechatBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WechatBindActivity_ViewBinding(final WechatBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.top_back, "field 'top_back' and method 'onViewClicked'");
    target.top_back = Utils.castView(view, R.id.top_back, "field 'top_back'", ImageView.class);
    topBackView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not start two authorizations or two bind requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvWeichatName = Utils.findRequiredViewAsType(source, R.id.tv_weichat_name, "field 'tvWeichatName'", FontedTextView.class);
    target.img_user_head = Utils.findRequiredViewAsType(source, R.id.img_user_head, "field 'img_user_head'", CircularImage.class);
    // rl_wechat and tv_ensure have no fields, so only their views are kept, which lets unbind
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.rl_wechat, "method 'onViewClicked'");
    rlWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ensure, "method 'onViewClicked'");
    tvEnsureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WechatBindActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.top_back = null;
    target.titleBar = null;
    target.etName = null;
    target.tvWeichatName = null;
    target.img_user_head = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous click classes.
    topBackView.setOnClickListener(null);
    topBackView = null;
    rlWechatView.setOnClickListener(null);
    rlWechatView = null;
    tvEnsureView.setOnClickListener(null);
    tvEnsureView = null;
  }
}
