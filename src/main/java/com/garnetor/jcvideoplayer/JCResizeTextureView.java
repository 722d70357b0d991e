/*
 * Sizes a TextureView to the dimensions of the video currently known to the JCMediaManager
 * singleton, keeping the video's aspect ratio within what the parent's measure spec allows.
 */
package com.garnetor.jcvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class JCResizeTextureView extends TextureView {

    public JCResizeTextureView(Context context) {
        super(context);
    }

    public JCResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mVideoWidth = JCMediaManager.instance().currentVideoWidth;
        int mVideoHeight = JCMediaManager.instance().currentVideoHeight;
        // Until both video dimensions are positive, these default sizes from the spec are used
        // unchanged.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            width = widthSpecSize;
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            height = heightSpecSize;
            // Keep the video aspect ratio within the measure spec limits
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Both sides fixed: shrink the side that is too long. For a 1920x1080 video in
                // 1000x1000, 1920*1000 exceeds 1000*1080, so height becomes 1000*1080/1920 = 562
                // after integer division.
                if (mVideoWidth * height < width * mVideoHeight) {
                    width = height * mVideoWidth / mVideoHeight;
                } else if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // Width fixed: derive height from the ratio, then cap it at an AT_MOST limit,
                // which can break the ratio.
                height = width * mVideoHeight / mVideoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // Mirror of the width-fixed case, with width derived from height and capped
                // instead.
                width = height * mVideoWidth / mVideoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Neither side exact: start from the video's own size and scale down, height limit
                // first, then width. A 1920x1080 video in AT_MOST 800x800 goes to 1422x800, then
                // 800x450.
                int fitWidth = mVideoWidth;
                int fitHeight = mVideoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && fitHeight > height) {
                    fitHeight = height;
                    fitWidth = height * mVideoWidth / mVideoHeight;
                }

                if (widthSpecMode == MeasureSpec.AT_MOST && fitWidth > width) {
                    fitWidth = width;
                    fitHeight = width * mVideoHeight / mVideoWidth;
                }

                width = fitWidth;
                height = fitHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
