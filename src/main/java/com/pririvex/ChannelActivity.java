/*
 * Edits channel membership with two grids over lists read from the ChannelManage store. Both grids
 * share one item-click handler: it moves the tapped channel to the other list, refreshes both
 * adapters, then rewrites the whole store from the two lists. setResult(RESULT_OK) marks that
 * something changed, so a caller can tell an unchanged close, which keeps the default canceled
 * result, from one after edits.
 */
package com.pririvex;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.app.App;
import com.pririvex.bean.ChannelItem;
import com.pririvex.bean.ChannelManage;

import java.util.List;

/**
 * 频道管理：点我的频道移到其他频道，点其他频道加入我的频道；每次移动都存入频道库并回 RESULT_OK
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView title;
	TextView back;
	GridView grid_user;
	GridView grid_other;
	/**
	 * These are the adapters' backing lists, so moving items between them is what the grids show
	 * after notifyDataSetChanged.
	 */
	List<ChannelItem> userChannels;
	List<ChannelItem> otherChannels;
	ChannelAdapter userAdapter;
	ChannelAdapter otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		grid_user = (GridView) findViewById(R.id.grid_channel_user);
		grid_other = (GridView) findViewById(R.id.grid_channel_other);
	}

	@Override
	protected void initView() {
		title.setText(R.string.discover_channel_title);
		back.setOnClickListener(this);
		ChannelManage manage = ChannelManage.getManage(App.getApp().getSQLHelper());
		userChannels = manage.getUserChannel();
		otherChannels = manage.getOtherChannel();
		userAdapter = new ChannelAdapter(userChannels);
		otherAdapter = new ChannelAdapter(otherChannels);
		grid_user.setAdapter(userAdapter);
		grid_other.setAdapter(otherAdapter);
		grid_user.setOnItemClickListener(this);
		grid_other.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent tells which grid was tapped, and position indexes that grid's list. For example,
		// tapping the third user channel removes userChannels index 2 and appends it to the end of
		// otherChannels.
		List<ChannelItem> from = parent == grid_user ? userChannels : otherChannels;
		List<ChannelItem> to = parent == grid_user ? otherChannels : userChannels;
		to.add(from.remove(position));
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		ChannelManage manage = ChannelManage.getManage(App.getApp().getSQLHelper());
		// Deletes every row before saving both lists, so the rows saved next replace the old ones
		// instead of adding to them.
		manage.deleteAllChannel();
		manage.saveUserChannel(userChannels);
		manage.saveOtherChannel(otherChannels);
		setResult(RESULT_OK);
	}

	/** 频道格子，显示频道名 */
	class ChannelAdapter extends ArrayAdapter<ChannelItem> {
		ChannelAdapter(List<ChannelItem> items) {
			super(ChannelActivity.this, R.layout.item_channel, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base ArrayAdapter builds or reuses the TextView from item_channel; its text is
			// then overwritten with the channel name instead of the item's toString.
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setText(getItem(position).getName());
			return view;
		}
	}
}
