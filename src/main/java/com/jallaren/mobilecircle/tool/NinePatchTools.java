package com.jallaren.mobilecircle.tool;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the nine-patch chunk of a raw .9.png bitmap (one that was not compiled by aapt) from its
 * one-pixel border: black runs on the top and left edges stretch, those on the bottom and right
 * edges give the padding.
 */
public class NinePatchTools {
	private static final int NO_COLOR = 0x00000001;
	private static final int HEADER_SIZE = 32;

	public static byte[] readChunk(Bitmap bitmap) throws IOException {
		int width = bitmap.getWidth() - 2;
		int height = bitmap.getHeight() - 2;
		int[] top = new int[width];
		int[] left = new int[height];
		int[] bottom = new int[width];
		int[] right = new int[height];
		bitmap.getPixels(top, 0, width, 1, 0, width, 1);
		bitmap.getPixels(bottom, 0, width, 1, bitmap.getHeight() - 1, width, 1);
		bitmap.getPixels(left, 0, 1, 0, 1, 1, height);
		bitmap.getPixels(right, 0, 1, bitmap.getWidth() - 1, 1, 1, height);

		List<Integer> xDivs = blackRuns(top);
		List<Integer> yDivs = blackRuns(left);
		int numColors = regions(xDivs, width) * regions(yDivs, height);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < HEADER_SIZE; i++)
			out.write(0);
		for (int div : xDivs)
			writeInt(out, div);
		for (int div : yDivs)
			writeInt(out, div);
		for (int i = 0; i < numColors; i++)
			writeInt(out, NO_COLOR);
		byte[] chunk = out.toByteArray();

		chunk[0] = 1;
		chunk[1] = (byte) xDivs.size();
		chunk[2] = (byte) yDivs.size();
		chunk[3] = (byte) numColors;
		int xDivsOffset = HEADER_SIZE;
		int yDivsOffset = xDivsOffset + xDivs.size() * 4;
		int colorsOffset = yDivsOffset + yDivs.size() * 4;
		putInt(chunk, 4, xDivsOffset);
		putInt(chunk, 8, yDivsOffset);
		List<Integer> xPadding = blackRuns(bottom);
		List<Integer> yPadding = blackRuns(right);
		putInt(chunk, 12, xPadding.isEmpty() ? 0 : xPadding.get(0));
		putInt(chunk, 16, xPadding.isEmpty() ? 0 : width - xPadding.get(xPadding.size() - 1));
		putInt(chunk, 20, yPadding.isEmpty() ? 0 : yPadding.get(0));
		putInt(chunk, 24, yPadding.isEmpty() ? 0 : height - yPadding.get(yPadding.size() - 1));
		putInt(chunk, 28, colorsOffset);
		return chunk;
	}

	/** Start and end (exclusive) of every run of black pixels, in order. */
	private static List<Integer> blackRuns(int[] pixels) {
		List<Integer> divs = new ArrayList<Integer>();
		boolean inRun = false;
		for (int i = 0; i < pixels.length; i++) {
			boolean black = pixels[i] == Color.BLACK;
			if (black != inRun) {
				divs.add(i);
				inRun = black;
			}
		}
		if (inRun)
			divs.add(pixels.length);
		return divs;
	}

	/** How many areas the divs cut a length into, leaving out empty ones at the ends. */
	private static int regions(List<Integer> divs, int length) {
		if (divs.isEmpty())
			return 1;
		int count = divs.size() + 1;
		if (divs.get(0) == 0)
			count--;
		if (divs.get(divs.size() - 1) == length)
			count--;
		return count;
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
		out.write((value >> 16) & 0xff);
		out.write((value >> 24) & 0xff);
	}

	private static void putInt(byte[] data, int offset, int value) {
		data[offset] = (byte) (value & 0xff);
		data[offset + 1] = (byte) ((value >> 8) & 0xff);
		data[offset + 2] = (byte) ((value >> 16) & 0xff);
		data[offset + 3] = (byte) ((value >> 24) & 0xff);
	}
}
