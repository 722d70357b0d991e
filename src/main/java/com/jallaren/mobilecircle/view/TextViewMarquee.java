/*
 * A FontedTextView that always reports itself focused, so a marquee ellipsize keeps scrolling even
 * when the view has no real input focus.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miraria.control.FontedTextView;

public class TextViewMarquee extends FontedTextView {
    public TextViewMarquee(Context context) {
        super(context);
    }

    public TextViewMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMarquee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
