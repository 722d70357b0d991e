/*
 * Applies a theme passed in the launching intent, then closes at once without showing anything.
 * onCreate hands the intent to GetThemeData. When the intent carries a ThemeData parcel,
 * GetThemeData stores its name and package in Setting's static fields and copies theme resources
 * into the app cache. It then resets font, style, icon-mask and wallpaper settings through
 * SetConfig and broadcasts "com.moban.theme.changed". Without that parcel it only checks the
 * "Para" extra for a font request. These steps run in a fixed order inside a single try, and an
 * exception stops the remaining steps without undoing the ones already done.
 */
package com.jallaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallaren.MobileTool.ThemeData;
import com.garnetor.data.FileUtils;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.Setting;

import java.io.File;

public class ScreenLoader extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		GetThemeData(intent);
		// finish() runs whatever GetThemeData returns, so this activity never stays on screen.
		finish();
	}

	private void copyThemeRes() {
		// The copy has two stages: files under the external card directory first move to
		// Setting.SDCardDir, then that directory is mirrored into the app cache.
		File dir = new File(Setting.GetExternCard(this) + "/theme_res/win/");
		File desk_dir = new File(Setting.SDCardDir + "/theme_res/win/");
		if (dir.exists()) {
			try {
				FileUtils.copyDirectory(dir, desk_dir);
				FileOperate op = new FileOperate();
				// The source is deleted only after copyDirectory returns without throwing; on any
				// exception it stays in place and the error is dropped.
				op.deleteDir(dir);
			} catch (Exception e) {
			}
		}
		File dir1 = new File(getCacheDir() + "/theme_res/win/");
		// The cache copy is emptied first so files from an earlier theme do not mix with the new
		// ones, and then it is recreated.
		FileUtils.deleteDir(dir1.getAbsolutePath());
		if (!dir1.exists()) {
			dir1.mkdirs();
		}
		if (desk_dir.exists()) {
			try {
				FileUtils.copyDirectory(desk_dir, dir1);
				// sDatapath is repointed to the cache copy only when the SD card directory exists
				// and the copy succeeded; otherwise it keeps its old value.
				Setting.sDatapath = dir1.getPath();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 升级字体
	 */
	private void updateFonts() {
		Intent intent = getIntent();
		String pushData = intent.getStringExtra("Para");
		// The prefix "DecorCurrentFont_" is 17 characters long, so "DecorCurrentFont_Song" stores
		// "Song". "DecorCurrentFont_Delete" stores an empty string instead.
		if ((pushData != null) && (pushData.startsWith("DecorCurrentFont_"))) {
			Setting.SetConfig(this, "DecorCurrentFont",
					(pushData.equals("DecorCurrentFont_Delete")) ? "" : pushData.substring(17));
		}

	}

	private boolean GetThemeData(Intent intent) {
		try {
			// The same extra key is used to detect the parcel and to read it.
			if ((intent != null) && (intent.hasExtra("{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}"))) {
				ThemeData data = (ThemeData) intent
						.getParcelableExtra("{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}");
				boolean isDisableRestart = intent.getBooleanExtra("ScreenLoader.DISABLE_RESTART",
						false);
				Setting.ThemeName = data.Name;
				Setting.ThemePackage = data.Package;
				Setting.hasChangeSystemWall = false;
				Setting.isFirstRun = true;
				// 拷贝SD卡上的主题文件
				copyThemeRes();
				// 设置主题名称
				Setting.SetConfig(this, "ThemeName", Setting.ThemeName);
				Setting.SetConfig(this, "ThemePackage", Setting.ThemePackage);
				// These are substring tests, so a package name containing both markers is saved
				// under both keys.
				if (Setting.ThemePackage.contains("windowsstyle")) {
					Setting.SetConfig(this, "ThemePackageForWindows", Setting.ThemePackage);
				}
				if (Setting.ThemePackage.contains("favorstyle")) {
					Setting.SetConfig(this, "ThemePackageForFavor", Setting.ThemePackage);
				}
				// 默认情况重置字体
				if (Setting.ThemePackage.contains("windowsstyle")) {
					Setting.SetConfig(this, "DesktopFontColor", "");
					Setting.SetConfig(this, "DesktopFontBold", "");
					Setting.SetConfig(this, "DesktopFontUnderLine", "");
					Setting.SetConfig(this, "DesktopFontItalic", "");
					Setting.SetConfig(this, "DesktopFontShadow", "");
					Setting.SetConfig(this, "DesktopFontSize", "");
				}
				// 重置系统风格
				if (Setting.style != Setting.SystemStyle.Windows10) {
					// Any style other than Windows10 is collapsed to DefaultWindow and saved as
					// "4"; Windows10 is kept and saved as "5".
					Setting.SetConfig(this, "SystemStyle", "4");
					Setting.style = Setting.SystemStyle.DefaultWindow;
				} else {
					Setting.SetConfig(this, "SystemStyle", "5");
					Setting.style = Setting.SystemStyle.Windows10;
				}
				// 设置图标和壁纸为默认
				loadThemeInfo();
				// 删除图标和壁纸
				Setting.deleteSettedIconsAndWallpaper(this);
				// 删除壁纸并广播主题已变更
				RunDesktopEx(isDisableRestart);
				// The method returns true only when the whole theme path completes. The font check
				// below runs only when no theme parcel was given.
				return true;
			}
			// 升级字体
			updateFonts();
		} catch (Exception e) {
		}
		return false;
	}

	private void loadThemeInfo() {
		// 字体为默认字体
		Setting.CurrentFontName = "";
		// Each reset updates both the static Setting field and its saved config, so memory and
		// storage agree before Setting.loadThemeInfo reloads.
		Setting.SetConfig(this, "CurrentFontName", Setting.CurrentFontName);
		// 设置默认的壁纸
		Setting.SetConfig(this, "DecorCurrentWallpaper", "");
		// 设置默认的字体
		Setting.SetConfig(this, "DecorCurrentFont", "");
		Setting.isShowIconMask = true;// 默认显示图标蒙板
		Setting.SetConfig(this, "isShowIconMask", Setting.isShowIconMask);
		Setting.setMenuStatus("isShowIconMask", Setting.isShowIconMask);
		Setting.isShowWorkspaceText = true;// 工作桌面标题文字的显示隐藏
		Setting.SetConfig(this, "isShowWorkspaceText", Setting.isShowWorkspaceText);
		Setting.SetConfig(this, "FAVOR_SET_WALLPAPER", "true");
		// 清除图片文件
		File file = new File(Setting.CurrentAppPath + "bg_v.jpg");
		if (file.exists()) {
			file.delete();
		}
		// 再次加载
		Setting.loadThemeInfo(this);
	}

	/**
	 * 删除壁纸并广播主题已变更
	 */
	private void RunDesktopEx(boolean isDisableRestart) {
		Setting.DeleteWallPaper(this);
		Intent intent = new Intent();
		// The broadcast carries no extras; receivers learn only that the theme changed.
		intent.setAction("com.moban.theme.changed");
		sendBroadcast(intent);
	}
}
