/*
 * Holds one friend's id, account name, nickname, avatar and introduction, plus the id of the
 * friend group it belongs to. Only the group id has a setter. The class is Serializable, so a
 * whole contact can be passed along.
 */
package com.pririvex.bean;

import java.io.Serializable;

/**
 * 好友（联系人）
 */
public class ContactBean implements Serializable {
	private long id;
	private long groupid;
	private String loginname;
	private String nickname;
	private String headimg;
	private String introduction;

	public long getId() { return id; }
	public long getGroupid() { return groupid; }
	public void setGroupid(long groupid) { this.groupid = groupid; }
	public String getLoginname() { return loginname; }
	public String getNickname() { return nickname; }
	public String getHeadimg() { return headimg; }
	public String getIntroduction() { return introduction; }
}
