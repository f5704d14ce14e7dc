/*
 * Read-only withdrawal record; amount is a double, so format it before display.
 */
package com.pririvex.bean;

/**
 * 一条提现记录：金额、转入的支付宝账户、申请时间
 */
public class TixianBean {
	private double amount;
	private String alipay;
	private String time;

	public double getAmount() { return amount; }
	public String getAlipay() { return alipay; }
	public String getTime() { return time; }
}
