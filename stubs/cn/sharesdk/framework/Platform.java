// Stand-in for ShareSDK's Platform: a third-party account platform that cannot be reached here, so
// every sign-in request answers cancelled (onCancel on the main thread) and the account stays empty.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** Asks for the user's account: the stand-in answers cancelled. */
    public void showUser(String account) {
        answerCancelled(listener, ACTION_USER_INFOR);
    }

    void answerCancelled(final PlatformActionListener l, final int action) {
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(Platform.this, action);
            }
        });
    }

    @Override
    public String toString() {
        return name;
    }

    /** What a share sends; the share customize callback may change it per platform. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setSiteUrl(String siteUrl) {
            put("siteUrl", siteUrl);
        }
    }
}
