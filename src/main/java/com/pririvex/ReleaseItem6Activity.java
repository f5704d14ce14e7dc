/*
 * Agent-release contact picker. initView sets up a ListView backed by ReleaseAgentAdapter and
 * calls loadData, which GETs the friends list and parses the JSON array into ContactBean objects
 * with Gson for the adapter. Tapping a row flips its selection flag in the adapter. 完成 returns
 * adapter.getSelectString() as the "data" extra with RESULT_OK.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.adapter.ReleaseAgentAdapter;
import com.pririvex.bean.ContactBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.JsonBean;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import java.util.List;

import org.json.JSONArray;

public class ReleaseItem6Activity extends BaseActivity implements
		OnClickListener {
	public static final String TAG = ReleaseItem6Activity.class
			.getSimpleName();
	TextView title, back, right_text;
	ListView listview;

	ReleaseAgentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_item6);
		findViewById();
		initView();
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
		title.setText("代理发布");
		back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		right_text.setText("完成");
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(this);

		adapter = new ReleaseAgentAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggles the row's flag, then redraws so the new checked state shows.
				adapter.setIsSelected(position, !adapter.getIsSelected(position));
				adapter.notifyDataSetChanged();
			}
		});

		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:// 返回
			finish();
			break;

		case R.id.right_text:// 完成
			// A fresh Intent is returned here, unlike the other release screens, which hand back
			// getIntent().
			Intent intent = new Intent();
			intent.putExtra("data", adapter.getSelectString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	public void loadData() {
		RequestParams params = new RequestParams();
		// No query parameters are sent; the response arrives as a JSONArray in onSuccess.
		new HttpUtil(ReleaseItem6Activity.this, 0).request(
				"Appapi/auth/group/bcGroupMember/findAllMyFriends",
				HttpUtil.GET, params, new OnResponse() {
					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						// The TypeToken keeps the List<ContactBean> element type, which a plain
						// class literal would lose to erasure.
						List<ContactBean> jb = gson.fromJson(
								response.toString(),
								new TypeToken<List<ContactBean>>() {
								}.getType());

						adapter.setData(jb);
						
						// Runs after setData so the height is computed from the new rows.
						Utils.setListViewHeightBasedOnChildren(listview);
					}

					@Override
					public void onFailure(JsonBean bean) {
						super.onFailure(bean);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}
				});
	}
}
