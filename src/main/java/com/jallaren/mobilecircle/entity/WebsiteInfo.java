package com.jallaren.mobilecircle.entity;

/**
 * A recommended website or app (an app to install for coins, a banner ad).
 */
public class WebsiteInfo {
	private String id;
	private String title;
	private String url;
	private String imageUrl;
	private String banner;
	private String downloadImgUrl;
	private String pkg;
	private String size;
	private String tips;
	private String coins;
	private String bean;
	private String detail;
	private String downcount;
	private int installStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getDownloadImgUrl() {
		return downloadImgUrl;
	}

	public void setDownloadImgUrl(String downloadImgUrl) {
		this.downloadImgUrl = downloadImgUrl;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDowncount(String downcount) {
		this.downcount = downcount;
	}

	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}
}
