package com.jallaren.mobilecircle.entity;

/**
 * A banner picture and the link it opens.
 */
public class Banner {
	public String imgUrl;
	public String url;

	public Banner(String imgUrl, String url) {
		this.imgUrl = imgUrl;
		this.url = url;
	}
}
