/*
 * Lets the user pick installed apps and built-in function entries to place on the launcher
 * desktop, shown as two checkbox grids in a window with Confirm, Help and Cancel buttons. The
 * constructor lays out the views, then posts a message back to its own thread whose handler fills
 * both grids, leaving out anything the launcher's installed-app string already names. Checkbox
 * clicks record row positions in two shared lists, in click order. On Confirm those positions are
 * turned into one entry string that goes to the launcher if it has enough vacant cells.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.control.CustomCheckBox;
import com.jallaren.control.CustomTextView;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.WindowButton;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;
import com.garnetor.mobiletool.SystemInfo.PInfo;
import com.jallaren.Setting.Rect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Window position and size come from the AbsoluteLayout parameters; every child is placed by
 * absolute coordinates derived from them.
 */
public class SettingDesktopIcon extends SuperWindow {

	private Context context;
	private TextView labelTitle;
	private TextView labelFunctionMenu;
	private GridView lvApp;
	private GridView lvFunctionMenu;
	private WindowButton buttonLogin;
	private WindowButton buttonHelp;
	private WindowButton buttonCancel;
	/**
	 * Installed apps not yet found in apps, keyed "package:class" with PInfo values; grid
	 * positions index into this table.
	 */
	private NoSortHashtable listApp;
	private String DesktopMenuList = "";
	/**
	 * Positions in listApp of checked apps, stored as decimal strings such as "3", in the order
	 * they were checked.
	 */
	private List<String> cbsApplicaton = new ArrayList<String>();
	/**
	 * Positions in listFunctionMenu of checked function entries, as decimal strings, in check
	 * order.
	 */
	private List<String> cbsFunction = new ArrayList<String>();
	/**
	 * Each map holds a "Code" and a "Name" string; it is only appended to, once per UpdateData
	 * run.
	 */
	private List<Map<String, Object>> listFunctionMenu = new ArrayList<Map<String, Object>>();
	private Rect rcWnd;
	private Handler messageHandler;
	/**
	 * Launcher's installed-app string, used only for substring membership tests when filtering
	 * both grids.
	 */
	private String apps = "";
	/**
	 * One third of the height left after the title, labels, buttons and margins; the app grid gets
	 * two thirds, the function grid one.
	 */
	private int listHeight;

	/**
	 * Builds all views first and only then starts loading data, because the message handler fills
	 * grids that must already exist.
	 */
	@SuppressWarnings("deprecation")
	public SettingDesktopIcon(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		// With a height of 600 and the three Setting constants at 60, 30 and 10, this gives (600 -
		// 60 - 5 - 90 - 20) / 3 = 141, so the app grid is 282 tall.
		listHeight = (lp.height - Setting.int60 - 5 - Setting.int30 * 3
				- Setting.int10 * 2) / 3;
		labelTitle = Setting.AddTextView(context, this, Setting.GetText(context,
				"SelectDesktopIconTips"), 0, 0, lp.width, Setting.int40, true);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(14));
		Rect rcTitle = Setting.GetRect(labelTitle);

