package com.jallaren.launcher;

import android.view.View;

/**
 * A view that items can be dragged out of.
 */
public interface DragSource {
	void setDragger(DragController dragger);

	/**
	 * Called when a drag that started here ends; success says whether a target took the item.
	 */
	void onDropCompleted(View target, boolean success);
}
