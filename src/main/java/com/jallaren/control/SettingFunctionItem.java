package com.jallaren.control;

/**
 * One switch of the control panel: its name, its tag (the switch key), its current state and the
 * first of its state drawables (state n is drawn with resId + n).
 */
public class SettingFunctionItem {
	private String name;
	private String tag;
	private int status;
	private int resId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
