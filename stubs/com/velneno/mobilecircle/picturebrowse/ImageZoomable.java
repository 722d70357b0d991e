// Stand-in for the PhotoView library's IPhotoView (held by the app under its own package name): an
// image view that handles its own zoom; PhotoViewAttacher leaves the scale type of such a view alone.
package com.velneno.mobilecircle.picturebrowse;

import android.widget.ImageView;

public interface ImageZoomable {
    ImageView.ScaleType getScaleType();

    void setScaleType(ImageView.ScaleType scaleType);
}
