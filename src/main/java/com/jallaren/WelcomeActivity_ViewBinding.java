/*
 * Connects WelcomeActivity's annotated fields and its onViewClicked handler to views found under a
 * root view. Six views send clicks to onViewClicked through DebouncingOnClickListener. Four of
 * them, the laws and privacy links, are click sources only, with no field. The binding keeps its
 * own references to the six clicked views, so unbind can detach their listeners after clearing the
 * activity's fields. unbind may run once.
 */
package com.jallaren;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.task.X5WebView;

public class WelcomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as cleared.
   */
  private WelcomeActivity target;

  /**
   * These are held here because the link views have no activity field, and unbind still needs them
   * to remove listeners.
   */
  private View tvDisagreeView;
  private View tvAgreeView;
  private View linkLawsView;
  private View linkPrivateView;
  private View linkLaws1View;
  private View linkPrivate1View;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    target.iv_welcome = Utils.findRequiredViewAsType(source, R.id.iv_welcome, "field 'iv_welcome'", ImageView.class);
    View view;
    // The description names both the field and the method, so a missing view reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.tv_disagree, "field 'tv_disagree' and method 'onViewClicked'");
    // castView checks the already found view against TextView and fails with the field's name if
    // its class differs.
    target.tv_disagree = Utils.castView(view, R.id.tv_disagree, "field 'tv_disagree'", TextView.class);
    tvDisagreeView = view;
    // The debouncing listener drops a click that comes before the previous click's re-enable has
    // run. This keeps a fast double tap on agree from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tv_agree' and method 'onViewClicked'");
    target.tv_agree = Utils.castView(view, R.id.tv_agree, "field 'tv_agree'", TextView.class);
    tvAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_Law = Utils.findRequiredViewAsType(source, R.id.iv_Law, "field 'iv_Law'", FrameLayout.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", X5WebView.class);
    // Click binding only; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.linkLaws, "method 'onViewClicked'");
    linkLawsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linkPrivate, "method 'onViewClicked'");
    linkPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linkLaws1, "method 'onViewClicked'");
    linkLaws1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linkPrivate1, "method 'onViewClicked'");
    linkPrivate1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second call throws because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAdd = null;
    target.iv_welcome = null;
    target.tv_disagree = null;
    target.tv_agree = null;
    target.iv_Law = null;
    target.webview = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    tvDisagreeView.setOnClickListener(null);
    tvDisagreeView = null;
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
    linkLawsView.setOnClickListener(null);
    linkLawsView = null;
    linkPrivateView.setOnClickListener(null);
    linkPrivateView = null;
    linkLaws1View.setOnClickListener(null);
    linkLaws1View = null;
    linkPrivate1View.setOnClickListener(null);
    linkPrivate1View = null;
  }
}
