package com.pririvex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.main.ItemFragmentRemind;
import com.pririvex.main.ItemFragmentRemind2;
import com.pririvex.view.viewpagerindicator.TabPageIndicator;

/**
 * 我的提醒：我发布的、我参与的活动两个标签页
 */
public class RemindActivity extends BaseActivity implements View.OnClickListener {
	TextView title, back;
	ViewPager pager;
	TabPageIndicator indicator;
	Fragment[] fragments = { new ItemFragmentRemind(), new ItemFragmentRemind2() };
	String[] titles = { "我发布的", "我参与的" };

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
		title.setText("我的提醒");
		back.setOnClickListener(this);
		for (Fragment f : fragments) {
			f.setArguments(new Bundle());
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
}
