/*
 * Row texts for top-ups: the first line is the amount in 元 and the second line is only the time.
 */
package com.pririvex.adapter;

import android.content.Context;

import com.pririvex.bean.ChongzhiBean;

/**
 * 账户记录列表：充值记录
 */
public class Bal3Adapter extends BalAdapter {

	public Bal3Adapter(Context context) {
		super(context);
	}

	@Override
	String[] texts(Object item) {
		ChongzhiBean bean = (ChongzhiBean) item;
		return new String[] { "充值 " + bean.getAmount() + "元", bean.getTime() };
	}
}
