/*
 * A single filter button for the group sale window that opens a status menu only when the parent's
 * position is 1. Choosing all, on, success or fail refreshes the parent NewGroupSaleWindow with 0,
 * 1, 2 or 3. The chosen key is also recorded with Setting.setMenuStatus. Constructing the bar
 * resets the recorded status to all.
 */
package com.jallaren.mobilecircle.topmenubar;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.NewGroupSaleWindow;
import com.jallaren.control.EventPool;

public class MyGroupSaleMenuBar extends CommonTopMenuBar {
	public MyGroupSaleMenuBar(Context context,
			AbsoluteLayout.LayoutParams topPositionPara) {
		super(context);
		setLayoutParams(topPositionPara);
		// The first argument is the comma-separated list of every key and the second is the
		// selected key; all four branches below pass the same list.
		String menuItems = "all" + "," + "groupsale_on" + ","
				+ "groupsale_success" + "," + "groupsale_fail";
		Setting.setMenuStatus(menuItems, "all");
	}

	private OnClickListener[] initEvent() {
		OnClickListener[] event = { new OnClickListener() {
			public void onClick(View view) {
				// At any other position the filter button does nothing.
				if (((NewGroupSaleWindow) getParent()).getPosition() == 1) {
					showMoreMenu(context);
				}

			}
		}

		};

		return event;
	}

	/**
	 * Public, and its context parameter shadows the field; callers supply the context used for
	 * strings and the panel.
	 */
	public void showMoreMenu(Context context) {
		Object[] items = { context.getString(R.string.all) + ":all",
				context.getString(R.string.groupsale_on) + ":groupsale_on",
				context.getString(R.string.groupsale_success)
						+ ":groupsale_success",
				context.getString(R.string.groupsale_fail) + ":groupsale_fail" };
		try {
			MenuPanel menu = new MenuPanel(context, items);
			menu.setTag("MenuPanel_1");
			menu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
						@Override
						public void Operate(EventPool.OperateEvent Ex) {
							String flag = Ex.getPara().toString();
							// The parent must be a NewGroupSaleWindow, or this cast throws.
							NewGroupSaleWindow groupsale = ((NewGroupSaleWindow) getParent());
							// all refreshes with 0, groupsale_on with 1, groupsale_success with 2
							// and groupsale_fail with 3.
							if (flag.equals("all")) {
								groupsale.refresh(0);
								String menuItems = "all" + ","
										+ "groupsale_on" + ","
										+ "groupsale_success" + ","
										+ "groupsale_fail";
								Setting.setMenuStatus(menuItems, "all");
							}else if (flag.equals("groupsale_on")) {
								groupsale.refresh(1);
								String menuItems = "all" + ","
										+ "groupsale_on" + ","
										+ "groupsale_success" + ","
										+ "groupsale_fail";
								Setting.setMenuStatus(menuItems, "groupsale_on");
							} else if (flag.equals("groupsale_success")) {
								groupsale.refresh(2);
								String menuItems = "all" + ","
										+ "groupsale_on" + ","
										+ "groupsale_success" + ","
										+ "groupsale_fail";
								Setting.setMenuStatus(menuItems, "groupsale_success");
							} else if (flag.equals("groupsale_fail")) {
								// Here the status is saved before the refresh, while the other
								// branches refresh first.
								String menuItems = "all" + ","
										+ "groupsale_on" + ","
										+ "groupsale_success" + ","
										+ "groupsale_fail";
								Setting.setMenuStatus(menuItems, "groupsale_fail");
								groupsale.refresh(3);
							}
						}
					});
			// The panel is added only when a launcher exists. Exceptions are swallowed, so no menu
			// appears on failure.
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(menu);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public String[] getTitles() {
		String[] items = { context.getString(R.string.filter) };
		return items;
	}

	@Override
	public OnClickListener[] getListeners() {
		return initEvent();
	}
}
