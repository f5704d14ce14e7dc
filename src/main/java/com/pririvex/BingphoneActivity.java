/*
 * Binds a new phone number to the current account: the user enters a number, asks for an SMS code,
 * then submits the number and code together. TelTextChange turns the send button on or off as the
 * number is typed. Pressing send starts the MyCount countdown, which keeps the button disabled and
 * relabels it each second, and fires getCode. The bind button checks both fields locally before
 * posting them; code 200 shows success and closes the screen, and any other code shows the server
 * message. onDestroy cancels the countdown so its ticks stop once the screen is gone.
 */
package com.pririvex;

import android.graphics.Color;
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
 * 新的手机绑定
 *
 */
public class BingphoneActivity extends BaseActivity implements
		View.OnClickListener {

	TextView title, back;
	Button btn_findpassword, btn_send;
	EditText et_usertel, et_code;
	/**
	 * Created on the first send and then reused, so each later send restarts the same timer
	 * instead of adding another.
	 */
	MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bingphone);
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before initView, which attaches listeners to the views this fills in.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) this.findViewById(R.id.title);
		back = (TextView) this.findViewById(R.id.back);
		btn_findpassword = (Button) findViewById(R.id.btn_findpassword);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_usertel = (EditText) findViewById(R.id.et_usertel);
		et_code = (EditText) findViewById(R.id.et_code);
	}

	@Override
	protected void initView() {
		title.setText("新手机绑定");
		back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		et_usertel.addTextChangedListener(new TelTextChange());
		btn_findpassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_send:
			if (mc == null) {
				// A 60 * 1000 ms total with 1000 ms ticks gives about sixty onTick calls, each
				// showing the remaining seconds.
				mc = new MyCount(60 * 1000, 1000);
			}
			// The countdown starts before the request goes out and does not depend on its result.
			mc.start();
			getCode();
			break;
		case R.id.btn_findpassword:
			toBindPhone();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	public void toBindPhone() {
		String telphone = et_usertel.getText().toString().trim();
		String validateCode = et_code.getText().toString().trim();
		// The number's format is checked before the code's emptiness; the first failed check shows
		// its tip and returns without sending anything.
		if (!Utils.isMobileNO(telphone)) {
			showTip("请输入正确的手机号码");
			return;
		}
		if (Utils.isNull(validateCode)) {
			showTip("请输入验证码");
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("phoneNumber", telphone);
		rp.put("validateCode", validateCode);
		new HttpUtil(this, 0).request("Appapi/auth/user/bcUser/bindPhone",
				HttpUtil.POST, rp, new OnResponse() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							showTip("绑定成功！");
							finish();
						} else {
							// Prefixing "" means a null message is shown as the text "null".
							showTip("" + jb.getMessage());
						}
					}

					@Override
					public void onStart() {
						showLoading("绑定中。。。");
					}

					@Override
					public void onFinish() {
						hideLoading();
					}

				});
	}

	private void getCode() {
		// Unlike toBindPhone, the number is neither trimmed nor validated here; whether the button
		// can be pressed depends on TelTextChange.
		String phoneNumber = et_usertel.getText().toString();
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		new HttpUtil(this, 0).request("Appapi/auth/user/bcUser/sendBindPHoneSmsCode", HttpUtil.GET, params, new OnResponse() {
		    @Override
		    public void onSuccess(JSONObject response) {
		        super.onSuccess(response);
		        Gson gson = new Gson();
		        JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
		        if (jb.getCode() == 200) {
		            showTip("发送验证码成功");
		        } else {
		            showTip("" + jb.getMessage());
		        }
		    }
		});
	}

	@Override
	protected void onDestroy() {
		if (mc != null) {
			// Stops further onTick and onFinish calls on btn_send after the activity is destroyed.
			mc.cancel();
		}
		super.onDestroy();
	}

	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_send.setEnabled(true);
			btn_send.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_send.setEnabled(false);
			// Integer division drops the remainder, so 59500 ms left shows "(59)秒".
			btn_send.setText("(" + millisUntilFinished / 1000 + ")秒");
		}
	}

	class TelTextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable edt) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			String phone = et_usertel.getText().toString();
			// Only an entry of exactly 11 characters is validated. Any other length, such as 10 or
			// 12, greys the button out and disables it.
			if (phone.length() == 11) {
				if (Utils.isMobileNO(phone)) {
					btn_send.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_green_normal));
					btn_send.setTextColor(Color.WHITE);
					btn_send.setEnabled(true);

				} else {
					// An 11-character invalid number leaves the button as it was, moves focus back
					// to the field and shows a toast.
					et_usertel.requestFocus();
					Utils.showLongToast(BingphoneActivity.this, "请输入正确的手机号码！");

				}
			} else {
				btn_send.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_green_enable));
				btn_send.setTextColor(0xffd0efc6);
				btn_send.setEnabled(false);
			}
		}

	}
}
