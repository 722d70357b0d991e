/*
 * Activity that finishes itself in onCreate, so it shows nothing.
 */
package com.jallaren;

import android.app.Activity;
import android.os.Bundle;

public class MockHome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.finish();
	}
}
