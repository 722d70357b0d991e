/*
 * A Button that uses Setting.customTypeface when one is set, and otherwise the platform font.
 */
package com.miraria.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.jallaren.Setting;

public class FontedButton extends Button {

    /**
     * The typeface is read only at construction, so buttons created earlier keep their font.
     */
    public FontedButton(Context context) {
        super(context);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }

    public FontedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }

    public FontedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }
}
