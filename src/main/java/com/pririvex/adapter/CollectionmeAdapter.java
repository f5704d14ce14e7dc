/*
 * Lists my collected activities by subject and publish time, always working on the very list
 * passed to the constructor. setData clears that list and copies the new items into it, while
 * addData appends to it. Either way the caller's list object stays the one being shown.
 */
package com.pririvex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuailai.app.R;
import com.pririvex.bean.CollectionmeBean;

import java.util.List;

/**
 * 我收藏的活动列表
 */
public class CollectionmeAdapter extends BaseAdapter {
	private Context context;
	private List<CollectionmeBean> items;

	public CollectionmeAdapter(Context context, List<CollectionmeBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setData(List<CollectionmeBean> list) {
		// Clearing and refilling, rather than reassigning, keeps the constructor's list as the
		// backing list, so a caller holding that list sees the same contents as the screen.
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(List<CollectionmeBean> list) {
		items.addAll(list);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_myactivity, null);
		}
		CollectionmeBean bean = items.get(position);
		((TextView) convertView.findViewById(R.id.text_subject)).setText(bean.getSubject());
		((TextView) convertView.findViewById(R.id.text_time)).setText("发布时间：" + bean.getPubTime());
		return convertView;
	}
}
