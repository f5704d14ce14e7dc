/*
 * Registration screen that collects phone, SMS code, birthday, sex, nickname, password twice and
 * two agreement checkboxes, then posts them as JSON to the register endpoint. The send button
 * posts the phone to the code endpoint and starts a 60-second MyCount countdown that keeps the
 * button disabled until it ends. A text watcher on the phone field enables or disables that
 * button. The register request shows a lazily created loading dialog from onStart to onFinish and
 * closes the screen on code 200. onDestroy cancels the timer and dismisses the dialog.
 */
package com.pririvex;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.AgreementDialog;
import com.pririvex.view.dialog.DialogLoading;

import java.util.Calendar;

import mirko.android.datetimepicker.date.DatePickerDialog;

import org.json.JSONObject;

public class RegiterActivity extends FragmentActivity implements
		View.OnClickListener {

	TextView title, back;
	Button btn_register, btn_send;
	TextView tv_agreement, tv_agreementpay, tv_birthday;
	EditText et_usertel, et_code, et_nickname, et_password, et_password2;
	CheckBox cb_xieyi1, cb_xieyi2;
	RadioGroup rg_sex;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Keeps the soft keyboard hidden when the screen opens, even though the layout starts with
		// editable fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViewById();
		initView();
	};

	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreementpay = (TextView) findViewById(R.id.tv_agreementpay);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_usertel = (EditText) findViewById(R.id.et_usertel);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		cb_xieyi1 = (CheckBox) findViewById(R.id.cb_xieyi1);
		cb_xieyi2 = (CheckBox) findViewById(R.id.cb_xieyi2);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
	}

	protected void initView() {
		title.setText("注册");
		back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		tv_agreementpay.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// Until the watcher sees a valid 11-digit number, the send button's state is whatever the
		// layout gives it.
		et_usertel.addTextChangedListener(new TelTextChange());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The timer is created once and reused; while it runs, onTick keeps the button
			// disabled, so it cannot be pressed again until onFinish re-enables it.
			if (mc == null) {
				mc = new MyCount(60 * 1000, 1000);
			}
			mc.start();
			getCode();
			break;
		case R.id.tv_birthday:
			// The picker opens on mCalendar's date, which is the moment this activity instance was
			// constructed.
			DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePickerDialog datePickerDialog,
								int year, int month, int day) {
							// The picker's month is zero-based, so it gets 1 added: May arrives as
							// 4 and is written as 5, giving "year-month-day".
							tv_birthday.setText(new StringBuilder()
							.append(Utils.pad(year)).append("-")
							.append(Utils.pad(month + 1)).append("-")
							.append(Utils.pad(day)));

						}
					}, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show(getFragmentManager(), "abc");
			break;
		case R.id.btn_register:
			toRegister();
			break;
		case R.id.tv_agreement:

			final AgreementDialog am = new AgreementDialog();
			// Both agreement dialogs load a page under HttpUtil.getServer(), and their own back
			// view dismisses only the dialog.
			am.setUrl(HttpUtil.getServer() + "Appapi/static/html/userProtocal.html");
			am.setTitleText("用户协议");
			am.setListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.back:
						am.dismiss();
						break;
					default:
						break;
					}
				}
			});

			am.show(getFragmentManager(), "AgreementDialog");

			break;
		case R.id.tv_agreementpay:

			final AgreementDialog am2 = new AgreementDialog();
			am2.setUrl(HttpUtil.getServer() + "Appapi/static/html/walletprotocal.html");
			am2.setTitleText("支付协议");
			am2.setListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.back:
						am2.dismiss();
						break;
					default:
						break;
					}
				}
			});

			am2.show(getFragmentManager(), "AgreementDialogpay");

			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	// 注册
	public void toRegister() {
		// Each check below returns after its toast, so only the first failing field is reported;
		// passwords are compared after trimming.
		String telphone = et_usertel.getText().toString().trim();
		String validateCode = et_code.getText().toString().trim();
		String birthday = tv_birthday.getText().toString().trim();
		String nickname = et_nickname.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String password2 = et_password2.getText().toString().trim();

		if (!Utils.isMobileNO(telphone)) {
			Utils.showShortToast(this, "请输入正确的手机号码");
			return;
		}
		if (Utils.isNull(validateCode)) {
			Utils.showShortToast(this, "请输入验证码");
			return;
		}
		// getCheckedRadioButtonId returns -1 when nothing is checked, which later maps to sex 2.
		int id = rg_sex.getCheckedRadioButtonId();
		if (Utils.isNull(birthday)) {
			Utils.showShortToast(this, "请选择出生日期");
			return;
		}
		if (Utils.isNull(nickname)) {
			Utils.showShortToast(this, "请输入昵称");
			return;
		}
		if (Utils.isNull(password)) {
			Utils.showShortToast(this, "请输入密码");
			return;
		}
		if (!password.equals(password2)) {
			Utils.showShortToast(this, "两次输入密码不匹配");
			return;
		}

		if (!cb_xieyi1.isChecked()) {
			Utils.showShortToast(this, "必须同意快来协议");
			return;
		}
		if (!cb_xieyi2.isChecked()) {
			Utils.showShortToast(this, "必须同意快来钱包协议");
			return;
		}
		RequestParams params = new RequestParams();
		// The phone number is sent both as the login name and as the phone field.
		params.put("loginname", telphone);
		params.put("telphone", telphone);
		params.put("validateCode", validateCode);
		// Only the cb_sex1 id gives 1; any other id, including -1 for no choice, gives 2.
		params.put("sex", id == R.id.cb_sex1 ? 1 : 2);
		params.put("birthday", birthday);
		params.put("nickname", nickname);
		params.put("password", password);
		// Makes the parameters go out as a JSON body instead of form fields.
		params.setUseJsonStreamer(true);
		new HttpUtil().request("Appapi/direct/signin/register",
				HttpUtil.POST,

				params, new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						// Code 200 counts as success and closes the screen; any other code shows
						// the server's message and keeps the form.
						if (jb.getCode() == 200) {
							Utils.showShortToast(RegiterActivity.this, "注册成功");
							finish();
						} else {
							Utils.showShortToast(RegiterActivity.this,
									jb.getMessage());
						}

					}

					@Override
					public void onStart() {
						showLoading("注册中");
					}

					@Override
					public void onFinish() {
						hideLoading();
					}
				});

	}

	private final Calendar mCalendar = Calendar.getInstance();

	private MyCount mc;

	/**
	 * Sends the untrimmed phone text without its own check; it relies on the watcher having
	 * enabled the button only for a valid number.
	 */
	private void getCode() {
		String phoneNumber = et_usertel.getText().toString();

		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneNumber);
		new HttpUtil().request("Appapi/direct/signin/sendValidateCode",
				HttpUtil.POST, params, new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);
						if (jb.getCode() == 200) {
							Utils.showLongToast(RegiterActivity.this, "发送验证码成功");
						} else {
							// The "" prefix makes a null message show as "null" instead of
							// failing.
							Utils.showLongToast(RegiterActivity.this,
									"" + jb.getMessage());
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from touching views of a destroyed screen, and dismissing
		// keeps the dialog from outliving the activity.
		if (mc != null) {
			mc.cancel();
		}
		if (loading != null) {
			loading.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The tick text is the remaining whole seconds.
	 */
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
			// Integer division truncates: 59400 ms left shows "(59)秒".
			btn_send.setText("(" + millisUntilFinished / 1000 + ")" + "秒");
		}

	}

	protected DialogLoading loading;

	/**
	 * The dialog is built once; hideLoading only hides it so it can be reused, and onDestroy
	 * dismisses it.
	 */
	public void showLoading(String message) {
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

	class TelTextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			// Reads the field rather than cs; both hold the same text here.
			String phone = et_usertel.getText().toString();// 获取电话号码
			// Exactly 11 characters that pass isMobileNO give the green, enabled style. Exactly 11
			// that fail refocus the field and toast, leaving the button as it was. Any other
			// length gives the pale disabled style with colour 0xffd0efc6.
			if (phone.length() == 11) {
				if (Utils.isMobileNO(phone)) {
					btn_send.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_green_normal));
					btn_send.setTextColor(Color.WHITE);
					btn_send.setEnabled(true);
				} else {
					et_usertel.requestFocus();
					Utils.showLongToast(RegiterActivity.this, "请输入正确的手机号码！");
				}
			} else {
				btn_send.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_green_enable));
				btn_send.setTextColor(0xffd0efc6);
				btn_send.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
