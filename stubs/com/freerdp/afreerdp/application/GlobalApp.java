// Stand-in for the aFreeRDP client's GlobalApp: sets up the bookmark store (onCreate) that the app
// reaches through getManualBookmarkGateway(). No RDP library is loaded.
package com.freerdp.afreerdp.application;

import android.content.Context;

import com.freerdp.afreerdp.services.ManualBookmarkGateway;

public class GlobalApp {
    private static ManualBookmarkGateway manualBookmarkGateway;

    private final Context context;

    public GlobalApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void onCreate() {
        manualBookmarkGateway = new ManualBookmarkGateway(context);
    }

    public void onDestroy() {
    }

    public static ManualBookmarkGateway getManualBookmarkGateway() {
        return manualBookmarkGateway;
    }
}
