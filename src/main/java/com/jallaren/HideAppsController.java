/*
 * Shows hidden apps in a grid behind a gesture lock. initView builds the grid and its adapter.
 * initData either shows the lock dialog or, once unlocked, calls refresh, which loads the hidden
 * apps on a pool thread and posts the grid update to the handler. filterData (through goSearch)
 * narrows the shown list by name, and removeApps and AdjustPosition push changes to the adapter.
 * The shared apps list is set to null by destroy.
 */
package com.jallaren;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jallaren.control.GestureLock;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.mobiletool.SystemInfo.PInfo;

import java.util.ArrayList;
import java.util.List;

public class HideAppsController extends BaseAppsControll implements
		View.OnClickListener {
	private GridView mRootView;
	private GridView mVerticalPagedView;
	Resources mResources;
	private PinYinSortGroupMemberAdapter adapter;
	private ArrayList<PInfo> apps;
	/**
	 * Set after a successful unlock; while it is false, initData shows the lock dialog each time.
	 */
	private boolean isLocked = false;
	public HideAppsController(Context context, Handler handler,
			AbsoluteLayout.LayoutParams Lp, final InstalledAppsWnd appInstances) {
		super(context, handler, Lp, appInstances);
	}

	public void filterData(String filterStr) {
		if (adapter == null) {
			return;
		}
		if (filterStr != null) {
			// Removes spaces and then all other whitespace, so a query typed as "my app" is
			// searched as "myapp".
			filterStr = filterStr.replace(" ", "");
			filterStr = filterStr.replaceAll("\\s*", "");
		}
		List<PInfo> filterDateList = new ArrayList<PInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query restores the full list by handing the adapter the apps list itself.
			filterDateList = apps;
		} else {
			filterDateList.clear();
			for (PInfo pInfo : apps) {
				String appName = pInfo.appname.toString().trim();
				// Matches a substring of the trimmed app name, or the query's
				// characterParser.getSelling form inside the app name's form.
				if (appName.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(appName).indexOf(
								characterParser.getSelling(filterStr)) != -1) {
					filterDateList.add(pInfo);
				}
			}
		}
		adapter.updateListView(filterDateList,lp);
	}

	@Override
	public void initView() {
		mRootView = (GridView) View.inflate(context,R.layout.fos_vertical_apps_customize_pane,null);
		mVerticalPagedView = (GridView) mRootView.findViewById(R.id.apps_customize_grid_content);
		if (apps == null) {
			apps = new ArrayList<PInfo>();
		}
		adapter = new PinYinSortGroupMemberAdapter(context, apps, lp,this);
		// The column count is the layout width divided by Setting.int96 in integer division, so
		// any leftover width is dropped.
		mVerticalPagedView.setNumColumns(lp.width/Setting.int96);
		mVerticalPagedView.setAdapter(adapter);
		mVerticalPagedView.setSelector(R.color.transparent);
		mVerticalPagedView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						PInfo pInfo = (PInfo) adapter.getItem(position);
						getInstalledAppsWnd().longClick(pInfo, null);
						return true;
					}
				});
		mVerticalPagedView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The search key is saved before the app is launched by package and class
						// name.
						getInstalledAppsWnd().saveSearchKey();
						PInfo pInfo = (PInfo) adapter.getItem(position);
						Execute.ExcuteApp(context, pInfo.pname, pInfo.cname);
					}
				});
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void initData() {
		if(!isLocked){
			final CommonDialog builder = new CommonDialog(context)
			.setIconId(R.drawable.icon_alert)
			.setTitle(context.getString(R.string.LockHintTips))
			.isShowButton(false);
			context.getSharedPreferences("lock", Context.MODE_PRIVATE).getString("lock_key", null);
			GestureLock lockView = new GestureLock(context);
			lockView.setBackgroundColor(0x70000000);
			lockView.setOnUnLockListener(new EventPool().new OperateEventListener() {
				
				@Override
				public void Operate(EventPool.OperateEvent event) {
					// The dialog closes on any unlock event; a "cancel" parameter returns the apps
					// window to its initial mode and view instead of showing the list.
					builder.cancel();
					if (!event.getPara().equals("cancel")) {
						isLocked = true;
						refresh();
					}else{
						mInstalledAppsWnd.initMode();
						mInstalledAppsWnd.initView();
					}
				}
			});
			builder.setOnDialogCloseListener(new EventPool().new OperateEventListener() {
				
				@Override
				public void Operate(EventPool.OperateEvent event) {
					// Closing the dialog with "Close" also resets the window, so the list is not
					// shown without an unlock.
					if ("Close".equals(event.getPara())) {
						mInstalledAppsWnd.initMode();
						mInstalledAppsWnd.initView();
					}
				}
			});
			builder.setView(lockView);
			builder.setHeight(Setting.Ratio(500, false));
			builder.SetAutoCloseMode(false);
			builder.show();
		}else{
			refresh();
		}
	}
	private void refresh() {
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the UI thread; a null result becomes an empty list so the adapter
				// update gets a list.
				apps = com.garnetor.mobiletool.SystemInfo.listHideAppsList(context);
				if(apps == null){
					apps = new ArrayList<PInfo>();
				} 
				sort();
			}
		});
	}
	private void sort() {
		// Grid changes are posted through the handler after the background load rather than made
		// on the pool thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mVerticalPagedView.setNumColumns(lp.width/Setting.int96);//设置成GridView的列数量
				adapter.updateListView(apps, lp);
			}
		});
	}
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		// The stored lp is reused by later column counts and list updates.
		this.lp = lp;
		mRootView.setLayoutParams(lp);
		if(adapter != null){
			adapter.updateListView(apps, lp);
		}
	}
	@Override
	public void destroy() {
		// After this, removeApps does nothing until refresh loads the list again.
		apps = null;
	}
	@Override
	public void onClick(View arg0) {
		
	}
	public void removeApps(ArrayList<PInfo> fList) {
		if (apps == null) {
			return;
		}
		for (int i = 0; i < fList.size(); i++) {
			// Each given item is removed once by equals, so only its first occurrence goes.
			if (apps.contains(fList.get(i))) {
				apps.remove(fList.get(i));
			}
		}
		if (adapter != null) {
			adapter.updateListView(apps, lp);
		}
	}

	@Override
	public void goSearch(String filter) {
		filterData(filter);
		
	}


}
