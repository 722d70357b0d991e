package com.velneno.mobilecircle.tool;

/**
 * A step that a text view runs again and again while it has focus (an animated face, ...),
 * before it is redrawn.
 */
public interface PeriodicTask {
	void run();
}
