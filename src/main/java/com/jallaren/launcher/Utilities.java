/*
 * Produces icon-sized bitmaps and drawables for the launcher. It fits arbitrary bitmaps into the
 * system app icon square, and draws a drawable into that square to add a faded mirrored reflection
 * or a white gradient tint before scaling. It also pads small bitmaps onto the window background
 * color. createBitmapThumbnail reuses the static canvas, paint and rects as scratch objects, so
 * each call overwrites what the previous one left there. The icon size is cached in static fields
 * on first use, and drawReflection and scaledDrawable rewrite that cache on every call. Failed
 * allocations return the input, or a partial result, instead of propagating.
 */
package com.jallaren.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jallaren.R;

public final class Utilities {

    /**
     * Scratch canvas that is retargeted with setBitmap on each thumbnail call; the draw filter set
     * in the static block applies to all of those draws.
     */
    private static Canvas sCanvas = new Canvas();

    /**
     * A value of -1 means the size has not been read from resources yet; width and height are
     * always assigned together to the same square size.
     */
    private static int sIconWidth = -1;
    private static int sIconHeight = -1;

    private static final Paint sPaint = new Paint();
    private static final Rect sBounds = new Rect();
    private static final Rect sOldBounds = new Rect();

    static {
        // The filter clears dithering and adds bitmap filtering for every draw through sCanvas, so
        // downscaled icons are smoothed.
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Scales the bitmap down, or pads it, to the app icon size.
     */
    static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context) {
        if (sIconWidth == -1) {
            sIconWidth = sIconHeight =
                    (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        }

        int width = sIconWidth;
        int height = sIconHeight;

        final int sourceWidth = bitmap.getWidth();
        final int sourceHeight = bitmap.getHeight();

        if (width > 0 && height > 0) {
            // Downscale path, taken when the source exceeds the icon on either axis; the aspect
            // ratio is kept. For example, with a 48 px icon a 96x64 source gives ratio 1.5 and
            // height 48/1.5 = 32, so it is drawn into 0,8 to 48,40.
            if (width < sourceWidth || height < sourceHeight) {
                final float ratio = (float) sourceWidth / sourceHeight;

                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }

                // The source config is kept only when the scaled image covers the whole square;
                // otherwise ARGB_8888 is used so the uncovered margins stay transparent.
                final Bitmap.Config c = (width == sIconWidth && height == sIconHeight) ?
                        bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                try {
                    final Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
                    final Canvas canvas = sCanvas;
                    final Paint paint = sPaint;
                    canvas.setBitmap(thumb);
                    paint.setDither(false);
                    paint.setFilterBitmap(true);
                    final int left = (sIconWidth - width) / 2;
                    final int top = (sIconHeight - height) / 2;
                    sBounds.set(left, top, left + width, top + height);
                    sOldBounds.set(0, 0, sourceWidth, sourceHeight);
                    canvas.drawBitmap(bitmap, sOldBounds, sBounds, paint);
                    return thumb;
                } catch (Exception e) {
                    // If creation or drawing fails, the original bitmap is returned unscaled.
                    return bitmap;
                }
            }
            // Smaller sources are not enlarged but centered on a transparent icon-sized bitmap; a
            // 32x32 source on a 48 px icon is drawn at offset 8,8.
            if (sourceWidth < width || sourceHeight < height) {
                final Bitmap.Config c = Bitmap.Config.ARGB_8888;
                final Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
                final Canvas canvas = sCanvas;
                final Paint paint = sPaint;
                canvas.setBitmap(thumb);
                paint.setDither(false);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, (sIconWidth - sourceWidth) / 2,
                        (sIconHeight - sourceHeight) / 2, paint);
                return thumb;
            }
        }

