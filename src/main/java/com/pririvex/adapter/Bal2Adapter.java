/*
 * Supplies BalAdapter with the two text lines for one reward record: the subject, then a line with
 * the recipient's nickname, the amount in yuan and the time.
 */
package com.pririvex.adapter;

import android.content.Context;

import com.pririvex.bean.TraderecordBean;

/**
 * 账户记录列表：我的打赏
 */
public class Bal2Adapter extends BalAdapter {

	public Bal2Adapter(Context context) {
		super(context);
	}

	@Override
	String[] texts(Object item) {
		TraderecordBean bean = (TraderecordBean) item;
		return new String[] { bean.getSubject(), "打赏 " + bean.getNickname() + " " + bean.getAmount() + "元  " + bean.getTime() };
	}
}
