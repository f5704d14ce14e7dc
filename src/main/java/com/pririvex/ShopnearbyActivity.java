/*
 * Shows nearby shops as two tabs built from two instances of the same fragment class. The only
 * difference given to them here is the tag argument, which TabsActivity sets to each tab's title.
 */
package com.pririvex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pririvex.main.ItemFragmentShopnearby;

/**
 * 附近商铺：固定店铺、移动店铺两个标签页
 */
public class ShopnearbyActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabs("附近商铺", new Fragment[] { new ItemFragmentShopnearby(), new ItemFragmentShopnearby() },
				new String[] { "固定店铺", "移动店铺" });
	}
}
