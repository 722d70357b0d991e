/*
 * Fills a drawer grid with installed apps. It loads them on a pool thread, sorts them by first
 * install time and filters them by name or by characterParser.getSelling text. initView must run
 * before initData, AdjustPosition or sort, because those use the grid, root view and adapter that
 * initView creates. The worker thread replaces and sorts the shared apps list, then posts the
 * adapter update to the handler so views are touched on the handler's thread. A search reaches
 * filterData through goSearch.
 */
package com.jallaren;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.mobiletool.SystemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 启动器上的抽屉中装载程序的容器
 */
public class VerticalPagedViewController extends BaseAppsControll implements
		View.OnClickListener {

	private GridView mVerticalPagedView;
	private PinYinSortGroupMemberAdapter adapter;
	private ArrayList<SystemInfo.PInfo> apps;
	Resources mResources;
	private GridView mRootView;
	/**
	 * Chooses the sort direction: false puts the earliest installs first, true puts the newest
	 * first.
	 */
	boolean isBefore;
	public VerticalPagedViewController(Context context,Handler handler,AbsoluteLayout.LayoutParams lp,InstalledAppsWnd installedAppsWnd){
		super(context, handler, lp, installedAppsWnd);
	}
	public VerticalPagedViewController(Context context,Handler handler,AbsoluteLayout.LayoutParams lp,InstalledAppsWnd installedAppsWnd,boolean isBefore){
		super(context, handler, lp, installedAppsWnd);
		this.isBefore = isBefore;
	}

	/**
	 * Keeps an app if its trimmed name contains the filter, or if its getSelling form contains the
	 * getSelling form of the filter. A null or empty filter shows the whole list again. Before
	 * initView there is no adapter, so the call does nothing.
	 */
	public void filterData(String filterStr) {
		if (adapter == null) {
			return;
		}
		if (null != filterStr) {
			filterStr = filterStr.replace(" ", "");
			filterStr = filterStr.replaceAll("\\s*", "");
		}
		List<SystemInfo.PInfo> filterDateList = new ArrayList<SystemInfo.PInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			// Hands the adapter the apps list itself rather than a filtered copy.
			filterDateList = apps;
		} else {
			for (int i = 0; i < apps.size(); i++) {
				SystemInfo.PInfo sortModel = apps.get(i);
				String name = sortModel.appname.toString();
				name = name.trim();
				int serachIndex = name.indexOf(filterStr.toString());
				String sel = characterParser.getSelling(name);
				String selfilter = characterParser.getSelling(filterStr);
				int selIndex = sel.indexOf(selfilter);
				if (serachIndex != -1 || selIndex != -1) {
					filterDateList.add(sortModel);
				}
			}
		}

		adapter.updateListView(filterDateList, lp);
	}

	/**
	 * Orders apps by PackageInfo.firstInstallTime, read from the PackageManager for each compared
	 * pair. If either package lookup throws, for example because the app is gone, the pair
	 * compares as equal.
	 */
	public class InstallTimeComparator implements Comparator<SystemInfo.PInfo> {

		private PackageManager mPackageManager;

		InstallTimeComparator(PackageManager mPackageManager) {
			this.mPackageManager = mPackageManager;
		}

		@Override
		public int compare(SystemInfo.PInfo r1, SystemInfo.PInfo r2) {
			String pkName1 = r1.pname;
			String pkName2 = r2.pname;
			long diff = 0;
			int result = 0;
			try {

				PackageInfo p1 = mPackageManager.getPackageInfo(pkName1, 0);
				PackageInfo p2 = mPackageManager.getPackageInfo(pkName2, 0);
				diff = p1.firstInstallTime - p2.firstInstallTime;
				// The sign of the long difference is mapped to ±1 rather than cast to int, so a
				// gap larger than the int range cannot wrap. For example, times 100 and 200 give
				// diff -100, which yields -1 (older first) when isBefore is false and 1 when it is
				// true.
				if (!isBefore) {
					if (diff > 0) {
						result = 1;
					} else if (diff < 0) {
						result = -1;
					}
				} else {
					if (diff > 0) {
						result = -1;
					} else if (diff < 0) {
						result = 1;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			return result;

		}

	}

	/**
	 * Runs on the worker thread that initData starts, and sorts apps in place. If sorting throws,
	 * the exception is swallowed and the list is shown in load order. The adapter update is posted
	 * to the handler, so it runs there and not on the worker.
	 */
	private void sort() {
		try {
			Collections.sort(apps,
					new InstallTimeComparator(context.getPackageManager())); // 按安装时间排序
		} catch (Exception e) {
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.updateListView(apps,lp);
			}
		});
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		mRootView.setLayoutParams(lp);
		if (adapter != null) {
			mVerticalPagedView.setNumColumns(lp.width / Setting.int96);
			adapter.updateListView(apps, lp);
		}
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void destroy() {
		// Drops only the app list; the views and the adapter stay.
		apps = null;
	}

	@Override
	public void initView() {
		// apps starts as an empty list when unset, so the adapter has a list to show before
		// initData delivers data.
		mRootView = (GridView) View.inflate(context,
				R.layout.fos_vertical_apps_customize_pane, null);
		mVerticalPagedView = (GridView) mRootView
				.findViewById(R.id.apps_customize_grid_content);
		if (apps == null) {
			apps = new ArrayList<SystemInfo.PInfo>();
		}
		mVerticalPagedView.setNumColumns(lp.width / Setting.int96);
		adapter = new PinYinSortGroupMemberAdapter(context, apps, lp,VerticalPagedViewController.this);
		mVerticalPagedView.setAdapter(adapter);
		mVerticalPagedView.setSelector(R.color.transparent);
		mVerticalPagedView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Passes null as the second argument. Returning true consumes the long
						// press, so no item click follows it.
						SystemInfo.PInfo appinfo = (SystemInfo.PInfo) adapter.getItem(position);
						if (appinfo != null)
							getInstalledAppsWnd()
									.longClick(appinfo, null);
						return true;
					}
				});
		mVerticalPagedView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saves the search key before launching the app.
				getInstalledAppsWnd().saveSearchKey();
				SystemInfo.PInfo appinfo = (SystemInfo.PInfo) adapter.getItem(position);
				Execute.ExcuteApp(context, appinfo.pname, appinfo.cname);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initData() {
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				// Replaces apps with a freshly read list on the pool thread, then sorts and
				// publishes it.
				apps = com.garnetor.mobiletool.SystemInfo.listPackagesList(context);
				sort();
			}
		});
	}
	@Override
	public void goSearch(String input) {
		filterData(input);
	}
}
