/*
 * Shows a list of friend groups, one row per GroupBean with its name as the row text. setData
 * replaces the backing list and refreshes the view. A row layout is inflated only when the list
 * passes in no recycled view.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.GroupBean;

import java.util.ArrayList;

/**
 * 好友分组列表：每行一个分组名
 */
public class FriendgroupeditAdapter extends BaseAdapter {
	Context context;
	ArrayList<GroupBean> items = new ArrayList<GroupBean>();

	public FriendgroupeditAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<GroupBean> lis) {
		items = lis;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friendgroupedit, null);
		}
		((TextView) convertView.findViewById(R.id.text_groupname)).setText(items.get(position).getName());
		return convertView;
	}
}
