// Stand-in for the IM service SDK's (com.xiaomi.mimc) kind of real-time call data.
package com.xiaomi.mimc.data;

public enum RtsDataType {
	AUDIO,
	VIDEO
}
