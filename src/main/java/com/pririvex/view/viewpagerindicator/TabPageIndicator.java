/*
 * Shows a horizontally scrolling strip of text tabs, one per page of a ViewPager's adapter, and
 * keeps it in sync with the pager. setViewPager must be called first: it registers the strip as
 * the pager's page listener and builds the tabs, and every other method reads mViewPager. Tab taps
 * and page selections both end in setCurrentItem, which marks one tab as selected, recolours it
 * and scrolls the strip toward it. Page events are then passed on to an optional outside listener.
 */
package com.pririvex.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签条，标签文字取自适配器的 getPageTitle
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	/**
	 * The only direct child of the scroll view. It holds one TextView per page, so the casts in
	 * setCurrentItem rely on every child being a TextView.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Remembered across rebuilds, so notifyDataSetChanged can keep the same tab selected when the
	 * page count changes.
	 */
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any page listener the pager already had. Other code that needs page events
		// must register through setOnPageChangeListener on this strip.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds all tabs from scratch, so call this whenever the adapter's count or titles
		// change.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Keeps the old selection if that tab still exists, else clamps to the last tab. For
		// example, index 5 with 3 pages becomes 2. With an empty adapter, min gives -1 and max
		// raises it to 0.
		setCurrentItem(Math.max(0, Math.min(mSelectedTabIndex, adapter.getCount() - 1)));
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// Moves the pager as well, so a tab tap and a programmatic selection both end on the same
		// page.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? 0xffff6600 : 0xff666666);
			if (i == item) {
				// Offset that centres the selected tab. For example, a 100px tab at left 500 in a
				// 300px strip scrolls to 500 - (300 - 100) / 2 = 400.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the tabs first, then forwards the event, so the outside listener sees the strip
		// already showing the new page.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
