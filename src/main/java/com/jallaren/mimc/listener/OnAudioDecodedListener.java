/*
 * Callback that receives the PCM bytes produced by audio decoding.
 */
package com.jallaren.mimc.listener;

public interface OnAudioDecodedListener {
   void onAudioDecoded(byte[] pcmData);
}
