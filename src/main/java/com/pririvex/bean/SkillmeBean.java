/*
 * Data holder for one skill record with getters only; lacking setters and a constructor, its
 * fields get values only by reflection, and serveway and toggle hold text codes rather than
 * numbers.
 */
package com.pririvex.bean;

/**
 * 技能：名称、服务方式（1线上 2线下 3线上线下）、每次价格、介绍、是否公开（toggle 1）
 */
public class SkillmeBean {
	private long id;
	private long userId;
	private String professionalname;
	private String serveway;
	private float priceperhour;
	private String detailinfo;
	private String createTime;
	private String toggle;

	public long getId() { return id; }
	public long getUserId() { return userId; }
	public String getProfessionalname() { return professionalname; }
	public String getServeway() { return serveway; }
	public float getPriceperhour() { return priceperhour; }
	public String getDetailinfo() { return detailinfo; }
	public String getCreateTime() { return createTime; }
	public String getToggle() { return toggle; }
}
