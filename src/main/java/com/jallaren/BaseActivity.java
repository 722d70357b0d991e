package com.jallaren;

import android.app.Activity;

/**
 * Common base of the app's own plain activities; they use only what Activity gives.
 */
public class BaseActivity extends Activity {
}
