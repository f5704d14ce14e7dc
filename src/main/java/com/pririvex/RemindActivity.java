/*
 * Opens a tabbed screen with the reminder heading, after the base setup in super.onCreate, by
 * handing the inherited showTabs two list fragments and two tab labels in matching order.
 */
package com.pririvex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pririvex.main.ItemFragmentRemind;
import com.pririvex.main.ItemFragmentRemind2;

/**
 * 我的提醒：我发布的、我参与的活动两个标签页
 */
public class RemindActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabs("我的提醒", new Fragment[] { new ItemFragmentRemind(), new ItemFragmentRemind2() },
				new String[] { "我发布的", "我参与的" });
	}
}
