package com.jallaren.mobilecircle.imageloader;

/**
 * A folder holding pictures: its path, its first picture (the cover) and how many it holds.
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	/** Also takes the folder's name from the last part of its path. */
	public void setDir(String dir) {
		this.dir = dir;
		this.name = dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
