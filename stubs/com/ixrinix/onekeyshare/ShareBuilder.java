// Stand-in for ShareSDK's OnekeyShare as the app held it under its own package name: the same
// stand-in (show() answers cancelled), plus the two calls made on this copy.
package com.ixrinix.onekeyshare;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareBuilder extends OnekeyShare {
    private int notificationIcon;
    private String notificationTitle;

    public void prepare() {
    }

    public void setNotification(int icon, String title) {
        notificationIcon = icon;
        notificationTitle = title;
    }
}
