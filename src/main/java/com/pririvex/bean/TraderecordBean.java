/*
 * Adds amount, time and the other party's nickname to every inherited ActivityBean field, id
 * included.
 */
package com.pririvex.bean;

/**
 * 一条打赏记录：被打赏的活动（id 为活动 id，点开进活动详情），金额、时间和对方的昵称
 */
public class TraderecordBean extends ActivityBean {
	private double amount;
	private String time;
	private String nickname;

	public double getAmount() { return amount; }
	public String getTime() { return time; }
	public String getNickname() { return nickname; }
}
