package com.garnetor.mobiletool;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache for app icons. Icons are keyed by package name + class name (no separator),
 * custom icons by the caller's key. Evicted bitmaps are not recycled, since a view may still
 * show them.
 */
public class BitmapLoader {

	public interface OnBitmapLoaderListener {
		Bitmap onImageLoader();
	}

	private static BitmapLoader instance;
	private final Context context;
	private final LruCache<String, Bitmap> cache;

	private BitmapLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// An eighth of the heap, counted in KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	public static synchronized BitmapLoader getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapLoader(context);
		}
		return instance;
	}

	/**
	 * The app's icon for the activity, loaded through SystemInfo.GetAppBitmap on a cache miss.
	 * Null when the icon cannot be loaded; nothing is cached then.
	 */
	public Bitmap showCacheBitmap(String pname, String cname) {
		String key = pname + cname;
		Bitmap bitmap = get(key);
		if (bitmap == null) {
			bitmap = SystemInfo.GetAppBitmap(context, pname, cname);
			put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * The cached bitmap for the key, or on a miss whatever the listener loads.
	 */
	public Bitmap showCacheBitmap(String key, OnBitmapLoaderListener listener) {
		Bitmap bitmap = get(key);
		if (bitmap == null && listener != null) {
			bitmap = listener.onImageLoader();
			put(key, bitmap);
		}
		return bitmap;
	}

	public void remove(String key) {
		if (key != null) {
			cache.remove(key);
		}
	}

	public void clearCache() {
		cache.evictAll();
	}

	private Bitmap get(String key) {
		if (key == null) return null;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(key);
			return null;
		}
		return bitmap;
	}

	private void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
