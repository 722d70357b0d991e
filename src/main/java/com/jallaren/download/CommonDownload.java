/*
 * Downloads one URL over HTTP with xUtils HttpUtils into a temporary file (the local path plus
 * ".tmp") and renames it to the final local path once the download is complete. startDownload
 * checks Wi-Fi or any other network, asking the user on mobile data when toasts are enabled, and
 * then BeginDownload starts the request. pause, contuned, cancel and isPause all act on the shared
 * handler field, building a fresh request when it is null or cannot be resumed. Each request
 * callback reports progress, completion or failure to the single DownloadListener, and without a
 * listener no rename happens.
 */
package com.jallaren.download;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.R;
import com.jallaren.Setting;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommonDownload {

	public static String DOWNLOAD_WAIT = "-1";
	public static String DOWNLOAD_RUNNING = "2";
	public static String DOWNLOAD_PAUSE = "3";

	private static final String tag = "Download";
	private String localfile;
	private DownloadManager downloadManager;
	private String totalSize;
	private String mTips;
	private ProgressDialog progressBar = null;
	private String urlstr;
	private Context mContext;
	boolean bIsFirst = true;
	private boolean isWaitting;
	private DownloadListener mDownloadListener;
	private HttpUtils http;
	private HttpHandler<File> handler;
	private boolean isCancel = false;
	private EventPool.OperateEventListener mic;
	private EventPool.OperateEventListener cancel;
	/**
	 * Passed to configRequestThreadPoolSize on every new HttpUtils, so setThreadCount only affects
	 * requests created after the call.
	 */
	private int mThreadCount = 2;
	private boolean isError;
	private boolean isStart = false;
	private boolean isAletToast;
	/**
	 * The local path is worked out once here from url and tips. isShowToast controls both the
	 * toasts and the mobile-data confirmation dialog.
	 */
	public CommonDownload(Context context, String url, String tips, boolean isShowToast) {
		this.mContext = context;
		this.urlstr = url;
		this.isAletToast=isShowToast;
		initLocalFile(url, tips);
	}

	private void initLocalFile(String url, String tips) {
		setLocalfile(DownloadUtil.getLocalFile(mContext, url, tips));
	}

	public void setUrl() {
		this.urlstr = urlstr;
	}

	public String getUrl() {
		return urlstr;
	}

	public boolean isWaitting() {
		return isWaitting;
	}

	public void setWaitting(boolean isWaitting) {
		this.isWaitting = isWaitting;
	}

	/**
	 * Wi-Fi starts at once. Other networks either ask first (toasts on) or start silently (toasts
	 * off). With no network, the listener is not called and only a toast may appear.
	 */
	public void startDownload() {
		if (NetworkUtils.isWifiAvailable(mContext)) {
			isCancel = false;
			beginDownload();
			return;
		}

		if (NetworkUtils.isNetworkAvailable(mContext)) {
			if (isAletToast) {
				new CommonDialog(mContext)
						.setTitle(mContext.getString(R.string.Tips))
						.setMessage(mContext.getString(R.string.no_wifi))
						.setIconId(R.drawable.icon_question)
						.setPositiveButton(
								mContext.getString(R.string.confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										isCancel = false;
										beginDownload();
									}
								})
						.setNegativeButton(
								mContext.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										isCancel = true;
										dialog.cancel();
									}
								}).show();
			}else {
				isCancel = false;
				beginDownload();
			}

		} else {
			if (isAletToast) {
				ToastUtils.showToast(mContext, R.string.net_error);
			}
		}
	}

	private void beginDownload() {
		BeginDownload(mContext); // 开始下载
		if (isAletToast) {
			ToastUtils.showToast(mContext, R.string.comm_downloading);
		}
	}

	/**
	 * 下载完成后改名
	 */
	private void rename() {
		// Any file already at the final path is deleted first so that renameTo can put the
		// finished temp file in its place.
		File localfileTemp = new File(getLocalfileTemp());
		File localfile = new File(getLocalfile());
		if (localfile.exists())
			localfile.delete();

		localfileTemp.renameTo(localfile);
	}

	private void completeIfPending() {
		// The temp-file check keeps onSuccess from reporting a second completion after onLoading
		// has already renamed the file at 100 percent.
		if (mDownloadListener != null && new File(getLocalfileTemp()).exists()) {
			rename();
			mDownloadListener.downloadComplete(urlstr, getLocalfile());
		}
	}

	private void BeginDownload(final Context mContext) {
		try {
			isStart = true;
			http = new HttpUtils();
			http.configRequestThreadPoolSize(getThreadCount());
			isError = false;
			// The arguments are autoResume true and autoRename false. The request continues from
			// the bytes already in the temp file and writes to exactly that path.
			handler = http.download(urlstr, getLocalfileTemp(), true, false,
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							completeIfPending();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							// The float division truncates when cast. For example, 512 of 2048
							// bytes gives 25, and 2047 of 2048 gives 99, so only a full file
							// reaches 100.
							int percent = (int) (((float) current / total) * 100);// 下载进度显示
							if (mDownloadListener != null) {
								mDownloadListener.onFileSizeListencer(urlstr,
										bytes2kb(current), bytes2kb(total),
										percent);
							}
							// Completion is detected here, or in onSuccess when it did not happen
							// here; the temp file is renamed before the listener hears of it, and
							// with no listener set the file stays under its .tmp name.
							if (percent == 100) {
								if (mDownloadListener != null) {
									rename();
									mDownloadListener.downloadComplete(urlstr,
											getLocalfile());
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (mDownloadListener != null) {
								// A failure message containing "completely" is treated as a
								// finished file, so the temp file is renamed and reported as
								// complete instead of failed.
								if (msg != null && msg.contains("completely")) {
									rename();
									mDownloadListener.downloadComplete(urlstr,
											getLocalfile());
								} else if (!Setting
										.isNetworkStateEnable(mContext)
										|| error.getExceptionCode() != 0) {
									mDownloadListener.downloadFail(urlstr,
											getLocalfile(), "");
								} else {
									// With the network still up and no answer from the server (the
									// connection broke), the download goes on at once.
									contuned();
								}
							}
							// This runs after contuned() has reset isError, so isError stays true
							// while the automatic retry is running.
							isError = true;
						}
					});
		} catch (Exception e) {
		}
	}

	public boolean isError() {
		return isError;
	}

	/**
	 * When the handler cannot pause, it is cancelled. Later resumption then goes through contuned
	 * building a new request that continues from the temp file.
	 */
	public void pause() {
		try {
			if (handler != null) {
				// 文件是否支持断点下载
				if (handler.supportPause()) {
					if (handler != null && !handler.isPaused()) {
						handler.pause();
					}
				} else {
					handler.cancel();
				}
			} else {
				// With no request yet, a new one is built and, just below, paused or cancelled at
				// once. Its failure handler never retries: any failure that does not mention
				// "completely" is reported through downloadFail.
				http = new HttpUtils();
				http.configRequestThreadPoolSize(getThreadCount());
				handler = http.download(urlstr, getLocalfileTemp(), true,
						false, new RequestCallBack<File>() {
							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								completeIfPending();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								int percent = (int) (((float) current / total) * 100);// 下载进度显示
								if (mDownloadListener != null) {
									mDownloadListener.onFileSizeListencer(
											urlstr, bytes2kb(current),
											bytes2kb(total), percent);
								}
								if (percent == 100) {
									if (mDownloadListener != null) {
										rename();
										mDownloadListener.downloadComplete(
												urlstr, getLocalfile());
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (mDownloadListener != null) {
									if (msg != null && msg.contains("completely")) {
										rename();
										mDownloadListener.downloadComplete(
												urlstr, getLocalfile());
									} else {
										mDownloadListener.downloadFail(urlstr,
												getLocalfile(), "");
									}
								}
								isError = true;
							}
						});

				if (handler != null) {
					// 文件是否支持断点下载
					if (handler.supportPause()) {
						if (handler != null && !handler.isPaused()) {
							handler.pause();
						}
					} else {
						handler.cancel();
					}
				}

			}
		} catch (Exception e) {
		}
	}

	public void cancel() {
		try {
			if (handler != null) {
				handler.cancel();
			}
		} catch (Exception e) {
		}
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	/**
	 * With no handler, this starts a download through contuned and still returns true. For a
	 * handler that cannot pause, a cancelled request counts as paused.
	 */
	public boolean isPause() {
		boolean isPause = false;
		try {
			if (handler == null) {
				this.contuned();
				return true;
			}
			if (!handler.supportPause()) {
				// 文件是否支持断点下载
				return handler.isCancelled();
			}
			if (handler != null) {
				isPause = handler.isPaused();
			}
		} catch (Exception e) {
		}
		return isPause;
	}

	/**
	 * Resumes the existing handler when it supports it. Otherwise it replaces the handler with a
	 * new request whose autoResume continues from the temp file's length. isError is cleared first
	 * in both cases.
	 */
	public void contuned() {
		try {
			isError = false;
			if (handler != null && handler.supportResume()) {
				handler.resume();
			} else {

				http = new HttpUtils();
				http.configRequestThreadPoolSize(getThreadCount());
				handler = http.download(urlstr, getLocalfileTemp(), true,
						false, new RequestCallBack<File>() {
							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								completeIfPending();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								int percent = (int) (((float) current / total) * 100);// 下载进度显示
								if (mDownloadListener != null) {
									mDownloadListener.onFileSizeListencer(
											urlstr, bytes2kb(current),
											bytes2kb(total), percent);
								}
								if (percent == 100) {
									if (mDownloadListener != null) {
										rename();
										mDownloadListener.downloadComplete(
												urlstr, getLocalfile());
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Set before the retry here, unlike in BeginDownload, so the
								// contuned() call below clears it again for the new request.
								isError = true;
								if (mDownloadListener != null) {
									if (msg != null && msg.contains("completely")) {
										rename();
										mDownloadListener.downloadComplete(
												urlstr, getLocalfile());
									} else {
										if (!Setting
												.isNetworkStateEnable(mContext)
												|| error.getExceptionCode() != 0) {
											mDownloadListener.downloadFail(
													urlstr, getLocalfile(), "");
										} else {
											// A broken connection with the network up goes on
											// through contuned() again; a server error status
											// fails above.
											contuned();
										}
									}
								}

							}
						});
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Divides by 1048576 and keeps two decimals, rounding up. The result is shown in MB only when
	 * it is above 1; otherwise it is shown in KB. For example, 3145728 gives "3.00MB", 1048577
	 * rounds up to "1.01MB", 1048576 is exactly 1.00 and so becomes "1024.00KB", and 512 gives
	 * ".50KB" because the ".00" pattern prints no leading zero.
	 */
	public static String bytes2kb(long lLength) {
		String strMsg;
		BigDecimal filesize = new BigDecimal(lLength);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		DecimalFormat df1 = new DecimalFormat(".00");
		strMsg = df1.format(returnValue);
		if (returnValue > 1)
			return (strMsg + "MB");

		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		df1 = new DecimalFormat(".00");
		strMsg = df1.format(returnValue);
		return (strMsg + "KB");
	}

	/**
	 * Does the same as cancel(): it cancels the current request if there is one and ignores any
	 * exception.
	 */
	public void onCancelled() {
		try {
			if (handler != null) {
				handler.cancel();
			}
		} catch (Exception e) {
		}
	}

	public DownloadListener getDownloadListener() {
		return mDownloadListener;
	}

	public void setDownloadListener(DownloadListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}

	/**
	 * The size arguments are strings formatted by bytes2kb. Every downloadFail call in this class
	 * passes an empty errMessage.
	 */
	public interface DownloadListener {
		public void downloadComplete(String url, String localFile);

		public void downloadFail(String url, String localFile, String errMessage);

		public void onFileSizeListencer(String url, String currentSize,
				String totalSize, int percent);

	}

	public int getThreadCount() {
		return mThreadCount;
	}

	public void setThreadCount(int mThreadCount) {
		this.mThreadCount = mThreadCount;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getLocalfile() {
		return localfile;
	}

	public void setLocalfile(String localfile) {
		this.localfile = localfile;
	}

	/**
	 * 返回临时文件
	 */
	public String getLocalfileTemp() {
		// The temp path is derived from localfile on each call, so changing it through
		// setLocalfile also moves where new requests write and where rename looks.
		return localfile + ".tmp";
	}
}
