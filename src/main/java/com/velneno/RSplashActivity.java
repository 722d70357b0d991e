/*
 * An Activity that shows a blank white layout, kept invisible, and tracks with resumedFlag whether
 * it has been resumed. onPause clears the flag.
 */
package com.velneno;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class RSplashActivity extends Activity {
    public static String launchTarget = "";
    public boolean resumedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        layout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(layoutParams);
        setContentView(layout);
    }

    private void finishIfResumed() {
        // Finishes when the flag is already set; otherwise it only sets the flag.
        if (resumedFlag) {
            finish();
        } else {
            resumedFlag = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumedFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is still false, so the activity only sets it;
        // finishIfResumed runs only if onResume arrives again without an onPause clearing the flag
        // in between.
        if (resumedFlag) {
            finishIfResumed();
        }
        resumedFlag = true;
    }
}
