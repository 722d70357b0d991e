/*
 * Callback that receives the raw bytes of each captured audio chunk.
 */
package com.jallaren.mimc.listener;

public interface OnAudioCapturedListener{
   void onAudioCaptured(byte[] audioBytes);
}