		lvApp = new GridView(context);
		// Integer division fixes the column count from the screen width, e.g. 480 / 160 gives 3
		// columns.
		lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvApp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On each press the launcher is told about a desktop click, with any failure
				// ignored, and the raw screen coordinates are stored in Setting for use elsewhere.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Launcher ln = Launcher.getInstance(context);
						ln.DesktopClick();
					} catch (Exception e) {

					}
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				// Returning false leaves the event unconsumed, so the grid still scrolls and
				// delivers clicks to its rows.
				return false;
			}
		});
		lvApp.setTag("lvApp");
		addView(lvApp, new AbsoluteLayout.LayoutParams(rcWnd.width,
				listHeight * 2, 0, rcTitle.bottom));
		Rect rcApp = Setting.GetRect(lvApp);

		labelFunctionMenu = Setting.AddTextView(context, this, Setting
				.GetText(context, "DeskFunctionList"), 0, rcApp.bottom,
				rcTitle.width, rcTitle.height, true);
		labelFunctionMenu.setTextColor(Color.BLACK);
		labelFunctionMenu.setTextSize(Setting.RatioFont(14));
		Rect rcFunctionMenu = Setting.GetRect(labelFunctionMenu);

		lvFunctionMenu = new GridView(context);
		lvFunctionMenu.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvFunctionMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Launcher ln = Launcher.getInstance(context);
						ln.DesktopClick();
					} catch (Exception e) {

					}
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		addView(lvFunctionMenu, new AbsoluteLayout.LayoutParams(rcWnd.width,
				listHeight, 0, rcFunctionMenu.bottom + Setting.int10));
		lvFunctionMenu.setTag("lvSelected");
		lvFunctionMenu.setVisibility(VISIBLE);

		// This first placement only serves to measure the button; all three buttons are moved to
		// their final spots below.
		buttonLogin = Setting.AddWindowButton(context, this,
				R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10,
				rcApp.bottom + 5);
		Rect rcLogin = Setting.GetRect(buttonLogin);
		buttonLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveDesktopInfo();
			}
		});

		buttonHelp = Setting
				.AddWindowButton(context, this, R.drawable.btn_help, Setting
						.GetText(context, "BtnHelp"), rcLogin.width * 2 + 10,
						rcLogin.top);
		Rect rcHelp = Setting.GetRect(buttonHelp);
		buttonHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting.ShowMessage(context, (Setting.GetText(context,
						"DesktopIconHelp")));
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close, Setting.GetText(context, "Cancel"),
				rcLogin.width * 3 + 10, rcLogin.top);
		Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting.CloseWindowInButton(context, v);
			}
		});

		// Centres the three buttons along the bottom edge: with width 480, buttons 100 wide and
		// int30 at 30, Confirm starts at (480 - 300 - 30) / 2 = 75.
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcLogin.width, rcLogin.height,
				(lp.width - rcLogin.width - rcHelp.width - rcCancel.width
						- Setting.int30) / 2, lp.height - rcLogin.height));
		rcLogin = Setting.GetRect(buttonLogin);
		buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcHelp.width, rcLogin.height, rcLogin.right + 10, rcLogin.top));
		// rcLogin now holds the Help rectangle, so Cancel is placed 10 pixels right of Help, not
		// of Confirm.
		rcLogin = Setting.GetRect(buttonHelp);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcLogin.height, rcLogin.right + 10,
				rcLogin.top));
		// Stretches the function grid to end int10 above the buttons: its top is the label bottom
		// plus 10, and its height is the button top minus the label bottom minus 20.
		lvFunctionMenu.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcLogin.top - rcFunctionMenu.bottom
						- Setting.int20, 0, rcFunctionMenu.bottom
						+ Setting.int10));
		// Data loading starts here, after every view the handler touches has been created.
		UpdateData();
	}

	/**
	 * Repeats the constructor's layout for new window bounds, reusing the button sizes already
	 * measured instead of creating views again.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		listHeight = (lp.height - Setting.int60 - 5 - Setting.int30 * 3
				- Setting.int10 * 2) / 3;
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				Setting.int40));
		Rect rcTitle = Setting.GetRect(labelTitle);
		lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,
				listHeight * 2, 0, rcTitle.bottom));
		Rect rcApp = Setting.GetRect(lvApp);

		labelFunctionMenu.setLayoutParams(Setting.CreateLayoutParams(0,
				rcApp.bottom, rcTitle.width, rcTitle.height));
		Rect rcFunctionMenu = Setting.GetRect(labelFunctionMenu);

		lvFunctionMenu.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);

		lvFunctionMenu.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcWnd.width, listHeight, 0, rcFunctionMenu.bottom
						+ Setting.int10));

		Rect rcLogin = Setting.GetRect(buttonLogin);
		Rect rcHelp = Setting.GetRect(buttonHelp);
		Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcLogin.width, rcLogin.height,
				(lp.width - rcLogin.width - rcHelp.width - rcCancel.width
						- Setting.int30) / 2, lp.height - rcLogin.height));
		rcLogin = Setting.GetRect(buttonLogin);
		buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcHelp.width, rcLogin.height, rcLogin.right + 10, rcLogin.top));
		rcLogin = Setting.GetRect(buttonHelp);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcLogin.height, rcLogin.right + 10,
				rcLogin.top));
		lvFunctionMenu.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcLogin.top - rcFunctionMenu.bottom
						- Setting.int20, 0, rcFunctionMenu.bottom
						+ Setting.int10));
	}

	/**
	 * The worker thread only sends an empty message; handleMessage then runs on the Looper of the
	 * thread that called this method, so the grids are filled on that thread after the constructor
	 * returns.
	 */
	private void UpdateData() {
		Looper mLooper = Looper.myLooper();
		messageHandler = new MessageHandler(mLooper);
		new Thread() {
			@Override
			public void run() {
				messageHandler.sendMessage(Message.obtain());
			}
		}.start();
	}

	/**
	 * With no function entries, the function label and grid are hidden and the app grid grows to
	 * half the window height, keeping its left and top.
	 */
	private void AdjustByFunctionMenu() {
		if (listFunctionMenu.size() <= 0) {
			lvFunctionMenu.setVisibility(INVISIBLE);
			labelFunctionMenu.setVisibility(INVISIBLE);
			Rect rcApp = Setting.GetRect(lvApp);
			lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcApp.width,
					rcWnd.height / 2, rcApp.left, rcApp.top));
			rcApp = Setting.GetRect(lvApp);
		}
	}

	/**
	 * Performs the whole data fill when the empty message arrives; any exception aborts the fill
	 * and leaves both grids without adapters.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				Launcher ln = Launcher.getInstance(context);
				apps = ln.QueryInstallApps();
				NoSortHashtable installedApps = SystemInfo.listPackages(context);
				listApp = new NoSortHashtable();
				String coName = "";
				for (int i = 0; i < installedApps.size(); i++) {
					String key = (String) installedApps.getKey(i);
					PInfo dp = (PInfo) installedApps.get(i);
					// Keys are expected to be "package:class"; a key without a colon throws here
					// and ends the whole fill through the outer catch.
					String pName = key.split(":")[0];
					String cName = key.split(":")[1];
					// For key "com.ex.app:com.ex.app.Main" the short form is "com.ex.app/.Main";
					// an app is shown only if this text does not occur anywhere in apps.
					coName = pName + "/" + cName.replace(pName, "");
					if (apps.indexOf(coName) == -1) {
						listApp.put(key, dp);
					}
				}
				// Must run after apps is assigned above, since the function list is filtered
				// against the same string.
				FillFunctionMenuList();
				lvApp.setAdapter(new ApplicationListAdapter(context, listApp));
				lvFunctionMenu.setAdapter(new FunctionMenuListAdapter(context,
						listFunctionMenu));
				// Runs last because it decides visibility from the now-filled listFunctionMenu.
				AdjustByFunctionMenu();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Copies each code and name from Setting.InitialDesktop() whose marker
	 * "android.wincustome.<code>;" is absent from apps, appending to listFunctionMenu in table
	 * order.
	 */
	private void FillFunctionMenuList() {
		NoSortHashtable InitDesktop = Setting.InitialDesktop();
		for (int i = 0; i < InitDesktop.size(); i++) {
			String key = (String) InitDesktop.getKey(i);
			String value = (String) InitDesktop.get(i);
			if (apps.indexOf("android.wincustome." + key + ";") == -1) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Code", key);
				map.put("Name", value);
				listFunctionMenu.add(map);
			}
		}
		// The table is cleared once copied; getView asks Setting.InitialDesktop() again whenever
		// it needs a code's icon path.
		InitDesktop.clear();
	}

	/**
	 * Rows show icon, checkbox and shortened name for each entry of listApp, by position.
	 */
	public class ApplicationListAdapter extends BaseAdapter {

		private NoSortHashtable list;

		public ApplicationListAdapter(Context context, NoSortHashtable listApp) {
			this.list = listApp;
		}

		@Override
		public int getCount() {
			return list.size();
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
			ViewHolder holder;
			// A new row is built only when no recycled view is given; otherwise its holder is read
			// back from the tag.
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				holder = new ViewHolder();

				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(android.graphics.Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int30, Setting.int50));
				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(android.graphics.Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(13));
				holder.txtName.setSingleLine();
				holder.txtName.setEllipsize(TruncateAt.END); // 分词显示省略号
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, Setting.int50));
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int45, Setting.int45));
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				convertView = myLayout1;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag carries the current position, so a recycled checkbox reports the row it now
			// shows, not the one it was built for.
			holder.cbSelect.setTag("" + position);
			// The listener is set before setChecked below, and setChecked does not fire click
			// listeners, so restoring state never changes cbsApplicaton.
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String pos = ((CheckBox) v).getTag().toString();
					if (((CheckBox) v).isChecked()) {
						cbsApplicaton.add(pos);
					} else {
						// pos is a String, so this removes the first equal string rather than the
						// element at that index.
						cbsApplicaton.remove(pos);
					}
				}
			});
			PInfo dp = (PInfo) list.get(position);
			holder.cbSelect.setChecked(cbsApplicaton.contains("" + position));
			// The name is cut by Setting.Substring with a limit of 10 and a ".." suffix; the view
			// also ellipsizes at its end.
			holder.txtName.setText(Setting.Substring(dp.appname, 10, ".."));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
			return convertView;
		}

		private class ViewHolder {
			CheckBox cbSelect;
			TextView txtName;
			ImageView icon;
		}
	}

	/**
	 * Same row layout and selection scheme as the app grid, but for listFunctionMenu and recorded
	 * in cbsFunction.
	 */
	public class FunctionMenuListAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;

		public FunctionMenuListAdapter(Context context,
				List<Map<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
			ViewHolder holder;
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				holder = new ViewHolder();

				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(android.graphics.Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int30, Setting.int50));
				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(android.graphics.Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(13));
				holder.txtName.setSingleLine();
				holder.txtName.setEllipsize(TruncateAt.END); // 分词显示省略号
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, Setting.int50));
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int45, Setting.int45));
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				convertView = myLayout1;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cbSelect.setTag("" + position);
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String pos = ((CheckBox) v).getTag().toString();
					if (((CheckBox) v).isChecked()) {
						cbsFunction.add(pos);
					} else {
						cbsFunction.remove(pos);
					}
				}
			});

			Map<String, Object> dp = list.get(position);
			holder.cbSelect.setChecked(cbsFunction.contains("" + position));
			// The label is the localized text looked up by the entry's code, not its stored Name.
			holder.txtName.setText(Setting.GetText(context, dp.get("Code")
					.toString()));
			String iconPath = Setting.getIconPath(Setting.InitialDesktop().get(
					dp.get("Code").toString()).toString());
			// Uses the icon file when it exists, else a drawable found by the lower-cased Name; an
			// OutOfMemoryError is swallowed, so a recycled row then keeps its earlier icon.
			try {
				File bitmapFile = new File(iconPath);
				if (bitmapFile.exists()) {
					holder.icon.setImageBitmap(BitmapFactory
							.decodeFile(iconPath));
				} else {
					int btnImgId = Setting.GetWindowsDrawableId(context, dp
							.get("Name").toString().toLowerCase());
					holder.icon.setImageBitmap(Setting.readBitMap(context,
							btnImgId));
				}
			} catch (OutOfMemoryError e) {
			}
			return convertView;
		}

		private class ViewHolder {
			CustomCheckBox cbSelect;
			TextView txtName;
			ImageView icon;
		}
	}

	/**
	 * Shows the checked apps with icon above name; each row resolves through cbsApplicaton into
	 * listApp, whatever list was passed in.
	 */
	public class SelectedListAdapter extends BaseAdapter {

		private List<String> list;

		public SelectedListAdapter(Context context, List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the listApp index parsed from the stored string, not a PInfo.
			return Setting.parseInt(cbsApplicaton.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.VERTICAL);
				myLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				holder.txtName = new CustomTextView(context);
				holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setSingleLine();
				holder.txtName.setEllipsize(TruncateAt.END); // 分词显示省略号
				holder.txtName.setTextSize(Setting.RatioFont(13));
				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, Setting.int50));
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int40, Setting.int40));
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				myLayout.addView(holder.icon);
				myLayout.addView(holder.txtName);
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setVisibility(VISIBLE);
			PInfo dp = (PInfo) listApp.get(Setting.parseInt(
					cbsApplicaton.get(position)));

			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
			holder.txtName.setText(dp.appname);
			return convertView;
		}

		private class ViewHolder {
			TextView txtName;
			ImageView icon;
		}
	}

	/**
	 * Turns both selections into one entry string, checks there are enough vacant desktop cells,
	 * then hands the string to the launcher and closes.
	 */
	private void SaveDesktopInfo() {
		DesktopMenuList = "";
		PInfo dp;
		Map<String, Object> ds;
		int count = 0;
		// Entries follow check order, since the lists grow as boxes are clicked, not grid order.
		for (int i = 0; i < cbsApplicaton.size(); i++) {
			dp = (PInfo) listApp.get(Setting.parseInt(cbsApplicaton
					.get(i)));
			// An app "com.ex.app" with class "com.ex.app.Main" adds
			// "favorite,com.ex.app,com.ex.app.Main:"; a function with code Mail and name mail adds
			// "fixshortcut,Mail,mail:".
			DesktopMenuList += "favorite," + dp.pname + "," + dp.cname + ":";
			count++;
		}
		String DesktopFunctionMenu = "";
		for (int i = 0; i < cbsFunction.size(); i++) {
			ds = listFunctionMenu.get(Setting
					.parseInt(cbsFunction.get(i)));
			DesktopFunctionMenu += "fixshortcut," + ds.get("Code").toString()
					+ "," + ds.get("Name").toString() + ":";
			count++;
		}

		try {
			Launcher ln = Launcher.getInstance(context);
			int vaCount = ln.getVacantCellsCount();
			// Two selections and one vacant cell show the shortage message with the vacant count
			// and return early, leaving the window open with selections kept.
			if (count > vaCount) {
				Setting.ShowMessage(
						context,
						context.getString(R.string.set_desktopicon_space_notenogth,
								vaCount));
				return;
			}

			// App entries always precede function entries in the string sent to the launcher.
			ln.DrawDeskIcons(DesktopMenuList + DesktopFunctionMenu);
		} catch (Exception e) {

		}
		// Reached after a launcher call succeeds or throws, so a failure inside the try still
		// closes the window.
		Close();
	}
}
