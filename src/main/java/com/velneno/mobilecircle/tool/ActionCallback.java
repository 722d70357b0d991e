package com.velneno.mobilecircle.tool;

/**
 * Told when a view's action has happened, with what it produced (may be null).
 */
public interface ActionCallback {
	void onAction(Object result);
}
