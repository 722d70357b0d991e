/*
 * Clickable text span whose subclasses must also supply a long-press handler.
 */
package com.jallaren.mobilecircle.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 长按点击
 */
public abstract class LongClickableSpan extends ClickableSpan {

    public abstract void onLongClick(View strView);

}
