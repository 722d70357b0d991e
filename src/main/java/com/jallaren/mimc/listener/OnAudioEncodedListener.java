/*
 * Callback that receives AAC-encoded audio bytes together with their timestamp.
 */
package com.jallaren.mimc.listener;

public interface OnAudioEncodedListener {
   void onAudioEncoded(byte[] aacData, long timestamp);

}
