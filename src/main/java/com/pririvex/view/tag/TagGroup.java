/*
 * Lays out tag TextViews left to right, wrapping to a new row when the next tag would pass the
 * right padding, with an 8dp gap between tags and between rows. setTags rebuilds all children from
 * "name,id" strings. onMeasure and onLayout walk the children with the same wrapping rule: the
 * first sums up the height, the second places each child at its measured size. The two loops must
 * stay in step, or tags are drawn outside the measured area.
 */
package com.pririvex.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kuailai.app.R;

import java.util.List;

/**
 * 自动换行的标签组。标签写作“名称,id”：显示名称，点击时回调 id
 */
public class TagGroup extends ViewGroup {
	private OnTagClickListener mOnTagClickListener;
	/**
	 * 8dp converted to pixels once. It serves as the gap between tags and between rows, and as the
	 * base unit for tag padding.
	 */
	private final int spacing;

	public TagGroup(Context context) {
		this(context, null);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public interface OnTagClickListener {
		void onTagClick(String tag);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setTags(List<String> tags) {
		removeAllViews();
		for (String tag : tags) {
			// The last comma splits the name from the id. For example, "a,b,7" shows "a,b" and
			// reports "7". With no comma, the whole string is both the name and the id.
			int comma = tag.lastIndexOf(',');
			final String id = comma < 0 ? tag : tag.substring(comma + 1);
			TextView tv = new TextView(getContext());
			tv.setText(comma < 0 ? tag : tag.substring(0, comma));
			tv.setBackgroundResource(R.drawable.shape_tag);
			tv.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(id);
					}
				}
			});
			addView(tv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, the right edge is effectively infinite, so nothing ever wraps and
		// all tags sit on one row.
		int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The x > left-padding test keeps the first tag of every row in place, even when that
			// tag alone is wider than the row. This way a wrap never produces an empty row.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			// x ends one spacing past the tag just placed. That trailing gap only affects the next
			// wrap test.
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The height is the top of the last row plus its tallest tag plus the bottom padding. For
		// example, two rows of 30px tags with 8px spacing and no padding give 30 + 8 + 30 = 68.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge comes from the final bounds, not from the measure spec, so wrapping
		// matches onMeasure when the laid-out width equals the measured one.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
