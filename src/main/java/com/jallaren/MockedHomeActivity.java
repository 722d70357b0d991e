/*
 * Activity that finishes inside onCreate, so starting it shows nothing and returns immediately.
 */
package com.jallaren;

import android.app.Activity;
import android.os.Bundle;

/**
 * 模拟home，启动后立即结束
 */
public class MockedHomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
