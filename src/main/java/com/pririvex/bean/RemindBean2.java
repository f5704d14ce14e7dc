/*
 * Holds the activity id, the subject, and the begin and end time strings for one reminder.
 * Remind2Adapter joins the two times into one line.
 */
package com.pririvex.bean;

/**
 * 我参与的活动的提醒：参与记录及其活动的主题和时间
 */
public class RemindBean2 {
	private long activityid;
	private String subject;
	private String availabletimebegin;
	private String availabletimeend;

	public long getActivityid() { return activityid; }
	public String getSubject() { return subject; }
	public String getAvailabletimebegin() { return availabletimebegin; }
	public String getAvailabletimeend() { return availabletimeend; }
}
