/*
 * Read-only holder of an id, subject and publish time, with getters but no setters.
 */
package com.pririvex.bean;

/**
 * 等我确认代理发布的活动
 */
public class AgentmeBean {
	private long id;
	private String subject;
	private String pubTime;

	public long getId() { return id; }
	public String getSubject() { return subject; }
	public String getPubTime() { return pubTime; }
}
