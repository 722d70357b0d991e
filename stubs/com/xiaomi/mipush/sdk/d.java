// Stand-in for the Xiaomi push SDK's push message class, under the short name `d` that the app
// imports: c() is the message content.
package com.xiaomi.mipush.sdk;

public class d {
    private final String content;

    public d(String content) {
        this.content = content;
    }

    /** The message content. */
    public String c() {
        return content;
    }
}
