/*
 * Shows one theme's details inside a launcher window. It reads a theme id from the Intent,
 * inflates the detail layout, and wires buttons to upvote, apply or buy, favorite, share and
 * comment. It then loads the detail record and one page of comments over the network. initGetData
 * resets paging and starts both requests; each request's onStop sets its own completion flag, and
 * verifyGetInfoComplete ends the pull-to-refresh only once both flags are true. The parsed record
 * sits in a static field that the click handlers read, and each handler returns early while it is
 * null. A posted comment goes through a Handler message that clears the list, submits the text and
 * reloads the first page.
 */
package com.jallaren.mobilecircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.fenravan.onekeyshare.ShareContentCustomizeCallback;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserLogin;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.SuperWindow;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MySignInRankingListAdapter;
import com.jallaren.mobilecircle.chatface.ChatEmoji;
import com.jallaren.mobilecircle.chatface.ChatFaceRelativeLayout;
import com.jallaren.mobilecircle.chatface.ChatFaceRelativeLayout.ExpressionStatesListener;
import com.jallaren.mobilecircle.chatface.SignInInfo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.velneno.mobilecircle.view.MyEditTextEx;
import com.jallaren.MobileTool.CommonConfig;
import com.fenravan.DecorCenter;
import com.fenravan.DecorCenter.DecorDetailInfo;
import com.fenravan.DecorCenter.DecorFunctionInfo;
import com.fenravan.DecorCenter.DecorReviewInfo;
import com.fenravan.DecorCenter.DectorTool;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.AdControl;
import com.garnetor.control.CommonDialog;
import com.garnetor.control.MyImageView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NetworkUtils.NetworkFialEnum;
import com.garnetor.mobiletool.NetworkUtils.NetworkResult;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshBase.Mode;
import com.garnetor.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Window hosted by the launcher. The constructor runs initView at once, so every view binding and
 * the first network requests start during construction.
 */
public class MobileDecorThemeDetail extends SuperWindow {
	final static String TAG = "DecorDetail";
	final static boolean DEBUG = false;
	/**
	 * Message code that sendMessage posts and mHandler checks before submitting a comment and
	 * reloading the comment list.
	 */
	private static final int COMMENT_SUCCESS = 1003;
	/* bitmap */
	Bitmap noneBit;
	/**
	 * 全局Context
	 */
	Context context;
	/**
	 * 窗口根节点 view
	 */
	private View mRootView;
	/**
	 * 图片大小
	 */
	int imageWidth;

	/**
	 * Theme id taken from the Intent. initView closes the window when it is missing, and the id is
	 * built into every detail, comment, upvote and share URL.
	 */
	String id;
	/**
	 * Read from KEY_PNAME, but go_Detail never puts that extra, so this stays null for windows
	 * opened through go_Detail.
	 */
	String pName;
	String type;
	String titleStr;
	String userName;
	String rContent;
	int price = 2;
	/**
	 * Read from KEY_BACKCENTER, which defaults to false when the extra is absent.
	 */
	boolean isBackToCenter;
	Resources resources;

	/**
	 * 进度
	 */
	View progress;
	/**
	 * 内容
	 */
	View content;
	/**
	 * 出错
	 */
	MyImageView none;

	/**
	 * 详情参数被加载完成
	 */
	boolean isGetDetailInfo = false;
	/**
	 * 评论被加载完成
	 */
	boolean isGetReviewInfo = false;
	/**
	 * 评论重置标志
	 */
	boolean isResetReview = false;
	/**
	 * Lets only the first comment response after initGetData write the total-count label; later
	 * pages leave it unchanged.
	 */
	boolean isGetCount = false;
	/**
	 * 下载
	 */
	private TextView detail_download;
	private View detail_share;
	private View detail_save;

	/**
	 * Upvote count badge. The Runnable posted in initView positions it above the upvote button
	 * once layout has run.
	 */
	private View detail_dingcount;
	View ding;
	AQuery aq;

	/**
	 * Static, so every instance of this window shares one record. The detail request replaces it
	 * on success, and the save, share, apply and profile handlers read it.
	 */
	public static DecorDetailInfo detail;

	/* intent params */
	public static final String KEY_ID = "DECORDETAIL_ID";
	/**
	 * Read by initView but never written by go_Detail.
	 */
	public static final String KEY_PNAME = "DECORDETAIL_PNAME";
	public static final String KEY_BACKCENTER = "DECORDETAIL_BACKCENTER";
	private Intent intent;

	/**
	 * Activity调用
	 *
	 * @param context
	 * @param id
	 * @param isBackToCenter
	 */

	public static void go_Detail(Context context, String id,
								 boolean isBackToCenter) {
		// context must be the Launcher itself, because it is cast both to create the window and to
		// fetch its layout params.
		Intent intent = new Intent();
		// A null id leaves the extra out, so initView reads null and closes the window straight
		// away.
		if (id != null) {
			intent.putExtra(KEY_ID, id);
		}
		intent.putExtra(KEY_BACKCENTER, isBackToCenter);
		((Launcher) context).CreateWindow(new MobileDecorThemeDetail(
						context, ((Launcher) context).getWindowLp(), intent),
				"MobileDecorThemeDetail",
				context.getString(
						R.string.theme_detail), "");
	}

	/**
	 * 关闭小窗口
	 *
	 * @param context
	 */
	public static void close_Detail(Context context) {
		// Looks the window up by the same name that go_Detail passes to CreateWindow; the call
		// does nothing when no such window is open.
		BaseWindow mBaseWindow = MenuBarBase.hasWndExis(context,
				"MobileDecorThemeDetail");
		MobileDecorThemeDetail mWnd = null;
		if (mBaseWindow != null) {
			mWnd = (MobileDecorThemeDetail) mBaseWindow.getSuperWindow();
		}
		if (mWnd != null) {
			mWnd.Close();
		}
	}

	/**
	 * Opens the detail window with isBackToCenter set to false.
	 */
	public static void go_Detail(Context context, String id) {
		go_Detail(context, id, false);
	}

