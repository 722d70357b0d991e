/*
 * Shows a settings window where the user picks installed apps as shortcuts, puts them in order and
 * hands the result to a listener. Installed packages load on a worker thread into the upper grid,
 * one checkbox per app. Checking or unchecking an app edits SelectedAppList, a comma-separated
 * string of pname:cname^title entries. RedrawSelectedAppList parses that string into package
 * positions, which fill the lower grid and checkedIds. A checkbox in the lower grid sets
 * defaultApp, the entry that the move-left, move-right and remove buttons act on. Confirm sends
 * the current string to the listener set with setOnSelectedAppListener, Cancel sends "CloseEvent",
 * and both recycle the background bitmap.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.R;
import com.jallaren.Setting;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SettingShortCut extends SuperWindow {
	private GridView lvApp;
	private TextView labelApp;
	private TextView labelSelected;
	private GridView lvSelected;
	private WindowButton buttonPre;
	private WindowButton buttonBack;
	private WindowButton buttonDelete;
	private WindowButton buttonSave;
	private WindowButton buttonCancel;
	/**
	 * Holds the selection as comma-separated pname:cname^title entries and is the string Confirm
	 * sends. RedrawSelectedAppList rewrites it, keeping only entries that match an installed
	 * package, each entry once, each followed by a comma.
	 */
	private String SelectedAppList = "";
	private ImageButton windowBg;
	private Setting.Rect rcWnd;
	private NoSortHashtable listApp;
	/**
	 * Holds positions in SystemInfo.listPackages, stored as strings, in the same order as the
	 * entries of SelectedAppList; it backs the lower grid.
	 */
	private List<String> cbsApplicaton = new ArrayList<String>();
	/**
	 * Index into SelectedAppList.split(",") that move and remove act on. It is reset to 0 on each
	 * reload and each add, so with nothing picked the first entry is the target.
	 */
	private int defaultApp = 0;
	private EventPool.OperateEventListener mic;
	/**
	 * Holds the checked positions of the upper grid wrapped in commas, e.g. ",3,12,", so a lookup
	 * of ",1," cannot match inside ",12,".
	 */
	private String checkedIds = ",";
	/**
	 * Position of the lower-grid cell drawn checked, or -1 for none; the move buttons shift it
	 * along with the moved entry.
	 */
	private int selectedIndex = -1;
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * Background image owned by this window; it is recycled before being replaced and again on
	 * close.
	 */
	private Bitmap bmp;
	private Context context;

	/**
	 * Order matters: rcWnd must exist before AddAppPage sizes the views, and AddAppPage must
	 * create both grids before RedrawAppList's handler fills them. apps is the starting selection
	 * string.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public SettingShortCut(Context context, AbsoluteLayout.LayoutParams lp,
			String apps) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		this.lp = lp;
		rcWnd = Setting.GetRect(lp);
		windowBg = Setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width,
				rcWnd.height);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);
		AddAppPage();
		// On a press, records the raw touch point in Setting.MouseX/MouseY and notifies the
		// launcher of a desktop click, ignoring any failure; returning false lets the touch go on
		// to normal handling.
		windowBg.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
				}
				return false;
			}
		});
		// Being clickable makes the window consume touches in its own onTouchEvent, after the
		// listener below has saved the touch point.
		this.setClickable(true);
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		// The starting selection is stored here but only parsed once the package list has loaded,
		// inside RedrawAppList's handler.
		SelectedAppList = apps;
		RedrawAppList();
		SetBackground();
	}

	/**
	 * Repeats the layout of AddAppPage for new bounds: label, upper grid at half the window
	 * height, second label, lower grid taking the rest, then the button row.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,
				rcWnd.height));
		labelApp.setLayoutParams(Setting.CreateLayoutParams(0, Setting.int10,
				rcWnd.width, Setting.int40));
		Setting.Rect rcLabelApp = Setting.GetRect(labelApp);
		// Integer division: e.g. a 1080 screen width with a 300 column width gives 3 columns.
		lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcWnd.height / 2, 0, rcLabelApp.bottom));
		Setting.Rect rcApp = Setting.GetRect(lvApp);
		labelSelected.setLayoutParams(Setting.CreateLayoutParams(0,
				rcApp.bottom, rcLabelApp.width, rcLabelApp.height));
		Setting.Rect rcLabelSelected = Setting.GetRect(labelSelected);
		lvSelected.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		// The lower grid's height is what remains after the upper grid, both labels and the bottom
		// band; e.g. height 1000, upper grid 500, labels 40 gives 1000-60-500-80 = 360.
		lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcWnd.height - Setting.int60 - rcApp.height
						- rcLabelSelected.height * 2, 0, rcLabelSelected.bottom));
		Setting.Rect rcSave = Setting.GetRect(buttonSave);
		Setting.Rect rcPre = Setting.GetRect(buttonPre);
		Setting.Rect rcBack = Setting.GetRect(buttonBack);
		Setting.Rect rcDelete = Setting.GetRect(buttonDelete);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		// The row's left edge is half the width left over after the five button widths and seven
		// int10 gaps; e.g. width 800, buttons 100 wide, int10 = 10 gives (800-500-70)/2 = 115.
		int buttonCount = 7;
		buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSave.width,
				rcSave.height,
				(lp.width - rcSave.width - rcPre.width - rcBack.width
						- rcDelete.width - rcCancel.width - Setting.int10
						* buttonCount)
						/ 2, rcWnd.height - Setting.int70));
		// Each following button goes int10 to the right of the one just placed, on the same top,
		// so rcSave is read again after every placement.
		rcSave = Setting.GetRect(buttonSave.getLayoutParams());
		buttonPre.setLayoutParams(new AbsoluteLayout.LayoutParams(rcPre.width,
				rcSave.height, rcSave.right + Setting.int10, rcSave.top));
		rcSave = Setting.GetRect(buttonPre);
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,
				rcSave.height, rcSave.right + Setting.int10, rcSave.top));
		rcSave = Setting.GetRect(buttonBack);
		buttonDelete.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcDelete.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(buttonDelete);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(buttonCancel);
	}

	/**
	 * Recycles any previous bitmap, then loads one sized to the window from config and shows it on
	 * windowBg.
	 */
	private void SetBackground() {
		if (bmp != null)
			bmp.recycle();
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg",
				rcWnd.width, rcWnd.height);
		windowBg.setImageBitmap(bmp);
	}

	/**
	 * Builds the children top to bottom, reading each view's rect back with Setting.GetRect to
	 * place the next one, so the order of these steps sets the layout.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void AddAppPage() {
		labelApp = Setting.AddTextView(context, this,
				Setting.GetText(context, "AddShortcutApps"), 0, Setting.int10,
				rcWnd.width, Setting.int40);
		labelApp.setTextColor(Color.BLACK);
		labelApp.setGravity(Gravity.LEFT | Gravity.CENTER);
		Setting.Rect rcLabelApp = Setting.GetRect(labelApp);

		lvApp = new GridView(context);
		lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvApp.setTag("lvApp");
		// As on the background, a press notifies the launcher and records the point; returning
		// false keeps scrolling and item handling working.
		lvApp.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		this.addView(lvApp, new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcWnd.height / 2, 0, rcLabelApp.bottom));
		Setting.Rect rcApp = Setting.GetRect(lvApp);
		labelSelected = Setting.AddTextView(context, this,
				Setting.GetText(context, "SelectedShortcuts"), 0, rcApp.bottom,
				rcLabelApp.width, rcLabelApp.height);
		labelSelected.setTextColor(Color.BLACK);
		labelSelected.setGravity(Gravity.LEFT | Gravity.CENTER);
		Setting.Rect rcLabelSelected = Setting.GetRect(labelSelected);
		lvSelected = new GridView(context);
		lvSelected.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		lvSelected.setTag("lvSelected");
		lvSelected.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Setting.GetLauncher(context).DesktopClick();
					} catch (Exception e) {
					}
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		this.addView(lvSelected, new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcWnd.height - Setting.int60 - rcApp.height
						- rcLabelSelected.height * 2, 0, rcLabelSelected.bottom));
		Setting.Rect rcSelected = Setting.GetRect(lvSelected);
		// Confirm is added first because its width sets the provisional x of the other buttons;
		// every button is moved again below.
		buttonSave = Setting.AddWindowButton(context, this,
				R.drawable.btn_save, Setting.GetText(context, "Confirm"),
				Setting.int10, rcSelected.bottom);
		Setting.Rect rcSave = Setting.GetRect(buttonSave);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveDesktopInfo();
			}
		});
		buttonPre = Setting.AddWindowButton(
				context,
				this,
				R.drawable.previous,
				Setting.GetText(context, "MoveLeft"),
				rcSave.width * 2
						+ Setting.int10, rcSave.top);
		Setting.Rect rcPre = Setting.GetRect(buttonPre);
		buttonPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveLeft();
			}
		});
		buttonBack = Setting.AddWindowButton(
				context,
				this,
				R.drawable.next,
				Setting.GetText(context, "MoveRight"),
				rcSave.width * 2
						+ Setting.int10, rcSave.top);
		Setting.Rect rcBack = Setting.GetRect(buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveRight();
			}
		});
		buttonDelete = Setting.AddWindowButton(
				context,
				this,
				R.drawable.btn_back,
				Setting.GetText(context, "Remove"),
				rcSave.width * 2
						+ Setting.int10, rcSave.top);
		Setting.Rect rcDelete = Setting.GetRect(buttonDelete);
		buttonDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RemoveApp();
			}
		});
		buttonCancel = Setting.AddWindowButton(
				context,
				this,
				R.drawable.btn_close,
				Setting.GetText(context, "Cancel"),
				rcSave.width * 3
						+ Setting.int10, rcSave.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel notifies the listener with the fixed "CloseEvent" string instead of a
				// selection.
				EventPool.OperateManager manager = (new EventPool()).new OperateManager();
				manager.addOperateListener(mic);
				manager.fireOperate("CloseEvent");
				FireCloseWindows();
			}
		});
		// Center the row of buttons horizontally near the bottom of the window
		buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSave.width,
				rcSave.height,
				(lp.width - rcSave.width - rcPre.width - rcBack.width
						- rcDelete.width - rcCancel.width - Setting.int10 * 5) / 2,
				rcWnd.height - Setting.int70));
		// Here five gaps are counted: e.g. width 800, five 100-wide buttons and int10 = 10 start
		// the row at (800-500-50)/2 = 125. rcSave now holds that placed rect for chaining.
		rcSave = Setting.GetRect(buttonSave.getLayoutParams());
		buttonPre.setLayoutParams(new AbsoluteLayout.LayoutParams(rcPre.width,
				rcSave.height, rcSave.right + Setting.int10, rcSave.top));
		rcSave = Setting.GetRect(buttonPre);

		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,
				rcSave.height, rcSave.right + Setting.int10, rcSave.top));
		rcSave = Setting.GetRect(buttonBack);
		buttonDelete.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcDelete.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(buttonDelete);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(buttonCancel);
	}

	/**
	 * Wrapping the string in commas and collapsing ",," means e.g. "a^A,b^B" splits to ["", "a^A",
	 * "b^B"]; the empty piece is skipped.
	 */
	private void RedrawSelectedAppList(String strSelectedApp) {
		String[] arrSelectedApp = ("," + strSelectedApp + ",").replace(",,",
				",").split(",");
		cbsApplicaton.clear();
		String apps = "";
		checkedIds = ",";
		String btnCode, btnTitle;
		for (int index = 0; index < arrSelectedApp.length; index++) {
			String para = arrSelectedApp[index];
			if (para.equals("")) {
				continue;
			}
			// Entries for which Setting.GetFileTitle does not return exactly two parts are
			// dropped.
			String[] info = Setting.GetFileTitle(para);
			if (info == null || info.length != 2) {
				continue;
			}
			btnCode = info[0];
			btnTitle = info[1].replace("_", "");
			// Searches linearly for the installed package whose pname:cname equals the entry's
			// code; an entry with no match is left out of the rebuilt list.
			for (int position = 0; position < SystemInfo.listPackages(context)
					.size(); position++) {
				SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(
						position);
				if (btnCode.equals(dp.pname + ":" + dp.cname)) {
					// A duplicate entry is kept once in the list and string, though its position
					// is still appended to checkedIds again.
					if (!cbsApplicaton.contains(position + "")) {
						apps = apps + btnCode + "^" + btnTitle + ",";
						cbsApplicaton.add(position + "");
					}
					checkedIds = checkedIds + position + ",";
					break;
				}
			}
		}
		// SelectedAppList is replaced by the rebuilt string, so later index-based edits work on
		// this order.
		SelectedAppList = apps;
		lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
	}

	/**
	 * Stores the single listener that Save and Cancel notify; a later call replaces it.
	 */
	public void setOnSelectedAppListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}

	/**
	 * Builds a fresh OperateManager on each call, registers mic, fires the selection string, then
	 * releases the bitmap.
	 */
	private void SaveDesktopInfo() {
		EventPool.OperateManager manager = (new EventPool()).new OperateManager();
		manager.addOperateListener(mic);
		manager.fireOperate(SelectedAppList);
		FireCloseWindows();
	}

	@Override
	public void FireCloseWindows() {
		if (bmp != null)
			bmp.recycle();
	}

	/**
	 * Shows an indeterminate progress dialog and loads the package list on a worker thread. It
	 * then messages the Handler, created on the calling thread, so the dialog and adapters are
	 * touched there.
	 */
	private void RedrawAppList() {
		final ProgressDialog dialog = ProgressDialog.show(context,
				Setting.GetText(context, "Tips"),
				Setting.GetText(context, "CollectInstallApps"), true);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				lvApp.setAdapter(new ApplicationListAdapter(context, listApp));
				// A reload resets the move/remove target to the first entry before the selection
				// is parsed again.
				defaultApp = 0;
				RedrawSelectedAppList(SelectedAppList);
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				listApp = SystemInfo.listPackages(context);
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	/**
	 * Checking appends the entry after a comma. Unchecking removes every occurrence of the entry
	 * text, and the empty pieces left behind are skipped when the string is parsed again.
	 */
	private void AddApp(String app, boolean isChecked) {
		if (isChecked) {
			SelectedAppList += "," + app;
		} else {
			SelectedAppList = SelectedAppList.replace(app, "");
		}
		defaultApp = 0;
		RedrawSelectedAppList(SelectedAppList);
	}

	/**
	 * After confirmation, keeps every entry except the one at defaultApp, e.g. "a,b,c," with
	 * defaultApp 1 gives "a,c,". It then reloads the package list, which also parses the selection
	 * again.
	 */
	private void RemoveApp() {
		new CommonDialog(context)
				.setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(Setting.GetText(context, "ConfirmRemoveApp"))
				.setIconId(R.drawable.icon_question)
				.setPositiveButton(
						Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String[] curAppArr = SelectedAppList.split(",");
								String apps = "";
								for (int i = 0; i < curAppArr.length; i++) {
									if (i != defaultApp) {
										apps += curAppArr[i] + ",";
									}
								}
								SelectedAppList = apps;
								RedrawAppList();
							}
						})
				.setNegativeButton(Setting.GetText(context, "Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Swaps the entry at defaultApp with the one before it. E.g. "a,b,c," with defaultApp 2
	 * becomes "a,c,b," before DealTrim, and defaultApp becomes 1 so the same entry stays picked.
	 * At index 0 only a message is shown.
	 */
	private void MoveLeft() {
		if (defaultApp != 0) {
			String[] curAppArr = SelectedAppList.split(",");
			String apps = "";
			for (int i = 0; i < curAppArr.length; i++) {
				if (i == defaultApp) {
					apps += curAppArr[i - 1] + ",";
				} else if (i == defaultApp - 1) {
					apps += curAppArr[i + 1] + ",";
				} else {
					apps += curAppArr[i] + ",";
				}
			}
			apps = Setting.DealTrim(apps, ",");
			defaultApp--;
			// selectedIndex follows the moved cell and is kept at 0 or above.
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = 0;
			}
			SelectedAppList = apps;
			RedrawSelectedAppList(SelectedAppList);
		} else {
			Setting.ShowMessage(context,
					Setting.GetText(context, "CannotMoveLeft"));
		}
	}

	/**
	 * Mirrors MoveLeft, swapping the entry at defaultApp with the next one unless it is last in
	 * the split. E.g. "a,b,c," with defaultApp 0 becomes "b,a,c," before DealTrim, and defaultApp
	 * becomes 1.
	 */
	private void MoveRight() {
		String[] curAppArr = SelectedAppList.split(",");
		if (defaultApp != curAppArr.length - 1) {
			String apps = "";
			for (int i = 0; i < curAppArr.length; i++) {
				if (i == defaultApp) {
					apps += curAppArr[i + 1] + ",";
				} else if (i == defaultApp + 1) {
					apps += curAppArr[i - 1] + ",";
				} else {
					apps += curAppArr[i] + ",";
				}
			}
			apps = Setting.DealTrim(apps, ",");
			defaultApp++;
			// selectedIndex follows the moved cell; it is set to size-1 only when it exceeds the
			// entry count.
			selectedIndex++;
			if (selectedIndex > cbsApplicaton.size()) {
				selectedIndex = cbsApplicaton.size() - 1;
			}
			SelectedAppList = apps;
			RedrawSelectedAppList(SelectedAppList);
		} else {
			Setting.ShowMessage(context,
					Setting.GetText(context, "CannotMoveRight"));
		}
	}

	/**
	 * Adapter over the loaded package table for the upper grid. Each cell shows an icon, a
	 * checkbox and a shortened name, with its checked state taken from checkedIds.
	 */
	@SuppressLint("InlinedApi")
	public class ApplicationListAdapter extends BaseAdapter {
		private NoSortHashtable list;

		public ApplicationListAdapter(Context context, NoSortHashtable listApp) {
			list = listApp;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New cells are built once and keep their views in a ViewHolder tag; recycled cells
			// reuse those views, and only the data below is bound again.
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				myLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
				holder = new ViewHolder();
				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int25, Setting.int50));
				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtName
						.setLayoutParams(new AbsListView.LayoutParams(
								rcWnd.width - Setting.int60 - Setting.int45,
								Setting.int50));
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int40, Setting.int40));
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				myLayout.addView(holder.icon);
				myLayout.addView(holder.cbSelect);
				myLayout.addView(holder.txtName);
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
			final String cls = dp.pname + ":" + dp.cname;
			final String title = dp.appname;
			holder.cbSelect.setTag("" + position);
			// The listener is bound again on every bind so it captures this cell's current
			// position and package. A click updates checkedIds, clears the lower-grid pick and
			// edits the selection.
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean isChecked = ((CustomCheckBox) v).isChecked();
					if (isChecked) {
						checkedIds = checkedIds + position + ",";
					} else {
						checkedIds = checkedIds.replace("," + position + ",",
								",");
					}
					selectedIndex = -1;
					AddApp(cls + "^" + title, isChecked);
				}
			});
			// Commas around the position keep, e.g., position 1 from matching ",12,". On a
			// CheckBox, setChecked does not invoke the click listener, so binding again does not
			// change the selection.
			holder.cbSelect.setChecked(checkedIds.contains("," + position + ","));
			holder.txtName.setText(Setting.Substring(title, 10, ".."));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
			return convertView;
		}

		private class ViewHolder {
			CheckBox cbSelect;
			ImageView icon;
			TextView txtName;
		}
	}

	/**
	 * Adapter for the lower grid over cbsApplicaton; each cell maps its stored position back into
	 * SystemInfo.listPackages for its icon and name.
	 */
	public class SelectedListAdapter extends BaseAdapter {
		private List<String> list;

		public SelectedListAdapter(Context context, List<String> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return Setting.parseInt(cbsApplicaton.get(position));
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				myLayout.setGravity(android.view.Gravity.LEFT
						| android.view.Gravity.CENTER);
				holder = new ViewHolder();
				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();
				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int25, Setting.int50));
				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setGravity(android.view.Gravity.CENTER_VERTICAL);
				holder.txtName
						.setLayoutParams(new AbsListView.LayoutParams(
								rcWnd.width - Setting.int60 - Setting.int45,
								Setting.int50));
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int40, Setting.int40));
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				myLayout.addView(holder.icon);
				myLayout.addView(holder.cbSelect);
				myLayout.addView(holder.txtName);
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cbSelect.setTag("" + position);
			// Checking a cell makes it the target of move and remove; unchecking clears
			// selectedIndex but leaves defaultApp as it was.
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean checkStatus = ((CheckBox) v).isChecked();
					selectedIndex = checkStatus ? position : -1;
					String pos = ((CheckBox) v).getTag().toString();
					((CheckBox) v).setChecked(checkStatus);
					if (((CheckBox) v).isChecked()) {
						defaultApp = Setting.parseInt(pos);
					}
				}
			});
			convertView.setVisibility(View.VISIBLE);
			// Only the cell whose position equals selectedIndex is drawn checked.
			holder.cbSelect.setChecked(selectedIndex == position);
			SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(
					Setting.parseInt(cbsApplicaton.get(position)));
			holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
			holder.txtName.setText(dp.appname);
			return convertView;
		}

		private class ViewHolder {
			CheckBox cbSelect;
			ImageView icon;
			TextView txtName;
		}
	}
}
