package com.ixrinix;

/**
 * One face: the code written into the text (the file name in brackets, "[smile]" for
 * smile.png) and the path of its picture.
 */
public class FaceItem {
	private String code;
	private String icon;

	public FaceItem(String code, String icon) {
		this.code = code;
		this.icon = icon;
	}

	public String getCode() {
		return code;
	}

	public String getIcon() {
		return icon;
	}
}
