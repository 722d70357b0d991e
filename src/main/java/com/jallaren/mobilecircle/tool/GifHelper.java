package com.jallaren.mobilecircle.tool;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF and hands out its frames in order with their delays. getImage gives the first frame
 * and each nextBitmap the frame after the last one given.
 */
public class GifHelper {
	private final StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	});

	/**
	 * Reads the whole stream and closes it; returns the decoder status (0 is fine).
	 */
	public int read(InputStream is) {
		try {
			return decoder.read(is, is.available());
		} catch (IOException e) {
			return GifDecoder.STATUS_OPEN_ERROR;
		}
	}

	public int getFrameCount() {
		return decoder.getFrameCount();
	}

	/** Delay of frame n in milliseconds. */
	public int getDelay(int n) {
		return decoder.getDelay(n);
	}

	/** The first frame. */
	public Bitmap getImage() {
		decoder.resetFrameIndex();
		return nextBitmap();
	}

	/** The frame after the last one given. */
	public Bitmap nextBitmap() {
		decoder.advance();
		return decoder.getNextFrame();
	}
}
