/*
 * Base for screens that fetch their views in findViewById() and set them up in initView(). It also
 * gives them a short toast helper and a single loading dialog per screen, created lazily.
 */
package com.pririvex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pririvex.util.Utils;
import com.pririvex.view.dialog.DialogLoading;

/**
 * 界面基类：子类在 findViewById() 中取控件，在 initView() 中设置控件
 */
public class BaseActivity extends FragmentActivity {

	protected DialogLoading loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 取控件 */
	protected void findViewById() {
	}

	/** 设置控件 */
	protected void initView() {
	}

	public void showTip(String message) {
		Utils.showShortToast(this, message);
	}

	public void showLoading(String message) {
		// Builds the dialog on first use and reuses it after that; later calls only change its
		// label.
		if (loading == null) {
			loading = new DialogLoading(this);
		}
		loading.setDialogLabel(message);
		loading.show();
	}

	public void hideLoading() {
		if (loading != null) {
			loading.hide();
		}
	}
}
