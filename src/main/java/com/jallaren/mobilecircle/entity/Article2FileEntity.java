package com.jallaren.mobilecircle.entity;

/**
 * One file (picture, voice or video) attached to an article.
 */
public class Article2FileEntity {
	private String mUrl;
	private String mSmallUrl;
	private String mFileSize;
	private String mExt;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmSmallUrl() {
		return mSmallUrl;
	}

	public void setmSmallUrl(String mSmallUrl) {
		this.mSmallUrl = mSmallUrl;
	}

	public void setmFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}

	public String getmExt() {
		return mExt;
	}

	public void setmExt(String mExt) {
		this.mExt = mExt;
	}
}
