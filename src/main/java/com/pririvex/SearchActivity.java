/*
 * Filters a friend list fetched from the server as the user types, and opens a chat with the
 * friend tapped. loadData downloads the friends once and replaces the friends list. search() then
 * rebuilds both found and the adapter from that list in the same order. onItemClick depends on
 * this shared order to map a tapped row back to its ContactBean. Search runs on each text edit and
 * again when the download arrives, so text typed before the answer comes is still applied.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.bean.ContactBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 搜索：按昵称或登录名在我的好友中查找，点击进入聊天
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView title;
	TextView back;
	EditText et_search;
	ListView listview;
	ArrayAdapter<String> adapter;
	List<ContactBean> friends = new ArrayList<ContactBean>();
	/**
	 * Holds the matches for the current key, in the same order as the adapter rows, so a row
	 * position indexes straight into this list.
	 */
	List<ContactBean> found = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViewById();
		initView();
		loadData();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		et_search = (EditText) findViewById(R.id.et_search);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initView() {
		title.setText("搜索");
		back.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				search();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	/** 昵称或登录名含关键字的好友 */
	public void search() {
		// Leading and trailing spaces are dropped first. A key that Utils.isNull flags leaves both
		// lists empty instead of showing every friend.
		String key = et_search.getText().toString().trim();
		found.clear();
		adapter.clear();
		if (!Utils.isNull(key)) {
			for (ContactBean cb : friends) {
				if (contains(cb.getNickname(), key) || contains(cb.getLoginname(), key)) {
					found.add(cb);
					// Rows show only the nickname, even when the match was on the login name. For
					// example, the key "138" can find a friend by login name, but the row still
					// shows that friend's nickname.
					adapter.add(cb.getNickname());
				}
			}
		}
	}

	private static boolean contains(String text, String key) {
		// Matching is a case-sensitive substring test. A null nickname or login name just fails to
		// match, so it throws no exception.
		return text != null && text.contains(key);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactBean cb = found.get(position);
		Intent intent = new Intent(this, ChattingActivity.class);
		intent.putExtra("recipients", cb.getLoginname());
		intent.putExtra("contact_user", cb.getNickname());
		startActivity(intent);
	}

	public void loadData() {
		new HttpUtil(this, 0).request("Appapi/auth/group/bcGroupMember/findAllMyFriends",
				HttpUtil.GET, new RequestParams(), new OnResponse() {
					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						// Replaces the list as a whole instead of appending to it, so a repeated
						// load adds no duplicates.
						friends = new Gson().fromJson(response.toString(), new TypeToken<List<ContactBean>>() {
						}.getType());
						// Reapplies the key already typed, because afterTextChanged may have run
						// while friends was still empty.
						search();
					}
				});
	}
}
