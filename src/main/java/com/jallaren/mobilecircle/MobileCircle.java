/*
 * Builds a launcher window that shows a menu bar at the top, a tabbed pager of pages below it, and
 * two floating buttons for publishing and for a red-packet hint. The constructor inflates and
 * sizes the menu bar, then has initViews create one page controller per tab. The page views go to
 * the pager adapter, and the controllers go to a parallel list indexed by tab. A tab change goes
 * through switchTab, which rewrites the menu bar through setMean and moves the resume/pause calls
 * between pages using curIndex. An ad request decides whether the red hint appears and starts a
 * shake runnable on the launcher handler. destory tears all of this down and nulls context, so
 * nothing else should be called afterwards.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.game.GameInfo;
import com.jallaren.game.GameUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataParser;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.TimeUtil;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.mobilecircle.view.TabScrollView;
import com.garnetor.mobiletool.Execute;
import com.fenravan.SharedPreferencesUtils;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Deprecation warnings are suppressed because every child is placed with AbsoluteLayout, which the
 * platform marks deprecated.
 */
@SuppressWarnings("deprecation")
public class MobileCircle extends SuperWindow {

	/**
	 * The click handlers cast this to Launcher, so the window must be created with the Launcher
	 * activity. destory sets it to null, and the async ad callbacks test for that null to detect a
	 * torn-down window.
	 */
	private Context context;
	/**
	 * Inflated menu bar, laid out Setting.int40 tall at the top. Its bottom edge becomes the
	 * pager's top.
	 */
	public View meanView;
	/**
	 * Most recent window layout params. AdjustPosition replaces them on resize.
	 */
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * Root views handed to MyPagerAdapter. Entry i must stay the view of the controller at index i
	 * in viewControlContainter, because tab i shows both.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	/**
	 * Page controllers that receive lifecycle, refresh and resize calls. refreshView and
	 * refreshPublic reach pages by fixed index: 0 is the list built with type 7 and 1 the list
	 * built with type 2.
	 */
	private ArrayList<MobileCircleBasePageInterface> viewControlContainter = new ArrayList<MobileCircleBasePageInterface>();
	/**
	 * Tab currently shown. switchTab pauses the page at this index before overwriting it, and
	 * onPause/onResume forward to it.
	 */
	private int curIndex = 0;
	public TabScrollView mTabScrollView;
	/**
	 * Menu bar slots whose text, visibility and click handler are rewritten by setMean for each
	 * mode.
	 */
	public TextView tv_mean1, tv_mean2, tv_mean3, tv_mean4, tv_mean5;
	private FontedTextView tv_mean7;
	private TextView tv_mean6;
	private MyPagerAdapter mPagerAdapter;
	private ImageView iv_public;

	private ImageView iv_red;

	/**
	 * Static, so every instance shares it and the constructor and AdjustPosition reassign it. It
	 * sets how many pages initViews builds, and the tab title arrays must have the same length.
	 * Both branches of the package-type check assign 2.
	 */
	private static int TAB_SIZE = 3;

