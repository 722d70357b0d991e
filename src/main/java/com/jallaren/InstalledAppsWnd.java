package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.SystemInfo;
import com.garnetor.mobiletool.SystemInfo.PInfo;
import com.jallaren.control.EventPool;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.newmobiletool.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app list of the minus-one screen: the installed apps shown by one of several list
 * controllers, chosen by the mode (by the user's own sorts, by Android categories, by letter, by
 * install time either way, or the hidden apps). The mode is kept in the config "MenuAppsMode".
 */
public class InstalledAppsWnd extends SuperWindow {
	public enum Mode {
		Classify, ClassifyAndroid, Letter, InstallTimeFront, InstallTimeLater, HideApps
	}

	/** Whether the window shows its own search row above the list. */
	public boolean hasTopMenu;
	private AbsoluteLayout.LayoutParams lp;
	private Mode mode = Mode.ClassifyAndroid;
	private BaseAppsControll controll;
	private final Handler handler = new Handler();
	private EditText txtSearch;

	public InstalledAppsWnd(Context context, AbsoluteLayout.LayoutParams lp, boolean hasTopMenu) {
		super(context);
		this.lp = lp;
		this.hasTopMenu = hasTopMenu;
		setLayoutParams(lp);
		if (hasTopMenu) {
			txtSearch = new EditText(context);
			txtSearch.setSingleLine();
			txtSearch.setTextColor(Color.BLACK);
			txtSearch.setBackgroundColor(Color.WHITE);
			txtSearch.setTextSize(Setting.RatioFont(13));
			txtSearch.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					if (controll != null) {
						controll.goSearch(s.toString());
					}
				}
			});
			addView(txtSearch, new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
		}
		initMode();
		initView();
	}

	private AbsoluteLayout.LayoutParams contentLp() {
		int top = hasTopMenu ? Setting.int40 : 0;
		return new AbsoluteLayout.LayoutParams(lp.width, lp.height - top, 0, top);
	}

	/**
	 * Takes the mode from the config (hidden apps are never kept; they are asked for each time).
	 */
	public void initMode() {
		String menuMode = Setting.GetConfig(this.context, "MenuAppsMode", "MenuClassifyAndroid");
		if (menuMode.equals("MenuClassify")) {
			mode = Mode.Classify;
		} else if (menuMode.equals("MenuLetter")) {
			mode = Mode.Letter;
		} else if (menuMode.equals("MenuInstallTimeFront")) {
			mode = Mode.InstallTimeFront;
		} else if (menuMode.equals("MenuInstallTimeLater")) {
			mode = Mode.InstallTimeLater;
		} else {
			mode = Mode.ClassifyAndroid;
		}
	}

	/**
	 * Puts up the list controller of the current mode in place of the old one.
	 */
	public void initView() {
		if (controll != null) {
			View old = controll.getView();
			controll.destroy();
			if (old != null) {
				removeView(old);
			}
		}
		AbsoluteLayout.LayoutParams clp = contentLp();
		switch (mode) {
		case Classify:
			controll = new AppsClassifyControll(this.context, handler, clp, this);
			break;
		case Letter:
			controll = new LetterAppsControll(this.context, handler, clp, this);
			break;
		case InstallTimeFront:
			controll = new VerticalPagedViewController(this.context, handler, clp, this, true);
			break;
		case InstallTimeLater:
			controll = new VerticalPagedViewController(this.context, handler, clp, this, false);
			break;
		case HideApps:
			controll = new HideAppsController(this.context, handler, clp, this);
			break;
		default:
			controll = new AppsClassifyAndroidControll(this.context, handler, clp, this);
			break;
		}
		View view = controll.getView();
		if (view != null) {
			if (view.getParent() != null) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, clp);
		}
		if (txtSearch != null && txtSearch.getText().length() > 0) {
			controll.goSearch(txtSearch.getText().toString());
		}
	}

	public void changeMode(Mode mode) {
		this.mode = mode;
		initView();
	}

	public Mode getMode() {
		return mode;
	}

	public BaseAppsControll getBaseAppsControll() {
		return controll;
	}

	/**
	 * Reads the installed apps again and shows them.
	 */
	public void refresh() {
		SystemInfo.clearInstalledPackagesList();
		if (controll != null) {
			controll.initData();
		}
	}

	/**
	 * Keeps the text searched for when an app found by it is opened, newest first, ten at most
	 * (config "AppsSearchHistory", entries joined by ',').
	 */
	public void saveSearchKey() {
		if (txtSearch == null) {
			return;
		}
		String key = txtSearch.getText().toString().trim().replace(",", "");
		if (TextUtils.isEmpty(key)) {
			return;
		}
		String old = Setting.GetConfig(this.context, "AppsSearchHistory", "");
		StringBuilder sb = new StringBuilder(key);
		int count = 1;
		for (String s : old.split(",")) {
			if (count >= 10) {
				break;
			}
			if (!s.equals("") && !s.equals(key)) {
				sb.append(',').append(s);
				count++;
			}
		}
		Setting.SetConfig(this.context, "AppsSearchHistory", sb.toString());
	}

	/**
	 * The menu of an app: open, uninstall, desktop shortcut, details, and in the own-sort mode moving
	 * it to another sort. sortKey is the sort the app is shown in (null outside the sort modes).
	 */
	public void longClick(final PInfo item, final String sortKey) {
		if (item == null) {
			return;
		}
		Object moveMenu = "";
		if (mode == Mode.Classify && Setting.AppList != null && sortKey != null) {
			List<Object> moveTo = new ArrayList<Object>();
			for (int i = 0; i < Setting.AppList.size(); i++) {
				String key = ((String) Setting.AppList.getKey(i)).trim();
				if (!key.equals(sortKey)) {
					moveTo.add(key + ":MoveTo_" + key);
				}
			}
			if (!"OtherApp".equals(sortKey)) {
				moveTo.add(Setting.GetText(this.context, "MenuOtherApp") + ":MoveTo_OtherApp");
			}
			moveMenu = new Object[]{Setting.GetText(this.context, "MenuMoveTo") + ":MoveTo", moveTo.toArray()};
		}
		MenuPanel mp = new MenuPanel(this.context, new Object[]{
				Setting.GetText(this.context, "MenuOpenApp") + ":OpenApp",
				Setting.GetText(this.context, "MenuUninstallApp") + ":UninstallApp",
				Setting.GetText(this.context, "MenuCreateShutCut") + ":CreateShutCut",
				Setting.GetText(this.context, "MenuDetailApp") + ":DetailApp",
				moveMenu});
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				if (menuName.equals("OpenApp")) {
					saveSearchKey();
					Execute.ExcuteApp(InstalledAppsWnd.this.context, item.pname, item.cname);
				} else if (menuName.equals("UninstallApp")) {
					Execute.UnInstallApp(InstalledAppsWnd.this.context, item.pname);
				} else if (menuName.equals("CreateShutCut")) {
					Launcher launcher = Launcher.getInstance(InstalledAppsWnd.this.context);
					if (launcher != null && launcher.AddShortCut(item.pname, item.cname, null)) {
						Setting.ShowMessage(InstalledAppsWnd.this.context, Setting.GetText(InstalledAppsWnd.this.context, "CreateShutCutSuccess"));
					}
				} else if (menuName.equals("DetailApp")) {
					Setting.showInstalledAppDetails(InstalledAppsWnd.this.context, item.pname);
				} else if (menuName.startsWith("MoveTo_") && controll instanceof AppsClassifyControll) {
					((AppsClassifyControll) controll).MoveMenu(menuName, item.pname + ":" + item.cname);
				}
			}
		});
		try {
			Launcher.getInstance(this.context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		// In the minus-one screen the window sits in a RelativeLayout: only its size changes there.
		if (getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
			setLayoutParams(lp);
		} else {
			Execute.setLayoutParams(this, lp.width, lp.height);
		}
		if (txtSearch != null) {
			txtSearch.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
		}
		if (controll != null) {
			AbsoluteLayout.LayoutParams clp = contentLp();
			if (controll.getView() != null) {
				controll.getView().setLayoutParams(clp);
			}
			controll.AdjustPosition(clp);
		}
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		if (controll != null) {
			controll.destroy();
		}
	}

	/**
	 * The apps in alphabetical order of their names' pinyin.
	 */
	class LetterAppsControll extends BaseAppsControll {
		private GridView mRootView;
		private PinYinSortGroupMemberAdapter adapter;
		private ArrayList<PInfo> apps;

		LetterAppsControll(Context context, Handler handler, AbsoluteLayout.LayoutParams lp, InstalledAppsWnd wnd) {
			super(context, handler, lp, wnd);
		}

		@Override
		public void initView() {
			mRootView = (GridView) View.inflate(context, R.layout.fos_vertical_apps_customize_pane, null);
			apps = new ArrayList<PInfo>();
			adapter = new PinYinSortGroupMemberAdapter(context, apps, lp, this);
			mRootView.setNumColumns(Math.max(1, lp.width / Setting.int96));
			mRootView.setAdapter(adapter);
			mRootView.setSelector(R.color.transparent);
			mRootView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					getInstalledAppsWnd().longClick((PInfo) adapter.getItem(position), null);
					return true;
				}
			});
			mRootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getInstalledAppsWnd().saveSearchKey();
					PInfo info = (PInfo) adapter.getItem(position);
					Execute.ExcuteApp(context, info.pname, info.cname);
				}
			});
		}

		@Override
		public void initData() {
			ThreadManager.getThreadProxyPool().execute(new Runnable() {
				@Override
				public void run() {
					final ArrayList<PInfo> list = new ArrayList<PInfo>();
					for (PInfo info : SystemInfo.listPackagesList(context)) {
						// the launcher's own entry is left out, as in the other modes
						if (!context.getPackageName().equals(info.pname)) {
							list.add(info);
						}
					}
					Collections.sort(list, new PinyinComparator());
					handler.post(new Runnable() {
						@Override
						public void run() {
							apps = list;
							adapter.updateListView(apps, lp);
						}
					});
				}
			});
		}

		@Override
		public View getView() {
			return mRootView;
		}

		@Override
		public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
			this.lp = lp;
			mRootView.setNumColumns(Math.max(1, lp.width / Setting.int96));
			adapter.updateListView(apps, lp);
		}

		/**
		 * Keeps the apps whose name or its pinyin contains the text (spaces ignored).
		 */
		@Override
		public void goSearch(String key) {
			if (apps == null) {
				return;
			}
			String filter = key == null ? "" : key.replaceAll("\\s*", "");
			if (filter.equals("")) {
				adapter.updateListView(apps, lp);
				return;
			}
			String sel = characterParser.getSelling(filter);
			List<PInfo> result = new ArrayList<PInfo>();
			for (PInfo info : apps) {
				String name = info.appname == null ? "" : info.appname.trim();
				if (name.contains(filter) || characterParser.getSelling(name).contains(sel)) {
					result.add(info);
				}
			}
			adapter.updateListView(result, lp);
		}

		@Override
		public void destroy() {
			apps = null;
		}
	}
}
