/*
 * Holds the amount and time of one recharge, with getters only.
 */
package com.pririvex.bean;

/**
 * 一条充值记录
 */
public class ChongzhiBean {
	private double amount;
	private String time;

	public double getAmount() { return amount; }
	public String getTime() { return time; }
}
