// Stand-in for the IM service SDK's (com.xiaomi.mimc) group message, as carried by the stand-in
// server (see MIMCUser).
package com.xiaomi.mimc;

public class MIMCGroupMessage {
	private final String packetId;
	private final long sequence;
	private final String fromAccount;
	private final String fromResource;
	private final long topicId;
	private final byte[] payload;
	private final long timestamp;
	private final String bizType;

	public MIMCGroupMessage(String packetId, long sequence, String fromAccount, String fromResource, long topicId,
			byte[] payload, long timestamp, String bizType) {
		this.packetId = packetId;
		this.sequence = sequence;
		this.fromAccount = fromAccount;
		this.fromResource = fromResource;
		this.topicId = topicId;
		this.payload = payload;
		this.timestamp = timestamp;
		this.bizType = bizType;
	}

	public String getPacketId() {
		return packetId;
	}

	public long getSequence() {
		return sequence;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public String getFromResource() {
		return fromResource;
	}

	public long getTopicId() {
		return topicId;
	}

	public byte[] getPayload() {
		return payload;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getBizType() {
		return bizType;
	}
}
