// Stand-in for the IM service SDK's (com.xiaomi.mimc) message callbacks; called on the client's
// own thread, as the SDK does.
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
	void handleMessage(List<MIMCMessage> packets);

	void handleGroupMessage(List<MIMCGroupMessage> packets);

	void handleServerAck(MIMCServerAck serverAck);

	void handleSendMessageTimeout(MIMCMessage message);

	void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);
}
