// Stand-in for the IM service SDK's (com.xiaomi.mimc) token source, asked once at login.
package com.xiaomi.mimc;

public interface MIMCTokenFetcher {
	String fetchToken() throws Exception;
}
