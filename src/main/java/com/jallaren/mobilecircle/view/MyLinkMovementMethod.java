/*
 * Movement method that turns a tap on LongClickableSpan text into either a click or a long click,
 * depending on how long the finger stayed down. An ACTION_DOWN over a span stamps the time, and an
 * ACTION_UP over a span compares the elapsed time with CLICK_DELAY and calls onClick or
 * onLongClick on the first span found. Touches that miss every span clear the selection and, like
 * all other actions, fall through to LinkMovementMethod.
 */
package com.jallaren.mobilecircle.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyLinkMovementMethod extends LinkMovementMethod {
    /**
     * Set only by an ACTION_DOWN that lands on a span, so an up over a span with no matching down
     * is measured against an older stamp.
     */
    private long lastClickTime = 0L;
    private static final long CLICK_DELAY = 500;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Removing padding and adding scroll turns view coordinates into layout coordinates,
            // so the offset stays right when the text is scrolled.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            LongClickableSpan[] spans = spannable.getSpans(off, off, LongClickableSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //根据点击间隔时间判断点击和长按事件
                    if ((System.currentTimeMillis() - lastClickTime) < CLICK_DELAY) {
                        spans[0].onClick(textView);
                    } else {
                        spans[0].onLongClick(textView);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(spannable);
            }
        }
        return super.onTouchEvent(textView, spannable, event);
    }
}
