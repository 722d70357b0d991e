package com.jallaren.mobilecircle.entity;

import java.util.List;

/**
 * The video-wallpaper ad list (read from JSON): each entry an app with its picture and download.
 */
public class ADInfo {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String picUrl;
		private String appName;
		private String apkUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public String getAppName() {
			return appName;
		}

		public String getApkUrl() {
			return apkUrl;
		}
	}
}
