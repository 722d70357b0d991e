/*
 * Callback receiving a platform and its share parameters, which implementations may modify.
 */
package com.fenravan.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform,Platform.ShareParams paramsToShare);
}
