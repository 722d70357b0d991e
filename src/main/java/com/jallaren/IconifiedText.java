/*
 * Holds a named item with a modification time and size that can be sorted. compareTo reads the
 * shared static sort settings in MyComputer, so the order of a sort depends on their values at the
 * moment it runs.
 */
package com.jallaren;

import java.io.Serializable;
import java.util.Locale;

public class IconifiedText implements Comparable<IconifiedText>,
		Serializable {

	public String mText = "";
	public String modifyDate = "";
	public String fileSize = "";
	public boolean isSelsed = false;

	public IconifiedText(String text, long ModifyTime,
			long FileSize) {
		// Both numbers are zero-padded to 15 digits so that string comparison follows numeric
		// order for non-negative values. For example, 9 becomes "000000000000009" and sorts before
		// "000000000000010", whereas "9" would sort after "10".
		fileSize = String.format("%015d", FileSize);
		modifyDate = String.format("%015d", ModifyTime);
		mText = text;
	}

	public String getText() {
		return mText;
	}

	private String getFileSize() {
		return fileSize;
	}

	private String getModifyDate() {
		return modifyDate;
	}

	@Override
	public int compareTo(IconifiedText o) {
		// Any sortType other than "SortByDate" or "SortBySize" sorts by text, ignoring case under
		// the default locale. Any order other than "SortASC" gives descending order.
		if (MyComputer.sortType.equals("SortByDate")) {
			if (MyComputer.sortSequcenceType.equals("SortASC"))
				return this.getModifyDate().compareTo(o.getModifyDate());
			else
				return o.getModifyDate().compareTo(this.getModifyDate());
		} else if (MyComputer.sortType.equals("SortBySize")) {
			if (MyComputer.sortSequcenceType.equals("SortASC"))
				return this.getFileSize().compareTo(o.getFileSize());
			else
				return o.getFileSize().compareTo(this.getFileSize());
		} else {
			if (MyComputer.sortSequcenceType.equals("SortASC"))
				return this
						.mText
						.toLowerCase(Locale.getDefault())
						.compareTo(
								o.getText().toLowerCase(Locale.getDefault()));
			else
				return o
						.getText()
						.toLowerCase(Locale.getDefault())
						.compareTo(
								this.getText().toLowerCase(Locale.getDefault()));
		}
	}
}
