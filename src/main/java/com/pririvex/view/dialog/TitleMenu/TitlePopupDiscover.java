/*
 * Uses CheckedTextView rows instead of plain rows, so the item marked mChecked shows a check mark.
 */
package com.pririvex.view.dialog.TitleMenu;

import android.content.Context;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * 发现页选择范围的弹出菜单，当前选中的一行打勾
 */
public class TitlePopupDiscover extends TitlePopup {

	public TitlePopupDiscover(Context context) {
		super(context);
	}

	@Override
	protected TextView makeRow(ActionItem action) {
		CheckedTextView row = new CheckedTextView(mContext);
		// 0 sets no drawable, so unchecked rows show no mark.
		row.setCheckMarkDrawable(action.mChecked ? android.R.drawable.checkbox_on_background : 0);
		row.setChecked(action.mChecked);
		return row;
	}
}
