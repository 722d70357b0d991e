/*
 * Callback that receives captured frame bytes with their image format and rotation degree.
 */
package com.jallaren.mimc.listener;

public interface OnVideoCapturedListener {

   void onVideoCaptured(byte[] videBytes, int imageFormat, int degree);
}
