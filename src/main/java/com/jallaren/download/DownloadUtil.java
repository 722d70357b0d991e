/*
 * Maps download URLs to local file names and folders, reports file sizes, and drives the download
 * flow for the launcher. startDownload looks up the "download" table and the disk. It opens an
 * existing file through openFile, or else shows the launcher's download window.
 * startDownloadService instead hands a URL to DownLoadService. openFile dispatches on the URL and
 * the type string, and openCenter applies themes, fonts and wallpapers. openCenter rebuilds a
 * font's path with getLocalFile from the URL and type alone, so that path must depend on nothing
 * else.
 */
package com.jallaren.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jallaren.QQDatabaseHelper;
import com.jallaren.R;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.SideBarAlbumStyle1;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.local.FontLocal;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.MobileTool.VedioUtil;
import com.fenravan.DecorCenter;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.favorstyle.util.MD5;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.Setting;
import com.garnetor.mobiletool.ZipToFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public class DownloadUtil {
    
    /**
     * Image extensions, compared with endsWith against the lower-cased URL, so entries must stay
     * lower case; a match sends the file to the wallpaper folder and keeps the extension in the
     * local name.
     */
    public static String[] image_end_files = new String[]{
        ".bmp",
        ".gif",
        ".jpeg",
        ".jpg",
        ".png",
    };
    /**
     * Audio and video extensions, tried only after the image list fails; a match keeps the
     * extension in the local name and places the file in the cache folder.
     */
    public static String[] vedio_end_files = new String[]{
        ".mp3",
        ".3gp",
        ".avi",
        ".m3u",
        ".m4a",
        ".m4b",
        ".m4p",
        ".m4u",
        ".m4v",
        ".mov",
        ".mp2",
        ".mp3",
        ".mpc",
        ".mpe",
        ".mpeg",
        ".mpg",
        ".mpg4",
        ".rmvb"
    };
    /**
     * 根据文件的url地址获取本地的文件完全路径
     * @param context
     * @param urlStr
     * @param type
     * @return
     */
    public static String getLocalFile(Context context,String urlStr,String type){
        // The folder is chosen in two passes: first by the URL's extension, then by the type
        // prefix, which overrides it. Only an image extension leads to the wallpaper folder, and
        // only a wall_vedio type to the video wallpaper folder. Example: ".../a.png" with type
        // null goes to the wallpaper folder, but with type "wall_1" it goes to the cache folder.
        String filedir = Setting.decorCachePath;
        String fileName = getLocalName(context,urlStr,type);
		boolean isHadFile = false;
    	int i = 0;
    	// This uses contains, not endsWith, so any URL with ".apk" anywhere in it skips the image
    	// and video checks.
    	if(urlStr.toLowerCase().contains(".apk")){//apk放到缓存目录
    		filedir = Setting.decorCachePath;
    		isHadFile = true;
    	}
    	if(!isHadFile){//图片单独放到另一个文件夹
			for (i = 0; i < image_end_files.length; i++) {
				if (urlStr.toLowerCase().endsWith(image_end_files[i])) {
					isHadFile = true;
					filedir = Setting.decorWallpaperPath;
					break;
				}
			}
    	}
    	if(!isHadFile){//视频放到缓存目录
			for (i = 0; i < vedio_end_files.length; i++) {
				if (urlStr.toLowerCase().endsWith(vedio_end_files[i])) {
					isHadFile = true;
					filedir = Setting.decorCachePath;
					break;
				}
			}
    	}
    	if(!isHadFile&&urlStr.toLowerCase().endsWith(".ttf")){//ttf字体放到缓存目录
			isHadFile = true;
			filedir = Setting.decorCachePath;
    	}
        
    	if(!isHadFile){
    		filedir = Setting.decorCachePath;
    	}
    	// wall_vedio must be tested before wall, because a "wall_vedio..." type also starts with
    	// "wall" and would otherwise land in the cache folder.
    	if(type!=null){
    		if(type.startsWith("theme")){
    			filedir = Setting.decorCachePath;
    		}else if(type.startsWith("font")){
    			filedir = Setting.decorCachePath;
    		}else if(type.startsWith("wall_vedio")){
    			filedir = Setting.decorWallpaperVedioPath;
    		}else if(type.startsWith("wall")){
    			filedir = Setting.decorCachePath;
    		}
    	}
    	// getLocalName can return a name with a leading slash, so slashes are stripped before
    	// joining; the folder string is joined directly and needs its own trailing separator.
    	return filedir+fileName.replace("/", "");
    }
    
    
    /**
     * Always sets the path, and sets a size string such as "1.50MB" only when the file exists;
     * read errors leave the size unset.
     */
    public static FileInfo getDetailFileInfo(Context context,String filePath,FileInfo fileInfo){
    	fileInfo.setPath(filePath);
    	File file = new File(filePath);
    	if(!file.exists()){
    		return fileInfo;
    	}else{
    		try {
    			FileInputStream fis = new FileInputStream(file);
    			// available() on a fresh stream is taken as the file length; for example, 1572864
    			// bytes / 1024 / 1024 = 1.5, formatted as "1.50MB".
    			fileInfo.setSize(Get2Float(""+((float)fis.available()/1024/1024))+"MB");
				fis.close();
			} catch (Exception e) {
			}
    	}
    	return fileInfo;
    }
    
    /**
     * Formats a numeric string to two decimals, so "1.5" gives "1.50"; null or empty gives "0.00",
     * and a non-numeric string throws NumberFormatException.
     */
    public static String Get2Float(String f_str)
    {
        if(f_str == null || "".equals(f_str))
        {
            return "0.00";
        }
        double f_val = Double.valueOf(f_str).doubleValue();
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(f_val);
    }
    
    /**
     * 获取本地的文件名称
     * @param context
     * @param urlStr
     * @param type
     * @return
     */
    public static String getLocalName(Context context,String urlStr,String type){
        try {
            // Takes the last path segment including its slash, such as "/pic.jpg"; a URL without
            // any slash makes substring(-1) throw, and the catch then returns the URL itself.
            String fileName = urlStr.substring(urlStr.lastIndexOf("/"));
    		boolean isHadFile = false;
        	int i = 0;
            // Type prefixes win over the URL: "UpdateVersion_3" gives "<app name>_3.apk" and
            // "memevedio_123" gives "123.apk". Only the second underscore-separated segment is
            // used, and it must exist.
            if(type!=null&&type.startsWith("UpdateVersion")){//如果是升级版本，直接返回 应用名_版本.apk
				return context.getString(R.string.share_app)+"_"+type.split("_")[1]+".apk";
            }else if(type!=null&&type.startsWith("memevedio")){//如果是下载视频，直接返回 id+".apk"文件
            	return type.split("_")[1]+".apk";
            }
            
            // A segment ending in ".apk" keeps its own name, with the slash removed here and again
            // in getLocalFile.
            if(fileName.endsWith(".apk")){//apk直接使用原文件名
            	return fileName.replace("/", "");
            }
            
        	// Every other name is built from the digest of the whole URL, so the same URL maps to
        	// the same file each time, while different URLs sharing a file name normally get
        	// different names.
        	String digest = MD5.getMessageDigest(urlStr.getBytes());
        	if(urlStr.toLowerCase().contains(".apk")){//url含apk时用摘要加.apk
        		fileName = digest+".apk";
        		isHadFile = true;
        	}
        	if(!isHadFile){//图片用摘要加原扩展名
				for (i = 0; i < image_end_files.length; i++) {
					if (urlStr.toLowerCase().endsWith(image_end_files[i])) {
						isHadFile = true;
						fileName = digest+image_end_files[i];
						break;
					}
				}
        	}
        	if(!isHadFile){//视频用摘要加原扩展名
				for (i = 0; i < vedio_end_files.length; i++) {
					if (urlStr.toLowerCase().endsWith(vedio_end_files[i])) {
						isHadFile = true;
						fileName = digest+vedio_end_files[i];
						break;
					}
				}
        	}
        	if(!isHadFile&&urlStr.toLowerCase().endsWith(".ttf")&&TextUtils.isEmpty(fileName)){//ttf字体用摘要加.ttf
    			fileName = digest+".ttf";
        	}
        	// Only the last 30 characters are kept so that the extension survives; a 36-character
        	// name, for example, drops its first 6.
        	if(fileName.length()>30){
        		fileName = fileName.substring(fileName.length()-30, fileName.length());
        	}
			return fileName;
		} catch (Exception e) {
			// Any exception yields the raw URL, which getLocalFile then uses with its slashes
			// removed.
			return urlStr;
		}
    }
    /**
     * 获取下载文件本地存在的大小MB
     * @param c
     * @param filePath
     * @return
     */
    public static String getFileSize(Context c,String filePath){
        // Returns megabytes with two decimals, or "0MB" when the file is missing or cannot be
        // opened.
        String strSize = "0MB";
    	File f=new File(filePath);
        if(f.exists()){
            FileInputStream fis=null;
            try {
                fis=new FileInputStream(f);
                strSize = Get2Float(""+((float)fis.available()/1024.0/1024.0))+"MB";
                fis.close();
            } catch (Exception e) {
            }

        } else{
            strSize="0MB";
        }
        return strSize;

    }
    /**
     * 获取下载文件本地存在的大小Byte
     * @param filePath
     * @return
     */
    public static float getFileSize(String filePath){
    	// Uses the same measurement as the MB variant but returns the raw byte count as a float,
    	// or 0 when the file is missing or unreadable.
    	float size = 0;
    	File f=new File(filePath);
        if(f.exists()){
            FileInputStream fis=null;
            try {
                fis=new FileInputStream(f);
                size = fis.available();
                fis.close();
            } catch (Exception e) {
            }

        }
        return size;

    }
    
    /**
     * 弹窗确认后下载apk
     * @param strUrl
     * @param context
     */
    public static void downloadGGapk(final String strUrl,final Context context) {
   		// Asks for confirmation before fetching an apk. Yes runs startDownload with an empty type
   		// and the window shown, no cancels the dialog, and each answer is logged as an analytics
   		// event.
   		CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitle(context.getString(R.string.ex_download_tips))
        .setMessage(context.getString(R.string.tip_web_download))
        .setIconId(R.drawable.icon_question)
        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadUtil.startDownload(strUrl,"",true,context);
                MobclickAgent.onEvent(context, "Download_Yes");
            }
        })
        .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                MobclickAgent.onEvent(context, "Download_Yo");
            }
        })
        .show();
	}
    /**
     * 开始下载，如果已经下载订阅，如果文件已经存在则直接打开
     * @param url
     * @param type
     * @param isShowWnd
     * @param context
     */
    public static void startDownload(String url,final String type,boolean isShowWnd,final Context context){
    	try {
			// Opens the database on each call; any exception in the whole flow is swallowed, so
			// the caller gets no sign of failure.
			QQDatabaseHelper qqDBHelper = new QQDatabaseHelper(context);
			SQLiteDatabase db = qqDBHelper.getWritableDatabase();
	    	// A row for this URL means it is already in the download table; only the first row is
	    	// read.
	    	Cursor cursor = db.query("download", DownloadManageDB.COLUMUS, "url =?", new String[]{url}, null, null, null);
	    	if(cursor.getCount()>0){
					if(cursor.moveToNext()){
						String path = cursor.getString(cursor.getColumnIndex("path"));
						String name = cursor.getString(cursor.getColumnIndex("name"));
						// An empty stored path falls back to the same computed location that new
						// downloads use.
						if (TextUtils.isEmpty(path)) {
							path = DownloadUtil.getLocalFile(context,
									url, type);
						}
						File file = new File(path);
			            // An existing file is opened directly instead of being fetched again;
			            // otherwise the launcher's download window is shown for the URL.
			            if(file.exists()){
			            	FileInfo fileInfo = new FileInfo();
			            	fileInfo.setUrl(url);
			            	fileInfo.setType(type);
			            	fileInfo.setTitle(name);
			            	fileInfo.setPath(path);
			            	DownloadUtil.openFile(fileInfo,context);
			            }else{
			            	Launcher.getInstance(context).showDownloadSuspensionWnd(url, type, isShowWnd,context);
			            }
					}
	    	}else{
				String path = DownloadUtil.getLocalFile(context,url,type);
				if (path != null) {
					final File file = new File(path);
					// A file already on disk without a table row triggers a question: yes deletes
					// it and then shows the download window, while no leaves the file alone and
					// starts nothing.
					if (file.exists()) {
						CommonDialog commonDialog = new CommonDialog(context);
						commonDialog.setTitle(
								context.getString(R.string.download_tip))
								.setMessage(
										context.getString(R.string.download_file_msg))
								.setPositiveButton(context.getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												file.delete();
												Launcher.getInstance(context).showDownloadSuspensionWnd(url, type, isShowWnd,context);
											}
										})
								.setNegativeButton(context.getString(R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
					} else {
						Launcher.getInstance(context).showDownloadSuspensionWnd(url, type, isShowWnd,context);
					}
				}
	    	}
	    	db.close();
		} catch (Exception e) {
		}
    }
    /**
     * 开始下载服务
     * @param url
     * @param type
     * @param context
     * @param isShowWnd
     */
    public static void startDownloadService(String url,String type,Context context,boolean isShowWnd){
        // Passes the request as extras under the keys "url", "type" and "isShowWnd", which the
        // service must read under the same names.
        Intent service=new Intent();
    	service.setClass(context, DownLoadService.class);						
    	Bundle bundleIC=new Bundle();
    	bundleIC.putString("url", url);
    	bundleIC.putString("type", type);
    	bundleIC.putBoolean("isShowWnd", isShowWnd);
    	service.putExtras(bundleIC);
    	context.startService(service);
    }
    
    /**
     * Reuses the window registered as "DownloadWnd" by bringing it to the front, or else creates
     * and registers a new one; returns null when there is no launcher instance.
     */
    public static DownloadWnd goDownloadManagerWnd(Context context){
    	DownloadWnd tmpWnd = null;
		if (Launcher.getInstance(context) != null) {

			BaseWindow backWnd = MenuBarBase.hasWndExis(context,
					"DownloadWnd");
			if (backWnd != null) {
				tmpWnd = (DownloadWnd) backWnd.getSuperWindow();
			}

			if (tmpWnd != null) {
				backWnd.bringToFront();
				backWnd.setVisibility(View.VISIBLE);
			} else {
				// The cast requires the context to be the Launcher itself; any other context
				// throws ClassCastException.
				tmpWnd = new DownloadWnd(context,
						((Launcher) context).getWindowLp());
				if (Launcher.getInstance(context) != null)
					Launcher.getInstance(context)
							.CreateWindow(
									tmpWnd,
									"DownloadWnd",
									context.getString(R.string.downloadwnd), "");
			}
		}
		return tmpWnd;
    }
    /**
     * 获取已打开的下载管理窗口
     * @param context
     * @return
     */
    public static DownloadWnd getDownloadManagerWnd(Context context){
    	// Unlike goDownloadManagerWnd, this never creates or shows a window and returns null when
    	// none is open.
    	DownloadWnd tmpWnd = null;
		if (Launcher.getInstance(context) != null) {

			BaseWindow backWnd = MenuBarBase.hasWndExis(context,
					"DownloadWnd");
			if (backWnd != null) {
				tmpWnd = (DownloadWnd) backWnd.getSuperWindow();
			}

		}
		return tmpWnd;
    }
    
    /**
     * Reads the package name from an apk file on disk; returns null when the archive cannot be
     * parsed.
     */
    public static String getPackageName(Context context,String fileName){
		final PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(fileName,
				PackageManager.GET_ACTIVITIES);
		if (pkgInfo != null) {
			return pkgInfo.applicationInfo.packageName;
		}
    	return null;
    }
    
    
    /**
     * 打开下载文件
     * @param fileInfo
     * @param context
     */
    public static void openFile(FileInfo fileInfo,Context context){
        // Nothing happens when the file is missing. The URL check runs before any type check, so a
        // sound resource is handled as one whatever its type.
        File file=new File(fileInfo.getPath());
        if(file.exists()){
          //打开文件
        	String downTypeLower = fileInfo.getUrl().toLowerCase(Locale.getDefault());
        	if(downTypeLower.contains("/resource/sound/")){
        		try {
                	// Sound packs are zips extracted into the app folder; only after that are the
                	// message shown and the alarm set to "VoiceAlarm", and an extraction failure
                	// returns before either.
                	ZipToFile.upZipFile(fileInfo.getPath(), Setting.CurrentAppPath);
                	Setting.ShowMessage(context, context
							.getString(R.string.WebAlarmSetSuccess));
                	//将解压到的闹铃名字设置到相应路径下
                	if(Launcher.getInstance(context)!=null){
	        			Launcher.getInstance(context).setAlarmBeep("VoiceAlarm");
                	}
				} catch (Exception e) {
					return;
				}
        	}else if(fileInfo.getType().startsWith("theme")||fileInfo.getType().startsWith("font")||fileInfo.getType().startsWith("wall_vedio")||fileInfo.getType().startsWith("wall")){
        		// These type branches need a non-null type; an empty type, as downloadGGapk
        		// passes, matches none of them and reaches the generic open.
        		openCenter(fileInfo, context);
        	}else if(fileInfo.getType().startsWith("SetPhotoFromWeb")){
				// 将fileInfo.getPath()的图片复制到CurrentAppPath+"webpicframe.jpg"
				String path = fileInfo.getPath();
				// The picture is copied to the fixed file webpicframe.jpg, which is what the
				// launcher receives; a failed copy is ignored and the launcher is still pointed at
				// that file.
				FileOperate fo = new FileOperate();
				try {
					fo.copyFile(new File(path), new File(Setting.CurrentAppPath
							+ "webpicframe.jpg"));
				} catch (Exception e) {
				}
				if (Launcher.getInstance(context)!= null) {
					Launcher.getInstance(context)
							.SetPhotoFromWeb(
									SideBarAlbumStyle1.control_id,
									Setting.CurrentAppPath + "webpicframe.jpg");
				}

			} else{
				// Every other download is opened through DownLoadService.
				DownLoadService.openFile(context,file);
			}
        }
    }
    
    //按类型应用主题、字体、视频壁纸或壁纸
    public static void openCenter(FileInfo fileInfo,Context context){
		// Branch order matters: "wall_vedio" is tested before "wall", which it also starts with.
		if(fileInfo.getType().startsWith("theme")){
			Execute.deleteFile(fileInfo.getPath());
			Execute.zipApk(fileInfo.getPath());
        	Setting.getResourceForLocal(context);
			Execute.applyTransTheme(context, fileInfo.getTitle());
		}else if(fileInfo.getType().startsWith("font")){
			DecorCenter.DecorWallpaperInfo decorWallpaperInfo = new DecorCenter.DecorWallpaperInfo();
			// Font types carry '|'-separated fields: "font|Serif|img" gives photoName "Serif" and
			// sImageUrl "img", and fewer than three fields throws ArrayIndexOutOfBoundsException.
			decorWallpaperInfo.photoName = fileInfo.getType().split("\\|")[1];
			// dirName is the computed cache path for this URL and type, and it also becomes the
			// current-font config value and the reset key suffix.
			decorWallpaperInfo.dirName = getLocalFile(context,fileInfo.getUrl(),fileInfo.getType());
			decorWallpaperInfo.sImageUrl = fileInfo.getType().split("\\|")[2];
        	FontLocal.addlist(context,decorWallpaperInfo);
			Setting.SetConfig(context,"DecorCurrentFont",decorWallpaperInfo.dirName);
        	Setting.ReSet(context, "DecorCurrentFont_"+decorWallpaperInfo.dirName);
		}else if(fileInfo.getType().startsWith("wall_vedio")){
			VedioUtil.setVedioWallpaperPath(context, fileInfo.getPath());
		}else if(fileInfo.getType().startsWith("wall")){
			// Without a launcher instance, the wallpaper is quietly left unchanged.
			if(Launcher.getInstance(context)!=null)
				Launcher.getInstance(context).setWallPaper(fileInfo.getPath());
		}
    }
}
