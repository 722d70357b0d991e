/*
 * An EditText that uses Setting.customTypeface when one is set, and otherwise the platform font.
 */
package com.miraria.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jallaren.Setting;

public class FontedEditText extends EditText {

    /**
     * The typeface is read only at construction, so fields created earlier keep their font.
     */
    public FontedEditText(Context context) {
        super(context);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }

    public FontedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }

    public FontedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Setting.customTypeface != null){
            setTypeface(Setting.customTypeface);
        }
    }
}
