/*
 * Rating screen whose two choices both show the same thank-you tip and send or store nothing,
 * while back closes it.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.kuailai.app.R;

/**
 * 评分
 */
public class EvalActivity extends BaseActivity implements OnClickListener {

	public final static String TAG = AboutActivity.class.getSimpleName();
	TextView title, back;
	TextView text_dan,text_zan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eval);
		// findViewById must run before initView, which sets text and listeners on the fields it
		// fills.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title=(TextView)findViewById(R.id.title);
		back=(TextView)findViewById(R.id.back);
		text_dan=(TextView)findViewById(R.id.text_dan);
		text_zan=(TextView)findViewById(R.id.text_zan);
	}

	@Override
	protected void initView() {
		title.setText("评分");
		back.setOnClickListener(this);
		text_dan.setOnClickListener(this);
		text_zan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Because no rating is recorded, tapping either choice again only repeats the tip.
		switch (v.getId()) {
		case R.id.text_zan:
			showTip("谢谢您的评价，我们会尽量做到最好！");
			break;
		case R.id.text_dan:
			showTip("谢谢您的评价，我们会尽量做到最好！");
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
