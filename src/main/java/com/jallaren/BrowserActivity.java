package com.jallaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallaren.launcher.Launcher;

public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			Intent i=new Intent();
			i.setClass(this, Launcher.class);
			i.putExtra("wifi_browser", true);
			// CLEAR_TOP reuses an existing Launcher and removes any activities above it.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
	}
}
