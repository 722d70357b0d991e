// Stand-in for the IM service SDK's (com.xiaomi.mimc) constants.
package com.xiaomi.mimc;

public class MIMCConstant {
	public enum OnlineStatus {
		ONLINE,
		OFFLINE
	}
}
