/*
 * Builds a two-item menu panel on top of an AbsoluteLayout. One item opens the Launcher's user
 * center in upgrade mode; the other enters the MM room, shows a trial-success hint and starts the
 * Launcher's free trial. The panel is attached to the Launcher's layout only when a Launcher
 * instance exists.
 */
package com.jallaren.control;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;

public class FloatingAdTips extends AbsoluteLayout {
	private Context context;

	public FloatingAdTips(Context c, LayoutParams layoutParams) {
		super(c);
		this.context=c;
		setLayoutParams(layoutParams);
	}

	private void showAdMenu() {
		// Each entry joins a localized label and a command word with a colon; the listener
		// compares the event parameter against these command words.
		String[] arrMenu = new String[] {
				this.context.getString(R.string.updatemember) + ":UpdateMember",
				this.context.getString(R.string.continueuse) + ":ForTest"	};
		View menuPanel = new MenuPanel(context, arrMenu);
		menuPanel.setTag("MenuPanel_1");
		((MenuPanel) menuPanel)
				.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
						String sCmdLine = event.getPara().toString();
						if (sCmdLine.equals("UpdateMember")) {
							// The Launcher is fetched and null-checked at each use, so without one
							// the click does nothing here.
							if (Launcher.getInstance(context) != null) {
								Launcher.getInstance(context).toUserCenter(true,
                                        context.getString(R.string.UpgradeCenter));
							}
						} else if (sCmdLine.equals("ForTest")) {
							// The hint and FreeTrial follow the room call in this order.
							Execute.goMMRoom(context);
							Setting.ShowHintMessage(context, context.getString(
                                    R.string.trial_success));
							if (Launcher.getInstance(context) != null) {
								Launcher.getInstance(context).FreeTrial();
							}
						}
					}
				});
		// Without a Launcher the panel is built but never shown.
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).al.addView(menuPanel);
		}
	}
}
