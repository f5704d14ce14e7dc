// Stand-in for the cloud IM SDK's ECMessage: one message of a conversation, kept in memory.
package com.yuntongxun.ecsdk;

public class ECMessage {
	public enum Type {
		TXT
	}

	private ECMessageBody body;
	private String from;

	public static ECMessage createECMessage(Type type) {
		return new ECMessage();
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
