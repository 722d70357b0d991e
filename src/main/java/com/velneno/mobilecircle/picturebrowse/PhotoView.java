/*
 * An ImageView that hands zooming state to a PhotoViewAttacher built around it. The attacher
 * receives image changes, scale type, long clicks and detach. The base ImageView is put into
 * MATRIX mode once in the constructor, and the setScaleType override never passes later values
 * down to it. After each image setter's base call, attacher.update runs so the attacher sees the
 * new content.
 */
package com.velneno.mobilecircle.picturebrowse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView implements ImageZoomable {

	/**
	 * Assigned only after the ImageView constructor returns, so it is still null during any
	 * callbacks that constructor makes.
	 */
	private final PhotoViewAttacher attacher;

    /**
     * Holds a scale type set while attacher was still null. It has no initializer, so a value
     * stored during the super constructor survives until the check below applies it.
     */
    private ScaleType pendingScaleType;

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Puts the base view into MATRIX mode, so the matrix set by the attacher decides how the
        // image is drawn.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the attacher's logical scale type rather than the base view's MATRIX.
        return attacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers calls made from the ImageView constructor, such as an image from
        // XML, before attacher exists.
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != attacher) {
            attacher.update();
        }
    }
    
    @Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// The listener goes to the attacher and not to the view itself.
		attacher.setOnLongClickListener(l);
	}

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    
    /**
     * Calls the attacher's cleanup before the base view detaches.
     */
    @Override
	protected void onDetachedFromWindow() {
    	attacher.cleanup();
		super.onDetachedFromWindow();
	}

}
