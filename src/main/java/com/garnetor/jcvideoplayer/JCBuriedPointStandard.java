/*
 * Extends JCBuriedPoint with three click callbacks, each taking the media URL and extra arguments.
 */
package com.garnetor.jcvideoplayer;

public interface JCBuriedPointStandard extends JCBuriedPoint {
    void onClickStartThumb(String url, Object... objects);//点击开始按钮

    void onClickBlank(String url, Object... objects);//点击空白的地方

    void onClickBlankFullscreen(String url, Object... objects);//全屏播放时点击空白的地方
}
