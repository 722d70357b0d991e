/*
 * Opens the launcher's windows and pop-up menus through static entry points, each taking the
 * Launcher as its Context. Every window opener first looks up an existing window by name through
 * hasWndExis, which prepends "Wnd_" before asking Launcher.GetWindow. One group of openers closes
 * any window it finds and creates a fresh one. The other group first checks login, sends the user
 * to the login flow if needed, and otherwise brings an existing window to the front or creates it.
 * The menu methods build a MenuPanel from "label:key" strings and route the clicked key to an
 * opener. The SetMousePosition methods write the shared static Setting.MouseX and Setting.MouseY.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.jallaren.MembersIntroductionWindow;
import com.jallaren.MembersPayWindow;
import com.jallaren.MobileBindWeiChat;
import com.jallaren.MyCollageDetailWindow;
import com.jallaren.R;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.AddressManagerWindow;
import com.jallaren.mobilecircle.CollageResultWindow;
import com.jallaren.mobilecircle.CommitGroupMBWindow;
import com.jallaren.mobilecircle.GroupSaleListWindow;
import com.jallaren.mobilecircle.MakeTheme;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleControlWnd;
import com.jallaren.mobilecircle.MobileFontCenter;
import com.jallaren.mobilecircle.MobileThemeCenter;
import com.jallaren.mobilecircle.MobileVedioWallpaperCenterNew;
import com.jallaren.mobilecircle.MobileVedioWallpaperDetail;
import com.jallaren.mobilecircle.MobileWallpaperCenter;
import com.jallaren.mobilecircle.MyGroupSaleListWindow;
import com.jallaren.mobilecircle.NewGroupSaleWindow;
import com.jallaren.mobilecircle.NewMobileIncomeDetail;
import com.jallaren.mobilecircle.RankSecondViewControl;
import com.jallaren.mobilecircle.RechargeMBWindow;
import com.jallaren.mobilecircle.RechargeSuccessWindow;
import com.jallaren.mobilecircle.entity.RechargeInfo;
import com.jallaren.mobilecircle.entity.VipPriceList;
import com.jallaren.mobilecircle.local.ThemeSearch;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.view.TabScrollView;
import com.jallaren.pet.PetListWnd;
import com.jallaren.pet.PetWnd;
import com.jallaren.control.EventPool;
import com.garnetor.data.VideoInfo;
import com.jallaren.Setting;
import com.umeng.analytics.MobclickAgent;

/**
 * Has no fields, and every method is static, so an instance carries no state and callers use the
 * class name.
 */
public class MenuBarBase {

	public MenuBarBase() {

	}

