/*
 * Holds the activity id, subject and time of one joined activity, as shown by PartakemeAdapter.
 */
package com.pririvex.bean;

/**
 * 我参与的活动
 */
public class PartakemeBean {
	private long activityid;
	private String subject;
	private String time;

	public long getActivityid() { return activityid; }
	public String getSubject() { return subject; }
	public String getTime() { return time; }
}
