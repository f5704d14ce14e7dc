/*
 * System settings screen with a back button and two entries that open the password-change and
 * phone-binding screens. onCreate sets the layout, binds the views, then attaches this activity as
 * their click listener, in that order.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.util.Utils;

public class SetsysActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = SetsysActivity.class.getSimpleName();
	TextView title;
	TextView back;
	TextView text_modpassword;
	TextView text_bindphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setsys);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		text_modpassword = (TextView) findViewById(R.id.text_modpassword);
		text_bindphone = (TextView) findViewById(R.id.text_bindphone);
	}

	@Override
	protected void initView() {
		title.setText("系统设置");
		back.setOnClickListener(this);
		text_modpassword.setOnClickListener(this);
		text_bindphone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes a tap by view id: the two entries start their screens, back closes this one, and
		// any other id is ignored.
		switch (v.getId()) {
		case R.id.text_modpassword:
			Utils.start_Activity(this, ModpasswordActivity.class);
			break;
		case R.id.text_bindphone:
			Utils.start_Activity(this, BingphoneActivity.class);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
