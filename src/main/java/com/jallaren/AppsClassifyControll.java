/*
 * Shows installed apps grouped into user-defined sorts: a narrow left list of sort names beside a
 * wider right list in which each sort adds a header row and then rows of up to NumColumns app
 * icons. initData loads the packages on a worker thread, getList and fomatData turn them into
 * listKeys and listAppTemp, and the handler then passes both lists to the two adapters. Sorts live
 * in Setting.AppList as a key with comma-separated entries, and they are stored under the AppList
 * preference as key^entries| records. Each edit of a named sort rewrites that string, uploads it
 * through saveConfig and reloads. currentSort is shared state: scrolling, taps and menus set it,
 * and the edit methods act on it.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SettingShortCut;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.ListTextAdapter;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.newmobiletool.ThreadManager;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.BitmapLoader;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsClassifyControll extends BaseAppsControll {

	private ListView mListViewRight, mListViewLeft;
	private LinearLayout mRootView;
	private AppsListAdapter mAppsListAdapter;
	private ListTextAdapter mListTextAdapter;
	private View line;
	/**
	 * One SortInfo per sort shown in the left list, in display order, rebuilt by getList on each
	 * load.
	 */
	List<SortInfo> listKeys;
	/**
	 * Flat rows for the right list. A String is a sort header, and each Pinfos after it is one
	 * icon row of that sort. Index i here is row i of mListViewRight, which the left-list taps and
	 * onScroll rely on.
	 */
	private List<Object> listAppTemp;
	/**
	 * Saved by SmartSort(boolean) so that the confirm dialog's callback can pass it on as isAuto.
	 */
	private boolean isFirst = false;
	/**
	 * Non-null while the app picker is open. isEditMode reports this, and setEditMode(false)
	 * closes the picker and clears this field.
	 */
	private SettingShortCut settingShortCut;
	/**
	 * The sort the user is looking at or acting on; menu commands, AddOrMoveApp and MoveMenu all
	 * read it.
	 */
	public String currentSort = "";

	public AppsClassifyControll(Context context, Handler handler, AbsoluteLayout.LayoutParams lp, InstalledAppsWnd mInstalledAppsWnd) {
		super(context, handler, lp, mInstalledAppsWnd);
	}

	/**
	 * Stops initData() from starting a second load. It is cleared on the UI thread once the views
	 * take the new lists, or by SmartSort's onFail.
	 */
	protected boolean isRefreshing = false;
	private ProgressHelper mProgressHelper;

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void initView() {
		mRootView = new LinearLayout(context);
		mRootView.setOrientation(LinearLayout.HORIZONTAL);
		line = new View(context);
		// With a custom background, the divider is a low-alpha white colour instead of the line
		// drawable.
		if (!Setting.hasSetBackground)
			line.setBackgroundResource(R.drawable.bg_line_big);
		else
			line.setBackgroundColor(0x20ffffff);
		mListViewRight = new ListView(context);
		mListViewLeft = new ListView(context);
		mAppsListAdapter = new AppsListAdapter(context);
		mListTextAdapter = new ListTextAdapter(context, this);
		mListViewRight.setAdapter(mAppsListAdapter);
		mListViewLeft.setAdapter(mListTextAdapter);
		mListViewLeft.setSelector(R.color.transparent);

		// The left list gets Setting.int85, the divider gets int5, and the right list gets the
		// remaining width; fomatData and AdjustPosition use the same arithmetic.
		mRootView.addView(mListViewLeft, new LinearLayout.LayoutParams(Setting.int85, lp.height));
		mRootView.addView(line, new LinearLayout.LayoutParams(Setting.int5, lp.height));
		mRootView.addView(mListViewRight, new LinearLayout.LayoutParams(lp.width - Setting.int85 - Setting.int5, lp.height));
		mListViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a sort name scrolls the right list to that sort's first row, which is
				// its header String. Example: with sort A having two rows followed by sort B,
				// listAppTemp is [A, rowA1, rowA2, B, ...], so tapping B selects index 3.
				if (listKeys != null && listKeys.size() > position) {
					String key = listKeys.get(position).key;
					currentSort = key;
					if (listAppTemp != null && listAppTemp.size() > 0) {
						for (int i = 0; i < listAppTemp.size(); i++) {
							Object o = listAppTemp.get(i);
							String _key = "";
							if (o instanceof String) {
								_key = (String) o;
							} else if (o instanceof Pinfos) {
								Pinfos p = (Pinfos) o;
								_key = p.key;
							}
							if (!TextUtils.isEmpty(_key)) {
								if (_key.equals(currentSort)) {
									mListViewRight.setSelection(i);
									break;
								}
							}
						}
					}
					mListTextAdapter.notifyDataSetChanged();
				}
			}
		});
		// Long press makes the same jump as a tap, then opens the sort menu.
		mListViewLeft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (listKeys != null && listKeys.size() > position) {
					String key = listKeys.get(position).key;
					currentSort = key;
					if (listAppTemp != null && listAppTemp.size() > 0) {
						for (int i = 0; i < listAppTemp.size(); i++) {
							Object o = listAppTemp.get(i);
							String _key = "";
							if (o instanceof String) {
								_key = (String) o;
							} else if (o instanceof Pinfos) {
								Pinfos p = (Pinfos) o;
								_key = p.key;
							}
							if (!TextUtils.isEmpty(_key)) {
								if (_key.equals(currentSort)) {
									mListViewRight.setSelection(i);
									break;
								}
							}
						}
					}
					mListTextAdapter.notifyDataSetChanged();
					// OtherApp gets no menu. Returning true consumes the long press so that no
					// click follows.
					if (key.equals("OtherApp"))
						return true;
					ShowSortMenu(currentSort);
				}
				return true;
			}
		});
		mListViewLeft.setFocusable(false);
		mListViewRight.setPadding(0, 0, 0, 0);
		mListViewRight.setDivider(null);
		mListViewRight.setDividerHeight(0);
		mListViewRight.setSelector(R.color.transparent);
		mListViewLeft.setDivider(null);
		mListViewLeft.setDividerHeight(0);
		mListViewRight.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				try {
					if (listAppTemp != null && listAppTemp.size() > firstVisibleItem) {
						Object o = listAppTemp.get(firstVisibleItem);
						if (o instanceof String) {
							currentSort = (String) o;
						} else if (o instanceof Pinfos) {
							Pinfos p = (Pinfos) o;
							currentSort = p.key;
						}
						mListTextAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}

		});
	}

	/**
	 * Each menu entry is "label:command". For OftenUsedApp, the rename and add entries are empty
	 * strings, leaving delete as the only command. The listener acts on currentSort rather than
	 * key; every caller sets currentSort to key before opening the menu.
	 */
	private void ShowSortMenu(String key) {
		Object[] listMenus = { "OftenUsedApp".equals(key) ? "" : context.getString(R.string.MenuUpdateSort) + ":" + "UpdateSort",
				context.getString(R.string.MenuDeleteSort) + ":" + "DeleteSort", "OftenUsedApp".equals(key) ? "" : context.getString(R.string.MenuAddApp) + ":" + "MenuAddApp" };
		MenuPanel mMenuPanel = new MenuPanel(context, listMenus);
		mMenuPanel.setTag("MenuPanel_1");
		mMenuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String cmd = event.getPara().toString();
				if (cmd.contains("DeleteSort")) {
					DeleteSort(currentSort);
				} else if (cmd.contains("UpdateSort")) {
					UpdateSort(currentSort);
				} else if (cmd.contains("MenuAddApp")) {
					AddOrMoveApp();
				}
			}
		});
		// The panel is attached to the launcher's root layout. If there is no launcher instance,
		// or adding the panel throws, no menu appears.
		try {
			if (Launcher.getInstance(context) != null)
				Launcher.getInstance(context).al.addView(mMenuPanel);
		} catch (Exception e) {
		}
	}

	/**
	 * Uploads the stored AppList string with the user's name to the tools endpoint, and the Type
	 * field separates English settings from the rest. All four callbacks are empty, so the result
	 * of the upload is never reported and the local copy stays as saved.
	 */
	public void saveConfig() {
		String userName = "";
		String AppData = "";
		String url = "";
		AppData = SharedPreferencesUtils.GetConfig(context, "AppList");
		url = Setting.WebRootTools + "tools/SaveUserSortedAppsList.aspx";
		Map<String, Object> mEntity = new HashMap<String, Object>();
		mEntity.put("AppData", AppData);
		if (!Setting.IsEnglish)
			mEntity.put("Type", "AppConfig");
		else
			mEntity.put("Type", "AppConfig_english");
		userName = Setting.getUserInfo(context).UserName;
		mEntity.put("UserName", userName);
		NetworkUtils.goNetWork(context, url, mEntity, String.class, false, new NetworkUtils.NetworkResult<String>() {
			@Override
			public void onStart(String url) {
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum status, String url, String msg) {
			}

			@Override
			public void onSuccess(String url, String result) {
			}

			@Override
			public void onStop(String url) {
			}
		});

	}

	@Override
	public void initData() {
		// A load already in progress makes this call a no-op.
		if (isRefreshing)
			return;
		isRefreshing = true;

		// Until AppsFirstSmartSortAlert is set, and only while the network is available, the first
		// load runs the web smart sort, whose callback then loads the lists. Otherwise the lists
		// load for the current searchKey.
		if (!Setting.GetConfig(context, "AppsFirstSmartSortAlert", false).equals("true") && NetworkUtils.isNetworkAvailable) {
			FirstSmartSort();
		} else
			initData(searchKey, false);
	}

	/**
	 * Builds the lists on a worker thread and hands them to the UI through the handler. The search
	 * key is checked again at each step, so a result started for an older search is dropped once
	 * the user has typed a newer key, and a load for that key starts instead. If an exception is
	 * caught here, isRefreshing stays true.
	 */
	public void initData(final String searchKey, final boolean isRefresh) {
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			public void run() {
				try {
					NoSortHashtable hash = SystemInfo.listPackages(context);
					// The launcher's own pname:cname entry is removed, so it never shows up in any
					// sort.
					hash.remove("com.jallaren:com.jallaren.launcher");
					// Two slots beyond the named sorts: OftenUsedApp at index 0 and OtherApp at
					// the end, as getList's loop bound expects.
					int adapterCount = 2;
					boolean hasOfen = StringUtil.toBool(Setting.GetConfig(context, "OftenUsedAppFlag", true));
					if (!TextUtils.isEmpty(searchKey) && !searchKey.equals(AppsClassifyControll.this.searchKey)) {
						initData(AppsClassifyControll.this.searchKey, isRefresh);
						return;
					}
					getList(hash, adapterCount, hasOfen, searchKey);
					if (!TextUtils.isEmpty(searchKey) && !searchKey.equals(AppsClassifyControll.this.searchKey)) {
						initData(AppsClassifyControll.this.searchKey, isRefresh);
						return;
					}
					// The adapters are touched only on the handler's thread.
					handler.post(new Runnable() {
						public void run() {
							if (!TextUtils.isEmpty(searchKey) && !searchKey.equals(AppsClassifyControll.this.searchKey)) {
								initData(AppsClassifyControll.this.searchKey, isRefresh);
								return;
							}
							if (!isRefresh)
								createViews(searchKey);
							else
								createViewsRefresh(searchKey);
							// The flag is cleared only on this path. A stale-key restart just
							// above leaves it set until the newer load reaches this line.
							isRefreshing = false;
						}
					});
				} catch (Exception e) {
				}
			}

		});

	}

	/**
	 * Rebuilds listKeys and listAppTemp in place from hash. It is synchronized so that two loads
	 * running on pool threads do not interleave their writes to the shared lists.
	 */
	private synchronized void getList(NoSortHashtable hash, int adapterCount, boolean hasOfen, String searchKey) {
		if (listAppTemp != null)
			listAppTemp.clear();
		else
			listAppTemp = new ArrayList<Object>();
		if (listKeys != null)
			listKeys.clear();
		else
			listKeys = new ArrayList<SortInfo>();
		// first slot is the often-used sort, last slot collects all remaining apps
		for (int index = 0; index < Setting.AppList.size() + adapterCount; index++) {
			// Stops half-built once the user has typed a newer key. initData's next check notices
			// the change and starts a load for that key.
			if (!TextUtils.isEmpty(searchKey)) {
				if (!searchKey.equals(AppsClassifyControll.this.searchKey)) {
					return;
				}
			}
			// Example: with two named sorts the loop runs for indices 0 to 3, giving OftenUsedApp,
			// AppList key 0, AppList key 1 and OtherApp. Index 0 is skipped when OftenUsedAppFlag
			// is off.
			String key = "";
			if (index == 0) {
				if (hasOfen)
					key = "OftenUsedApp";
				else
					continue;
			} else if (index == Setting.AppList.size() + adapterCount - 1) {
				key = "OtherApp";
			} else {
				key = ((String) Setting.AppList.getKey(index - 1)).trim();
			}
			NoSortHashtable hashTemp = GetAppList(key, hash);
			// Without any search, every sort gets a header even if it has no apps. During a
			// search, only sorts with at least one match appear.
			if (TextUtils.isEmpty(searchKey) && TextUtils.isEmpty(AppsClassifyControll.this.searchKey)) {
				fomatData(key, hashTemp);
			} else {
				if (hashTemp != null && hashTemp.size() > 0) {
					fomatData(key, hashTemp);
				}
			}
		}
	}

	/**
	 * Icons per row. fomatData and AdjustPosition recompute it from the right list's width, and
	 * getViewContent rebuilds any recycled row whose cell count differs.
	 */
	int NumColumns = 4;

	/**
	 * Appends one sort: a SortInfo to listKeys, then to listAppTemp the key as a header and the
	 * apps split into rows. Example: with 4 columns and 10 apps, the rows hold 4, 4 and 2 apps, so
	 * listAppTemp gains one header and three rows.
	 */
	private void fomatData(String key, NoSortHashtable hashTemp) {
		// Integer division drops any partial column. Example: if lp.width minus the two fixed
		// widths is 400 and int96 is 96, this gives 4.
		NumColumns = (lp.width - Setting.int85 - Setting.int5) / Setting.int96;
		SortInfo mInfo = new SortInfo();
		mInfo.key = key;
		mInfo.size = hashTemp != null ? hashTemp.size() : 0;
		listKeys.add(mInfo);
		listAppTemp.add(key);
		if (hashTemp != null && hashTemp.size() > 0) {
			Pinfos pInfos = null;
			for (int i = 0; i < hashTemp.size(); i++) {
				com.garnetor.mobiletool.SystemInfo.PInfo mPInfo = (com.garnetor.mobiletool.SystemInfo.PInfo) hashTemp.get(i);
				// A new row starts at every multiple of NumColumns. Every other index falls into
				// the else branch and joins the current row.
				if (i % NumColumns == 0) {
					pInfos = new Pinfos();
					pInfos.key = key;
					pInfos.pInfos = new ArrayList<com.garnetor.mobiletool.SystemInfo.PInfo>();
					listAppTemp.add(pInfos);
					pInfos.pInfos.add(mPInfo);
				} else if (i % NumColumns <= NumColumns - 1) {
					pInfos.pInfos.add(mPInfo);
				}
			}
		}
	}

	/**
	 * AppsListAdapter.update copies listAppTemp into its own list. The call is skipped when
	 * searchKey is no longer the current one.
	 */
	private void createViews(String searchKey) {
		try {
			if (!TextUtils.isEmpty(searchKey)) {
				if (!searchKey.equals(AppsClassifyControll.this.searchKey)) {
					return;
				}
			}
			mAppsListAdapter.update(listAppTemp);
			mListTextAdapter.update(listKeys);
		} catch (Exception e) {
		}
	}

	/**
	 * Used after a size change. A new AppsListAdapter sizes its border drawables from the new
	 * lp.width, and setting a new adapter on the list drops rows recycled for the old column
	 * count.
	 */
	private void createViewsRefresh(String searchKey) {
		try {
			if (!TextUtils.isEmpty(searchKey)) {
				if (!searchKey.equals(AppsClassifyControll.this.searchKey)) {
					return;
				}
			}
			mAppsListAdapter = new AppsListAdapter(context);
			mListViewRight.setAdapter(mAppsListAdapter);
			mAppsListAdapter.update(listAppTemp);
			mListTextAdapter.update(listKeys);
		} catch (Exception e) {
		}
	}

	public void AddOrMoveApp() {
		// Returns silently for any currentSort with no AppList entry.
		if (Setting.AppList.get(currentSort) == null)
			return;
		String ignorelistData = Setting.AppList.get(currentSort).toString();
		// The picker covers the window, and it is int40 taller when the window has a top menu.
		settingShortCut = new SettingShortCut(context, new AbsoluteLayout.LayoutParams(lp.width, mInstalledAppsWnd.hasTopMenu ? lp.height + Setting.int40 : lp.height, 0, 0), ignorelistData);
		settingShortCut.bringToFront();
		settingShortCut.setTag("SettingShortCut");
		settingShortCut.setOnSelectedAppListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				setEditMode(false);
				String app = event.getPara().toString();
				// CloseEvent means the picker closed without a choice. setEditMode(false) above
				// has already removed it.
				if (app.equals("CloseEvent"))
					return;
				// The picked list replaces the sort's entries. It is wrapped in commas with
				// doubles collapsed, so each entry sits between commas, as GetAppList's ",id^"
				// search needs. Example: "a^,b^" becomes ",a^,b^,".
				app = ("," + app + ",").replace(",,", ",");
				Setting.AppList.put(currentSort, app);
				String dataList = "";
				// Writes every sort as key^entries| in AppList order, skipping null keys and
				// values. This string is what the preference and saveConfig store.
				for (int i = 0; i < Setting.AppList.size(); i++) {
					if (Setting.AppList.getKey(i) != null)
						if (Setting.AppList.get(i) != null)
							dataList += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
				}
				SharedPreferencesUtils.SetConfig(context, "AppList", dataList);
				saveConfig();
				initData();
				// Also refreshes the InstalledAppsWnd held by getOneMinusControl(), but only when
				// this window has a top menu.
				if (Launcher.getInstance(context).getOneMinusControl() != null && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null && mInstalledAppsWnd.hasTopMenu) {
					Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
				}
			}
		});
		getInstalledAppsWnd().addView(settingShortCut);
		// Passing true leaves settingShortCut as set above; setEditMode only acts on false.
		setEditMode(true);
	}

	/**
	 * Renames oldKey to the typed name. The characters | ^ , and : are removed first because they
	 * delimit the stored AppList string. An empty or unchanged name shows the tip, and only a
	 * valid name reaches dialog.cancel().
	 */
	public void UpdateSort(final String oldKey) {
		final EditText edit = new EditText(context);
		edit.setBackgroundResource(R.drawable.bg_gray_edit);
		edit.setText(oldKey);
		edit.setTextSize(14);
		edit.setPadding(Setting.int5, Setting.int5, Setting.int5, Setting.int5);
		CommonDialog dialog = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(context.getString(R.string.InputTips)).setMessage(context.getString(R.string.UpdateSortTips)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value = edit.getText().toString().trim();
				value = value.replace("|", "");
				value = value.replace("^", "");
				value = value.replace(",", "");
				value = value.replace(":", "");
				if (!value.equals("") && !value.equals(oldKey)) {
					// Copies AppList entry by entry into a new table, swapping in the new name
					// where oldKey appears. If the name already exists, the entries merge.
					// Example: Games ",a^," and Play ",b^,", with Play renamed to Games, give
					// Games ",a^,b^,".
					NoSortHashtable tempAppList = new NoSortHashtable();
					String dataList = "";
					int i;
					for (i = 0; i < Setting.AppList.size(); i++) {
						String key = ((String) Setting.AppList.getKey(i)).trim();
						String content = ((String) Setting.AppList.get(i)).trim();
						if (oldKey.equals(key))
							key = value;
						if (tempAppList.get(key) != null)
							content = (tempAppList.get(key).toString() + content).replace(",,", ",");
						tempAppList.put(key, content);
					}
					Setting.AppList.clear();
					Setting.AppList = tempAppList;
					for (i = 0; i < Setting.AppList.size(); i++) {
						dataList += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
					}
					SharedPreferencesUtils.SetConfig(context, "AppList", dataList);
					saveConfig();
					// currentSort takes the new name, since the old key is no longer in AppList.
					currentSort = value;
					initData();
					if (Launcher.getInstance(context).getOneMinusControl() != null && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null && mInstalledAppsWnd.hasTopMenu) {
						Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
					}
					dialog.cancel();
				} else {
					Setting.ShowMessage(context, context.getString(R.string.UpdateSortTips));
				}
			}
		}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setView(edit);
		dialog.SetAutoCloseMode(false);
		dialog.show();
	}

	public void DeleteSort(final String key) {
		new CommonDialog(context).setTitle(context.getString(R.string.Alarm)).setMessage(context.getString(R.string.ConfirmDeleteSort)).setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deleting OftenUsedApp only clears OftenUsedAppFlag, which getList checks at
				// index 0.
				if ("OftenUsedApp".equals(key)) {
					Setting.SetConfig(context, "OftenUsedAppFlag", false);
				} else {
					// Once the sort is removed, its apps no longer appear in any stored entry, so
					// GetAppList lists them under OtherApp.
					Setting.AppList.remove(key);
					String dataList = "";
					for (int i = 0; i < Setting.AppList.size(); i++) {
						if (Setting.AppList.getKey(i) != null)
							if (Setting.AppList.get(i) != null)
								dataList += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
					}
					SharedPreferencesUtils.SetConfig(context, "AppList", dataList);
					saveConfig();
					// The deleted key is gone, so currentSort moves to OtherApp.
					currentSort = "OtherApp";
				}
				initData();
				if (Launcher.getInstance(context).getOneMinusControl() != null && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null && mInstalledAppsWnd.hasTopMenu) {
					Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
				}
			}
		}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	public void CreateSort() {
		final EditText edit = new EditText(context);
		edit.setText("");
		edit.setBackgroundResource(R.drawable.bg_gray_edit);
		edit.setTextSize(14);
		CommonDialog dialog = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(context.getString(R.string.InputTips)).setMessage(context.getString(R.string.CreateSortTips)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value = edit.getText().toString().trim();
				value = value.replace("|", "");
				value = value.replace("^", "");
				value = value.replace(",", "");
				value = value.replace(":", "");
				// A blank name, after the separators are removed, shows the tip and returns
				// without cancelling the dialog. A name that matches an existing key does the same
				// with the failure message.
				if (value.equals("")) {
					Setting.ShowMessage(context, context.getString(R.string.CreateSortTips));
					return;
				}
				int i;
				for (i = 0; i < Setting.AppList.size(); i++) {
					String key = ((String) Setting.AppList.getKey(i)).trim();
					if (value.equals(key)) {
						Setting.ShowMessage(context, context.getString(R.string.CreateSortFailure));
						return;
					}
				}
				// no same sort exist
				Setting.AppList.put(value, "");
				String dataList = "";
				for (i = 0; i < Setting.AppList.size(); i++) {
					dataList += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
				}
				SharedPreferencesUtils.SetConfig(context, "AppList", dataList);
				saveConfig();
				currentSort = value;
				initData();
				if (Launcher.getInstance(context).getOneMinusControl() != null && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null && mInstalledAppsWnd.hasTopMenu) {
					Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
				}
				dialog.cancel();
			}
		}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setView(edit);
		dialog.SetAutoCloseMode(false);
		dialog.show();
	}

	/**
	 * Moves one app, identified by itemid, from currentSort to the sort named in item after its
	 * MoveTo_ prefix. From is the plain entry prefix ",id^" used with contains and String.replace;
	 * from has the ^ escaped for Setting.getStrPart and Setting.replace.
	 */
	public void MoveMenu(String item, String itemid) {
		String dataList = "";
		item = item.replace("MoveTo_", "");
		String From = "," + itemid + "^";
		String from = "," + itemid + "\\^";
		String ot = item;
		// Moving to OtherApp only removes the entry from currentSort, because OtherApp lists every
		// app that no stored entry holds.
		if (ot.equals("OtherApp")) {
			if (Setting.AppList != null && Setting.AppList.get(currentSort) != null) {
				String appList = Setting.AppList.get(currentSort).toString();
				String removeStr = Setting.getStrPart(appList, from, ",");
				removeStr = removeStr.replace(From, "");
				removeStr = removeStr.replace(",", "");
				appList = Setting.replace(appList, ",", from, ",");
				Setting.AppList.put(currentSort, appList);
			}
		} else {
			String Add = "";
			String Remove = "";
			String removeStr = "";
			// From OtherApp the entry is built afresh. Any text getStrPart finds after ",id^" in
			// the CustomeAppTitle setting is kept, so the entry becomes ",id^", then that text,
			// then ",".
			if (currentSort.equals("OtherApp")) {

				String CustomTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
				if (CustomTitle.contains(From)) {
					Remove = Setting.getStrPart(CustomTitle, from, ",");
					Remove = Remove.replace(From, "");
					Remove = Remove.replace(",", "");
				}
				removeStr = From + Remove + ",";
			} else {
				// From a named sort, the app's entry is cut out of currentSort, which keeps a
				// single comma in its place, and the cut text becomes the entry to add.
				String appList = Setting.AppList.get(currentSort).toString();
				String strPart = Setting.getStrPart(appList, from, ",");
				String rest = appList.replace(strPart, ",");
				Setting.AppList.put(currentSort, rest);
				Remove = Setting.getStrPart(rest, from, ",");
				Remove = Remove.replace(From, "");
				Remove = Remove.replace(",", "");
				if (!Remove.equals("")) {
					removeStr = Setting.replace(strPart, From + Remove + ",", From, ",");
				} else {
					removeStr = strPart;
				}
			}
			Add = removeStr;
			// Setting.AppList.get(ot) must be non-null here. The entry is appended to the target
			// sort and any doubled commas are collapsed.
			String dest = Setting.AppList.get(ot).toString();
			dest = dest + Add;
			dest = dest.replace(",,", ",");
			Setting.AppList.put(ot, dest);
		}
		for (int i = 0; i < Setting.AppList.size(); i++) {
			dataList += ((String) Setting.AppList.getKey(i)).trim() + "^" + ((String) Setting.AppList.get(i)).trim() + "|";
		}
		SharedPreferencesUtils.SetConfig(context, "AppList", dataList);
		saveConfig();
		// currentSort becomes the target sort, without the MoveTo_ prefix.
		currentSort = item;
		initData();
		if (Launcher.getInstance(context).getOneMinusControl() != null && Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd != null && mInstalledAppsWnd.hasTopMenu) {
			Launcher.getInstance(context).getOneMinusControl().mInstalledAppsWnd.refresh();
		}
	}

	/**
	 * Returns one sort's apps keyed by id. When searchKey is set, it keeps only apps whose
	 * characterParser.getSelling of the app name contains that of the search key. It reads the
	 * searchKey field, not getList's parameter.
	 */
	private NoSortHashtable GetAppList(String fenLei, NoSortHashtable hash) {
		NoSortHashtable pilist = new NoSortHashtable();
		if (fenLei.equals("OtherApp")) {
			// Joins every sort's entries into one string so a single contains test can tell
			// whether an app is in any sort. Example: entries ",a:x^," give ",,a:x^,,", which
			// holds ",a:x^", so app a:x is not in OtherApp.
			String applist = ",";
			try {
				for (int i = 0; i < Setting.AppList.size(); i++) {
					String value = (String) Setting.AppList.get(i);
					value = value.trim();
					applist += value + ",";
				}
			} catch (OutOfMemoryError e) {
			}
			for (int i = 0; i < hash.size(); i++) {
				String id = (String) hash.getKey(i);
				id = id.trim();
				com.garnetor.mobiletool.SystemInfo.PInfo mPInfo = (com.garnetor.mobiletool.SystemInfo.PInfo) hash.get(i);
				// Blank ids, and any id containing this app's own package name, are left out.
				if (id.equals("") || id.contains(context.getPackageName())) {
				} else {
					if (!applist.contains("," + id + "^")) {
						if (TextUtils.isEmpty(searchKey)) {
							pilist.put(id, mPInfo);
						} else {
							if (characterParser.getSelling(mPInfo.appname).contains(characterParser.getSelling(searchKey))) {
								pilist.put(id, mPInfo);
							}
						}
					}
				}
			}
		} else if (fenLei.equals("OftenUsedApp")) {
			// Walks Execute.getAppExecuteList in its order, matching by package name. The loop
			// stops once nine listed packages are found installed, counted whether or not they
			// pass the search.
			Map.Entry[] list = Execute.getAppExecuteList(context);
			if (list != null && list.length > 0) {
				int count = 0;
				for (int i = 0; i < list.length; i++) {
					if (count > 8)
						break;
					String key = list[i].getKey().toString();
					for (int j = 0; j < hash.size(); j++) {
						com.garnetor.mobiletool.SystemInfo.PInfo mPInfo = (com.garnetor.mobiletool.SystemInfo.PInfo) hash.get(j);
						if (key.equals(mPInfo.pname)) {
							if (TextUtils.isEmpty(searchKey)) {
								pilist.put(mPInfo.pname, mPInfo);
							} else {
								if (characterParser.getSelling(mPInfo.appname).contains(characterParser.getSelling(searchKey))) {
									pilist.put(mPInfo.pname, mPInfo);
								}
							}
							count++;
							break;
						}
					}

				}
			}
		} else {
			if (Setting.AppList != null && Setting.AppList.get(fenLei) != null) {
				String applist = Setting.AppList.get(fenLei).toString();
				applist = applist.trim();
				// Only comma pieces that contain both ":" and "^" are app entries; this skips the
				// empty pieces left by leading and trailing commas.
				String[] _temp = applist.split(",");
				for (String _packageName : _temp) {
					if (_packageName.contains(":") && _packageName.contains("^")) {
						for (int j = 0; j < hash.size(); j++) {
							String id = (String) hash.getKey(j);
							id = id.trim();
							com.garnetor.mobiletool.SystemInfo.PInfo mPInfo = (com.garnetor.mobiletool.SystemInfo.PInfo) hash.get(j);
							if (id.equals("")) {

							} else {
								// The first installed app whose id followed by "^" occurs in the
								// piece ends the inner loop, whether or not it passes the search.
								if (_packageName.contains(id + "^")) {
									if (TextUtils.isEmpty(searchKey)) {
										pilist.put(id, mPInfo);
										break;
									} else {
										if (characterParser.getSelling(mPInfo.appname).contains(characterParser.getSelling(searchKey))) {
											pilist.put(id, mPInfo);
										}
									}
									break;
								}
							}
						}
					}
				}
			}
		}
		return pilist;
	}

	private void FirstSmartSort() {
		SmartSort(true);
	}

	/**
	 * With first set to true, the web sort runs at once; otherwise the user confirms it in a
	 * dialog. On success, both paths reload with an empty search key.
	 */
	public void SmartSort(boolean first) {
		isFirst = first;
		if (first) {
			SmartSort(new CallBack() {
				public void callBack(Object obj) {
					initData("",false);
				}
			}, context, first);
		} else {
			// This branch only runs when first is false, so the message is always ex_auto_sort.
			new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(first ? R.string.ex_auto_sort_first : R.string.ex_auto_sort)).setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SmartSort(new CallBack() {
						public void callBack(Object obj) {
							initData("",false);
						}
					}, context, isFirst);
				}
			}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		}
	}

	/**
	 * Sends every installed package to the sort service and rebuilds AppList from the answer.
	 * isAuto adds the username to the request. On failure, an automatic run still loads the lists,
	 * while a manual run shows the success tip only when the sort worked.
	 */
	public void SmartSort(final CallBack call, final Context context, final boolean isAuto) {
		NoSortHashtable hash = SystemInfo.listPackages(context);
		String content = "";
		if (hash != null) {
			for (int i = 0; i < hash.size(); i++) {
				com.garnetor.mobiletool.SystemInfo.PInfo mPInfo = (com.garnetor.mobiletool.SystemInfo.PInfo) hash.get(i);
				if (mPInfo != null) {
					// Each app adds "pname:appname,", so content ends with a comma.
					content += mPInfo.pname + ":" + mPInfo.appname + (i < hash.size() ? "," : "");
				}
			}
		}
		String url = Setting.WebRoot + "api/GetSortedAppsList.aspx";
		Map<String, Object> mEntity = new HashMap<String, Object>();
		mEntity.put("isenglish", Setting.IsEnglish);
		mEntity.put("package", content);
		if (isAuto)
			mEntity.put("username", Setting.getUserInfo(context).UserName);
		// The progress dialog is shown only when the window has a top menu; each callback hides it
		// if it exists.
		if (mInstalledAppsWnd.hasTopMenu) {
			mProgressHelper = new ProgressHelper();
			mProgressHelper.showProgress(context, context.getString(R.string.tips_appsort), false);
		}
		NetworkUtils.goNetWork(context, url, mEntity, String.class, false, new NetworkUtils.NetworkResult<String>() {

			@Override
			public void onStart(String url) {

			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum status, String url, String msg) {
				if (mProgressHelper != null) {
					mProgressHelper.hideProgress();
				}
				// Needed because initData() set isRefreshing before it called FirstSmartSort.
				isRefreshing = false;
				// A failed first sort still loads the apps, under the sorts kept so far.
				if (isAuto)
					initData("", false);
			}

			@Override
			public void onSuccess(String url, String result) {
				try {
					// The answer holds sort elements, each with a name attribute and text that
					// lists packages. Every installed app whose pname occurs in that text joins
					// the sort.
					XmlDom xml = new XmlDom(result);
					StringBuffer mStringBuffer = new StringBuffer("");
					List<XmlDom> list = xml.tags("sort");
					// An answer with no sort is no sort answer; it fails below and leaves the sorts as they are
					if (list.isEmpty())
						throw new IllegalStateException("no sort in the answer");
					NoSortHashtable hashPackages = SystemInfo.listPackages(context);
					for (XmlDom listSortInfo : list) {
						String SortName = listSortInfo.attr("name");
						String SortInfo = listSortInfo.text();
						// Names matching the literal or the MenuOtherApp and OftenUsedApp strings
						// are skipped, because getList adds those two slots itself.
						if (SortName.equals("其他") || SortName.equals(context.getString(R.string.MenuOtherApp)) || SortName.equals(context.getString(R.string.OftenUsedApp)))
							continue;
						// Builds the stored format: "name^," then "pname:cname^," for each app,
						// then "|". Example: a sort Games with one app gives "Games^,p:c^,|".
						mStringBuffer.append(SortName + "^" + ",");
						for (int i = 0; i < hashPackages.size(); i++) {
							com.garnetor.mobiletool.SystemInfo.PInfo mPInfo = (com.garnetor.mobiletool.SystemInfo.PInfo) hashPackages.get(i);
							if (SortInfo.contains(mPInfo.pname)) {
								mStringBuffer.append(mPInfo.pname + ":" + mPInfo.cname + "^" + ",");
							}
						}
						mStringBuffer.append("|");
						// AppList is emptied here and refilled by Setting.InitApplist from the
						// string saved below.
						Setting.AppList.clear();
					}
					SharedPreferencesUtils.SetConfig(context, "AppList", mStringBuffer.toString());
					Setting.InitApplist(context);
					// Marks the first smart sort as done, so initData() takes the plain load path
					// from now on.
					Setting.SetConfig(context, "AppsFirstSmartSortAlert", true);
					if (Launcher.getInstance(context).getOneMinusControl() != null)
						Launcher.getInstance(context).getOneMinusControl().hasLoadSortApps = true;
					// Only a manual run by a logged-in user uploads the new sorts.
					if (!isAuto && Setting.isLogined(context))
						saveConfig();
					if (call != null) {
						call.callBack("");
					}
					if (mProgressHelper != null) {
						mProgressHelper.hideProgress();
					}
					if (!isAuto)
						Setting.ShowMessage(context, context.getString(R.string.ex_auto_success));
				} catch (Exception e) {
					if (mProgressHelper != null) {
						mProgressHelper.hideProgress();
					}
					if (isAuto)
						initData("", false);
				}
			}

			@Override
			public void onStop(String url) {

			}
		});
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		NumColumns = (lp.width - Setting.int85 - Setting.int5) / Setting.int96;
		mRootView.setLayoutParams(lp);
		mListViewLeft.setLayoutParams(new LinearLayout.LayoutParams(Setting.int85, lp.height));
		line.setLayoutParams(new LinearLayout.LayoutParams(Setting.int5, lp.height));
		mListViewRight.setLayoutParams(new LinearLayout.LayoutParams(lp.width - Setting.int85 - Setting.int5, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (lp.width != this.lp.width || lp.height != this.lp.height) {
			this.lp = lp;
			initData(searchKey, true);
		}
		if (settingShortCut != null)
			settingShortCut.AdjustPosition(lp);
	}

	@Override
	public void destroy() {
		if (listAppTemp != null) {
			listAppTemp.clear();
			listAppTemp = null;
		}
		if (listKeys != null) {
			listKeys.clear();
			listKeys = null;
		}
		if (mAppsListAdapter != null) {
			mAppsListAdapter.destroy();
			mAppsListAdapter = null;
		}
		if (mListTextAdapter != null) {
			mListTextAdapter.destroy();
			mListTextAdapter = null;
		}
		mListViewRight = null;
		mAppsListAdapter = null;
		mListViewLeft = null;
		mListTextAdapter = null;
		mRootView = null;
		line = null;
		settingShortCut = null;
	}

	@Override
	public boolean isEditMode() {
		return settingShortCut != null;
	}

	@Override
	public void setEditMode(boolean edit) {
		if (!edit && settingShortCut != null) {
			getInstalledAppsWnd().removeView(settingShortCut);
			settingShortCut.FireCloseWindows();
			settingShortCut = null;
		}
	}

	@Override
	public void goSearch(String key) {
		searchKey = key;
		initData();
	}

	/**
	 * Right-list adapter over its own copy of listAppTemp: String items render as sort headers
	 * (type 1), and Pinfos items render as icon rows (type 2). The header border drawables are
	 * sized to lp.width and rebuilt on each update.
	 */
	public class AppsListAdapter extends MyBaseAdapter {
		private List<Object> list = new ArrayList<Object>();
		private Context context;
		private int width;
		Drawable right;
		Drawable top;
		Drawable top_transparent;
		Drawable buttom;

		private AppsListAdapter(Context context) {
			this.context = context;
			// Side length of each square icon.
			this.width = Setting.int56;
			right = this.context.getResources().getDrawable(R.drawable.bg_down);
			right.setBounds(0, 0, Setting.int25, Setting.int25);
			top = this.context.getResources().getDrawable(R.drawable.bg_line_big);
			top.setBounds(0, 0, lp.width, Setting.int5);
			top_transparent = this.context.getResources().getDrawable(R.drawable.transparent);
			top_transparent.setBounds(0, 0, lp.width, Setting.int5);
			buttom = this.context.getResources().getDrawable(R.drawable.bg_line_normal);
			buttom.setBounds(0, 0, lp.width, Setting.int2);
			// With a custom background, the header's top and bottom borders are drawn faint.
			if (Setting.hasSetBackground) {
				top.setAlpha(50);
				buttom.setAlpha(50);
			}
		}

		public void update(List<Object> listAppTemp) {
			if (list != null) {
				list.clear();
				list.addAll(listAppTemp);
			}
			right = context.getResources().getDrawable(R.drawable.bg_down);
			right.setBounds(0, 0, Setting.int25, Setting.int25);
			top = context.getResources().getDrawable(R.drawable.bg_line_big);
			top.setBounds(0, 0, lp.width, Setting.int5);
			top_transparent = context.getResources().getDrawable(R.drawable.transparent);
			top_transparent.setBounds(0, 0, lp.width, Setting.int5);
			buttom = context.getResources().getDrawable(R.drawable.bg_line_normal);
			buttom.setBounds(0, 0, lp.width, Setting.int2);
			if (Setting.hasSetBackground) {
				top.setAlpha(50);
				buttom.setAlpha(50);
			}
			this.notifyDataSetChanged();
		}

		public void destroy() {
			if (list != null) {
				list.clear();
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getViewTypeCount() {
			// The types returned by getItemViewType (1 and 2) must stay below this count.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			if (list.get(position) instanceof String) {
				return 1;
			} else {
				return 2;
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 1) {
				convertView = getViewKey(position, convertView);
			} else if (getItemViewType(position) == 2) {
				convertView = getViewContent(position, convertView);
			}
			return convertView;
		}

		@SuppressWarnings("deprecation")
		private View createItem(ViewHolder h) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			FontedTextView tv = new FontedTextView(context);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextColor(Color.DKGRAY);
			tv.setTextSize(Setting.RatioFont(12));
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, width);
			lps.gravity = Gravity.CENTER_HORIZONTAL;
			item.addView(iv, lps);
			lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.gravity = Gravity.CENTER_HORIZONTAL;
			lps.topMargin = Setting.int5;
			item.addView(tv, lps);
			ViewItemHolder vih = new ViewItemHolder();
			vih.iv = iv;
			vih.tv = tv;
			vih.view = item;
			item.setGravity(Gravity.CENTER);
			h.list.add(vih);
			item.setBackgroundResource(R.drawable.touch_bg);
			return item;
		}

		@SuppressWarnings("deprecation")
		private View getViewContent(int position, View convertView) {
			final Pinfos infos = (Pinfos) list.get(position);
			ViewHolder h = null;
			if (convertView == null) {
				h = new ViewHolder();
				h.list = new ArrayList<ViewItemHolder>();
				LinearLayout line = new LinearLayout(context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				View view = null;
				for (int i = 0; i < NumColumns; i++) {
					view = createItem(h);
					line.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				}
				line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				line.setGravity(Gravity.CENTER_HORIZONTAL);
				line.setPadding(0, Setting.int10, 0, Setting.int10);
				line.setTag(h);
				convertView = line;
			} else {
				h = (ViewHolder) convertView.getTag();
				if (h.list.size() != NumColumns) {
					h.list = new ArrayList<ViewItemHolder>();
					LinearLayout line = new LinearLayout(context);
					convertView = line;
					line.setOrientation(LinearLayout.HORIZONTAL);
					View view = null;
					for (int i = 0; i < NumColumns; i++) {
						view = createItem(h);
						line.addView(view, new LinearLayout.LayoutParams(0, Setting.int110, 1f));
					}
					line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					line.setGravity(Gravity.CENTER_HORIZONTAL);
					convertView.setTag(h);
				}
			}
			if (infos != null && infos.pInfos != null) {
				// Cells beyond this row's apps become invisible rather than gone, so a short last
				// row keeps the same column widths.
				for (int i = 0; i < NumColumns; i++) {
					if (infos.pInfos.size() > i) {
						final com.garnetor.mobiletool.SystemInfo.PInfo item = infos.pInfos.get(i);
						final ViewItemHolder vih = h.list.get(i);
						vih.iv.setImageBitmap(BitmapLoader.getInstance(context).showCacheBitmap(item.pname, item.cname));
						vih.tv.setText(item.appname);
						vih.view.setVisibility(View.VISIBLE);
						vih.view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								click(item, infos.key);
							}
						});
						vih.view.setOnLongClickListener(new View.OnLongClickListener() {
							public boolean onLongClick(View v) {
								// A long press goes to the window with the app and its sort key.
								getInstalledAppsWnd().longClick(item, infos.key);
								return true;
							}
						});
					} else {
						ViewItemHolder vih = h.list.get(i);
						vih.view.setVisibility(View.INVISIBLE);
					}
				}
			}
			return convertView;
		}

		/**
		 * An item whose pname is "a" opens the picker for its sort instead of launching. Any other
		 * item saves the search key and starts the app. Any exception shows OpenAppError.
		 */
		public void click(com.garnetor.mobiletool.SystemInfo.PInfo item, String key) {
			try {
				if (item != null && item.pname != null && item.pname.equals("a")) {
					currentSort = key;
					AddOrMoveApp();
				} else {
					getInstalledAppsWnd().saveSearchKey();
					Execute.ExcuteApp(context, item.pname, item.cname);
				}
			} catch (Exception e) {
				Setting.ShowMessage(context, context.getString(R.string.OpenAppError));
			}
		}

		@SuppressWarnings("deprecation")
		private View getViewKey(final int position, View convertView) {
			final String key = (String) list.get(position);
			FontedTextView tv = null;
			View view = null;
			if (convertView == null) {
				tv = new FontedTextView(context);
				tv.setCompoundDrawablePadding(Setting.int15);
				tv.setGravity(Gravity.LEFT);
				tv.setPadding(Setting.int10, 0, Setting.int10, 0);
				tv.setTextSize(Setting.RatioFont(14));
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				tv.setBackgroundResource(R.drawable.touch_bg);
				view = tv;
			} else {
				view = convertView;
				tv = (FontedTextView) view;
			}
			tv.setCompoundDrawables(null, key.equals("OftenUsedApp") ? top_transparent : top, key.equals("OtherApp") ? null : right, buttom);
			// The leading spaces indent the header text.
			tv.setText("    " + (!TextUtils.isEmpty(key) && key.equals("OftenUsedApp") ? context.getString(R.string.OftenUsedApp) : (!TextUtils.isEmpty(key) && key.equals("OtherApp") ? context.getString(R.string.MenuOtherApp) : key)));
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A header tap sets currentSort and opens the sort menu, except for OtherApp.
					currentSort = key;
					if (key.equals("OtherApp"))
						return;
					ShowSortMenu(currentSort);
				}
			});
			return view;
		}

		private class ViewHolder {
			List<ViewItemHolder> list;
		}

		private class ViewItemHolder {
			ImageView iv;
			TextView tv;
			LinearLayout view;
		}

	}

	/**
	 * One right-list row: the sort key and up to NumColumns apps.
	 */
	public static class Pinfos {
		public String key;
		public List<com.garnetor.mobiletool.SystemInfo.PInfo> pInfos;
	}

	/**
	 * One left-list entry: the sort key and its app count, which during a search counts only
	 * matches.
	 */
	public static class SortInfo {
		public String key;
		public int size;
	}

	public ListView getListViewLeft() {
		return mListViewLeft;
	}

	/**
	 * Current search text, set by goSearch. When it is empty, every app is listed.
	 */
	public String searchKey;

}
