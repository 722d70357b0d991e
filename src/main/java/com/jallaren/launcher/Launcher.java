package com.jallaren.launcher;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.AdaptationLayout;
import com.jallaren.LauncherProvider;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.AppBar;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.FloatStatusBar;
import com.jallaren.control.OneMinusControl;
import com.jallaren.control.StartMenu;
import com.jallaren.control.StartMenuNormal;
import com.jallaren.control.StartMenuWindows10;
import com.jallaren.control.SuperWindow;
import com.jallaren.GestureUtil;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.CallBackPictures;
import com.jallaren.mobilecircle.tool.PushCallBack;
import com.jallaren.widget.FingerRenderView;
import com.jallaren.widget.LauncherAbsoluteLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * The home activity: it lays the desktop (workspace of icon pages and widgets) and the taskbar
 * on its root layout al, opens the start menu from the taskbar, and hosts every window of the
 * app, each framed by a BaseWindow and kept as a child of al with the tag "Wnd_name|title".
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
	/** Windows are added to al under this prefix plus their name. */
	static final String WINDOW_PREFIX = "Wnd_";
	private static final String START_MENU_TAG = "StartMenu";
	private static final int APPWIDGET_HOST_ID = 1024;
	/** How long a free trial started with FreeTrial lasts. */
	private static final long TRIAL_MILLIS = 30L * 60L * 1000L;
	private static final int REQUEST_TAKE_PICTURE = 11;
	private static final int REQUEST_PICK_PICTURE = 12;
	private static final int REQUEST_PICK_PICTURES = 13;
	private static final int REQUEST_PICK_FILE = 14;
	private static final int REQUEST_CROP_PICTURE = 15;
	private static final int REQUEST_BIND_APPWIDGET = 16;

	/** The running launcher. */
	public static Launcher mLauncher;
	private static final LauncherModel sModel = new LauncherModel();
	private static int sScreen;
	/** Set once the launcher was destroyed. */
	public static boolean mDestroyed;
	/** Set when the floating bar asked to come back to the desktop. */
	public static boolean isSwitchFromFloatBar;
	/** When the current free trial started; null while none was started. */
	public static Date trialTime;
	public static WindowManager.LayoutParams mFloatBarParams;
	public static FloatStatusBar floatAppBar;
	public static String mCurrentNotifyBubbleUrl = "";
	public static String mCurrentRoom = "";
	public static String mCurrentUserName = "";

	/** The root layout: workspace, taskbar, start menu, windows and menus are its children. */
	public LauncherAbsoluteLayout al;
	public Workspace mWorkspace;
	/** The minus-one screen left of the desktop, when shown. */
	public OneMinusControl mToutiaoSdkControl;
	public NotificationManager mNotificationManager;
	/** Whether the status bar is hidden (full screen). */
	public boolean hideStatusBar;
	/** Whether the desktop items are locked against moving. */
	public boolean mDesktopLocked;
	/** Set while a magnet tile scrolls on by itself. */
	public boolean InertnessScroll;

	private DragLayer mDragLayer;
	private AppBar mAppBar;
	private StartMenu mStartMenu;
	private com.jallaren.control.SideBars mSideBars;
	private Handler mHandler;
	private LauncherAppWidgetHost mAppWidgetHost;
	private GestureUtil mGestureUtil;
	private FingerRenderView mFingerRenderView;
	private ImageView mMouseCursor;
	private boolean mWorkspaceLoading = true;
	private boolean mAllAppsVisible;
	private int mQQThemeColor;
	private CallBack mCallBack;
	private CallBackPictures mCallBackPictures;
	private PushCallBack mPushCallBack;
	private final ArrayList<CallBack> mTimerTasks = new ArrayList<CallBack>();
	private final ArrayList<View> mDesktopViews = new ArrayList<View>();
	private final Runnable mTimerRunnable = new Runnable() {
		@Override
		public void run() {
			for (CallBack task : new ArrayList<CallBack>(mTimerTasks)) {
				try {
					task.callBack(null);
				} catch (Exception e) {
				}
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Called with the scroll of the minus-one screen.
	 */
	public interface CustomContentCallbacks {
		void onShow();

		void onHide();

		void onScrollProgressChanged(float progress);
	}

	public static Launcher getInstance(Context context) {
		if (context instanceof Launcher)
			return (Launcher) context;
		return mLauncher;
	}

	public static Launcher getInstance() {
		return mLauncher;
	}

	static LauncherModel getModel() {
		return sModel;
	}

	static void setScreen(int screen) {
		sScreen = screen;
	}

	static int getScreen() {
		return sScreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLauncher = this;
		mDestroyed = false;
		mHandler = new Handler(Looper.getMainLooper());
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Setting.int10 == 0)
			Setting.InitSettingPara(this);
		Setting.GetRealScreenSize(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
		try {
			mAppWidgetHost.startListening();
		} catch (Exception e) {
		}
		populateDesktopIfEmpty();
		com.garnetor.mobiletool.NetworkUtils.isNetworkAvailable(this);
		setupViews();
		AdaptationLayout.assistActivity(al, this);
		sModel.loadUserItems(true, this, false, true);
		mHandler.postDelayed(mTimerRunnable, 1000);
		android.content.IntentFilter pushFilter = new android.content.IntentFilter("com.receive.news");
		pushFilter.addAction("com.receive.replay");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
			registerReceiver(mPushReceiver, pushFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mPushReceiver, pushFilter, "com.jallaren.permission.PUSH_TO_DESKTOP", null);
		Setting.UpdateAlarmClock(this);
		com.velneno.newmobiletool.InstallReceiver.register(this);
		if (Setting.IsBootFlashWnd) {
			startActivity(new Intent(this, com.jallaren.FlashWnd.class));
			startService(new Intent(this, com.velneno.newmobiletool.ZdLockService.class));
		}
	}

	/**
	 * Shows what the push receivers pass on: a news item (one pop-up at a time, the others wait in
	 * MessageLists.unreadNews) or a reply to the user's article.
	 */
	private final android.content.BroadcastReceiver mPushReceiver = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.receive.news".equals(intent.getAction())) {
				Bundle b = intent.getBundleExtra("news");
				if (b == null)
					return;
				NewsPushInfo info = new NewsPushInfo(b.getString("title"), b.getString("detail"), b.getString("imageUrl"),
						b.getString("url"));
				for (int i = 0; i < al.getChildCount(); i++) {
					if (al.getChildAt(i) instanceof com.jallaren.control.NewsPopWnd) {
						com.jallaren.newmobiletool.MessageLists.unreadNews.add(info);
						return;
					}
				}
				showNewsWnd(info);
			} else {
				Bundle b = intent.getBundleExtra("replay");
				if (b == null)
					return;
				int width = Math.min(Setting.ScreenWidth, Setting.Ratio(320));
				int height = Setting.Ratio(180);
				com.jallaren.control.ReplyPopWnd wnd = new com.jallaren.control.ReplyPopWnd(Launcher.this,
						new AbsoluteLayout.LayoutParams(width, height, Setting.ScreenWidth - width, Setting.WorkSpaceHeight - height));
				wnd.initData(b);
				al.addView(wnd);
				wnd.bringToFront();
			}
		}
	};

	/**
	 * Writes the default icons and widgets into the desktop table on the first start.
	 */
	private void populateDesktopIfEmpty() {
		try {
			LauncherProvider.DatabaseHelper helper = new LauncherProvider.DatabaseHelper(this);
			SQLiteDatabase db = helper.getWritableDatabase();
			Setting.templateDb = db;
			helper.populateIfEmpty(this, db);
		} catch (Exception e) {
		}
	}

	private void setupViews() {
		al = new LauncherAbsoluteLayout(this);
		setContentView(al);

		mDragLayer = new DragLayer(this);
		mWorkspace = new Workspace(this, null);
		mWorkspace.setLauncher(this);
		mWorkspace.setDragger(mDragLayer);
		mWorkspace.setOnLongClickListener(this);
		// The desktop lies in the gesture view, so a gesture drawn on it opens its app or function.
		android.gesture.GestureOverlayView gestures = new android.gesture.GestureOverlayView(this);
		getGestureUtil().getView(this, gestures);
		gestures.addView(mWorkspace, new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mDragLayer.addView(gestures);
		mDragLayer.setDragScroller(mWorkspace);
		mDragLayer.addDropTarget(mWorkspace);
		al.addView(mDragLayer, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.WorkSpaceHeight, 0, 0));
		ReloadSideBars();

		mAppBar = new AppBar(this, getAppBarLp());
		al.addView(mAppBar);
		// The finger trail over the whole screen: the root layout hands it every touch.
		mFingerRenderView = new FingerRenderView(this);
		al.addView(mFingerRenderView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));

		if (Setting.GetConfig(this, "HasCustomContentToLeft", true).equals("true")) {
			createCustomContentPage();
		}
	}

	/**
	 * Shows the side bars chosen in SettingSideBar at the desktop's right edge (none while
	 * IsShowSideBars is off or none is chosen); called again when that choice is saved.
	 */
	public void ReloadSideBars() {
		if (mSideBars != null)
			al.removeView(mSideBars);
		mSideBars = null;
		if (!Setting.IsShowSideBars
				|| Setting.GetSideBars(this, Setting.GetConfig(this, "ToolBars", Setting.InitSideBars)).size() == 0)
			return;
		int width = Setting.Ratio(130);
		mSideBars = new com.jallaren.control.SideBars(this,
				new AbsoluteLayout.LayoutParams(width, Setting.WorkSpaceHeight, Setting.ScreenWidth - width, 0));
		al.addView(mSideBars, al.indexOfChild(mDragLayer) + 1);
	}

	private AbsoluteLayout.LayoutParams getAppBarLp() {
		return new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.AppBarHeight, 0, Setting.WorkSpaceHeight);
	}

	/**
	 * Puts the minus-one screen in front of the desktop pages.
	 */
	private void createCustomContentPage() {
		try {
			mToutiaoSdkControl = new OneMinusControl(this);
			CellLayout page = mWorkspace.createCustomContentPage();
			page.addView(mToutiaoSdkControl.getView(), new CellLayout.LayoutParams(0, 0, page.getCountX(), page.getCountY()));
			mWorkspace.addToCustomContentPage(mToutiaoSdkControl.getView(), new CustomContentCallbacks() {
				@Override
				public void onShow() {
					mToutiaoSdkControl.init();
				}

				@Override
				public void onHide() {
				}

				@Override
				public void onScrollProgressChanged(float progress) {
				}
			}, "");
		} catch (Exception e) {
			mToutiaoSdkControl = null;
		}
	}

	/**
	 * Shows or removes the minus-one screen after its setting changed.
	 */
	public void invalidateHasCustomContentToLeft() {
		boolean want = Setting.GetConfig(this, "HasCustomContentToLeft", true).equals("true");
		if (!want && mWorkspace.hasCustomContent()) {
			mWorkspace.removeCustomContentPage();
			if (mToutiaoSdkControl != null)
				mToutiaoSdkControl.destory();
			mToutiaoSdkControl = null;
		} else if (want && !mWorkspace.hasCustomContent()) {
			createCustomContentPage();
		}
	}

	public OneMinusControl getOneMinusControl() {
		return mToutiaoSdkControl;
	}

	/**
	 * Lays everything out again for the current screen size (after rotation or a keyboard).
	 */
	public void AdjustPosition() {
		Setting.WorkSpaceHeight = Setting.ScreenHeight - Setting.AppBarHeight;
		if (mDragLayer != null)
			mDragLayer.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.WorkSpaceHeight, 0, 0));
		if (mAppBar != null)
			mAppBar.AdjustPosition(getAppBarLp());
		if (mStartMenu != null && mStartMenu.getParent() != null) {
			mStartMenu.setLayoutParams(getStartMenuLp());
		}
		if (mWorkspace != null)
			mWorkspace.showIcons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLauncher = this;
		if (isSwitchFromFloatBar) {
			isSwitchFromFloatBar = false;
			DisplayStartMenu(true);
		}
		changeRandomWallPaper();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the messenger's conversation list and unsent messages.
		if (mAppBar != null && mAppBar.qqStatus != null)
			mAppBar.qqStatus.save();
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		mHandler.removeCallbacks(mTimerRunnable);
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		try {
			unregisterReceiver(mPushReceiver);
		} catch (Exception e) {
		}
		try {
			mAppWidgetHost.stopListening();
		} catch (Exception e) {
		}
		sModel.abortLoaders();
		sModel.unbind();
		if (mLauncher == this)
			mLauncher = null;
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes the top menu, the start menu or the top window, in that order.
			if (closeTopMenu() || (mStartMenu != null && mStartMenu.getParent() != null
					&& mStartMenu.getVisibility() == View.VISIBLE)) {
				CloseMenu();
				DisplayStartMenu(false);
				return true;
			}
			View top = getTopWindow();
			if (top instanceof BaseWindow) {
				SuperWindow wnd = ((BaseWindow) top).getSuperWindow();
				if (wnd != null && !wnd.isBackClose())
					((BaseWindow) top).FireSpecialOperate();
				else
					CloseWindow(((BaseWindow) top).Name);
				return true;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// ---------------------------------------------------------------- desktop

	public Handler getHandler() {
		return mHandler;
	}

	public Workspace getWorkspace() {
		return mWorkspace;
	}

	DragLayer getDragLayer() {
		return mDragLayer;
	}

	public AppBar getAppBar() {
		return mAppBar;
	}

	LauncherAppWidgetHost getAppWidgetHost() {
		return mAppWidgetHost;
	}

	boolean isWorkspaceLocked() {
		return mWorkspaceLoading || mDesktopLocked;
	}

	boolean isAllAppsVisible() {
		return mAllAppsVisible;
	}

	/**
	 * Whether scrollable widgets may be served (only when a host app asked for them).
	 */
	boolean isScrollableAllowed() {
		return false;
	}

	/**
	 * The desktop draws its own wallpaper when live wallpapers are off.
	 */
	void setWindowBackground(boolean lwp) {
		if (lwp) {
			getWindow().setBackgroundDrawable(null);
			getWindow().setFormat(android.graphics.PixelFormat.TRANSPARENT);
		} else {
			getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0xff000000));
		}
	}

	public void SetWindowBackground(boolean lwp) {
		setWindowBackground(lwp);
		mWorkspace.getWallpaperColor();
		mWorkspace.invalidate();
	}

	/**
	 * Puts the loaded desktop items on their screens.
	 */
	void onDesktopItemsLoaded(ArrayList<ItemInfo> shortcuts, ArrayList<LauncherAppWidgetInfo> appWidgets) {
		final Workspace workspace = mWorkspace;
		for (View v : mDesktopViews) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null)
				parent.removeView(v);
		}
		mDesktopViews.clear();
		for (ItemInfo item : shortcuts) {
			View view = null;
			try {
				if (item instanceof ApplicationInfo) {
					ApplicationInfo info = (ApplicationInfo) item;
					if (isCustomWidget(info)) {
						view = createCustomWidget(info);
					} else {
						view = createShortcut(R.layout.application, (ViewGroup) workspace.getChildAt(0), info);
					}
				} else if (item instanceof UserFolderInfo) {
					view = FolderIcon.fromXml(R.layout.folder_icon, this, null, (UserFolderInfo) item);
				} else if (item instanceof LiveFolderInfo) {
					view = LiveFolderIcon.fromXml(R.layout.live_folder_icon, this, null, (LiveFolderInfo) item);
				}
			} catch (Exception e) {
				view = null;
			}
			if (view != null) {
				workspace.addInScreen(view, item.screen, item.cellX, item.cellY, item.spanX, item.spanY, item.direction,
						false);
				mDesktopViews.add(view);
			}
		}
		for (LauncherAppWidgetInfo info : appWidgets) {
			try {
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				info.hostView = mAppWidgetHost.createView(this, info.appWidgetId,
						manager.getAppWidgetInfo(info.appWidgetId));
				info.hostView.setTag(info);
				workspace.addInScreen(info.hostView, info.screen, info.cellX, info.cellY, info.spanX, info.spanY,
						info.direction, false);
				mDesktopViews.add(info.hostView);
			} catch (Exception e) {
			}
		}
		mWorkspaceLoading = false;
		workspace.requestLayout();
	}

	private static boolean isCustomWidget(ApplicationInfo info) {
		return info.intent != null && info.intent.getAction() != null
				&& info.intent.getAction().startsWith("android.customwidget.");
	}

	/**
	 * Makes the view of a desktop widget of this app; its class name is the intent action after
	 * "android.customwidget.".
	 */
	View createCustomWidget(ApplicationInfo info) {
		String code = info.intent.getAction().substring("android.customwidget.".length());
		CustomWidgetView view = new CustomWidgetView(this, code, String.valueOf(info.id), info.spanX, info.spanY);
		view.setTag(info);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Makes the desktop icon of an application or shortcut.
	 */
	View createShortcut(int layoutResId, ViewGroup parent, ApplicationInfo info) {
		Bitmap bmp = null;
		if (info.icon instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) info.icon).getBitmap();
		} else if (info.icon != null) {
			bmp = drawableToBitmap(info.icon);
		}
		com.jallaren.control.ImageButtonEx button = new com.jallaren.control.ImageButtonEx(this,
				info.title == null ? "" : info.title.toString(), bmp, Setting.IconWidth, Setting.IconWidth, true);
		button.setTag(info);
		button.setOnClickListener(this);
		return button;
	}

	private static Bitmap drawableToBitmap(Drawable d) {
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas c = new android.graphics.Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}

	/**
	 * A click on a desktop icon: opens the folder, runs the built-in function, or starts the app.
	 */
	@Override
	public void onClick(View v) {
		DesktopClick();
		Object tag = v.getTag();
		if (tag instanceof FolderInfo) {
			openFolder((FolderInfo) tag);
		} else if (tag instanceof ApplicationInfo) {
			ApplicationInfo info = (ApplicationInfo) tag;
			if (v instanceof CustomWidgetView) {
				((CustomWidgetView) v).onClick();
			} else if (info.intent != null) {
				String action = info.intent.getAction();
				if (action != null && action.startsWith("android.wincustome.")) {
					executeDesktopMenu(action.substring("android.wincustome.".length()));
				} else {
					startActivitySafely(info.intent);
				}
			}
		}
	}

	/**
	 * A long press on the desktop: starts dragging an item, or, on an empty cell, opens the
	 * desktop menu.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (isWorkspaceLocked())
			return false;
		if (!(v instanceof CellLayout)) {
			v = (View) v.getParent();
		}
		if (!(v instanceof CellLayout))
			return false;
		CellLayout.CellInfo cellInfo = ((CellLayout) v).getTag();
		if (cellInfo == null)
			return true;
		if (mWorkspace.allowLongPress()) {
			if (cellInfo.cell == null) {
				if (cellInfo.valid) {
					mWorkspace.setAllowLongPress(false);
					DesktopLongClick();
				}
			} else if (!(cellInfo.cell instanceof Folder)) {
				mWorkspace.startDrag(cellInfo);
			}
		}
		return true;
	}

	/**
	 * A long press on an empty cell, or Control Panel in the start menu: the desktop menu.
	 */
	public void DesktopLongClick() {
		String[] arrMenu = new String[] { Setting.GetText(this, "DeskConfig") + ":DeskConfig",
				Setting.GetText(this, "WndControlPanel") + ":DeskControlPanel",
				Setting.GetText(this, "WndInstalledApps") + ":MenuApplist",
				Setting.GetText(this, "WndTaskManager") + ":TaskManager",
				getString(R.string.menu_gestures) + ":Gestures" };
		com.jallaren.control.MenuPanel menuPanel = new com.jallaren.control.MenuPanel(this, arrMenu);
		menuPanel.setTag("MenuPanel_1");
		menuPanel.setOnMenuItemClickListener(new com.jallaren.control.EventPool().new OperateEventListener() {
			@Override
			public void Operate(com.jallaren.control.EventPool.OperateEvent event) {
				String command = event.getPara().toString();
				CloseMenu();
				if (command.equals("TaskManager")) {
					ShowTaskManager();
				} else if (command.equals("Gestures")) {
					com.jallaren.GestureListWnd.OpenGestureWnd(Launcher.this);
				} else {
					executeDesktopMenu(command);
				}
			}
		});
		al.addView(menuPanel);
	}

	void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Setting.ShowMessage(this, getString(R.string.activity_not_found));
		} catch (SecurityException e) {
			Setting.ShowMessage(this, getString(R.string.activity_not_found));
		}
	}

	void openFolder(FolderInfo folderInfo) {
		Folder openFolder = new Folder(this);
		openFolder.setLauncher(this);
		openFolder.setDragger(mDragLayer);
		openFolder.bind(folderInfo);
		folderInfo.opened = true;
		mWorkspace.addInScreen(openFolder, folderInfo.screen, 0, 0, mWorkspace.currentDesktopColumns(),
				mWorkspace.currentDesktopRows(), Setting.GetScreenDirection(), false);
		openFolder.onOpen();
	}

	void closeFolder(Folder folder) {
		folder.getInfo().opened = false;
		ViewGroup parent = (ViewGroup) folder.getParent();
		if (parent != null) {
			parent.removeView(folder);
		}
		folder.onClose();
	}

	/**
	 * A widget that was dropped where it was: it is asked to refresh.
	 */
	void editWidget(View view) {
		if (view instanceof CustomWidgetView) {
			((CustomWidgetView) view).refresh();
		}
	}

	/**
	 * Removes from the desktop every item of a package that was uninstalled.
	 */
	void DeleteInDB(String packageName) {
		mWorkspace.removeShortcutsForPackage(packageName);
	}

	/**
	 * A tap on the desktop: closes the menus and the start menu.
	 */
	public void DesktopClick() {
		CloseMenu();
		if (mStartMenu != null && mStartMenu.getVisibility() == View.VISIBLE) {
			DisplayStartMenu(false);
		}
	}

	/**
	 * Counts the free cells of the current screen.
	 */
	public int getVacantCellsCount() {
		CellLayout.CellInfo info = mWorkspace.findAllVacantCells(null);
		return info == null ? 0 : info.countVacant();
	}

	/**
	 * Whether the current screen has a free cell.
	 */
	public boolean checkValidCell() {
		return getVacantCellsCount() > 0;
	}

	// ---------------------------------------------------------------- start menu

	private AbsoluteLayout.LayoutParams getStartMenuLp() {
		int width;
		int height;
		if (Setting.style == Setting.SystemStyle.Windows10) {
			width = Setting.ScreenWidth;
			height = Setting.WorkSpaceHeight * 3 / 4;
		} else {
			width = Setting.Ratio(284);
			height = Setting.Ratio(426);
		}
		return new AbsoluteLayout.LayoutParams(width, height, 0, Setting.WorkSpaceHeight - height);
	}

	private StartMenu createStartMenu() {
		AbsoluteLayout.LayoutParams lp = getStartMenuLp();
		StartMenu menu;
		if (Setting.style == Setting.SystemStyle.Windows10) {
			menu = new StartMenuWindows10(this, lp);
		} else if (Setting.style == Setting.SystemStyle.DefaultWindow) {
			menu = new StartMenuNormal(this, lp);
		} else {
			menu = new StartMenu(this, lp);
		}
		menu.setLayoutParams(lp);
		menu.setTag(START_MENU_TAG);
		return menu;
	}

	/**
	 * Shows the start menu, or hides it when it is shown.
	 */
	public void DisplayStartMenu() {
		DisplayStartMenu(mStartMenu == null || mStartMenu.getParent() == null
				|| mStartMenu.getVisibility() != View.VISIBLE);
	}

	public void DisplayStartMenu(boolean show) {
		if (show) {
			CloseMenu();
			if (mStartMenu == null) {
				mStartMenu = createStartMenu();
			}
			if (mStartMenu.getParent() == null) {
				al.addView(mStartMenu);
			}
			mStartMenu.setVisibility(View.VISIBLE);
			mStartMenu.bringToFront();
		} else if (mStartMenu != null) {
			mStartMenu.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the start menu anew (after its items or the style changed).
	 */
	public void ReloadStartMenu() {
		boolean shown = mStartMenu != null && mStartMenu.getVisibility() == View.VISIBLE;
		if (mStartMenu != null && mStartMenu.getParent() != null) {
			al.removeView(mStartMenu);
		}
		mStartMenu = null;
		if (shown)
			DisplayStartMenu(true);
	}

	/**
	 * Closes the open pop-up menus (the MenuPanel_1..3 children of al).
	 */
	public void CloseMenu() {
		closeTopMenu();
	}

	private boolean closeTopMenu() {
		boolean closed = false;
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			Object tag = al.getChildAt(i).getTag();
			if (tag != null && tag.toString().startsWith("MenuPanel_")) {
				al.removeViewAt(i);
				closed = true;
			}
		}
		return closed;
	}

	/**
	 * Hides the start menu of the floating bar.
	 */
	public void HideFloatBarStartMenu(ViewGroup menuWnd) {
		if (menuWnd instanceof com.jallaren.control.FloatStartMenu) {
			((com.jallaren.control.FloatStartMenu) menuWnd).DisplayStartMenu();
		} else {
			DisplayStartMenu(false);
		}
	}

	// ---------------------------------------------------------------- windows

	/**
	 * The place and size of a new window's content: maximized (the whole desktop) or a window
	 * inset from the desktop's edges, as the user last chose.
	 */
	public AbsoluteLayout.LayoutParams getWindowLp() {
		AbsoluteLayout.LayoutParams lp = getFrameLp();
		return new AbsoluteLayout.LayoutParams(lp.width - 2, lp.height - Setting.TitleBarHeight - 1, 1, Setting.TitleBarHeight);
	}

	private AbsoluteLayout.LayoutParams getFrameLp() {
		if (Setting.IsShowMaxWnd) {
			return new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.WorkSpaceHeight, 0, 0);
		}
		int marginX = Setting.ScreenWidth / 20;
		int marginY = Setting.WorkSpaceHeight / 20;
		return new AbsoluteLayout.LayoutParams(Setting.ScreenWidth - 2 * marginX, Setting.WorkSpaceHeight - 2 * marginY,
				marginX, marginY);
	}

	/**
	 * Opens the window of the class com.jallaren.name, or brings it to the front when it is open.
	 */
	public BaseWindow CreateWindow(String name, String title, String para) {
		CloseMenu();
		String wndName = WINDOW_PREFIX + name;
		BaseWindow existing = findWindow(wndName + (para == null || para.equals("") ? "" : "_Para_" + para));
		if (existing != null) {
			existing.setVisibility(View.VISIBLE);
			existing.bringToFront();
			existing.ProcessPara(para);
			return existing;
		}
		BaseWindow bw = new BaseWindow(this, wndName, title, para == null ? "" : para, getFrameLp());
		addWindow(bw, title);
		bw.ProcessPara(para);
		return bw;
	}

	/**
	 * Opens a window of the class name given by a widget (e.g. the weather city picker).
	 */
	public BaseWindow CreateBaseWindow(String name, String title, String para) {
		return CreateWindow(name, title, para);
	}

	/**
	 * Frames a window content that the caller made, under the given name; an open window of the
	 * same name is closed first.
	 */
	public void CreateWindow(SuperWindow wnd, String name, String title, String para) {
		CloseMenu();
		String wndName = WINDOW_PREFIX + name;
		BaseWindow existing = findWindow(wndName);
		if (existing != null) {
			CloseWindow(existing.Name);
		}
		BaseWindow bw = new BaseWindow(this, wnd, wndName, title, para == null ? "" : para, getFrameLp());
		addWindow(bw, title);
	}

	public void CreateWindow(MobileCircleBasePageInterface page, String name, String title, String para) {
		if (page instanceof SuperWindow)
			CreateWindow((SuperWindow) page, name, title, para);
	}

	private void addWindow(BaseWindow bw, String title) {
		bw.setTag(bw.Name + "|" + title);
		al.addView(bw);
		bw.bringToFront();
		DrawAppBarButton();
	}

	private BaseWindow findWindow(String name) {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			View child = al.getChildAt(i);
			if (child instanceof BaseWindow && matches((BaseWindow) child, name)) {
				return (BaseWindow) child;
			}
		}
		return null;
	}

	private static boolean matches(BaseWindow bw, String name) {
		if (name == null)
			return false;
		if (name.equals(bw.Name))
			return true;
		Object tag = bw.getTag();
		return tag != null && (tag.toString().equals(name) || tag.toString().startsWith(name + "|"));
	}

	/**
	 * The open window of that name (with or without the "Wnd_" prefix), or null.
	 */
	public AbsoluteLayout GetWindow(String name) {
		BaseWindow bw = findWindow(name);
		if (bw == null && name != null && !name.startsWith(WINDOW_PREFIX))
			bw = findWindow(WINDOW_PREFIX + name);
		return bw;
	}

	private View getTopWindow() {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			View child = al.getChildAt(i);
			if (child instanceof BaseWindow && child.getVisibility() == View.VISIBLE)
				return child;
		}
		return null;
	}

	/**
	 * Closes the window (or menu) of that name.
	 */
	public void CloseWindow(String name) {
		if (name == null)
			return;
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			View child = al.getChildAt(i);
			if (child instanceof BaseWindow) {
				if (matches((BaseWindow) child, name)) {
					((BaseWindow) child).FireCloseWindows();
					al.removeViewAt(i);
				}
			} else {
				Object tag = child.getTag();
				if (tag != null && tag.toString().equals(name)) {
					al.removeViewAt(i);
				}
			}
		}
		DrawAppBarButton();
	}

	/**
	 * Closes every window.
	 */
	public void CloseAllWindow() {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			View child = al.getChildAt(i);
			if (child instanceof BaseWindow) {
				((BaseWindow) child).FireCloseWindows();
				al.removeViewAt(i);
			}
		}
		DrawAppBarButton();
	}

	/**
	 * Shows a minimized window, or minimizes it when it is the top one.
	 */
	public void ShowWindow(String name) {
		BaseWindow bw = findWindow(name);
		if (bw == null)
			return;
		boolean top = getTopWindow() == bw;
		ShowWindow(name, !(top && bw.getVisibility() == View.VISIBLE));
	}

	public void ShowWindow(String name, boolean visible) {
		BaseWindow bw = findWindow(name);
		if (bw == null)
			return;
		bw.ShowWindow(visible);
		if (visible)
			bw.bringToFront();
	}

	/**
	 * Maximizes a window, or restores it.
	 */
	public void ResizeWindow(String name, boolean maximize) {
		BaseWindow bw = findWindow(name);
		if (bw == null)
			return;
		AbsoluteLayout.LayoutParams lp;
		if (maximize) {
			lp = new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.WorkSpaceHeight, 0, 0);
		} else {
			int marginX = Setting.ScreenWidth / 20;
			int marginY = Setting.WorkSpaceHeight / 20;
			lp = new AbsoluteLayout.LayoutParams(Setting.ScreenWidth - 2 * marginX, Setting.WorkSpaceHeight - 2 * marginY,
					marginX, marginY);
		}
		bw.AdjustPosition(lp);
	}

	/**
	 * The icon a window shows on its taskbar button.
	 */
	public Drawable getWindowsIcon(String name) {
		BaseWindow bw = findWindow(name);
		return bw == null ? null : bw.getIcon();
	}

	/**
	 * Redraws the taskbar's window buttons.
	 */
	public void DrawAppBarButton() {
		if (mAppBar != null)
			mAppBar.DrawAppBarButton();
	}

	/**
	 * Lays the taskbar out again after its settings changed.
	 */
	public void synAdjust() {
		if (mAppBar != null)
			mAppBar.AdjustPosition(getAppBarLp());
	}

	public void showSoftInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
			return;
		View focus = getCurrentFocus();
		if (show) {
			if (focus != null)
				imm.showSoftInput(focus, 0);
		} else if (al != null) {
			imm.hideSoftInputFromWindow(al.getWindowToken(), 0);
		}
	}

	/**
	 * Closes a pop-up (news, reply or notification bubble) shown on the desktop.
	 */
	public void closeNewsWnd(View wnd, int type) {
		if (wnd != null && wnd.getParent() == al)
			al.removeView(wnd);
	}

	// ---------------------------------------------------------------- windows of this app

	public void ShowTaskManager() {
		CreateWindow("TaskManager", Setting.GetText(this, "WndTaskManager"), "");
	}

	public void DeskControlPanel() {
		CreateWindow("ControlPanel", Setting.GetText(this, "WndControlPanel"), "");
	}

	public void openAppList() {
		CreateWindow("InstalledApps", Setting.GetText(this, "WndInstalledApps"), "");
	}

	/**
	 * Runs a built-in desktop function by its name (the part after android.wincustome.).
	 */
	public void executeDesktopMenu(String name) {
		if (name.equals("DeskMyComputer")) {
			CreateWindow("MyComputer", Setting.GetText(this, "WndMyComputer"), "");
		} else if (name.equals("DeskControlPanel")) {
			DeskControlPanel();
		} else if (name.equals("MenuApplist")) {
			openAppList();
		} else if (name.startsWith("DeskIE")) {
			ShowIEMenu();
		} else if (name.equals("DeskConfig")) {
			CreateWindow("SettingDesktopIcon", Setting.GetText(this, "WndSettingDesktopIcon"), "");
		} else if (name.startsWith("CustomeFolder") || name.startsWith("CustomeFileFolder")) {
			String path = name.replaceFirst("CustomeFileFolder|CustomeFolder", "");
			path = Setting.UrlDecode(path).split("\\^")[0].replace("##", "");
			CreateWindow("MyComputer", Setting.GetText(this, "WndMyComputer"), path);
		} else if (name.equals("LanguageMaster")) {
			CreateWindow("LanguageMaster", Setting.GetText(this, "LanguageMaster").replace("##", ""), "");
		} else if (name.equals("DeskPhone")) {
			startActivitySafely(new Intent(Intent.ACTION_DIAL));
		} else if (name.equals("DeskMessage")) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
			startActivitySafely(intent);
		} else if (name.equals("RecycleClear")) {
			CreateWindow("MyComputer", Setting.GetText(this, "WndMyComputer"), Setting.UrlEncode(Setting.decorRecycleBinPath));
		} else if (name.equals("DeskThemeCenter")) {
			com.jallaren.mobilecircle.topmenubar.MenuBarBase.toThemeCenter(this);
		} else if (name.equals("DeskTheme")) {
			OpenThemeMenu();
		} else if (name.equals("DeskMusicVideo")) {
			CreateWindow("MusicPlayer", Setting.GetText(this, "DeskMusicVideo"), "");
		} else if (name.equals("ClearMemory")) {
			com.garnetor.mobiletool.Execute.clearMemory(this);
		} else if (name.equals("classic_game")) {
			com.jallaren.mobilecircle.tool.MobileCircleTools.showGameMenu(this);
		} else if (name.equals("group_search")) {
			com.jallaren.mobilecircle.tool.MobileCircleTools.openSearchCenter(this);
		} else if (name.equals("downloadwnd")) {
			com.jallaren.download.DownloadUtil.goDownloadManagerWnd(this);
		} else if (name.matches("ScreenLandscape|ScreenPortrait|ScreenAuto")) {
			Setting.CurrentOrientation = name;
			setRequestedOrientation(name.equals("ScreenLandscape") ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: name.equals("ScreenPortrait") ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	// ---------------------------------------------------------------- helpers for windows

	public GestureUtil getGestureUtil() {
		if (mGestureUtil == null)
			mGestureUtil = new GestureUtil(this);
		return mGestureUtil;
	}

	public FingerRenderView getFingerRenderView() {
		return mFingerRenderView;
	}

	public ImageView getMouseCursor() {
		return mMouseCursor;
	}

	/**
	 * The colour of the messenger windows, taken from their background picture by initRgb; 0
	 * while none was taken.
	 */
	public int getQQThemeColor() {
		return mQQThemeColor;
	}

	/**
	 * Takes the messenger colour (the average colour) from the messenger background picture, then
	 * calls back on the main thread.
	 */
	public void initRgb(final CallBack callBack) {
		final String path = Setting.GetConfig(this, "QQ_theme_path", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int color = 0;
				try {
					Bitmap bmp = android.graphics.BitmapFactory.decodeFile(path);
					if (bmp != null) {
						color = Bitmap.createScaledBitmap(bmp, 1, 1, true).getPixel(0, 0);
						bmp.recycle();
					}
				} catch (Exception | OutOfMemoryError e) {
				}
				final int result = color;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mQQThemeColor = result;
						if (callBack != null)
							callBack.callBack(result);
					}
				});
			}
		}, "QQThemeColor").start();
	}

	/**
	 * The colour taken from the wallpaper, 0 when none was taken.
	 */
	public int getThemeColor() {
		return StartMenuWindows10.sThemeColor;
	}

	public com.jallaren.QQMainWnd getQQmainWnd() {
		BaseWindow bw = findWindow(WINDOW_PREFIX + "QQMainWnd");
		return bw == null ? null : (com.jallaren.QQMainWnd) bw.getSuperWindow();
	}

	public void ShowQQWindow() {
		CreateWindow("QQMainWnd", Setting.GetText(this, "WndQQ"), "");
	}

	public void addTimerTask(CallBack task) {
		if (!mTimerTasks.contains(task))
			mTimerTasks.add(task);
	}

	public void removeTimerTask(CallBack task) {
		mTimerTasks.remove(task);
	}

	// ---------------------------------------------------------------- more windows

	public void OpenMobileTaskManager() {
		CreateWindow(new com.jallaren.mobilecircle.show.MobileTaskManager(this, getWindowLp()), "MobileTaskManager",
				Setting.GetText(this, "WndTaskManager"), "");
	}

	public void ShowQQAddRoomsWnd() {
		al.addView(new com.jallaren.QQAddRoomsWnd(this, Setting.GetText(this, "QQAddRoom"), getWindowLp()));
	}

	public void showSuggestFriend() {
		al.addView(new com.jallaren.QQSuggestFriend(this, getWindowLp()));
	}

	/**
	 * Opens the friend requests (type 1) or room requests (type 2).
	 */
	public void showQQValidationWnd(int type) {
		com.jallaren.QQMessageValidationWnd wnd = new com.jallaren.QQMessageValidationWnd(this, getWindowLp());
		CreateWindow(wnd, "QQMessageValidationWnd", Setting.GetText(this, "QQValidation"), String.valueOf(type));
		wnd.setTab(type);
	}

	/**
	 * Refreshes the messenger window after a friend request was answered.
	 */
	public void updataQQMainWnd() {
		com.jallaren.QQMainWnd main = getQQmainWnd();
		if (main != null)
			main.updateRoomList();
	}

	/** The room's details: the window has its own frame and takes itself off the desktop layer to close. */
	public void goRoomDetail(com.jallaren.QQGroupListInfo info) {
		al.addView(new com.jallaren.QQRoomDetailWnd(this, info, getWindowLp(), new CallBack() {
			@Override
			public void callBack(Object obj) {
				updataQQMainWnd();
			}
		}));
	}

	public void ShowRemoteDesktopEdit(com.freerdp.afreerdp.domain.BookmarkBase info, CallBack callBack) {
		CreateWindow(new com.jallaren.RemoteDesktopEditWnd(this, info, callBack), "RemoteDesktopEditWnd",
				Setting.GetText(this, "RemoteDesktop"), "");
	}

	/**
	 * The messenger's friend groups, or null while the messenger window is closed.
	 */
	public java.util.List<com.jallaren.QQGroupListInfo> getGroupListInfos() {
		com.jallaren.QQMainWnd main = getQQmainWnd();
		return main == null ? null : main.getGroupListInfos();
	}

	/**
	 * The messenger's chat rooms, or null while the messenger window is closed.
	 */
	public java.util.List<com.jallaren.QQGroupListInfo> getRoomListInfos() {
		com.jallaren.QQMainWnd main = getQQmainWnd();
		return main == null ? null : main.getRoomListInfos();
	}

	/**
	 * Restarts the desktop.
	 */
	public void Reboot() {
		CloseAllWindow();
		recreate();
	}

	/**
	 * Lets the user pick a wallpaper with the system picker.
	 */
	public void startWallpaper() {
		Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
		startActivitySafely(Intent.createChooser(pickWallpaper, Setting.GetText(this, "DeskWallpaper")));
	}

	/**
	 * Hides (full screen) or shows the status bar.
	 */
	public void fullScreen(boolean full) {
		hideStatusBar = full;
		if (full) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Whether the app may read app usage (for the running-apps list).
	 */
	public boolean hasPermission() {
		android.app.AppOpsManager appOps = (android.app.AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
		if (appOps == null)
			return false;
		int mode = appOps.checkOpNoThrow(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
				getPackageName());
		return mode == android.app.AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * Opens the system page where usage access is granted.
	 */
	public void openPermission() {
		startActivitySafely(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
	}

	/**
	 * Starts an app by package name (or the item given), or runs the built-in function of a tile's
	 * or gesture's intent text ("#Intent;action=android.wincustome.DeskIE##...;end").
	 */
	public void ClickDesktopIcon(View view, ApplicationInfo info, String packageName) {
		DesktopClick();
		if (info != null && info.intent != null) {
			startActivitySafely(info.intent);
			return;
		}
		try {
			String action = Intent.parseUri(packageName, 0).getAction();
			if (action != null && action.startsWith("android.wincustome.")) {
				executeDesktopMenu(action.substring("android.wincustome.".length()).split("##")[0]);
				return;
			}
		} catch (java.net.URISyntaxException e) {
		}
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivitySafely(intent);
		} else {
			Setting.ShowMessage(this, getString(R.string.activity_not_found));
		}
	}

	/**
	 * Starts a recommended app, or opens its download page when it isn't installed.
	 */
	public void openDesktopIcon(String packageName, String downUrl, String title) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivitySafely(intent);
		} else if (downUrl != null && downUrl.length() > 0) {
			startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
		}
	}

	/**
	 * Puts a shortcut to a folder or file on the current screen.
	 */
	public void createFileFolder(String path) {
		java.io.File f = new java.io.File(path);
		ApplicationInfo info = new ApplicationInfo();
		info.title = f.getName();
		info.intent = new Intent("android.wincustome.CustomeFileFolder##" + path + "^" + f.getName());
		info.customIcon = true;
		info.icon = getResources().getDrawable(f.isDirectory() ? R.drawable.explorer_folder : R.drawable.desktop_mydocument);
		addToCurrentScreen(info);
	}

	/**
	 * Puts a shortcut to an app on the current screen; icon, when given, replaces the app's.
	 */
	public boolean AddShortCut(String packageName, String className, Bitmap icon) {
		ApplicationInfo info = new ApplicationInfo();
		info.setActivity(new android.content.ComponentName(packageName, className),
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			android.content.pm.ActivityInfo ai = getPackageManager().getActivityInfo(info.intent.getComponent(), 0);
			info.title = ai.loadLabel(getPackageManager());
			info.icon = icon != null ? new BitmapDrawable(getResources(), icon) : ai.loadIcon(getPackageManager());
			info.customIcon = icon != null;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
		return addToCurrentScreen(info);
	}

	/**
	 * Places the item in the first free cell of the current screen and stores it.
	 */
	private boolean addToCurrentScreen(ApplicationInfo info) {
		CellLayout.CellInfo vacant = mWorkspace.findAllVacantCells(null);
		int[] xy = new int[2];
		if (vacant == null || !vacant.findCellForSpan(xy, 1, 1)) {
			Setting.ShowMessage(this, getString(R.string.out_of_space));
			return false;
		}
		int screen = mWorkspace.hasCustomContent() ? mWorkspace.getCurrentScreen() - 1 : mWorkspace.getCurrentScreen();
		View view = createShortcut(R.layout.application, (ViewGroup) mWorkspace.getChildAt(mWorkspace.getCurrentScreen()), info);
		mWorkspace.addInCurrentScreen(view, xy[0], xy[1], 1, 1);
		mDesktopViews.add(view);
		LauncherModel.addItemToDatabase(this, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, screen,
				Setting.GetScreenDirection(), xy[0], xy[1], false);
		sModel.addDesktopItem(info);
		return true;
	}

	// ---------------------------------------------------------------- pictures and files

	public void setCallback(CallBack callBack) {
		mCallBack = callBack;
	}

	public void setCallBackPictures(CallBackPictures callBack) {
		mCallBackPictures = callBack;
	}

	public void setPushCallBack(PushCallBack callBack) {
		mPushCallBack = callBack;
	}

	private int mCropWidth;
	private int mCropHeight;
	private boolean mCrop;
	private Uri mPictureUri;
	/** The widget whose bind the user is asked to confirm, and its id; -1 while none. */
	private android.appwidget.AppWidgetProviderInfo mPendingWidget;
	private int mPendingWidgetId = -1;

	/**
	 * Takes a photo with the camera; its path goes to the callback set with setCallback.
	 */
	public void takePicture(boolean crop, int width, int height) {
		mCrop = crop;
		mCropWidth = width;
		mCropHeight = height;
		java.io.File file = new java.io.File(getExternalCacheDir(), "take_" + System.currentTimeMillis() + ".jpg");
		mPictureUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
		startForResult(intent, REQUEST_TAKE_PICTURE);
	}

	/**
	 * Picks one picture from the gallery; its path goes to the callback set with setCallback.
	 */
	public void choosePictrue(boolean crop, int width, int height) {
		mCrop = crop;
		mCropWidth = width;
		mCropHeight = height;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startForResult(intent, REQUEST_PICK_PICTURE);
	}

	/**
	 * Picks up to max pictures; their paths go to the CallBackPictures as a list.
	 */
	public void selecterPictrues(int max) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
		startForResult(intent, REQUEST_PICK_PICTURES);
	}

	/**
	 * Picks any file; its path goes to the callback set with setCallback.
	 */
	public void chooseFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startForResult(intent, REQUEST_PICK_FILE);
	}

	private void startForResult(Intent intent, int request) {
		try {
			startActivityForResult(intent, request);
		} catch (ActivityNotFoundException e) {
			Setting.ShowMessage(this, getString(R.string.activity_not_found));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BIND_APPWIDGET && mPendingWidget != null) {
			if (resultCode == RESULT_OK) {
				AddWidget(mPendingWidget);
			} else {
				mAppWidgetHost.deleteAppWidgetId(mPendingWidgetId);
				mPendingWidget = null;
				mPendingWidgetId = -1;
			}
			return;
		}
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_TAKE_PICTURE:
			deliverPicture(mPictureUri);
			break;
		case REQUEST_PICK_PICTURE:
			if (data != null)
				deliverPicture(data.getData());
			break;
		case REQUEST_CROP_PICTURE:
			if (mPictureUri != null && mCallBack != null)
				mCallBack.callBack(mPictureUri.getPath());
			break;
		case REQUEST_PICK_FILE:
			if (data != null && data.getData() != null && mCallBack != null)
				mCallBack.callBack(uriToPath(data.getData()));
			break;
		case REQUEST_PICK_PICTURES:
			if (data != null && mCallBackPictures != null) {
				ArrayList<String> list = new ArrayList<String>();
				if (data.getClipData() != null) {
					for (int i = 0; i < data.getClipData().getItemCount(); i++)
						list.add(uriToPath(data.getClipData().getItemAt(i).getUri()));
				} else if (data.getData() != null) {
					list.add(uriToPath(data.getData()));
				}
				mCallBackPictures.callBack(list);
			}
			break;
		}
	}

	private void deliverPicture(Uri uri) {
		if (uri == null)
			return;
		if (mCrop) {
			java.io.File out = new java.io.File(getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", mCropWidth);
			intent.putExtra("aspectY", mCropHeight);
			intent.putExtra("outputX", mCropWidth);
			intent.putExtra("outputY", mCropHeight);
			mPictureUri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
			try {
				startActivityForResult(intent, REQUEST_CROP_PICTURE);
				return;
			} catch (ActivityNotFoundException e) {
			}
		}
		if (mCallBack != null)
			mCallBack.callBack(uriToPath(uri));
	}

	private String uriToPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		android.database.Cursor c = null;
		try {
			c = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null && c.moveToFirst())
				return c.getString(0);
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return uri.toString();
	}

	public void startToRecorder() {
		startActivitySafely(new Intent(this, com.jallaren.content.VideoRecorderActivity.class));
	}

	// ---------------------------------------------------------------- trial

	/**
	 * Starts the free trial from now.
	 */
	public void FreeTrial() {
		trialTime = new Date();
	}

	/**
	 * Whether the paid functions may be used: for a golden member, or during a free trial.
	 */
	public boolean isCanUse() {
		if (Setting.getUserInfo(this).isGoldenMember())
			return true;
		return trialTime != null && System.currentTimeMillis() - trialTime.getTime() >= 0
				&& System.currentTimeMillis() - trialTime.getTime() < TRIAL_MILLIS;
	}

	/**
	 * Tells the user the function needs an upgrade, and offers the member centre.
	 */
	public void notifyUpgrade() {
		Setting.ShowMessage(this, getString(R.string.TrialOver));
	}

	// ---------------------------------------------------------------- taskbar

	/**
	 * Shows or hides the messenger icon in the taskbar.
	 */
	public void ShowQQMenu() {
		Setting.IsShowQQ = !Setting.IsShowQQ;
		Setting.SetConfig(this, "IsShowQQ", Setting.IsShowQQ);
		synAdjust();
	}

	/**
	 * Shows or hides the volume icon in the taskbar.
	 */
	public void ShowAudioMenu() {
		Setting.IsShowAudio = !Setting.IsShowAudio;
		Setting.SetConfig(this, "IsShowAudio", Setting.IsShowAudio);
		synAdjust();
	}

	/**
	 * Shows or hides the signal icon in the taskbar.
	 */
	public void ShowSignalMenu() {
		Setting.IsShowSignal = !Setting.IsShowSignal;
		Setting.SetConfig(this, "IsShowSignal", Setting.IsShowSignal);
		synAdjust();
	}

	/**
	 * Shows or hides the Wi-Fi icon in the taskbar.
	 */
	public void ShowWifiMenu() {
		Setting.IsShowWifi = !Setting.IsShowWifi;
		Setting.SetConfig(this, "IsShowWifi", Setting.IsShowWifi);
		synAdjust();
	}

	/**
	 * Shows or hides the battery icon in the taskbar.
	 */
	public void ShowBattaryMenu() {
		Setting.IsShowBattary = !Setting.IsShowBattary;
		Setting.SetConfig(this, "IsShowBattary", Setting.IsShowBattary);
		synAdjust();
	}

	/**
	 * Turns the transparency and tint on or off for one part (IsAdjustStartButton,
	 * IsAdjustStartMenu, IsAdjustSiderBar or IsAdjustStatusBar), then applies it.
	 */
	public void AdjustStartMenu(String name) {
		boolean value;
		if (name.equals("IsAdjustStartButton")) {
			value = Setting.IsAdjustStartButton = !Setting.IsAdjustStartButton;
		} else if (name.equals("IsAdjustStartMenu")) {
			value = Setting.IsAdjustStartMenu = !Setting.IsAdjustStartMenu;
		} else if (name.equals("IsAdjustSiderBar")) {
			value = Setting.IsAdjustSiderBar = !Setting.IsAdjustSiderBar;
		} else if (name.equals("IsAdjustStatusBar")) {
			value = Setting.IsAdjustStatusBar = !Setting.IsAdjustStatusBar;
		} else {
			return;
		}
		Setting.SetConfig(this, name, value);
		if (mAppBar != null)
			mAppBar.synAdjust();
		if (mStartMenu != null)
			mStartMenu.adjustEffect();
		for (View v : mDesktopViews) {
			if (v instanceof CustomWidgetView)
				((CustomWidgetView) v).adjustEffect();
		}
	}

	/**
	 * Measures the screen again and lays the taskbar and desktop out for it.
	 */
	public void AdjustStatusBarPos() {
		Setting.GetRealScreenSize(this);
		AdjustPosition();
	}

	/**
	 * Opens the Wi-Fi list above the taskbar, its left edge at left.
	 */
	public void ShowWifiPanelWnd(int left) {
		closeWifiAndAudioPannel();
		int width = Setting.Ratio(260);
		int height = Setting.Ratio(320);
		if (left + width > Setting.ScreenWidth)
			left = Setting.ScreenWidth - width;
		al.addView(new com.jallaren.control.WifiPanel(this,
				new AbsoluteLayout.LayoutParams(width, height, left, Setting.WorkSpaceHeight - height)));
	}

	/**
	 * Closes the tray panels (Wi-Fi, power, calendar).
	 */
	public void closeWifiAndAudioPannel() {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			View child = al.getChildAt(i);
			if (child instanceof com.jallaren.control.WifiPanel || child instanceof com.jallaren.control.PowerPanel
					|| child instanceof com.jallaren.control.CalendarPanel) {
				al.removeViewAt(i);
			}
		}
	}

	/**
	 * Closes the warning banner.
	 */
	public void closeWarningPannel() {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			if (al.getChildAt(i) instanceof com.jallaren.control.WarningPanel)
				al.removeViewAt(i);
		}
	}

	// ---------------------------------------------------------------- clock

	/**
	 * Sets the chime: NoClock, HalfClock (every half hour) or OClock (on the hour).
	 */
	public void setAlarmMode(String mode) {
		Setting.AlarmMode = mode;
		Setting.SetConfig(this, "AlarmMode", mode);
		Setting.UpdateAlarmClock(this);
	}

	/**
	 * Sets the chime sound: VoiceAlarm (the hour spoken) or MusicAlarm (one tune).
	 */
	public void setAlarmBeep(String beep) {
		Setting.isMusicAlarm = beep.equals("MusicAlarm");
		Setting.SetConfig(this, "isMusicAlarm", Setting.isMusicAlarm);
		// the chime receiver plays the one tune when useDefaultAlarm holds, else the hour's own sound
		Setting.useDefaultAlarm = Setting.isMusicAlarm;
		Setting.SetConfig(this, "UseDefaultAlarm", Setting.useDefaultAlarm);
	}

	/**
	 * Sets what the taskbar clock shows: HMS, HM, YMD, Luner, Week or Alternate.
	 */
	public void setTimeFormat(String format) {
		Setting.TimeFormat = format;
		Setting.SetConfig(this, "TimeFormat", format);
	}

	/**
	 * Lets the user pick the hours that chime; they are kept as ",07,08,".
	 */
	public void AlarmHoursSet() {
		final String[] hours = new String[24];
		final boolean[] checked = new boolean[24];
		for (int i = 0; i < 24; i++) {
			hours[i] = (i < 10 ? "0" : "") + i;
			checked[i] = Setting.AlarmHours.contains("," + hours[i] + ",");
		}
		new android.app.AlertDialog.Builder(this).setTitle(Setting.GetText(this, "MenuAlarmHoursSet"))
				.setMultiChoiceItems(hours, checked, new android.content.DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton(Setting.GetText(this, "Confirm"), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						StringBuilder sb = new StringBuilder(",");
						for (int i = 0; i < 24; i++) {
							if (checked[i])
								sb.append(hours[i]).append(",");
						}
						Setting.AlarmHours = sb.toString();
						Setting.SetConfig(Launcher.this, "AlarmHours", Setting.AlarmHours);
					}
				}).setNegativeButton(Setting.GetText(this, "Cancel"), null).show();
	}

	// ---------------------------------------------------------------- system menus

	/**
	 * The system menu of the control panel and start menu: "label:command" items.
	 */
	public Object[] getSystemMenu() {
		return new Object[] { Setting.GetText(this, "WndControlPanel") + ":DeskControlPanel",
				Setting.GetText(this, "WndTaskManager") + ":TaskManager",
				Setting.GetText(this, "WndInstalledApps") + ":MenuApplist",
				Setting.GetText(this, "WndMyComputer") + "-:DeskMyComputer",
				Setting.GetText(this, "MenuReboot") + ":Reboot" };
	}

	/**
	 * The desktop settings menu.
	 */
	public Object[] getSettingMenu() {
		return new Object[] { Setting.GetText(this, "WndSettingDesktopIcon") + ":DeskConfig",
				Setting.GetText(this, "WndSettingStartMenuIcon") + ":SettingStartMenuIcon",
				Setting.GetText(this, "WndSettingSideBar") + ":SettingSideBar",
				Setting.GetText(this, "DeskWallpaper") + ":Wallpaper" };
	}

	/**
	 * The help menu.
	 */
	public Object[] getHelpMenu() {
		return new Object[] { Setting.GetText(this, "WndUsage") + ":Usage",
				Setting.GetText(this, "WndAboutUs") + ":AboutUs" };
	}

	public void showSystemMenu(Object[] menu) {
		showSystemMenu(menu, true);
	}

	/**
	 * Shows a menu of getSystemMenu/getSettingMenu/getHelpMenu at the last touch; closeStartMenu
	 * also hides the start menu.
	 */
	public void showSystemMenu(Object[] menu, boolean closeStartMenu) {
		CloseMenu();
		if (closeStartMenu)
			DisplayStartMenu(false);
		com.jallaren.control.MenuPanel menuPanel = new com.jallaren.control.MenuPanel(this, menu);
		menuPanel.setTag("MenuPanel_1");
		menuPanel.setOnMenuItemClickListener(new com.jallaren.control.EventPool().new OperateEventListener() {
			@Override
			public void Operate(com.jallaren.control.EventPool.OperateEvent event) {
				String command = event.getPara().toString();
				CloseMenu();
				if (command.equals("TaskManager")) {
					ShowTaskManager();
				} else if (command.equals("Reboot")) {
					Reboot();
				} else if (command.equals("Wallpaper")) {
					startWallpaper();
				} else if (command.equals("SettingStartMenuIcon") || command.equals("SettingSideBar")
						|| command.equals("Usage") || command.equals("AboutUs")) {
					CreateWindow(command, Setting.GetText(Launcher.this, "Wnd" + command), "");
				} else {
					executeDesktopMenu(command);
				}
			}
		});
		al.addView(menuPanel);
	}

	// ---------------------------------------------------------------- user

	/**
	 * Asks a signed-out user to sign in; true when no user is signed in.
	 */
	public boolean CheckLoginStatus() {
		if (Setting.IsLogin())
			return false;
		com.jallaren.mobilecircle.tool.MobileCircleTools.toLogin(this);
		return true;
	}

	/**
	 * Signs out: clears the stored sign-in and user data.
	 */
	public void doLogoff() {
		Setting.LoginUser = "";
		Setting.LoginPass = "";
		Setting.LoginNick = "";
		Setting.SetConfig(this, "LoginUser", "");
		Setting.SetConfig(this, "LoginPass", "");
		Setting.SetConfig(this, "LoginNick", "");
		com.garnetor.data.UserInfo empty = new com.garnetor.data.UserInfo(this);
		Setting.setUserInfo(empty);
		Setting.saveUserInfo(this, empty);
		com.jallaren.mobilecircle.tool.MobileCircleTools.clearThirdLogin(this);
	}

	/**
	 * Signs out and shows the desktop signed out.
	 */
	public void Logoff() {
		doLogoff();
		ReloadStartMenu();
		UpdateUserStatus();
		refreshUserInfo();
	}

	private void createUserWindow(SuperWindow wnd, String name, String title) {
		CreateWindow(wnd, name, title, "");
	}

	/**
	 * Opens registration (phone verification, then a password).
	 */
	public void RegUser() {
		createUserWindow(new com.jallaren.mobilecircle.SmsVerificationControl(this, getWindowLp(),
				com.jallaren.mobilecircle.SmsVerificationControl.REGISTER, ""), "SmsVerificationControl",
				Setting.GetText(this, "WndUserReg"));
	}

	/**
	 * Opens the password reset (phone verification, then a new password).
	 */
	public void FindUserPass() {
		createUserWindow(new com.jallaren.mobilecircle.SmsVerificationControl(this, getWindowLp(),
				com.jallaren.mobilecircle.SmsVerificationControl.FORGETPWD, ""), "SmsVerificationControl",
				Setting.GetText(this, "WndFindPass"));
	}

	/**
	 * Opens the phone binding of the signed-in account.
	 */
	public void showBindphoneWindow() {
		createUserWindow(new com.jallaren.mobilecircle.SmsVerificationControl(this, getWindowLp(),
				com.jallaren.mobilecircle.SmsVerificationControl.BINDPHONE, ""), "SmsVerificationControl",
				Setting.GetText(this, "WndBindPhone"));
	}

	/**
	 * After the phone was verified: the password page of that flow.
	 */
	public void showSetPwdWindow(int pageType, String resultCode, String account) {
		createUserWindow(new com.jallaren.mobilecircle.SetPasswordControl(this, getWindowLp(), pageType, resultCode,
				account), "SetPasswordControl", Setting.GetText(this, "WndSetPassword"));
	}

	/**
	 * Opens the member upgrade centre (upgrade) or the recharge centre; both need a signed-in user.
	 */
	public void toUserCenter(boolean upgrade, String title) {
		if (!Setting.isLogined(this)) {
			com.jallaren.mobilecircle.tool.MobileCircleTools.toLogin(this);
			return;
		}
		if (upgrade) {
			createUserWindow(new com.jallaren.VIPCenterWindow(this, getWindowLp()), "VIPCenterWindow",
					title == null || title.equals("") ? getString(R.string.UpgradeCenter) : title);
		} else {
			com.jallaren.mobilecircle.topmenubar.MenuBarBase.toCharge(this);
		}
	}

	/**
	 * Not enough coins: opens the recharge centre.
	 */
	public void showRecharge() {
		com.jallaren.mobilecircle.topmenubar.MenuBarBase.toCharge(this);
	}

	/**
	 * The menu of the signed-in user's picture in the start menu.
	 */
	public void ShowLogoMenu() {
		showUserMenu();
	}

	/**
	 * The user widget on the desktop: its menu when signed in, else sign-in.
	 */
	public void ShowUserCenterMenu(String id) {
		if (CheckLoginStatus())
			return;
		showUserMenu();
	}

	private void showUserMenu() {
		CloseMenu();
		Object[] menu = new Object[] { getString(R.string.mobilecircle_mine) + ":MobileCircle",
				getString(R.string.UpgradeCenter) + ":UpgradeCenter",
				getString(R.string.RechargeCenter) + "-:RechargeCenter",
				Setting.GetText(this, "MenuLogoff") + ":Logoff" };
		com.jallaren.control.MenuPanel menuPanel = new com.jallaren.control.MenuPanel(this, menu);
		menuPanel.setTag("MenuPanel_1");
		menuPanel.setOnMenuItemClickListener(new com.jallaren.control.EventPool().new OperateEventListener() {
			@Override
			public void Operate(com.jallaren.control.EventPool.OperateEvent event) {
				String command = event.getPara().toString();
				CloseMenu();
				DisplayStartMenu(false);
				if (command.equals("MobileCircle")) {
					com.jallaren.mobilecircle.topmenubar.MenuBarBase.toMobileCircle(Launcher.this, 0);
				} else if (command.equals("UpgradeCenter")) {
					toUserCenter(true, "");
				} else if (command.equals("RechargeCenter")) {
					toUserCenter(false, "");
				} else if (command.equals("Logoff")) {
					Logoff();
				}
			}
		});
		al.addView(menuPanel);
	}

	/**
	 * Shows the current user (after sign-in, sign-out or a new signature) in the taskbar and the
	 * user widgets, and joins the messenger service for that user.
	 */
	public void UpdateUserStatus() {
		for (View v : mDesktopViews) {
			if (v instanceof CustomWidgetView && "SideBarUserStatus".equals(((CustomWidgetView) v).code))
				((CustomWidgetView) v).ShowLoginInfo();
		}
		updateQQStatus();
	}

	/**
	 * "RERESHUSERINFO" (e.g. after a purchase): loads the signed-in user's details (mobi, member
	 * type, ...) from the server again, shows them and posts "RERESHUSERINFO_SUCCESS".
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onRefreshUserInfo(String action) {
		if (!"RERESHUSERINFO".equals(action))
			return;
		com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper.getUserInfo(this, Setting.LoginUser,
				new com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper.Callback<com.garnetor.data.UserInfo>() {
					@Override
					public void onStart(String message) {
					}

					@Override
					public void onSuccess(com.garnetor.data.UserInfo info) {
						info.Password = Setting.LoginPass;
						Setting.saveUserInfo(Launcher.this, info);
						refreshUserInfo();
						org.greenrobot.eventbus.EventBus.getDefault().post("RERESHUSERINFO_SUCCESS");
					}

					@Override
					public void onFail(String message) {
					}

					@Override
					public void onStop(String message) {
					}
				});
	}

	/**
	 * Shows the user data that was loaded again in the open circle window.
	 */
	public void refreshUserInfo() {
		com.jallaren.mobilecircle.tool.MobileCircleTools.refreshModou(this);
		UpdateUserStatus();
	}

	/**
	 * Reloads one page (by index) of the open circle window.
	 */
	public void refreshMobileCircle(int index) {
		BaseWindow bw = findWindow(WINDOW_PREFIX + "MobileCircle");
		if (bw != null && bw.getSuperWindow() instanceof com.jallaren.mobilecircle.MobileCircle)
			((com.jallaren.mobilecircle.MobileCircle) bw.getSuperWindow()).refreshView(index);
	}

	// ---------------------------------------------------------------- icons

	private static String getIconPath(String pname, String cname) {
		return cname.equals("") ? Setting.getIconPath(pname) : Setting.getIconPath(pname, cname);
	}

	/**
	 * Replaces an app's icon with a picture from the gallery.
	 */
	public void UpdateAppIcon(final String pname, final String cname, final boolean fromAppWnd, int width, int height) {
		setCallback(new CallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj == null)
					return;
				Setting.saveMyBitmap(com.jallaren.EditIconManager.getBmpFromFile(obj.toString()), getIconPath(pname, cname));
				updateAppIconForResult(pname, cname, fromAppWnd);
			}
		});
		choosePictrue(false, width, height);
	}

	/**
	 * Replaces an app's icon with one picked from the online icon page.
	 */
	public void UpdateAppIconOnline(String pname, String cname, boolean fromAppWnd, int width, int height) {
		new com.jallaren.EditIconManager(this, pname, cname, fromAppWnd);
	}

	/**
	 * Gives an app its own icon back.
	 */
	public void RestoreDefaultAppIcon(String pname, String cname, boolean fromAppWnd) {
		new java.io.File(getIconPath(pname, cname)).delete();
		updateAppIconForResult(pname, cname, fromAppWnd);
	}

	/**
	 * Shows an app's changed icon: in the app list when it was changed there, else on the desktop.
	 */
	public void updateAppIconForResult(String pname, String cname, boolean fromAppWnd) {
		if (fromAppWnd) {
			BaseWindow bw = findWindow(WINDOW_PREFIX + "InstalledApps");
			if (bw != null && bw.getSuperWindow() instanceof com.jallaren.InstalledApps)
				((com.jallaren.InstalledApps) bw.getSuperWindow()).RefreshAppList();
		} else {
			sModel.loadUserItems(false, this, false, false);
		}
	}

	/**
	 * The intents of every desktop item, each ending with ';' (to see what the desktop holds).
	 */
	public String QueryInstallApps() {
		StringBuilder sb = new StringBuilder();
		android.database.Cursor c = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
				new String[] { LauncherSettings.Favorites.INTENT }, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					if (c.getString(0) != null)
						sb.append(c.getString(0)).append(";");
				}
			} finally {
				c.close();
			}
		}
		return sb.toString();
	}

	/**
	 * Puts the chosen items on the current screen: "favorite,package,class:" for apps and
	 * "fixshortcut,code,name:" for functions of the desktop.
	 */
	public void DrawDeskIcons(String list) {
		for (String entry : list.split(":")) {
			String[] parts = entry.split(",");
			if (parts.length < 3)
				continue;
			if (parts[0].equals("favorite")) {
				AddShortCut(parts[1], parts[2], null);
			} else if (parts[0].equals("fixshortcut")) {
				ApplicationInfo info = new ApplicationInfo();
				info.title = parts[2];
				info.intent = new Intent("android.wincustome." + parts[1]);
				Bitmap bmp = Setting.getBmpFromFile(Setting.getIconPath(parts[1]), Setting.int96, Setting.int96);
				if (bmp != null)
					info.icon = new BitmapDrawable(getResources(), bmp);
				addToCurrentScreen(info);
			}
		}
	}

	/**
	 * Sets (a picture from the gallery) or clears the background of the windows.
	 */
	public void SetAppBackground(boolean set) {
		final String path = Setting.CurrentAppPath + "wndbg.jpg";
		if (!set) {
			new java.io.File(path).delete();
			Setting.SetConfig(this, "AppListBg", "");
			return;
		}
		setCallback(new CallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj == null)
					return;
				try {
					new com.jallaren.MobileTool.FileOperate().copyFile(new java.io.File(obj.toString()), new java.io.File(path));
					Setting.SetConfig(Launcher.this, "AppListBg", path);
				} catch (Exception e) {
				}
			}
		});
		choosePictrue(false, Setting.ScreenWidth, Setting.WorkSpaceHeight);
	}

	/**
	 * Picks the background of the windows in the online wallpaper centre.
	 */
	public void AppBackgroundOnline() {
		createUserWindow(new com.jallaren.mobilecircle.MobileWallpaperCenter(this, getWindowLp(), true),
				"MobileWallpaperCenter", getString(R.string.wallpaper_center));
	}

	// ---------------------------------------------------------------- wallpaper

	/**
	 * Makes the picture at path the desktop wallpaper.
	 */
	public void setWallPaper(String path) {
		Bitmap bmp = Setting.getBmpFromFile(path, Setting.ScreenWidth, Setting.ScreenHeight);
		if (bmp == null)
			return;
		mWorkspace.setWallpaper(new BitmapDrawable(getResources(), bmp));
		Setting.SetConfig(this, "DecorCurrentWallpaper", path);
	}

	/**
	 * The start menu's wallpaper item: picks a wallpaper.
	 */
	public void AddWindowsPaper() {
		startWallpaper();
	}

	/**
	 * Turns the random wallpaper on or off; when on, the desktop takes another of the chosen
	 * pictures each time it comes back.
	 */
	public void setRandomWall(boolean on) {
		Setting.SetConfig(this, "IsRandomWall", on);
	}

	private void changeRandomWallPaper() {
		if (!Setting.GetConfig(this, "IsRandomWall", false).equals("true"))
			return;
		ArrayList<String> paths = new ArrayList<String>();
		for (String s : com.fenravan.SharedPreferencesUtils.GetConfig(this, "RandomWallPaper").split(";")) {
			if (s.length() > 0 && new java.io.File(s).exists())
				paths.add(s);
		}
		if (paths.size() > 0)
			setWallPaper(paths.get(new java.util.Random().nextInt(paths.size())));
	}

	/**
	 * A picture was added to the random wallpaper pictures: the open list shows it.
	 */
	public void setRandomWallPaper() {
		BaseWindow bw = findWindow(WINDOW_PREFIX + "RandomWallPaperWind");
		if (bw != null && bw.getSuperWindow() instanceof com.jallaren.RandomWallPaperWind)
			((com.jallaren.RandomWallPaperWind) bw.getSuperWindow()).refresh();
	}

	/**
	 * Adds pictures from the gallery to the random wallpaper pictures.
	 */
	public void setRandomLocalPaper() {
		setCallBackPictures(new CallBackPictures() {
			@Override
			public void callBack(Object list) {
				com.jallaren.MobileTool.FileOperate fo = new com.jallaren.MobileTool.FileOperate();
				for (String path : (ArrayList<String>) list) {
					try {
						java.io.File from = new java.io.File(path);
						fo.copyFile(from, new java.io.File(Setting.decorWallpaperPath, from.getName()));
					} catch (Exception e) {
					}
				}
				setRandomWallPaper();
			}
		});
		selecterPictrues(9);
	}

	/**
	 * Adds pictures from the online wallpaper centre to the random wallpaper pictures.
	 */
	public void setRandomOnlinePaper() {
		com.jallaren.mobilecircle.MobileWallpaperCenter center = new com.jallaren.mobilecircle.MobileWallpaperCenter(this,
				getWindowLp());
		center.isRandomWall(true);
		createUserWindow(center, "MobileWallpaperCenter", getString(R.string.wallpaper_center));
	}

	/**
	 * The photo widget id shows a picture from the gallery.
	 */
	public void SetPhoto(final String id) {
		setCallback(new CallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null)
					SetPhotoFromWeb(id, obj.toString());
			}
		});
		choosePictrue(false, Setting.Ratio(210), Setting.Ratio(217));
	}

	/**
	 * The photo widget id shows the picture at path.
	 */
	public void SetPhotoFromWeb(String id, String path) {
		try {
			new com.jallaren.MobileTool.FileOperate().copyFile(new java.io.File(path),
					new java.io.File(Setting.CurrentAppPath + "albumthumb" + id + ".png"));
		} catch (Exception e) {
		}
		refreshWidgets();
	}

	/**
	 * The photo widget id shows no picture again.
	 */
	public void DefaultPhoto(String id) {
		new java.io.File(Setting.CurrentAppPath + "albumthumb" + id + ".png").delete();
		refreshWidgets();
	}

	private void refreshWidgets() {
		for (View v : mDesktopViews) {
			if (v instanceof CustomWidgetView)
				((CustomWidgetView) v).refresh();
		}
	}

	/**
	 * Applies the touch effect picture chosen in MobileEffectPath.
	 */
	public void SetMobileEffect() {
		if (mFingerRenderView != null)
			mFingerRenderView.updateEffect();
	}

	/**
	 * Shows the cursor picture chosen in MouseCursorPath, or none for nomouse.
	 */
	public void SetMouseCursor() {
		String path = Setting.GetConfig(this, "MouseCursorPath", "nomouse");
		Bitmap bmp = path.equals("nomouse") ? null : Setting.getBmpFromFile(path, Setting.int32, Setting.int32);
		if (bmp == null) {
			if (mMouseCursor != null && mMouseCursor.getParent() != null)
				al.removeView(mMouseCursor);
			mMouseCursor = null;
			return;
		}
		if (mMouseCursor == null) {
			mMouseCursor = new ImageView(this);
			al.addView(mMouseCursor, new AbsoluteLayout.LayoutParams(Setting.int32, Setting.int32, Setting.MouseX,
					Setting.MouseY));
		}
		mMouseCursor.setImageBitmap(bmp);
		mMouseCursor.bringToFront();
	}

	// ---------------------------------------------------------------- ads and share

	/**
	 * The rotating ad of the start menu (an ad service that shows nothing here).
	 */
	public void ShowRotateAd(boolean force) {
		com.garnetor.control.AdControl.RotateAd(this);
	}

	/**
	 * The reward video offered in the member introduction.
	 */
	public void showVideoAd() {
		com.jallaren.ad.TTAdManagerHolder.showFullAd(this, "");
	}

	/**
	 * The offer wall of the install-an-app task.
	 */
	public void showBaiduWall(String wallId, boolean showPoints) {
		com.garnetor.control.AdControl.showOffers(this);
	}

	/**
	 * Shares a link through the app's share sheet.
	 */
	public void showShare(String url, String title, String text, String imageUrl) {
		com.jallaren.mobilecircle.tool.MobileCircleTools.showShare(this, url, title, text, "", null, imageUrl);
	}

	/**
	 * The build's package type (package_normal, package_eng or package_special), from the
	 * manifest's PACKAGE_TYPE meta-data.
	 */
	public String getPackageType() {
		try {
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.getString("PACKAGE_TYPE") != null)
				return meta.getString("PACKAGE_TYPE");
		} catch (Exception e) {
		}
		return "package_normal";
	}

	// ---------------------------------------------------------------- pictures on the desktop

	private com.jallaren.mobilecircle.picturebrowse.ShowPictureHelper mShowPictureHelper;

	private com.jallaren.mobilecircle.picturebrowse.ShowPictureHelper getShowPictureHelper() {
		if (mShowPictureHelper == null)
			mShowPictureHelper = new com.jallaren.mobilecircle.picturebrowse.ShowPictureHelper(this);
		return mShowPictureHelper;
	}

	public void showImageOne(String url) {
		getShowPictureHelper().showImageOne(url);
	}

	public void showImages(java.util.List<com.jallaren.mobilecircle.entity.Article2FileEntity> fileList, int position) {
		getShowPictureHelper().showImagePopupWindow(fileList, position);
	}

	/**
	 * Hides the picture viewer; false when none was shown.
	 */
	public boolean hideShowImageView() {
		return mShowPictureHelper != null && mShowPictureHelper.hideImageView();
	}

	// ---------------------------------------------------------------- floating task hint

	private android.widget.FrameLayout mSuspensionLayer;

	/**
	 * Shows the floating hint of the task in progress over the desktop.
	 */
	public void showSuspensionWnd(String title, String message) {
		closeSuspensionWmd();
		mSuspensionLayer = new android.widget.FrameLayout(this);
		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Setting.WorkSpaceHeight / 3;
		com.jallaren.mobilecircle.TaskSuspensionWnd wnd = new com.jallaren.mobilecircle.TaskSuspensionWnd(this, lp);
		mSuspensionLayer.addView(wnd, lp);
		wnd.setTitleAndMessage(title, message);
		al.addView(mSuspensionLayer, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.WorkSpaceHeight, 0, 0));
	}

	public void closeSuspensionWmd() {
		if (mSuspensionLayer != null && mSuspensionLayer.getParent() != null)
			al.removeView(mSuspensionLayer);
		mSuspensionLayer = null;
	}

	// ---------------------------------------------------------------- downloads

	/**
	 * Shows the floating hint that a download is under way; CloseDownloadSuspensionWnd closes it.
	 */
	public void showDownloadSuspensionWnd() {
		showSuspensionWnd(getString(R.string.download_tip), getString(R.string.comm_downloading));
	}

	/**
	 * Starts the download of url through the download service.
	 */
	public void showDownloadSuspensionWnd(String url, String type, boolean isShowWnd, Context context) {
		com.jallaren.download.DownloadUtil.startDownloadService(url, type, context, isShowWnd);
	}

	// ---------------------------------------------------------------- more windows and menus

	public void ShowMyComputerMenu() {
		ShowMyComputerMenu(0);
	}

	/**
	 * Opens My Computer: at its drives (0) or at the download folder (1).
	 */
	public void ShowMyComputerMenu(int place) {
		CreateWindow("MyComputer", Setting.GetText(this, "WndMyComputer"),
				place == 1 ? Setting.UrlEncode(Setting.decorCachePath) : "");
	}

	/**
	 * The mobile setup wizard (the control panel's settings).
	 */
	public void toMobileConfigWind() {
		DeskControlPanel();
	}

	/**
	 * A menu of the desktop styles.
	 */
	public void OpenThemeMenu() {
		CloseMenu();
		final Setting.SystemStyle[] styles = new Setting.SystemStyle[] { Setting.SystemStyle.XP,
				Setting.SystemStyle.Vista, Setting.SystemStyle.Windows7, Setting.SystemStyle.DefaultWindow,
				Setting.SystemStyle.Windows10 };
		Object[] menu = new Object[styles.length];
		for (int i = 0; i < styles.length; i++)
			menu[i] = Setting.GetText(this, "Style" + styles[i].name()) + ":" + i;
		com.jallaren.control.MenuPanel menuPanel = new com.jallaren.control.MenuPanel(this, menu);
		menuPanel.setTag("MenuPanel_1");
		menuPanel.setOnMenuItemClickListener(new com.jallaren.control.EventPool().new OperateEventListener() {
			@Override
			public void Operate(com.jallaren.control.EventPool.OperateEvent event) {
				CloseMenu();
				switchSyle(styles[Integer.parseInt(event.getPara().toString())]);
			}
		});
		al.addView(menuPanel);
	}

	/**
	 * Switches the desktop to a style (start menu, taskbar) and builds it again.
	 */
	public void switchSyle(Setting.SystemStyle style) {
		Setting.style = style;
		for (int i = 0; i < Setting.SystemStyle.values().length; i++) {
			if (Setting.SystemStyle.get(i) == style) {
				Setting.SetConfig(this, "SystemStyle", String.valueOf(i));
				break;
			}
		}
		Reboot();
	}

	/**
	 * Turns the automatic new-version notice on or off.
	 */
	public void AutoAlertNewVersion() {
		boolean on = !Setting.GetConfig(this, "AutoAlertNewVersion", true).equals("true");
		Setting.SetConfig(this, "AutoAlertNewVersion", on);
		Setting.ShowMessage(this, Setting.GetText(this, on ? "AutoAlertNewVersionOn" : "AutoAlertNewVersionOff"));
	}

	/**
	 * Asks the system to uninstall this app.
	 */
	public void UninstallMe() {
		startActivitySafely(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName())));
	}

	/**
	 * Opens one article of the circle by its id.
	 */
	public void GoMobileCircleReplyDetail(String articleId) {
		CreateWindow(new com.jallaren.mobilecircle.MobilCircleReplyDetail(this, getWindowLp(), null, articleId),
				"MobilCircleReplyDetail", getString(R.string.mobilecircle_circle), "");
	}

	// ---------------------------------------------------------------- messenger

	private static final String QQ_CHAT_WND = "QQBaseChatWnd";

	/**
	 * The open chat window, or null.
	 */
	public com.jallaren.QQBaseChatWnd getQQChatWnd() {
		for (int i = al.getChildCount() - 1; i >= 0; i--) {
			View child = al.getChildAt(i);
			if (child instanceof com.jallaren.QQBaseChatWnd)
				return (com.jallaren.QQBaseChatWnd) child;
		}
		return null;
	}

	/**
	 * Opens the chat with a friend or room for the signed-in user, as a tab of the one chat
	 * window.
	 */
	public void ShowQQChatWnd(String user, com.jallaren.QQBaseInfo info) {
		CloseMenu();
		DisplayStartMenu(false);
		com.jallaren.QQBaseChatWnd wnd = getQQChatWnd();
		if (wnd == null) {
			wnd = new com.jallaren.QQBaseChatWnd(this, info, getWindowLp());
			wnd.setTag(QQ_CHAT_WND);
			al.addView(wnd);
		} else {
			wnd.setVisibility(View.VISIBLE);
			wnd.openChat(info);
		}
		wnd.bringToFront();
	}

	/**
	 * Closes the chat window when it shows that friend or room (e.g. a room that was left).
	 */
	public void CloseQQChatWnd(com.jallaren.QQBaseInfo info) {
		com.jallaren.QQBaseChatWnd wnd = getQQChatWnd();
		if (wnd != null && info != null && info.getId() != null && info.getId().equals(wnd.getCurId())) {
			wnd.FireCloseWindows();
			al.removeView(wnd);
		}
	}

	/**
	 * True when a user is signed in; otherwise the sign-in is shown.
	 */
	public boolean checkQQLogin() {
		if (Setting.IsLogin())
			return true;
		com.jallaren.mobilecircle.tool.MobileCircleTools.toLogin(this);
		return false;
	}

	/**
	 * Shows the messenger hint once, the first time the signed-in user opens the messenger.
	 */
	public void showQQGuideDialog() {
		if (Setting.GetConfig(this, "QQGuideShown", false).equals("true"))
			return;
		Setting.SetConfig(this, "QQGuideShown", true);
		new com.garnetor.control.CommonDialog(this).setTitle(getString(R.string.Tips))
				.setMessage(Setting.GetText(this, "QQGuideTips"))
				.setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * A touch on the taskbar: closes the open menus and the start menu.
	 */
	public void Upandroidvista() {
		CloseMenu();
		DisplayStartMenu(false);
	}

	/**
	 * Shows the messenger state (online, unread messages) in the taskbar again.
	 */
	public void updateStatusBar() {
		if (mAppBar != null && mAppBar.qqStatus != null)
			mAppBar.qqStatus.checkQQInfo();
	}

	/**
	 * After a sign-in: joins the messenger service for the new user and shows its state.
	 */
	public void updateQQStatus() {
		com.garnetor.mobiletool.Execute.joinLTS();
		updateStatusBar();
	}

	/**
	 * The messenger menu: the messenger window, adding friends and rooms, suggestions and
	 * requests.
	 */
	public void ShowQQMainMenu() {
		if (!checkQQLogin())
			return;
		Object[] menu = new Object[] { Setting.GetText(this, "WndQQ") + ":QQMainWnd",
				Setting.GetText(this, "QQAddFriend") + ":AddFriend",
				Setting.GetText(this, "QQAddRoom") + ":AddRoom",
				Setting.GetText(this, "QQSuggestFriend") + ":SuggestFriend",
				Setting.GetText(this, "QQValidation") + ":Validation" };
		showMenu(menu, new com.jallaren.control.EventPool().new OperateEventListener() {
			@Override
			public void Operate(com.jallaren.control.EventPool.OperateEvent event) {
				String command = event.getPara().toString();
				if (command.equals("QQMainWnd"))
					ShowQQWindow();
				else if (command.equals("AddFriend"))
					ShowQQAddFriendsWnd();
				else if (command.equals("AddRoom"))
					ShowQQAddRoomsWnd();
				else if (command.equals("SuggestFriend"))
					showSuggestFriend();
				else if (command.equals("Validation"))
					showQQValidationWnd(1);
			}
		});
	}

	/**
	 * The menu of one room in the room list: open its chat or its details.
	 */
	public void showQQRoomManageMenu(final com.jallaren.QQGroupListInfo info) {
		Object[] menu = new Object[] { Setting.GetText(this, "QQOpenChat") + ":Chat",
				Setting.GetText(this, "QQRoomDetail") + ":Detail" };
		showMenu(menu, new com.jallaren.control.EventPool().new OperateEventListener() {
			@Override
			public void Operate(com.jallaren.control.EventPool.OperateEvent event) {
				String command = event.getPara().toString();
				if (command.equals("Chat"))
					ShowQQChatWnd(Setting.LoginUser, info);
				else if (command.equals("Detail"))
					goRoomDetail(info);
			}
		});
	}

	private void showMenu(Object[] menu, com.jallaren.control.EventPool.OperateEventListener listener) {
		CloseMenu();
		com.jallaren.control.MenuPanel menuPanel = new com.jallaren.control.MenuPanel(this, menu);
		menuPanel.setTag("MenuPanel_1");
		menuPanel.setOnMenuItemClickListener(listener);
		al.addView(menuPanel);
	}

	/**
	 * Finds people to add as friends.
	 */
	public void ShowQQAddFriendsWnd() {
		CreateWindow(new com.jallaren.mobilecircle.findfriend.MobileFindFriend(this, getWindowLp()), "MobileFindFriend",
				Setting.GetText(this, "QQAddFriend"), "");
	}

	/**
	 * A room was joined: the messenger window lists it.
	 */
	public void QQAddRoom(com.jallaren.QQGroupListInfo info) {
		com.jallaren.QQMainWnd main = getQQmainWnd();
		if (main != null)
			main.addRoom(info);
	}

	/**
	 * A friend was deleted: the messenger window drops it.
	 */
	public void QQDeleteFriend(String userName) {
		com.jallaren.QQMainWnd main = getQQmainWnd();
		if (main != null)
			main.deleteFriend(userName);
	}

	/**
	 * A friend was renamed: the messenger window shows the new name.
	 */
	public void QQRenameFriend(com.jallaren.QQUserInfo info) {
		com.jallaren.QQMainWnd main = getQQmainWnd();
		if (main != null)
			main.renameFriend(info);
	}

	/**
	 * Sends the address of the page to a room ("title_groupID") as a message and opens the chat.
	 */
	public void ShareArticleToQQ(String url, String parameter) {
		if (!checkQQLogin() || url == null || parameter == null)
			return;
		String groupId = parameter.substring(parameter.lastIndexOf("_") + 1);
		java.util.List<com.jallaren.QQGroupListInfo> rooms = getRoomListInfos();
		if (rooms == null)
			return;
		for (com.jallaren.QQGroupListInfo room : rooms) {
			if (groupId.equals(room.getGroupID())) {
				com.garnetor.data.UserInfo me = Setting.getUserInfo(this);
				QQMsg msg = new QQMsg();
				msg.setFriend(Setting.LoginUser);
				msg.setTag(room.getId());
				msg.setRoomName(room.getTitle());
				msg.setContent(url);
				msg.setTime(System.currentTimeMillis() + "");
				msg.setType(-1);
				msg.setNickName(Setting.LoginNick);
				msg.setIcon_url(me.HeadIMG);
				msg.setMessageBubble(me.QQBubble);
				msg.setMsgSendSuccess(1);
				com.jallaren.QQChatWnd.sendMimc(this, room, url, msg, true);
				ShowQQChatWnd(Setting.LoginUser, room);
				return;
			}
		}
	}

	/**
	 * Shares the page so the member functions are free for a while.
	 */
	public void ShareArticleToGetFree(String url) {
		showShare(url, getString(R.string.share_app), url, "");
	}

	// ---------------------------------------------------------------- browser, news, version

	/**
	 * Opens the browser window at its home page.
	 */
	public void ShowIEMenu() {
		CreateWindow("WindowsIE", Setting.GetText(this, "WndWindowsIE"), "");
	}

	/**
	 * Shows a pushed news item in a pop-up at the bottom right of the desktop.
	 */
	public void showNewsWnd(NewsPushInfo info) {
		int width = Math.min(Setting.ScreenWidth, Setting.Ratio(320));
		int height = Setting.Ratio(180);
		com.jallaren.control.NewsPopWnd wnd = new com.jallaren.control.NewsPopWnd(this,
				new AbsoluteLayout.LayoutParams(width, height, Setting.ScreenWidth - width, Setting.WorkSpaceHeight - height),
				info);
		al.addView(wnd);
		wnd.bringToFront();
	}

	/**
	 * Downloads the picture of a notification bubble into the app folder under its file name.
	 */
	public void downloadNotifyBg(final String url) {
		if (url == null || url.length() == 0)
			return;
		final String[] ss = url.split("/");
		new Thread(new Runnable() {
			@Override
			public void run() {
				java.io.File file = new java.io.File(Setting.CurrentAppPath + ss[ss.length - 1]);
				java.io.File tmp = new java.io.File(file.getPath() + ".tmp");
				try (java.io.InputStream in = new java.net.URL(url).openStream();
						java.io.OutputStream out = new java.io.FileOutputStream(tmp)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
				} catch (Exception e) {
					tmp.delete();
					return;
				}
				tmp.renameTo(file);
			}
		}, "NotifyBg").start();
	}

	/**
	 * Opens the server's page about the newest version.
	 */
	public void CheckNewVersion() {
		com.garnetor.mobiletool.Execute.VisitUrl(this, Setting.GetUrl(this, "Version.aspx"));
	}

	/**
	 * Sends the device and app data to the makers through a mail or message app.
	 */
	public void ReportSystemInfo() {
		String info = "Version: " + Setting.Version + "\nAndroid: " + android.os.Build.VERSION.RELEASE + " (API "
				+ android.os.Build.VERSION.SDK_INT + ")\nDevice: " + android.os.Build.MANUFACTURER + " "
				+ android.os.Build.MODEL + "\nScreen: " + Setting.ScreenWidth + "x" + Setting.ScreenHeight;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, Setting.GetText(this, "MenuReportSystemInfo"));
		intent.putExtra(Intent.EXTRA_TEXT, info);
		startActivitySafely(Intent.createChooser(intent, Setting.GetText(this, "MenuReportSystemInfo")));
	}

	/**
	 * Downloads this app's setup package again (reinstall online).
	 */
	public void DownloadSetupApk() {
		com.garnetor.mobiletool.Execute.downApk(this, getString(R.string.app_name),
				Setting.WebRoot + "resource/download/" + getPackageName() + ".apk");
	}

	/**
	 * Closes the floating download window.
	 */
	public void CloseDownloadSuspensionWnd() {
		closeSuspensionWmd();
	}

	// ---------------------------------------------------------------- desktop items

	/**
	 * Switches the hourly chime from the default tone to the rings of the alarm sound folder.
	 */
	public void AddWebRing() {
		Setting.useDefaultAlarm = false;
		Setting.SetConfig(this, "UseDefaultAlarm", false);
	}

	/**
	 * Deletes the desktop widget under the last touch (the one whose menu was opened).
	 */
	public void ButtonDelete() {
		int[] xy = new int[2];
		for (int i = mDesktopViews.size() - 1; i >= 0; i--) {
			View v = mDesktopViews.get(i);
			if (!(v instanceof CustomWidgetView) || v.getParent() == null)
				continue;
			v.getLocationOnScreen(xy);
			if (Setting.MouseX >= xy[0] && Setting.MouseX < xy[0] + v.getWidth() && Setting.MouseY >= xy[1]
					&& Setting.MouseY < xy[1] + v.getHeight()) {
				((ViewGroup) v.getParent()).removeView(v);
				mDesktopViews.remove(i);
				if (v.getTag() instanceof ItemInfo) {
					sModel.removeDesktopItem((ItemInfo) v.getTag());
					LauncherModel.deleteItemFromDatabase(this, (ItemInfo) v.getTag());
				}
				return;
			}
		}
	}

	/**
	 * Puts an app widget on the current screen: binds it (asking the user when the system wants
	 * that) and stores it.
	 */
	public void AddWidget(android.appwidget.AppWidgetProviderInfo provider) {
		boolean bound = provider == mPendingWidget && mPendingWidgetId != -1;
		int appWidgetId = bound ? mPendingWidgetId : mAppWidgetHost.allocateAppWidgetId();
		mPendingWidget = null;
		mPendingWidgetId = -1;
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		if (!bound && !manager.bindAppWidgetIdIfAllowed(appWidgetId, provider.provider)) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider.provider);
			mPendingWidget = provider;
			mPendingWidgetId = appWidgetId;
			startForResult(intent, REQUEST_BIND_APPWIDGET);
			return;
		}
		int spanX = Math.max(1, Math.min(4, (provider.minWidth + Setting.CellWidth - 1) / Math.max(1, Setting.CellWidth)));
		int spanY = Math.max(1, Math.min(4, (provider.minHeight + Setting.CellHeight - 1) / Math.max(1, Setting.CellHeight)));
		CellLayout.CellInfo vacant = mWorkspace.findAllVacantCells(null);
		int[] xy = new int[2];
		if (vacant == null || !vacant.findCellForSpan(xy, spanX, spanY)) {
			mAppWidgetHost.deleteAppWidgetId(appWidgetId);
			Setting.ShowMessage(this, getString(R.string.out_of_space));
			return;
		}
		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId);
		info.spanX = spanX;
		info.spanY = spanY;
		int screen = mWorkspace.hasCustomContent() ? mWorkspace.getCurrentScreen() - 1 : mWorkspace.getCurrentScreen();
		LauncherModel.addItemToDatabase(this, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, screen,
				Setting.GetScreenDirection(), xy[0], xy[1], false);
		sModel.addDesktopAppWidget(info);
		info.hostView = mAppWidgetHost.createView(this, appWidgetId, provider);
		info.hostView.setTag(info);
		mWorkspace.addInCurrentScreen(info.hostView, xy[0], xy[1], spanX, spanY);
		mDesktopViews.add(info.hostView);
	}

	/**
	 * Opens a recommended game: the installed app, or else its page.
	 */
	public void goPCgame(Context context, com.jallaren.mobilecircle.entity.GameApp game) {
		if (game.getPackageName() != null && com.garnetor.mobiletool.Execute.hasInstalled(context, game.getPackageName()))
			com.garnetor.mobiletool.Execute.ExcuteApp(context, game.getPackageName());
		else
			com.garnetor.mobiletool.Execute.VisitUrl(context, game.getUrl());
	}

	/**
	 * Tells the open circle window that the data of one of its pages (by index) changed.
	 */
	public static void notifyUpdateData(Context context, int index) {
		Launcher launcher = getInstance(context);
		if (launcher != null)
			launcher.refreshMobileCircle(index);
	}
}
