/*
 * Hosts a web-page theme designer in a floating window, placed below a top bar and shown with a
 * release button. Page script calls the local_obj bridge, whose methods turn those calls into
 * messages for mHandler and mHandler1 or posts to wc.wv. A picture picked or taken through
 * Launcher comes back to mHandler as message 1000. It is then compressed and uploaded by
 * modifyInfo, and on success its server path goes to the page's SetWallPaper. getReview polls the
 * page every two seconds until goReview delivers the preview list or ten polls pass.
 */
package com.jallaren.mobilecircle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.topmenubar.MakeThemeTopMenuBar;
import com.jallaren.MobileTool.CommonConfig;
import com.fenravan.ImageReview;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.control.WebControlE;
import com.garnetor.data.ActivityData;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MakeTheme extends SuperWindow {
	public static int REQUEST_CODE_MODIFY_INFO_HEAD_CARERA=2;
	public static int REQUEST_CODE_MODIFY_INFO_HEAD_PIC=3;
	/**
	 * Sent by getParams. It starts as a cache file set in initView, is replaced by the picked path
	 * on message 1000, and is deleted after a parsed upload reply.
	 */
	private File mCamraFile;

	private MakeThemeTopMenuBar tmb;
	private Context mContext;
	private Resources mResources;
	private Button mBtnRelease;
	private LinearLayout buttonContent;
	PopupWindow popMenu;
	ViewGroup content;
	ProgressDialog progressDialog;
	Resources resources;
	ActivityData data;
	int rightRes = R.drawable.bg_upload;
	private boolean isMax = false;

	/**
	 * initView must run first because it creates view. The bar is added before view so that its
	 * rect can place view below it; e.g. a bar of height 40 and bottom 40 in an 800-tall window
	 * gives view 760 tall at y 40.
	 */
	public MakeTheme(Context context, AbsoluteLayout.LayoutParams layoutParams) {
		super(context);
		mContext = context;
		mResources = mContext.getResources();
		this.setLayoutParams(layoutParams);
		this.setIsBackClose(true);
		initView();
		tmb = new MakeThemeTopMenuBar(context, layoutParams);
		this.addView(tmb);
		Setting.Rect rc = com.jallaren.Setting.GetRect(tmb);
		this.addView(view, new AbsoluteLayout.LayoutParams(layoutParams.width,
				layoutParams.height - rc.height, 0, rc.bottom));
	}

	View xp_item;
	private View view, popView;
	private AQuery aq;
	WebControlE wc;
	boolean isLoaded = false;
	boolean isGetingReviewUrl = false;
	private Dialog mCommonDialog;
	@Override
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		this.rcWnd = com.jallaren.Setting.GetRect(lp);

		tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, isMax ? 0 : com.jallaren.Setting.int40, 0, 0));
		Setting.Rect rc = com.jallaren.Setting.GetRect(tmb);
		view.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, rc.bottom, lp.width, lp.height - rc.height));
	}

	protected void doTodayTask() {
		// Coins are added under the user's name only when the MakeTheme check returns true.
		if (MobileCircleDataHelper.isCompleteNovice(context, "MakeTheme")) {
			MobileCircleDataHelper.addCoins(context, com.jallaren.Setting.getUserInfo(context).UserName, "MakeTheme");
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first. Messages 1, 2 and 8 from showSource do nothing, 1000
			// carries the picked file path, and any other, such as showSource's 5, goes to
			// doTodayTask.
			super.dispatchMessage(msg);
			if (msg.what == 1 || msg.what == 2 || msg.what == 8) {
			} else if (msg.what == 1000) {
				// 选中的图片压缩后上传
				String file=(String)msg.obj;
				mCamraFile =new File(file);
				Setting.CompressBimapToFile(mCamraFile,null);
				modifyInfo();
			} else {
				doTodayTask();
			}
		}
	};

	Handler mHandler1 = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// 0 is getReview's poll, asking the page to pass reviewUrl to goReview; 1 carries the
			// list built by goReview.
			if (msg.what == 0) {
				wc.wv.loadUrl("javascript:window.local_obj.goReview(reviewUrl);");
			} else if (msg.what == 1) {
				ArrayList<ActivityData> arraylist = (ArrayList<ActivityData>) msg.obj;
				ImageReview.go_Activity(mContext, arraylist);
			}
		}
	};
	boolean isStop = false;
	/**
	 * Static, so shared by every instance. initView sets it to true, which enables message 8 in
	 * showSource and makes make send isAndroid=false.
	 */
	static boolean isWindows = true;

	private void modifyInfo() {
		// Posts the getParams map to the upload URL and expects an XML string as the reply.
		NetworkUtils.goNetWork(mContext, CommonConfig.sURLUploadWallpaper, getParams(),
				String.class, true, true,
				new NetworkUtils.NetworkResult<String>() {
					@Override
					public void onStart(String message) {

					}

					@Override
					public void onStop(String message) {

					}

					@Override
					public void onSuccess(String result, String message) {
						try {
							XmlDom xmlDom = new XmlDom(result);
							parserData(xmlDom);
							com.jallaren.Setting.deleteFilesByDirectory(mCamraFile);
						} catch(Exception e){
							com.jallaren.Setting.ShowMessage(mContext, mResources.getString(R.string.comm_error_network));
						}
					}

					private void parserData(XmlDom xmlDom) {
						// Only 1 and 2 are acted on; an empty or other value shows nothing. On 1
						// the FilePath text is quoted into the page call, e.g. a path p runs
						// SetWallPaper('p').
						String success = xmlDom.tag("success").text();
						//1:成功 2:失败 Filepath:成功时，返回URL地址
						if(!TextUtils.isEmpty(success)){
							if("1".equals(success)){
								ToastUtils.showToast(R.string.upload_success);
								String filePath = xmlDom.tag("FilePath").text();
								wc.wv.loadUrl("javascript:SetWallPaper('"+filePath+"')");
							}else if("2".equals(success)){
								ToastUtils.showToast(R.string.upload_fail);
							}
						}
					}

					@Override
					public void onFail(NetworkUtils.NetworkFialEnum nfe, String errorNo, String strMsg) {
						// Only these four failure kinds show the network error; any other kind is
						// silent.
						switch (nfe) {
							case NO_NETWORK:
							case CONNECT_ERROR:
							case TIMEOUT:
							case PARSE_ERROR:
								com.jallaren.Setting.ShowMessage(mContext, mResources.getString(R.string.comm_error_network));
								break;
							default:
								break;
						}
					}
				});
	}

	/**
	 * Methods called from page script; they run off the UI thread, so work on the web view is
	 * passed to the UI thread (the handlers, or the web view's own queue).
	 */
	public final class InJavaScriptLocalObj {
		/**
		 * Null in any argument returns false and sends nothing. Otherwise values are trimmed and
		 * the first match wins: i "0" gives 1, str "0" gives 2, p "0" with isWindows gives 8, and
		 * anything else gives 5 and returns true. For example, ("3","4","0") with isWindows false
		 * gives 5 and true.
		 */
		@JavascriptInterface
		public boolean showSource(String str, String i, String p) {
			if (str == null || i == null || p == null) {
				return false;
			} else {
				boolean xp = i.trim().equals("0");
				boolean xi = str.trim().equals("0");
				boolean xp8 = p.trim().equals("0");
				boolean flag = false;
				Message msg = new Message();
				if (xp) {
					msg.what = 1;
				} else if (xi) {
					msg.what = 2;
				} else if (xp8 && isWindows) {
					msg.what = 8;
				} else {
					flag = true;
					msg.what = 5;
				}
				mHandler.sendMessage(msg);
				return flag;
			}
		}

		/**
		 * If either argument trims to "0", only a tips dialog is shown, and its Confirm does
		 * nothing. Otherwise the release button is hidden and, unless a request is already
		 * running, the page gets the screen size through ShowreviewUrl and polling starts.
		 */
		@JavascriptInterface
		public void getReview(String i, String o) {
			boolean xo = o.trim().equals("0");
			boolean xi = i.trim().equals("0");
			if (xo || xi) {
				new CommonDialog(
						mContext)
						.setTitle(
								mContext
										.getString(R.string.Tips))
						.setMessage(
								mContext
										.getString(R.string.ex_stylediy_exception))
						.setPositiveButton(
								mContext
										.getString(R.string.Confirm),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton(
								mContext
										.getString(R.string.Cancel),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			} else {
				mBtnRelease.setVisibility(View.INVISIBLE);
				if (!isGetingReviewUrl) {
					isGetingReviewUrl = true;
					isStop = false;
					wc.wv.post(new Runnable() {
						public void run() {
							wc.wv.loadUrl("javascript:ShowreviewUrl(" + com.jallaren.Setting.ScreenWidth + "," + com.jallaren.Setting.ScreenHeight + ")");
						}
					});
					final Handler handler1 = new Handler();
					progressDialog = android.app.ProgressDialog.show(
							mContext,
							mContext
									.getString(R.string.Tips),
							mResources.getString(R.string.diy_getreview_hint),
							true);
					progressDialog.setCancelable(false);
					progressDialog.setIndeterminate(true);
					progressDialog.show();
					// Runs first at 2 s and then every 2 s, each of up to 10 runs sending poll 0.
					// With no goReview, the tenth poll goes at 20 s, and the run at 22 s closes
					// the dialog and frees isGetingReviewUrl; once isStop is set, the next run
					// ends the loop the same way.
					handler1.postDelayed(new Runnable() {
						int i = 0;

						public void run() {
							// Removes any other queued copy of this runnable, so only the repost
							// below stays pending.
							handler1.removeCallbacks(this);
							if (i < 10 && !isStop) {
								i++;
								handler1.postDelayed(this, 2000);
								mHandler1.sendEmptyMessage(0);
							} else {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								isGetingReviewUrl = false;
							}
						}
					}, 2000);
				}
			}
		}

		/**
		 * A null or empty url changes nothing, and polling continues. Otherwise each ';' part
		 * becomes one ActivityData key; split drops trailing empty parts, so "a.jpg;b.jpg;" gives
		 * two items.
		 */
		@JavascriptInterface
		public void goReview(String url) {
			if (url != null && !TextUtils.isEmpty(url)) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				isStop = true;
				String[] temp = url.split(";");
				if (temp != null && temp.length > 0) {
					ArrayList<ActivityData> array = new ArrayList<ActivityData>();
					for (String s : temp) {
						ActivityData data = new ActivityData();
						data.key = s;
						array.add(data);
					}
					Message m = new Message();
					m.what = 1;
					m.obj = array;
					mHandler1.sendMessage(m);
				}
				isGetingReviewUrl = false;
			}
		}
	}

	/**
	 * Must run before init, which uses content and mBtnRelease and reads isWindows when building
	 * the page URL.
	 */
	public void initView() {

		view = RelativeLayout.inflate(mContext, R.layout.fos_diy_activity, null);
		aq = new AQuery(view);
		mCamraFile = new File(com.jallaren.Setting.decorCachePath, "upload_wallpaper.jpg");
		content = (ViewGroup) view.findViewById(R.id.content);
		mBtnRelease = (Button) view.findViewById(R.id.btn_release);
		mBtnRelease.setVisibility(View.VISIBLE);
		mBtnRelease.setTextSize(com.jallaren.Setting.RatioFont(14));
		mBtnRelease.setPadding(com.jallaren.Setting.int20, com.jallaren.Setting.int15, com.jallaren.Setting.int20, com.jallaren.Setting.int15);

		isWindows = true;
		init();

	}

	/**
	 * Back needs two presses. The first only shows a toast and sets isCanclose; the second closes
	 * the window, which clears the Launcher callback, then dismisses the popup and dialogs.
	 */
	@Override
	public void FireSpecialOperate() {
		if (this.isCanclose) {
			Close();
			if (popMenu != null) {
				popMenu.dismiss();
				popMenu = null;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			view = null;
			if (tmb != null) {
				tmb.removeAllViews();
				tmb = null;
			}
			mBtnRelease = null;
			mProgress = null;
			xp_item = null;
			buttonContent = null;
			popView = null;
			if (mCommonDialog != null) {
				mCommonDialog.dismiss();
				mCommonDialog = null;
			}
		} else {
			ToastUtils.showLongToast(R.string.wnd_back_again);
			this.isCanclose = true;
		}
	}
	// 选择图片
	public void getAlbum() {
		// The callback is set before the picker opens so that the result reaches mHandler as
		// message 1000; it replaces any earlier callback.
		setCallBack();
		Launcher.getInstance(context).choosePictrue(true,1600,1280);
	}

	/**
	 * The callback's argument is taken as the picked file path and sent through mHandler, whose
	 * thread then compresses and uploads it.
	 */
	private void setCallBack() {
		Launcher.getInstance(context).setCallback(new CallBack() {
			@Override
			public void callBack(Object arg) {
				String result = (String)arg;
				Message msg = mHandler.obtainMessage();
				msg.obj = result;
				msg.what = 1000;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 拍照
	 */
	public void takePicture(){
		setCallBack();
		Launcher.getInstance(context).takePicture(true,1600,1280);
	}

	private ProgressBar mProgress;

	/**
	 * local_obj is registered before showDiy loads the page so that page script can reach it. The
	 * release button shows frame 5 and then has the page call showSource with its j, t and
	 * startmenuFlag values. The first URL change marks the page loaded and hides the progress
	 * view.
	 */
	void init() {

		wc = new WebControlE(mContext, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				0, 0), "",true);
		wc.ws.setBlockNetworkImage(false);
		content.addView(wc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wc.setOnUrlChangedListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent EventArgs) {
				isLoaded = true;
				aq.id(R.id.progress).gone();

			}
		});
		wc.wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		mBtnRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFrame(5);
				wc.wv.loadUrl("javascript:window.local_obj.showSource(j,t,startmenuFlag);");
			}
		});
		showDiy();

	}

	/**
	 * n goes in as a quoted string, e.g. 5 runs ShowIframe('5').
	 */
	public void loadFrame(int n) {
		wc.wv.loadUrl("javascript:ShowIframe('" + n + "')");
	}

	/**
	 * needlogin=true is added only when the user is logged out, and isAndroid is the inverse of
	 * isWindows. For example, a logged-out user with isWindows true gives
	 * lan=<IsEnglish>&needlogin=true&isAndroid=false.
	 */
	void make() {
		wc.VisitUrl(com.jallaren.Setting.GetUrl(
				mContext,
				"/ThemeDIY/MobileIndex.aspx?lan="
						+ com.jallaren.Setting.IsEnglish
						+ "&"
						+ (com.jallaren.Setting.isLogined(mContext) ? ""
						: "needlogin=true&") + "isAndroid=" + !isWindows));
	}

	void showDiy() {

		make();

	}

	// 获取请求参数
	public Map<String, ?> getParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("File", mCamraFile);
		return params;
	}

	/**
	 * Clearing the Launcher callback keeps a late picture result from reaching this closed window.
	 */
	@Override
	public void Close() {
		super.Close();
		Launcher.getInstance(context).setCallback(null);
	}

}
