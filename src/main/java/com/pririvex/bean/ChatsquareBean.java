/*
 * Holds one chat-square group as three strings: its id, display name and icon, each with a getter
 * and a setter.
 */
package com.pririvex.bean;

/**
 * 聊天广场的群组（城市群、附近群）
 */
public class ChatsquareBean {
	private String groupid;
	private String groupname;
	private String icon;

	public String getGroupid() { return groupid; }
	public void setGroupid(String groupid) { this.groupid = groupid; }
	public String getGroupname() { return groupname; }
	public void setGroupname(String groupname) { this.groupname = groupname; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
}
