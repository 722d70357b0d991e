package com.jallaren.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The host of the system app widgets on the desktop.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new AppWidgetHostView(context);
	}
}
