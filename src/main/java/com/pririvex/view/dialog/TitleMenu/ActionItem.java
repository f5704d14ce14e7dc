/*
 * Menu row data: a title and a checked flag, which is unchecked by default; only these two values
 * are kept.
 */
package com.pririvex.view.dialog.TitleMenu;

import android.content.Context;

/**
 * 标题栏弹出菜单的一行
 */
public class ActionItem {
	public String mTitle;
	public boolean mChecked;

	public ActionItem(Context context, String title) {
		this(context, title, false);
	}

	public ActionItem(Context context, String title, boolean checked) {
		this.mTitle = title;
		this.mChecked = checked;
	}
}
