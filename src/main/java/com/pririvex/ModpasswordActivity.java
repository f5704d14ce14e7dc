/*
 * Lets the user change their password: it reads the old password and the new one typed twice,
 * checks them locally, then posts the old and new values to the server. On success the response is
 * parsed into user info and saved, the new password is stored under the user namespace, the main
 * screen opens and this screen closes. A loading indicator is shown from the start of the request
 * to its finish.
 */
package com.pririvex;

import android.os.Bundle;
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
import com.pririvex.bean.UserInfo;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class ModpasswordActivity extends BaseActivity implements
		View.OnClickListener {
	TextView title;
	TextView back;
	EditText et_oldpassword;
	EditText et_newpassword;
	EditText et_newpassword2;
	Button btn_modpassword;

	public final static String TAG = ModpasswordActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modpassword);
		// Keeps the soft keyboard hidden when the screen first opens, until a field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		btn_modpassword = (Button) findViewById(R.id.btn_modpassword);
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_newpassword2= (EditText) findViewById(R.id.et_newpassword2);
	}

	@Override
	protected void initView() {
		title.setText("修改密码");
		back.setOnClickListener(this);
		btn_modpassword.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modpassword:
			doModPassword();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	public void doModPassword() {
		// Each field is trimmed before it is checked, so input of only spaces counts as empty and
		// surrounding spaces are never sent. The checks run old password first, then new, and stop
		// at the first empty one with a tip.
		String oldpassword = et_oldpassword.getText().toString().trim();
		if (Utils.isNull(oldpassword)) {
			showTip("原密码不能为空!");
			return;
		}
		
		String newpassword = et_newpassword.getText().toString().trim();
		if (Utils.isNull(newpassword)) {
			showTip("新密码不能为空!");
			return;
		}
		
		String newpassword2 = et_newpassword2.getText().toString().trim();
		
		// The confirmation has no emptiness check of its own: an empty confirmation against a
		// non-empty new password fails this equality and gets the mismatch tip. For example, "abc"
		// and "abc " both trim to "abc" and match.
		if(newpassword.equals(newpassword2)) {
			RequestParams params = new RequestParams();
			params.put("originPassword", oldpassword);
			params.put("newPassword", newpassword);
			new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile", HttpUtil.POST,
					params, new OnResponse() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Gson gson = new Gson();
							// The whole response JSON is mapped onto UserInfo, which replaces the
							// saved user info.
							UserInfo user = gson.fromJson(response.toString(),
									UserInfo.class);
							XmlDao.saveUserInfo(ModpasswordActivity.this, user);
							// HttpUtil.toLogin signs in again with this after a 401.
							XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(ModpasswordActivity.this, "login_password", newpassword);
							showTip("修改成功");
							Utils.start_Activity(ModpasswordActivity.this,
									MainActivity.class);
							finish();
						}

						@Override
						public void onStart() {
							showLoading("修改中");
						}

						@Override
						public void onFinish() {
							hideLoading();
						}
					});
		} else {
			showTip("两次密码输入不一致！");
		}
		
	}

	/**
	 * Toggles the submit button on each text change. While any of the three trimmed fields is
	 * empty, the button is disabled with the pale green background and light text. Once all three
	 * hold text, it is enabled with the normal green background and white text.
	 */
	class PasswordTextChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			String oldpassword = et_oldpassword.getText().toString().trim();
			String newpassword = et_newpassword.getText().toString().trim();
			String newpassword2 = et_newpassword2.getText().toString().trim();

			if (Utils.isNull(oldpassword) || Utils.isNull(newpassword)
					|| Utils.isNull(newpassword2)) {
				btn_modpassword.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_green_enable));
				btn_modpassword.setTextColor(0xffd0efc6);
				btn_modpassword.setEnabled(false);
			} else {
				btn_modpassword.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_green));
				btn_modpassword.setTextColor(0xffffffff);
				btn_modpassword.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	}
}
