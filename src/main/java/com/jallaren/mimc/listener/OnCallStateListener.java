/*
 * Call lifecycle callbacks keyed by callId: a launch with caller details and extra bytes, the
 * answer result, the close, and typed data arriving during the call.
 */
package com.jallaren.mimc.listener;

import com.xiaomi.mimc.data.RtsDataType;

public interface OnCallStateListener {

   void onLaunched(String appAccount, String resourceId, long callId, byte[] extra);

   void onAnswered(long callId, boolean accepted, String context);

   void onClosed(long callId, String context);

   void handleData(long callId, RtsDataType dataType, byte[] data);

}
