package com.jallaren.ad;

/**
 * Result hook of the reward helpers: called once the animation or the request has finished, with
 * the result object or null.
 */
public interface Callback {
    void call(Object obj);
}
