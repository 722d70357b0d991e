// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the app's receiver (declared in the
// manifest for ACTION_RECEIVE_MESSAGE) gets the text that deliver() hands it, as a pass-through
// message onReceivePassThroughMessage(context, message). deliver() pushes a message
// to the app, as the push service would.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_CONTENT = "content";

    /**
     * Sends a pass-through message to the app's push receiver. Safe to call from any thread: the
     * broadcast goes out on the main thread, and the receiver's onReceivePassThroughMessage gets the
     * content.
     */
    public static void deliver(Context context, final String content) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
                intent.setPackage(app.getPackageName());
                intent.putExtra(EXTRA_CONTENT, content);
                app.sendBroadcast(intent);
            }
        });
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    /** A pass-through message arrived. */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** A notification message was clicked (the stand-in shows none). */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /** A notification message arrived (the stand-in shows none). */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** A message arrived (the stand-in hands every message to onReceivePassThroughMessage). */
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    /** A command's result (no command is sent to the stand-in). */
    public void onCommandResult(Context context, MiPushCommandMessage command) {
    }

    /** The registration result (nothing registers with the stand-in). */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {
    }
}
