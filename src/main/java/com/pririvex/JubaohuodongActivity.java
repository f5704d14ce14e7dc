/*
 * Complaint form for an activity entry, built on the same layout and flow as the post complaint
 * screen. The id comes from the intent's "id" extra, the submit button sends it as activityid with
 * the trimmed text in a JSON body, and the screen closes only when the server answers with code
 * 200. Any other reply shows the server message and keeps the form open.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import org.json.JSONObject;

public class JubaohuodongActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = JubaohuodongActivity.class.getSimpleName();
	TextView title, back, right_text;
	EditText edittext_content;
	/**
	 * Replaced in getData during onCreate; it stays -1 only before that.
	 */
	long id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the post complaint layout, so the view ids bound below must exist in it.
		setContentView(R.layout.activity_jubao);
		getData();
		findViewById();
		initView();
	}

	public void getData() {
		// A missing extra yields 0, which is what gets submitted as activityid.
		id = getIntent().getLongExtra("id", 0);
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_text = (TextView) findViewById(R.id.right_text);
		edittext_content = (EditText) findViewById(R.id.edittext_content);
	}

	@Override
	protected void initView() {
		title.setText("投诉");
		back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		right_text.setText("提交");
		right_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			savToushu(id);
			break;
		default:
			break;
		}
	}

	/**
	 * 发布投诉
	 * 
	 * @param activityid
	 */
	public void savToushu(long activityid) {
		String content = edittext_content.getText().toString().trim();
		// Trimming before this check turns whitespace-only text into an empty string, so it is
		// rejected without a request.
		if (Utils.isNull(content)) {
			showTip("投诉内容不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("activityid", activityid);
		params.put("content", content);
		// Switches the loopj parameters to a JSON request body.
		params.setUseJsonStreamer(true);
		new HttpUtil(this)
				.request(
						"/Appapi/auth/activity/bcActivityIllegalreport/saveBcActivityIllegalreport",
						HttpUtil.POST, params, new OnResponse() {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								Gson gson = new Gson();
								JsonBean jb = gson.fromJson(
										response.toString(), JsonBean.class);

								// Only code 200 finishes the screen; the message is shown in both
								// branches, and a null message appears as "null" because of the
								// string concatenation.
								if (jb.getCode() == 200) {
									showTip("" + jb.getMessage());
									finish();
								} else {
									showTip("" + jb.getMessage());
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}
						});
	}
}
