/*
 * A TextView that uses Setting.customTypeface when one is set and that swallows drawing errors.
 */
package com.miraria.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallaren.Setting;

public class FontedTextView extends TextView {

    /**
     * The typeface is read only at construction, so views created earlier keep their font.
     */
    public FontedTextView(Context context) {
        super(context);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }

    public FontedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }

    /**
     * Any exception thrown while TextView draws is caught and dropped, so that frame's text may be
     * left undrawn and the app keeps running.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }
        catch (Exception ex){
        }
    }
}
