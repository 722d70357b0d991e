/*
 * Base for a screen built from one layout. The constructor inflates getLayoutRes() and at once
 * calls initView(), before the subclass constructor body or field initializers run. initData() is
 * not called here.
 */
package com.jallaren.pet;

import android.content.Context;
import android.view.View;

public abstract class BaseController {
    protected View mRootView;

    protected Context context;
    protected int width;

    public BaseController(Context context, int width) {
        this.context = context;
        this.width = width;
        mRootView = View.inflate(context, getLayoutRes(), null);
        initView();
    }

    public View getView() {
        return mRootView;
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }


    public abstract int getLayoutRes();

    public abstract void initView();

    public abstract void initData();

}
