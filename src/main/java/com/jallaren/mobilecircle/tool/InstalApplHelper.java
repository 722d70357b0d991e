package com.jallaren.mobilecircle.tool;

import android.content.Context;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.InstallGetRedControl;

/**
 * The "install an app" task: opens the list of apps that pay coins for being installed.
 */
public class InstalApplHelper {

	public void showProgress(Context context) {
		InstallGetRedControl install = new InstallGetRedControl(context, ((Launcher) context).getWindowLp());
		((Launcher) context).CreateWindow(install, "InstallGetRedControl", context.getString(R.string.loop_get_red), "");
	}
}
