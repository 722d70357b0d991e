package com.jallaren.mobilecircle.videoloader;

/**
 * One video on the device, as the media store lists it.
 */
public class Video {
	private String title;
	private String path;

	public Video(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
}
