/*
 * Binds a VIPCenterWindow's views to its fields when constructed, and clears those fields again on
 * unbind. The one-argument constructor searches the target itself, so the window must already hold
 * its inflated layout. The two-argument form looks views up under any root. Each lookup fails with
 * an exception naming the field if the id is absent, and the typed lookups also fail if the view
 * has another class.
 */
package com.jallaren;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miraria.control.FontedTextView;

public class VIPCenterWindow_ViewBinding implements Unbinder {
  private VIPCenterWindow target;

  public VIPCenterWindow_ViewBinding(VIPCenterWindow target) {
    this(target, target);
  }

  public VIPCenterWindow_ViewBinding(VIPCenterWindow target, View source) {
    this.target = target;

    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", FontedTextView.class);
    target.tvLauncherVipTips = Utils.findRequiredViewAsType(source, R.id.tv_launcher_vip_tips, "field 'tvLauncherVipTips'", FontedTextView.class);
    target.item_dl_vip = Utils.findRequiredView(source, R.id.item_dl_vip, "field 'item_dl_vip'");
    target.item_launcher_gold = Utils.findRequiredView(source, R.id.item_launcher_gold, "field 'item_launcher_gold'");
    target.item_launcher_vip_diamond = Utils.findRequiredView(source, R.id.item_launcher_vip_diamond, "field 'item_launcher_vip_diamond'");
    target.tvDlVipTips = Utils.findRequiredViewAsType(source, R.id.tv_dl_vip_tips, "field 'tvDlVipTips'", FontedTextView.class);
  }

  @Override
  public void unbind() {
    VIPCenterWindow target = this.target;
    // The first unbind nulls the stored target, so a second call always ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_content = null;
    target.tvTime = null;
    target.tvLauncherVipTips = null;
    target.item_dl_vip = null;
    target.item_launcher_gold = null;
    target.item_launcher_vip_diamond = null;
    target.tvDlVipTips = null;
  }
}
