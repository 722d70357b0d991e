package com.jallaren.task;

import android.content.Context;

/**
 * The app-wide object graph the screens' components depend on: it provides the application
 * context.
 */
public interface AppComponent {
	Context getContext();
}
