/*
 * Shows my fixed and mobile shops as two tabs. Every activity result arriving here is passed to
 * each tab fragment that is currently added. Each fragment then decides by request code whether to
 * refresh, so fragments that are not attached receive nothing.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pririvex.main.ItemFragmentShopme;
import com.pririvex.main.ItemFragmentShopme2;

/**
 * 我的店铺：固定店铺、移动店铺两个标签页
 */
public class ShopmeActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabs("我的店铺", new Fragment[] { new ItemFragmentShopme(), new ItemFragmentShopme2() },
				new String[] { "固定店铺", "移动店铺" });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加店铺页是以本界面启动的，结果转给两个标签页，各自按请求码刷新
		for (Fragment f : fragments) {
			if (f.isAdded()) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
