/*
 * Reuses ShopfixedAdapter unchanged for the user's own shops, adding only a constructor.
 */
package com.pririvex.adapter;

import android.content.Context;

/**
 * 我的店铺列表：店名、地址、描述，与附近店铺列表同样显示
 */
public class ShopmeAdapter extends ShopfixedAdapter {

	public ShopmeAdapter(Context context) {
		super(context);
	}
}
