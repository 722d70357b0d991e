package com.jallaren.download;

/**
 * One download of the download manager: where it comes from and goes to, what kind of file it is
 * (the type, e.g. "theme|title|image url"), its state (a CommonDownload state, or "0"/"1" once
 * finished) and its progress.
 */
public class FileInfo {
	private String url = "";
	private String name = "";
	private String title = "";
	private String imgUrl = "";
	private String type = "";
	private String status = "";
	private String path = "";
	private String packageName = "";
	/** The finished size as shown in the list. */
	private String size = "";
	private String currentSize = "0";
	private String totalSize = "0";
	private int progress = 0;
	private boolean selected = false;
	/** Whether the download shows its progress window. */
	private boolean showWnd = false;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(String currentSize) {
		this.currentSize = currentSize;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isShowWnd() {
		return showWnd;
	}

	public void setShowWnd(boolean showWnd) {
		this.showWnd = showWnd;
	}
}
