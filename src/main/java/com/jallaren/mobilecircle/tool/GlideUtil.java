/*
 * Wraps common Glide image requests for views: each loader picks a source (path, resource id or
 * file URI), an optional placeholder and error image and a scaling mode, then binds the result to
 * the ImageView. Every loader catches and discards any exception thrown while the request is
 * built, so a failing call leaves no trace and reports nothing. GlideRoundTransform draws a bitmap
 * with rounded corners, and createVideoThumbnail gets a still image from a video file through
 * reflection.
 */
package com.jallaren.mobilecircle.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jallaren.ad.BitmapUtil.GlideCircleTransform;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class GlideUtil {

    /**
     * 加载圆图
     */
    public static void loadImage(Context context, String path, int defaultId, ImageView imageView) {
        try {
            GlideCircleTransform mGlideCircleTransform = new GlideCircleTransform(context);
            // The same default image shows both while loading and when loading fails.
            Glide.with(context).load(path).placeholder(defaultId).error(defaultId).centerCrop().transform(mGlideCircleTransform).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 加载方图
     */
    public static void loadImage(Context context, String path, int defaultId, int failedId, ImageView imageView) {
        try {
            // Unlike the circle overload, a separate image can mark a failed load, and centerCrop
            // fills the view, cutting off whatever overflows.
            Glide.with(context).load(path).placeholder(defaultId).error(failedId).centerCrop()
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadImageFit(Context context, String path, int defaultId, ImageView imageView) {
        try {
            // fitCenter scales the whole image to fit inside the view with its aspect ratio kept,
            // so nothing is cut off.
            Glide.with(context).load(path).placeholder(defaultId).error(defaultId).fitCenter().into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadImageFit(Context context, String path, ImageView imageView) {
        try {
            Glide.with(context).load(path).fitCenter().into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 加载方图
     */
    public static void loadImage(Context context, int resId, int defaultId, int failedId, ImageView imageView) {
        try {
            // Loads an app resource by id instead of a path, with the same crop as the square path
            // loader.
            Glide.with(context).load(resId).placeholder(defaultId).error(failedId).centerCrop()
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadImage2(Context context, String path, int defaultId, int failedId, ImageView imageView) {
        try {
            // Same inputs as the square path loader, but fits the image instead of cropping it.
            Glide.with(context).load(path).placeholder(defaultId).error(failedId).fitCenter()
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadGif(Context context, int gifId, ImageView imageView) {
        try {
            // No placeholder or scaling options are set, so Glide's defaults decide how the
            // resource is decoded and fitted.
            Glide.with(context).load(gifId).into(imageView);

        } catch (Exception e) {
        }
    }

    public static void loadImageCallBack(final Context context, String path, final int defaultId, final int failedId, final ImageView imageView, final CallBack callBack) {
        try {
            // toLowerCase makes the extension test case-insensitive, e.g. "A.GIF" matches; a null
            // path throws here and the catch swallows it.
            if (path.toLowerCase().contains(".gif")) {
                Glide.with(context)
                        .load(path).into(imageView);
            } else {
                Glide.with(context)
                        .load(path).into(imageView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(Activity context, String path, ImageView imageView) {
        try {
            // A color resource fills the view while the image loads; no separate error image is
            // set.
            Glide.with(context)
                    .load(path)
                    .centerCrop()
                    .placeholder(R.color.bg_line)
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, String path, ImageView imageView) {
        try {
            // Same request as the Activity overload; only the Context passed to Glide.with
            // differs.
            Glide.with(context)
                    .load(path)
                    .centerCrop()
                    .placeholder(R.color.bg_line)
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    /**
     * 加载视频
     */
    public static void loadVedio(Context context, String path, ImageView imageView) {
        try {
            // The path names a local file, which Setting.getFileUri turns into a URI for Glide to
            // load.
            File mFile = new File(path);
            Glide.with(context)
                    .load(Setting.getFileUri(context, mFile))
                    .placeholder(R.color.bg_line)
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, String path, ImageView imageView, int defaultId) {
        try {
            // Like the path loader above, but the caller chooses the placeholder.
            Glide.with(context)
                    .load(path)
                    .centerCrop()
                    .placeholder(defaultId)
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, String path, int defaultId, boolean isCircle, ImageView imageView) {
        try {
            if (isCircle) {
                Glide.with(context)
                        .load(path)
                        .placeholder(defaultId)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(path)
                        .placeholder(defaultId)
                        .into(imageView);
            }
        } catch (Exception e) {
        }
    }

    public static void loadImageRound(Context context, String path, int defaultId, ImageView imageView) {
        try {
            Glide.with(context).load(path).placeholder(defaultId).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadImageRound(Context context, String path, int defaultId, int radius, ImageView imageView) {
        try {
            Glide.with(context).load(path).placeholder(defaultId).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadImageRound(Context context, int resId, int defaultId, ImageView imageView) {
        try {
            Glide.with(context).load(resId).placeholder(defaultId).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, int resId, ImageView imageView) {
        try {
            // The resource is fitted inside the view; the Activity overload below crops instead.
            Glide.with(context)
                    .load(resId)
                    .fitCenter()
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    /**
     * 加载图片*
     */
    public static void loadImage(Activity context, int resId, ImageView imageView) {
        try {
            // Crops to fill the view, unlike the Context overload above, which fits.
            Glide.with(context)
                    .load(resId)
                    .centerCrop()
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    /**
     * Paints the source through a shader onto a bitmap of the same size, masking it to a rounded
     * rectangle.
     */
    public static class GlideRoundTransform extends BitmapTransformation {

        /**
         * Static, so every instance shares it: each constructor call sets the radius that all
         * instances then draw with.
         */
        private static float radius = 0f;

        public GlideRoundTransform(Context context) {
            // Default corner of 4 dp.
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super();
            // Converts dp to pixels with the system display density, e.g. 4 dp at density 3.0
            // gives 12 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used; the result keeps the source size.
            return roundCrop(pool, toTransform);
        }

        private static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Reuses a pooled bitmap of the source size when one is free, otherwise allocates one;
            // ARGB_8888 keeps the alpha channel the corners need.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints source pixels inside whatever shape is drawn next; CLAMP only
            // affects pixels outside the source, which this rectangle never reaches.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // Only the rounded rectangle is painted; the corners outside it are not drawn over.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        public String getId() {
            // Built from the class name and the rounded radius, e.g. radius 12.0 gives the class
            // name followed by 12.
            return getClass().getName() + Math.round(radius);
        }
    }

    /**
     * 获取缩略图
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        Class<?> clazz = null;
        Object instance = null;
        try {
            // Reached by reflection rather than a direct reference; a missing class or method
            // lands in one of the catches below and yields null.
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();

            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, filePath);

            // The method name changes between API Level 9 and 10.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                bitmap = (Bitmap) clazz.getMethod("captureFrame").invoke(instance);
            } else {
                // Newer APIs first try a picture embedded in the file and decode it.
                byte[] data = (byte[]) clazz.getMethod("getEmbeddedPicture").invoke(instance);
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (bitmap == null) {
                    // Falls back to the frame getFrameAtTime picks with no arguments when there is
                    // no embedded picture or it cannot be decoded.
                    bitmap = (Bitmap) clazz.getMethod("getFrameAtTime").invoke(instance);
                }
            }
        } catch (IllegalArgumentException ex) {
            // Any failure, such as a path that setDataSource rejects or an exception from an
            // invoked method, gives null.
            bitmap = null;
        } catch (RuntimeException ex) {
            bitmap = null;
        } catch (InstantiationException e) {
            bitmap = null;
        } catch (InvocationTargetException e) {
            bitmap = null;
        } catch (ClassNotFoundException e) {
            bitmap = null;
        } catch (NoSuchMethodException e) {
            bitmap = null;
        } catch (IllegalAccessException e) {
            bitmap = null;
        } finally {
            try {
                if (instance != null) {
                    // The retriever is released whenever it was created, even after a failure, and
                    // errors from release are ignored.
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (Exception ignored) {
            }
        }
        // Null when no image could be obtained.
        return bitmap;
    }
}
