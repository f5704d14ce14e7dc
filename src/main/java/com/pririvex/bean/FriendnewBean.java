/*
 * Holds one friend request: its record id, the status, the sender's attached message and the
 * sender as a UserInfo. proStatus is text, so status checks compare strings.
 */
package com.pririvex.bean;

/**
 * 好友申请：proStatus 0待处理 1已同意 2已拒绝
 */
public class FriendnewBean {
	private long rid;
	private String proStatus;
	private String attachMessage;
	private UserInfo offerUser;

	public long getRid() { return rid; }
	public String getProStatus() { return proStatus; }
	public String getAttachMessage() { return attachMessage; }
	public UserInfo getOfferUser() { return offerUser; }
}
