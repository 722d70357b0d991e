/*
 * A single-method callback that hands an untyped result object to the implementer, who must cast
 * it to the expected type.
 */
package com.jallaren.mobilecircle.tool;

public interface PushCallBack {

    void callBack(Object obj);
}
