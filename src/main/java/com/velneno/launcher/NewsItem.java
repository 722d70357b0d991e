package com.velneno.launcher;

/**
 * A desktop news entry that arrived by push.
 */
public class NewsItem {
	private String title;
	private String detail;
	private String imageUrl;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
