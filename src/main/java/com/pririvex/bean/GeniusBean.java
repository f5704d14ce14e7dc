/*
 * Holds the id, nickname, avatar path and distance of one nearby capable user, all with getters
 * only.
 */
package com.pririvex.bean;

/**
 * 附近能人：用户及其与我的距离（公里）
 */
public class GeniusBean {
	private long id;
	private String nickname;
	private String headimg;
	private double distance;

	public long getId() { return id; }
	public String getNickname() { return nickname; }
	public String getHeadimg() { return headimg; }
	public double getDistance() { return distance; }
}
