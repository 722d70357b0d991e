/*
 * A GridView that ignores its parent's height limit and measures tall enough to hold all its rows
 * at once.
 */
package com.miraria.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewEX extends GridView {

    public GridViewEX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewEX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewEX(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing AT_MOST with a very large size lets GridView size itself to all its rows. The
        // parent's heightMeasureSpec is never used.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911,
                MeasureSpec.AT_MOST));
    }
}
