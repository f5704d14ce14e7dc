/*
 * Holds one friend group; getName returns the groupname field. memberCount stays as loaded.
 * contacts starts empty and is replaced as a whole through setContacts.
 */
package com.pririvex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组，成员在展开时另取
 */
public class GroupBean implements Serializable {
	private long id;
	private String groupname;
	private int memberCount;
	private List<ContactBean> contacts = new ArrayList<ContactBean>();

	public long getId() { return id; }
	public String getName() { return groupname; }
	public int getMemberCount() { return memberCount; }
	public List<ContactBean> getContacts() { return contacts; }
	public void setContacts(List<ContactBean> contacts) { this.contacts = contacts; }
}
