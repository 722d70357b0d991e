/*
 * Single-method callback handing an untyped result object back; receivers must cast it.
 */
package com.jallaren.mobilecircle.tool;

public interface CallBack {
    void callBack(Object object);
}
