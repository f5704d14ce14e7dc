/*
 * Lists my friend groups and opens the group editor from the right title button. loadGroup runs in
 * every onResume, including the first one, so the list fills on entry and again on return from the
 * editor. The server replies with a wrapper holding a code and the group list. Code 200 replaces
 * groups and hands it to the adapter; any other code shows a toast with the code. The editor
 * receives the current groups list as an extra.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.FriendgroupeditAdapter;
import com.pririvex.bean.GroupBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonTwoBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分组：我的好友分组，右上角进入编辑
 */
public class FriendGroupActivity extends BaseActivity implements View.OnClickListener {
	TextView title;
	TextView back;
	TextView right_text;
	ListView listview;
	FriendgroupeditAdapter adapter;
	ArrayList<GroupBean> groups = new ArrayList<GroupBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendgroup);
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 编辑后回到这里时重新取分组
		loadGroup();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		right_text = (TextView) findViewById(R.id.right_text);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initView() {
		title.setText("分组");
		back.setOnClickListener(this);
		right_text.setText("编辑");
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(this);
		adapter = new FriendgroupeditAdapter(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			Intent intent = new Intent();
			// Passes whatever groups holds at that moment; before the first successful load it is
			// the empty initial list.
			intent.putExtra("group", groups);
			Utils.start_Activity(this, FriendGroupEditActivity.class, intent);
			break;
		}
	}

	public void loadGroup() {
		new HttpUtil(this, 0).request("Appapi/auth/group/bcUserGroup/findAllGroups",
				HttpUtil.GET, new RequestParams(), new OnResponse() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The wrapper's message field carries the group list.
						JsonTwoBean<ArrayList<GroupBean>> jb = new Gson().fromJson(response.toString(),
								new TypeToken<JsonTwoBean<List<GroupBean>>>() {
								}.getType());
						// Any code other than 200 leaves groups and the adapter as they were.
						if (jb.getCode() == 200) {
							groups = jb.getMessage();
							adapter.setData(groups);
						} else {
							Utils.showShortToast(FriendGroupActivity.this, "获取分组失败" + jb.getCode());
						}
					}
				});
	}
}
