package com.jallaren.mobilecircle.tool;

/**
 * Single-method callback for picture results, passed back as an untyped object.
 */
public interface CallBackPictures {
    void callBack(Object object);
}
