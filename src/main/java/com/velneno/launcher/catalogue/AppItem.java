package com.velneno.launcher.catalogue;

import android.graphics.drawable.Drawable;

/**
 * One app row of the catalogue group list, keyed by its flattened component name.
 */
public class AppItem {
	public String componentName;
	public Drawable icon;
	public String title;
	public boolean checked;
}
