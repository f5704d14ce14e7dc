/*
 * Lets the user type feedback and submits it to the server when the title-bar "完成" button is
 * tapped, closing the screen once the server accepts it.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 反馈意见
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

	public final static String TAG = FeedbackActivity.class.getSimpleName();
	TextView title, back,right_text;
	EditText edittext_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title=(TextView)findViewById(R.id.title);
		back=(TextView)findViewById(R.id.back);
		right_text=(TextView)findViewById(R.id.right_text);
		
		edittext_content=(EditText)findViewById(R.id.edittext_content);
	}

	@Override
	protected void initView() {
		title.setText("反馈");
		back.setOnClickListener(this);
		
		right_text.setOnClickListener(this);
		right_text.setText("完成");
		right_text.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			toFeedback();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Text that is empty after trimming is refused with a tip before any request; otherwise it is
	 * sent under the key "contents".
	 */
	public void toFeedback(){
		String content=edittext_content.getText().toString().trim();
		if(Utils.isNull(content)){
			showTip("反馈内容不能为空");
		}else{
			RequestParams params = new RequestParams();
			params.put("contents", content);
			
			// setUseJsonStreamer makes the request send the parameters as a JSON body instead of
			// form fields.
			params.setUseJsonStreamer(true);
			new HttpUtil(this).request("Appapi/auth/user/bcUserFeedBack/saveUerFeedBack",HttpUtil.POST,
					params, new OnResponse() {
						@Override
						public void onStart() {
							// The loading overlay shown here is removed in onFinish.
							showLoading("提交中");
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Gson gson= new Gson();
							JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
							// Only code 200 closes the screen after showing the server message;
							// any other code shows the message and keeps the typed text, so the
							// user can submit again.
							if (jb.getCode() == 200) {
								showTip(jb.getMessage()+"");			
								finish();
							} else {
								showTip(jb.getMessage()+"");
							}
						}

						@Override
						public void onFinish() {
							hideLoading();
						}
					});
		}
	}
}
