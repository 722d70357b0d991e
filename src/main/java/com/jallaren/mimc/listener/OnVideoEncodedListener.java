/*
 * Callback that receives encoded video bytes with the frame's width, height and timestamp.
 */
package com.jallaren.mimc.listener;

public interface OnVideoEncodedListener {

   void onVideoEncoded(byte[] videBytes, int imageWidth, int imageHeight, long timeStamp);

}
