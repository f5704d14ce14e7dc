/*
 * Holds the id, nickname and distance of one nearby idle user, as bound by IdlersAdapter.
 */
package com.pririvex.bean;

/**
 * 附近闲人：用户及其与我的距离（公里）
 */
public class IdlersBean {
	private long id;
	private String nickname;
	private double distance;

	public long getId() { return id; }
	public String getNickname() { return nickname; }
	public double getDistance() { return distance; }
}
