// Stand-in for the IM service SDK's (com.xiaomi.mimc) one-to-one message, as carried by the
// stand-in server (see MIMCUser).
package com.xiaomi.mimc;

public class MIMCMessage {
	private final String packetId;
	private final long sequence;
	private final String fromAccount;
	private final String fromResource;
	private final String toAccount;
	private final byte[] payload;
	private final long timestamp;
	private final String bizType;

	public MIMCMessage(String packetId, long sequence, String fromAccount, String fromResource, String toAccount,
			byte[] payload, long timestamp, String bizType) {
		this.packetId = packetId;
		this.sequence = sequence;
		this.fromAccount = fromAccount;
		this.fromResource = fromResource;
		this.toAccount = toAccount;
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

	public String getToAccount() {
		return toAccount;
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
