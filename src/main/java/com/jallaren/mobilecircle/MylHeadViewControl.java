package com.jallaren.mobilecircle;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.EventPool;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.MobileCircleTools;

/**
 * The head of the user's own circle page. Its user menu opens the notices addressed to the user:
 * the message center and the replies and praise on the user's articles.
 */
public class MylHeadViewControl {

	/**
	 * Shows the user menu at the mouse position; each item needs a signed-in user.
	 */
	public static void showUserManageMenu(final Context context) {
		Object MenuInfo[][] = new Object[1][];
		MenuInfo[0] = new Object[2];
		int i = 0;
		MenuInfo[0][i++] = context.getString(R.string.msg_center) + ":MessageCenter";
		MenuInfo[0][i++] = context.getString(R.string.about_me) + ":AboutMe";
		try {
			MenuPanel mp = new MenuPanel(context, MenuInfo[0]);

			mp.setTag("" + "MenuPanel_" + 1);

			EventPool ep = new EventPool();

			EventPool.OperateEventListener oel = ep.new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					String str = event.getPara().toString();
					if (!Setting.IsLogin()) {
						MobileCircleTools.toLogin(context);
						return;
					}
					AbsoluteLayout.LayoutParams layoutParams = ((Launcher) context).getWindowLp();
					if (str.equals("MessageCenter")) {
						Launcher.getInstance(context).CreateWindow(new MobileMessageWnd(context, layoutParams),
								"MobileMessageWnd", context.getString(R.string.msg_center), "");
					} else if (str.equals("AboutMe")) {
						Launcher.getInstance(context).CreateWindow(new AboutMeListViewControl(context, layoutParams),
								"AboutMeListViewControl", context.getString(R.string.about_me), "");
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
}
