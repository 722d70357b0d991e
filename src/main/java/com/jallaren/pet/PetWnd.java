package com.jallaren.pet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;

/**
 * The desktop pet window: four pages behind a row of tabs, the pet itself, its bag, the shop and
 * the ranking. A page loads its data the first time it is shown.
 */
public class PetWnd extends SuperWindow {
    private AbsoluteLayout.LayoutParams lp;
    private final BaseController[] pages = new BaseController[4];
    private final boolean[] loaded = new boolean[4];
    private final TextView[] tabs = new TextView[4];
    private int current = -1;

    public PetWnd(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.lp = lp;
        setLayoutParams(lp);
        setBackgroundColor(Color.WHITE);
        String[] titles = {context.getString(R.string.my_pet), "背包", "商店", context.getString(R.string.mobilecircle_rank)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(Setting.RatioFont(14));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
            tabs[i] = tab;
            addView(tab);
        }
        layoutTabs();
        showPage(0);
    }

    private void layoutTabs() {
        int w = lp.width / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setLayoutParams(new AbsoluteLayout.LayoutParams(w, Setting.int50, w * i, 0));
        }
    }

    private AbsoluteLayout.LayoutParams pageLp() {
        return new AbsoluteLayout.LayoutParams(lp.width, lp.height - Setting.int50, 0, Setting.int50);
    }

    private BaseController createPage(int index) {
        switch (index) {
        case 0:
            return new PetDetail(context, lp.width);
        case 1:
            return new PetPackage(context, lp.width);
        case 2:
            return new PetShop(context, lp.width);
        default:
            return new PetRanking(context, lp.width);
        }
    }

    /**
     * Shows a page (0 pet, 1 bag, 2 shop, 3 ranking), making it and loading its data on first use.
     */
    public void showPage(int index) {
        if (index < 0 || index >= pages.length || index == current) {
            return;
        }
        if (pages[index] == null) {
            pages[index] = createPage(index);
            View view = pages[index].getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, pageLp());
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].getView().setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
            tabs[i].setTextColor(i == index ? Color.rgb(0x33, 0x99, 0xFF) : Color.DKGRAY);
        }
        current = index;
        if (!loaded[index]) {
            loaded[index] = true;
            pages[index].initData();
        }
    }

    public int getCurrentPage() {
        return current;
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        super.AdjustPosition(lp);
        this.lp = lp;
        setLayoutParams(lp);
        layoutTabs();
        for (BaseController page : pages) {
            if (page != null) {
                page.getView().setLayoutParams(pageLp());
            }
        }
    }
}