        // Reached when the icon size is non-positive or the source already matches it exactly.
        return bitmap;
    }

    static Drawable drawReflection(Drawable sourceDrawable, Context context) {
		Drawable d = sourceDrawable;
        int mIconWidth;
        int mIconHeight;

        mIconWidth = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        // Overwrites the size cache shared with createBitmapThumbnail.
        sIconHeight = sIconWidth = mIconHeight = mIconWidth;

		// The scale is 1/1.3, about 0.769, so the final 48x62 composite is squeezed to
		// round(36.92) = 37 wide by 48 high.
		final float scale = mIconWidth/(mIconWidth * 1.3f);

        Bitmap source;
        try {
            source = Bitmap.createBitmap(mIconWidth, mIconHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return d;
        }

        Canvas canvas = new Canvas();
        canvas.setBitmap(source);
        d.setBounds(0, 0, mIconWidth, mIconHeight);
        d.draw(canvas);

        // create the reflection bitmap (lower half, flipped vertically)
        Matrix transform = new Matrix();
        transform.preScale(1.0F, -1.0F);

        Bitmap reflection;
        try {
            // Takes the lower half of the icon flipped vertically, so the icon's base appears at
            // the top of the reflection.
            reflection = Bitmap.createBitmap(source, 0, mIconHeight / 2,
                    mIconWidth, mIconHeight / 2, transform, false);
        } catch (OutOfMemoryError e) {
            return new BitmapDrawable(source);
        }

        // create the final bitmap (source + reflection)
        Bitmap temporary;
        try {
            // The canvas is 1.3 times as tall; for 48 px that is 62, which leaves 14 rows below
            // the icon for the reflection.
            temporary = Bitmap.createBitmap(mIconWidth, (int) (mIconHeight * 1.3f),
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return new BitmapDrawable(source);
        }

        canvas.setBitmap(temporary);
        // Shifting the reflection up 6 px joins it to the icon's base; its 24 rows run from 42 to
        // 66, and the part past 62 is clipped.
        canvas.drawBitmap(reflection, 0, mIconHeight - 6, null);

        // draw reflection gradient
        Paint gradreflectionPaint = new Paint();
        // With DST_IN, the gradient's alpha scales the reflection from 0x70 at the icon's bottom
        // edge to 0 at the canvas bottom; CLAMP gives the six overlap rows above it the 0x70
        // value.
        gradreflectionPaint.setShader(new LinearGradient(0, source.getHeight(), 0,
                temporary.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        gradreflectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, mIconHeight - 6, mIconWidth,
                temporary.getHeight(), gradreflectionPaint);

        // Drawing the source last places the icon over the overlapping reflection rows.
        canvas.drawBitmap(source, 0, 0, null);
        // Both intermediates are recycled once their pixels are in temporary; temporary itself is
        // not recycled.
        source.recycle();
        reflection.recycle();

        try {
            return new BitmapDrawable(Bitmap.createScaledBitmap(temporary,
                    Math.round(mIconWidth * scale), mIconHeight, true));
        } catch (OutOfMemoryError e) {
            return d;
        }
    }

    static Drawable scaledDrawable(Drawable sourceDrawable, Context context, boolean showReflection, float scl) {
		Drawable d = sourceDrawable;
        int mIconWidth;
        int mIconHeight;

        mIconWidth = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        sIconHeight = sIconWidth = mIconHeight = mIconWidth;


        Bitmap source;
        try {
            source = Bitmap.createBitmap(mIconWidth, mIconHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return d;
        }

        Canvas canvas = new Canvas(source);
        canvas.setBitmap(source);
        d.setBounds(0, 0, mIconWidth, mIconHeight);
        d.draw(canvas);

		if (showReflection) {
	        Paint shader = new Paint();
	        // With SRC_IN, white paint lands only where the icon has alpha, turning it into a
	        // white silhouette that fades from 0xcc alpha at the top to 0x33 at the bottom.
	        shader.setShader(new LinearGradient(mIconWidth / 2, 0, mIconWidth / 2, mIconHeight, 0xccffffff, 0x33ffffff,
	                    Shader.TileMode.CLAMP));
	        shader.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        canvas.drawRect(0, 0, mIconWidth, mIconHeight, shader);
		}
        // Sizes are truncated; for example, scl 0.8 on 48 gives 38.
        int widthi = (int)(mIconWidth * scl);
        int heighti = (int)(mIconHeight * scl);
        try {
            Bitmap r = Bitmap.createScaledBitmap(source, widthi, heighti, true); 
            // source is recycled only after scaling succeeds.
            source.recycle();
            return new BitmapDrawable(r);
        } catch (OutOfMemoryError e) {
            return d;
        }
    }

    static Bitmap centerToFit(Bitmap bitmap, int width, int height, Context context) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // Only pads and never shrinks. For example, 40x60 fitted to 48x48 becomes 48x60, with the
        // bitmap at offset 4,0.
        if (bitmapWidth < width || bitmapHeight < height) {
            final int color = context.getResources().getColor(R.color.window_background);

            final int targetWidth = bitmapWidth < width ? width : bitmapWidth;
            final int targetHeight = bitmapHeight < height ? height : bitmapHeight;

            // RGB_565 has no alpha, so the background color fills the padding and shows through
            // any transparent pixels of the bitmap.
            Bitmap centered = Bitmap.createBitmap(
                    targetWidth, targetHeight, Bitmap.Config.RGB_565);
            // The density is copied so the padded bitmap is scaled like the input when drawn.
            centered.setDensity(bitmap.getDensity());

            Canvas canvas = new Canvas(centered);
            canvas.drawColor(color);
            canvas.drawBitmap(bitmap, (targetWidth - bitmapWidth) / 2.0f,
                    (targetHeight - bitmapHeight) / 2.0f, null);

            bitmap = centered;
        }

        return bitmap;
    }
}
