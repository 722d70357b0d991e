package com.jallaren.launcher;

import android.view.View;

/**
 * Runs a drag of one item from a DragSource to a DropTarget.
 */
public interface DragController {
	/** The dragged view is moved. */
	int DRAG_ACTION_MOVE = 0;
	/** The dragged view is copied. */
	int DRAG_ACTION_COPY = 1;

	/**
	 * Told when a drag starts and ends.
	 */
	interface DragListener {
		void onDragStart(View v, DragSource source, Object info, int dragAction);

		void onDragEnd();
	}

	/**
	 * Starts a drag of the view v; info is what the drop target receives.
	 */
	void startDrag(View v, DragSource source, Object info, int dragAction);

	void setDragItemInfo(Object tag);

	void setDragListener(DragListener l);

	void removeDragListener(DragListener l);
}
