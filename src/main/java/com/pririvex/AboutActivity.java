/*
 * Shows the about screen: the title, a back button that closes it, and this app's installed
 * version name read from the package manager.
 */
package com.pririvex;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.kuailai.app.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity implements OnClickListener {

	TextView title, back;
	TextView text_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		text_version = (TextView) findViewById(R.id.text_version);
	}

	@Override
	protected void initView() {
		title.setText("关于");
		back.setOnClickListener(this);
		try {
			// getPackageInfo with flags 0 looks up this app's own package; a NameNotFoundException
			// is only logged, so the version view then keeps whatever text the layout gave it.
			text_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
