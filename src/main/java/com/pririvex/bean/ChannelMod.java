/*
 * Groups the channels of one type under its type name; initDefaultChannel copies that name onto
 * each item. The list starts empty and is returned itself, not a copy.
 */
package com.pririvex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类频道：类型名与其下的频道
 */
public class ChannelMod {
	private String typeName;
	private List<ChannelItem> typeList = new ArrayList<ChannelItem>();

	public String getTypeName() { return typeName; }
	public void setTypeName(String typeName) { this.typeName = typeName; }
	public List<ChannelItem> getTypeList() { return typeList; }
}