	/**
	 * Stores the new bounds and stretches the root view to fill them from the window origin.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		if (mRootView != null)
			mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
					lp.height));
	}

	public MobileDecorThemeDetail(Context context, AbsoluteLayout.LayoutParams lp, Intent intent) {
		super(context);
		this.context = context;
		this.intent = intent;
		setIsBackClose(true);
		setLayoutParams(lp);
		// The progress shown here is hidden and released by the detail request's onStop in
		// initGetData.
		if (mProgressHelper == null) {
			mProgressHelper = new ProgressHelper();
		}
		mProgressHelper.showProgress(context, true);
		initView();

		// mRootView is still null when initView closed early, and then nothing is added.
		if (mRootView != null) {
			addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		}
	}

	public void initView() {
		// With no Intent there is no id to load, so the window closes before any view is inflated.
		if (intent == null) {
			Close();
			return;
		}

		try {
			id = intent.getStringExtra(KEY_ID);
			pName = intent.getStringExtra(KEY_PNAME);
			isBackToCenter = intent.getBooleanExtra(KEY_BACKCENTER, false);
		} catch (Exception e) {

		}

		// Every later URL needs the id, so a missing id closes the window.
		if (id == null) {
			Close();
			return;
		}
		// Both Errors, such as running out of memory while inflating, and Exceptions close the
		// window instead of leaving it half built.
		try {
			mRootView = inflate(context, R.layout.fos_decor_main_detail, null);
		} catch (Error mError) {
			Close();
			return;
		} catch (Exception mError) {
			Close();
			return;
		}

		// The query helper is bound to the root view, so the later aq.id lookups search this
		// window's layout. context must be an Activity.
		aq = new AQuery((Activity) context, mRootView);
		resources = getResources();
		// Builds the comment panel early so that showDilog can reuse it.
		initDilog();
		progress = mRootView.findViewById(R.id.progress);
		none = (MyImageView) mRootView.findViewById(R.id.none);
		content = mRootView.findViewById(R.id.content);
		detail_share = mRootView.findViewById(R.id.detail_share);

		detail_save = mRootView.findViewById(R.id.detail_save);
		// The cast assumes detail_save sits inside a LinearLayout; the button is forced to a
		// square of Setting.int40.
		LinearLayout.LayoutParams lpParams = (LinearLayout.LayoutParams) detail_save
				.getLayoutParams();
		lpParams.height = Setting.int40;
		lpParams.width = Setting.int40;
		detail_save.setLayoutParams(lpParams);

		detail_share.setPadding(Setting.int10, Setting.int10, Setting.int10,
				Setting.int10);
		ding = mRootView.findViewById(R.id.detail_ding);

		detail_dingcount = mRootView.findViewById(R.id.detail_dingcount);

		detail_dingcount.setPadding(Setting.int10, Setting.int10,
				Setting.int10, Setting.int10);
		ding.setPadding(Setting.int10, Setting.int10, Setting.int10,
				Setting.int10);
		// Posted so it runs after layout, when the button's window position and size are known.
		// The badge's left margin is the button's horizontal center; for example, a button at
		// x=300 with width 80 gives leftMargin 340. Its top is Setting.int35 above the button's
		// top within main_bottom.
		ding.post(new Runnable() {

			@Override
			public void run() {

				View dingcount = mRootView.findViewById(R.id.detail_dingcount);
				View main_bottom = mRootView.findViewById(R.id.main_bottom);
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) dingcount
						.getLayoutParams();
				int[] location = new int[2];
				ding.getLocationInWindow(location);
				lp.leftMargin = location[0] + ding.getWidth() / 2;
				lp.topMargin = main_bottom.getTop() + ding.getTop()
						- Setting.int35 + ding.getPaddingTop();
				dingcount.setLayoutParams(lp);
				main_bottom.setPadding(Setting.int10, Setting.int15,
						Setting.int10, Setting.int15);
				((RelativeLayout.LayoutParams) main_bottom.getLayoutParams()).height = Setting.int80;

				main_bottom.setLayoutParams(main_bottom.getLayoutParams());
			}
		});

		// Upvote toggle. Only one request may be in flight; isZaning blocks further taps until the
		// callback runs.
		ding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isZaning) {
					return;
				}
				// Sends +1 while isAddDing is true and -1 to take the upvote back. isAddDing flips
				// only after a successful response.
				int dingNumber = isAddDing ? 1 : -1;
				aq.ajax(DecorCenter.DectorTool.getFunctionsURL(
						"AddThemeSurpportNum", id,
						String.valueOf(dingNumber), null, Setting
								.UrlEncode(Setting.getUserInfo(
										context)
										.getUserName())),
						String.class, -1, new AjaxCallback<String>() {

							public void callback(String url, String object,
												 AjaxStatus status) {

								XmlDom xml;
								try {
									// Cleared first, so that a parse exception further down still
									// lets the button be tapped again.
									isZaning = false;
									xml = new XmlDom(object);
									if (status.getCode() == 200) {
										DecorFunctionInfo mInfo = new DecorFunctionInfo();
										DectorTool.parserFunction(xml, mInfo);
										// mInfo is never null at this point, so a null result
										// alone marks a failed request.
										if (mInfo != null && mInfo.result != null) {
											aq
													.id(R.id.detail_dingcount)
													.visibility(View.VISIBLE);
											aq
													.id(R.id.detail_dingcount)
													.text(mInfo.result);
											String tVal = "";
											if (isAddDing) {
												tVal = resources
														.getString(R.string.decor_detail_ding_success);
											} else {
												tVal = resources
														.getString(R.string.Cancel)
														+ resources
														.getString(R.string.decor_detail_ding_success);
											}

											Setting.ShowFosToast(context, tVal);
											isAddDing = isAddDing ? false
													: true;
											// The count returned by the server is written into the
											// shared record's downloadNum.
											if (detail != null) {
												detail.downloadNum = mInfo.result;
											}
										} else {
											String tVal = "";
											if (isAddDing) {
												tVal = resources
														.getString(R.string.decor_detail_ding_fail);
											} else {
												tVal = resources
														.getString(R.string.Cancel)
														+ resources
														.getString(R.string.decor_detail_ding_fail);
											}

											Setting.ShowFosToast(context, tVal);
										}
									} else {
										String tVal = "";
										if (isAddDing) {
											tVal = resources
													.getString(R.string.decor_detail_ding_fail);
										} else {
											tVal = resources
													.getString(R.string.Cancel)
													+ resources
													.getString(R.string.decor_detail_ding_fail);
										}

										Setting.ShowFosToast(context, tVal);
									}

								} catch (Exception mExc) {
									mExc.printStackTrace();
								}

							}

						});
				// Set after the request is queued. The callback runs later on the UI thread, so it
				// cannot clear the flag before this line runs.
				isZaning = true;

			}
		});

		detail_download = (TextView) mRootView
				.findViewById(R.id.detail_download);
		detail_download.setTextSize(Setting.RatioFont(18));
		(aq.id(R.id.detail_download)).text(R.string.decor_detail_apply_title);
		aq.id(R.id.detail_download).clickable(true)
				.clicked(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Nothing can be applied until the detail request has filled the shared
						// record.
						if (detail == null) {
							return;
						}

						DecorDetailInfo mInfo = detail;
						if (!Setting.IsLogin()) {
							MobileCircleTools.toLogin(context);
						} else {
							// The archive URL is built from the package name twice, as folder and
							// file name, and DownloadUtil maps it to a local path under "theme".
							String url = Setting.WebRoot + "themefile/"
									+ mInfo.packageName + "/"
									+ mInfo.packageName + ".zip";
							final File f = new File(
									DownloadUtil.getLocalFile(context, url,
											"theme"));
							// When the archive is already on disk the Execute steps apply it by
							// title; otherwise the event is logged and the price flow starts.
							if (f.exists()) {
								Execute.deleteFile(f.getAbsolutePath());
								Execute.zipApk(f.getAbsolutePath());
								Execute.applyTransTheme(context, mInfo.title);
							} else {
								MobclickAgent.onEvent(context,
										"Buy_Theme_detail");
								MobileCircleTools.getThmemPrice(context, mInfo);
							}
						}
					}

				});

		// Comment button: it sends logged-out users to the login flow and opens the comment dialog
		// for everyone else.
		aq.id(R.id.detail_add).clickable(true)
				.clicked(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Setting.IsLogin()) {
							MobileCircleTools.toLogin(context);
						} else {
							showDilog(v);
						}

					}
				});

		// Favorite toggle. isFavorites 0 means not yet favorited, so the tap adds a favorite; any
		// other value removes it.
		aq.id(R.id.detail_save).clickable(true)
				.clicked(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (detail == null) {
							return;
						}
						if (Setting.isLogined(context)) {
							if (detail.isFavorites == 0) {
								collectStyle();
							} else {
								CancelCollectStyle();
							}
						} else {
							// Logged-out users get a confirm dialog whose yes button opens the
							// login window, when a Launcher instance exists.
							new CommonDialog(context)
									.setTitle(context.getString(R.string.Tips))
									.setMessage(
											context.getResources().getString(
													R.string.ex_task_need_login))
									.setPositiveButton(
											context.getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													if (Launcher
															.getInstance(context) != null) {
														Launcher.getInstance(
																context)
																.CreateWindow(
																		new UserLogin(
																				context,
																				Launcher.getInstance(
																						context)
																						.getWindowLp()),
																		"UserLogin",
																		context.getString(R.string.WndUserLogin),
																		"");
													}
												}
											})
									.setNegativeButton(
											context.getString(R.string.no),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.cancel();
												}
											}).show();
						}

					}
				});
		// The share button is hidden for the "package_special" package type; its click handler
		// below is still set.
		if (Launcher.getInstance(context).getPackageType()
				.equals("package_special")) {
			aq.id(R.id.detail_share).visibility(View.GONE);
		}
		aq.id(R.id.detail_share).clickable(true)
				.clicked(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (detail == null) {
							return;
						}

						showShare((Activity) context, "", DecorCenter.DectorTool
								.getPreviewImageURL(detail.packageName));
					}

				});
		// Both previews get the same size. The width is also stored in imageWidth as the target
		// width for image loading in initDetail.
		int[] size = DecorCenter.getPreviewSize(context);
		View preiview1 = aq.id(R.id.detail_preview1).getView();
		ViewGroup.LayoutParams preLp = preiview1.getLayoutParams();
		preLp.width = size[0];
		imageWidth = size[0];
		preLp.height = size[1];
		preiview1.setLayoutParams(preLp);
		View preiview2 = aq.id(R.id.detail_preview2).getView();
		preLp = preiview2.getLayoutParams();
		preLp.width = size[0];
		preLp.height = size[1];
		preiview2.setLayoutParams(preLp);

		try {
			// DecimalFormat.setRoundingMode exists only from API 9, so it is guarded. On older
			// devices df keeps its default rounding.
			if (Setting.SDK_INT >= 9) {
				df.setRoundingMode(RoundingMode.HALF_UP);
			}
		} catch (Exception e) {
		}
		// Pulling down reloads the detail and the first comment page; pulling up asks getMore for
		// the next page.
		mPullRefreshScrollView = (PullToRefreshScrollView) mRootView
				.findViewById(R.id.pull_refresh_scrollview);
		// 上下拉刷新
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						initGetData(false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 加载更多数据操作
						isResetReview = false;
						getMore(false);

					}
				});
		// Placeholder bitmap that showNone displays.
		noneBit = Setting.readBitMap(context, R.drawable.fos_dc_none);

		// The adapter holds mDataMoodLists itself, so getMore and mHandler edit that list and then
		// call notifyDataSetChanged.
		mAdapter = new MySignInRankingListAdapter(context,
				mDataMoodLists);// 实例化
		mListViewDetail = (ListView) mRootView
				.findViewById(R.id.mood_listview_detail);// 绑定
		mListViewDetail.setAdapter(mAdapter);// 加载进列表
		// The content and the list are made non-focusable so that the list does not grab focus
		// inside the scroll view.
		mListViewDetail.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		content.setFocusable(false);
		mListViewDetail.setFocusable(false);

		// The blocking first load starts here. showContent reveals the layout at once, and the
		// fields fill in as the responses arrive.
		initGetData(true);
		showContent();
	}

	/**
	 * true means the next upvote tap adds a vote; false means it takes the vote back.
	 */
	boolean isAddDing = true;
	/**
	 * Filled by addInfosFront and cleared by addInfos. The adapter shows mDataMoodLists, not this
	 * list.
	 */
	ArrayList<SignInInfo> infos = new ArrayList<SignInInfo>();

