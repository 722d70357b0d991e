package com.velneno.control;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;

/**
 * A window content that lays itself out again when its window is moved or resized, and knows its
 * own bounds.
 */
public class WindowPanel extends SuperWindow {
	protected Setting.ViewBounds bounds = new Setting.ViewBounds();

	public WindowPanel(Context context) {
		super(context);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		applyLayoutParams(lp);
	}

	/**
	 * Takes the new place and size; a subclass lays its views out again.
	 */
	public void applyLayoutParams(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		bounds = Setting.toBounds(lp);
	}

	/**
	 * Empties what the window shows.
	 */
	public void clearPage() {
	}

	/**
	 * Removes the child views with this tag.
	 */
	public void removeViewByTag(String tag) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getTag() != null && getChildAt(i).getTag().toString().equals(tag))
				removeViewAt(i);
		}
	}

	/**
	 * The back action: closes the window.
	 */
	public void goBackOrExit() {
		closeWindow();
	}

	public void closeWindow() {
		Close();
	}
}
