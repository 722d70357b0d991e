// Stand-in for the JieCaoVideoPlayer library's JCBuriedPoint (held by the app under its own package
// name): the base of the app's JCBuriedPointStandard click-tracking callbacks. Nothing in the app
// registers one, so the stand-in player reports to none.
package com.garnetor.jcvideoplayer;

public interface JCBuriedPoint {
}
