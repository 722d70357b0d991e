/*
 * Connects MyGroupSaleListWindow's listview, swipeLayout and tv_empty fields to views found by id
 * in a source view, and clears them again on unbind. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails when a view is missing or has another type. unbind may
 * run once; a second call throws IllegalStateException because target is already null.
 */
package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.miraria.control.FontedTextView;

public class MyGroupSaleListWindow_ViewBinding implements Unbinder {
  private MyGroupSaleListWindow target;

  /**
   * Uses the window itself as the view to search.
   */
  public MyGroupSaleListWindow_ViewBinding(MyGroupSaleListWindow target) {
    this(target, target);
  }

  public MyGroupSaleListWindow_ViewBinding(MyGroupSaleListWindow target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", FontedTextView.class);
  }

  @Override
  public void unbind() {
    MyGroupSaleListWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.listview = null;
    target.swipeLayout = null;
    target.tv_empty = null;
  }
}