	/**
	 * 显示更多菜单
	 *
	 * @param context
	 */
	public static void showMoreMenu(final Context context) {
		// Each entry is a localized label joined to a routing key by ':'. The listener below
		// compares against those keys, so a new entry needs a matching branch there. The
		// SelfCenter entry has "-" before its colon, and MenuPanel receives it exactly as written.
		Object[] items = new Object[] {
				context.getString(R.string.theme_center) + ":ThemeCenter",
				context.getString(R.string.wallpaper_vedio) + ":wallpaper_vedio",
				context.getString(R.string.wallpaper_center) + ":PaperCenter",
				context.getString(R.string.words_center) + ":WordsCenter",
				context.getString(R.string.self_center) + "-:SelfCenter",
				context.getString(R.string.theme_person) + ":ThemePerson",
				context.getString(R.string.theme_make) + ":MakeTheme" };
		try {
			// Construction sits inside the try, so any exception while building or attaching the
			// panel is dropped and no menu appears.
			MenuPanel menuc = new MenuPanel(context, items);
			menuc.setTag("MenuPanel_1");
			// Receives the clicked item's parameter and turns its text into one opener call. A key
			// with no branch does nothing.
			menuc.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					// The text is matched case-sensitively with equals, so "themecenter" would
					// fall through every branch.
					String paraStr = event.getPara().toString();
					if (paraStr.equals("ThemeCenter")) {
						toThemeCenter(context);
					} else if (paraStr.equals("PaperCenter")) {
						toImageWallPaper(context);
					} else if (paraStr.equals("WordsCenter")) {
						toWordsCenter(context);
					} else if (paraStr.equals("SelfCenter")) {
						// SelfCenter opens the MobileCircle window on tab page 1.
						toMobileCircle(context, 1);
					} else if (paraStr.equals("ThemePerson")) {
						toThemePerson(context);
					} else if (paraStr.equals("MakeTheme")) {
						toMakeTheme(context);
					} else if (paraStr.equals("wallpaper_vedio")) {
						toVedioWallpaperCenter(context);
					}
				}
			});
			// The panel is attached only when a Launcher instance exists. Otherwise it is built
			// and then discarded.
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(menuc);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Places the shared mouse point just below v's parent, at v's left edge shifted by
	 * Setting.int4. The parent must be an AbsoluteLayout. If it is not, or v has no parent, the
	 * exception is caught and MouseX and MouseY keep their previous values.
	 */
	public static void SetMousePosition(View v) {
		try {
			// The cast throws ClassCastException when v sits in any other layout type, which skips
			// both assignments.
			Setting.Rect rf = com.jallaren.Setting
					.GetRect((AbsoluteLayout) v.getParent());
			Setting.Rect rff = com.jallaren.Setting.GetRect(v);
			// Only v's own rect is used for X. Its top and size play no part.
			com.jallaren.Setting.MouseX = rff.left
					+ com.jallaren.Setting.int4;
			// Y is the parent's bottom plus its height. For example, a parent rect with bottom 40
			// and height 40 gives MouseY 80.
			com.jallaren.Setting.MouseY = rf.bottom + rf.height;
		} catch (Exception e) {
		}
	}

	/**
	 * Handles views whose parent is a LinearLayout. X comes from v.getX(), which is relative to
	 * the parent, instead of from a Setting rect. Failures are swallowed just as in
	 * SetMousePosition.
	 */
	public static void SetMenuMousePosition(View v) {
		try {
			Setting.Rect rf = com.jallaren.Setting
					.GetRect((LinearLayout) v.getParent());
			// The cast truncates after the addition. For example, getX 12.7 with int4 equal to 5
			// gives 17.7, which becomes 17.
			com.jallaren.Setting.MouseX = (int) (v.getX()
					+ com.jallaren.Setting.int4);
			com.jallaren.Setting.MouseY = rf.bottom + rf.height;
		} catch (Exception e) {
		}
	}

	/**
	 * 判断窗口___是否存在
	 *
	 * @param context
	 * @param sTitle
	 * @return
	 */
	public static BaseWindow hasWndExis(Context context, String sTitle) {
		// Adds the "Wnd_" prefix to a bare window name, so "MobileCircle" is looked up as
		// "Wnd_MobileCircle". Returns null when no Launcher instance exists.
		if (Launcher.getInstance(context) != null) {
			return hasWndExist(context, "Wnd_" + sTitle);
		} else {
			return null;
		}

	}

	/**
	 * 判断窗口是否存在
	 *
	 * @param context
	 * @param sTitle
	 * @return
	 */
	public static BaseWindow hasWndExist(Context context, String sTitle) {
		// Looks up a window by its full name in the Launcher and returns it as a BaseWindow.
		// Returns null when the Launcher is absent or has no window by that name.
		if (Launcher.getInstance(context) != null) {
			AbsoluteLayout bw = Launcher.getInstance(context).GetWindow(sTitle);
			if (bw != null) {
				// The cast is unchecked here. A registered window that is not a BaseWindow throws
				// ClassCastException to the caller.
				return (BaseWindow) bw;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * 打开主题个人
	 *
	 * @param context
	 */
	public static void toThemePerson(Context context) {
		// This is the close-and-recreate pattern: an existing RankSecondViewControl is closed,
		// then a new one is created. Each call therefore leaves exactly one fresh window open.
		RankSecondViewControl rp = null;
		BaseWindow bw = hasWndExis(context, "RankSecondViewControl");
		if (bw != null) {
			rp = (RankSecondViewControl) bw.getSuperWindow();
		}
		if (rp != null)
			rp.Close();

		// ((Launcher) context) requires the Context to be the Launcher itself. Nothing catches the
		// cast here, so another Context type throws to the caller. The 3 is passed to the
		// constructor unchanged.
		if (Launcher.getInstance(context) != null)
			Launcher.getInstance(context).CreateWindow(
					new RankSecondViewControl(context,
							((Launcher) context).getWindowLp(), 3),
					"RankSecondViewControl",
					context.getString(R.string.theme_person), "");
	}

	/**
	 * 打开主题制作
	 *
	 * @param context
	 */
	public static void toMakeTheme(Context context) {
		// Any open MakeTheme window is closed before the login check. A user who is not logged in
		// therefore loses that window and is sent to login instead.
		MakeTheme mt = null;
		BaseWindow bw = hasWndExis(context, "MakeTheme");
		if (bw != null) {
			mt = (MakeTheme) bw.getSuperWindow();
		}
		if (mt != null)
			mt.Close();
		// Uses Setting.IsLogin() with no Context, unlike the isLogined(context) check used by the
		// other login-gated openers.
		if (com.jallaren.Setting.IsLogin()) {
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).CreateWindow(
						new MakeTheme(context, ((Launcher) context)
								.getWindowLp()), "MakeTheme",
						context.getString(R.string.theme_make), "");

		} else {
			MobileCircleTools.toLogin(context);
		}
	}

	/**
	 * 打开电脑云
	 *
	 * @param context
	 */
	public static void toCloudComputer(Context context) {
		// Opens MobileCircle on tab page 4 through the shared tab-selection logic.
		toMobileCircle(context, 4);
	}

	/**
	 * 打开桌面宠物
	 */
	public static void toPet(Context context) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			// When the user is not logged in, only the login flow starts. The caller must invoke
			// this method again afterwards to open the window.
			MobileCircleTools.toLogin(context);
		} else {
			// This is the reuse pattern: an existing PetWnd is kept and revealed rather than
			// rebuilt, so its current state survives.
			PetWnd petl = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "PetlWnd");
				if (bw != null) {
					petl = (PetWnd) bw.getSuperWindow();
				}
				if (petl != null) {
					// Brings the window to the front, then sets it VISIBLE, so a window that was
					// hidden earlier reappears on top.
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					// Any Throwable during construction or CreateWindow, including a failed
					// Launcher cast, is swallowed and no window appears.
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new PetWnd(context,
											((Launcher) context).getWindowLp()),
									"PetlWnd",
									context.getString(R.string.desktop_pet), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 打开桌面宠物首页
	 */
	public static void toPetList(Context context) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			PetListWnd petl = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "PetListWnd");
				if (bw != null) {
					petl = (PetListWnd) bw.getSuperWindow();
				}
				if (petl != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new PetListWnd(context,
											((Launcher) context).getWindowLp()),
									"PetListWnd",
									context.getString(R.string.my_pet), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 打开移动圈
	 *
	 * @param context
	 * @param nIndex
	 *            tab page to show
	 */
	public static void toMobileCircle(Context context, int nIndex) {
		// Unlike the other reuse openers, this one has no login check. The tab is selected after
		// either reuse or creation, so an open window also switches to nIndex.
		if (Launcher.getInstance(context) != null) {
			MobileCircle mc = null;
			BaseWindow bw = hasWndExis(context, "MobileCircle");
			if (bw != null) {
				mc = (MobileCircle) bw.getSuperWindow();
			}
			if (mc != null) {
				bw.bringToFront();
				bw.setVisibility(View.VISIBLE);
			} else {
				// The outer try covers the constructor and the inner try covers CreateWindow. If
				// only CreateWindow fails, mc is still non-null and the tab switch below still
				// runs on it.
				try {
					mc = new MobileCircle(context,
							((Launcher) context).getWindowLp());
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									mc,
									"MobileCircle",
									context.getString(R.string.WndMobileCircle),
									"");
					} catch (Throwable er) {
					}
				} catch (Throwable e) {
				}
			}
			// The page is changed only when the window exposes a TabScrollView. nIndex is handed
			// to ViewPager.setCurrentItem without any range check here.
			TabScrollView tsv = null;
			if (mc != null)
				if ((tsv = mc.getTabScrollView()) != null)
					tsv.getViewPager().setCurrentItem(nIndex);
		}
	}

	/**
	 * 打开文字中心
	 *
	 * @param context
	 */
	public static void toWordsCenter(Context context) {
		// Follows the close-and-recreate pattern, so the font center always reopens in its initial
		// state.
		MobileFontCenter mfc = null;
		BaseWindow bw = hasWndExis(context, "MobileFontCenter");
		if (bw != null) {
			mfc = (MobileFontCenter) bw.getSuperWindow();
		}
		if (mfc != null)
			mfc.Close();

		if (Launcher.getInstance(context) != null)
			Launcher.getInstance(context).CreateWindow(
					new MobileFontCenter(context,
							((Launcher) context).getWindowLp()),
					"MobileFontCenter",
					context.getString(R.string.words_center), "");

	}

	/**
	 * 打开壁纸中心
	 *
	 * @param context
	 */
	public static void toPaperCenter(final Context context) {
		// Builds a two-entry menu whose keys, wallpaper_vedio and wallpaper_center, are routed by
		// the listener below. The routing works the same way as in showMoreMenu.
		Object[] items = new Object[] {
				context.getString(R.string.wallpaper_vedio)
						+ ":wallpaper_vedio",
				context.getString(R.string.wallpaper_center)
						+ ":wallpaper_center" };
		try {
			MenuPanel menuc = new MenuPanel(context, items);
			menuc.setTag("MenuPanel_1");
			menuc.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					// Only these two keys are handled, and anything else is ignored.
					String paraStr = event.getPara().toString();
					if (paraStr.equals("wallpaper_center")) {
						toImageWallPaper(context);
					} else if (paraStr.equals("wallpaper_vedio")) {
						toVedioWallpaperCenter(context);
					}
				}
			});
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(menuc);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 打开静态壁纸
	 *
	 * @param context
	 */
	public static void toImageWallPaper(Context context) {
		// Closes and recreates the static wallpaper window under the name MobileWallpaperCenter.
		MobileWallpaperCenter wallpaperCenter = null;
		BaseWindow bw = hasWndExis(context, "MobileWallpaperCenter");
		if (bw != null) {
			wallpaperCenter = (MobileWallpaperCenter) bw.getSuperWindow();
		}
		if (wallpaperCenter != null)
			wallpaperCenter.Close();

		if (Launcher.getInstance(context) != null)
			Launcher.getInstance(context)
					.CreateWindow(new MobileWallpaperCenter(context,((Launcher) context).getWindowLp()),
							"MobileWallpaperCenter", context.getString(R.string.wallpaper_center), "");

	}

	/**
	 * 打开动态壁纸
	 *
	 * @param context
	 */
	public static void toVedioWallpaperCenter(Context context) {
		MobileVedioWallpaperCenterNew videoWallpaperCenter = null;
		// The window is registered as "NewMobileVedioWallpaperCenter", not under its class name.
		// The lookup and the CreateWindow call below must keep using this same string.
		BaseWindow bw = hasWndExis(context, "NewMobileVedioWallpaperCenter");
		if (bw != null) {
			videoWallpaperCenter = (MobileVedioWallpaperCenterNew) bw.getSuperWindow();
		}
		if (videoWallpaperCenter != null)
			videoWallpaperCenter.Close();

		if (Launcher.getInstance(context) != null)
			Launcher.getInstance(context).CreateWindow(
					new MobileVedioWallpaperCenterNew(context,
							((Launcher) context).getWindowLp()),
					"NewMobileVedioWallpaperCenter",
					context.getString(R.string.wallpaper_vedio),
					"");
		// The analytics event is sent even when no Launcher instance exists and no window was
		// created.
		MobclickAgent.onEvent(context, "Window_Wallpaper_Video");
	}

	/**
	 * 打开动态详情
	 *
	 * @param context
	 * @param vedioBean
	 */
	public static void toMobileVedioWallpaperDetail(Context context, VideoInfo.VideoBean vedioBean) {
		// Closes any open detail window first, so only one video detail is ever shown, and it
		// shows the latest vedioBean.
		CloseVedioDetail(context);
		if (Launcher.getInstance(context) != null) {
			// The window title is vedioBean.getName(). A null vedioBean throws here after the
			// detail window has been constructed.
			Launcher.getInstance(context).CreateWindow(
					new MobileVedioWallpaperDetail(context,
							((Launcher) context).getWindowLp(), vedioBean),
					"MobileVedioWallpaperDetail", vedioBean.getName(), "");
		}

	}

	/**
	 * Closes the video detail window if one is registered, and does nothing otherwise.
	 */
	public static void CloseVedioDetail(Context context) {
		MobileVedioWallpaperDetail mobileVedioWallpaperDetail = null;
		BaseWindow bw = hasWndExis(context, "MobileVedioWallpaperDetail");
		if (bw != null) {
			mobileVedioWallpaperDetail = (MobileVedioWallpaperDetail) bw
					.getSuperWindow();
		}
		if (mobileVedioWallpaperDetail != null)
			mobileVedioWallpaperDetail.Close();
	}

	/**
	 * 打开主题主界面
	 */
	public static void toThemeCenter(Context context) {
		MobileThemeCenter mTCenter = null;

		// Closes and recreates the theme center under the name MobileThemeCenter.
		BaseWindow bw = hasWndExis(context, "MobileThemeCenter");
		if (bw != null) {
			mTCenter = (MobileThemeCenter) bw.getSuperWindow();
		}
		if (mTCenter != null)
			mTCenter.Close();

		if (Launcher.getInstance(context) != null)
			Launcher.getInstance(context).CreateWindow(
					new MobileThemeCenter(context,
							((Launcher) context).getWindowLp()),
					"MobileThemeCenter",
					context.getString(R.string.theme_center), "");

	}

	/**
	 * 打开主题查找
	 *
	 * @param context
	 */
	public static void toThemeSearch(Context context) {
		ThemeSearch trs = null;

		// Closes and recreates the theme search window, so any earlier search state is discarded.
		BaseWindow bw = hasWndExis(context, "ThemeSearch");
		if (bw != null) {
			trs = (ThemeSearch) bw.getSuperWindow();
		}
		if (trs != null)
			trs.Close();

		if (Launcher.getInstance(context) != null)
			Launcher.getInstance(context).CreateWindow(
					new ThemeSearch(context, ((Launcher) context)
							.getWindowLp()), "ThemeSearch",
					context.getString(R.string.theme_search), "");

	}

	/**
	 * 打开圈子
	 */
	public static void toQuanzi(Context context) {
		MobileCircleControlWnd mc = null;

		// The name "WndMobileCircleControl" is searched as "Wnd_WndMobileCircleControl" and
		// created under "WndMobileCircleControl". Both uses must stay in step.
		BaseWindow bw = hasWndExis(context, "WndMobileCircleControl");
		if (bw != null) {
			mc = (MobileCircleControlWnd) bw.getSuperWindow();
		}
		if (mc != null)
			mc.Close();

		if (Launcher.getInstance(context) != null)
			Launcher.getInstance(context).CreateWindow(
					new MobileCircleControlWnd(context,
							((Launcher) context).getWindowLp()),
					"WndMobileCircleControl",
					context.getString(R.string.mobilecircle_circle), "");

	}

	/**
	 * 充值
	 */
	public static void toCharge(Context context) {
		// Delegates with isFirst set to false.
		toCharge(context, false);
	}

	/**
	 * 充值
	 *
	 * @param context
	 * @param isFirst
	 */
	public static void toCharge(Context context, boolean isFirst) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			RechargeMBWindow rechargeWindow = null;
			if (Launcher.getInstance(context) != null) {
				// Reuse pattern: a recharge window that is already open is revealed as it is.
				BaseWindow bw = hasWndExis(context, "RechargeWindow");
				if (bw != null) {
					rechargeWindow = (RechargeMBWindow) bw.getSuperWindow();
				}
				if (rechargeWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						// isFirst reaches only a newly created window. When a recharge window is
						// already open, a new value is ignored.
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new RechargeMBWindow(context,
											((Launcher) context).getWindowLp(),
											isFirst),
									"RechargeWindow",
									context.getString(R.string.charge), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}
	/**
	 * 会员介绍
	 */
	public static void toMembersIntroductionWindow(Context context, VipPriceList.MemberPriceListBean memberPriceListBean, RechargeInfo.Banner banner) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			MembersIntroductionWindow membersIntroductionWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "MembersIntroductionWindow");
				if (bw != null) {
					// An open introduction window is reused. The memberPriceListBean and banner
					// from this call are used only when a new window is built.
					membersIntroductionWindow = (MembersIntroductionWindow) bw.getSuperWindow();
				}
				if (membersIntroductionWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new MembersIntroductionWindow(context,
											((Launcher) context).getWindowLp(),memberPriceListBean,banner),
									"MembersIntroductionWindow",
									"激活Windows", "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}
	/**
	 * 会员介绍
	 */
	public static void toMembersIntroductionWindow(Context context) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			// Same flow as the overload that takes a price bean and banner, but it creates the
			// window with only a Context and layout params. It shares the same window name, so
			// whichever variant opened first is the one that gets reused.
			MobileCircleTools.toLogin(context);
		} else {
			MembersIntroductionWindow membersIntroductionWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "MembersIntroductionWindow");
				if (bw != null) {
					membersIntroductionWindow = (MembersIntroductionWindow) bw.getSuperWindow();
				}
				if (membersIntroductionWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new MembersIntroductionWindow(context,
											((Launcher) context).getWindowLp()),
									"MembersIntroductionWindow",
									"激活Windows", "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}
	/**
	 * 会员付款
	 */
	public static void toMembersPayWindow(Context context, VipPriceList.MemberPriceListBean memberPriceListBean, RechargeInfo.Banner banner) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			MembersPayWindow membersPayWindow = null;
			if (Launcher.getInstance(context) != null) {
				// memberPriceListBean and banner are applied only at creation. An open pay window
				// keeps the data it was built with.
				BaseWindow bw = hasWndExis(context, "MembersPayWindow");
				if (bw != null) {
					membersPayWindow = (MembersPayWindow) bw.getSuperWindow();
				}
				if (membersPayWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new MembersPayWindow(context,
											((Launcher) context).getWindowLp(),memberPriceListBean,banner),
									"MembersPayWindow",
									"付款开通", "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 收益明细
	 */
	public static void toNewMobileIncomeDetail(Context context) {
		// Delegates to page 0.
		toNewMobileIncomeDetail(context, 0);
	}

	/**
	 * 收益明细
	 *
	 * @param index
	 *            page to show
	 */
	public static void toNewMobileIncomeDetail(Context context, int index) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			NewMobileIncomeDetail incomeDetailWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "NewMobileIncomeDetail");
				if (bw != null) {
					incomeDetailWindow = (NewMobileIncomeDetail) bw
							.getSuperWindow();
				}
				if (incomeDetailWindow != null) {
					// Unlike most reuse paths, this one updates the open window by moving it to
					// the requested page before revealing it.
					incomeDetailWindow.setViewPage(index);
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new NewMobileIncomeDetail(context,
											((Launcher) context).getWindowLp(),
											index),
									"NewMobileIncomeDetail",
									context.getString(R.string.Income_breakdown), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 充值成功
	 */
	public static void toRechargeSuccessWindow(Context context) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			RechargeSuccessWindow rechargeWindow = null;
			if (Launcher.getInstance(context) != null) {
				// Plain reuse pattern: an open success window is revealed with no refresh.
				BaseWindow bw = hasWndExis(context, "RechargeSuccessWindow");
				if (bw != null) {
					rechargeWindow = (RechargeSuccessWindow) bw
							.getSuperWindow();
				}
				if (rechargeWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new RechargeSuccessWindow(context,
											((Launcher) context).getWindowLp()),
									"RechargeSuccessWindow",
									context.getString(R.string.recharge_success), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}
	/**
	 * 打开拼团结果
	 *
	 * @param groupSaleId
	 */
	public static void toCollageResultWindow(Context context, String groupSaleId) {
		// Delegates with canJump set to false.
		toCollageResultWindow(context, groupSaleId, false);
	}

	/**
	 * 打开拼团结果
	 *
	 * @param groupSaleId
	 * @param canJump
	 */
	public static void toCollageResultWindow(Context context, String groupSaleId, boolean canJump) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			CollageResultWindow collageResultWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "CollageResultWindow");
				if (bw != null) {
					collageResultWindow = (CollageResultWindow) bw
							.getSuperWindow();
				}
				if (collageResultWindow != null) {
					// The open window is reset with setIsFirstIn(true) and reloads its detail for
					// the new groupSaleId. canJump applies only when a window is newly created.
					collageResultWindow.setIsFirstIn(true);
					collageResultWindow.getCommitGroupSaleDetail(groupSaleId);
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new CollageResultWindow(context,
											((Launcher) context).getWindowLp(),
											groupSaleId, canJump),
									"CollageResultWindow",
									context.getString(R.string.collage_success), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 打开拼团提交窗口
	 */
	public static void toCommitGroupMBWindow(Context context) {
		// Passes the int 0, which widens to the double amount.
		toCommitGroupMBWindow(0, context);
	}

	/**
	 * 打开拼团提交窗口
	 *
	 * @param amount
	 */
	public static void toCommitGroupMBWindow(double amount, Context context) {

		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			CommitGroupMBWindow rechargeWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "CommitGroupMBWindow");
				if (bw != null) {
					rechargeWindow = (CommitGroupMBWindow) bw
							.getSuperWindow();
				}
				// An open commit window is revealed without receiving the new amount.
				if (rechargeWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new CommitGroupMBWindow(context,
											((Launcher) context).getWindowLp(),
											amount),
									"CommitGroupMBWindow",
									context.getString(R.string.CommitGroupMB), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 一拼一团购券
	 */
	public static void toNewGroupWindow(Context context) {
		// Delegates to page 0.
		toNewGroupWindow(context, 0);
	}

	/**
	 * 一拼一团购券
	 *
	 * @param index
	 *            page to show
	 */
	public static void toNewGroupWindow(Context context, int index) {
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			NewGroupSaleWindow groupSaleWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "NewGroupSaleWindow");
				if (bw != null) {
					groupSaleWindow = (NewGroupSaleWindow) bw
							.getSuperWindow();
				}
				if (groupSaleWindow != null) {
					// The open window is moved to the requested page before it is revealed.
					groupSaleWindow.setViewPage(index);
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new NewGroupSaleWindow(context,
											((Launcher) context).getWindowLp(),
											index),
									"NewGroupSaleWindow",
									context.getString(R.string.collage_recharge), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 一拼列表
	 */
	public static void toGroupSaleListWindow(Context context) {

		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			GroupSaleListWindow groupSaleListWindow = null;
			if (Launcher.getInstance(context) != null) {
				// Uses the same collage_recharge title string as NewGroupSaleWindow, but a
				// different window name, so the two windows are tracked separately.
				BaseWindow bw = hasWndExis(context, "GroupSaleListWindow");
				if (bw != null) {
					groupSaleListWindow = (GroupSaleListWindow) bw
							.getSuperWindow();
				}
				if (groupSaleListWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new GroupSaleListWindow(context,
											((Launcher) context).getWindowLp()),
									"GroupSaleListWindow",
									context.getString(R.string.collage_recharge), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 我的一拼列表
	 */
	public static void toMyGroupSaleListWindow(Context context) {

		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			MyGroupSaleListWindow myGroupSaleListWindow = null;
			if (Launcher.getInstance(context) != null) {
				// Plain reuse pattern keyed by "MyGroupSaleListWindow", with no refresh of an open
				// window.
				BaseWindow bw = hasWndExis(context, "MyGroupSaleListWindow");
				if (bw != null) {
					myGroupSaleListWindow = (MyGroupSaleListWindow) bw
							.getSuperWindow();
				}
				if (myGroupSaleListWindow != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new MyGroupSaleListWindow(context,
											((Launcher) context).getWindowLp()),
									"MyGroupSaleListWindow",
									context.getString(R.string.my_collage), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 拼团参与详情
	 * @param groupSaleId
	 */
	public static void toMyCollageDetailWindow(Context context, String groupSaleId) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			MyCollageDetailWindow collageDetailWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "MyCollageDetailWindow");
				if (bw != null) {
					collageDetailWindow = (MyCollageDetailWindow) bw
							.getSuperWindow();
				}
				if (collageDetailWindow != null) {
					// The open detail window reloads for the new groupSaleId, so reuse still shows
					// the requested group.
					collageDetailWindow
							.getCommitGroupSaleDetail(groupSaleId);
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new MyCollageDetailWindow(context,
											((Launcher) context).getWindowLp(),
											groupSaleId),
									"MyCollageDetailWindow",
									context.getString(R.string.join_collage), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 绑定微信
	 */
	public static void toMobileBindWeiChat(Context context, String imagePath,
			String payId, String channelId, String mobileId) {
		// 触发登录窗口事件
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			MobileBindWeiChat mobileBindWeiChat = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "MobileBindWeiChat");
				if (bw != null) {
					mobileBindWeiChat = (MobileBindWeiChat) bw
							.getSuperWindow();
				}
				if (mobileBindWeiChat != null) {
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					try {
						// imagePath, payId, channelId and mobileId are used only at creation. An
						// open binding window keeps its earlier values.
						if (Launcher.getInstance(context) != null)
							Launcher.getInstance(context).CreateWindow(
									new MobileBindWeiChat(context,
											((Launcher) context).getWindowLp(),
											imagePath, payId, channelId,
											mobileId),
									"MobileBindWeiChat",
									context.getString(R.string.bind_weichat_title), "");
					} catch (Throwable er) {
					}
				}
			}

		}
	}

	/**
	 * 打开地址
	 *
	 * @param isSelect
	 */
	public static void toAddressWindow(Context context, boolean isSelect) {
		if (!com.jallaren.Setting.isLogined(context)) {
			MobileCircleTools.toLogin(context);
		} else {
			AddressManagerWindow addressManagerWindow = null;
			if (Launcher.getInstance(context) != null) {
				BaseWindow bw = hasWndExis(context, "AddressManagerWindow");
				if (bw != null) {
					addressManagerWindow = (AddressManagerWindow) bw
							.getSuperWindow();
				}
				if (addressManagerWindow != null) {
					// setHasCheck(isSelect) updates an open address window to the requested mode
					// before it is revealed.
					addressManagerWindow.setHasCheck(isSelect);
					bw.bringToFront();
					bw.setVisibility(View.VISIBLE);
				} else {
					// Unlike the other creation branches, this one has no try, so exceptions from
					// the cast, the constructor or CreateWindow reach the caller.
					if (Launcher.getInstance(context) != null)
						Launcher.getInstance(context).CreateWindow(
								new AddressManagerWindow(context,
										((Launcher) context).getWindowLp(),
										isSelect),
								"AddressManagerWindow",
								context.getString(R.string.receive_adress), "");
				}
			}
		}
	}

	public static void toUpgradeDL(final Context context) {
	}

	public static void toTaoBao(final Context context) {
	}

}
