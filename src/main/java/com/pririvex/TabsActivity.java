/*
 * Base screen with a title, a back button and a ViewPager of fragment tabs tied to a
 * TabPageIndicator. Subclasses call showTabs, which stores the arrays, inflates the layout, wires
 * the views, gives each fragment a tag argument equal to its title and sets up the pager; the
 * title text is set last. fragments and titles must be the same length, because the pager counts
 * fragments but reads titles by the same index.
 */
package com.pririvex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.view.viewpagerindicator.TabPageIndicator;

/**
 * 带标签页的界面：标题、返回，下面若干标签页，每页的参数 tag 为其标题
 */
public class TabsActivity extends BaseActivity implements View.OnClickListener {
	TextView title, back;
	ViewPager pager;
	TabPageIndicator indicator;
	Fragment[] fragments;
	String[] titles;

	/** 显示标题为 titleText 的标签页 */
	protected void showTabs(String titleText, Fragment[] fragments, String[] titles) {
		this.fragments = fragments;
		this.titles = titles;
		setContentView(R.layout.activity_mine_tabs);
		findViewById();
		initView();
		title.setText(titleText);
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
		back.setOnClickListener(this);
		for (int i = 0; i < fragments.length; i++) {
			Bundle args = new Bundle();
			args.putString("tag", titles[i]);
			// setArguments must run before the fragment is attached, which is why it comes before
			// showPages hands the fragments to the pager.
			fragments[i].setArguments(args);
		}
		showPages();
	}

	/** 把 fragments 以 titles 为标题放进 pager 和标签条 */
	protected void showPages() {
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
