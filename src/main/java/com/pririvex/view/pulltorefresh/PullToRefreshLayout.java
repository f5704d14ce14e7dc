/*
 * Frame layout that moves its single Pullable child by the finger's pull, with a text header above
 * it and a footer below. dispatchTouchEvent tracks pullDownY, pullUpY and the state; onLayout
 * places the three views from those distances. A release past the header or footer height calls
 * onRefresh or onLoadMore, and the layout stays shifted until refreshFinish or loadmoreFinish
 * resets it.
 */
package com.pririvex.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pririvex.view.pulltorefresh.pullableview.Pullable;

/**
 * 下拉刷新、上拉加载更多的布局。布局文件里只放一个实现了 Pullable 的内容控件，
 * 头部和底部在代码里生成。
 */
public class PullToRefreshLayout extends FrameLayout {
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;

	private int state = INIT;
	private OnRefreshListener mListener;
	private float lastY;
	/**
	 * Both distances stay at 0 or more, and only one can be above 0, because each branch starts a
	 * pull only while the other distance is 0.
	 */
	private float pullDownY, pullUpY;
	/**
	 * hasmore only changes the footer text; pulling up still works.
	 */
	private boolean hasmore = true;
	private boolean canPullUp = true;
	private TextView headView, footView;
	private View pullableView;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated child must implement Pullable, because touch handling casts it.
		pullableView = getChildAt(0);
		headView = makeTip();
		footView = makeTip();
		addView(headView);
		addView(footView);
		changeState(INIT);
	}

	private TextView makeTip() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
		// Refreshes the labels; in INIT the footer text changes at once.
		changeState(state);
	}

	public boolean isHasmore() {
		return hasmore;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	/** 刷新结束，头部收回 */
	public void refreshFinish(int refreshResult) {
		finish();
	}

	/** 加载结束，底部收回 */
	public void loadmoreFinish(int refreshResult) {
		finish();
	}

	/**
	 * Clears both pulls and requests layout, which slides the content back; refreshFinish and
	 * loadmoreFinish share this whatever result they are given.
	 */
	private void finish() {
		pullDownY = 0;
		pullUpY = 0;
		changeState(INIT);
		requestLayout();
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footView.setText("释放立即加载");
			break;
		case LOADING:
			footView.setText("正在加载...");
			break;
		default:
			headView.setText("下拉刷新");
			footView.setText(hasmore ? "上拉加载更多" : "没有更多了");
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving adds resistance: a 40px finger move pulls 20px.
			float dy = (ev.getY() - lastY) / 2;// 阻尼
			lastY = ev.getY();
			// While refreshing or loading, moves pass on unchanged.
			if (state == REFRESHING || state == LOADING) {
				break;
			}
			Pullable pullable = (Pullable) pullableView;
			// A pull down goes on while pullDownY is above 0; it starts only when there is no pull
			// up, the finger moves down and the content is at its top.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				// Past the header's height a release would refresh; below it, the state falls back
				// to INIT.
				changeState(pullDownY >= headView.getHeight() ? RELEASE_TO_REFRESH : INIT);
			} else if (pullUpY > 0 || (dy < 0 && canPullUp && pullable.canPullUp())) {
				// Pull up mirrors pull down: dy is negative, so subtracting it grows pullUpY, and
				// canPullUp can stop a pull up from starting.
				pullUpY = Math.max(0, pullUpY - dy);
				changeState(pullUpY >= footView.getHeight() ? RELEASE_TO_LOAD : INIT);
			} else {
				break;
			}
			requestLayout();
			// 拉动时内容控件不再滚动或点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				// While refreshing, the layout stays pulled by exactly the header height.
				pullDownY = headView.getHeight();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				pullUpY = footView.getHeight();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				// A release short of the threshold snaps the content back.
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		// Every event still reaches the children, and returning true keeps this layout receiving
		// the rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		// A positive offset moves the content down for a pull down; a negative one moves it up for
		// a pull up.
		int offset = (int) (pullDownY - pullUpY);
		int bottom = offset + pullableView.getMeasuredHeight();
		// The header sits just above the content and the footer just below, so both slide into
		// view with it.
		headView.layout(0, offset - headView.getMeasuredHeight(), w, offset);
		pullableView.layout(0, offset, w, bottom);
		footView.layout(0, bottom, w, bottom + footView.getMeasuredHeight());
	}
}
