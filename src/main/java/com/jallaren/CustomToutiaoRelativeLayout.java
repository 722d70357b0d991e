/*
 * A relative layout that passes every touch event to an optional listener before normal dispatch.
 * When canTouch is set, it also takes all touches away from its children so they reach this
 * layout's own handling.
 */
package com.jallaren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomToutiaoRelativeLayout extends RelativeLayout {
    boolean canTouch;
    OnTouchListener onTouchListener;

    public CustomToutiaoRelativeLayout(Context context) {
        super(context);
        this.canTouch = false;
    }

    public CustomToutiaoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.canTouch = false;
    }

    public CustomToutiaoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.canTouch = false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.onTouchListener != null) {
            // The listener's return value is ignored, so it only observes events and cannot
            // consume them.
            this.onTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.canTouch) {
            return super.onInterceptTouchEvent(ev);
        }
        // The base class still sees the event so its internal state stays current, but its answer
        // is dropped and interception is forced.
        super.onInterceptTouchEvent(ev);
        return true;
    }

    public void setOnTounch(OnTouchListener o) {
        this.onTouchListener = o;
    }

    public void setCanTounch(boolean s) {
        this.canTouch = s;
    }
}
