/*
 * Settings screen that sends taps to other screens, shows a help page in a dialog, logs out
 * through the server, and switches the user between online and hidden with a checkbox. onCreate
 * sets the layout, binds the views in findViewById, then wires them in initView; that order is
 * required because initView uses every bound field. The checkbox starts from the "displayStatus"
 * value saved in the user namespace. Each toggle calls one of two server endpoints, and only a
 * reply with code 200 writes the new value back. Logout clears the saved credentials and hands
 * control to Login2Activity.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.dao.XmlDao;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.ActivityCollector;
import com.pririvex.util.Utils;
import com.pririvex.view.dialog.AgreementDialog;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = SetActivity.class.getSimpleName();
	TextView title;
	TextView back;
	Button logout;
	TextView text_about;
	TextView text_help;
	TextView text_eval;
	TextView text_feedback;
	TextView text_udisturb;
	TextView txt_setsys;
	CheckBox check_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// Must run after findViewById; otherwise every field used here is still null.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		logout = (Button) findViewById(R.id.logout);
		text_about = (TextView) findViewById(R.id.text_about);
		text_help = (TextView) findViewById(R.id.text_help);
		text_eval = (TextView) findViewById(R.id.text_eval);
		text_feedback = (TextView) findViewById(R.id.text_feedback);
		text_udisturb = (TextView) findViewById(R.id.text_udisturb);
		txt_setsys = (TextView) findViewById(R.id.txt_setsys);
		check_top = (CheckBox) findViewById(R.id.check_top);
	}

	@Override
	protected void initView() {
		title.setText("设置");
		logout.setOnClickListener(this);
		back.setOnClickListener(this);
		text_about.setOnClickListener(this);
		text_help.setOnClickListener(this);
		text_eval.setOnClickListener(this);
		text_feedback.setOnClickListener(this);
		text_udisturb.setOnClickListener(this);
		txt_setsys.setOnClickListener(this);
		String displayStatus = XmlDao.getInstance(XmlDao.NAMESPACE_USER).getData(this, "displayStatus");
		// Only the exact string "1" unchecks the box; a missing value, a null, "0" or any other
		// text leaves it checked, and calling equals on the literal keeps a null from throwing.
		if ("1".equals(displayStatus)) {
			check_top.setChecked(false);
		} else {
			check_top.setChecked(true);
		}
		// The listener is attached after setChecked, so restoring the saved state does not send a
		// request; only a later user toggle does.
		check_top.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means hidden and unchecked means online. A failed or non-200 reply
				// leaves the box as toggled but keeps the old stored value, so the screen shows
				// the stored value on its next creation.
				if (isChecked) {
					loaduserHidden();
				} else {
					loaduserOnline();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; an id not listed here does nothing.
		switch (v.getId()) {
		case R.id.text_eval:
			Utils.start_Activity(this, EvalActivity.class);
			break;
		case R.id.txt_setsys:
			Utils.start_Activity(this, SetsysActivity.class);
			break;
		case R.id.text_udisturb:
			Utils.start_Activity(this, UdisturbActivity.class);
			break;
		case R.id.text_feedback:
			Utils.start_Activity(this, FeedbackActivity.class);
			break;
		case R.id.text_help:
			// Kept final so the anonymous listener below can dismiss this same dialog instance.
			final AgreementDialog am = new AgreementDialog();
			am.setUrl(HttpUtil.getServer() + "Appapi/static/html/userProtocal.html");
			am.setTitleText("帮助");

			am.setListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog listener reacts only to a view with the back id; any other click
					// inside the dialog is ignored.
					if (v.getId() == R.id.back) {
						am.dismiss();
					}
				}
			});
			am.show(getFragmentManager(), AgreementDialog.class.getSimpleName());
			break;
		case R.id.text_about:
			Utils.start_Activity(this, AboutActivity.class);
			break;
		case R.id.logout:
			dologout();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs only on a successful response: clears the saved login name and password, signs out of
	 * IM, closes the main screen, opens Login2Activity, then closes this screen. The credentials are deleted
	 * before Login2Activity starts.
	 */
	public void dologout() {
		RequestParams params = new RequestParams();
		// Sends a GET with no parameters; nothing about the session is passed explicitly.
		new HttpUtil(this).request("Appapi/direct/login/doLogout", HttpUtil.GET, params, new OnResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				showTip("登出成功");
				XmlDao.getInstance(XmlDao.NAMESPACE_USER).del(SetActivity.this, "login_loginname");
				XmlDao.getInstance(XmlDao.NAMESPACE_USER).del(SetActivity.this, "login_password");
				SDKCoreHelper.logout(false);
				ActivityCollector.finishMain();
				Utils.start_Activity(SetActivity.this, Login2Activity.class);
				finish();
			}

			public void onStart() {
				showLoading("登出中");
			};

			public void onFinish() {
				hideLoading();
			};
		});
	}

	public void loaduserOnline() {
		XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_CITY);
		RequestParams params = new RequestParams();
		// This request object shows its progress through Utils.showLoading in onStart. onFinish is
		// empty, so each success and failure branch must call Utils.hideLoading itself.
		new HttpUtil(this, 0).request("Appapi/auth/user/bcUser/userOnline", HttpUtil.GET, params, new OnResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				// The raw response is parsed again into JsonBean. Code 200 counts as success; any
				// other code only shows the server message as a toast.
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					Utils.hideLoading();
					// "1" is read back by initView as unchecked. It is written only when the
					// response code is 200.
					XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(SetActivity.this, "displayStatus", "1");
					Utils.showShortToast(SetActivity.this, jb.getMessage());
				} else {
					Utils.hideLoading();
					Utils.showShortToast(SetActivity.this, jb.getMessage());
				}

			}

			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				Utils.hideLoading();
			}

			public void onStart() {
				Utils.showLoading(SetActivity.this, "加载中");
			};

			public void onFinish() {
			};
		});
	}

	public void loaduserHidden() {
		// The city code saved under the location namespace is sent unchanged as "cityCode"; online
		// mode sends no parameters at all.
		String city = XmlDao.getInstance(XmlDao.NAMESPACE_BAIDULBS).getString(this, XmlDao.KEY_CITYCODE);
		RequestParams params = new RequestParams();
		params.put("cityCode", city);
		new HttpUtil(this, 0).request("Appapi/auth/user/bcUser/userHidden", HttpUtil.GET, params, new OnResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					Utils.hideLoading();
					// "0" is read back by initView as checked. It is written only when the
					// response code is 200.
					XmlDao.getInstance(XmlDao.NAMESPACE_USER).save(SetActivity.this, "displayStatus", "0");
					Utils.showShortToast(SetActivity.this, jb.getMessage());
				} else {
					Utils.hideLoading();
					Utils.showShortToast(SetActivity.this, jb.getMessage());
				}
			}

			@Override
			public void onFailure(JsonBean bean) {
				super.onFailure(bean);
				Utils.hideLoading();
			}

			public void onStart() {
				Utils.showLoading(SetActivity.this, "加载中");
			};

			public void onFinish() {
			};
		});
	}
}
