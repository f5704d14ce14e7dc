/*
 * Holds the id, name and icon of one nearby group found by search. It has the same fields as
 * ChatsquareBean but no setters.
 */
package com.pririvex.bean;

/**
 * 附近的用户群组（搜索结果）
 */
public class LiaotianBean {
	private String groupid;
	private String groupname;
	private String icon;

	public String getGroupid() { return groupid; }
	public String getGroupname() { return groupname; }
	public String getIcon() { return icon; }
}
