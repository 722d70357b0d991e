package com.jallaren.task;

import android.app.Activity;

/**
 * Base of the task screens that manage their own layout; they use only what Activity gives.
 */
public class BaseXINActivity extends Activity {
}
