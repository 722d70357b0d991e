/*
 * Callback that receives the bytes of each decoded video frame.
 */
package com.jallaren.mimc.listener;

public interface OnVideoDecodedListener {
   void onVideoDecoded(byte[] videBytes);

}
