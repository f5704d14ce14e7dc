/*
 * Collects a name, hourly price, detail text and service way for a new skill, checks them in that
 * order, and posts them as JSON to the save endpoint. The first failing check shows a tip and
 * stops. The service way comes from three radio buttons mapped to 1, 2 and 3. On a 200 reply the
 * screen returns RESULT_OK to its caller, which SkillmeActivity uses to reload its list.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import org.json.JSONObject;

public class SkillmeaddActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = SkillmeaddActivity.class.getSimpleName();

	TextView title, back, right_text;
	EditText et_name, et_price, et_detail;
	RadioButton cb_xianshang, cb_xianxia, cb_xianshangxianxia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skilladd);
		findViewById();
		// Views must be bound before initView sets their texts and listeners.
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_text = (TextView) findViewById(R.id.right_text);
		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_detail = (EditText) findViewById(R.id.et_detail);
		cb_xianshang = (RadioButton) findViewById(R.id.cb_xianshang);
		cb_xianxia = (RadioButton) findViewById(R.id.cb_xianxia);
		cb_xianshangxianxia = (RadioButton) findViewById(R.id.cb_xianshangxianxia);

	}

	@Override
	protected void initView() {
		title.setText("添加技能");
		back.setOnClickListener(this);
		right_text.setText("完成");
		right_text.setVisibility(View.VISIBLE);
		// This button, labelled "完成", is the only path to saveData.
		right_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.right_text:
			saveData();
			break;
		default:
			break;
		}
	}

	public void saveData() {
		String name = et_name.getText().toString().trim();
		if (Utils.isNull(name)) {
			showTip("请输入职位名称");
			return;
		}

		String price = et_price.getText().toString().trim();
		// Unlike the edit dialog, this check lets a lone "." through; the price is never parsed
		// here and goes to the server as the trimmed text.
		if (Utils.isNull(price)) {
			showTip("请输入价格");
			return;
		}
		String detail = et_detail.getText().toString().trim();
		if (Utils.isNull(detail)) {
			showTip("请输入详细信息");
			return;
		}

		// If more than one button reports checked, the first match in the order 1, 2, 3 wins.
		int serveway;
		if (cb_xianshang.isChecked()) {
			serveway = 1;
		} else if (cb_xianxia.isChecked()) {
			serveway = 2;
		} else if (cb_xianshangxianxia.isChecked()) {
			serveway = 3;
		} else {
			showTip("请选择服务方式");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("professionalname", name);
		params.put("serveway", serveway);
		params.put("priceperhour", price);
		params.put("detailinfo", detail);
		// New skills are created switched on, with toggle set to 1.
		params.put("toggle", 1);
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request("Appapi/auth/user/bcSkill/save", HttpUtil.POST, params, new OnResponse() {

			public void onStart() {
			}

			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				JsonBean jb = gson.fromJson(response.toString(), JsonBean.class);
				if (jb.getCode() == 200) {
					showTip(jb.getMessage() + "");
					// Hands the starting intent back with RESULT_OK and closes only on code 200.
					// On any other code the screen stays open with the message shown, so the input
					// can be corrected and sent again.
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					showTip(jb.getMessage() + "");
				}
			}

			public void onFinish() {
				hideLoading();
			}
		});

	}
}
