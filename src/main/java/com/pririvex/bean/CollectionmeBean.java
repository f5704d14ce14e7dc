/*
 * activityid identifies the activity to open, separate from fid. subject and pubTime are what a
 * list shows.
 */
package com.pririvex.bean;

/**
 * 我收藏的活动：fid 为收藏记录的 id
 */
public class CollectionmeBean {
	private long fid;
	private long activityid;
	private String subject;
	private String pubTime;

	public long getFid() { return fid; }
	public long getActivityid() { return activityid; }
	public String getSubject() { return subject; }
	public String getPubTime() { return pubTime; }
}
