/*
 * Both fields have getters only, so nothing here changes them after creation.
 */
package com.pririvex.bean;

/**
 * 活动收到的一次打赏（打赏人的昵称、头像）
 */
public class DashangBean {
	private String nickname;
	private String headimg;

	public String getNickname() { return nickname; }
	public String getHeadimg() { return headimg; }
}
