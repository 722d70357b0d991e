/*
 * Runs an Android service that keeps at most three downloads started at once and queues the rest
 * as waiting. Start intents carry extras named url, type, status and isShowWnd. Tasks live in the
 * static lists mCommonDownloads and mUrls, which are always added to in pairs so that index i of
 * one matches index i of the other. Each CommonDownload reports back through this service's
 * listener callbacks. Those callbacks update DownloadManageDB, forward events to the per-url
 * listener and the window listener, and on completion promote the next waiting task. Clients reach
 * the instance by binding and calling MyBind.getService().
 */
package com.jallaren.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.garnetor.mobiletool.Execute;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadService extends Service implements
		CommonDownload.DownloadListener
{
	private MyBind myBind = new MyBind();

	@Override
	public IBinder onBind(Intent intent)
	{
		return myBind;
	}

	/**
	 * Binder returned from onBind; it exposes only the running service instance, so bound clients
	 * call its public methods directly.
	 */
	public class MyBind extends Binder
	{
		public DownLoadService getService()
		{
			return DownLoadService.this;
		}
	}

	/**
	 * The task list and mUrls are parallel lists, and getCommonDownload relies on their entries
	 * sharing an index.
	 */
	static List<CommonDownload> mCommonDownloads = new ArrayList<CommonDownload>();
	static Map<String, CommonDownload.DownloadListener> mCommonDownloadListeners = Collections
			.synchronizedMap(new HashMap<String, CommonDownload.DownloadListener>());
	/**
	 * In-memory FileInfo per url; onFileSizeListencer reads isShowWnd from here to decide whether
	 * the window listener gets progress.
	 */
	public static Map<String, FileInfo> mCommonDownloadFileInfos = Collections
			.synchronizedMap(new HashMap<String, FileInfo>());
	static List<String> mUrls = new ArrayList<String>();
	protected Context mContext;
	@Override
	public void onCreate()
	{
		super.onCreate();
		mContext = DownLoadService.this.getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent == null)
		{
			return super.onStartCommand(intent, START_FLAG_REDELIVERY | START_FLAG_RETRY,
					startId);
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null)
		{
			return super.onStartCommand(intent, START_FLAG_REDELIVERY | START_FLAG_RETRY,
					startId);
		}
		String url = bundle.getString("url");
		String type = bundle.getString("type");
		String status = bundle.getString("status");
		boolean isWnd = bundle.getBoolean("isShowWnd");
		CommonDownload commonDown = getCommonDownload(url);
		// A repeated start for a known paused task resumes it, and the isDownloading check below
		// then returns without creating a second task.
		if(commonDown != null && commonDown.isPause())
		{
			commonDown.contuned();
		}
		if (TextUtils.isEmpty(url)||isDownloading(url))
		{// 已经存在则不在下载了
			return super.onStartCommand(intent, START_FLAG_REDELIVERY | START_FLAG_RETRY,
					startId);
		}
		// When three tasks are already started, a plain request is queued as waiting and recorded
		// in the database as DOWNLOAD_WAIT. A request that carries a status adds nothing here.
		if(!isAllowDownloadNext())
		{//不能再下载了，等待
			if (TextUtils.isEmpty(status)&&!TextUtils.isEmpty(url))
			{//不是安装后要求继续
				CommonDownload commonDownload = new CommonDownload(
						mContext, url, type, false);
				commonDownload.setWaitting(true);
				commonDownload.setStart(false);
				commonDownload.setDownloadListener(DownLoadService.this);
				mCommonDownloads.add(commonDownload);
				mUrls.add(url);
				insertDB(url, CommonDownload.DOWNLOAD_WAIT, type, isWnd);
			}
			return super.onStartCommand(intent, START_FLAG_REDELIVERY | START_FLAG_RETRY,
					startId);
		}
		CommonDownload commonDownload = new CommonDownload(mContext,
				url, type, false);
		// The size is read before the new task is added. The first task keeps CommonDownload's
		// default thread count, and any task added while others exist gets 2.
		if(mCommonDownloads != null && mCommonDownloads.size()>0)
		{//其他在下载，就多线程下载
			commonDownload.setThreadCount(2);
		}
		commonDownload.setDownloadListener(DownLoadService.this);
		mCommonDownloads.add(commonDownload);
		mUrls.add(url);
		// A non-empty status restores an earlier task. It is started first, and if the saved
		// status was pause or wait it is paused at once and marked waiting. Its FileInfo goes only
		// into the in-memory map, with no database insert.
		if (!TextUtils.isEmpty(status)) {// 是安装后要求继续
			commonDownload.startDownload();
			commonDownload.setStart(true);
			//首次进入时，或则启动时改变状态
			if(status.equals(CommonDownload.DOWNLOAD_PAUSE)||status.equals(CommonDownload.DOWNLOAD_WAIT))
			{
				commonDownload.setStart(false);
				commonDownload.pause();
				commonDownload.setWaitting(true);
			}
			FileInfo fileInfo = createFileInfo(url, status, type, isWnd);
			mCommonDownloadFileInfos.put(url, fileInfo);
		} else {//线程下载
			if(isAllowDownloadNext())
			{
				commonDownload.setStart(true);
				commonDownload.startDownload();

				insertDB(url, CommonDownload.DOWNLOAD_RUNNING, type, isWnd);
			}
			else
			{//不能再下载了，等待
				commonDownload.setStart(false);

				insertDB(url, CommonDownload.DOWNLOAD_WAIT, type, isWnd);
				commonDownload.setWaitting(true);
			}

		}
		return super.onStartCommand(intent, START_FLAG_REDELIVERY | START_FLAG_RETRY, startId);
	} 
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	/**
	 * True for any registered url, whether running, paused or waiting, because mUrls keeps an
	 * entry until the task is deleted.
	 */
	public static boolean isDownloading(String url)
	{
		if (mUrls != null && mUrls.size() > 0)
		{
			if (url != null)
			{
				for (int j = 0; j < mUrls.size(); j++)
				{
					if (url.equals(mUrls.get(j)))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// 是否允许开始下一个任务
	public boolean isAllowDownloadNext() {
		int count = getDownloadTaskCount();
		if (count >= 3) // 3表示可以下载3个文件
			return false;
		else
			return true;
	}
	// 获得正在下载的任务个数
	public int getDownloadTaskCount() {
		int count = 0;
		if (mCommonDownloads != null)
		{
			for (CommonDownload commonDownload : mCommonDownloads)
			{
				if (commonDownload.isStart())
				{
					count++;
				}
			}
		}
		return count;
	}
	/* 将将下载任务信息插入到数据库 */
	private void insertDB(String url, String status, String type, boolean isWnd) {
		FileInfo fileInfo = createFileInfo(url, status, type, isWnd);
		DownloadManageDB db = new DownloadManageDB(mContext);
		db.insert(fileInfo);
		mCommonDownloadFileInfos.put(url, fileInfo);
	}
	/**
	 * A type beginning with theme or font can carry extra fields separated by pipes. For example,
	 * "theme|Blue|img" gives the title "Blue" and the image url "img", while plain "theme" sets
	 * neither.
	 */
	private FileInfo createFileInfo(String url, String status, String type,
			boolean isWnd) {
		FileInfo fileInfo = new FileInfo();
		String name = DownloadUtil.getLocalName(this, url, type);
		fileInfo.setUrl(url);
		fileInfo.setName(name);
		fileInfo.setType(type);
		fileInfo.setStatus(status);
		fileInfo.setShowWnd(isWnd);
		String path = DownloadUtil.getLocalFile(this, url, type);
		fileInfo.setPath(path);
		if(fileInfo.getType().startsWith("theme")||fileInfo.getType().startsWith("font"))
		{
			String [] str = fileInfo.getType().split("\\|");
			if(str.length > 1)
			{
				fileInfo.setTitle(fileInfo.getType().split("\\|")[1]);
			}
			if(str.length > 2)
			{
				fileInfo.setImgUrl(fileInfo.getType().split("\\|")[2]);
			}
		}
		return fileInfo;
	}

	/***
	 * 添加监听
	 ***/
	public void setOnDownloadListener(String url,
			CommonDownload.DownloadListener downloadListener) {
		deleteDownloadListener(url);
		mCommonDownloadListeners.put(url, downloadListener);
	}
	/* 清除下载监听 */
	public void clearDownloadListener() {
		if (mCommonDownloadListeners != null) {
			mCommonDownloadListeners.clear();
		}
	}
	/*删除该url的下载监听*/
	public void deleteDownloadListener(String url)
	{
		if (mCommonDownloadListeners.get(url) != null) {
			mCommonDownloadListeners.remove(url);
		}
	}
	/***
	 * 删除下载任务
	 ***/
	public void deleteDownloadTask(String url) 
	{
		if(url == null) return;
		if(mCommonDownloads != null&&getCommonDownload(url)!=null)
		{
			CommonDownload commonDownload = getCommonDownload(url);
			mCommonDownloads.remove(commonDownload);
			commonDownload.cancel();
		}
		mCommonDownloadFileInfos.remove(url);
		if( mUrls != null)
		{
			mUrls.remove(url);
		}
		if(mCommonDownloadListeners != null)
		{
			mCommonDownloadListeners.remove(url);
		}
	}
	/***
	 * 暂停下载任务
	 ***/
	public void onPauseDownload(String url) {
		CommonDownload commonDownload = getCommonDownload(url);
		if (commonDownload != null) {
			commonDownload.pause();
			commonDownload.setStart(false);
		}
	}
	/***
	 * 继续下载任务
	 ***/
	public void onResumeDownload(String url) {
		// Resumes only while fewer than three tasks are started; otherwise the call changes
		// nothing.
		CommonDownload commonDownload = getCommonDownload(url);
		if (commonDownload != null)
		{
			if(isAllowDownloadNext())
			{
				commonDownload.contuned();
				commonDownload.setWaitting(false);
				commonDownload.setStart(true);
			}
		}
	}
	/* 删除下载任务 */
	public void onDeleteDownload(String url) {
		CommonDownload commonDownload = getCommonDownload(url);
		if (commonDownload != null) {
			commonDownload.cancel();
			mCommonDownloads.remove(commonDownload);
			mUrls.remove(url);
			mCommonDownloadFileInfos.remove(url);
		}
	}

	/* 根据相应的url获得相应的下载任务 */
	public CommonDownload getCommonDownload(String url) {
		// Finds the url's index in mUrls and returns the task at that same index in
		// mCommonDownloads.
		if (url != null) {
			for (int i = 0; i < mUrls.size(); i++) {
				String urlTemp = mUrls.get(i);
				if (urlTemp != null && urlTemp.equals(url)) {
					return mCommonDownloads.get(i);
				}
			}
		}
		return null;
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
 		try
		{//重启服务
			// Starts the service again as soon as it is destroyed; any failure to restart is
			// ignored.
			startService(new Intent(getApplicationContext(), DownLoadService.class));
		} catch (Exception e)
		{

		}
	}
	/* linux赋予指定权限 */
	public static void chmod(String permission, String path) {
		try {
			String[] command = {"chmod", permission, path};
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* 打开指定文件 */
	public static void openFile(Context context, File file) {
		Execute.openFile(context, file);
	}
	/**
	 * Reads the package name from the archive, then asks the package manager for an installed
	 * package with that name. getPackageInfo throws when none is found, which leads to false. An
	 * unreadable archive also gives false.
	 */
	public static boolean isInstall(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						appInfo.packageName, 0);
			} catch (Exception e) {

			}
			if (packageInfo == null)
				return false;
			else
				return true;
		}
		return false;
	}

	public static String getPackageName(Context context, String apkPath) {
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageArchiveInfo(apkPath,
							PackageManager.GET_ACTIVITIES);
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				return appInfo.packageName;
			}
		} catch (Exception e) {

		}
		return null;
	}
	// 下载完成
	@Override
	public synchronized void downloadComplete(String url, String localFile) {
		complete(url, localFile);
	}

	/**
	 * Url of the task most recently promoted by nextDownload, returned by getNextDownloadUrl.
	 */
	String nextUrl;
	// 开始下一个等待下载的任务
	public void nextDownload() {
		// Waiting tasks are promoted only while fewer than three tasks are started; otherwise
		// nothing is started here.
		if (isAllowDownloadNext())
		{
			// Promotes only the first waiting task in list order, which is insertion order, and
			// marks it running in the database.
			for (CommonDownload commonDownload : mCommonDownloads)
			{
				if(commonDownload.isWaitting())
				{
					commonDownload.setWaitting(false);
					commonDownload.setStart(true);
					commonDownload.startDownload();
					nextUrl = commonDownload.getUrl();
					updateStatus(commonDownload.getUrl(),
							CommonDownload.DOWNLOAD_RUNNING);
					return;
				}
			}
		}
	}

	/**
	 * Changes only the first task whose url matches.
	 */
	public void setWaitting(String url, boolean waitting) {
		if(url == null) return;
		if (mCommonDownloads.size() >0)
		{
			for (CommonDownload commonDownload : mCommonDownloads)
			{
				if (commonDownload.getUrl().equals(url))
				{
					commonDownload.setWaitting(waitting);
					break;
				}
			}
		}
	}

	public String getNextDownloadUrl() 
	{
		return nextUrl;
	}

	private void updateDBForDownloadComplete(String url, String localFile) {
		FileInfo finfo = new FileInfo();
		finfo = DownloadUtil.getDetailFileInfo(mContext, localFile, finfo);
		// The stored status becomes "1" if the package in the downloaded file is installed,
		// otherwise "0".
		if (isInstall(mContext, localFile))
			finfo.setStatus("1");
		else
			finfo.setStatus("0");
		finfo.setPackageName(getPackageName(mContext, finfo.getPath()));
		DownloadManageDB db = new DownloadManageDB(mContext);
		db.update(url, finfo);
	}

	public void updateStatus(String url, String status) {
		DownloadManageDB db = new DownloadManageDB(mContext);
		db.updateStatus(url, status);
	}

	private void updateSize(String url, String totalSize, String localfile) {
		DownloadManageDB db = new DownloadManageDB(mContext);
		db.updateSize(url, totalSize, localfile);
	}

	// 下载失败
	@Override
	public void downloadFail(String url, String localFile, String type) {
		// A failure reported with type "completely" is handled as a finished download. Other
		// failures go only to the url listener and the window listener, and the task stays in the
		// lists.
		if (type.equals("completely")) {
			complete(url, localFile);
		} else {
			CommonDownload.DownloadListener mCommonListener = mCommonDownloadListeners
					.get(url);
			if (mCommonListener != null)
				mCommonListener.downloadFail(url, localFile, type);
			if (suspensionWndDownloadListener != null) {
				suspensionWndDownloadListener.downloadFail(url, localFile, type);
			}
		}
	}

	/**
	 * The window listener hears of the completion first and the per-url listener last, after the
	 * database has been updated.
	 */
	private void complete(String url, String localfile) {
		if (suspensionWndDownloadListener != null) {
			suspensionWndDownloadListener.downloadComplete(url, localfile);
		}
		CommonDownload.DownloadListener mCommonListener = mCommonDownloadListeners
				.get(url);
		// The finished task must leave the list before nextDownload counts the started tasks.
		onDeleteDownload(url);
		nextDownload();
		updateDBForDownloadComplete(url, localfile);
		if (mCommonListener != null)
			mCommonListener.downloadComplete(url, localfile);
	}

	/**
	 * A single listener receives every completion and failure, but only receives progress for urls
	 * whose FileInfo has isShowWnd set.
	 */
	private CommonDownload.DownloadListener suspensionWndDownloadListener;

	public void setOnDownloadListenerAtSuspensionWnd(
			CommonDownload.DownloadListener downloadListener) {
		suspensionWndDownloadListener = downloadListener;
	}


	/***
	 * totalSize:文件大小
	 */
	@Override
	public void onFileSizeListencer(String url, String currentSize,
			String totalSize, int percent) {
		CommonDownload commonDownload  = getCommonDownload(url);
		// The total size is stored, both on the task and in the database, only on the first
		// progress report for the task, while its total is still null.
		if(commonDownload != null && commonDownload.getTotalSize()==null)
		{
			commonDownload.setTotalSize(totalSize);
			updateSize(url, totalSize, commonDownload.getLocalfile());
		}
		CommonDownload.DownloadListener mCommonListener =  mCommonDownloadListeners.get(url);
		if (mCommonListener != null)
		{
			mCommonListener.onFileSizeListencer(url, currentSize, totalSize,
					percent);
		}

		// Progress reaches the window only if a cached FileInfo exists for the url and was created
		// with isShowWnd true.
		FileInfo fileInfo = mCommonDownloadFileInfos.get(url);
		if (fileInfo != null && fileInfo.isShowWnd()) 
		{
			if(suspensionWndDownloadListener != null)
			{
				suspensionWndDownloadListener.onFileSizeListencer(url, currentSize,
						totalSize, percent);
			}
		}
	}
}
