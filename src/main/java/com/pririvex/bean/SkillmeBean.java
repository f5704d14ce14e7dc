package com.pririvex.bean;

/**
 * 技能：serveway "1" 线上、"2" 线下、"3" 线上线下；toggle "1" 开启
 */
public class SkillmeBean {
	private long id;
	private long userId;
	private String professionalname;
	private String serveway;
	private float priceperhour;
	private String detailinfo;
	private String toggle;
	private String createTime;

	public long getId() { return id; }
	public long getUserId() { return userId; }
	public String getProfessionalname() { return professionalname; }
	public String getServeway() { return serveway; }
	public float getPriceperhour() { return priceperhour; }
	public String getDetailinfo() { return detailinfo; }
	public String getToggle() { return toggle; }
	public String getCreateTime() { return createTime; }
}
