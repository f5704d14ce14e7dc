/*
 * Handles sign-in as a chain of requests that must run in order. The phone number and password are
 * posted, and the returned token and the credentials are stored. The user profile is then loaded
 * and saved, and the channel list is either found in the local database or fetched and used to
 * seed default channels. Only after that does the screen open MainActivity and close itself. A
 * loading dialog is shown at the start of each step, and it is hidden on failure, on a non-200
 * login or after the final step.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.app.App;
import com.pririvex.bean.ChannelItem;
import com.pririvex.bean.ChannelManage;
import com.pririvex.bean.ChannelMod;
import com.pririvex.bean.UserInfo;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Log;
import com.pririvex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login2Activity extends BaseActivity implements View.OnClickListener {
	TextView title;
	TextView back;
	TextView btn_toregiter;
	Button btn_login;
	EditText et_usertel, et_password;
	TextView tv_wenti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Keeps the soft keyboard closed when the screen first appears.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		btn_toregiter = (TextView) findViewById(R.id.btn_toregiter);
		btn_login = (Button) findViewById(R.id.btn_login);
		et_usertel = (EditText) findViewById(R.id.et_usertel);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_wenti = (TextView) findViewById(R.id.tv_wenti);
	}

	@Override
	protected void initView() {
		title.setText("登录");
		back.setVisibility(View.GONE);
		btn_toregiter.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_wenti.setOnClickListener(this);
		// 为账号edittext添加内容监听
		et_usertel.addTextChangedListener(new TextChange());
		// 为密码edittext添加内容监听
		et_password.addTextChangedListener(new TextChange());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_login:
			toLogin();
			break;
		case R.id.tv_wenti:
			Utils.start_Activity(this, FindpasswordActivity.class,
					new Intent());
			break;
		case R.id.btn_toregiter:
			Utils.start_Activity(this, RegiterActivity.class, new Intent());
			break;

		default:
			break;
		}
	}

	/**
	 * The phone number is checked before the password, so a bad number is reported even when the
	 * password is also empty.
	 */
	public void toLogin() {
		String telphone = et_usertel.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (!Utils.isMobileNO(telphone)) {
			showTip("请输入正确的手机号码");
			return;
		}

		if (Utils.isNull(password)) {
			showTip("请输入密码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("loginname", telphone);
		params.put("password", password);
		// No setUseJsonStreamer call here, so the login parameters go as ordinary form fields,
		// unlike the JSON bodies used elsewhere.
		new HttpUtil().request("Appapi/direct/login/doLogin", HttpUtil.POST,
				params, new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						JsonBean jb = gson.fromJson(response.toString(),
								JsonBean.class);

						if (jb.getCode() == 200) {
							// On success the message field carries the access token, which is
							// stored under "accessToken" before the profile request that follows.
							XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(
									Login2Activity.this, "accessToken",
									jb.getMessage());
							// HttpUtil.toLogin signs in again with these after a 401.
							XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(Login2Activity.this, "login_loginname", telphone);
							XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(Login2Activity.this, "login_password", password);
							/**
							 * 加载个人信息
							 */
							loadUserInfo();
						} else {
							// onFinish does nothing, so the dialog started in onStart must be
							// closed explicitly on every path that does not continue the chain.
							hideLoading();
							showTip("" + jb.getMessage());
						}
					}

					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						hideLoading();
					}

					@Override
					public void onStart() {
						showLoading("登录中");
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Runs only after a successful login; it sends a GET with no parameters, saves the parsed
	 * UserInfo, then calls findAll, so the loading dialog stays up across both steps.
	 */
	public void loadUserInfo() {
		RequestParams params = new RequestParams();
		new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile",
				HttpUtil.GET, params, new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						UserInfo user = gson.fromJson(response.toString(),
								UserInfo.class);
						XmlDao.saveUserInfo(Login2Activity.this, user);
						findAll();
					}

					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
						hideLoading();
					}

					@Override
					public void onStart() {
						showLoading("获用户信息");
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * If the local database already has user channels, login completes at once; otherwise the
	 * publish types are fetched, cached and used to seed the default channels before MainActivity
	 * opens.
	 */
	public void findAll() {
		List<ChannelItem> datas = ChannelManage.getManage(
				App.getApp().getSQLHelper()).getUserChannel();
		if (datas.size() > 0) {
			showTip("登录成功");
			toMainActivity();
			hideLoading();
		} else {
			RequestParams params = new RequestParams();
			new HttpUtil(this).request("Appapi/auth/config/bcPublishtype/findAll",
					HttpUtil.GET, params, new OnResponse() {
						@Override
						public void onSuccess(JSONArray response) {
							super.onSuccess(response);
							// The raw JSON array is cached under "classify" before it is parsed,
							// so the stored copy matches the server reply exactly.
							XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(
									Login2Activity.this,
									"classify",
									response.toString());

							Gson gson = new Gson();
							ArrayList<ChannelMod> items = (ArrayList<ChannelMod>) gson
									.fromJson(response.toString(),
											new TypeToken<ArrayList<ChannelMod>>() {
											}.getType());
							Log.LogLong("新分类" + new Gson().toJson(items));
							// Seeds the local channel table, so the next login finds rows and
							// skips this request.
							ChannelManage.getManage(App.getApp().getSQLHelper())
									.initDefaultChannel(items);
							showTip("登录成功");
							toMainActivity();
							hideLoading();
						}

						@Override
						public void onFailure(JsonBean bean) {
							super.onFailure(bean);
							hideLoading();
						}

						@Override
						public void onStart() {
							showLoading("获取初始化数据");
						}

						@Override
						public void onFinish() {
						}
					});
		}

	}

	/**
	 * Finishing this screen after starting MainActivity keeps the back button from returning to
	 * login.
	 */
	public void toMainActivity() {
		Utils.start_Activity(this, MainActivity.class,
				new Intent());
		finish();
	}

	/**
	 * One class serves both input fields, and every change re-checks both of them, so editing
	 * either field can turn the button on or off.
	 */
	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			boolean hasTel = et_usertel.getText().length() > 0;
			// A password needs at least 5 characters to enable the button, e.g. "1234" keeps it
			// disabled and "12345" enables it, while the phone field only needs to be non-empty.
			boolean hasPassword = et_password.getText().length() > 4;
			// The non-short-circuit & gives the same result as && here because both operands are
			// plain booleans.
			if (hasTel & hasPassword) {
				btn_login.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_green));
				btn_login.setTextColor(0xffffffff);
				btn_login.setEnabled(true);
			} else {
				btn_login.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_green_enable));
				btn_login.setTextColor(0xffd0efc6);
				btn_login.setEnabled(false);
			}

		}
	}
}
