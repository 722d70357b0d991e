package com.jallaren.launcher;

/**
 * The desktop grid: how many columns and rows a screen has in portrait and in landscape.
 */
public class GridSize {
	private static final int PORTRAIT_COLUMNS = 4;
	private static final int PORTRAIT_ROWS = 6;
	private static final int LANDSCAPE_COLUMNS = 8;
	private static final int LANDSCAPE_ROWS = 4;

	public static int columns(boolean portrait) {
		return portrait ? PORTRAIT_COLUMNS : LANDSCAPE_COLUMNS;
	}

	public static int rows(boolean portrait) {
		return portrait ? PORTRAIT_ROWS : LANDSCAPE_ROWS;
	}
}
