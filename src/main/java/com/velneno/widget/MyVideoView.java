/*
 * A VideoView that takes the full size its parent's measure specs allow rather than matching the
 * video's aspect ratio. It falls back to its current size only when a spec is UNSPECIFIED, because
 * getDefaultSize returns the spec size for EXACTLY and AT_MOST.
 */
package com.velneno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView{

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
