/*
 * Static helpers for the launcher's circle features. Most methods find an open window through
 * Launcher or MenuBarBase by its registered name, unwrap it with getSuperWindow, then close or
 * refresh it when present. Theme and font purchases flow from getThmemPrice or SetFont, which
 * either show a PayUtils pay dialog or download directly. buyResources confirms a spend of the
 * MoBi balance, calls the server, posts a refresh event and then runs the caller's onSuccess,
 * which downloads the item or zeroes its price. The rest builds spannable text, decodes QR codes,
 * opens share sheets and gathers device details as formatted strings.
 */
package com.jallaren.mobilecircle.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.fenravan.onekeyshare.ShareContentCustomizeCallback;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.UserLogin;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuPanel;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.jallaren.download.DownloadUtil;
import com.jallaren.game.GameInfo;
import com.jallaren.game.GameUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.BeginnerTask;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.FriendsAndFans;
import com.jallaren.mobilecircle.MobilCircleReplyDetail;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileThemeCenter;
import com.jallaren.mobilecircle.NewSearchCenter;
import com.jallaren.mobilecircle.RechargeMBWindow;
import com.jallaren.mobilecircle.TaskDetail;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.entity.HtmlAdInfo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.fenravan.DecorCenter.DecorAlbumInfo;
import com.fenravan.DecorCenter.DecorDetailInfo;
import com.fenravan.DecorCenter.DecorThemeInfo;
import com.fenravan.DecorCenter.DecorWallpaperInfo;
import com.fenravan.DecorCenter.PayInfo;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MobileCircleTools {
	private static ProgressHelper mProgressHelper;

	/**
	 * Delegates with an empty result code, so the UserLogin window receives "".
	 */
	public static void toLogin(final Context context) {
		toLogin(context, "");
	}

	/**
	 * Shows a yes/no dialog. Yes closes every launcher window and opens a UserLogin window that
	 * carries resultCode. No closes every window and cancels the dialog.
	 */
	public static void toLogin(final Context context, final String resultCode) {
		new CommonDialog(context)
				.setTitle(context.getString(R.string.Tips))
				.setMessage(context.getString(R.string.tip_to_login))
				.setPositiveButton(context.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Closing all windows first leaves the new login window as the
								// only one on screen. The CreateWindow call below fetches the
								// launcher again on its own.
								if (Launcher.getInstance(context) != null) {
									Launcher.getInstance(context)
											.CloseAllWindow();
								}
								// Registers the login window under the name "UserLogin", with a
								// title from resources and layout params taken from the launcher.
								Launcher.getInstance(context).CreateWindow(
										new UserLogin(context,
												Launcher.getInstance(context)
														.getWindowLp(),resultCode),
										"UserLogin",
										context.getString(R.string.WndUserLogin),
										"");

							}
						})
				.setNegativeButton(context.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining also closes all windows, so the window that asked for
								// the login is dismissed as well.
								Launcher.getInstance(context).CloseAllWindow();

								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Windows are stored under a "Wnd_" prefix, so callers pass the bare name: "MobileCircle" is
	 * looked up as "Wnd_MobileCircle". Returns null when there is no launcher instance or no
	 * window under that key.
	 */
	public static BaseWindow getWnd(Context context, String wnd) {
		if (Launcher.getInstance(context) != null) {
			String key = "Wnd_" + wnd;
			AbsoluteLayout win = Launcher.getInstance(context).GetWindow(key);

			if (win != null) {
				// The stored layout is cast to BaseWindow, so anything registered under this key
				// must extend it.
				return (BaseWindow) win;
			}
		}
		return null;
	}

	/**
	 * Builds one wallpaper entry per album entry, in the same order, copying only the image URL
	 * and the directory name. An empty list gives an empty list; a null list throws when the loop
	 * starts.
	 */
	public static ArrayList<DecorWallpaperInfo> albumToNormal(
			ArrayList<DecorAlbumInfo> albumInfos) {
		ArrayList<DecorWallpaperInfo> lists = new ArrayList<DecorWallpaperInfo>();
		for (DecorAlbumInfo albumInfo : albumInfos) {
			DecorWallpaperInfo decorWallpaperInfo = new DecorWallpaperInfo();
			decorWallpaperInfo.sImageUrl = albumInfo.imgUrl;
			decorWallpaperInfo.dirName = albumInfo.dir;
			lists.add(decorWallpaperInfo);
		}
		return lists;
	}

	/**
	 * hasWndExis returns the wrapper window, and getSuperWindow yields the inner
	 * MobileThemeCenter. Close runs only when both exist, so calling this with no theme center
	 * open does nothing.
	 */
	public static void closeThemeCenter(Context context) {
		BaseWindow bwr = MenuBarBase.hasWndExis(context, "MobileThemeCenter");
		MobileThemeCenter wnd1 = null;
		if (bwr != null) {
			wnd1 = (MobileThemeCenter) bwr.getSuperWindow();
		}
		if (wnd1 != null) {
			wnd1.Close();
		}
	}

	/**
	 * Refreshes the header of the open MobileCircle window, if there is one. Nothing happens when
	 * the window is absent.
	 */
	public static void refreshModou(Context context) {
		BaseWindow bw = getWnd(context, "MobileCircle");
		if (bw != null) {
			MobileCircle wnd = (MobileCircle) bw.getSuperWindow();
			if (wnd != null) {
				wnd.refreshHeadView();
			}
		}

	}

	/**
	 * The whole body sits in a catch-all, so a failed cast or a failing Close ends the method
	 * silently. Any window already closed stays closed.
	 */
	public static void closeBeginAndTaskWnd(Context context) {
		try {
			BaseWindow bwr = MenuBarBase.hasWndExis(context, "TaskDetail");
			TaskDetail wnd1 = null;
			BeginnerTask wnd = null;
			if (bwr != null) {
				// TaskDetail is closed before BeginnerTask is looked up. An exception here skips
				// the BeginnerTask close.
				wnd1 = (TaskDetail) bwr.getSuperWindow();
			}
			if (wnd1 != null) {
				wnd1.Close();
			}

			BaseWindow bwr2 = MenuBarBase
					.hasWndExis(context, "BeginnerTask");
			if (bwr2 != null) {
				wnd = (BeginnerTask) bwr2.getSuperWindow();
			}
			if (wnd != null) {
				wnd.Close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Closes the FriendViewControl window when it is open; otherwise does nothing.
	 */
	public static void closeFriendView(Context context) {
		BaseWindow bwr2 = MenuBarBase
				.hasWndExis(context, "FriendViewControl");
		FriendViewControl wnd = null;
		if (bwr2 != null) {
			wnd = (FriendViewControl) bwr2.getSuperWindow();
		}

		if (wnd != null) {
			wnd.Close();
		}
	}

	/**
	 * Refreshes the FriendsAndFans window if it is open, then passes 3 to refreshView on the
	 * MobileCircle window when that window is registered.
	 */
	public static void refreshCancleData(Context context) {
		BaseWindow bwr2 = MenuBarBase.hasWndExis(context, "FriendsAndFans");
		FriendsAndFans wnd = null;
		if (bwr2 != null) {
			wnd = (FriendsAndFans) bwr2.getSuperWindow();
		}

		if (wnd != null) {
			wnd.refresh();
		}

		BaseWindow bw = getWnd(context, "MobileCircle");
		if (bw != null) {
			MobileCircle wnd1 = (MobileCircle) bw.getSuperWindow();
			// Unlike refreshModou, the result of getSuperWindow is used here without a null check.
			wnd1.refreshView(3);

		}
	}

	/**
	 * Hands the article to the open MobileCircle window so it can show it. Nothing happens if that
	 * window is not open.
	 */
	public static void refreshPublic(Context context, ArticleEntity articleEntity) {
		BaseWindow bw = getWnd(context, "MobileCircle");
		if (bw != null) {
			MobileCircle wnd = (MobileCircle) bw.getSuperWindow();
			if (wnd != null) {
				wnd.refreshPublic(articleEntity);
			}
		}

	}

	/**
	 * Looks the window up under "RechargeWindow" but casts the inner window to RechargeMBWindow.
	 * Both names must keep matching for the cast to succeed.
	 */
	public static void closeUserCenter(Context context) {
		BaseWindow bwr = MenuBarBase.hasWndExis(context, "RechargeWindow");
		RechargeMBWindow wnd1 = null;
		if (bwr != null) {
			wnd1 = (RechargeMBWindow) bwr.getSuperWindow();
		}

		if (wnd1 != null) {
			wnd1.Close();
		}
	}

	/**
	 * Closes the MobilCircleReplyDetail window when one is registered.
	 */
	public static void closeReplyDetail(Context context) {
		BaseWindow bwr = MenuBarBase
				.hasWndExis(context, "MobilCircleReplyDetail");
		MobilCircleReplyDetail wnd = null;
		if (bwr != null) {
			wnd = (MobilCircleReplyDetail) bwr.getSuperWindow();
		}
		if (wnd != null) {
			wnd.Close();
		}
	}

	/**
	 * Shared between the two click handlers in setTextNovel. The category span sets it to true,
	 * and the TextView's own click listener consumes it, so a category tap opens only the category
	 * URL and not also the book link.
	 */
	public static boolean isDeal = false;

	/**
	 * 购买主题，成功后下载
	 * 
	 * @param act
	 * @param payInfo
	 * @param title
	 */
	public static void buyTheme(final Context act, final PayInfo payInfo,
			String title) {
		// Spends payInfo.mobi with flag 1, which the flag note on buyResources marks as a theme.
		// The cancel and failure hooks are empty, so only a successful purchase has any effect
		// here.
		buyResources(act, payInfo.mobi, payInfo.id, 1,
				R.string.ex_style_need_buy,
				new MobileCircleDataHelper.Callback() {

					@Override
					public void onSuccess(Object obj) {
						// Downloads with canApplyTheme false. It then clears the pending
						// PayUtils.obj, so the purchased item shows as free from then on.
						downTheme(act, payInfo, false, payInfo.title);
						resetPayTheme();
					}

					@Override
					public void onStop(String msg) {

					}

					@Override
					public void onStart(String msg) {

					}

					@Override
					public void onFail(String msg) {

					}
				});
	}

	/**
	 * @param act
	 * @param mobi
	 * @param id
	 * @param flag
	 *            1为主题，3为字体
	 */
	public static void buyResources(final Context act, final int mobi,
			final String id, final int flag, int title_id,
			final MobileCircleDataHelper.Callback call) {
		// A user who is not logged in gets the login prompt instead. The balance check passes when
		// the price is equal to or below MoBi: price 30 with a balance of 30 proceeds, while price
		// 50 with a balance of 30 opens recharge and logs an analytics event.
		if (Setting.isLogined(act)) {
			if (mobi > Setting.getUserInfo(act).MoBi) {
				if (Launcher.getInstance(act) != null) {
					Launcher.getInstance(act).showRecharge();
				}
				MobclickAgent.onEvent(act, "buy_magicbean_notenough");
			} else {
				try {
					// The message resource is formatted with the price as a string, for example
					// "30".
					new CommonDialog(act).setTitle(act.getString(R.string.Tips))
							.setMessage(act.getString(title_id, String.valueOf(mobi)))
							.setIconId(R.drawable.icon_question)
							.setPositiveButton(act.getString(R.string.Confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The request carries the user name, the id, the flag
											// and a fingerprint built from their plain
											// concatenation. For user "u", flag 1 and id "42",
											// getFingerPrint receives "u142". The same order must
											// hold wherever the fingerprint is checked.
											String url = Setting.WebRoot
													+ "api/DaLong/BuyResource.aspx?"
													+ "username="
													+ Setting.getUserInfo(act).UserName
													+ "&id="
													+ id
													+ "&Flag="
													+ flag
													+ "&FingerPrint="
													+ UserInfo
															.getFingerPrint(Setting
																	.getUserInfo(
																			act).UserName
																	+ flag
																	+ id);
											NetworkUtils
													.goNetWork(
															act,
															url,
															null,
															String.class,
															false,
															true,
															new NetworkUtils.NetworkResult<String>() {

																@Override
																public void onStop(
																		String obj) {

																}

																@Override
																public void onStart(
																		String msg) {

																}

																@Override
																public void onSuccess(
																		String obj,
																		String raw) {

																	// Success requires a non-null body that parses into
																	// a Common with getSuccess() equal to 1. A body that
																	// fails to parse is ignored silently.
																	if (obj != null) {
																		Common common = Execute
																				.parseJson(
																						Common.class,
																						obj);
																		if (common != null) {
																			if (common
																					.getSuccess() == 1) {
																				// The refresh event goes out before the callback, so
																				// listeners can reload user info while the callback
																				// downloads or unlocks the item. The callback
																				// receives the resource id.
																				EventBus.getDefault()
																						.post("RERESHUSERINFO");

																				if (call != null) {
																					call.onSuccess(id);
																				}
																				ToastUtils
																						.showLongToast(common
																								.getMessage());
																			} else {
																				// On a failure reported by the server, its message
																				// is shown only when it is non-empty.
																				if (!TextUtils
																						.isEmpty(common
																								.getMessage())) {
																					Setting.ShowMessage(
																							act,
																							common.getMessage());
																				}
																			}
																		}
																	}

																}

																@Override
																public void onFail(
																		NetworkUtils.NetworkFialEnum nfe,
																		String erroInfo,
																		String url) {
																	// On a network failure only a toast appears. In this
																	// method the callback's onFail, onStart and onStop
																	// are never invoked.
																	ToastUtils
																			.showLongToast(R.string.net_error);

																}
															});

										}
									})
							.setNegativeButton(act.getString(R.string.Cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				} catch (Exception e) {
				}
			}
		} else {
			toLogin(act);
		}
	}

	/**
	 * Wraps the theme in a PayInfo and buys it with flag 3, which marks a font. The title is sent
	 * as the resource id.
	 */
	public static void buyFont(final Context act,
			final DecorThemeInfo themeInfo) {
		final PayInfo payInfo = new PayInfo(themeInfo);

		buyResources(act, payInfo.mobi, payInfo.title, 3,
				R.string.ex_font_style_need_buy,
				new MobileCircleDataHelper.Callback() {

					@Override
					public void onSuccess(Object obj) {
						// Zeroing mobi and price makes SetFont's pay check fail, so it goes
						// straight to the download dialog instead of asking for payment again.
						themeInfo.mobi = 0;
						themeInfo.price = "0";

						SetFont(act, themeInfo);
					}

					@Override
					public void onStop(String msg) {

					}

					@Override
					public void onStart(String msg) {

					}

					@Override
					public void onFail(String msg) {

					}
				});
	}

	/*
	 * 下载
	 */
	public static void downTheme(Context context, PayInfo payInfo,
			boolean canApplyTheme, String title) {
		// Package name and image URL are joined with "|" into one argument: "pkg" and "img" become
		// "pkg|img".
		com.garnetor.mobiletool.Execute.InstallTheme(context, payInfo.packageName + "|"
				+ payInfo.imgUrl, payInfo.id, canApplyTheme, title);
	}

	/**
	 * Parses a "yyyy/MM/dd HH:mm:ss" timestamp and buckets the elapsed seconds: under 60 is now,
	 * under 3600 is minutes, under 86400 is hours, under 30 days is days, and under 360 days is
	 * months. For example, 7500 seconds gives 7500 / 3600 = 2 hours ago.
	 */
	public static String formatTime(Context context, String timeStr) {
		String nowTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(timeStr));
			// A future timestamp gives a negative difference, which falls into the "now" bucket.
			long coreOverTime = System.currentTimeMillis()
					- calendar.getTimeInMillis();
			coreOverTime = coreOverTime / 1000;
			if (coreOverTime < 60) {
				nowTime = context.getString(R.string.now);
			} else if (coreOverTime < 60 * 60) {
				nowTime = String.format(
						context.getString(R.string.minutes_ago),
						coreOverTime / 60);
			} else if (coreOverTime < 60 * 60 * 24) {
				nowTime = String.format(
						context.getString(R.string.houer_ago),
						coreOverTime / 3600);
			} else if (coreOverTime < 60 * 60 * 24 * 30) {
				nowTime = String.format(context.getString(R.string.day_ago),
						coreOverTime / (24 * 3600));
			} else if (coreOverTime < 60 * 60 * 24 * 30 * 12) {
				nowTime = String.format(context.getString(R.string.month_ago),
						coreOverTime / (3600 * 24 * 30));
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return nowTime;
	}

	/**
	 * Rewrites the author name once, adding the author label in front and a newline plus the
	 * category label after it. The contains check keeps repeated calls on the same info from
	 * adding the prefix twice. The display text is then book, newline, author section, category,
	 * newline, introduction.
	 */
	public static void setTextNovel(final Context context, TextView textView,
			final HtmlAdInfo info) {
		String auth = context.getResources().getString(R.string.auth) + ": ";
		String cate = context.getResources().getString(R.string.cate) + ": ";
		if (!info.getAuthorname().contains(auth)) {
			info.setAuthorname(auth + info.getAuthorname() + "\n" + cate);
		}
		// Example offsets: book "AB" makes "AB\n", which spans [0,3). A rewritten author section
		// of 10 characters spans [3,13). A 4-character category plus its newline spans [13,18),
		// and the introduction runs from 18 to the end.
		String allValue = info.getBookname() + "\n" + info.getAuthorname()
				+ info.getCategoryname() + "\n" + info.getIntrouction();
		SpannableString spanText = new SpannableString(allValue);

		// The title size is 32 scaled by Setting.RatioFont; the other sections use 24.
		int setSide = Setting.RatioFont(32);
		int othersSide = Setting.RatioFont(24);
		// bookName
		if ((info.getBookname() + "\n").length() >= 0)
			setSpannable(context, spanText, null, 0,
					(info.getBookname() + "\n").length(),
					0xff444444,
					setSide);

		// Auth
		if ((info.getBookname() + "\n").length() >= 0
				&& (info.getBookname() + "\n" + info.getAuthorname()).length() >= (info
						.getBookname() + "\n").length())
			setSpannable(context, spanText, null, (info.getBookname() + "\n")
					.length(), (info.getBookname() + "\n" + info.getAuthorname())
					.length(), 0xff999999, othersSide);

		// Cate
		if ((info.getBookname() + "\n" + info.getAuthorname()).length() >= 0
				&& (info.getBookname() + "\n" + info.getAuthorname() + info
						.getCategoryname() + "\n").length() >= (info
						.getBookname() + "\n" + info.getAuthorname()).length())
			setSpannable(context, spanText, new View.OnClickListener() {
				// The color passed for this span is 0, but the listener path in setSpannable
				// ignores it and colors the span with NoUnderlineSpan instead.
				@Override
				public void onClick(View v) {
					// The flag is set before navigating, so the TextView listener that follows for
					// the same tap returns early.
					isDeal = true;
					ToastUtils.showLongToast(String.format(
							context.getString(R.string.clikc_h5_tip),
							info.getInfotype()));
					// Opens the category URL in "nobar" mode after showing a toast built from the
					// info type.
					Execute.VisitUrl(context, info.getCategoryurl(), "nobar");
				}
			}, (info.getBookname() + "\n" + info.getAuthorname()).length(),
					(info.getBookname() + "\n" + info.getAuthorname()
							+ info.getCategoryname() + "\n").length(), 0,
					othersSide);

		// introction
		if (allValue.length() >= 0
				&& allValue.length() >= (info.getBookname() + "\n"
						+ info.getAuthorname() + info.getCategoryname() + "\n")
						.length())
			setSpannable(context, spanText, null, (info.getBookname() + "\n"
					+ info.getAuthorname() + info.getCategoryname() + "\n")
					.length(), allValue.length(), 0xff999999, othersSide);

		// LinkMovementMethod is what delivers taps to the ClickableSpan. Without it the category
		// link would not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setClickable(true);
		textView.setText(spanText);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Consumes the flag left by a category tap, resets it, and skips opening the book
				// link.
				if (isDeal) {
					isDeal = false;
					return;
				}
				ToastUtils.showLongToast(String.format(
						context.getString(R.string.clikc_h5_tip),
						info.getInfotype()));
				// Any tap outside the category opens the main link in "nobar" mode.
				Execute.VisitUrl(context, info.getLink(), "nobar");
			}
		});
	}

	/**
	 * Skips every span when end is before start or start is negative. With a listener it adds a
	 * Clickable span and a NoUnderlineSpan in the title bar color; without one it adds a
	 * ForegroundColorSpan in the given color. End must not exceed the text length, or setSpan
	 * throws.
	 */
	private static void setSpannable(final Context context,
			SpannableString spanText, View.OnClickListener listener, int start,
			int end, int color, int fontSize) {
		boolean invalidRange = (end < start || start < 0);
		// 左闭右开
		if (listener != null) {
			if (!invalidRange)
				spanText.setSpan(new Clickable(listener), start,
						end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 封装的点击事件

			if (!invalidRange)
				spanText.setSpan(new NoUnderlineSpan(context.getResources()
						.getColor(R.color.bg_titlebar)), start,
						end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 去除超链接的下划线
		} else {
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			if (!invalidRange)
				spanText.setSpan(span, start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		// The size is in pixels, because the second argument false means the value is not in dip.
		// A zero-length range such as [3,3) is accepted and covers no characters.
		if (end >= start && start >= 0)
			if (!invalidRange)
				spanText.setSpan(new AbsoluteSizeSpan(fontSize, false), start,
						end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 设置字体大小

		// 从start开始到end这一段文本
	}

	/**
	 * 二维码解析
	 * 
	 * @param context
	 * @param imge_icon
	 * @return
	 */
	public static String findTwoDCode(Context context, ImageView imge_icon)
			{
		// Returns null when the view or its drawable is missing, or when no code is found. A
		// drawable that is not a BitmapDrawable throws ClassCastException at the cast below.
		if (imge_icon != null && imge_icon.getDrawable() != null) {
			BitmapDrawable bd = (BitmapDrawable) imge_icon.getDrawable();
			String qrCode = findTwoCode(bd.getBitmap());
			if (null != qrCode) {
				return qrCode;
			}
		}
		return null;
	}

	/**
	 * @param bitmap
	 *            需要扫描的图片
	 * @return 扫描后的二维码内容
	 */
	public static String findTwoCode(Bitmap bitmap) {
		// 解码
		QRCodeReader reader = new QRCodeReader();
		// Builds a luminance source from the bitmap's pixels. HybridBinarizer then turns it into
		// the black-and-white matrix that QRCodeReader scans.
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		try {
			// Returns the decoded text. A missing code, a checksum failure or a format failure is
			// printed and leads to null.
			return reader.decode(bitmap1).getText();
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Start and end are both value.length(): for "abc" the red and size spans cover [3,3), so no
	 * visible character changes. A null value throws when the SpannableString is built.
	 */
	public static void setText(Context context, TextView textView, String value) {
		SpannableString spanText = new SpannableString(value);

		int othersSide = context.getResources().getDimensionPixelSize(
				R.dimen.text_16);
		setSpannable(context, spanText, null, value.length(), value.length(),
				Color.RED, othersSide);
		textView.setText(spanText);
	}

	/**
	 * Reuses an existing NewSearchCenter by raising it and making it visible. Otherwise it creates
	 * one, which requires the context to be the Launcher activity because of the cast inside.
	 */
	public static void openSearchCenter(Context context) {
		BaseWindow bwr = MenuBarBase.hasWndExis(context, "NewSearchCenter");
		NewSearchCenter cm = null;
		if (bwr != null) {
			cm = (NewSearchCenter) bwr.getSuperWindow();
		}
		if (cm != null) {
			bwr.bringToFront();
			bwr.setVisibility(View.VISIBLE);
		} else {
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).CreateWindow(
						new NewSearchCenter(context, ((Launcher) context)
								.getWindowLp()),
						"NewSearchCenter",
						context.getString(R.string.search),
						"");
			}
		}
	}

	/**
	 * 选择分享平台
	 */

	public static void showShare(final Context context, String platform) {
		// Every share entry point stops here when isDeaultLauncher reports the feature blocked.
		if (isDeaultLauncher(context)) {
			return;
		}
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).closeSuspensionWmd();
		}
		// The app icon is copied to shareDir/shareicon.png before the image path is set, so the
		// share always points at an existing local file. The directory is created first when
		// missing.
		String srcPath = Setting.SDCardDir + "shareDir/";

		File file = new File(srcPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		Setting.copyImage2Data(context, R.drawable.icon, srcPath
				+ "shareicon.png");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(context.getString(R.string.share_title));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.launcher-share.example/share_windows.htm");
		// text是分享文本
		oks.setText(context.getString(R.string.share_text));
		// imagePath是图片的本地路径
		oks.setImagePath(srcPath + "shareicon.png");// 确保SDcard下面存在此张图片
		// url是分享链接
		oks.setUrl("http://www.launcher-share.example/share_windows.htm");
		// comment是我对这条分享的评论
		oks.setComment(context.getString(R.string.share_text));
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.share_app));
		String packageType = Launcher.getInstance(context).getPackageType();
		// The "package_eng" build leaves the platform unset. Only "package_normal" applies a
		// non-empty platform.
		if (packageType.equals("package_eng")) {
		} else if (packageType.equals("package_normal")) {
			if (!TextUtils.isEmpty(platform)) {
				oks.setPlatform(platform);
			}
		}
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.launcher-share.example/share_windows.htm");

		// 设置分享内容自定义回调
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams params) {
				// Posts to "WechatMoments" use the share text as their title; every other platform
				// uses the share title.
				if ("WechatMoments".equals(platform.getName())) {
					params.setTitle(context.getString(R.string.share_text));
				} else {
					params.setTitle(context.getString(R.string.share_title));
				}

			}
		});

		// The result callbacks are empty, so completion, errors and cancellation cause nothing in
		// the app.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> stringObjectHashMap) {
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
		oks.show(context);

	}

	/**
	 * Returns false when the running package matches Setting.getDefaultPkg(). Any other package
	 * shows a toast and returns true, which callers treat as a reason to stop.
	 */
	public static boolean isDeaultLauncher(final Context context) {
		if (context.getPackageName().equals(Setting.getDefaultPkg())) {
			return false;
		} else {
			ToastUtils.showLongToast("该功能暂时不可用");
			return true;
		}

	}

	public static void showShare(final Context context, String title,
			String text) {
		// Same setup as the platform variant, but with the caller's title and text. No platform is
		// ever chosen, and there is no per-platform title callback.
		if (isDeaultLauncher(context)) {
			return;
		}
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).closeSuspensionWmd();
		}

		String srcPath = Setting.SDCardDir + "shareDir/";

		File file = new File(srcPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		Setting.copyImage2Data(context, R.drawable.icon, srcPath
				+ "shareicon.png");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.launcher-share.example/share_windows.htm");
		// text是分享文本
		if (text.length() > 100) {
			text = text.substring(0, 100);
		}
		oks.setText(text);
		// imagePath是图片的本地路径
		oks.setImagePath(srcPath + "shareicon.png");// 确保SDcard下面存在此张图片
		// url是分享链接
		oks.setUrl("http://www.launcher-share.example/share_windows.htm");
		// comment是我对这条分享的评论
		oks.setComment(text);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.share_app));
		String packageType = Launcher.getInstance(context).getPackageType();
		// Both package-type branches are empty, so the build type has no effect in this variant.
		if (packageType.equals("package_eng")) {
		} else if (packageType.equals("package_normal")) {

		}
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.launcher-share.example/share_windows.htm");

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> stringObjectHashMap) {
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
		oks.show(context);

	}

	/**
	 * The caller's url is used as the title link, the share link and the site URL. A non-empty
	 * imageUrl replaces the local icon; the icon file is still copied either way.
	 */
	public static void showShare(final Context context, String url,
			String title, String text, String platform, CallBack call,
			String imageUrl) {
		if (isDeaultLauncher(context)) {
			return;
		}
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).closeSuspensionWmd();
		}

		String srcPath = Setting.SDCardDir + "shareDir/";

		File file = new File(srcPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		Setting.copyImage2Data(context, R.drawable.icon, srcPath
				+ "shareicon.png");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		if (text.length() > 100) {
			text = text.substring(0, 100);
		}
		oks.setText(text);
		// imagePath是图片的本地路径
		if (TextUtils.isEmpty(imageUrl)) {
			oks.setImagePath(srcPath + "shareicon.png");// 确保SDcard下面存在此张图片
		} else {
			oks.setImageUrl(imageUrl);

		}
		// url是分享链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment(text);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.share_app));
		String packageType = Launcher.getInstance(context).getPackageType();
		if (packageType.equals("package_eng")) {
		} else if (packageType.equals("package_normal")) {
			if (!TextUtils.isEmpty(platform)) {
				oks.setPlatform(platform);
			}

		}
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> stringObjectHashMap) {
				// On completion the caller's callback runs with null. Errors and cancellations do
				// not reach it.
				if (null != call) {
					call.callBack(null);
				}

			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
		oks.show(context);
	}

	/**
	 * Delegates with a null image URL, so the bundled icon is shared.
	 */
	public static void showShare(final Context context, String url,
			String title, String text, String platform, CallBack call) {
		showShare(context, url, title, text, platform, call, null);
	}

	/**
	 * 读取cpu信息
	 */
	public static String getCPUInfo() {
		// Scans /proc/cpuinfo for the first line whose key before ":" is "Hardware" and returns
		// the untrimmed part after the colon. "Hardware\t: X" gives " X". Returns null when no
		// such line exists or reading fails.
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String line = "";
			while ((line = br.readLine()) != null) {
				String[] info = line.split(":");
				if (info[0].trim().equals("Hardware")) {
					return info[1];
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取SD卡大小
	 */
	public static String getSDTotalSize(Context ctx) {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Block size and block count are both held as long, so the product is computed in long.
		// For example, 4096 × 1,000,000 gives 4,096,000,000 bytes without int overflow.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return Formatter.formatFileSize(ctx, blockSize * totalBlocks);
	}

	public static String getSdAvailableSize(Context ctx) {
		// Reads free space from the literal "/sdcard/" path, counting only blocks available to
		// apps, not the whole volume.
		StatFs sf = new StatFs("/sdcard/");
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getAvailableBlocks();
		long availableSpare = (blockCount * blockSize);

		return Formatter.formatFileSize(ctx, availableSpare);
	}

	/**
	 * 获取系统存储器大小
	 * */
	public static String getRomTotalSize(Context ctx) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();

		// Holds the total block count of the data partition, despite the variable name, so the
		// result is total internal storage.
		long availableBlocks = stat.getBlockCount();

		return Formatter.formatFileSize(ctx, blockSize * availableBlocks);
	}

	/**
	 * Free space on the data partition, counted from the blocks available to apps.
	 */
	public static String getAvailableInternalMemorySize(Context ctx) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return Formatter.formatFileSize(ctx, availableBlocks * blockSize);
	}

	/**
	 * 获取手机内存
	 */
	public static String getTotalMemory(Context ctx) {
		String memInfoPath = "/proc/meminfo";
		String memTotalLine = "";
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 2048);
			// The first meminfo line is expected to contain "MemTotal:". The substring starts
			// there, and every non-digit is then stripped below.
			memTotalLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			memTotalLine = memTotalLine.substring(memTotalLine.indexOf("MemTotal:"));
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
			return "获取失败";
		}
		// The value is in kB, so it is multiplied by 1024 as a long. "MemTotal: 2048000 kB"
		// becomes 2,097,152,000 bytes before formatting. An I/O failure returns a fixed failure
		// message instead.
		return Formatter.formatFileSize(ctx,
				Integer.parseInt(memTotalLine.replaceAll("\\D+", "")) * 1024l);
	}

	public static int getTotalMemory2(Context ctx) {
		String memInfoPath = "/proc/meminfo";
		String memTotalLine = "";
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 2048);
			memTotalLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			memTotalLine = memTotalLine.substring(memTotalLine.indexOf("MemTotal:"));
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		// Divides kB by 1024 to get whole megabytes: 2048000 becomes 2000. Returns 0 when the file
		// cannot be read.
		return (Integer.parseInt(memTotalLine.replaceAll("\\D+", "")) / 1024);
	}

	/**
	 * 获取可用内存
	 */
	public static String getFreeMemory(Context ctx) {
		// Available RAM from ActivityManager, in bytes, passed to the formatter.
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return Formatter.formatFileSize(ctx, mi.availMem);
	}

	public static long getFreeMemory2(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// Converts bytes to whole megabytes: 1,073,741,824 becomes 1024.
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * 获取屏幕分辨率
	 */
	public static String getScreenRe(Context context) {
		String screenRe;
		DisplayMetrics dm = new DisplayMetrics();
		// The context must be an Activity, or this cast throws. The result looks like "1080×1920",
		// with width first.
		Activity activity = (Activity) context;

		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm); // 获取屏幕分辨率到DisplayMetrics

		screenRe = dm.widthPixels + "×" + dm.heightPixels;
		return screenRe;
	}

	/**
	 * 获取基带版本
	 */
	public static String getBaseBandVersion() {
		String Version = "";
		try {
			// Calls the hidden SystemProperties.get(key, default) by reflection. When the property
			// is unset the default "no message" comes back; any reflection failure leaves "".
			Class cl = Class.forName("android.os.SystemProperties");
			Object invoker = cl.newInstance();
			Method m = cl.getMethod("get", new Class[] { String.class,
					String.class });
			Object result = m.invoke(invoker, new Object[] { "gsm.version.baseband",
					"no message" });
			Version = (String) result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return Version;
	}

	/**
	 * 获取手机信息
	 */
	public static String getPhoneInfo(Context context) {
		// Concatenates labeled sections in a fixed order: general, storage, equipment, other and
		// software. The SD lines appear only when external storage is mounted. A null CPU hardware
		// value is appended as "null", and getScreenRe requires an Activity context.
		String phoneInfo = context.getString(R.string.copyright);
		phoneInfo += context.getString(R.string.normal_info);// 常规信息
		phoneInfo += context.getString(R.string.brand_info) + Build.BRAND;
		phoneInfo += context.getString(R.string.made_info) + Build.MANUFACTURER;
		phoneInfo += context.getString(R.string.phone_model_info) + Build.MODEL;
		phoneInfo += context.getString(R.string.system_type_info) + "Android";
		phoneInfo += context.getString(R.string.sdk_info) + " "
				+ Build.VERSION.SDK;
		phoneInfo += context.getString(R.string.system_version_info)
				+ Build.VERSION.RELEASE;
		phoneInfo += context.getString(R.string.storage_info);// 存储信息
		phoneInfo += context.getString(R.string.ram_total_info)
				+ getTotalMemory(context) + " (RAM)";
		phoneInfo += context.getString(R.string.ram_free_info)
				+ getFreeMemory(context);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			phoneInfo += context.getString(R.string.sd_total_info)
					+ getSDTotalSize(context);
			phoneInfo += context.getString(R.string.sd_free_info)
					+ getSdAvailableSize(context);
		}
		phoneInfo += context.getString(R.string.rom_total_info)
				+ getRomTotalSize(context) + " (ROM)";
		phoneInfo += context.getString(R.string.rom_free_info)
				+ getAvailableInternalMemorySize(context);
		phoneInfo += context.getString(R.string.equipment_info);// 设备信息
		phoneInfo += context.getString(R.string.cpu_info) + Build.CPU_ABI;
		phoneInfo += context.getString(R.string.processor_info) + getCPUInfo();
		phoneInfo += context.getString(R.string.drive_info) + Build.DEVICE;
		phoneInfo += context.getString(R.string.show_info) + Build.DISPLAY;
		phoneInfo += context.getString(R.string.screen_info) + getScreenRe(context);
		phoneInfo += context.getString(R.string.main_board_info) + Build.BOARD;
		phoneInfo += context.getString(R.string.others_info);// 其他信息
		phoneInfo += context.getString(R.string.label_info) + Build.TAGS;
		phoneInfo += context.getString(R.string.baseband_info)
				+ getBaseBandVersion();
		phoneInfo += context.getString(R.string.fingerprint_info)
				+ Build.FINGERPRINT;
		phoneInfo += context.getString(R.string.id_info) + Build.ID;
		phoneInfo += context.getString(R.string.user_group_info) + Build.USER;
		phoneInfo += context.getString(R.string.software_info);// 软件信息
		phoneInfo += context.getString(R.string.explain_info);
		return phoneInfo;
	}

	/**
	 * 获取手机基本信息
	 * */
	public static String getNormalInfo(Context context) {
		// Unlabeled values, one per line, with no newline after the last.
		String phoneInfo = "";
		phoneInfo += Build.BRAND + "\n";

		phoneInfo += Build.MANUFACTURER + "\n";
		phoneInfo += Build.MODEL + "\n";
		phoneInfo += "Android" + "\n";
		phoneInfo += Build.VERSION.SDK + "\n";
		phoneInfo += Build.VERSION.RELEASE + "\n";
		phoneInfo += Build.USER;
		return phoneInfo;
	}

	/**
	 * 获取存储信息
	 * */
	public static String getStorageInfo(Context context) {
		// RAM total, RAM free, internal total and internal free, then the SD total and free only
		// when mounted. Values are separated by newlines, with none at the end.
		String phoneInfo = "";

		phoneInfo += getTotalMemory(context) + " (RAM)" + "\n";
		phoneInfo += getFreeMemory(context) + "\n";
		phoneInfo += getRomTotalSize(context) + " (ROM)" + "\n";
		phoneInfo += getAvailableInternalMemorySize(context);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			phoneInfo += "\n" + getSDTotalSize(context);
			phoneInfo += "\n" + getSdAvailableSize(context);
		}
		return phoneInfo;
	}

	/**
	 * 获取设备信息
	 * */
	public static String getEquipmentInfo(Context context) {
		// The same equipment values as in getPhoneInfo, without labels and separated by newlines.
		String phoneInfo = "";
		phoneInfo += Build.CPU_ABI + "\n";
		phoneInfo += getCPUInfo() + "\n";
		phoneInfo += Build.DEVICE + "\n";
		phoneInfo += Build.DISPLAY + "\n";
		phoneInfo += getScreenRe(context) + "\n";
		phoneInfo += Build.BOARD;
		return phoneInfo;
	}

	/**
	 * 获取设备信息
	 * */
	public static String getEquipmentInfo2(Context context) {
		String phoneInfo = "";
		String CPU_ABI = Build.CPU_ABI;
		// A value longer than 10 characters is replaced by the 9 characters before its last one:
		// "abcdefghijkl" (12 chars) goes to substring(2, 11), which is "cdefghijk". Values of 10
		// characters or fewer are kept whole. The same rule is applied to each field below.
		if (CPU_ABI != null && CPU_ABI.length() > 10) {
			CPU_ABI = CPU_ABI.substring(CPU_ABI.length() - 10,
					CPU_ABI.length() - 1);
		}
		phoneInfo += CPU_ABI + "\n";
		// getCPUInfo may return null, which the check skips; it is then appended as "null".
		String CPUInfo = getCPUInfo();

		if (CPUInfo != null && CPUInfo.length() > 10) {
			CPUInfo = CPUInfo.substring(CPUInfo.length() - 10,
					CPUInfo.length() - 1);
		}
		phoneInfo += CPUInfo + "\n";

		String phoneDevice = Build.DEVICE;
		if (phoneDevice != null && phoneDevice.length() > 10) {
			phoneDevice = phoneDevice.substring(phoneDevice.length() - 10,
					phoneDevice.length() - 1);
		}
		phoneInfo += phoneDevice + "\n";

		String phoneDISPLAY = Build.DISPLAY;
		if (phoneDISPLAY != null && phoneDISPLAY.length() > 10) {
			phoneDISPLAY = phoneDISPLAY.substring(phoneDISPLAY.length() - 10,
					phoneDISPLAY.length() - 1);
		}
		phoneInfo += phoneDISPLAY + "\n";
		String screenReSoult = getScreenRe(context);
		if (screenReSoult != null && screenReSoult.length() > 10) {
			screenReSoult = screenReSoult.substring(
					screenReSoult.length() - 10, screenReSoult.length() - 1);
		}
		phoneInfo += screenReSoult + "\n";
		String board = Build.BOARD;
		if (board != null && board.length() > 10) {
			board = board.substring(board.length() - 10, board.length() - 1);
		}
		phoneInfo += board;
		return phoneInfo;
	}

	/**
	 * 获取其他信息
	 * */
	public static String getOtherstInfo(Context context) {
		// Labeled values like the "other" section of getPhoneInfo, ending with a newline after the
		// user group.
		String phoneInfo = "";
		phoneInfo += context.getString(R.string.label_info) + Build.TAGS;
		phoneInfo += context.getString(R.string.baseband_info)
				+ getBaseBandVersion();

		phoneInfo += context.getString(R.string.fingerprint_info)
				+ Build.FINGERPRINT;
		phoneInfo += context.getString(R.string.id_info) + Build.ID;
		phoneInfo += context.getString(R.string.user_group_info)
				+ Build.USER
				+ "\n";

		return phoneInfo;
	}

	public static void showModouCharge(final Context context) {
		if (Launcher.getInstance(context) != null) {
			// Opens the user center with false and the recharge title.
			Launcher.getInstance(context).toUserCenter(false,
					context.getString(R.string.RechargeCenter));
		}
	}

	/**
	 * 游戏入口菜单
	 * */
	public static void showGameMenu(final Context context) {
		try {
			// Each entry is a display label and a key joined by ":". The handler below matches the
			// key as the event parameter.
			Object[] objects = {
					context.getString(R.string.wnd_saolei) + ":saolei",
					context.getString(R.string.wnd_tetris) + ":tetris",
					context.getString(R.string.header) + ":2048" };
			MenuPanel nlv = new MenuPanel(context, objects);
			nlv.setTag("MenuPanel_" + 1);
			nlv.setOnMenuItemClickListener((new EventPool()).new OperateEventListener() {
				public void Operate(EventPool.OperateEvent oe) {
					// Keys map to GameInfo types: "saolei" is 0, "tetris" is 1 and "2048" is 2.
					// Any other value leaves gameInfo null, and no game starts.
					String lable = oe.getPara().toString();
					GameInfo gameInfo = null;
					if (lable.equals("saolei")) {
						gameInfo = new GameInfo();
						gameInfo.type = 0;
					} else if (lable.equals("tetris")) {
						gameInfo = new GameInfo();
						gameInfo.type = 1;
					} else if (lable.equals("2048")) {
						gameInfo = new GameInfo();
						gameInfo.type = 2;
					}
					if (null != gameInfo) {
						GameUtil.goGame(context, gameInfo);
					}
				}
			});
			// The panel is tagged "MenuPanel_1" and added to the launcher's al layout. With no
			// launcher instance it is never shown. Any exception in this method is swallowed.
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(nlv);
			}
		} catch (Exception e) {
		}
	}

	public static void clearThirdLogin(Context context) {
		// Clears every key in that preferences file. commit writes synchronously before returning.
		SharedPreferences threeLoginInfo = context.getSharedPreferences(
				"cn_sharesdk_weibodb_QQ_2", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = threeLoginInfo.edit();
		editor.clear();
		editor.commit();

	}

	/**
	 * Only refreshes the MobilCircleReplyDetail window, when one is open.
	 */
	public static void refreshTaskCenterAndShop(Context context) {
		BaseWindow bwr = MenuBarBase.hasWndExis(context, "MobilCircleReplyDetail");
		MobilCircleReplyDetail wnd = null;
		if (bwr != null) {
			wnd = (MobilCircleReplyDetail) bwr.getSuperWindow();
		}
		if (wnd != null) {
			wnd.refresh();
		}
	}

	public static long getNetUsed() {
		// Bytes received and sent since boot, each converted to kB with truncation before adding:
		// 5000 rx gives 4 and 3000 tx gives 2, for a total of 6.
		return (TrafficStats.getTotalRxBytes() / 1024)
				+ (TrafficStats.getTotalTxBytes() / 1024);
	}

	public static String getCPUUsage(Context c) {
		try {
			// Runs top once and parses only its first non-blank line.
			Process process = Runtime.getRuntime().exec("top -n 1");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			StringBuffer buffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() < 1) {
					continue;
				}
				String[] CPUusr = line.split("%");
				String cpuUsage = "";
				// Takes the text before the first "%" and then the part after "User". "User 12%,
				// System 5%" gives "12". A line without "User" throws, and the catch returns "".
				cpuUsage = CPUusr[0].split("User")[1].trim();
				buffer.append(cpuUsage);
				break;
			}
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isChinese(char c) {
		// True only for characters from U+4E00 to U+9FA5: '中' (U+4E2D) is true and 'A' is false.
		return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
	}

	public static boolean isChinese(String str) {
		// Null and empty strings give false. One matching character anywhere is enough for true.
		if (str == null)
			return false;
		for (char c : str.toCharArray()) {
			if (isChinese(c))
				return true;// 有一个中文字符就返回
		}
		return false;
	}

	public static void downLoadTheme(Context context, DecorDetailInfo info) {
		// The remote zip path repeats the package name: package "p" becomes WebRoot +
		// "themefile/p/p.zip". DownloadUtil maps that URL to a local file under "theme".
		String url = Setting.WebRoot + "themefile/" + info.packageName + "/"
				+ info.packageName + ".zip";
		File file = new File(DownloadUtil.getLocalFile(context, url, "theme"));
		// With a local copy present, the three Execute calls run in order (deleteFile, zipApk,
		// then applyTransTheme) on that path and title. Without a copy the theme is downloaded
		// with canApplyTheme true.
		if (file.exists()) {
			com.garnetor.mobiletool.Execute.deleteFile(file.getAbsolutePath());
			com.garnetor.mobiletool.Execute.zipApk(file.getAbsolutePath());
			com.garnetor.mobiletool.Execute.applyTransTheme(context, info.title);
		} else {
			PayInfo payInfo = new PayInfo(info);
			MobileCircleTools.downTheme(context, payInfo, true, info.title);
		}
	}

	/**
	 * Same steps as the DecorDetailInfo version, for a DecorThemeInfo.
	 */
	public static void downLoadTheme(Context context, DecorThemeInfo info) {
		String url = Setting.WebRoot + "themefile/" + info.packageName + "/"
				+ info.packageName + ".zip";
		File file = new File(DownloadUtil.getLocalFile(context, url, "theme"));
		if (file.exists()) {
			com.garnetor.mobiletool.Execute.deleteFile(file.getAbsolutePath());
			com.garnetor.mobiletool.Execute.zipApk(file.getAbsolutePath());
			com.garnetor.mobiletool.Execute.applyTransTheme(context, info.title);
		} else {
			PayInfo payInfo = new PayInfo(info);
			MobileCircleTools.downTheme(context, payInfo, true, info.title);
		}
	}

	public static void resetPayTheme() {
		// PayUtils.obj holds the item awaiting payment. Zeroing its price and mobi makes later
		// price checks treat it as owned, and clearing it makes a second call do nothing.
		if (PayUtils.obj != null) {
			if (PayUtils.obj instanceof DecorThemeInfo) {
				DecorThemeInfo decorThemeInfo = (DecorThemeInfo) PayUtils.obj;
				decorThemeInfo.price = "0";
				decorThemeInfo.mobi = 0;
			} else if (PayUtils.obj instanceof DecorDetailInfo) {
				DecorDetailInfo decorDetailInfo = (DecorDetailInfo) PayUtils.obj;
				decorDetailInfo.price = "0";
				decorDetailInfo.mobi = 0;
			}

			PayUtils.obj = null;
		}
	}

	public static void getThmemPrice(final Context context,
			DecorThemeInfo decorThemeInfo) {
		// Not logged in means the login prompt and no download.
		if (!com.jallaren.Setting.IsLogin()) {
			toLogin(context);
			return;
		}
		float price = StringUtil.toFloat(decorThemeInfo.price);
		float favorablePrice = StringUtil
				.toFloat(decorThemeInfo.favorablePrice);
		// The pay dialog opens only when both prices parse to non-zero and status is null or
		// neither "buy" nor "make". Price "6", discount "3" and status null pay; the same item
		// with status "buy" downloads.
		if (favorablePrice != 0 && price != 0
				&& (decorThemeInfo.status == null || (!decorThemeInfo.status
						.equals("buy") && !decorThemeInfo.status.equals("make")))) {
			new PayUtils(context, decorThemeInfo).showPayDialog();
		} else {
			// Before downloading, a toast appears only when the discounted price is zero and
			// MemberType is 5.
			if (favorablePrice == 0 && Setting.getUserInfo(context).MemberType == 5) {
				ToastUtils.showLongToast(context,
						context.getString(R.string.vip_download_tips));
			}
			downLoadTheme(context, decorThemeInfo);
		}

	}

	public static void getThmemPrice(final Context context,
			DecorDetailInfo detailInfo) {
		// Same login requirement as the DecorThemeInfo version.
		if (!com.jallaren.Setting.IsLogin()) {
			toLogin(context);
			return;
		}
		float price = StringUtil.toFloat(detailInfo.price);
		float favorablePrice = StringUtil.toFloat(detailInfo.favorablePrice);
		// Same rule as the DecorThemeInfo version, but golden members always skip payment.
		if (favorablePrice != 0 && price != 0
				&& (detailInfo.status == null || (!detailInfo.status
						.equals("buy") && !detailInfo.status.equals("make"))) && !Setting.getUserInfo(context).isGoldenMember()) {
			new PayUtils(context, detailInfo).showPayDialog();
		} else {
			// Here the toast appears whenever the discounted price is zero, whatever the
			// membership type.
			if (favorablePrice == 0) {
				ToastUtils.showLongToast(context,
						context.getString(R.string.vip_download_tips));
			}
			downLoadTheme(context, detailInfo);
		}

	}

	public static boolean isFont(String dirName) {
		// Only the exact string "font_flag" counts; null gives false.
		return (dirName != null && dirName.equals("font_flag"));
	}

	public static void SetFont(final Context context,
			final DecorThemeInfo themeInfo) {
		if (!com.jallaren.Setting.IsLogin()) {
			toLogin(context);
			return;
		}
		float price = StringUtil.toFloat(themeInfo.price);

		// Spaces are turned into "%20": if UrlEncode gives "My+Font", the replace makes
		// "My%20Font.ttf".
		final String url = com.jallaren.Setting.WebRoot + "Resource/fonts/"
				+ com.jallaren.Setting.UrlEncode(themeInfo.title).replace("+", "%20")
				+ ".ttf";
		// The same "font|title|imgUrl" string is passed to getLocalFile and to Download. Changing
		// one without the other would make a finished download invisible to the exists check.
		final String dirName = "font" + "|" + themeInfo.title + "|"
				+ themeInfo.imgUrl;
		final String fontPath = DownloadUtil.getLocalFile(context, url, dirName);
		// An existing local file skips payment and offers to apply the font right away.
		if (new File(fontPath).exists()) {
			new CommonDialog(context).setTitle(context.getString(R.string.Alarm))
					.setMessage(context.getString(R.string.ex_font_set))
					.setIconId(R.drawable.icon_question)
					.setPositiveButton(context.getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Stores the font path in three places: the activity intent
									// extra, the "DecorCurrentFont" config entry, and a ReSet call
									// keyed with the path. The context must be an Activity.
									Activity activity = ((Activity) context);
									Intent intent = activity.getIntent();
									intent.putExtra("DecorCurrentFont", fontPath);
									activity.setIntent(intent);
									com.jallaren.Setting.SetConfig(context,
											"DecorCurrentFont", fontPath);
									com.jallaren.Setting.ReSet(context,
											"DecorCurrentFont_" + fontPath);
								}
							})
					.setNegativeButton(context.getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();

		} else {
			// Payment is asked for only when price, mobi, favorablePrice and favorablemobi are all
			// non-zero and the user is not a golden member. buyFont zeroes price and mobi, so its
			// retry goes to the download branch.
			if (price != 0 && themeInfo.mobi != 0
					&& StringUtil.toFloat(themeInfo.favorablePrice) != 0
					&& themeInfo.favorablemobi != 0 && !Setting.getUserInfo(context).isGoldenMember()) {
				new PayUtils(context, themeInfo).showPayDialog();
				MobclickAgent.onEvent(context, "Buy_Fonts");
			} else {
				new CommonDialog(context)
						.setTitle(context.getString(R.string.Alarm))
						.setMessage(
								context.getString(R.string.ex_font_downloading1))
						.setIconId(R.drawable.icon_question)
						.setPositiveButton(context.getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// When isCompleteNovice is true, coins are credited for
										// "MobileFontCenter" before the download starts.
										if (MobileCircleDataHelper
												.isCompleteNovice(context,
														"MobileFontCenter")) {
											MobileCircleDataHelper.addCoins(
													context,
													Setting.getUserInfo(context).UserName,
													"MobileFontCenter");
										}
										com.garnetor.mobiletool.Execute.Download(url, dirName, context);
									}
								})
						.setNegativeButton(context.getString(R.string.no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		}
	}

	public static void showFristStartBanner(final Context context) {
		// Runs only while the "showFristStartBanner" config is not true.
		if (!StringUtil.toBool(Setting.GetConfig(context,
				"showFristStartBanner", "false"))) {
			NetworkUtils
					.goNetWork(
							context,
							Setting.WebRoot
									+ "api/makemoney/GetFristStartBanner.aspx",
							null, String.class, false,
							new NetworkUtils.NetworkResult<String>() {

								@Override
								public void onStop(String obj) {
									// When the request stops, getRed_AppID is cleared.
									Setting.getRed_AppID = "";
								}

								@Override
								public void onStart(String msg) {

								}

								@Override
								public void onSuccess(String obj, String raw) {
									try {
										XmlDom xml = new XmlDom(obj);
										String icon = xml.text("icon");
										String url = xml.text("url");
										icon = StringUtil.none(icon);
										url = StringUtil.none(url);
										// The dialog is shown only when both icon and url are
										// non-empty after StringUtil.none.
										if (!TextUtils.isEmpty(icon)
												&& !TextUtils.isEmpty(url)) {
											showFristStartBannerDialog(context,
													url, icon);
										}
										// The flag is set after any response that parses, even one
										// with no banner, so the fetch stops after that. A network
										// failure, or an exception before this line, leaves it
										// unset, and the next call fetches again.
										Setting.SetConfig(context,
												"showFristStartBanner", "true");
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFail(NetworkUtils.NetworkFialEnum nfe,
										String erroInfo, String url) {

								}

							});
		}
	}

	public static void showFristStartBannerDialog(final Context context, String url,
			String icon) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_banner, null);
		// The title feature must be requested before setContentView, or the dialog rejects it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		// Not cancelable, so Back and outside taps do not close it; only the two image views do.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams can = window.getAttributes();
		can.gravity = Gravity.CENTER;
		can.windowAnimations = 1;
		View decorView = window.getDecorView();
		// Zero padding on the decor view lets the wrap-content banner fill the dialog window.
		// Behind it the screen is dimmed by 0.3.
		decorView.setPadding(0, 0, 0, 0);
		can.width = WindowManager.LayoutParams.WRAP_CONTENT;
		can.height = WindowManager.LayoutParams.WRAP_CONTENT;
		can.dimAmount = 0.3F;
		window.setAttributes(can);

		ImageView iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);
		ImageView iv_close = (ImageView) contentView
				.findViewById(R.id.iv_close);
		GlideUtil.loadImage(context, icon, iv_icon);
		// A final copy of url, so the anonymous click listener below can capture it.
		final String url2 = url;
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then opens the banner target.
				dialog.dismiss();
				toWndForFristStartBanner(context, url2);
			}
		});
		dialog.show();

	}

	public static void toWndForFristStartBanner(Context context, String url) {
		// Opens the banner target through Setting.showAdByUrl.
		com.jallaren.Setting.showAdByUrl(context, url);
	}
	/**
	 * Returns true when the URL matched one of the known keywords and was routed, and false for an
	 * empty or unmatched URL. Keywords are tried in order, so a URL that contains "MobileCircle"
	 * goes there first.
	 */
	public static boolean goCharge(Context context, String url) {
		if(TextUtils.isEmpty(url)){
			return false;}
		if (url.contains("MobileCircle")) {
			String cict = "MobileCircle";
			// "MobileCircle" is 12 characters, so the substring is the single character right
			// after it: "...MobileCircle3..." yields "3", which opens the circle at index 3. At
			// least one character must follow the keyword.
			String s = url.substring(url.indexOf(cict) + cict.length(),
					url.indexOf(cict) + 12 + 1);
			int i = StringUtils.toInt(s);
			MenuBarBase.toMobileCircle(context, i);
			return true;
		} else if (url.contains("MobanMemberCharge")) { // 会员
			MenuBarBase.toMembersIntroductionWindow(context);
			return true;
		} else if (url.contains("MobanMobiCharge")) { // 冒币
			MenuBarBase.toCharge(context);
			return true;
		} else if (url.contains("MobanGroupSale")) { // 团购
			MenuBarBase.toNewGroupWindow(context);
			return true;
		}
		return false;
	}
}
