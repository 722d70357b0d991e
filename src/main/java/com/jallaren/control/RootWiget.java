package com.jallaren.control;

/**
 * A desktop widget of this app (the SideBar* views), as the desktop talks to it.
 */
public interface RootWiget {
	/** The widget was clicked. */
	void onClick();

	/** Reload what the widget shows. */
	void refresh();

	/** Apply the current desktop effect (colour, transparency) to the widget. */
	void adjustEffect();

	/** The widget was long pressed. */
	default void onLongClick() {
	}
}
