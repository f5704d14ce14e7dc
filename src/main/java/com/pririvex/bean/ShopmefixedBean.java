package com.pririvex.bean;

/**
 * 我的店铺列表的一项（固定店铺与移动店铺同形）
 */
public class ShopmefixedBean {
	private long id;
	private String storename;
	private String address;
	private String description;

	public long getId() { return id; }
	public String getStorename() { return storename; }
	public String getAddress() { return address; }
	public String getDescription() { return description; }
}
