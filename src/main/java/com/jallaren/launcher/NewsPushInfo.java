package com.jallaren.launcher;

/**
 * A pushed news item waiting to be shown in the news pop-up (the fields of the
 * "com.receive.news" broadcast).
 */
public class NewsPushInfo {
	private String title;
	private String detail;
	private String imageUrl;
	private String url;

	public NewsPushInfo(String title, String detail, String imageUrl, String url) {
		this.title = title;
		this.detail = detail;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
