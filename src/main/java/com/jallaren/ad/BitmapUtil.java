package com.jallaren.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BitmapUtil {

	/**
	 * Glide transformation that crops the image to a centred circle whose diameter is the
	 * shorter side.
	 */
	public static class GlideCircleTransform extends BitmapTransformation {
		private static final String ID = "com.jallaren.ad.BitmapUtil.GlideCircleTransform";
		private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

		public GlideCircleTransform(Context context) {
			super();
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return circleCrop(pool, toTransform);
		}

		private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
			if (source == null) return null;
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;

			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
			if (x != 0 || y != 0) {
				// Moves the source so its centre square lands on the output.
				Matrix matrix = new Matrix();
				matrix.setTranslate(-x, -y);
				shader.setLocalMatrix(matrix);
			}
			paint.setShader(shader);
			paint.setAntiAlias(true);
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof GlideCircleTransform;
		}

		@Override
		public int hashCode() {
			return ID.hashCode();
		}

		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) {
			messageDigest.update(ID_BYTES);
		}
	}
}
