/*
 * A text span that paints its range in a fixed color and draws an underline only when built with
 * underlineEnabled true.
 */
package com.velneno.mobilecircle.tool;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
	private int color;
	private boolean underlineEnabled = false;

	public NoUnderlineSpan(int color) {
		this.color = color;
	}

	public NoUnderlineSpan(int color, boolean underlineEnabled) {
		this.color = color;
		this.underlineEnabled = underlineEnabled;
	}

	/**
	 * Runs whenever the spanned text is drawn, replacing any color the paint already had.
	 */
	public void updateDrawState(TextPaint ds) {
		ds.setColor(this.color);
		ds.setUnderlineText(this.underlineEnabled);
	}
}
