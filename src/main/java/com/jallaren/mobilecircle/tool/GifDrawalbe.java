/*
 * Builds an animation from a GIF file on disk: GifHelper reads the stream, the first frame comes
 * from getImage and each later one from nextBitmap, each added with its own delay. The drawable is
 * sized to a square of the custom-emoji height; if the file is missing or has no frames it stays
 * empty.
 */
package com.jallaren.mobilecircle.tool;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.jallaren.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GifDrawalbe extends AnimationDrawable {
	public GifDrawalbe(Context mContext, String mPath) {
		final GifHelper gifHelper = new GifHelper();
		try {
			gifHelper.read(new FileInputStream(mPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (gifHelper.getFrameCount() > 0) {
			BitmapDrawable firstFrame = new BitmapDrawable(null, gifHelper.getImage());
			addFrame(firstFrame, gifHelper.getDelay(0));
			for (int i = 1; i < gifHelper.getFrameCount(); i++) {
				BitmapDrawable frame = new BitmapDrawable(null, gifHelper.nextBitmap());
				addFrame(frame, gifHelper.getDelay(i));
			}

			int size=mContext.getResources().getDimensionPixelSize(R.dimen.chat_custom_emoji_height);
			setBounds(0, 0, size, size);
			firstFrame.setBounds(0, 0, size, size);

			invalidateSelf();
		}
	}
}
