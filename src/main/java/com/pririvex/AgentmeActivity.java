/*
 * Lists activities waiting for my confirmation as their agent publisher, and opens one in the
 * detail screen in agent mode. loadData posts to the server, parses the JSON array with Gson and
 * replaces the shared list, which the inline adapter reads by position. A tapped row's id goes to
 * DiscoverDetailActivity with isagent true under REQUEST_CODE_AGENT. When that screen returns OK,
 * loadData runs again so the list is fetched anew.
 */
package com.pririvex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuailai.app.R;
import com.loopj.android.http.RequestParams;
import com.pririvex.bean.AgentmeBean;
import com.pririvex.net.HttpUtil;
import com.pririvex.net.OnResponse;
import com.pririvex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 我的代理：别人指定我代理发布、等我确认的活动；点开详情后“代理发布”确认
 */
public class AgentmeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	static final int REQUEST_CODE_AGENT = 1;
	TextView title, back;
	ListView listView;
	List<AgentmeBean> list = new ArrayList<AgentmeBean>();
	/**
	 * The adapter reads list directly, so every change to list must be followed by
	 * notifyDataSetChanged, as onSuccess does.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the ListView offers a recycled row, and inflates the row
			// layout only for a new one.
			if (convertView == null) {
				convertView = LayoutInflater.from(AgentmeActivity.this).inflate(R.layout.item_detail_myactivity, null);
			}
			((TextView) convertView.findViewById(R.id.text_subject)).setText(list.get(position).getSubject());
			((TextView) convertView.findViewById(R.id.text_time)).setText("发布时间：" + list.get(position).getPubTime());
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agentme);
		findViewById();
		initView();
		loadData();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.content_view);
	}

	@Override
	protected void initView() {
		title.setText("我的代理");
		back.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// While list is empty the ListView shows text_emptyview in its place.
		listView.setEmptyView(findViewById(R.id.text_emptyview));
	}

	public void loadData() {
		RequestParams params = new RequestParams();
		// Asks for one page of up to 100 entries; loadData never asks for another page.
		params.put("pageSize", 100);
		params.setUseJsonStreamer(true);
		new HttpUtil(this).request("Appapi/auth/activity/bcActivity/getMyUnConfirmList", HttpUtil.POST, params, new OnResponse() {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				List<AgentmeBean> items = new Gson().fromJson(response.toString(), new TypeToken<List<AgentmeBean>>() {
				}.getType());
				// Clears before adding, so a reload replaces the rows instead of appending
				// duplicates after the old ones.
				list.clear();
				list.addAll(items);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes list directly because the adapter's rows map one-to-one to list
		// entries.
		intent.putExtra("id", list.get(position).getId());
		intent.putExtra("isagent", true);
		Utils.start_ActivityForResult(this, DiscoverDetailActivity.class, intent, REQUEST_CODE_AGENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 代理发布成功后详情页返回 RESULT_OK，已确认的活动不再列出
		if (requestCode == REQUEST_CODE_AGENT && resultCode == RESULT_OK) {
			loadData();
		}
	}
}
