/*
 * A TextureView that measures itself to the aspect ratio of the video, which it reads from
 * videoWidth and videoHeight in VideoPlayerManager. Until both are positive it keeps the default
 * size from the measure specs. Integer division truncates every derived side.
 */
package com.miraria.jcvideoplayer;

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

        int width = VideoPlayerManager.instance().videoWidth;
        int height = VideoPlayerManager.instance().videoHeight;

        // These fallback sizes are used as they are when the video dimensions are zero or
        // negative.
        int previewWidth=getDefaultSize(width, widthMeasureSpec);
        int previewHeight=getDefaultSize(height, heightMeasureSpec);

        if (width > 0 && height > 0 ) {
            
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            
            // Both sides are fixed, so the side that is too long for the ratio is shrunk. For a
            // 1920x1080 video in 1000x1000, 1920*1000 > 1000*1080, so the height becomes
            // 1000*1080/1920 = 562 and the width stays 1000.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                previewWidth = widthSpecSize;
                previewHeight = heightSpecSize;
                
                // 为了保证比例 按照比例设定一个值
                if (width * previewHeight < previewWidth * height){
                	previewWidth = previewHeight * width / height;
                }else if ( width * previewHeight > previewWidth * height ){
                	previewHeight = previewWidth * height / width;
                }
                
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is limited, adjust the height
                previewWidth = widthSpecSize;
                // The height follows from the width, then is clipped to an AT_MOST bound.
                previewHeight = previewWidth * height / width;
                
                if ( (heightSpecMode == MeasureSpec.AT_MOST && previewHeight > heightSpecSize)){
                    previewHeight = heightSpecSize;
                }                                   
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is limited, adjust the width
                previewHeight = heightSpecSize;
                // The width follows from the height, then is clipped to an AT_MOST bound.
                previewWidth = previewHeight * width / height;  
                if ( (widthSpecMode == MeasureSpec.AT_MOST && previewWidth > widthSpecSize)){
                    previewWidth = widthSpecSize;
                }                                               
            } else {
                // neither the width nor the height are limited,
            	// the previewing size is its own size.
                previewWidth = width;
                previewHeight = height;
                
                if ((heightSpecMode == MeasureSpec.AT_MOST) && (previewHeight > heightSpecSize)){
                	previewWidth = heightSpecSize * width / height;
                	previewHeight = heightSpecSize;
                }
                if ((widthSpecMode == MeasureSpec.AT_MOST) && (previewWidth > widthSpecSize)){
                	previewWidth = widthSpecSize;
                	previewHeight = widthSpecSize * height / width;
                }
            }
        }
        // onMeasure must store a size here, or the View framework throws.
        setMeasuredDimension(previewWidth, previewHeight);
    }
}
