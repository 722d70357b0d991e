// Stand-in for the Xiaomi push SDK's push message class, MiPushMessage: getContent() is the
// message content.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    /** The message content. */
    public String getContent() {
        return content;
    }
}
