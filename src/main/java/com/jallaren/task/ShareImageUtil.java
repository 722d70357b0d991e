package com.jallaren.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the picture shared to invite friends: the invitation code as a QR code with the code
 * written under it, saved as a PNG in the app's cache.
 */
public class ShareImageUtil {
	private static final int QR_SIZE = 400;
	private static final int TEXT_HEIGHT = 80;

	/** Returns the path of the picture, or null when it could not be made. */
	public static String getShareImage(Activity activity, String inviteCode) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(inviteCode, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE + TEXT_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					if (matrix.get(x, y))
						bitmap.setPixel(x, y, Color.BLACK);
				}
			}
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(40);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(inviteCode, QR_SIZE / 2f, QR_SIZE + TEXT_HEIGHT / 2f + 15, paint);
			File file = new File(activity.getCacheDir(), "share_invite.png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
