package com.ixrinix;

import com.jallaren.Setting;

/**
 * Server addresses of the DIY wallpaper upload and the shake message.
 */
public class Urls {
	/** Multipart upload of the cropped picture as "File"; a non-empty answer means it was taken. */
	public static final String WALLPAPER_UPLOAD = Setting.WebRoot + "ThemeDIY/UploadWallpaper.aspx";
	/** Posts FingerPrint, UserName, TalkerName and the encoded Message. */
	public static final String SHAKE_SEND = Setting.WebRoot + "api/decor/ShakeSend.aspx";
}
