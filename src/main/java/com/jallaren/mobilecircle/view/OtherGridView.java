/*
 * Grid view that measures to its whole content height: onMeasure replaces the height spec with an
 * AT_MOST bound of Integer.MAX_VALUE >> 2, so rows are laid out instead of scrolled.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OtherGridView extends GridView {
    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, size);
    }

}
