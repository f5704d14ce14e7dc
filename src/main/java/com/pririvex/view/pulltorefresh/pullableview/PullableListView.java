/*
 * Wraps a ListView so it can report, through Pullable, whether it sits at its top or its bottom.
 * The two static checks work on any AbsListView and are shared with the grid.
 */
package com.pririvex.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return atBottom(this);
	}

	/** 没有数据或已滑到顶部（PullableGridView 同用） */
	static boolean atTop(AbsListView v) {
		// An empty adapter counts as being at the top, so an empty list can still be pulled down.
		// Otherwise the first child must be position 0, and its top must not be scrolled above the
		// view's edge.
		return v.getCount() == 0 || (v.getFirstVisiblePosition() == 0
				&& v.getChildCount() > 0 && v.getChildAt(0).getTop() >= 0);
	}

	/** 最后一项已完整显示（PullableGridView 同用） */
	static boolean atBottom(AbsListView v) {
		// Both tests are needed. The last position being visible is not enough, because the last
		// row might be only partly shown. Its child's bottom must also fit within the view's
		// height.
		return v.getCount() > 0 && v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildCount() > 0
				&& v.getChildAt(v.getChildCount() - 1).getBottom() <= v.getHeight();
	}
}
