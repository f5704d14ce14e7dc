/*
 * Row texts for withdrawals: the amount in 元 together with the record's Alipay value, then the
 * time on its own line.
 */
package com.pririvex.adapter;

import android.content.Context;

import com.pririvex.bean.TixianBean;

/**
 * 账户记录列表：提现记录
 */
public class Bal4Adapter extends BalAdapter {

	public Bal4Adapter(Context context) {
		super(context);
	}

	@Override
	String[] texts(Object item) {
		TixianBean bean = (TixianBean) item;
		return new String[] { "提现 " + bean.getAmount() + "元 到支付宝 " + bean.getAlipay(), bean.getTime() };
	}
}
