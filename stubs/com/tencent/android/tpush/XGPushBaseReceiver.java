// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: the app's receiver (declared in the
// manifest for ACTION_PUSH_MESSAGE) gets the text that deliver() hands it, as onTextMessage.
// deliver() pushes a message to the app, as the push service would.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String EXTRA_CONTENT = "content";

    /**
     * Sends a pass-through text message to the app's push receiver. Safe to call from any thread:
     * the broadcast goes out on the main thread, and the receiver's onTextMessage gets the content.
     */
    public static void deliver(Context context, final String content) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_PUSH_MESSAGE);
                intent.setPackage(app.getPackageName());
                intent.putExtra(EXTRA_CONTENT, content);
                app.sendBroadcast(intent);
            }
        });
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
