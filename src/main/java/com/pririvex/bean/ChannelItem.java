/*
 * Describes one channel as stored by ChannelManage. selected is 1 for the user's channels and 0
 * for the rest. orderId is the channel's index within its group and is rewritten on each save.
 * Serializable lets the object be passed as serialized data.
 */
package com.pririvex.bean;

import java.io.Serializable;

/**
 * 频道（发布类型）
 */
public class ChannelItem implements Serializable {
	private long id;
	private String name;
	private String typeName;
	private int orderId;
	private int selected;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTypeName() { return typeName; }
	public void setTypeName(String typeName) { this.typeName = typeName; }
	public int getOrderId() { return orderId; }
	public void setOrderId(int orderId) { this.orderId = orderId; }
	public int getSelected() { return selected; }
	public void setSelected(int selected) { this.selected = selected; }
}
