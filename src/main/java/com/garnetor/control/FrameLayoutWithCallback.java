/*
 * Lets an owner learn when this FrameLayout joins or leaves a window. setCallback stores one
 * listener, and the attach and detach overrides forward to it after the framework's own handling
 * has run. With no callback set, both events are ignored.
 */
package com.garnetor.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutWithCallback extends FrameLayout {

    /**
     * Holds at most one listener; a later setCallback call replaces it, and passing null stops
     * notifications.
     */
    Callback callback;

    public FrameLayoutWithCallback(Context context) {
        super(context);
    }

    public FrameLayoutWithCallback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWithCallback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set Callback to listen to Views attached or detached from view tree.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(callback != null) {
            callback.onViewAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(callback != null) {
            callback.onViewDetachedFromWindow();
        }
    }

    /**
     * Both methods take no arguments, so a listener that needs the view must keep its own
     * reference to it.
     */
    public interface Callback {
        void onViewAttachedToWindow();
        void onViewDetachedFromWindow();
    }
}
