/*
 * Fills GroupSaleListWindow's view fields by resource id from a source view and clears them again
 * on unbind. GroupSaleListWindow binds against its inflated root, so all five ids must exist in
 * that layout.
 */
package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;

public class GroupSaleListWindow_ViewBinding implements Unbinder {
    private GroupSaleListWindow target;

    public GroupSaleListWindow_ViewBinding(GroupSaleListWindow target) {
        // Uses the window itself as the root for the view lookups.
        this(target, target);
    }

    public GroupSaleListWindow_ViewBinding(GroupSaleListWindow target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the id is missing or has the wrong
        // view type.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        target.tv_groupsale_on = Utils.findRequiredViewAsType(source, R.id.tv_groupsale_on, "field 'tv_groupsale_on'", TextView.class);
        target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    }

    @Override
    public void unbind() {
        GroupSaleListWindow target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.swipeLayout = null;
        target.tv_tips = null;
        target.tv_groupsale_on = null;
        target.rl_top = null;
    }
}
