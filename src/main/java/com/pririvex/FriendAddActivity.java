/*
 * Sends a friend request from a target ID and an attached message. An optional "id" intent extra
 * prefills the ID field. Tapping the right-hand "完成" text checks that both fields are non-empty,
 * then posts friendId and attachMessage as a JSON body to the add-record endpoint. The server
 * message is shown whatever the response code, and the screen stays open.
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

/**
 * 添加好友
 */
public class FriendAddActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = FriendAddActivity.class.getSimpleName();
	EditText et_id;
	EditText et_content;
	TextView title;
	TextView back;
	TextView right_text;

	/**
	 * Overwritten in getData by the "id" extra, which is null when the extra is absent.
	 */
	String from_uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendadd);
		// getData must run before initView, which reads from_uid to prefill the ID field.
		getData();
		findViewById();
		initView();
	}

	public void getData() {
		from_uid = getIntent().getStringExtra("id");
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_text = (TextView) findViewById(R.id.right_text);
		et_id = (EditText) findViewById(R.id.et_id);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initView() {
		title.setText("好友添加");
		back.setOnClickListener(this);
		right_text.setText("完成");
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(this);
		// The ID field is prefilled only for a non-empty extra, so a missing extra leaves it
		// blank.
		if (!Utils.isNull(from_uid)) {
			et_id.setText(from_uid);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			addfriend();
			break;
		}

	}

	/**
	 * 申请添加好友信息
	 */
	public void addfriend() {
		// Both values are trimmed, so input made only of spaces fails the emptiness checks below.
		String id = et_id.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if (Utils.isNull(id)) {
			showTip("好友ID不能为空");
		} else if (Utils.isNull(content)) {
			showTip("说明信息不能为空");
		} else {
			RequestParams params = new RequestParams();
			params.put("friendId", id);
			params.put("attachMessage", content);
			params.setUseJsonStreamer(true);
			new HttpUtil(this).request("Appapi/auth/user/bcAddUserRecord/save", HttpUtil.POST,
					params, new OnResponse() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Gson gson = new Gson();
							JsonBean jb = gson.fromJson(response.toString(),
									JsonBean.class);
							// Both branches show the server message; success is not told apart,
							// and the screen does not close.
							if (jb.getCode() == 200) {
								showTip("" + jb.getMessage());
							} else {

								showTip("" + jb.getMessage());
							}
						}

						@Override
						public void onStart() {
							showLoading("发送中");
						}

						@Override
						public void onFinish() {
							hideLoading();
						}

					});

		}

	}

}
