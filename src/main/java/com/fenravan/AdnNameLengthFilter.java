package com.fenravan;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the length of a name field. The length is counted the way names are stored on the
 * server: a character outside the single-byte range (a Chinese character, for example) counts
 * as two, so a limit of 20 takes 20 letters or 10 Chinese characters.
 */
public class AdnNameLengthFilter implements InputFilter {
	private final int maxLength;

	public AdnNameLengthFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int keep = maxLength - (length(dest, 0, dstart) + length(dest, dend, dest.length()));
		if (keep <= 0) {
			return "";
		}
		if (length(source, start, end) <= keep) {
			return null;
		}
		int i = start;
		while (i < end) {
			int w = width(source.charAt(i));
			if (w > keep)
				break;
			keep -= w;
			i++;
		}
		if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) {
			i--;
		}
		return source.subSequence(start, i);
	}

	private static int length(CharSequence s, int start, int end) {
		int len = 0;
		for (int i = start; i < end; i++) {
			len += width(s.charAt(i));
		}
		return len;
	}

	private static int width(char c) {
		return c < 0x100 ? 1 : 2;
	}
}