	/**
	 * Returns at once when isDeaultLauncher is true. Otherwise it closes any suspension window and
	 * fills a one-key share with this theme's text, image and detail URL.
	 */
	public void showShare(final Activity act, String txt, String imgUrl) {
		if (MobileCircleTools.isDeaultLauncher(context))
			return;
		if(Launcher.getInstance(context) != null)
			Launcher.getInstance(context).closeSuspensionWmd();
		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(act.getString(R.string.share_app));
		oks.setTitleUrl(getDetailUrl());

		final String shareText = act.getString(R.string.theme_share_content);
		// 分享文本
		oks.setText(shareText);
		// 图片的网络路径
		oks.setImageUrl(imgUrl);
		oks.setUrl(getDetailUrl());
		oks.setComment(shareText);
		// 分享此内容的网站名称
		oks.setSite(act.getString(R.string.share_app));
		Launcher.getInstance(context).getPackageType();
		// 分享此内容的网站地址
		oks.setSiteUrl(getDetailUrl());

		// 按平台定制分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
								final Platform.ShareParams paramsToShare) {
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setTitle(shareText);

				} else if ("SinaWeibo".equals(platform.getName())) {
					// 新浪微博
					paramsToShare.setText(shareText + getDetailUrl());
					paramsToShare.setTitle(act.getString(R.string.share));
				} else {
					paramsToShare.setTitle(act.getString(R.string.share));
				}
				paramsToShare.setUrl(getDetailUrl() + "&type="
						+ platform.getName());
				paramsToShare.setSiteUrl(getDetailUrl() + "&type="
						+ platform.getName());
				paramsToShare.setTitleUrl(getDetailUrl() + "&type="
						+ platform.getName());

			}

		});
		// Only a completed share leads anywhere, to doTodayTask; errors and cancels are ignored.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}

			@Override
			public void onComplete(Platform arg0, int arg1,
								   HashMap<String, Object> arg2) {
				doTodayTask();

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		// 启动分享GUI
		oks.show(act);

	}

	/**
	 * Calls addCoins for the "ThemeShare" task only when isCompleteToday returns true for it.
	 */
	protected void doTodayTask() {
		if (MobileCircleDataHelper.isCompleteToday(context,
				"ThemeShare")) {
			MobileCircleDataHelper.addCoins(context, Setting
									.getUserInfo(context).UserName,
							"ThemeShare");
		}
	}

	/**
	 * Requires detail to be non-null; the save button's handler checks this before calling. The
	 * fingerprint is computed over the user name followed by the theme id.
	 */
	void collectStyle() {// 收藏
		UserInfo mUserInfo = Setting.getUserInfo(context);
		Map params = new HashMap<String, String>();
		params.put("UserName", mUserInfo.UserName);
		final String fp = UserInfo.getFingerPrint(mUserInfo.UserName
				+ MobileDecorThemeDetail.detail.id);
		params.put("FingerPrint", fp);
		params.put("StyleId", MobileDecorThemeDetail.detail.id);
		NetworkUtils.goNetWork(context, CommonConfig.sURLCollectStyle, params,
				String.class, true, false,
				new NetworkResult<String>() {

					@Override
					public void onSuccess(String result, String url) {
						try {

							XmlDom xDom = new XmlDom(result);
							String finger = xDom.text("FingerPrint");
							String str = xDom.text("success");
							// A response counts only if it echoes the fingerprint that was sent; a
							// "success" of "1" then marks the theme as favorited.
							if (finger.equals(fp)) {
								if (str.equals("1")) {
									MobileDecorThemeDetail.detail.isFavorites = 1;
									ToastUtils
											.showToast(R.string.new_task_app_collectscress);
								} else {
									MobileDecorThemeDetail.detail.isFavorites = 0;
									ToastUtils
											.showToast(R.string.new_task_app_collectfail);
								}
							}

							// The icon is redrawn from isFavorites even when the fingerprint did
							// not match, so it always shows the stored state.
							if (MobileDecorThemeDetail.detail.isFavorites == 0) {
								aq.id(R.id.detail_save)
										.background(R.drawable.fos_dc_save);
							} else {
								aq.id(R.id.detail_save)
										.background(R.drawable.fos_dc_save_already);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(
							com.garnetor.mobiletool.NetworkUtils.NetworkFialEnum nfe,
							String url, String msg) {
					}

					@Override
					public void onStart(String url) {
					}

					@Override
					public void onStop(String url) {
					}
				});
	}

	/**
	 * Same request shape as collectStyle, sent to the cancel URL. Here a "success" of "1" sets
	 * isFavorites back to 0.
	 */
	void CancelCollectStyle() {// 取消收藏
		UserInfo mUserInfo = Setting.getUserInfo(context);
		Map params = new HashMap<String, String>();
		params.put("UserName", mUserInfo.UserName);
		final String fp = UserInfo.getFingerPrint(mUserInfo.UserName
				+ MobileDecorThemeDetail.detail.id);
		params.put("FingerPrint", fp);
		params.put("StyleId", MobileDecorThemeDetail.detail.id);
		NetworkUtils.goNetWork(context,
				CommonConfig.sURLCancelCollectStyle, params, String.class,
				true, false, new NetworkResult<String>() {

					@Override
					public void onSuccess(String result, String url) {
						try {

							XmlDom xDom = new XmlDom(result);
							String finger = xDom.text("FingerPrint");
							String str = xDom.text("success");
							if (finger.equals(fp)) {
								if (str.equals("1")) {
									MobileDecorThemeDetail.detail.isFavorites = 0;
									ToastUtils
											.showToast(R.string.new_task_app_cancel_collectscress);
								} else {
									MobileDecorThemeDetail.detail.isFavorites = 1;
									ToastUtils
											.showToast(R.string.new_task_app_cancel_collectfail);
								}
							}

							if (MobileDecorThemeDetail.detail.isFavorites == 0) {
								aq.id(R.id.detail_save)
										.background(R.drawable.fos_dc_save);
							} else {
								aq.id(R.id.detail_save)
										.background(R.drawable.fos_dc_save_already);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(
							com.garnetor.mobiletool.NetworkUtils.NetworkFialEnum nfe,
							String url, String msg) {
					}

					@Override
					public void onStart(String url) {
					}

					@Override
					public void onStop(String url) {
					}
				});
	}

	/**
	 * Resets the paging state, the loaded flags and the shown comments, then starts the detail
	 * request and the first comment page together.
	 */
	public void initGetData(boolean isBlock) {
		isResetReview = true;
		isGetDetailInfo = false;
		page = 0;
		if (mDataMoodLists != null && mAdapter != null) {
			mDataMoodLists.clear();
			mAdapter.notifyDataSetChanged();
		}
		isGetCount = false;
		// Turns both pull directions back on after a reload.
		mPullRefreshScrollView.setMode(Mode.BOTH);

		NetworkResult<String> result = new NetworkResult<String>() {

			@Override
			public void onSuccess(String result, String url) {
				try {

					XmlDom xml = new XmlDom(result);

					DecorDetailInfo mInfo = new DecorDetailInfo();
					DectorTool.parserDetailList(xml, mInfo);
					// The shared record is replaced before initDetail runs, because initDetail
					// reads it directly.
					detail = mInfo;
					initDetail();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStop(String url) {

				// The progress helper is used only once; after it is nulled, later refreshes show
				// no progress.
				if (mProgressHelper != null) {
					mProgressHelper.hideProgress();
					mProgressHelper = null;
				}
				isGetDetailInfo = true;
				verifyGetInfoComplete();
			}

			@Override
			public void onStart(String url) {

			}

			@Override
			public void onFail(NetworkFialEnum nfe, String url, String msg) {

			}
		};

		NetworkUtils.goNetWork(context,
				DecorCenter.DectorTool.getDetailURL(id, context), null,
				String.class, !isBlock, true, result);
		 // The comment request starts right away instead of waiting for the detail; getMore resets
		 // isGetReviewInfo, so verifyGetInfoComplete waits for both responses.
		 getMore(isBlock);
	}

	/**
	 * Requests comment page page, with reviewListSize comments per page, and merges the result
	 * into mDataMoodLists.
	 */
	void getMore(boolean isBlock) {
		isGetReviewInfo = false;
		NetworkResult<String> result2 = new NetworkResult<String>() {

			@Override
			public void onSuccess(String result, String url) {
				try {

					XmlDom xml = new XmlDom(result);
					List<XmlDom> listItem = xml.tags("comment");
					List<SignInInfo> listInfo = new ArrayList<SignInInfo>();
					for (int i = 0; i < listItem.size(); i++) {
						String userName = listItem.get(i).text("UserName");
						String CommentDate = listItem.get(i).text("CommentDate");
						String NickName = listItem.get(i).text("NickName");
						String id = listItem.get(i).text("id");
						String ContentText = listItem.get(i).text("ContentText");
						String FilePath = listItem.get(i).text("FilePath");

						// Strips markup from the comment text; comments loaded here get an empty
						// emoji character.
						ContentText = Execute
								.filterHtml(ContentText);
						ChatEmoji enoji = new ChatEmoji();
						enoji.setCharacter("");
						listInfo.add(new SignInInfo(FilePath, userName,
								NickName, id, CommentDate, enoji, ContentText));

					}
					String count = xml.text("count");
					// count may be null when the response has no count tag. Only the first
					// non-null count after a reset is shown.
					if (!isGetCount && count != null) {
						isGetCount = true;
						aq.id(R.id.detail_reviewcount)
								.text(resources
										.getString(
												R.string.comment_about,
												count));
					}
					if (listInfo != null && listInfo.size() != 0) {
						// Removes size % reviewListSize entries from the front before appending.
						// For example, 13 entries with a page size of 9 drop 4, and a repeated
						// load of a 4-item first page replaces those 4 instead of duplicating
						// them.
						int myCount = mDataMoodLists.size() % reviewListSize;
						for (int myI = 0; myI < myCount; myI++) {
							mDataMoodLists.remove(0);
						}
						mDataMoodLists
								.addAll(listInfo);
						// page moves forward once the list holds at least one full page, so the
						// next pull-up asks for the following page.
						if (mDataMoodLists.size() >= reviewListSize)
							page++;

						mAdapter.notifyDataSetChanged();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStop(String url) {
				try {
					// Setting Y to 0 scrolls the content back to the top after each comment load,
					// unless the window was closed meanwhile. Any Error thrown here is swallowed so
					// that the completion flags still get set.
					if (content != null)
						content.setY(0);
				} catch (Error error) {

				}

				// Set whether or not parsing succeeded, so a refresh still completes after a bad
				// response.
				isGetReviewInfo = true;
				verifyGetInfoComplete();

			}

			@Override
			public void onStart(String url) {

			}

			@Override
			public void onFail(NetworkFialEnum nfe, String url, String msg) {

			}
		};

		NetworkUtils.goNetWork(
				context,
				DecorCenter.DectorTool.getReviewURL(id, page,
						reviewListSize), null, String.class,
				!isBlock, true, result2);
	}

	/**
	 * Zero-based comment page index. initGetData and mHandler reset it to 0, and getMore's
	 * response advances it.
	 */
	int page = 0;
	int pageSize = 10;

	/**
	 * Clears infos only when isResetReview is true; the list passed in is not added.
	 */
	void addInfos(ArrayList<DecorReviewInfo> reviewInfos) {
		if (isResetReview) {
			infos.clear();
		}
	}

	/**
	 * Inserting each item at index 0 reverses the given order: [a, b] makes infos start with b,
	 * then a.
	 */
	void addInfosFront(ArrayList<SignInInfo> infos) {
		for (SignInInfo item : infos) {
			this.infos.add(0, item);
		}
	}

	/**
	 * 刷新列表控制
	 */
	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Comments per page, also used as the divisor when getMore trims the list.
	 */
	int reviewListSize = 9;

	/**
	 * 填充详情信息
	 */
	void initDetail() {

		// Both previews load at the stored imageWidth and fall back to the placeholder drawable
		// when the status code is not 200.
		aq.id(R.id.detail_preview1).image(
				DectorTool.getPreviewImageURL(detail.packageName), false,
				true, imageWidth, 0, new BitmapAjaxCallback() {

					@Override
					protected void callback(String url, ImageView iv,
											Bitmap bm, AjaxStatus status) {
						super.callback(url, iv, bm, status);
						if (status != null) {
							if (status.getCode() != 200) {
								iv.setImageResource(R.drawable.fos_dc_none);
							}
						}
					}

				});
		aq.id(R.id.detail_preview2).image(
				DectorTool.getPreviewImage1URL(detail.packageName), false,
				true, imageWidth, 0, new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv,
											Bitmap bm, AjaxStatus status) {
						super.callback(url, iv, bm, status);
						if (status != null) {
							if (status.getCode() != 200) {
								iv.setImageResource(R.drawable.fos_dc_none);
							}
						}
					}

				});
		try {
			LinearLayout rl = (LinearLayout) findViewById(R.id.detail_ad);

			// The ad slot is filled only when Setting.haveMaket is true; otherwise it is hidden.
			if (Setting.haveMaket) {
				AdControl.ShowInterAd(context, rl);
			} else {
				rl.setVisibility(View.GONE);
			}


			aq.id(R.id.detail_author).text(detail.nickName);
			aq.id(R.id.detail_cue).text(detail.cue);
			aq.id(R.id.detail_dingcount).visibility(View.VISIBLE);
			aq.id(R.id.detail_dingcount).text(detail.ding);
			aq.id(R.id.detail_downed).text(resources.getString(
					R.string.decor_detail_downed, detail.downloadNum));
			// fileSize is parsed as a byte count and divided by 1024*1024, then shown with two
			// decimals: 1572864 becomes "1.50M". A non-numeric value throws, and the catch below
			// then skips every field after this one.
			aq.id(R.id.detail_size)
					.text(df.format(Integer.parseInt(detail.fileSize)
							/ (1024f * 1024f))
							+ "M");
			aq.id(R.id.detail_title).text(detail.title);
			if (detail.isFavorites == 0) {

				aq.id(R.id.detail_save)
						.background(R.drawable.fos_dc_save);
			} else {
				aq.id(R.id.detail_save)
						.background(R.drawable.fos_dc_save_already);
			}

			// A "buy" status takes precedence; otherwise a mobi of 0 shows the free label and any
			// other value is shown as the price.
			if (detail.status != null && detail.status.equals("buy")) {
				aq.id(R.id.detail_money)
						.text(R.string.new_task_app_modou_buy);
			} else if (detail.mobi == 0) {
				aq.id(R.id.detail_money)
						.text(R.string.new_task_app_modou_0);
			} else {
				aq.id(R.id.detail_money).text(context.getString(
						R.string.new_task_app_modou, detail.mobi));
			}

			// Uses the app icon when the author has no header image URL, and also as the fallback
			// while the remote image loads.
			if (TextUtils.isEmpty(detail.headerUrl)) {
				aq.id(R.id.de_header).image(R.drawable.icon);
			} else {
				aq.id(R.id.de_header).image(detail.headerUrl, false,
						true, 0, R.drawable.icon);
			}
			// Tapping the author panel opens that author's profile window, after a login check. It
			// casts context to Launcher for the layout params.
			aq.id(R.id.de_panel).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Setting.IsLogin()) {
						MobileCircleTools.toLogin(context);
					} else {
						Launcher
								.getInstance(context)
								.CreateWindow(
										new FriendViewControl(
												context,
												MobileDecorThemeDetail.detail.userName,
												((Launcher) context)
														.getWindowLp()),
										"FriendViewControl",
										context.getString(R.string.personal_homepage),
										"");
					}
				}
			});
		} catch (Exception e) {

		}

	}

	void initReview(final ArrayList<SignInInfo> reviewInfos) {
	}

	/**
	 * Each of these three methods leaves exactly one of progress, error image and content visible.
	 */
	void showContent() {
		progress.setVisibility(View.GONE);
		none.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);

	}

	void showProgress() {
		progress.setVisibility(View.VISIBLE);
		none.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
	}

	void showNone() {
		progress.setVisibility(View.GONE);
		none.setImageBitmap(noneBit);
		none.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
	}

	/**
	 * 释放评论数据
	 */
	@Override
	public void destory() {
		super.destory();
		if (mDataMoodLists != null) {
			mDataMoodLists.clear();
			mDataMoodLists = null;
		}
	}

	/**
	 * Two decimal places, used for the file size in megabytes.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	void verifyGetInfoComplete() {

		// Runs only once both the detail and the comment request have stopped. The null check
		// covers calls after FireSpecialOperate has dropped the scroll view.
		if (isGetDetailInfo && isGetReviewInfo && mPullRefreshScrollView != null) {
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// 更新lasttime
			mPullRefreshScrollView.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(
							resources.getString(R.string.decor_last_update)
									+ " " + label);

			// 刷新数据完成状态
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	boolean isOffical() {
		return true;
	}

	/**
	 * 点赞请求进行中
	 */
	boolean isZaning = false;

	@Override
	public void Close() {
		super.Close();
	}

	@Override
	public void FireSpecialOperate() {
		// Back handling in two steps. The first press hides the emoji panel, shows a hint and arms
		// isCanclose; the next press closes the window and drops its views, dialogs and handler.
		if (isCanclose) {
			Close();
            progress = null;
            content = null;
            ding = null;
            none = null;

            mChatFaceRelativeLayout = null;
            if(popupWindow != null)
			{
				popupWindow.dismiss();
				popupWindow = null;
			}
			mEditTextContent = null;
			mBtnSend = null;
            if(mDialog != null)
			{
				mDialog.dismiss();
				mDialog= null;
			}
			if(mProgressHelper != null)
			{
				mProgressHelper.hideProgress();
				mProgressHelper = null;
			}
            mPullRefreshScrollView = null;
            if (mAdapter != null) {
				mAdapter = null;
			}
			mListViewDetail = null;

			detail_download = null;

            // Drops any queued COMMENT_SUCCESS message, so that it cannot run against the fields
            // just nulled.
            mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		} else {
			if(mChatFaceRelativeLayout != null && mChatFaceRelativeLayout.getVisibility() == View.VISIBLE)
			{
				mChatFaceRelativeLayout.setVisibility(View.GONE);
				// The panel reference is cleared here too, and showDilog rebuilds it when the
				// comment dialog is opened again.
				mChatFaceRelativeLayout = null;
			}
			ToastUtils.showLongToast(R.string.wnd_back_again);
			isCanclose = true;
		}
	}

	// 评论部分

	/* data */
	private ChatFaceRelativeLayout mChatFaceRelativeLayout; // 表情
	private PopupWindow popupWindow;
	private MyEditTextEx mEditTextContent;// 评论内容
	private Button mBtnSend;// 发送按钮
	private ProgressHelper mProgressHelper;
	private ListView mListViewDetail;
	private Dialog mDialog;
	private String commentContent;// 评论内容字符串
	private MySignInRankingListAdapter mAdapter;

	private void showDilog(View view) {
		// Rebuilds the panel when the back handling dropped it.
		if (mChatFaceRelativeLayout == null) {
			initDilog();
		}
		mChatFaceRelativeLayout.setVisibility(View.VISIBLE);
		mEditTextContent.setFocusable(true);
		// The dialog is created once and reused; its content view is set again on every call.
		if (null == mDialog) {
			mDialog = new Dialog(context, R.style.dialog);
		}
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.closeOptionsMenu();
		// Every focus change forces the soft keyboard to stay visible while the dialog is shown.
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		mEditTextContent.requestFocus();
		mDialog.setContentView(mChatFaceRelativeLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		// The layout and gravity make the dialog a full-width bar along the bottom of the screen.
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * 初始化表情父布局
	 */
	private void initDilog() {
		// The panel starts hidden, and showDilog makes it visible. Showing the emoji picker hides
		// the soft keyboard.
		mChatFaceRelativeLayout = (ChatFaceRelativeLayout) LayoutInflater
				.from(context)
				.inflate(
						R.layout.mobilecircle_chat_custom_facerelativelayout,
						null);
		mEditTextContent = (MyEditTextEx) mChatFaceRelativeLayout
				.findViewById(R.id.et_sendmessage);
		mBtnSend = (Button) mChatFaceRelativeLayout.findViewById(R.id.btn_send);
		mChatFaceRelativeLayout.setVisibility(View.GONE);
		mChatFaceRelativeLayout.setExpressionStatesListener(
				new ExpressionStatesListener() {

					@Override
					public void onShowExpression() {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						// 隐藏输入法
						if (null != imm) {
							imm.hideSoftInputFromWindow(
									mEditTextContent.getWindowToken(), 0);
						}
					}

					@Override
					public void onHideExpression() {
					}
				});
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepts trimmed text of 15 to 50 characters, inclusive. Text made only of
				// whitespace gets the empty-content toast. Anything else, including empty text or
				// 14 characters, gets a toast showing the trimmed length.
				if (mEditTextContent.getText().toString().trim() != null
						&& !mEditTextContent.getText().toString().trim()
						.equals("")
						&& mEditTextContent.getText().toString().trim()
						.length() >= 15
						&& mEditTextContent.getText().toString().trim()
						.length() <= 50) {
					sendMessage(0);
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else if (mEditTextContent.getText().toString().trim()
						.equals("")
						&& !mEditTextContent.getText().toString().equals("")) {
					ToastUtils.showLongToast(R.string.publish_content_null);
				} else {
					ToastUtils.showLongToast(context.getString(
							R.string.mood_comment_empty, mEditTextContent
									.getText().toString().trim().length()));
				}

			}
		});
	}

	/**
	 * 发布评论
	 */
	private void sendMessage(int position) {
		NetworkUtils.isNetworkAvailable(context);
		// Keeps the untrimmed text. The work runs through the Handler, so it happens after this
		// click returns.
		commentContent = mEditTextContent.getText().toString().toString();
		Message message = new Message();
		message.what = COMMENT_SUCCESS;
		mHandler.sendMessage(message);
	}

	/**
	 * Starts from page 0 with an empty list, submits the comment and then reloads the first page.
	 * When destory has already nulled the list, the clearing step is skipped.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == COMMENT_SUCCESS) {
				page = 0;
				if (mDataMoodLists != null && mAdapter != null) {
					mDataMoodLists.clear();
					mAdapter.notifyDataSetChanged();
				}
				showAdComment(commentContent);
				getMore(false);
			}
		}

	};
	/**
	 * Copy of the last submitted text, cleared once the server accepts the comment.
	 */
	String tempContent = "";

	private ArrayList<SignInInfo> mDataMoodLists = new ArrayList<SignInInfo>();

	/**
	 * Builds task parameters with a fresh random Guid per call. The fingerprint covers the user
	 * name, the lower-cased encoded task name, the amount and the Guid, concatenated in that
	 * order.
	 */
	private Map<String, Object> getParams() {
		String task = context.getString(R.string.mood_flag);
		String TaskName = Setting.UrlEncode(task).toLowerCase(
				Locale.getDefault());
		UserInfo mUserInfo = Setting.getUserInfo(context);
		String Guid = UUID.randomUUID().toString();
		String username = mUserInfo.UserName;
		Map<String,Object> mMap = new HashMap<String, Object>();
		mMap.put("UserName", username);
		mMap.put("TaskName", TaskName);
		mMap.put("Money", CommonConfig.sMood_Modou);
		mMap.put("TaskDesc", mEditTextContent.getText().toString());
		mMap.put("Guid", Guid);
		String FingerPrint = UserInfo.getFingerPrint(username + TaskName
				+ CommonConfig.sMood_Modou + Guid);
		mMap.put("FingerPrint", FingerPrint);
		return mMap;
	}
	/**
	 * Falls back to a default nickname when the user has none. It submits only for a logged-in
	 * user with content longer than 10 characters; text that passed the send button's 15-character
	 * minimum always meets this.
	 */
	private void showAdComment(String content) {
		String orgNickName = "";
		if (TextUtils.isEmpty(Setting.getUserInfo(context).NickName)) {
			orgNickName = resources.getString(R.string.decor_detail_nonename);
		} else {
			orgNickName = Setting.getUserInfo(context).NickName;
		}
		if (Setting.getUserInfo(context).getUserName() != null) {
			if (content != null) {
				tempContent = new String(content);
			}
			if (!TextUtils.isEmpty(content)
					&& content.length() > 10) {
				final String uName = orgNickName;
				// The function arguments are the theme id, then the encoded nickname, the encoded
				// content and the encoded user name.
				aq.ajax(DecorCenter.DectorTool.getFunctionsURL(
						"AddThemeComment", id, Setting
								.UrlEncode(orgNickName), Setting
								.UrlEncode(content), Setting.UrlEncode(Setting
								.getUserInfo(context).getUserName())),
						String.class, -1, new AjaxCallback<String>() {

							public void callback(String url, String object,
												 AjaxStatus status) {

								XmlDom xml;
								try {
									xml = new XmlDom(object);

									if (status.getCode() == 200) {
										DecorFunctionInfo mInfo = new DecorFunctionInfo();
										DectorTool.parserFunction(xml, mInfo);
										// A non-null result is taken as the new comment total and
										// written into the count label.
										if (mInfo != null && mInfo.result != null) {
											aq
													.id(R.id.detail_reviewcount)
													.text(resources
															.getString(
																	R.string.decor_detail_review,
																	mInfo.result));
											ArrayList<SignInInfo> items = new ArrayList<SignInInfo>();
											String detail = content;
											SignInInfo mSignInInfo = new SignInInfo();
											mSignInInfo.nickName = uName;
											mSignInInfo.setImgUrl(Setting.getUserInfo(context).HeadIMG);
											String emojiChar = "";
											String message;
											try {
												// Splits the filtered text at the first underscore:
												// the part before it is the emoji character and the
												// rest is the message. For example, "smile_hi" gives
												// "smile" and "hi"; with no underscore both become
												// the whole string, since indexOf returns -1 and
												// substring starts at 0.
												emojiChar = getEmojiChar(Execute.filterHtml(detail));
												message = getContent(Execute.filterHtml(detail));
											}
											catch(Exception mExc)
											{
												message = "";
											}
											ChatEmoji enoji = new ChatEmoji();

											enoji.setCharacter(emojiChar);
											mSignInInfo.setEnoji(enoji);
											mSignInInfo.setMessage(message);
											// Stamps the local comment with the current time in
											// year/month/day, 24-hour format.
											mSignInInfo
													.setDate((new SimpleDateFormat(
															"yyyy/MM/dd HH:mm:ss"))
															.format(new Date(System
																	.currentTimeMillis())));
											items.add(mSignInInfo);
											tempContent = "";

											// Adds the new comment to infos. The visible list is
											// refreshed by the getMore call that mHandler makes.
											addInfosFront(items);
											isResetReview = true;
											initReview(items);
											Setting.ShowFosToast(
													context,
													R.string.decor_detail_rev_success);

										} else {
											Setting.ShowFosToast(
													context,
													R.string.decor_detail_rev_fail);
										}
									} else {
										Setting.ShowFosToast(context,
												R.string.decor_detail_rev_fail);
									}

								} catch (Exception mExc) {
									mExc.printStackTrace();
								}

							}

							private String getContent(String s) {


								return s.substring(s.indexOf("_") + 1);
							}

							private String getEmojiChar(String s) {
								String[] sArray = s.split("_");
								return sArray[0];
							}

						});
			} else {
				// Shown when the content is empty or has 10 characters or fewer.
				Setting.ShowFosToast(context, R.string.decor_detail_rev_hint);
			}
		} else {
			// A user without a user name is offered the login window instead.
			new CommonDialog(context)
					.setTitle(context.getString(R.string.Tips))
					.setMessage(
							context.getResources().getString(
									R.string.ex_task_need_login))
					.setPositiveButton(
							context.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int whichButton) {
									if (Launcher.getInstance(context) != null) {
										Launcher.getInstance(context)
												.CreateWindow(
														new UserLogin(
																context,
																Launcher.getInstance(
																		context)
																		.getWindowLp()),
														"UserLogin",
														context.getString(R.string.WndUserLogin),
														"");
									}
								}
							}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).show();
		}
	}

	/**
	 * Share link for this theme id. showShare adds "&type=" plus the platform name to it for each
	 * platform.
	 */
	String getDetailUrl() {
		StringBuilder url = new StringBuilder();

		url.append("http://www.themeshare.example/api/")
				.append("shareArticle.aspx")
				.append("?id=")
				.append(id)
				.append("&isFromThemeCenter=true");

		return url.toString();
	}

}
