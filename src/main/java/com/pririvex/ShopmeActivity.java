package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.main.ItemFragmentShopme;
import com.pririvex.main.ItemFragmentShopme2;
import com.pririvex.view.viewpagerindicator.TabPageIndicator;

/**
 * 我的店铺：固定店铺、移动店铺两个标签页
 */
public class ShopmeActivity extends BaseActivity implements View.OnClickListener {
	TextView title, back;
	ViewPager pager;
	TabPageIndicator indicator;
	Fragment[] fragments = { new ItemFragmentShopme(), new ItemFragmentShopme2() };
	String[] titles = { "固定店铺", "移动店铺" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_tabs);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected void initView() {
		title.setText("我的店铺");
		back.setOnClickListener(this);
		for (int i = 0; i < fragments.length; i++) {
			Bundle args = new Bundle();
			args.putString("tag", titles[i]);
			fragments[i].setArguments(args);
		}
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		indicator.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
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
