// Stand-in for the IM service SDK's (com.xiaomi.mimc) online state callback.
package com.xiaomi.mimc;

public interface MIMCOnlineStatusListener {
	void statusChange(MIMCConstant.OnlineStatus status, String type, String reason, String desc);
}
