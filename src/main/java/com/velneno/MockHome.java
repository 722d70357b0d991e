/*
 * An Activity that shows nothing and finishes as soon as it is created.
 */
package com.velneno;

import android.app.Activity;
import android.os.Bundle;

public class MockHome extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