	/**
	 * Order matters here: the menu bar is added before its rect is read for the pager's top, and
	 * initViews fills the view list before MyPagerAdapter receives it. The red hint stays hidden
	 * until the ad request answers.
	 */
	public MobileCircle(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		// 创建顶部栏目
		String type = Launcher.getInstance(context).getPackageType();
		if (Setting.IsEnglish
				|| (!type.equals("package_normal"))) {
			TAB_SIZE = 2;
		}else{
			TAB_SIZE = 2;
		}

		this.setLayoutParams(lp);
		this.lp = lp;
		meanView = LayoutInflater.from(context).inflate(
				R.layout.view_mobilecirle_meau, null);
		tv_mean1 = (TextView) meanView.findViewById(R.id.tv_mean1);
		tv_mean2 = (TextView) meanView.findViewById(R.id.tv_mean2);
		tv_mean3 = (TextView) meanView.findViewById(R.id.tv_mean3);
		tv_mean4 = (TextView) meanView.findViewById(R.id.tv_mean4);
		tv_mean5 = (TextView) meanView.findViewById(R.id.tv_mean5);
		tv_mean6 = (TextView) meanView.findViewById(R.id.tv_mean6);
		tv_mean7 = (FontedTextView) meanView.findViewById(R.id.tv_mean7);
		// Each slot gets font size 12 and height 35, both scaled by Setting. Width 0 keeps the
		// inflated width. The first slot gets left padding 10 so it clears the bar's edge; the
		// others use 5 on both sides.
		setViewSize(tv_mean1, 12, 0, 35, new int[] { 10, 0, 5, 0 },
				new int[] { 0, 0, 0, 0 });
		setViewSize(tv_mean2, 12, 0, 35, new int[] { 5, 0, 5, 0 }, new int[] {
				0, 0, 0, 0 });
		setViewSize(tv_mean3, 12, 0, 35, new int[] { 5, 0, 5, 0 }, new int[] {
				0, 0, 0, 0 });
		setViewSize(tv_mean4, 12, 0, 35, new int[] { 5, 0, 5, 0 }, new int[] {
				0, 0, 0, 0 });
		setViewSize(tv_mean5, 12, 0, 35, new int[] { 5, 0, 5, 0 }, new int[] {
				0, 0, 0, 0 });
		setViewSize(tv_mean6, 12, 0, 35, new int[] { 5, 0, 5, 0 }, new int[] {
				0, 0, 0, 0 });
		setViewSize(tv_mean7, 12, 0, 35, new int[] { 5, 0, 5, 0 }, new int[] {
				0, 0, 0, 0 });
		// Puts a 25 by 25 icon (Setting units) at the left of tv_mean7, with a gap of Setting.int5
		// before the text.
		tv_mean7.setCompoundDrawablePadding(Setting.int5);
		tv_mean7.setCompoundDrawables(Execute.getCompoundDrawable(context,
				R.drawable.icon_authority_contact_group, Setting.int25,
				Setting.int25), null, null, null);
		// Fills the bar with the tab 0 layout before any tab change has happened, since mode
		// values equal tab indices.
		setMean(BEFORE_UPDATE);
		this.addView(meanView, new AbsoluteLayout.LayoutParams(lp.width,
				Setting.int40, 0, 0));
		// Read after meanView is added. rect.bottom is used as the pager's y offset below.
		com.jallaren.Setting.Rect rect = Setting.GetRect(meanView);
		mTabScrollView = new TabScrollView(context);
		if (viewControlContainter == null) {
			viewControlContainter = new ArrayList<MobileCircleBasePageInterface>();
		}
		// Must run before the adapter is built, because the adapter takes viewContainter as filled
		// here.
		initViews(lp);
		this.setIsBackClose(false);
		mPagerAdapter = new MyPagerAdapter(viewContainter);
		String[] names;
		// Two titles, matching the two pages that TAB_SIZE produces, so each title lines up with a
		// page.
		if (Setting.IsEnglish || (!type.equals("package_normal"))) {
			names = new String[] {
					context.getString(R.string.mobilecircle_square),
					context.getString(R.string.mobilecircle_mine)};
		}else{
			names = new String[] {
					context.getString(R.string.mobilecircle_square),
					context.getString(R.string.mobilecircle_mine)};
			
		}
		mTabScrollView.initTitle(names, lp.width);
		mTabScrollView.getViewPager().setAdapter(mPagerAdapter);
		// The pager fills the window under the bar: full width, window height minus int40,
		// starting at the bar's bottom.
		this.addView(mTabScrollView, new AbsoluteLayout.LayoutParams(lp.width,
				lp.height - Setting.int40, 0, rect.bottom));

		// Every tab selection, whether by title or by swipe, goes through switchTab so that menu,
		// lifecycle and button state stay in step.
		mTabScrollView.setTabChangeListener(new TabScrollView.TabChangeListener() {

			@Override
			public void onTabSelected(final int tabPostion) {
				switchTab(tabPostion);

			}
		});

		// Publish button, 60 by 60 units, with its top-left corner int80 in from the right and
		// bottom edges. This leaves an int20 gap from the right and bottom borders when int80
		// equals int60 plus int20.
		iv_public = new ImageView(context);
		iv_public.setImageResource(R.drawable.publish);
		iv_public.setAlpha(0.7f);
		this.addView(iv_public, new AbsoluteLayout.LayoutParams(Setting.int60,
				Setting.int60, lp.width - Setting.int80,
				lp.height - Setting.int80));
		// Publishing requires login. Otherwise MobileCircleTools.toLogin starts the login flow
		// instead of opening the editor.
		iv_public.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Setting.IsLogin()) {
					// The getInstance check guards the Launcher casts that follow, which also
					// require context to be the Launcher itself.
					if (Launcher.getInstance(context) != null) {
						AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
								.getWindowLp();
						PublishViewControl publish = new PublishViewControl(
								context, layoutParams, false);
						Launcher.getInstance(context).CreateWindow(publish,
								"PublishViewControl",
								context.getString(R.string.publish_dynamic), "");
					}
				} else {
					MobileCircleTools.toLogin(context);
				}
			}
		});

		// Red hint, placed in the same column as the publish button but int160 from the bottom, so
		// it sits above it. Its height is int60 times 14/13 with integer division, for example 60
		// * 14 = 840 and 840 / 13 = 64.
		iv_red = new ImageView(context);
		iv_red.setImageResource(R.drawable.icon_hongbao_hint);
		this.addView(iv_red, new AbsoluteLayout.LayoutParams(Setting.int60,
				Setting.int60 * 14 / 13, lp.width - Setting.int80,
				lp.height - Setting.int160));
		iv_red.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After logging an analytics event, this opens the reward window, hides the hint
				// for good and clears every pending callback and message on the launcher handler.
				// That clearing stops the shake runnable and anything else queued there.
				if (Setting.IsLogin()) {
					MobclickAgent.onEvent(context, "Get_red");
					if (Launcher.getInstance(context) != null) {
						Launcher mLauncher = ((Launcher) context);
						AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
								.getWindowLp();
						InstallGetRedControl replyCtl = new InstallGetRedControl(context,
								layoutParams);
						mLauncher.CreateWindow(replyCtl,
								"InstallGetRedControl",
								context.getString(R.string.loop_get_red), "");
						iv_red.setVisibility(View.GONE);
						((Launcher) context).getHandler().removeCallbacksAndMessages(
								null);
					}
				} else {
					MobileCircleTools.toLogin(context);
				}
			}
		});

		tv_mean6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the help page under Setting.WebRoot, passing the current user's ID as the
				// id query parameter.
				Execute.VisitUrl(context, Setting.WebRoot
						+ "help/index.aspx?id="
						+ Setting.getUserInfo(context).ID);
			}
		});

		tv_mean7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing unless the config key authority_group holds a non-empty value. That
				// same value is passed to Setting.openNewQQWnd.
				if (!TextUtils.isEmpty(com.jallaren.Setting.GetConfig(context,
						"authority_group", ""))) {
					Setting.openNewQQWnd(context,
							com.jallaren.Setting.GetConfig(context, "authority_group", ""));
				}

			}
		});
		// Hidden until onSuccess in getCustomAdLists sees more than one ad.
		iv_red.setVisibility(View.GONE);
		// Moves the view from offset (5, 5) to (-5, -5) pixels. With 100 ms per run, 3 repeats and
		// REVERSE mode, it plays four runs, about 400 ms of diagonal back-and-forth shaking.
		TranslateAnimation animation = new TranslateAnimation(5, -5, 5, -5);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(100);
		animation.setRepeatCount(3);
		animation.setRepeatMode(Animation.REVERSE);
		// Each run shakes the hint once and reposts itself 3 s later, but only while the hint is
		// visible. A hidden hint therefore ends the chain. animCount caps the shakes at three and
		// is not reset anywhere in this class.
		updateTimeThread = new Runnable() {
			@Override
			public void run() {
				if (animCount < 3) {
					if (iv_red.getVisibility() == VISIBLE) {
						iv_red.startAnimation(animation);
						animCount++;
						((Launcher) context).getHandler().postDelayed(
								updateTimeThread, 3 * 1000);
					}
				}
			}
		};

		// The ad request is asynchronous, so the red hint may appear after the constructor has
		// returned.
		getCustomAdLists();
		showTaskGuide(context);
	}

	/**
	 * Repeats the constructor's geometry for a new window size: bar, pager, titles, every page and
	 * both buttons. The tab indicator is updated last, after the titles have been laid out for the
	 * new width.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
		this.setLayoutParams(layoutParams);
		this.lp = layoutParams;
		rcWnd = Setting.GetRect(layoutParams);
		String type = Launcher.getInstance(context).getPackageType();
		if (Setting.IsEnglish || (!type.equals("package_normal"))) {
			TAB_SIZE = 2;
		}else{
			TAB_SIZE = 2;
		}
		// The bar is resized before its rect is read, so rect.bottom gives the pager's new top.
		meanView.setLayoutParams(Setting.CreateLayoutParams(0, 0,
				layoutParams.width, Setting.int40));
		com.jallaren.Setting.Rect rect = Setting.GetRect(meanView);
		// Setting.CreateLayoutParams takes x, y, width, height, while the
		// AbsoluteLayout.LayoutParams constructor used in the constructor takes width, height, x,
		// y.
		mTabScrollView.setLayoutParams(Setting.CreateLayoutParams(0, rect.bottom,
				layoutParams.width, layoutParams.height - Setting.int40));
		if (mTabScrollView != null) {
			String[] names;
			if (Setting.IsEnglish || (!type.equals("package_normal"))) {
				names = new String[] {
						context.getString(R.string.mobilecircle_square),
						context.getString(R.string.mobilecircle_mine) };
			}
			else{
				names = new String[] {
						context.getString(R.string.mobilecircle_square),
						context.getString(R.string.mobilecircle_mine) };
			}
			mTabScrollView.initTitle(names, layoutParams.width);
		}
		// Each page gets its own AdjustPosition call plus ViewPager.LayoutParams of the full
		// window size, so every page view matches the new window.
		if (viewControlContainter != null && viewControlContainter.size() > 0) {
			for (int i = 0; i < viewControlContainter.size(); i++) {
				MobileCircleBasePageInterface basePage = viewControlContainter.get(i);
				basePage.AdjustPosition(layoutParams);

				ViewPager.LayoutParams params = new ViewPager.LayoutParams();
				params.height = layoutParams.height;
				params.width = layoutParams.width;
				basePage.getView().setLayoutParams(params);
			}
		}
		// 调节发布按钮位置
		iv_public.setLayoutParams(Setting.CreateLayoutParams(
				layoutParams.width - Setting.int80, layoutParams.height
						- Setting.int80, Setting.int60, Setting.int60));
		// Same placement rule as in the constructor, about int160 from the bottom and stacked
		// above the publish button, written in x, y, width, height order.
		iv_red.setLayoutParams(Setting.CreateLayoutParams(
				layoutParams.width - Setting.int80, layoutParams.height
						- Setting.int160, Setting.int60,
				Setting.int60 * 14 / 13));
		mTabScrollView.updateIndicator();
	}

	/**
	 * Reads the timestamp stored for the current user name under key showTaskGuide_<name>,
	 * converts it with StringUtil.toLong, and compares it with the current time by calendar day
	 * through TimeUtil.
	 */
	private void showTaskGuide(Context context) {
		long curTime = System.currentTimeMillis();// 当前时间
		long showTaskGuideTime = StringUtil.toLong(com.jallaren.Setting
				.GetConfig(context, "showTaskGuide_" + Setting.getUserInfo().getUserName(), ""));
		TimeUtil.isSameDayOfMillis(curTime, showTaskGuideTime);
	}

	/**
	 * True only after the ad request found more than one ad and before the user has tapped the
	 * hint.
	 */
	public boolean hasRed() {
		return iv_red.getVisibility() == VISIBLE;
	}

	/**
	 * The tab index doubles as the setMean mode, so tab 0 shows the BEFORE_UPDATE bar and tab 1
	 * the ON_UPDATE bar. The new page is resumed before the old one is paused, and curIndex
	 * changes only afterwards, so getSelectedItem(curIndex) still returns the old page at that
	 * point.
	 */
	private void switchTab(int index) {
		// A logged-out user asking for tab 2 is sent back to tab 0 and to login. The return leaves
		// menu, pages and curIndex unchanged.
		if (!Setting.isLogined(context) && index == 2) {
			MenuBarBase.toMobileCircle(context, 0);
			MobileCircleTools.toLogin(context);
			return;
		}
		setMean(index);
		MobileCircleBasePageInterface mbbi = getSelectedItem(index);
		mbbi.onResume();
		MobileCircleBasePageInterface curBasePage = getSelectedItem(curIndex);
		curBasePage.onPause();
		curIndex = index;
		// Only tab 0 shows the publish button. The other tabs hide it and send their own analytics
		// event.
		if (index == 0) {
			iv_public.setVisibility(View.VISIBLE);
			iv_public.setImageResource(R.drawable.publish);
			MobclickAgent.onEvent(context, "Magic_Circle_home");
		} else if (index == 1) {
			MobclickAgent.onEvent(context, "Magic_Circle_my");
			iv_public.setVisibility(View.GONE);
		} else if (index == 2) {
			//任务商城
			iv_public.setVisibility(View.GONE);
			// Posts a plain String event on the default EventBus, so only subscribers that accept
			// String receive it.
			EventBus.getDefault().post("refresh_taskinfo");
			MobclickAgent.onEvent(context, "Magic_Circle_Taken");
		} else if (index == 3) {
			//玩赚悬赏类型
			iv_public.setVisibility(View.GONE);
			EventBus.getDefault().post("refresh_gamecpl");
			MobclickAgent.onEvent(context, "Magic_Circle_Taken");
		} else if (index == 4) {
			iv_public.setVisibility(View.GONE);
			MobclickAgent.onEvent(context, "Magic_Circle_Taken");
		} else {
			iv_public.setVisibility(View.GONE);
		}
	}

	/**
	 * Menu bar modes for setMean. Their values 0, 1 and 2 equal tab indices, which lets switchTab
	 * pass the tab index directly.
	 */
	public static final int BEFORE_UPDATE = 0;
	public static final int ON_UPDATE = 1;
	public static final int AFTER_UPDATE = 2;

	/**
	 * Builds one page per tab: two list controllers at 0 and 1 (types 7 and 2), an ad task page at
	 * 2, a game page at 3, and further type 7 lists beyond that. onCreate runs before getView. The
	 * view and the controller are appended together so both lists keep the same indices.
	 */
	private void initViews(AbsoluteLayout.LayoutParams lp) {
		for (int i = 0; i < TAB_SIZE; i++) {
			MobileCircleBasePageInterface basePage = null;
			if (i == 0) {
				basePage = new MobileCircleListViewControl(context, 7, "", lp);
				basePage.onCreate();
			} else if (i == 1) {
				basePage = new MobileCircleListViewControl(context, 2, "", lp);
				basePage.onCreate();
			} else if (i == 2) {
				basePage = new AdTaskViewControl(context, lp);
				basePage.onCreate();
			} else if (i == 3) {
				basePage = new GameCplViewControl(context, lp);
				basePage.onCreate();
			}  else {
				basePage = new MobileCircleListViewControl(context, 7, "", lp);
				basePage.onCreate();
			}
			viewContainter.add(basePage.getView());
			viewControlContainter.add(basePage);
		}
	}

	/**
	 * Each case sets text, visibility and click handlers for the slots it uses, and clears the
	 * text of the slots it hides. setOnClickListener replaces the previous handler, so stale
	 * actions do not pile up across calls. tv_mean6 is made visible in every case except default,
	 * and default leaves the bar untouched.
	 */
	private void setMean(int type) {
		switch (type) {
		// Three slots: theme menu, media menu, and a login-gated publish action.
		case BEFORE_UPDATE:
			tv_mean1.setText(context.getString(R.string.mean_theme));
			tv_mean2.setText(context.getString(R.string.mean_viode));
			tv_mean3.setText(context.getString(R.string.mean_publish));
			tv_mean1.setVisibility(View.VISIBLE);
			tv_mean2.setVisibility(View.VISIBLE);
			tv_mean3.setVisibility(View.VISIBLE);
			tv_mean4.setVisibility(View.GONE);
			tv_mean5.setVisibility(View.GONE);
			tv_mean6.setVisibility(View.VISIBLE);
			animMenu(tv_mean1);
			animMenu(tv_mean2);
			animMenu(tv_mean3);
			tv_mean4.setText("");
			tv_mean5.setText("");

			// 设置监听
			tv_mean1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetMousePosition(v);
					showSkinMenu();
				}
			});

			tv_mean2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetMousePosition(v);
					showMediaMenu(context);
				}
			});

			tv_mean3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Setting.IsLogin()) {
						if (Launcher.getInstance(context) != null) {
							AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
									.getWindowLp();
							PublishViewControl publish = new PublishViewControl(
									context, layoutParams, false);
							Launcher.getInstance(context).CreateWindow(publish,
									"PublishViewControl",
									context.getString(R.string.publish_dynamic),
									"");
						}
					} else {
						MobileCircleTools.toLogin(context);
					}
				}
			});
			break;
		// Four slots: theme menu, user management menu, about-me menu, and publish moved to the
		// fourth slot.
		case ON_UPDATE:
			tv_mean1.setText(context.getString(R.string.mean_theme));
			tv_mean2.setText(context.getString(R.string.mean_inform));
			tv_mean3.setText(context.getString(R.string.mean_my));
			tv_mean4.setText(context.getString(R.string.mean_publish));
			tv_mean1.setVisibility(View.VISIBLE);
			tv_mean2.setVisibility(View.VISIBLE);
			tv_mean3.setVisibility(View.VISIBLE);
			tv_mean4.setVisibility(View.VISIBLE);
			tv_mean5.setVisibility(View.GONE);
			tv_mean6.setVisibility(View.VISIBLE);
			animMenu(tv_mean1);
			animMenu(tv_mean2);
			animMenu(tv_mean3);
			animMenu(tv_mean4);
			tv_mean5.setText("");
			// 设置监听
			tv_mean1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetMousePosition(v);
					showSkinMenu();
				}
			});

			tv_mean2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetMousePosition(v);
					MylHeadViewControl.showUserManageMenu(context);
				}
			});

			tv_mean3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetMousePosition(v);
					showAboutMeMenu();
				}
			});

			tv_mean4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Setting.IsLogin()) {
						if (Launcher.getInstance(context) != null) {
							AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
									.getWindowLp();
							PublishViewControl publish = new PublishViewControl(
									context, layoutParams, false);
							Launcher.getInstance(context).CreateWindow(publish,
									"PublishViewControl",
									context.getString(R.string.publish_dynamic),
									"");
						}
					} else {
						MobileCircleTools.toLogin(context);
					}
				}
			});
			break;
		// Modes 2 and 3 share a two-slot bar: the theme menu, and a help page opened in nobar
		// mode.
		case AFTER_UPDATE:
		case 3:
			tv_mean1.setText(context.getString(R.string.mean_theme));
			tv_mean2.setText(context.getString(R.string.mean_help));
			tv_mean1.setVisibility(View.VISIBLE);
			tv_mean2.setVisibility(View.VISIBLE);
			tv_mean3.setVisibility(View.GONE);
			tv_mean4.setVisibility(View.GONE);
			tv_mean5.setVisibility(View.GONE);
			tv_mean6.setVisibility(View.VISIBLE);
			animMenu(tv_mean1);
			animMenu(tv_mean2);
			tv_mean3.setText("");
			tv_mean4.setText("");
			tv_mean5.setText("");

			tv_mean1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetMousePosition(v);
					showSkinMenu();
				}
			});
			tv_mean2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Execute.VisitUrl(
							context,
							"http://www.appmaker.example/api/makemoney/help/problem.aspx",
							"nobar");
				}
			});
			break;
		// Single slot that opens the income detail view.
		case 4:
			tv_mean1.setText(context.getString(R.string.cost_record));// 支出记录
			tv_mean1.setVisibility(View.VISIBLE);
			tv_mean2.setVisibility(View.GONE);
			tv_mean3.setVisibility(View.GONE);
			tv_mean4.setVisibility(View.GONE);
			tv_mean5.setVisibility(View.GONE);
			tv_mean6.setVisibility(View.VISIBLE);
			animMenu(tv_mean1);
			tv_mean2.setText("");
			tv_mean3.setText("");
			tv_mean4.setText("");
			tv_mean5.setText("");

			tv_mean1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetMousePosition(v);
					MenuBarBase.toNewMobileIncomeDetail(context);
				}
			});
			break;
		// tv_mean3 is made visible here without new text or a new listener, so it keeps what the
		// previous mode set. tv_mean4 gets text and a listener but stays GONE.
		case 5:
			tv_mean1.setText(context.getString(R.string.string_taobao_order));
			tv_mean2.setText(context.getString(R.string.string_taobao_cart));
			tv_mean4.setText(context.getString(R.string.string_taobao_search_hint));
			tv_mean1.setVisibility(View.VISIBLE);
			tv_mean2.setVisibility(View.VISIBLE);
			tv_mean3.setVisibility(View.VISIBLE);
			tv_mean4.setVisibility(View.GONE);
			tv_mean5.setVisibility(View.GONE);
			tv_mean6.setVisibility(View.VISIBLE);
			animMenu(tv_mean1);
			animMenu(tv_mean2);
			animMenu(tv_mean3);
			animMenu(tv_mean4);
			tv_mean5.setText("");

			tv_mean4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Execute.VisitUrl(context,
							"http://www.appmaker.example/tools/geturl.aspx?type=taobao");
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新头部信息
	 */
	public void refreshHeadView() {

		// Refresh code 2 refreshes only the page at index 1, and then the task center and shop are
		// refreshed.
		refreshView(2);

		MobileCircleTools.refreshTaskCenterAndShop(context);

	}

	/**
	 * ViewPager切换页卡刷新数据
	 *
	 * @param viewIndex
	 */
	public void refreshView(int viewIndex) {

		// Codes: 1 refreshes all pages, 2 page 1, 3 pages 0 and 1 plus page 4 when there are more
		// than four, 4 page 4, 5 page 2, 6 page 0. Any other code does nothing. Codes 4 and 5 need
		// at least five and three pages, because ArrayList.get throws when the index is out of
		// range.
		if (viewIndex == 1) {
			// 刷新所有页卡
			for (MobileCircleBasePageInterface basePage : viewControlContainter) {
				basePage.refreView();
			}
		} else if (viewIndex == 2) {
			// 刷新我的页卡
			viewControlContainter.get(1).refreView();
		} else if (viewIndex == 3) {
			viewControlContainter.get(0).refreView();
			viewControlContainter.get(1).refreView();
			if (viewControlContainter.size() > 4) {
				viewControlContainter.get(4).refreView();
			}
		} else if (viewIndex == 4) {
			viewControlContainter.get(4).refreView();
		} else if (viewIndex == 5) {
			viewControlContainter.get(2).refreView();
		} else if (viewIndex == 6) {
			viewControlContainter.get(0).refreView();
		}

	}

	/**
	 * 删除指定的新闻动态
	 *
	 * @param mArticleEntity
	 */
	public void refreshPublic(ArticleEntity mArticleEntity) {

		// The pages at 0 and 1 are cast to list controllers. The pages at 2 and 4 are looked up
		// only when the list is long enough, and they stay null otherwise. The article is then
		// removed from every list found.
		MobileCircleListViewControl theme = (MobileCircleListViewControl) viewControlContainter
				.get(0);
		MobileCircleListViewControl me = (MobileCircleListViewControl) viewControlContainter
				.get(1);
		MobileCircleListViewControl recommend = viewControlContainter.size() > 2 ? (MobileCircleListViewControl) viewControlContainter
				.get(2) : null;
		MobileCircleListViewControl ad = viewControlContainter.size() > 4 ? (MobileCircleListViewControl) viewControlContainter
				.get(4) : null;

		if (theme != null) {
			theme.removeItem(mArticleEntity);
		}
		if (me != null) {
			me.removeItem(mArticleEntity);
		}
		if (recommend != null) {
			recommend.removeItem(mArticleEntity);
		}
		if (ad != null) {
			ad.removeItem(mArticleEntity);
		}
	}

	/**
	 * The window is closed through the superclass first, and then its pages and resources are
	 * released.
	 */
	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		destory();
	}

	@Override
	public void destory() {
		if (viewControlContainter != null && viewControlContainter.size() > 0) {
			for (int i = 0; i < viewControlContainter.size(); i++) {
				MobileCircleBasePageInterface bpi = viewControlContainter.get(i);
				bpi.onDestroy();
			}

		}
		if (viewControlContainter != null) {
			viewControlContainter.clear();
			viewControlContainter = null;
		}
		if (viewContainter != null) {
			viewContainter.clear();
			viewContainter = null;
		}

		mTabScrollView.getViewPager().removeAllViews();
		mTabScrollView.removeAllViews();
		((Launcher) context).getHandler().removeCallbacks(updateTimeThread);
		mTabScrollView = null;
		Glide.get(context).clearMemory();
		mPagerAdapter = null;
		context = null;
		// Clears the static custom ad list in MobileCircleDataParser.
		MobileCircleDataParser.clearCustomAdList();
		removeAllViews();
		// Stops any shake still running on the hint so that no animation outlives the window.
		if (iv_red != null) {
			iv_red.setVisibility(INVISIBLE);
			iv_red.clearAnimation();
			iv_red.setAnimation(null);
		}
	}

	@Override
	public void FireSpecialOperate() {
		if (!Launcher.getInstance(context).hideShowImageView()) {
			if (isCanclose) {
				Close();
			} else {
				ToastUtils.showLongToast(R.string.wnd_back_again);
				isCanclose = true;
			}
		}
	}

	/**
	 * Plain index lookup. An index outside the page list throws, which is why callers stay within
	 * TAB_SIZE.
	 */
	private MobileCircleBasePageInterface getSelectedItem(int curItem) {
		return viewControlContainter.get(curItem);
	}

	public TabScrollView getTabScrollView() {
		return mTabScrollView;
	}

	/**
	 * 获取广告数据
	 */
	private void getCustomAdLists() {
		// onStop loads the range list when Setting.rangeList is empty. onSuccess counts
		// Setting.appDetailAds: for example, 2 ads show the hint and schedule the first shake
		// after 3 s, while 0 or 1 hide it. onFail hides the hint.
		MobileCircleDataHelper.getAllCustomAdLists(context, new MobileCircleDataHelper.Callback() {

			@Override
			public void onStop(String data) {
				// A null context means destory has already run, so the window is gone and nothing
				// should be touched.
				if (context == null) {
					return;
				}
				if (Setting.rangeList == null
						|| Setting.rangeList.size() == 0) {
					getRangeList();
				}
			}

			@Override
			public void onStart(String data) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				if (context == null) {
					return;
				}
				int redNumber = 0;
				if (Setting.appDetailAds != null) {
					redNumber = Setting.appDetailAds.size();
				}
				if (redNumber > 1) {
					iv_red.setVisibility(VISIBLE);
					((Launcher) context).getHandler().postDelayed(
							updateTimeThread, 3 * 1000);
				} else {
					iv_red.setVisibility(GONE);
				}
			}

			@Override
			public void onFail(String data) {
				iv_red.setVisibility(GONE);
			}
		});
	}

	/**
	 * 获取等级列表
	 */
	private void getRangeList() {
		MobileCircleDataHelper.getRangeList(context,
				Setting.getUserInfo(context).UserName, new MobileCircleDataHelper.Callback() {

					@Override
					public void onStop(String data) {
					}

					@Override
					public void onStart(String data) {

					}

					@Override
					public void onSuccess(Object obj) {
					}

					@Override
					public void onFail(String data) {
					}
				});
	}

	/**
	 * Shake runnable posted on the launcher handler. destory removes it by reference.
	 */
	private Runnable updateTimeThread;
	/**
	 * Number of shakes started so far, capped at 3 by the runnable.
	 */
	private int animCount = 0;

	/**
	 * Empty body, so the animMenu calls in setMean have no effect.
	 */
	private void animMenu(View tv) {
	}
	/**
	 * 保存鼠标的位置
	 *
	 * @param view
	 */
	private void SetMousePosition(View view) {
		// Stores the bottom-left corner of the clicked view on screen, moved int4 right and int4
		// up, in Setting.MouseX/MouseY. For example, a view at (100, 50) that is 35 tall with int4
		// = 4 gives (104, 81).
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		Setting.MouseX = location[0] + Setting.int4;
		Setting.MouseY = location[1] + view.getHeight() - Setting.int4;
	}

	/**
	 * Each entry is "label:id", and the listener matches the id after the colon. The array holds
	 * exactly ten slots for ten entries, so adding an item means growing the array.
	 */
	private void showSkinMenu() {
		int i = 0;
		Object[] MenuInfo[] = new Object[1][];
		MenuInfo[0] = new Object[10];

		MenuInfo[0][i++] = context.getString(R.string.theme_center)
				+ ":ThemeCenter";

		MenuInfo[0][i++] = context.getString(R.string.wallpaper_vedio)
				+ ":wallpaper_vedio";

		MenuInfo[0][i++] = context.getString(R.string.wallpaper_center)
				+ ":WallpaperCenter";
		MenuInfo[0][i++] = context.getString(R.string.words_center)
				+ "-:WordsCenter";
		MenuInfo[0][i++] = context.getString(R.string.theme_make)
				+ "-:ThemeMake";
		MenuInfo[0][i++] = context.getString(R.string.theme_ofme)
				+ ":ThemeOfme";
		MenuInfo[0][i++] = context.getString(R.string.my_collection)
				+ ":ThemeOfcollection";
		MenuInfo[0][i++] = context.getString(R.string.theme_buy)
				+ ":ThemeOfbuy";
		MenuInfo[0][i++] = context.getString(R.string.theme_local)
				+ ":ThemeOflocal";
		MenuInfo[0][i++] = context.getString(R.string.theme_friends)
				+ ":ThemeOffriends";

		// Any exception while building or showing the panel is swallowed, so the menu simply does
		// not appear.
		try {
			MenuPanel mp = new MenuPanel(context, MenuInfo[0]);
			mp.setTag("" + "MenuPanel_" + 1);
			EventPool ep = new EventPool();
			EventPool.OperateEventListener oel = ep.new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String str = event.getPara().toString();
					if (str.equals("ThemeCenter")) {
						MenuBarBase.toThemeCenter(context);
					} else if (str.equals("ThemeOfme")
							|| str.equals("ThemeOfcollection")
							|| str.equals("ThemeOfbuy")
							|| str.equals("ThemeOflocal")
							|| str.equals("ThemeOffriends")) {
						// The five personal theme ids are sent to goThemeCenter, which turns each
						// into a list type.
						goThemeCenter(str);
					} else if (str.equals("WallpaperCenter")) {
						// 壁纸
						MenuBarBase.toImageWallPaper(context);

					} else if (str.equals("wallpaper_vedio")) {
						// 视频壁纸
						MenuBarBase.toVedioWallpaperCenter(context);
					} else if (str.equals("WordsCenter")) {
						MenuBarBase.toWordsCenter(context);
					} else if (str.equals("ThemeMake")) {
						if (Setting.IsLogin()) {
							MenuBarBase.toMakeTheme(context);
						} else {
							MobileCircleTools.toLogin(context);
						}
					}
				}
			};
			mp.setOnMenuItemClickListener(oel);
			if (Launcher.getInstance(context) != null) {
				// The panel is added to the launcher's al container, not to this window, so it
				// draws above every window.
				Launcher.getInstance(context).al.addView(mp);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 主题去处理
	 *
	 * @param str
	 */
	private void goThemeCenter(String str) {
		// Maps a menu id to the list type passed to MobileThemeCenter. An unknown id leaves the
		// type as an empty string. Every type uses the theme_ofme title.
		String type = "";
		if (str.equals("ThemeOfme")) {
			type = "self";
		} else if (str.equals("ThemeOfcollection")) {
			type = "save";
		} else if (str.equals("ThemeOfbuy")) {
			type = "buy";
		} else if (str.equals("ThemeOflocal")) {
			type = "local";
		} else if (str.equals("ThemeOffriends")) {
			type = "friends";
		}
		if (Setting.IsLogin()) {
			AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
					.getWindowLp();
			MobileThemeCenter publish = new MobileThemeCenter(context,
					layoutParams, type, Setting.getUserInfo(context)
							.UserName);
			Launcher.getInstance(context).CreateWindow(publish,
					"MobileThemeCenter",
					context.getString(R.string.theme_ofme), "");
		} else {
			MobileCircleTools.toLogin(context);
		}
	}

	/**
	 * Syncs the menu's check states from preferences before showing it. An empty SHOWTOP sets
	 * SHOWTOP true. SHOWGIRLORBOY "" sets both true, "1" leaves only boy, "2" leaves only girl,
	 * and any other value leaves both states unchanged. Each click updates preferences, closes the
	 * window named MobileCircleControlWnd and reopens it through toQuanzi, so the new filter takes
	 * effect.
	 */
	public static void showSettingMenu(final Context context) {

		// 置顶设置
		if ("".equals(SharedPreferencesUtils.GetConfig(context, "SHOWTOP"))) {
			Setting.setMenuStatus("SHOWTOP", true);
		} else {
			Setting.setMenuStatus("SHOWTOP", false);
		}

		// 文章显示男女
		if ("".equals(SharedPreferencesUtils.GetConfig(context,
				"SHOWGIRLORBOY"))) {
			Setting.setMenuStatus("SHOWGIRL", true);
			Setting.setMenuStatus("SHOWBOY", true);
		} else if ("1".equals(SharedPreferencesUtils.GetConfig(context,
				"SHOWGIRLORBOY"))) {
			Setting.setMenuStatus("SHOWGIRL", false);
			Setting.setMenuStatus("SHOWBOY", true);
		} else if ("2".equals(SharedPreferencesUtils.GetConfig(context,
				"SHOWGIRLORBOY"))) {
			Setting.setMenuStatus("SHOWGIRL", true);
			Setting.setMenuStatus("SHOWBOY", false);
		}

		int i = 0;
		Object[] menuInfo[] = new Object[1][];
		menuInfo[0] = new Object[4];

		menuInfo[0][i++] = context.getString(R.string.showtop) + ":SHOWTOP";

		menuInfo[0][i++] = context.getString(R.string.showgirl) + ":SHOWGIRL";
		menuInfo[0][i++] = context.getString(R.string.showboy) + "-:SHOWBOY";
		menuInfo[0][i++] = context.getString(R.string.showall) + ":SHOWALL";

		try {
			MenuPanel mp = new MenuPanel(context, menuInfo[0]);

			mp.setTag("" + "MenuPanel_" + 1);

			EventPool ep = new EventPool();

			EventPool.OperateEventListener oel = ep.new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String str = event.getPara().toString();

					// SHOWTOP toggles between "" and "0".
					if (str.equals("SHOWTOP")) {
						if ("".equals(SharedPreferencesUtils.GetConfig(context,
								"SHOWTOP"))) {
							SharedPreferencesUtils.SetConfig(context, "SHOWTOP",
									"0");
						} else {
							SharedPreferencesUtils.SetConfig(context, "SHOWTOP",
									"");
						}
						Launcher.getInstance(context).CloseWindow(
								"MobileCircleControlWnd");
						MenuBarBase.toQuanzi(context);
					} else if (str.equals("SHOWGIRL")) {
						if ("".equals(SharedPreferencesUtils.GetConfig(context,
								"SHOWGIRLORBOY"))) {
							SharedPreferencesUtils.SetConfig(context,
									"SHOWGIRLORBOY", "1");
						} else if ("1".equals(SharedPreferencesUtils.GetConfig(
								context, "SHOWGIRLORBOY"))) {
							SharedPreferencesUtils.SetConfig(context,
									"SHOWGIRLORBOY", "");
						}
						Launcher.getInstance(context).CloseWindow(
								"MobileCircleControlWnd");
						MenuBarBase.toQuanzi(context);
					} else if (str.equals("SHOWBOY")) {
						if ("".equals(SharedPreferencesUtils.GetConfig(context,
								"SHOWGIRLORBOY"))) {
							SharedPreferencesUtils.SetConfig(context,
									"SHOWGIRLORBOY", "2");
						} else if ("2".equals(SharedPreferencesUtils.GetConfig(
								context, "SHOWGIRLORBOY"))) {
							SharedPreferencesUtils.SetConfig(context,
									"SHOWGIRLORBOY", "");
						}
						Launcher.getInstance(context).CloseWindow(
								"MobileCircleControlWnd");
						MenuBarBase.toQuanzi(context);
					} else if (str.equals("SHOWALL")) {
						SharedPreferencesUtils.SetConfig(context, "SHOWTOP", "");
						SharedPreferencesUtils.SetConfig(context,
								"SHOWGIRLORBOY", "");
						Launcher.getInstance(context).CloseWindow(
								"MobileCircleControlWnd");
						MenuBarBase.toQuanzi(context);
					}

				}
			};
			mp.setOnMenuItemClickListener(oel);
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(mp);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 显示关于我的菜单
	 */
	private void showAboutMeMenu() {
		// Five entries. Every action is login-gated and opens its own window through the launcher.
		Object MenuInfo[][] = new Object[1][];
		MenuInfo[0] = new Object[5];
		int i = 0;
		MenuInfo[0][i++] = context.getString(R.string.about_me) + ":AboutMe";
		MenuInfo[0][i++] = context.getString(R.string.article_ofme)
				+ ":ArticleOfme";
		MenuInfo[0][i++] = context.getString(R.string.my_fans) + ":MyFans";
		MenuInfo[0][i++] = context.getString(R.string.magic_friend_ofme)
				+ ":FriendOfme";
		MenuInfo[0][i++] = context.getString(R.string.task_ofme)
				+ ":MagicbeanOfme";
		try {
			MenuPanel mp = new MenuPanel(context, MenuInfo[0]);

			mp.setTag("" + "MenuPanel_" + 1);

			// 设置菜单事件
			EventPool ep = new EventPool();

			EventPool.OperateEventListener oel = ep.new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String str = event.getPara().toString();

					if (str.equals("AboutMe")) {
						if (Setting.IsLogin()) {
							Launcher mLauncher = ((Launcher) context);
							AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
									.getWindowLp();
							AboutMeListViewControl aboutme = new AboutMeListViewControl(
									context, layoutParams);
							mLauncher.CreateWindow(aboutme,
									"AboutMeListViewControl",
									context.getString(R.string.about_me), "");
						} else {
							MobileCircleTools.toLogin(context);
						}

					} else if (str.equals("ArticleOfme")) {
						if (Setting.IsLogin()) {
							AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
									.getWindowLp();
							MyArticleListViewControl aboutme = new MyArticleListViewControl(
									context, layoutParams);
							Launcher.getInstance(context).CreateWindow(aboutme,
									"MyArticleListViewControl",
									context.getString(R.string.article_ofme),
									"");
						} else {
							MobileCircleTools.toLogin(context);
						}

					} else if (str.equals("MyFans")) {
						if (Setting.IsLogin()) {
							AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
									.getWindowLp();
							FriendsAndFans aboutme = new FriendsAndFans(
									context, layoutParams, FriendsAndFans.FANS);
							Launcher.getInstance(context).CreateWindow(aboutme,
									"FriendsAndFans",
									context.getString(R.string.my_fans), "");
						} else {
							MobileCircleTools.toLogin(context);
						}

					} else if (str.equals("FriendOfme")) {
						if (Setting.IsLogin()) {
							AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
									.getWindowLp();
							FriendsAndFans aboutme = new FriendsAndFans(
									context, layoutParams, FriendsAndFans.FRIENDS);
							Launcher.getInstance(context).CreateWindow(aboutme,
									"FriendsAndFans",
									context.getString(R.string.magic_friend_ofme),
									"");
						} else {
							MobileCircleTools.toLogin(context);
						}
					} else if (str.equals("MagicbeanOfme")) {
						if (Setting.IsLogin()) {
							Launcher mLauncher = ((Launcher) context);
							AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
									.getWindowLp();
							MobilCircleReplyDetail replyCtl = new MobilCircleReplyDetail(
									context, layoutParams, 0);
							mLauncher.CreateWindow(replyCtl,
									"MobilCircleReplyDetail",
									context.getString(R.string.mobilecircle_task), "");
						} else {
							MobileCircleTools.toLogin(context);
						}

					}
				}
			};
			mp.setOnMenuItemClickListener(oel);
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(mp);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each entry opens a PublishViewControl with its flag set to true, and then calls doSipai with
	 * 0 to 3 in menu order. The call comes after CreateWindow, so the window already exists when
	 * doSipai runs.
	 */
	private void showSipaiMenu() {
		int i = 0;
		Object[] menuInfo[] = new Object[1][];
		menuInfo[0] = new Object[4];

		menuInfo[0][i++] = context.getString(R.string.make_video)
				+ ":SipaiMakeVideo";

		menuInfo[0][i++] = context.getString(R.string.local_video)
				+ ":SipaiLocalVideo";

		menuInfo[0][i++] = context.getString(R.string.MenuTakePhoto)
				+ ":SipaiTakePhoto";
		menuInfo[0][i++] = context.getString(R.string.lancher_set_headpic_album)+ ":SipaiLocalPhoto";

		try {
			MenuPanel mp = new MenuPanel(context, menuInfo[0]);
			mp.setTag("" + "MenuPanel_" + 1);
			EventPool ep = new EventPool();
			EventPool.OperateEventListener oel = ep.new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String str = event.getPara().toString();
					if (str.equals("SipaiMakeVideo")) {
						AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
								.getWindowLp();
						PublishViewControl publish = new PublishViewControl(
								context, layoutParams, true);
						Launcher.getInstance(context).CreateWindow(publish,
								"PublishViewControl",
								context.getString(R.string.publish_sipai), "");
						publish.doSipai(0);
					} else if (str.equals("SipaiLocalVideo")) {
						AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
								.getWindowLp();
						PublishViewControl publish = new PublishViewControl(
								context, layoutParams, true);
						Launcher.getInstance(context).CreateWindow(publish,
								"PublishViewControl",
								context.getString(R.string.publish_sipai), "");
						publish.doSipai(1);
					} else if (str.equals("SipaiTakePhoto")) {
						AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
								.getWindowLp();
						PublishViewControl publish = new PublishViewControl(
								context, layoutParams, true);
						Launcher.getInstance(context).CreateWindow(publish,
								"PublishViewControl",
								context.getString(R.string.publish_sipai), "");
						publish.doSipai(2);
					} else if (str.equals("SipaiLocalPhoto")) {
						AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context)
								.getWindowLp();
						PublishViewControl publish = new PublishViewControl(
								context, layoutParams, true);
						Launcher.getInstance(context).CreateWindow(publish,
								"PublishViewControl",
								context.getString(R.string.publish_sipai), "");
						publish.doSipai(3);
					}
				}
			};
			mp.setOnMenuItemClickListener(oel);
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(mp);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Scales sizes through Setting.RatioFont and Setting.Ratio. A textSize, width or height of 0
	 * leaves that property unchanged, but margins and padding are always applied, zeros included.
	 * The padding and margin arrays are read as left, top, right, bottom. A non-zero textSize
	 * requires a TextView, and the view's layout params must be MarginLayoutParams, otherwise the
	 * casts throw.
	 */
	public static void setViewSize(View view, int textSize, int width,
			int height, int[] padding, int[] margin) {
		if (textSize != 0) {
			((TextView) view).setTextSize(Setting.RatioFont(textSize));
		}

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (width != 0) {
			lp.width = Setting.Ratio(width);
		}
		if (height != 0) {
			lp.height = Setting.Ratio(height);
		}

		lp.setMargins(Setting.Ratio(margin[0]), Setting.Ratio(margin[1]),
				Setting.Ratio(margin[2]), Setting.Ratio(margin[3]));
		view.setLayoutParams(lp);
		view.setPadding(Setting.Ratio(padding[0]), Setting.Ratio(padding[1]),
				Setting.Ratio(padding[2]), Setting.Ratio(padding[3]));
	}

	/**
	 * Same behaviour as setViewSize.
	 */
	public static void setViewSize2(View view, int textSize, int width,
			int height, int[] padding, int[] margin) {
		setViewSize(view, textSize, width, height, padding, margin);
	}

	/**
	 * Entries 3 and 6 are two-element arrays: a parent label followed by an array of child labels.
	 * The listener only matches leaf ids, such as MenuNovelHome but not MenuNovel. The outer array
	 * is sized for exactly six entries.
	 */
	public static void showMediaMenu(final Context context) {
		Object[] MenuInfo[] = new Object[1][];
		MenuInfo[0] = new Object[6];

		int i = 0;
		MenuInfo[0][i++] = context.getString(R.string.video) + ":MenuVideo";
		MenuInfo[0][i++] = context.getString(R.string.news) + ":MenuNews";
		MenuInfo[0][i++] = new Object[] {
				context.getString(R.string.novel) + ":MenuNovel",
				new Object[] {
						context.getString(R.string.novel_home)+ ":MenuNovelHome",
						context.getString(R.string.novel_history)+":MenuNovelHistory" } };
		MenuInfo[0][i++] = context.getString(R.string.girl_qq) + ":MenuGirl";
		MenuInfo[0][i++] = context.getString(R.string.online_game)+ ":OnlineGame";
			MenuInfo[0][i++] = new Object[] {
					context.getString(R.string.classic_game)+ ":ClassicGame",
					new Object[] { context.getString(R.string.wnd_saolei)+ ":saolei",
							context.getString(R.string.wnd_tetris)+ ":tetris",
							context.getString(R.string.header)+ ":2048", } };


		try {
			MenuPanel mp = new MenuPanel(context, MenuInfo[0]);
			mp.setTag("" + "MenuPanel_" + 1);
			EventPool ep = new EventPool();
			EventPool.OperateEventListener oel = ep.new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String str = event.getPara().toString();
					if (str.equals("MenuVideo")) { // 视频
						MobclickAgent.onEvent(context, "Entertainment_Video");
						Launcher.getInstance(context).CreateWindow(
								new MobileCricleVideoList(context, Setting
										.getUserInfo(context).UserName,
										((Launcher) context).getWindowLp()),
								"MobileCricleVideoList",
								context.getString(R.string.recreation_center),
								"");
					} else if (str.equals("MenuNews")) { // 新闻
						MobclickAgent.onEvent(context, "Entertainment_News");
						Execute.VisitUrl(context, "http://m.021.com/?mid=YOUR_MEDIA_ID",
								"nobar");
					} else if (str.equals("MenuNovelHome")) {// 小说首页
						Execute.VisitUrl(context, MobileCircleDataHelper
								.getComprehensiveUrl(context, 1), "nobar");
						MobclickAgent.onEvent(context, "Entertainment_Novel");
					} else if (str.equals("MenuNovelHistory")) {// 小说历史
						Execute.VisitUrl(context, MobileCircleDataHelper
								.getComprehensiveUrl(context, 2), "nobar");
						MobclickAgent.onEvent(context, "Entertainment_Novel");
					}
					else if (str.equals("MenuGirl")) {// 美女
						MobclickAgent.onEvent(context, "Entertainment_Beauty");
						Execute.VisitUrl(context,
								"http://mm.eastday.com/?qid=YOUR_CHANNEL_ID",
								"nobar");
					} else if (str.equals("OnlineGame")) {// 在线游戏
						MobclickAgent.onEvent(context, "Online_Game");
						Execute.VisitUrl(context, MobileCircleDataHelper
								.getComprehensiveUrl(context, 3), "nobar");
					} else if (str.equals("saolei")) {// 扫雷
						// Each built-in game gets its own GameInfo.type: 0, 1 or 2, in the order
						// the items are listed.
						GameInfo mGameInfo = new GameInfo();
						mGameInfo.type = 0;
						GameUtil.goSaolei(context, mGameInfo);
					} else if (str.equals("tetris")) {// 俄罗斯方块
						GameInfo mGameInfo = new GameInfo();
						mGameInfo.type = 1;
						GameUtil.goTetris(context, mGameInfo);
					} else if (str.equals("2048")) {// 2048
						GameInfo mGameInfo = new GameInfo();
						mGameInfo.type = 2;
						GameUtil.go2048(context, mGameInfo);
					}
				}
			};
			mp.setOnMenuItemClickListener(oel);
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(mp);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getSelectedItem(curIndex) != null) {
			getSelectedItem(curIndex).onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getSelectedItem(curIndex) != null) {
			getSelectedItem(curIndex).onResume();
		}
	}

}
