/*
 * Sets or changes the pay password after SMS verification, reusing the find-password layout. The
 * send button starts a 60-second countdown that disables it and requests a code by GET. The submit
 * button checks the phone, code and password fields locally, then posts the new pay password with
 * the code as JSON. A text watcher on the phone field turns the send button on or off depending on
 * whether the typed number is a valid 11-digit mobile number.
 */
package com.pririvex;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
 * 支付密码设置
 */

public class PaypasswordsetActivity extends BaseActivity implements View.OnClickListener{

	TextView title;
	TextView back;
	Button btn_findpassword;
	Button btn_send;
	EditText et_usertel,et_code,et_password,et_password2;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViewById();
		initView();
	}

	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		btn_findpassword = (Button) findViewById(R.id.btn_findpassword);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_usertel = (EditText) findViewById(R.id.et_usertel);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
	}

	protected void initView() {
		title.setText("设置/修改 支付密码");
		back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		et_usertel.addTextChangedListener(new TelTextChange());
		btn_findpassword.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			if (mc == null) {
				// The timer is made once and reused: each press restarts a 60 s count with 1 s
				// ticks. The countdown starts before the code request is sent and keeps running
				// even if that request fails.
				mc = new MyCount(60000, 1000);
			}
			mc.start();
			getCode();
			break;
			case R.id.btn_findpassword:
				toSetPayPassword();
				break;
		case R.id.back:
			finish();
			break;

		}
	}

	public void toSetPayPassword(){
		String telphone = et_usertel.getText().toString().trim();
		String validateCode = et_code.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String password2 = et_password2.getText().toString().trim();
		// The checks run in order and stop at the first failure: phone format, non-empty code,
		// non-empty password, then a matching confirmation. The phone number is only checked here
		// and is not among the posted parameters.
		if(!Utils.isMobileNO(telphone)){
			showTip("请输入正确的手机号码");
			return ;
		}
		if(Utils.isNull(validateCode)){
			showTip("请输入验证码");
			return ;
		}
		if(Utils.isNull(password)){
			showTip("请输入密码");
			return ;
		}
		if(!password.equals(password2)){
			showTip("两次输入密码不匹配");
			return ;
		}
		RequestParams params=new RequestParams();
		params.put("payPasswd", password);
		params.put("validateCode",validateCode);
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request("Appapi/auth/user/bcUser/updatePayPasswd",HttpUtil.POST, params, new OnResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					// Code 200 shows the server message and closes the screen; any other code
					// shows the message and leaves the form open. The empty-string prefix turns a
					// null message into the text "null" instead of throwing.
					showTip(""+jb.getMessage());
					finish();
				}else{
					showTip(""+jb.getMessage());
				}
			}

			@Override
			public void onStart() {
				showLoading("加载中");
			}

			@Override
			public void onFinish() {
				hideLoading();
			}
		});
		}


	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps onTick from changing the button after the activity is gone.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/*** 定义一个倒计时的内部类 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the count ends, the button is enabled and relabelled whatever the phone field
			// now holds.
			btn_send.setEnabled(true);
			btn_send.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_send.setEnabled(false);
			// Integer division drops the fraction, so 42,300 ms remaining shows (42)秒.
			btn_send.setText("(" + millisUntilFinished / 1000 + ")秒");

		}
	}

	/**
	 * This timer is created on the first send press, reused after that and cancelled in onDestroy.
	 */
	MyCount mc;

	private void getCode() {
		RequestParams params = new RequestParams();
		// No parameters are sent, so the typed phone number is not part of this request.
		new HttpUtil(this, 0).request("Appapi/auth/user/bcUser/sendUpdatePayPasswdSmsCode", HttpUtil.GET, params, new OnResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if(jb.getCode()==200){
					showTip("发送验证码成功");
				}else{
					showTip(""+jb.getMessage());
				}
			}
		});
	}

	class TelTextChange implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void onTextChanged(CharSequence cs, int start, int before,
								  int count) {
			String phone = et_usertel.getText().toString();
			// Exactly 11 characters that form a valid mobile number enable the send button in the
			// normal green style. Eleven characters that are not valid refocus the field and show
			// a toast, leaving the button as it was. Any other length disables the button and
			// gives it the paler style.
			if (phone.length() == 11) {
				//如果是手机号格式
				if (Utils.isMobileNO(phone)) {
					btn_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_normal));
					btn_send.setTextColor(0xffffffff);
					btn_send.setEnabled(true);
				} else {
					et_usertel.requestFocus();
					Utils.showLongToast(PaypasswordsetActivity.this,"请输入正确的手机号码！");
				}
			} else {
				btn_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_enable));
				btn_send.setTextColor(0xffd0efc6);
				btn_send.setEnabled(false);
			}
		}

		public void afterTextChanged(Editable s) {

		}
	}
}
