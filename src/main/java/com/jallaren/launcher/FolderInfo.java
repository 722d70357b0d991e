package com.jallaren.launcher;

/**
 * A folder on the desktop: a user folder or a live folder.
 */
public class FolderInfo extends ItemInfo {
	/** Whether the folder is open. */
	public boolean opened;
	/** The folder name. */
	public CharSequence title;
}
