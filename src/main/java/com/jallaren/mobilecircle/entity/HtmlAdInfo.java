package com.jallaren.mobilecircle.entity;

/**
 * A book-style custom ad shown in the feed.
 */
public class HtmlAdInfo {
	private String infotype;
	private String link;
	private String imgurl;
	private int imagewidth;
	private int imageheight;
	private String bookname;
	private String authorname;
	private String categoryname;
	private String categoryurl;
	private String introuction;
	private String coins;

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setImagewidth(int imagewidth) {
		this.imagewidth = imagewidth;
	}

	public void setImageheight(int imageheight) {
		this.imageheight = imageheight;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCategoryurl() {
		return categoryurl;
	}

	public void setCategoryurl(String categoryurl) {
		this.categoryurl = categoryurl;
	}

	public String getIntrouction() {
		return introuction;
	}

	public void setIntrouction(String introuction) {
		this.introuction = introuction;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}
}
