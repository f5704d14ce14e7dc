/*
 * Loading dialog with a text label set through setDialogLabel; a tap outside does not close it,
 * but the back key still can, because a Dialog is cancelable by default.
 */
package com.pririvex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.kuailai.app.R;

/**
 * 加载中对话框
 */
public class DialogLoading extends Dialog {

	private TextView label;

	public DialogLoading(Context context) {
		super(context, R.style.dialog_loading);
		setContentView(R.layout.dialog_loading);
		label = (TextView) findViewById(R.id.dialog_label);
		setCanceledOnTouchOutside(false);
	}

	public void setDialogLabel(String message) {
		label.setText(message);
	}
}
