/*
 * A tab label that caps its width at half the width offered by its parent and can draw a small red
 * dot near its top-right corner when marked.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallaren.R;

public class TabView extends TextView {

    private int mIndex;
    private boolean hasMark = false;
    int padding;

    public TabView(final Context context) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
        padding = context.getResources().getDimensionPixelSize(R.dimen.padding_6);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = context.getResources().getDimensionPixelSize(R.dimen.padding_6);
    }

    @Override
    public void onMeasure(int w, int h) {
        // Measures normally first; a 600 px spec gives a 300 px cap, so a 350 px result is
        // remeasured at exactly 300, while a zero spec size skips the cap.
        super.onMeasure(w, h);
        int width = MeasureSpec.getSize(w) / 2;
        // Ensure that the text is never wider than half the available width.
        if (width > 0) {
            if (getMeasuredWidth() > width) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hasMark) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            // The dot sits three paddings left of the right edge; with padding 12, integer
            // division gives a centre y of 15 and a radius of 8.
            canvas.drawCircle(getMeasuredWidth() - padding * 3, 5 * padding / 4, 2 * padding / 3, paint);
        }
    }

    /**
     * invalidate makes the dot appear or vanish on the next draw.
     */
    public void setMark(boolean hasMark) {
        this.hasMark = hasMark;
        invalidate();
    }

    public int getIndex() {

        return mIndex;
    }
}
