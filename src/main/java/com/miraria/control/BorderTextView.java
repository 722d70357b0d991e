/*
 * A TextView with a rectangle outline drawn over its content. The outline colour comes from the
 * MenuBgColor setting, with grey #999999 if it is unset, and is read again on every draw.
 */
package com.miraria.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallaren.Setting;

public class BorderTextView extends TextView {

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    Paint borderPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int strokeColor = Setting.getSettingInt(getContext(), "MenuBgColor", Color.parseColor("#999999"));

        borderPaint.setColor(strokeColor);

        // Lines end at width - 1 and height - 1 so the right and bottom edges land on the last
        // pixel column and row. The default Paint stroke width of 0 draws hairlines.
        canvas.drawLine(0, 0, getWidth() - 1, 0, borderPaint);
        canvas.drawLine(0, 0, 0, getHeight() - 1, borderPaint);
        canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight()- 1, borderPaint);
        canvas.drawLine(0, getHeight()- 1, getWidth() - 1, getHeight() -1, borderPaint);
    }


}
