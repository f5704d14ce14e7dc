/*
 * Holds the avatar path of one user who joined an activity.
 */
package com.pririvex.bean;

/**
 * 参与活动的用户
 */
public class ActivityParticipatedUsersBean {
	private String headimg;

	public String getHeadimg() { return headimg; }
}
