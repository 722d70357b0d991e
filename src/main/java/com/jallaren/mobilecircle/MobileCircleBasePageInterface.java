/*
 * The lifecycle, layout and refresh contract that hosting windows call on each circle page, plus
 * access to the page's root view.
 */
package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.AbsoluteLayout;

public interface MobileCircleBasePageInterface {
            void AdjustPosition(AbsoluteLayout.LayoutParams lp);
     View getView();
    void onPause();
     void onResume();
    void onDestroy();
    void onBackPressed();

    boolean isBack();
    
    void onCreate();
    void refreView();
}
