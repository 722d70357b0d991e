package com.jallaren.launcher;

import android.graphics.Rect;

/**
 * A view that dragged items can be dropped on. x and y are in the target's coordinates; the
 * offsets are where the finger touched inside the dragged view.
 */
public interface DropTarget {
	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	/**
	 * Whether the item may be dropped here at this point.
	 */
	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	/**
	 * The rectangle the item would occupy if dropped here, or null when it can't be dropped.
	 */
	Rect estimateDropLocation(int x, int y, int xOffset, int yOffset, Rect recycle);

	// These come from View.
	void getHitRect(Rect outRect);

	void getLocationOnScreen(int[] loc);

	int getLeft();

	int getTop();
}
