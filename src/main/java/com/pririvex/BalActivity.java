/*
 * Shows my account: the balance from the user profile, a withdraw button, and four record tabs
 * built on TabsActivity. onCreate fills the inherited fragments and titles arrays before
 * setContentView and the view setup, because showPages in initView reads both. After the withdraw
 * screen returns OK, the balance is fetched again and the withdrawal record tab reloads if it
 * already has a view.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.bean.UserInfo;
import com.pririvex.main.ItemFragmentBal1;
import com.pririvex.main.ItemFragmentBal2;
import com.pririvex.main.ItemFragmentBal3;
import com.pririvex.main.ItemFragmentBal4;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import org.json.JSONObject;

/**
 * 我的账户：余额，提现入口，收到的打赏、我的打赏、充值记录、提现记录四个标签页
 */
public class BalActivity extends TabsActivity {
	TextView right_text, text_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index 3 must stay the ItemFragmentBal4, because onActivityResult casts fragments[3] to
		// that type.
		fragments = new Fragment[] { new ItemFragmentBal1(), new ItemFragmentBal2(), new ItemFragmentBal3(), new ItemFragmentBal4() };
		titles = new String[] { "收到打赏", "我的打赏", "充值记录", "提现记录" };
		setContentView(R.layout.activity_bal);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		right_text = (TextView) findViewById(R.id.right_text);
		text_balance = (TextView) findViewById(R.id.text_balance);
	}

	@Override
	protected void initView() {
		title.setText("我的账户");
		back.setOnClickListener(this);
		right_text.setText("提现");
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(this);
		showPages();
		loadBalance();
	}

	public void loadBalance() {
		new HttpUtil(this).request("Appapi/auth/user/bcUser/userProfile", HttpUtil.GET, new RequestParams(), new OnResponse() {
			@Override
			public void onSuccess(JSONObject response) {
				UserInfo user = new Gson().fromJson(response.toString(), UserInfo.class);
				// The balance is shown as the profile returns it, followed by the 元宝 unit, with no
				// conversion.
				text_balance.setText("账户余额：" + user.getBalance() + "元宝");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_text) {
			// Uses request code 1, but onActivityResult checks only resultCode, so any child
			// result of RESULT_OK triggers the refresh.
			Utils.start_ActivityForResult(this, TixianActivity.class, 1);
		} else {
			super.onClick(v);
		}
	}

	/** 提现成功后刷新余额和提现记录 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadBalance();
			// getView is null while the fragment has no view, for example before its page has been
			// built; loadData is then skipped.
			if (fragments[3].getView() != null) {
				((ItemFragmentBal4) fragments[3]).loadData();
			}
		}
	}
}
