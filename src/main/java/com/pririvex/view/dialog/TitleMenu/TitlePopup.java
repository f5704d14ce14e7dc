/*
 * Dropdown menu whose rows are added one by one with addAction; a click dismisses the popup, then
 * reports the item and its position. Subclasses change the row type by overriding makeRow.
 */
package com.pririvex.view.dialog.TitleMenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;


/**
 * 标题栏右上角的弹出菜单，点击一行后关闭并回调
 */
public class TitlePopup extends PopupWindow {
	protected Context mContext;
	private LinearLayout mList;
	private OnItemOnClickListener mItemOnClickListener;
	/**
	 * Position of the next row; rows are numbered 0, 1, 2 in the order they are added.
	 */
	private int count;

	public TitlePopup(Context context) {
		super(context);
		mContext = context;
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		mList.setBackgroundColor(0xee333333);
		setContentView(mList);
		// Fixed 130dp width, e.g. 390px at density 3.
		setWidth((int) (130 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Focusable and touchable outside, with a background set, so a tap outside or the back key
		// dismisses the popup.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	public void addAction(final ActionItem action) {
		final int position = count++;
		// makeRow only supplies the view; padding, colour, text and click handling are set here,
		// so every subclass gets them.
		TextView row = makeRow(action);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setTextColor(0xffffffff);
		row.setText(action.mTitle);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(action, position);
				}
			}
		});
		mList.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected TextView makeRow(ActionItem action) {
		return new TextView(mContext);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
