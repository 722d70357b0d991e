package com.jallaren.launcher;

/**
 * Scrolls a paged view while an item is dragged near its edge.
 */
public interface DragScroller {
	void scrollLeft();

	void scrollRight();
}
